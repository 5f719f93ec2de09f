/*
 * Sends comment create and delete requests to a remote HTTP service and turns each JSON reply into
 * a DefaultResponseDTO. Each public method first builds a URL from a template. It fills the
 * request's own ${...} placeholders with URL-encoded field values, then resolves any remaining
 * ${...} from system properties, so ${kServerURL} must be set as a property. The inherited
 * BaseLogic hooks run in a fixed order, each tagged with "Comment" and the operation name: URL
 * injection before and after the fixes, client preprocessing, pre-execute, a cache lookup, then
 * post-execute and response and JSON preprocessing. The DEBUG and LOG system properties control
 * console output and the appended file log.
 */
package com.torrodex.sportmeeting.logic.base;

import com.torrodex.sportmeeting.logic.DecathlonHelper;
import com.torrodex.sportmeeting.model.dao.DefaultResponseDAO;
import com.torrodex.sportmeeting.model.dao.DeleteCommentRequestDAO;
import com.torrodex.sportmeeting.model.dao.SendCommentRequestDAO;
import com.torrodex.sportmeeting.model.dto.DefaultResponseDTO;
import com.torrodex.sportmeeting.model.dto.DeleteCommentRequestDTO;
import com.torrodex.sportmeeting.model.dto.SendCommentRequestDTO;
import com.weltebex.logic.ServiceException;
import com.weltebex.utils.BaseLogic;
import com.weltebex.utils.CacheInterface;
import com.weltebex.utils.HttpClientHelper;
import com.weltebex.utils.NoCache;
import com.weltebex.utils.ResponseInfo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Basic service class base.
 */
public class BaseCommentLogic extends BaseLogic{
  /**
   * Per-operation result caches keyed by the request object; a null cache skips both the lookup
   * before sending and the store after parsing, because every use is guarded by a null check.
   */
  private CacheInterface<SendCommentRequestDTO, DefaultResponseDTO> sendCommentCache;
  private CacheInterface<DeleteCommentRequestDTO, DefaultResponseDTO> deleteCommentCache;

  /**
   * Installs NoCache instances as defaults, which the setters can replace, and registers the
   * DecathlonHelper singleton as a filter with the BaseLogic base class.
   */
  public BaseCommentLogic(){
    sendCommentCache = new NoCache<SendCommentRequestDTO, DefaultResponseDTO>();
    deleteCommentCache = new NoCache<DeleteCommentRequestDTO, DefaultResponseDTO>();
    // Add filter
    addFilter(DecathlonHelper.getInstance());
  }

  /**
   * Builds the POST URL, serializes the whole request as a JSON body, returns a cached response if
   * one is found, and otherwise executes the call and parses the reply; any failure along the way
   * is rethrown as ServiceException.
   */
  public DefaultResponseDTO sendComment(SendCommentRequestDTO request, ResponseInfo responseInfo) throws ServiceException {
    try{
      // Cookie store
      CookieStore cookieStore = new BasicCookieStore();
      // A fresh cookie store is bound to this call's context under the attribute name HttpClient
      // reads, so cookies from one call are never seen by another.
      HttpContext localContext = new BasicHttpContext();
      localContext.setAttribute("http.cookie-store", cookieStore);
      // Build url
      String url = "${kServerURL}/comments";
      // Preparacion de la URL
      url = this.preInjectURLParameters("Comment", "sendComment", url, request);
      // Se procesan los parametros
      // TimelineId parameter
      if(request.getTimelineId() == null){
        // Request placeholders are resolved before fixSystemProperties runs; a placeholder still
        // present at that point would be looked up as a system property instead, for example
        // ${text} would become the "text" property or "".
        url = url.replace("${timelineId}", "");
      }else if(url.contains("${timelineId}")){
        // The value is URL-encoded, so a timelineId of "a b" is inserted as "a+b"; the contains
        // check skips encoding when the template has no such placeholder.
        url = url.replace("${timelineId}", URLEncoder.encode(String.valueOf(request.getTimelineId()), "UTF-8"));
      }
      // Text parameter
      if(request.getText() == null){
        url = url.replace("${text}", "");
      }else if(url.contains("${text}")){
        url = url.replace("${text}", URLEncoder.encode(String.valueOf(request.getText()), "UTF-8"));
      }
      // Privacy parameter
      if(request.getPrivacy() == null){
        url = url.replace("${privacy}", "");
      }else if(url.contains("${privacy}")){
        url = url.replace("${privacy}", URLEncoder.encode(String.valueOf(request.getPrivacy()), "UTF-8"));
      }
      // Arregla las propiedades del sistema
      url = this.fixSystemProperties(url);
      // Se correrige la URL
      url = url.replace("|", URLEncoder.encode("|", "UTF-8"));
      // Preparacion de la URL despues de las correciones
      url = this.postInjectURLParameters("Comment", "sendComment", url, request);
      // DEBUG
      if(System.getProperty("DEBUG") == null || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ) ){
        // Prints the URL when DEBUG is unset or "true"; the body and raw-reply prints below need
        // DEBUG to be exactly "true", ignoring case.
        System.out.println( BaseCommentLogic.class.getName() + " SENT:" + url);
      }
      // Save raw log
      if("true".equalsIgnoreCase(System.getProperty("LOG"))){
        this.log("sendComment", "REQUEST-URL", url);
      }
      // Create HTTP Client
      DefaultHttpClient client = HttpClientHelper.getInstance().getNewHttpClient();
      // The hook's return value replaces the client, so a subclass may hand back a different or
      // reconfigured instance.
      client = this.preprocessHttpClient("Comment", "sendComment", client);
      // Create method
      HttpPost method = new HttpPost(url);
      // only post body
      JSONObject json = SendCommentRequestDAO.getInstance().serialize(request);
      // Set Entity
      StringEntity entity = new StringEntity(json.toString(), "UTF-8");
      // DEBUG
      if("true".equalsIgnoreCase(System.getProperty("DEBUG"))){
        System.out.println( BaseCommentLogic.class.getName() + " SENT (application/json):" + json.toString());
      }
      // Save raw log
      if("true".equalsIgnoreCase(System.getProperty("LOG"))){
        this.log("sendComment", "SEND", json.toString());
      }
      // To be a json format
      entity.setContentType("application/json");
      // The content type is set on the entity before it is attached, so the POST goes out as
      // application/json with a UTF-8 body.
      method.setEntity(entity);
      // Pre-execute
      this.preExecute("Comment", "sendComment", client, method, cookieStore, localContext);
      // Control time
      long time = System.currentTimeMillis();
      // Search in cache
      if(this.sendCommentCache != null){
        // Check cache
        DefaultResponseDTO responseDTO = this.sendCommentCache.get(request);
        // On a hit the hooks up to preExecute have already run, but no network call is made, and
        // cacheHit may substitute what is returned.
        if(responseDTO != null){
          // Time
          long time2 = System.currentTimeMillis();
          if(System.getProperty("DEBUG") == null || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ) ){
            System.out.println( BaseCommentLogic.class.getName() + " CACHE: FOUND HIT, RETURNING CACHED RESULT");
            // The reported time runs from just after preExecute to the cache hit, so it excludes
            // URL building and client setup.
            System.out.println( BaseCommentLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (time2 - time));
          }
          // Return response
          return (DefaultResponseDTO) this.cacheHit("Comment", "sendComment", request, responseDTO);
        }else{
          if(System.getProperty("DEBUG") == null || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ) ){
            System.out.println( BaseCommentLogic.class.getName() + " CACHE: NO HITS");
          }
        }
      }
      // Execute the POST
      HttpResponse response = client.execute(method, localContext);
      // Control time
      long time2 = System.currentTimeMillis();
      // DEBUG
      if(System.getProperty("DEBUG") == null || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ) ){
        System.out.println( BaseCommentLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (time2 - time));
      }
      // HTTP Code
      if(responseInfo != null) responseInfo.setStatusCode(response.getStatusLine().getStatusCode());
      // Post-execute
      this.postExecute("Comment", "sendComment", client, method, response, cookieStore);
      // Get the content
      HttpEntity responseEntity = response.getEntity();
      String responseString = null;
      // A response with no entity is treated like an empty body rather than read.
      if (responseEntity != null){
        responseString = EntityUtils.toString(responseEntity, "UTF-8");
        responseString = this.preprocessResponse("Comment", "sendComment", responseString);
      }else{
        responseString = "";
      }
      // Create JSON
      JSONObject responseJSON = null;
      // An empty body becomes an empty JSONObject, because new JSONObject("") would throw;
      // preProcessJSON and the DAO therefore always receive an object.
      if( "".equals(responseString) ){
        responseJSON = this.preProcessJSON("Comment", "sendComment", new JSONObject());
      }else{
        responseJSON = this.preProcessJSON("Comment", "sendComment", new JSONObject(responseString));
      }
      // DEBUG
      if( "true".equalsIgnoreCase(System.getProperty("DEBUG"))){
        System.out.println( BaseCommentLogic.class.getName() + " RECEIVED:" + responseString);
      }
      // Save raw log
      if("true".equalsIgnoreCase(System.getProperty("LOG"))){
        // The log records the JSON after preProcessJSON, so it can differ from the raw string
        // printed for DEBUG.
        this.log("sendComment", "RECEIVE", responseJSON.toString());
      }
      // Create object
      DefaultResponseDTO responseObject = DefaultResponseDAO.getInstance().create(responseJSON);
      // Put in cache
      if(this.sendCommentCache != null){
        // The parsed object is stored whatever the HTTP status was, since the status is only
        // passed to responseInfo and not checked here.
        this.sendCommentCache.put(request, responseObject);
        if(System.getProperty("DEBUG") == null || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ) ){
          System.out.println( BaseCommentLogic.class.getName() + " STORED RESULT IN CACHE");
        }
      }
      // Object build
      return responseObject;
    }catch(Exception ex){
      // Every exception, including encoding, I/O, JSON parsing and hook failures, reaches this
      // handler; it is printed, optionally logged, then wrapped.
      ex.printStackTrace();
      // Save raw log
      if("true".equalsIgnoreCase(System.getProperty("LOG"))){
        this.log("sendComment", "ERROR", ex.toString());
      }
      throw new ServiceException(ex);
    }
  }

  /**
   * Follows the same flow as sendComment, but uses a DELETE whose only request data is commentId
   * in the URL path.
   */
  public DefaultResponseDTO deleteComment(DeleteCommentRequestDTO request, ResponseInfo responseInfo) throws ServiceException {
    try{
      // Cookie store
      CookieStore cookieStore = new BasicCookieStore();
      HttpContext localContext = new BasicHttpContext();
      localContext.setAttribute("http.cookie-store", cookieStore);
      // Build url
      String url = "${kServerURL}/comments/${commentId}";
      // Preparacion de la URL
      url = this.preInjectURLParameters("Comment", "deleteComment", url, request);
      // Se procesan los parametros
      // CommentId parameter
      if(request.getCommentId() == null){
        url = url.replace("${commentId}", "");
      }else if(url.contains("${commentId}")){
        // A commentId of 42 turns "${kServerURL}/comments/${commentId}" into
        // "${kServerURL}/comments/42" before the server URL itself is resolved.
        url = url.replace("${commentId}", URLEncoder.encode(String.valueOf(request.getCommentId()), "UTF-8"));
      }
      // Arregla las propiedades del sistema
      url = this.fixSystemProperties(url);
      // Se correrige la URL
      url = url.replace("|", URLEncoder.encode("|", "UTF-8"));
      // Preparacion de la URL despues de las correciones
      url = this.postInjectURLParameters("Comment", "deleteComment", url, request);
      // DEBUG
      if(System.getProperty("DEBUG") == null || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ) ){
        System.out.println( BaseCommentLogic.class.getName() + " SENT:" + url);
      }
      // Save raw log
      if("true".equalsIgnoreCase(System.getProperty("LOG"))){
        this.log("deleteComment", "REQUEST-URL", url);
      }
      // Create HTTP Client
      DefaultHttpClient client = HttpClientHelper.getInstance().getNewHttpClient();
      // As in sendComment, the client returned by the hook is the one used for the call.
      client = this.preprocessHttpClient("Comment", "deleteComment", client);
      // Create method
      HttpDelete method = new HttpDelete(url);
      List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
      // CommentId
      nameValuePairs.add( new BasicNameValuePair("commentId", String.valueOf(request.getCommentId())) );
      DeleteCommentRequestDAO.getInstance().serialize(request);
      // Pre-execute
      this.preExecute("Comment", "deleteComment", client, method, cookieStore, localContext);
      // Control time
      long time = System.currentTimeMillis();
      // Search in cache
      if(this.deleteCommentCache != null){
        // Check cache
        DefaultResponseDTO responseDTO = this.deleteCommentCache.get(request);
        // A hit returns before the DELETE is sent, so a cache implementation that stores results
        // would suppress repeated deletes of the same request.
        if(responseDTO != null){
          // Time
          long time2 = System.currentTimeMillis();
          if(System.getProperty("DEBUG") == null || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ) ){
            System.out.println( BaseCommentLogic.class.getName() + " CACHE: FOUND HIT, RETURNING CACHED RESULT");
            System.out.println( BaseCommentLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (time2 - time));
          }
          // Return response
          return (DefaultResponseDTO) this.cacheHit("Comment", "deleteComment", request, responseDTO);
        }else{
          if(System.getProperty("DEBUG") == null || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ) ){
            System.out.println( BaseCommentLogic.class.getName() + " CACHE: NO HITS");
          }
        }
      }
      // Execute the DELETE
      HttpResponse response = client.execute(method, localContext);
      // Control time
      long time2 = System.currentTimeMillis();
      // DEBUG
      if(System.getProperty("DEBUG") == null || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ) ){
        System.out.println( BaseCommentLogic.class.getName() + " FINISH-SENT:" + url + " TIME:" + (time2 - time));
      }
      // HTTP Code
      if(responseInfo != null) responseInfo.setStatusCode(response.getStatusLine().getStatusCode());
      // Post-execute
      this.postExecute("Comment", "deleteComment", client, method, response, cookieStore);
      // Get the content
      HttpEntity responseEntity = response.getEntity();
      String responseString = null;
      if (responseEntity != null){
        responseString = EntityUtils.toString(responseEntity, "UTF-8");
        // The raw body passes through preprocessResponse before it becomes JSON, so a subclass can
        // rewrite it.
        responseString = this.preprocessResponse("Comment", "deleteComment", responseString);
      }else{
        responseString = "";
      }
      // Create JSON
      JSONObject responseJSON = null;
      // Same rule as for send: an empty or absent body yields an empty JSONObject.
      if( "".equals(responseString) ){
        responseJSON = this.preProcessJSON("Comment", "deleteComment", new JSONObject());
      }else{
        responseJSON = this.preProcessJSON("Comment", "deleteComment", new JSONObject(responseString));
      }
      // DEBUG
      if( "true".equalsIgnoreCase(System.getProperty("DEBUG"))){
        System.out.println( BaseCommentLogic.class.getName() + " RECEIVED:" + responseString);
      }
      // Save raw log
      if("true".equalsIgnoreCase(System.getProperty("LOG"))){
        this.log("deleteComment", "RECEIVE", responseJSON.toString());
      }
      // Create object
      DefaultResponseDTO responseObject = DefaultResponseDAO.getInstance().create(responseJSON);
      // Put in cache
      if(this.deleteCommentCache != null){
        // The result is cached under the DeleteCommentRequestDTO key once parsing succeeds; any
        // earlier failure skips this store.
        this.deleteCommentCache.put(request, responseObject);
        if(System.getProperty("DEBUG") == null || ( "true".equalsIgnoreCase(System.getProperty("DEBUG")) ) ){
          System.out.println( BaseCommentLogic.class.getName() + " STORED RESULT IN CACHE");
        }
      }
      // Object build
      return responseObject;
    }catch(Exception ex){
      ex.printStackTrace();
      // Save raw log
      if("true".equalsIgnoreCase(System.getProperty("LOG"))){
        this.log("deleteComment", "ERROR", ex.toString());
      }
      // The original exception becomes the cause of the ServiceException thrown to the caller.
      throw new ServiceException(ex);
    }
  }

  /**
   * Replaces every ${key} placeholder with the system property of that name, or "" if unset.
   */
  private String fixSystemProperties(String str){
    while(str.contains("${")){
      int i = str.indexOf("${") + 2;
      // The search for "}" starts after the "${" marker, so the key is the text between the marker
      // and the first closing brace that follows it.
      int j = str.indexOf("}", i);
      String property = str.substring(i, j);
      // An unset property becomes "", so with no kServerURL the result is the bare path
      // "/comments".
      String value = System.getProperty(property, "");
      // The replace removes every occurrence of that same placeholder at once, so a repeated key
      // is looked up only once.
      str = str.replace("${" + property + "}", value);
    }
    return str;
  }

  /**
   * Replaces the send cache; passing null turns off caching for sendComment.
   */
  public void setSendCommentCache(CacheInterface<SendCommentRequestDTO, DefaultResponseDTO> cache){
    this.sendCommentCache = cache;
  }

  public CacheInterface<SendCommentRequestDTO, DefaultResponseDTO> getSendCommentCache(){
    return this.sendCommentCache;
  }

  /**
   * Replaces the delete cache; passing null turns off caching for deleteComment.
   */
  public void setDeleteCommentCache(CacheInterface<DeleteCommentRequestDTO, DefaultResponseDTO> cache){
    this.deleteCommentCache = cache;
  }

  public CacheInterface<DeleteCommentRequestDTO, DefaultResponseDTO> getDeleteCommentCache(){
    return this.deleteCommentCache;
  }

  /**
   * Appends two lines per entry to log.txt in the folder named by LOG.folder: a "yyyy-MM-dd
   * HH:mm:ss" timestamp with method and level, then the content. Nothing is written unless that
   * folder exists and is a directory.
   */
  private void log(String method, String level, String content){
    String folderPath = System.getProperty("LOG.folder");
    File folder = folderPath != null ? new File(folderPath) : null;
    if(folderPath != null && folder.exists() && folder.isDirectory()){
      BufferedWriter writer = null;
      try {
        // Opens in append mode, so entries build up across calls and runs.
        writer = new  BufferedWriter(new FileWriter(folderPath + "/log.txt", true));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        writer.write(sdf.format(new java.util.Date()) + " " + method + " " + level);
        writer.newLine();
        writer.write(content);
        writer.newLine();
        writer.flush();
      } catch (IOException ex) {
        // Write errors are printed but not thrown, so logging never fails the request being
        // logged.
        ex.printStackTrace();
      } finally {
        try {
          // The writer is closed in finally whether or not the write succeeded, and errors while
          // closing are ignored.
          if (writer != null) writer.close();
        } catch (IOException ex) {
        }
      }
    }
  }
}
