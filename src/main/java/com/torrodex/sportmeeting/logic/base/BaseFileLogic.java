/*
 * Uploads a file to the image endpoint as a multipart POST and turns the JSON reply into a
 * SendImageResponseDTO. sendImage builds its URL as follows: the pre hook, an optional ${file}
 * placeholder, system-property placeholders, '|' encoding, then the post hook. It sends the
 * request between the inherited preExecute and postExecute hooks. The file path from the request
 * DTO fills the ${file} placeholder and also names the file sent in the multipart body. The parsed
 * result is put in a per-instance cache keyed by the request DTO, and DEBUG and LOG control
 * console and file output.
 */
package com.torrodex.sportmeeting.logic.base;

import com.torrodex.sportmeeting.logic.DecathlonHelper;
import com.torrodex.sportmeeting.model.dao.SendImageResponseDAO;
import com.torrodex.sportmeeting.model.dto.SendImageRequestDTO;
import com.torrodex.sportmeeting.model.dto.SendImageResponseDTO;
import com.weltebex.logic.ServiceException;
import com.weltebex.utils.BaseLogic;
import com.weltebex.utils.CacheInterface;
import com.weltebex.utils.HttpClientHelper;
import com.weltebex.utils.NoCache;
import com.weltebex.utils.ResponseInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONObject;

public class BaseFileLogic extends BaseLogic {
    /**
     * sendImage puts each result here after the upload and does not read from it before sending.
     * NoCache is the default, and null makes sendImage skip the store.
     */
    private CacheInterface<SendImageRequestDTO, SendImageResponseDTO> sendImageCache = new NoCache<SendImageRequestDTO, SendImageResponseDTO>(); // Cache disabled by default

    /**
     * Constructor
     */
    public BaseFileLogic() {
        // Registers the shared DecathlonHelper instance as a filter on this logic object when it
        // is constructed.
        addFilter(DecathlonHelper.getInstance());
    }

    /**
     * Uploads an image as a multipart request
     *
     * @param sendImageRequestDTO A DTO with the file to upload
     * @param responseInfo Is a parameter passed by reference. If not null, it receives the HTTP status code of the response.
     * @return SendImageResponseDTO (Data Transfer Object) The result of the invoked service.
     * @throws ServiceException with details of the problem.
     */
    public SendImageResponseDTO sendImage(SendImageRequestDTO sendImageRequestDTO, ResponseInfo responseInfo) throws ServiceException {
        try{
            // The cookie store is fresh for each upload and is attached to the context that
            // execute receives.
            CookieStore cookieStore = new BasicCookieStore();
            HttpContext localContext = new BasicHttpContext();
            localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

            // BASE PARAMETERS
            String url = "${kServerURL}/files/images";

            // [BEGIN] - [PRE] CALL TO INJECT THE URL PARAMETERS
            url = preInjectURLParameters("File", "sendImage", url, sendImageRequestDTO);
            // [END] - [PRE] CALL TO INJECT THE URL PARAMETERS


            // [FILE] IMAGE PARAMETERS
            if (sendImageRequestDTO.getFile() == null){
                // With no file, a ${file} placeholder is removed here so fixSystemProperties does
                // not later look it up as a system property.
                url = url.replace("${file}", "");
            } else {
                if (url.contains("${file}")){
                    // The whole path is URL-encoded as one value, so "/" becomes "%2F" and a space
                    // becomes "+".
                    url = url.replace("${file}", (String) URLEncoder.encode(String.valueOf(sendImageRequestDTO.getFile()), "UTF-8"));
                }
            }




            // [BEGIN] - Replace ${...} placeholders with system properties
            url = fixSystemProperties(url);
            // [END] - Replace ${...} placeholders with system properties




            // UTF-8 Encoding - For strange characters like '|'
            url = url.replace("|", URLEncoder.encode("|", "UTF-8"));


            // [BEGIN] - [POST] CALL TO REPLACE THE URL PARAMETERS
            url = postInjectURLParameters("File", "sendImage", url, sendImageRequestDTO);
            // [END] - [POST] CALL TO REPLACE THE URL PARAMETERS





            if((System.getProperty("DEBUG")==null) || ("true".equalsIgnoreCase(System.getProperty("DEBUG")))){
                // Printing happens when DEBUG is unset or "true", so it is on by default.
                System.out.println(BaseFileLogic.class.getName() + " SENT:" + url);
            }
            if("true".equalsIgnoreCase(System.getProperty("LOG"))){
                log("sendImage","REQUEST-URL",url);
            }

            // connexió al servidor.
            DefaultHttpClient httpClient = (DefaultHttpClient) HttpClientHelper.getInstance().getNewHttpClient();

            // The hook may hand back a different client, and the returned one is used from here
            // on.
            httpClient = preprocessHttpClient("File", "sendImage", httpClient);

            // HTTP request object
            HttpPost postRequest;
            postRequest = new HttpPost(url);

            // BROWSER_COMPATIBLE mode writes part headers the way web browsers do.
            MultipartEntity reqEntity = new MultipartEntity(
                    HttpMultipartMode.BROWSER_COMPATIBLE);
            // The part is named "file", and its content is read from the path
            // String.valueOf(getFile()) when the entity is sent. The empty string is passed as the
            // MIME type.
            reqEntity.addPart("file", new FileBody(new File(String.valueOf(sendImageRequestDTO.getFile())), ""));
            postRequest.setEntity(reqEntity);


            // Runs with the multipart entity already attached and before timing starts.
            preExecute("File", "sendImage", httpClient, postRequest, cookieStore, localContext);

            /*
             * All times are milliseconds.
             */
            long startTime = System.currentTimeMillis();

            // HTTP EXEC -----
            HttpResponse response = httpClient.execute(postRequest, localContext);

            long endTime = System.currentTimeMillis();
            if((System.getProperty("DEBUG")==null) || ("true".equalsIgnoreCase(System.getProperty("DEBUG")))){
                System.out.println(BaseFileLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (endTime - startTime));
            }

            // Set before postExecute and before the body is read, so the caller gets the status
            // even when parsing later throws.
            if (responseInfo != null) {
                responseInfo.setStatusCode(response.getStatusLine().getStatusCode());
            }

            postExecute("File", "sendImage", httpClient, postRequest, response, cookieStore);

            // A reply without an entity makes this line throw, which ends as a ServiceException.
            // The body is decoded as UTF-8.
            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            StringBuilder s = new StringBuilder();
            String sResponse = null;
            // Lines are joined with their line breaks dropped, and no preprocessResponse hook runs
            // on the text before parsing.
            while ((sResponse = reader.readLine()) != null) {
                s = s.append(sResponse);
            }
            String result = s.toString();
            

            JSONObject jsonObject;
            // An empty body becomes an empty JSONObject. Any other text must parse as a JSON
            // object or the constructor throws.
            if ("".equals(result)) {
                jsonObject = preProcessJSON("File", "sendImage", new JSONObject());
            } else {
                jsonObject = preProcessJSON("File", "sendImage", new JSONObject(result));
            }



            // [SINGLE] RESPONSE PARAM
                SendImageResponseDTO sendImageResponseDTO = SendImageResponseDAO.getInstance().create(jsonObject);



            // STORE THE INFORMATION IN THE CACHE
            if (sendImageCache != null) {
                // Stored under the request DTO that produced it, after each successful parse.
                sendImageCache.put(sendImageRequestDTO, sendImageResponseDTO);
                if((System.getProperty("DEBUG")==null) || ("true".equalsIgnoreCase(System.getProperty("DEBUG")))){
                    System.out.println(BaseFileLogic.class.getName() + " STORED RESULT IN CACHE");
                }
            }


            return sendImageResponseDTO;
        } catch (Exception ex) {
            // Any failure is printed and rethrown wrapped in ServiceException, whether it comes
            // from encoding, a hook, HTTP I/O, file reading or JSON parsing.
            ex.printStackTrace();
            if("true".equalsIgnoreCase(System.getProperty("LOG"))){
               log("sendImage","ERROR",ex.toString());
            }
            throw new ServiceException(ex);
        }
    }


    private String fixSystemProperties(String url) {
        while (url.contains("${")) {
            int i = url.indexOf("${") + 2;
            // A "${" with no later "}" gives j = -1, and substring throws; sendImage wraps that in
            // ServiceException.
            int j = url.indexOf("}", i);
            String key = url.substring(i, j);
            String value = System.getProperty(key, "");
            url = url.replace("${" + key + "}", value);
        }
        return url;
    }

    /**
     * Changes the default caché value (sendImage). <p/>
     * The default value is NoCache (no-cache).
     * @param cache A CacheInterface object
     */
    public void setSendImageCache(CacheInterface<SendImageRequestDTO, SendImageResponseDTO> cache) {
        // Passing null turns off the store step in sendImage.
        this.sendImageCache = cache;
    }

    /**
     * Returns the current cache for sendImage
     * @return An CacheInterface object
     */
    public CacheInterface<SendImageRequestDTO, SendImageResponseDTO> getSendImageCache() {
        return sendImageCache;
    }


    /**
     * Appends a timestamped line with the method and level, then a line of data, to log.txt under
     * LOG.folder.
     */
    private void log(String method, String level, String data){

        String rootFolderPath = System.getProperty("LOG.folder");
        // When LOG.folder is unset, or does not name an existing directory, logging quietly does
        // nothing.
        if (rootFolderPath == null) {
            return;
        }

        File rootFolder = new File(rootFolderPath);
        if ((rootFolder.exists())
                && (rootFolder.isDirectory())) {
            BufferedWriter logWriter = null;
            try {
                // The file is opened in append mode, so earlier entries are kept.
                logWriter = new BufferedWriter(new FileWriter(rootFolderPath + "/log.txt", true));
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                logWriter.write(sdf.format(new java.util.Date()) + " " + method + " " + level);
                logWriter.newLine();
                logWriter.write(data);
                logWriter.newLine();
                logWriter.flush();
            } catch (IOException ex) {
                // Write errors are only printed and never reach the caller.
                ex.printStackTrace();
            } finally {
                if (logWriter != null) {
                    try {
                        logWriter.close();
                    } catch (IOException ex) {
                        // IGNORE
                    }
                }
            }
        }

    }

}
