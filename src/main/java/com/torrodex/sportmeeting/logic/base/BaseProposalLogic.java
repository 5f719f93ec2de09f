/*
 * Client for a remote proposals web service. Each public method turns one request DTO into a URL,
 * sends one HTTP request (POST, GET, PUT or DELETE) and turns the JSON reply into a response DTO
 * through a DAO singleton. Every method runs the same pipeline. It fills ${...} placeholders from
 * the DTO, resolves any left over from system properties, encodes pipes, and calls the inherited
 * BaseLogic hooks around building, sending and parsing. Between preExecute and the network call it
 * consults a per-method cache, which setters can replace or set to null. The DEBUG and LOG system
 * properties drive console output and an appended log file, and any exception comes back as
 * ServiceException.
 */
package com.torrodex.sportmeeting.logic.base;

import com.torrodex.sportmeeting.logic.DecathlonHelper;
import com.torrodex.sportmeeting.model.dao.DefaultRequestDAO;
import com.torrodex.sportmeeting.model.dao.DefaultResponseDAO;
import com.torrodex.sportmeeting.model.dao.DeleteProposalCommentRequestDAO;
import com.torrodex.sportmeeting.model.dao.GetAcceptedRequestsResponseDAO;
import com.torrodex.sportmeeting.model.dao.GetPendingRequestsResponseDAO;
import com.torrodex.sportmeeting.model.dao.GetProposalCommentsRequestDAO;
import com.torrodex.sportmeeting.model.dao.GetProposalCommentsResponseDAO;
import com.torrodex.sportmeeting.model.dao.GetRejectedRequestsResponseDAO;
import com.torrodex.sportmeeting.model.dao.InviteToProposalRequestDAO;
import com.torrodex.sportmeeting.model.dao.RequestByProposalIdDAO;
import com.torrodex.sportmeeting.model.dao.RequestByUserIdProposalIdDAO;
import com.torrodex.sportmeeting.model.dao.SendProposalCommentRequestDAO;
import com.torrodex.sportmeeting.model.dao.SendProposalRequestDAO;
import com.torrodex.sportmeeting.model.dao.SignUpProposalRequestDAO;
import com.torrodex.sportmeeting.model.dao.TimelineDAO;
import com.torrodex.sportmeeting.model.dao.TimelineResponseDAO;
import com.torrodex.sportmeeting.model.dao.UpdateExistingProposalRequestDAO;
import com.torrodex.sportmeeting.model.dao.UpdateProposalActionRequestDAO;
import com.torrodex.sportmeeting.model.dto.DefaultRequestDTO;
import com.torrodex.sportmeeting.model.dto.DefaultResponseDTO;
import com.torrodex.sportmeeting.model.dto.DeleteProposalCommentRequestDTO;
import com.torrodex.sportmeeting.model.dto.GetAcceptedRequestsResponseDTO;
import com.torrodex.sportmeeting.model.dto.GetPendingRequestsResponseDTO;
import com.torrodex.sportmeeting.model.dto.GetProposalCommentsRequestDTO;
import com.torrodex.sportmeeting.model.dto.GetProposalCommentsResponseDTO;
import com.torrodex.sportmeeting.model.dto.GetRejectedRequestsResponseDTO;
import com.torrodex.sportmeeting.model.dto.InviteToProposalRequestDTO;
import com.torrodex.sportmeeting.model.dto.RequestByProposalIdDTO;
import com.torrodex.sportmeeting.model.dto.RequestByUserIdProposalIdDTO;
import com.torrodex.sportmeeting.model.dto.SendProposalCommentRequestDTO;
import com.torrodex.sportmeeting.model.dto.SendProposalRequestDTO;
import com.torrodex.sportmeeting.model.dto.SignUpProposalRequestDTO;
import com.torrodex.sportmeeting.model.dto.TimelineDTO;
import com.torrodex.sportmeeting.model.dto.TimelineResponseDTO;
import com.torrodex.sportmeeting.model.dto.UpdateExistingProposalRequestDTO;
import com.torrodex.sportmeeting.model.dto.UpdateProposalActionRequestDTO;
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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Extends BaseLogic, which supplies every hook called below (preInjectURLParameters,
 * postInjectURLParameters, preprocessHttpClient, preExecute, postExecute, preprocessResponse,
 * preProcessJSON, cacheHit) and addFilter. Each request method passes the module name "Proposal"
 * plus its own method name to those hooks, so a hook can tell the calls apart. Apart from those
 * hooks, each method keeps its HTTP objects local to one call; the instance state it reads is the
 * cache field for that method.
 */
public class BaseProposalLogic extends BaseLogic{

	/**
	 * The constructor registers the filter before any request method can run, so every call made
	 * through this instance already has it in place.
	 */
	public BaseProposalLogic() {
		// Passes the singleton returned by DecathlonHelper.getInstance() to the inherited
		// addFilter. What the filter does is decided by that class and by BaseLogic, not here.
		addFilter(DecathlonHelper.getInstance());
	}

	/**
	 * One cache per public method, keyed by that method's request DTO and holding its result DTO.
	 * Each starts as a NoCache instance, and a setter can swap it for another CacheInterface or
	 * set it to null. A null field makes the method skip both the lookup and the store. How hits
	 * are found depends on the cache implementation and on how it compares DTO keys.
	 */
	private CacheInterface<SendProposalRequestDTO, TimelineDTO> sendProposalCache = new NoCache<SendProposalRequestDTO, TimelineDTO>();
	/**
	 * getProposal, deleteProposal, the three get*Requests methods and removeFromProposal all key
	 * on RequestByProposalIdDTO, but each has its own field. A result stored by one is therefore
	 * not seen by another, unless a caller hands the same instance to two setters.
	 */
	private CacheInterface<RequestByProposalIdDTO, TimelineDTO> getProposalCache = new NoCache<RequestByProposalIdDTO, TimelineDTO>();
	private CacheInterface<UpdateExistingProposalRequestDTO, DefaultResponseDTO> updateExistingProposalCache = new NoCache<UpdateExistingProposalRequestDTO, DefaultResponseDTO>();
	private CacheInterface<SignUpProposalRequestDTO, DefaultResponseDTO> signUpProposalCache = new NoCache<SignUpProposalRequestDTO, DefaultResponseDTO>();
	private CacheInterface<RequestByProposalIdDTO, DefaultResponseDTO> deleteProposalCache = new NoCache<RequestByProposalIdDTO, DefaultResponseDTO>();
	/**
	 * sendAcceptUser, sendRejectUser and sendRemoveAccepted share the RequestByUserIdProposalIdDTO
	 * key type but keep separate fields. For the same DTO, each has its own cached outcome.
	 */
	private CacheInterface<RequestByUserIdProposalIdDTO, DefaultResponseDTO> sendAcceptUserCache = new NoCache<RequestByUserIdProposalIdDTO, DefaultResponseDTO>();
	private CacheInterface<RequestByUserIdProposalIdDTO, DefaultResponseDTO> sendRejectUserCache = new NoCache<RequestByUserIdProposalIdDTO, DefaultResponseDTO>();
	private CacheInterface<RequestByUserIdProposalIdDTO, DefaultResponseDTO> sendRemoveAcceptedCache = new NoCache<RequestByUserIdProposalIdDTO, DefaultResponseDTO>();
	private CacheInterface<RequestByProposalIdDTO, GetPendingRequestsResponseDTO> getPendingRequestsCache = new NoCache<RequestByProposalIdDTO, GetPendingRequestsResponseDTO>();
	private CacheInterface<RequestByProposalIdDTO, GetAcceptedRequestsResponseDTO> getAcceptedRequestsCache = new NoCache<RequestByProposalIdDTO, GetAcceptedRequestsResponseDTO>();
	private CacheInterface<RequestByProposalIdDTO, GetRejectedRequestsResponseDTO> getRejectedRequestsCache = new NoCache<RequestByProposalIdDTO, GetRejectedRequestsResponseDTO>();
	private CacheInterface<RequestByProposalIdDTO, DefaultResponseDTO> removeFromProposalCache = new NoCache<RequestByProposalIdDTO, DefaultResponseDTO>();
	private CacheInterface<UpdateProposalActionRequestDTO, DefaultResponseDTO> updateProposalActionCache = new NoCache<UpdateProposalActionRequestDTO, DefaultResponseDTO>();
	private CacheInterface<InviteToProposalRequestDTO, DefaultResponseDTO> inviteToProposalCache = new NoCache<InviteToProposalRequestDTO, DefaultResponseDTO>();
	/**
	 * Keyed by DefaultRequestDTO because getMyProposals takes no proposal id; its URL comes
	 * entirely from system properties and the URL hooks.
	 */
	private CacheInterface<DefaultRequestDTO, TimelineResponseDTO> getMyProposalsCache = new NoCache<DefaultRequestDTO, TimelineResponseDTO>();
	private CacheInterface<GetProposalCommentsRequestDTO, GetProposalCommentsResponseDTO> getProposalCommentsCache = new NoCache<GetProposalCommentsRequestDTO, GetProposalCommentsResponseDTO>();
	private CacheInterface<SendProposalCommentRequestDTO, DefaultResponseDTO> sendProposalCommentCache = new NoCache<SendProposalCommentRequestDTO, DefaultResponseDTO>();
	private CacheInterface<DeleteProposalCommentRequestDTO, DefaultResponseDTO> deleteProposalCommentCache = new NoCache<DeleteProposalCommentRequestDTO, DefaultResponseDTO>();

	/**
	 * Creates a proposal by POSTing the serialized DTO as a JSON body to "${kServerURL}/proposals"
	 * and reads the reply as a TimelineDTO. The steps run in a fixed order: build the URL, create
	 * the client, attach the body, call preExecute, check the cache, execute, record the status,
	 * call postExecute, parse and store. Hooks further down the sequence see what the earlier
	 * steps produced. The other request methods follow the same sequence, so comments in this
	 * method describe them too.
	 */
	public TimelineDTO sendProposal(SendProposalRequestDTO proposalRequestDTO, ResponseInfo responseInfo) throws ServiceException {

    	// Every step, down to parsing the reply, sits inside this try. Any exception is reported
    	// through the single catch at the end and leaves the method as a ServiceException; a null
    	// DTO, for example, fails at its first getter call.
    	try {
            //get a new cookie store
    		CookieStore cookieStore = new BasicCookieStore();

            // Create local HTTP context
    		HttpContext localContext = new BasicHttpContext();
            // A fresh cookie store per call means no cookies carry over from an earlier request.
            // Binding it to the local context is what lets execute use it, and the same store is
            // passed to preExecute and postExecute so those hooks can seed or read cookies.
            localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

    		// The template holds only the server placeholder. The field blocks below change the
    		// URL only if preInjectURLParameters has put the matching ${...} placeholder into it.
    		String sendProposalURL = "${kServerURL}/proposals";
            // The hook gets the raw template and the DTO, and its return value replaces the URL.
            // It runs before any substitution, so placeholders it adds are filled by the field
            // blocks and by fixSystemProperties.
            sendProposalURL = preInjectURLParameters("Proposal", "sendProposal", sendProposalURL, proposalRequestDTO);

            // Each block follows one rule. If the DTO value is null, the placeholder is removed,
            // which also keeps fixSystemProperties from later resolving it as a system property.
            // If the value is set and the placeholder is present, the encoded value goes in;
            // otherwise the URL is left as it is. Example: "${kServerURL}/x/${sportName}" with a
            // null sport name becomes "${kServerURL}/x/".
            if(proposalRequestDTO.getSportName()==null) {
            	sendProposalURL = sendProposalURL.replace("${sportName}", "");
            } else if (sendProposalURL.contains("${sportName}")){
            	// URLEncoder.encode with UTF-8 uses form encoding, so a space becomes "+" and
            	// reserved characters become %XX sequences; "Central Park" would go in as
            	// "Central+Park". String.valueOf turns non-string values into text through their
            	// toString before encoding.
            	sendProposalURL = sendProposalURL.replace("${sportName}", URLEncoder.encode(String.valueOf(proposalRequestDTO.getSportName()),"UTF-8"));
            }

            if(proposalRequestDTO.getProvinceId()==null) {
            	sendProposalURL = sendProposalURL.replace("${provinceId}", "");
            } else if (sendProposalURL.contains("${provinceId}")){
            	sendProposalURL = sendProposalURL.replace("${provinceId}", URLEncoder.encode(String.valueOf(proposalRequestDTO.getProvinceId()),"UTF-8"));
            }

            if(proposalRequestDTO.getCityId()==null) {
            	sendProposalURL = sendProposalURL.replace("${cityId}", "");
            } else if (sendProposalURL.contains("${cityId}")){
            	sendProposalURL = sendProposalURL.replace("${cityId}", URLEncoder.encode(String.valueOf(proposalRequestDTO.getCityId()),"UTF-8"));
            }

            if(proposalRequestDTO.getDistrictId()==null) {
            	sendProposalURL = sendProposalURL.replace("${districtId}", "");
            } else if (sendProposalURL.contains("${districtId}")){
            	sendProposalURL = sendProposalURL.replace("${districtId}", URLEncoder.encode(String.valueOf(proposalRequestDTO.getDistrictId()),"UTF-8"));
            }

            if(proposalRequestDTO.getLevels()==null) {
            	sendProposalURL = sendProposalURL.replace("${levels}", "");
            } else if (sendProposalURL.contains("${levels}")){
            	sendProposalURL = sendProposalURL.replace("${levels}", URLEncoder.encode(String.valueOf(proposalRequestDTO.getLevels()),"UTF-8"));
            }

            if(proposalRequestDTO.getMeetingPlace()==null) {
            	sendProposalURL = sendProposalURL.replace("${meetingPlace}", "");
            } else if (sendProposalURL.contains("${meetingPlace}")){
            	sendProposalURL = sendProposalURL.replace("${meetingPlace}", URLEncoder.encode(String.valueOf(proposalRequestDTO.getMeetingPlace()),"UTF-8"));
            }

            if(proposalRequestDTO.getDate()==null) {
            	sendProposalURL = sendProposalURL.replace("${date}", "");
            } else if (sendProposalURL.contains("${date}")){
            	sendProposalURL = sendProposalURL.replace("${date}", URLEncoder.encode(String.valueOf(proposalRequestDTO.getDate()),"UTF-8"));
            }

            if(proposalRequestDTO.getTime()==null) {
            	sendProposalURL = sendProposalURL.replace("${time}", "");
            } else if (sendProposalURL.contains("${time}")){
            	sendProposalURL = sendProposalURL.replace("${time}", URLEncoder.encode(String.valueOf(proposalRequestDTO.getTime()),"UTF-8"));
            }

            if(proposalRequestDTO.getNumPeople()==null) {
            	sendProposalURL = sendProposalURL.replace("${numPeople}", "");
            } else if (sendProposalURL.contains("${numPeople}")){
            	sendProposalURL = sendProposalURL.replace("${numPeople}", URLEncoder.encode(String.valueOf(proposalRequestDTO.getNumPeople()),"UTF-8"));
            }

            if(proposalRequestDTO.getText()==null) {
            	sendProposalURL = sendProposalURL.replace("${text}", "");
            } else if (sendProposalURL.contains("${text}")){
            	sendProposalURL = sendProposalURL.replace("${text}", URLEncoder.encode(String.valueOf(proposalRequestDTO.getText()),"UTF-8"));
            }

            if(proposalRequestDTO.getGender()==null) {
            	sendProposalURL = sendProposalURL.replace("${gender}", "");
            } else if (sendProposalURL.contains("${gender}")){
            	sendProposalURL = sendProposalURL.replace("${gender}", URLEncoder.encode(String.valueOf(proposalRequestDTO.getGender()),"UTF-8"));
            }

            if(proposalRequestDTO.getInvitedUsersIds()==null) {
            	sendProposalURL = sendProposalURL.replace("${invitedUsersIds}", "");
            } else if (sendProposalURL.contains("${invitedUsersIds}")){
            	// The value's toString output is what gets encoded here, so whatever text that
            	// produces becomes the URL segment, with commas or brackets percent-encoded.
            	sendProposalURL = sendProposalURL.replace("${invitedUsersIds}", URLEncoder.encode(String.valueOf(proposalRequestDTO.getInvitedUsersIds()),"UTF-8"));
            }

            if(proposalRequestDTO.getPrivacy()==null) {
            	sendProposalURL = sendProposalURL.replace("${privacy}", "");
            } else if (sendProposalURL.contains("${privacy}")){
            	sendProposalURL = sendProposalURL.replace("${privacy}", URLEncoder.encode(String.valueOf(proposalRequestDTO.getPrivacy()),"UTF-8"));
            }


            sendProposalURL = fixSystemProperties(sendProposalURL);
            // Encodes every remaining "|" as "%7C", so "a|b" becomes "a%7Cb". DTO values already
            // went through URLEncoder and hold no raw pipes by now, so this mostly touches text
            // from the template, the pre-inject hook and system properties.
            sendProposalURL = sendProposalURL.replace("|", URLEncoder.encode("|","UTF-8"));

            // The post-inject hook sees the finished, encoded URL, and whatever it returns is sent
            // as is: nothing after this point encodes pipes or resolves placeholders again.
            sendProposalURL = postInjectURLParameters("Proposal", "sendProposal", sendProposalURL, proposalRequestDTO);

			// This console trace prints when DEBUG is unset or equals "true" in any case. Only
			// setting DEBUG to some other value, such as "false", silences it. The body and
			// response prints further down need DEBUG set to "true" explicitly.
			if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
	            System.out.println(BaseProposalLogic.class.getName()+" SENT:"+sendProposalURL);
			}
			// File logging happens only when LOG equals "true", ignoring case, and log() further
			// requires LOG.folder to name an existing directory.
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("sendProposal", "REQUEST-URL", sendProposalURL);
			}

            // A new client comes from HttpClientHelper on every call. The next step hands it to
            // preprocessHttpClient and keeps whatever client that hook returns, so the hook may
            // wrap or replace it.
            DefaultHttpClient httpClient = HttpClientHelper.getInstance().getNewHttpClient();

            //Preprocessing
            httpClient = preprocessHttpClient("Proposal","sendProposal", httpClient);

            // The URL is final at this point; everything after it changes the request object, not
            // the address.
            HttpPost httpPost = new HttpPost(sendProposalURL);

            // The whole DTO is serialized, including fields that were also substituted into the
            // URL, so the server can receive a value in both places.
            JSONObject json = SendProposalRequestDAO.getInstance().serialize(proposalRequestDTO);
            // The body is encoded as UTF-8 text. Setting the content type to application/json just
            // before attaching the entity is what labels the request for the server.
            StringEntity requestEntity = new StringEntity(json.toString(),"UTF-8");

			// The JSON body is printed only when DEBUG is exactly "true", ignoring case, unlike
			// the URL trace above, which also prints when DEBUG is unset.
			if("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
	        	System.out.println(BaseProposalLogic.class.getName()+" SENT (application/json):"+json.toString());
			}
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("sendProposal", "SEND", json.toString());
			}

            requestEntity.setContentType("application/json");
            httpPost.setEntity(requestEntity);

            // preExecute runs before the cache lookup, so it runs even when a cached result is
            // returned and no request goes out.
            preExecute("Proposal","sendProposal", httpClient, httpPost, cookieStore, localContext);

            HttpResponse httpResponse = null;

            // Taken before the cache lookup. On a hit the printed time covers only the lookup; on
            // a miss it covers the lookup plus the network round trip.
            long sentTime = System.currentTimeMillis();

			// A null cache field, set through the setter, skips the lookup here and the store
			// after parsing; the method then always goes to the network.
			if(this.sendProposalCache != null) {
				// The request DTO itself is the key, so whether a later call hits depends on how
				// the cache compares DTOs, not on the URL that was built.
				TimelineDTO cachedResult = this.sendProposalCache.get(proposalRequestDTO);
				if(cachedResult != null) {
					long endResponseTime = System.currentTimeMillis();
					if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
						System.out.println(BaseProposalLogic.class.getName()+" CACHE: FOUND HIT, RETURNING CACHED RESULT");
				        System.out.println(BaseProposalLogic.class.getName()+" FINISH-SENT:"+sendProposalURL+" TIME:" + (endResponseTime - sentTime));
					}
					// On a hit the method returns before execute. No request is sent, responseInfo
					// gets no status code, postExecute is not called and the cache is not written
					// again. cacheHit may transform the cached object, and its result is cast back
					// to TimelineDTO.
					return (TimelineDTO) cacheHit("Proposal", "sendProposal", proposalRequestDTO, cachedResult);
				} else {
					if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
						System.out.println(BaseProposalLogic.class.getName()+" CACHE: NO HITS");
					}
				}
			}

            //Execute Request
            httpResponse = httpClient.execute(httpPost, localContext);
            //get arrived time.
            long arrivedTime = System.currentTimeMillis();
			// arrivedTime minus sentTime is the elapsed milliseconds. For example, 1,700 ms at
			// sentTime and 1,950 ms at arrival print "TIME:250".
			if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
		        System.out.println(BaseProposalLogic.class.getName()+" FINISH-SENT:"+sendProposalURL+" TIME:" + (arrivedTime - sentTime));
			}

			// Only the status code reaches the caller, and only if it passed a ResponseInfo. A 4xx
			// or 5xx reply is not turned into an exception here: its body is still parsed and
			// returned as a DTO, so callers must check the status themselves.
			if(responseInfo != null) {
				responseInfo.setStatusCode(httpResponse.getStatusLine().getStatusCode());
			}

            //Execute Operation
            postExecute("Proposal","sendProposal", httpClient, httpPost, httpResponse, cookieStore);

            //get returned entity
			HttpEntity httpEntity = httpResponse.getEntity();
			// Starts as "" so that a reply with no entity falls into the empty-object branch below
			// instead of being parsed.
			String responseText = "";
			JSONObject bufferJSON = null;
			// preprocessResponse runs only when there is an entity. If the hook returns "", the
			// reply is treated like one with no body.
			if(httpEntity != null) {
				// Reads the whole body as UTF-8 text, whatever charset the response declares.
				responseText = EntityUtils.toString(httpEntity, "UTF-8");
				responseText = preprocessResponse("Proposal","sendProposal",responseText);
			}

			// An empty reply (for example 204 No Content) becomes an empty JSONObject rather than
			// a parse error, so the DAO gets "{}" and builds a DTO with no fields filled in.
			if("".equals(responseText)) {
				bufferJSON = preProcessJSON("Proposal","sendProposal", new JSONObject());
			} else {
				// The text must be a JSON object. A JSON array or plain text makes the JSONObject
				// constructor throw, which ends in ServiceException through the catch below.
				bufferJSON = preProcessJSON("Proposal", "sendProposal", new JSONObject(responseText));
			}

			// Prints the text after preprocessResponse, which may differ from the raw bytes the
			// server sent.
			if("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
	            System.out.println(BaseProposalLogic.class.getName()+" RECEIVED:"+responseText);
			}
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				// The log records the JSON after preProcessJSON, not the text printed just above,
				// so the two can differ if that hook changes the object.
				log("sendProposal", "RECEIVE", bufferJSON.toString());
			}
            
			// TimelineDAO builds the result from the processed JSON; an empty object gives a
			// TimelineDTO with only what the DAO puts in for missing keys.
			TimelineDTO result = TimelineDAO.getInstance().create(bufferJSON);

			// The result is stored only after a successful parse. A failed request or a reply that
			// cannot be parsed leaves the cache as it was.
			if(this.sendProposalCache != null) {
				this.sendProposalCache.put(proposalRequestDTO, result);
				if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
					System.out.println(BaseProposalLogic.class.getName()+" STORED RESULT IN CACHE");
				}
			}

			return result;
        }
		catch (final Exception e) {
			// The stack trace is printed no matter how DEBUG is set; only the log file entry
			// depends on LOG.
			e.printStackTrace();
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("sendProposal", "ERROR", e.toString());
			}
			// Every failure, including JSON parse errors, I/O errors and runtime exceptions thrown
			// by hooks or DAOs, reaches the caller as a ServiceException wrapping the original, so
			// the cause is kept for inspection.
			throw new ServiceException(e);
        }

	}

	/**
	 * Fetches one proposal with a GET to "${kServerURL}/proposals/${proposalId}" and parses the
	 * reply as a TimelineDTO, the same type sendProposal returns. A GET carries no body here, so
	 * the serialized DTO travels in a "data" request header instead.
	 */
	public TimelineDTO getProposal(RequestByProposalIdDTO proposalByIdRequestDTO, ResponseInfo responseInfo) throws ServiceException {

    	try {
            //get a new cookie store
    		CookieStore cookieStore = new BasicCookieStore();

            // Create local HTTP context
    		HttpContext localContext = new BasicHttpContext();
            localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

    		String getProposalURL = "${kServerURL}/proposals/${proposalId}";
            getProposalURL = preInjectURLParameters("Proposal", "getProposal", getProposalURL, proposalByIdRequestDTO);

            // A null id removes the placeholder and leaves a trailing slash.
            // "${kServerURL}/proposals/${proposalId}" becomes "${kServerURL}/proposals/", and the
            // GET goes out to that path.
            if(proposalByIdRequestDTO.getProposalId()==null) {
            	getProposalURL = getProposalURL.replace("${proposalId}", "");
            } else if (getProposalURL.contains("${proposalId}")){
            	// With id 42 the path becomes "/proposals/42". The id is encoded like any other
            	// value, so a string id containing "/" would become "%2F" and stay a single
            	// segment.
            	getProposalURL = getProposalURL.replace("${proposalId}", URLEncoder.encode(String.valueOf(proposalByIdRequestDTO.getProposalId()),"UTF-8"));
            } else {
            	// Reached only when the id is set but preInjectURLParameters removed the
            	// placeholder. The id is then appended as a query parameter, with "&" if the URL
            	// already has a "?" and "?" otherwise. Example: ".../proposals?x=1" becomes
            	// ".../proposals?x=1&proposalId=42". This call uses the one-argument encode, which
            	// uses the platform default charset rather than UTF-8.
            	getProposalURL += (getProposalURL.contains("?")?"&":"?")+"proposalId="+URLEncoder.encode(String.valueOf(proposalByIdRequestDTO.getProposalId()));
            }


            getProposalURL = fixSystemProperties(getProposalURL);
            getProposalURL = getProposalURL.replace("|", URLEncoder.encode("|","UTF-8"));

            getProposalURL = postInjectURLParameters("Proposal", "getProposal", getProposalURL, proposalByIdRequestDTO);

			if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
	            System.out.println(BaseProposalLogic.class.getName()+" SENT:"+getProposalURL);
			}
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("getProposal", "REQUEST-URL", getProposalURL);
			}

            DefaultHttpClient httpClient = HttpClientHelper.getInstance().getNewHttpClient();

            //Preprocessing
            httpClient = preprocessHttpClient("Proposal","getProposal", httpClient);

            HttpGet httpGet = new HttpGet(getProposalURL);

            JSONObject json = RequestByProposalIdDAO.getInstance().serialize(proposalByIdRequestDTO);
            // The header holds the compact JSON text of the DTO. Header values cannot carry line
            // breaks, and JSONObject.toString() with no indent produces none.
            httpGet.addHeader("data", json.toString());

			if("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
	        	System.out.println(BaseProposalLogic.class.getName()+" SENT (application/json):"+json.toString());
			}
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("getProposal", "SENT", json.toString());
			}

            preExecute("Proposal","getProposal", httpClient, httpGet, cookieStore, localContext);

            HttpResponse httpResponse = null;

            long sentTime = System.currentTimeMillis();

			// Same cache pattern as sendProposal: lookup after preExecute, early return through
			// cacheHit, store after parsing.
			if(this.getProposalCache != null) {
				TimelineDTO cachedResult = this.getProposalCache.get(proposalByIdRequestDTO);
				if(cachedResult != null) {
					long endResponseTime = System.currentTimeMillis();
					if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
						System.out.println(BaseProposalLogic.class.getName()+" CACHE: FOUND HIT, RETURNING CACHED RESULT");
				        System.out.println(BaseProposalLogic.class.getName()+" FINISH-SENT:"+getProposalURL+" TIME:" + (endResponseTime - sentTime));
					}
					return (TimelineDTO) cacheHit("Proposal", "getProposal", proposalByIdRequestDTO, cachedResult);
				} else {
					if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
						System.out.println(BaseProposalLogic.class.getName()+" CACHE: NO HITS");
					}
				}
			}

            //Execute Request
            httpResponse = httpClient.execute(httpGet, localContext);
            //get arrived time.
            long arrivedTime = System.currentTimeMillis();
			if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
		        System.out.println(BaseProposalLogic.class.getName()+" FINISH-SENT:"+getProposalURL+" TIME:" + (arrivedTime - sentTime));
			}

			if(responseInfo != null) {
				// As in the other methods, the status code is recorded before postExecute and
				// before the body is parsed, so the caller sees it even if parsing fails later.
				responseInfo.setStatusCode(httpResponse.getStatusLine().getStatusCode());
			}

            //Execute Operation
            postExecute("Proposal","getProposal", httpClient, httpGet, httpResponse, cookieStore);

            //get returned entity
			HttpEntity httpEntity = httpResponse.getEntity();
			String responseText = "";
			JSONObject bufferJSON = null;
			if(httpEntity != null) {
				responseText = EntityUtils.toString(httpEntity, "UTF-8");
				responseText = preprocessResponse("Proposal","getProposal",responseText);
			}

			if("".equals(responseText)) {
				bufferJSON = preProcessJSON("Proposal","getProposal", new JSONObject());
			} else {
				bufferJSON = preProcessJSON("Proposal", "getProposal", new JSONObject(responseText));
			}

			if("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
	            System.out.println(BaseProposalLogic.class.getName()+" RECEIVED:"+responseText);
			}
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("getProposal", "RECEIVE", bufferJSON.toString());
			}
            
			// A missing or empty body still produces a TimelineDTO built from "{}", not a null
			// result.
			TimelineDTO result = TimelineDAO.getInstance().create(bufferJSON);

			if(this.getProposalCache != null) {
				this.getProposalCache.put(proposalByIdRequestDTO, result);
				if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
					System.out.println(BaseProposalLogic.class.getName()+" STORED RESULT IN CACHE");
				}
			}

			return result;
        }
		catch (final Exception e) {
			e.printStackTrace();
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("getProposal", "ERROR", e.toString());
			}
			throw new ServiceException(e);
        }

	}

	/**
	 * Updates an existing proposal with a PUT to "${kServerURL}/proposals/${proposalId}". The JSON
	 * body comes from UpdateExistingProposalRequestDAO and the reply is parsed as a
	 * DefaultResponseDTO. The template has only proposalId. The other field blocks follow
	 * sendProposal's list without sportName, and they affect the URL only if the pre-inject hook
	 * adds matching placeholders.
	 */
	public DefaultResponseDTO updateExistingProposal(UpdateExistingProposalRequestDTO proposalRequestDTO, ResponseInfo responseInfo) throws ServiceException {

    	try {
            //get a new cookie store
    		CookieStore cookieStore = new BasicCookieStore();

            // Create local HTTP context
    		HttpContext localContext = new BasicHttpContext();
            localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

    		String updateExistingProposalURL = "${kServerURL}/proposals/${proposalId}";
            updateExistingProposalURL = preInjectURLParameters("Proposal", "updateExistingProposal", updateExistingProposalURL, proposalRequestDTO);

            // Unlike getProposal, there is no query-string fallback. If the hook removed the
            // placeholder, a set id reaches the server only through the JSON body.
            if(proposalRequestDTO.getProposalId()==null) {
            	updateExistingProposalURL = updateExistingProposalURL.replace("${proposalId}", "");
            } else if (updateExistingProposalURL.contains("${proposalId}")){
            	updateExistingProposalURL = updateExistingProposalURL.replace("${proposalId}", URLEncoder.encode(String.valueOf(proposalRequestDTO.getProposalId()),"UTF-8"));
            }

            // With the template as given, the blocks from here down to privacy find no
            // placeholders and leave the URL unchanged; all these fields still go out in the PUT
            // body.
            if(proposalRequestDTO.getProvinceId()==null) {
            	updateExistingProposalURL = updateExistingProposalURL.replace("${provinceId}", "");
            } else if (updateExistingProposalURL.contains("${provinceId}")){
            	updateExistingProposalURL = updateExistingProposalURL.replace("${provinceId}", URLEncoder.encode(String.valueOf(proposalRequestDTO.getProvinceId()),"UTF-8"));
            }

            if(proposalRequestDTO.getCityId()==null) {
            	updateExistingProposalURL = updateExistingProposalURL.replace("${cityId}", "");
            } else if (updateExistingProposalURL.contains("${cityId}")){
            	updateExistingProposalURL = updateExistingProposalURL.replace("${cityId}", URLEncoder.encode(String.valueOf(proposalRequestDTO.getCityId()),"UTF-8"));
            }

            if(proposalRequestDTO.getDistrictId()==null) {
            	updateExistingProposalURL = updateExistingProposalURL.replace("${districtId}", "");
            } else if (updateExistingProposalURL.contains("${districtId}")){
            	updateExistingProposalURL = updateExistingProposalURL.replace("${districtId}", URLEncoder.encode(String.valueOf(proposalRequestDTO.getDistrictId()),"UTF-8"));
            }

            if(proposalRequestDTO.getLevels()==null) {
            	updateExistingProposalURL = updateExistingProposalURL.replace("${levels}", "");
            } else if (updateExistingProposalURL.contains("${levels}")){
            	updateExistingProposalURL = updateExistingProposalURL.replace("${levels}", URLEncoder.encode(String.valueOf(proposalRequestDTO.getLevels()),"UTF-8"));
            }

            if(proposalRequestDTO.getMeetingPlace()==null) {
            	updateExistingProposalURL = updateExistingProposalURL.replace("${meetingPlace}", "");
            } else if (updateExistingProposalURL.contains("${meetingPlace}")){
            	updateExistingProposalURL = updateExistingProposalURL.replace("${meetingPlace}", URLEncoder.encode(String.valueOf(proposalRequestDTO.getMeetingPlace()),"UTF-8"));
            }

            if(proposalRequestDTO.getDate()==null) {
            	updateExistingProposalURL = updateExistingProposalURL.replace("${date}", "");
            } else if (updateExistingProposalURL.contains("${date}")){
            	updateExistingProposalURL = updateExistingProposalURL.replace("${date}", URLEncoder.encode(String.valueOf(proposalRequestDTO.getDate()),"UTF-8"));
            }

            if(proposalRequestDTO.getTime()==null) {
            	updateExistingProposalURL = updateExistingProposalURL.replace("${time}", "");
            } else if (updateExistingProposalURL.contains("${time}")){
            	updateExistingProposalURL = updateExistingProposalURL.replace("${time}", URLEncoder.encode(String.valueOf(proposalRequestDTO.getTime()),"UTF-8"));
            }

            if(proposalRequestDTO.getNumPeople()==null) {
            	updateExistingProposalURL = updateExistingProposalURL.replace("${numPeople}", "");
            } else if (updateExistingProposalURL.contains("${numPeople}")){
            	updateExistingProposalURL = updateExistingProposalURL.replace("${numPeople}", URLEncoder.encode(String.valueOf(proposalRequestDTO.getNumPeople()),"UTF-8"));
            }

            if(proposalRequestDTO.getText()==null) {
            	updateExistingProposalURL = updateExistingProposalURL.replace("${text}", "");
            } else if (updateExistingProposalURL.contains("${text}")){
            	updateExistingProposalURL = updateExistingProposalURL.replace("${text}", URLEncoder.encode(String.valueOf(proposalRequestDTO.getText()),"UTF-8"));
            }

            if(proposalRequestDTO.getGender()==null) {
            	updateExistingProposalURL = updateExistingProposalURL.replace("${gender}", "");
            } else if (updateExistingProposalURL.contains("${gender}")){
            	updateExistingProposalURL = updateExistingProposalURL.replace("${gender}", URLEncoder.encode(String.valueOf(proposalRequestDTO.getGender()),"UTF-8"));
            }

            if(proposalRequestDTO.getInvitedUsersIds()==null) {
            	updateExistingProposalURL = updateExistingProposalURL.replace("${invitedUsersIds}", "");
            } else if (updateExistingProposalURL.contains("${invitedUsersIds}")){
            	updateExistingProposalURL = updateExistingProposalURL.replace("${invitedUsersIds}", URLEncoder.encode(String.valueOf(proposalRequestDTO.getInvitedUsersIds()),"UTF-8"));
            }

            if(proposalRequestDTO.getPrivacy()==null) {
            	updateExistingProposalURL = updateExistingProposalURL.replace("${privacy}", "");
            } else if (updateExistingProposalURL.contains("${privacy}")){
            	updateExistingProposalURL = updateExistingProposalURL.replace("${privacy}", URLEncoder.encode(String.valueOf(proposalRequestDTO.getPrivacy()),"UTF-8"));
            }


            updateExistingProposalURL = fixSystemProperties(updateExistingProposalURL);
            updateExistingProposalURL = updateExistingProposalURL.replace("|", URLEncoder.encode("|","UTF-8"));

            updateExistingProposalURL = postInjectURLParameters("Proposal", "updateExistingProposal", updateExistingProposalURL, proposalRequestDTO);

			if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
	            System.out.println(BaseProposalLogic.class.getName()+" SENT:"+updateExistingProposalURL);
			}
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("updateExistingProposal", "REQUEST-URL", updateExistingProposalURL);
			}

            DefaultHttpClient httpClient = HttpClientHelper.getInstance().getNewHttpClient();

            //Preprocessing
            httpClient = preprocessHttpClient("Proposal","updateExistingProposal", httpClient);

            // PUT is the only method here that sends an HttpPut. The body is attached through the
            // same StringEntity pattern as the POST methods.
            HttpPut httpPut = new HttpPut(updateExistingProposalURL);

            JSONObject json = UpdateExistingProposalRequestDAO.getInstance().serialize(proposalRequestDTO);
            StringEntity requestEntity = new StringEntity(json.toString(),"UTF-8");

			if("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
	        	System.out.println(BaseProposalLogic.class.getName()+" SENT (application/json):"+json.toString());
			}
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("updateExistingProposal", "SEND", json.toString());
			}

            requestEntity.setContentType("application/json");
            httpPut.setEntity(requestEntity);

            preExecute("Proposal","updateExistingProposal", httpClient, httpPut, cookieStore, localContext);

            HttpResponse httpResponse = null;

            long sentTime = System.currentTimeMillis();

			// The cache key is the whole update DTO, so two updates that differ in any field the
			// cache compares are separate entries.
			if(this.updateExistingProposalCache != null) {
				DefaultResponseDTO cachedResult = this.updateExistingProposalCache.get(proposalRequestDTO);
				if(cachedResult != null) {
					long endResponseTime = System.currentTimeMillis();
					if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
						System.out.println(BaseProposalLogic.class.getName()+" CACHE: FOUND HIT, RETURNING CACHED RESULT");
				        System.out.println(BaseProposalLogic.class.getName()+" FINISH-SENT:"+updateExistingProposalURL+" TIME:" + (endResponseTime - sentTime));
					}
					return (DefaultResponseDTO) cacheHit("Proposal", "updateExistingProposal", proposalRequestDTO, cachedResult);
				} else {
					if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
						System.out.println(BaseProposalLogic.class.getName()+" CACHE: NO HITS");
					}
				}
			}

            //Execute Request
            httpResponse = httpClient.execute(httpPut, localContext);
            //get arrived time.
            long arrivedTime = System.currentTimeMillis();
			if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
		        System.out.println(BaseProposalLogic.class.getName()+" FINISH-SENT:"+updateExistingProposalURL+" TIME:" + (arrivedTime - sentTime));
			}

			if(responseInfo != null) {
				responseInfo.setStatusCode(httpResponse.getStatusLine().getStatusCode());
			}

            //Execute Operation
            postExecute("Proposal","updateExistingProposal", httpClient, httpPut, httpResponse, cookieStore);

            //get returned entity
			HttpEntity httpEntity = httpResponse.getEntity();
			String responseText = "";
			JSONObject bufferJSON = null;
			if(httpEntity != null) {
				responseText = EntityUtils.toString(httpEntity, "UTF-8");
				responseText = preprocessResponse("Proposal","updateExistingProposal",responseText);
			}

			if("".equals(responseText)) {
				bufferJSON = preProcessJSON("Proposal","updateExistingProposal", new JSONObject());
			} else {
				bufferJSON = preProcessJSON("Proposal", "updateExistingProposal", new JSONObject(responseText));
			}

			if("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
	            System.out.println(BaseProposalLogic.class.getName()+" RECEIVED:"+responseText);
			}
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("updateExistingProposal", "RECEIVE", bufferJSON.toString());
			}
            
			// DefaultResponseDAO parses the reply for every method that returns
			// DefaultResponseDTO, so all of those share one response shape.
			DefaultResponseDTO result = DefaultResponseDAO.getInstance().create(bufferJSON);

			if(this.updateExistingProposalCache != null) {
				this.updateExistingProposalCache.put(proposalRequestDTO, result);
				if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
					System.out.println(BaseProposalLogic.class.getName()+" STORED RESULT IN CACHE");
				}
			}

			return result;
        }
		catch (final Exception e) {
			e.printStackTrace();
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("updateExistingProposal", "ERROR", e.toString());
			}
			throw new ServiceException(e);
        }

	}

	/**
	 * Sends a sign-up request for a proposal as a POST to
	 * "${kServerURL}/proposals/${proposalId}/pending-requests", the same path getPendingRequests
	 * reads with GET. The DTO goes in the JSON body and the reply is a DefaultResponseDTO.
	 */
	public DefaultResponseDTO signUpProposal(SignUpProposalRequestDTO proposalRequestDTO, ResponseInfo responseInfo) throws ServiceException {

    	try {
            //get a new cookie store
    		CookieStore cookieStore = new BasicCookieStore();

            // Create local HTTP context
    		HttpContext localContext = new BasicHttpContext();
            localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

    		String signUpProposalURL = "${kServerURL}/proposals/${proposalId}/pending-requests";
            signUpProposalURL = preInjectURLParameters("Proposal", "signUpProposal", signUpProposalURL, proposalRequestDTO);

            // A null id gives "/proposals//pending-requests", with an empty segment between the
            // two slashes, because only the placeholder is removed.
            if(proposalRequestDTO.getProposalId()==null) {
            	signUpProposalURL = signUpProposalURL.replace("${proposalId}", "");
            } else if (signUpProposalURL.contains("${proposalId}")){
            	signUpProposalURL = signUpProposalURL.replace("${proposalId}", URLEncoder.encode(String.valueOf(proposalRequestDTO.getProposalId()),"UTF-8"));
            }

            // The text placeholder is absent from the template, so the text normally reaches the
            // server only in the JSON body built below.
            if(proposalRequestDTO.getText()==null) {
            	signUpProposalURL = signUpProposalURL.replace("${text}", "");
            } else if (signUpProposalURL.contains("${text}")){
            	signUpProposalURL = signUpProposalURL.replace("${text}", URLEncoder.encode(String.valueOf(proposalRequestDTO.getText()),"UTF-8"));
            }


            signUpProposalURL = fixSystemProperties(signUpProposalURL);
            signUpProposalURL = signUpProposalURL.replace("|", URLEncoder.encode("|","UTF-8"));

            signUpProposalURL = postInjectURLParameters("Proposal", "signUpProposal", signUpProposalURL, proposalRequestDTO);

			if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
	            System.out.println(BaseProposalLogic.class.getName()+" SENT:"+signUpProposalURL);
			}
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("signUpProposal", "REQUEST-URL", signUpProposalURL);
			}

            DefaultHttpClient httpClient = HttpClientHelper.getInstance().getNewHttpClient();

            //Preprocessing
            httpClient = preprocessHttpClient("Proposal","signUpProposal", httpClient);

            HttpPost httpPost = new HttpPost(signUpProposalURL);

            // SignUpProposalRequestDAO serializes the full DTO, proposal id included, even though
            // the id is also in the path.
            JSONObject json = SignUpProposalRequestDAO.getInstance().serialize(proposalRequestDTO);
            StringEntity requestEntity = new StringEntity(json.toString(),"UTF-8");

			if("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
	        	System.out.println(BaseProposalLogic.class.getName()+" SENT (application/json):"+json.toString());
			}
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("signUpProposal", "SEND", json.toString());
			}

            requestEntity.setContentType("application/json");
            httpPost.setEntity(requestEntity);

            preExecute("Proposal","signUpProposal", httpClient, httpPost, cookieStore, localContext);

            HttpResponse httpResponse = null;

            long sentTime = System.currentTimeMillis();

			// Cache lookup and store work as in sendProposal, keyed by the sign-up DTO.
			if(this.signUpProposalCache != null) {
				DefaultResponseDTO cachedResult = this.signUpProposalCache.get(proposalRequestDTO);
				if(cachedResult != null) {
					long endResponseTime = System.currentTimeMillis();
					if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
						System.out.println(BaseProposalLogic.class.getName()+" CACHE: FOUND HIT, RETURNING CACHED RESULT");
				        System.out.println(BaseProposalLogic.class.getName()+" FINISH-SENT:"+signUpProposalURL+" TIME:" + (endResponseTime - sentTime));
					}
					return (DefaultResponseDTO) cacheHit("Proposal", "signUpProposal", proposalRequestDTO, cachedResult);
				} else {
					if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
						System.out.println(BaseProposalLogic.class.getName()+" CACHE: NO HITS");
					}
				}
			}

            //Execute Request
            httpResponse = httpClient.execute(httpPost, localContext);
            //get arrived time.
            long arrivedTime = System.currentTimeMillis();
			if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
		        System.out.println(BaseProposalLogic.class.getName()+" FINISH-SENT:"+signUpProposalURL+" TIME:" + (arrivedTime - sentTime));
			}

			if(responseInfo != null) {
				responseInfo.setStatusCode(httpResponse.getStatusLine().getStatusCode());
			}

            //Execute Operation
            postExecute("Proposal","signUpProposal", httpClient, httpPost, httpResponse, cookieStore);

            //get returned entity
			HttpEntity httpEntity = httpResponse.getEntity();
			String responseText = "";
			JSONObject bufferJSON = null;
			if(httpEntity != null) {
				responseText = EntityUtils.toString(httpEntity, "UTF-8");
				responseText = preprocessResponse("Proposal","signUpProposal",responseText);
			}

			if("".equals(responseText)) {
				bufferJSON = preProcessJSON("Proposal","signUpProposal", new JSONObject());
			} else {
				bufferJSON = preProcessJSON("Proposal", "signUpProposal", new JSONObject(responseText));
			}

			if("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
	            System.out.println(BaseProposalLogic.class.getName()+" RECEIVED:"+responseText);
			}
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("signUpProposal", "RECEIVE", bufferJSON.toString());
			}
            
			DefaultResponseDTO result = DefaultResponseDAO.getInstance().create(bufferJSON);

			if(this.signUpProposalCache != null) {
				this.signUpProposalCache.put(proposalRequestDTO, result);
				if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
					System.out.println(BaseProposalLogic.class.getName()+" STORED RESULT IN CACHE");
				}
			}

			return result;
        }
		catch (final Exception e) {
			e.printStackTrace();
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("signUpProposal", "ERROR", e.toString());
			}
			throw new ServiceException(e);
        }

	}

	/**
	 * Sends a DELETE to "${kServerURL}/proposals/${proposalId}/guests", the path inviteToProposal
	 * POSTs to. It sends no body and no data header, so the proposal id reaches the server only
	 * through the URL.
	 */
	public DefaultResponseDTO deleteProposal(RequestByProposalIdDTO proposalByIdRequestDTO, ResponseInfo responseInfo) throws ServiceException {

    	try {
            //get a new cookie store
    		CookieStore cookieStore = new BasicCookieStore();

            // Create local HTTP context
    		HttpContext localContext = new BasicHttpContext();
            localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

    		String deleteProposalURL = "${kServerURL}/proposals/${proposalId}/guests";
            deleteProposalURL = preInjectURLParameters("Proposal", "deleteProposal", deleteProposalURL, proposalByIdRequestDTO);

            // A null id yields "/proposals//guests"; the request is still sent to that path.
            if(proposalByIdRequestDTO.getProposalId()==null) {
            	deleteProposalURL = deleteProposalURL.replace("${proposalId}", "");
            } else if (deleteProposalURL.contains("${proposalId}")){
            	deleteProposalURL = deleteProposalURL.replace("${proposalId}", URLEncoder.encode(String.valueOf(proposalByIdRequestDTO.getProposalId()),"UTF-8"));
            }


            deleteProposalURL = fixSystemProperties(deleteProposalURL);
            deleteProposalURL = deleteProposalURL.replace("|", URLEncoder.encode("|","UTF-8"));

            deleteProposalURL = postInjectURLParameters("Proposal", "deleteProposal", deleteProposalURL, proposalByIdRequestDTO);

			if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
	            System.out.println(BaseProposalLogic.class.getName()+" SENT:"+deleteProposalURL);
			}
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("deleteProposal", "REQUEST-URL", deleteProposalURL);
			}

            DefaultHttpClient httpClient = HttpClientHelper.getInstance().getNewHttpClient();

            //Preprocessing
            httpClient = preprocessHttpClient("Proposal","deleteProposal", httpClient);

            // HttpDelete takes no entity here, so the URL built above is the whole request apart
            // from the headers and cookies the hooks add.
            HttpDelete httpDelete = new HttpDelete(deleteProposalURL);

            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            nvps.add(new BasicNameValuePair("proposalId",String.valueOf(proposalByIdRequestDTO.getProposalId())));

            RequestByProposalIdDAO.getInstance().serialize(proposalByIdRequestDTO);

            // preExecute is the last hook to see the request before the cache check and the call,
            // so it can still add headers to this DELETE.
            preExecute("Proposal","deleteProposal", httpClient, httpDelete, cookieStore, localContext);

            HttpResponse httpResponse = null;

            long sentTime = System.currentTimeMillis();

			// Cache lookup and store work as in sendProposal, keyed by the proposal-id DTO.
			if(this.deleteProposalCache != null) {
				DefaultResponseDTO cachedResult = this.deleteProposalCache.get(proposalByIdRequestDTO);
				if(cachedResult != null) {
					long endResponseTime = System.currentTimeMillis();
					if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
						System.out.println(BaseProposalLogic.class.getName()+" CACHE: FOUND HIT, RETURNING CACHED RESULT");
				        System.out.println(BaseProposalLogic.class.getName()+" FINISH-SENT:"+deleteProposalURL+" TIME:" + (endResponseTime - sentTime));
					}
					return (DefaultResponseDTO) cacheHit("Proposal", "deleteProposal", proposalByIdRequestDTO, cachedResult);
				} else {
					if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
						System.out.println(BaseProposalLogic.class.getName()+" CACHE: NO HITS");
					}
				}
			}

            //Execute Request
            httpResponse = httpClient.execute(httpDelete, localContext);
            //get arrived time.
            long arrivedTime = System.currentTimeMillis();
			if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
		        System.out.println(BaseProposalLogic.class.getName()+" FINISH-SENT:"+deleteProposalURL+" TIME:" + (arrivedTime - sentTime));
			}

			if(responseInfo != null) {
				responseInfo.setStatusCode(httpResponse.getStatusLine().getStatusCode());
			}

            //Execute Operation
            postExecute("Proposal","deleteProposal", httpClient, httpDelete, httpResponse, cookieStore);

            //get returned entity
			HttpEntity httpEntity = httpResponse.getEntity();
			String responseText = "";
			JSONObject bufferJSON = null;
			if(httpEntity != null) {
				responseText = EntityUtils.toString(httpEntity, "UTF-8");
				responseText = preprocessResponse("Proposal","deleteProposal",responseText);
			}

			if("".equals(responseText)) {
				bufferJSON = preProcessJSON("Proposal","deleteProposal", new JSONObject());
			} else {
				bufferJSON = preProcessJSON("Proposal", "deleteProposal", new JSONObject(responseText));
			}

			if("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
	            System.out.println(BaseProposalLogic.class.getName()+" RECEIVED:"+responseText);
			}
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("deleteProposal", "RECEIVE", bufferJSON.toString());
			}
            
			// The reply to this DELETE is parsed like every other reply; an empty body yields a
			// DefaultResponseDTO built from "{}".
			DefaultResponseDTO result = DefaultResponseDAO.getInstance().create(bufferJSON);

			if(this.deleteProposalCache != null) {
				this.deleteProposalCache.put(proposalByIdRequestDTO, result);
				if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
					System.out.println(BaseProposalLogic.class.getName()+" STORED RESULT IN CACHE");
				}
			}

			return result;
        }
		catch (final Exception e) {
			e.printStackTrace();
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("deleteProposal", "ERROR", e.toString());
			}
			throw new ServiceException(e);
        }

	}

	/**
	 * Accepts a user into a proposal with a POST to
	 * "${kServerURL}/proposals/${proposalId}/accepted/${userId}". The URL is the same one
	 * sendRemoveAccepted uses with DELETE, so only the HTTP method tells the two calls apart. The
	 * DTO also goes out as the JSON body, and the reply is a DefaultResponseDTO.
	 */
	public DefaultResponseDTO sendAcceptUser(RequestByUserIdProposalIdDTO proposalUserRequestDTO, ResponseInfo responseInfo) throws ServiceException {

    	try {
            //get a new cookie store
    		CookieStore cookieStore = new BasicCookieStore();

            // Create local HTTP context
    		HttpContext localContext = new BasicHttpContext();
            localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

    		String sendAcceptUserURL = "${kServerURL}/proposals/${proposalId}/accepted/${userId}";
            sendAcceptUserURL = preInjectURLParameters("Proposal", "sendAcceptUser", sendAcceptUserURL, proposalUserRequestDTO);

            // The two ids are substituted independently. Proposal 5 with a null user id gives
            // "/proposals/5/accepted/"; the reverse gives "/proposals//accepted/9".
            if(proposalUserRequestDTO.getProposalId()==null) {
            	sendAcceptUserURL = sendAcceptUserURL.replace("${proposalId}", "");
            } else if (sendAcceptUserURL.contains("${proposalId}")){
            	sendAcceptUserURL = sendAcceptUserURL.replace("${proposalId}", URLEncoder.encode(String.valueOf(proposalUserRequestDTO.getProposalId()),"UTF-8"));
            }

            if(proposalUserRequestDTO.getUserId()==null) {
            	sendAcceptUserURL = sendAcceptUserURL.replace("${userId}", "");
            } else if (sendAcceptUserURL.contains("${userId}")){
            	sendAcceptUserURL = sendAcceptUserURL.replace("${userId}", URLEncoder.encode(String.valueOf(proposalUserRequestDTO.getUserId()),"UTF-8"));
            }


            sendAcceptUserURL = fixSystemProperties(sendAcceptUserURL);
            sendAcceptUserURL = sendAcceptUserURL.replace("|", URLEncoder.encode("|","UTF-8"));

            sendAcceptUserURL = postInjectURLParameters("Proposal", "sendAcceptUser", sendAcceptUserURL, proposalUserRequestDTO);

			if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
	            System.out.println(BaseProposalLogic.class.getName()+" SENT:"+sendAcceptUserURL);
			}
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("sendAcceptUser", "REQUEST-URL", sendAcceptUserURL);
			}

            DefaultHttpClient httpClient = HttpClientHelper.getInstance().getNewHttpClient();

            //Preprocessing
            httpClient = preprocessHttpClient("Proposal","sendAcceptUser", httpClient);

            HttpPost httpPost = new HttpPost(sendAcceptUserURL);

            // The same RequestByUserIdProposalIdDAO serializes the body here and in
            // sendRejectUser, so both POSTs send the same JSON for the same DTO; only the path
            // word differs.
            JSONObject json = RequestByUserIdProposalIdDAO.getInstance().serialize(proposalUserRequestDTO);
            StringEntity requestEntity = new StringEntity(json.toString(),"UTF-8");

			if("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
	        	System.out.println(BaseProposalLogic.class.getName()+" SENT (application/json):"+json.toString());
			}
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("sendAcceptUser", "SEND", json.toString());
			}

            requestEntity.setContentType("application/json");
            httpPost.setEntity(requestEntity);

            preExecute("Proposal","sendAcceptUser", httpClient, httpPost, cookieStore, localContext);

            HttpResponse httpResponse = null;

            long sentTime = System.currentTimeMillis();

			// Cache lookup and store work as in sendProposal, using this method's own cache field.
			if(this.sendAcceptUserCache != null) {
				DefaultResponseDTO cachedResult = this.sendAcceptUserCache.get(proposalUserRequestDTO);
				if(cachedResult != null) {
					long endResponseTime = System.currentTimeMillis();
					if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
						System.out.println(BaseProposalLogic.class.getName()+" CACHE: FOUND HIT, RETURNING CACHED RESULT");
				        System.out.println(BaseProposalLogic.class.getName()+" FINISH-SENT:"+sendAcceptUserURL+" TIME:" + (endResponseTime - sentTime));
					}
					return (DefaultResponseDTO) cacheHit("Proposal", "sendAcceptUser", proposalUserRequestDTO, cachedResult);
				} else {
					if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
						System.out.println(BaseProposalLogic.class.getName()+" CACHE: NO HITS");
					}
				}
			}

            //Execute Request
            httpResponse = httpClient.execute(httpPost, localContext);
            //get arrived time.
            long arrivedTime = System.currentTimeMillis();
			if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
		        System.out.println(BaseProposalLogic.class.getName()+" FINISH-SENT:"+sendAcceptUserURL+" TIME:" + (arrivedTime - sentTime));
			}

			if(responseInfo != null) {
				responseInfo.setStatusCode(httpResponse.getStatusLine().getStatusCode());
			}

            //Execute Operation
            postExecute("Proposal","sendAcceptUser", httpClient, httpPost, httpResponse, cookieStore);

            //get returned entity
			HttpEntity httpEntity = httpResponse.getEntity();
			String responseText = "";
			JSONObject bufferJSON = null;
			if(httpEntity != null) {
				responseText = EntityUtils.toString(httpEntity, "UTF-8");
				responseText = preprocessResponse("Proposal","sendAcceptUser",responseText);
			}

			if("".equals(responseText)) {
				bufferJSON = preProcessJSON("Proposal","sendAcceptUser", new JSONObject());
			} else {
				bufferJSON = preProcessJSON("Proposal", "sendAcceptUser", new JSONObject(responseText));
			}

			if("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
	            System.out.println(BaseProposalLogic.class.getName()+" RECEIVED:"+responseText);
			}
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("sendAcceptUser", "RECEIVE", bufferJSON.toString());
			}
            
			DefaultResponseDTO result = DefaultResponseDAO.getInstance().create(bufferJSON);

			if(this.sendAcceptUserCache != null) {
				this.sendAcceptUserCache.put(proposalUserRequestDTO, result);
				if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
					System.out.println(BaseProposalLogic.class.getName()+" STORED RESULT IN CACHE");
				}
			}

			return result;
        }
		catch (final Exception e) {
			e.printStackTrace();
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("sendAcceptUser", "ERROR", e.toString());
			}
			throw new ServiceException(e);
        }

	}

	/**
	 * Rejects a user with a POST to "${kServerURL}/proposals/${proposalId}/rejected/${userId}". It
	 * matches sendAcceptUser step for step apart from the "rejected" path segment and its own
	 * cache field.
	 */
	public DefaultResponseDTO sendRejectUser(RequestByUserIdProposalIdDTO proposalUserRequestDTO, ResponseInfo responseInfo) throws ServiceException {

    	try {
            //get a new cookie store
    		CookieStore cookieStore = new BasicCookieStore();

            // Create local HTTP context
    		HttpContext localContext = new BasicHttpContext();
            localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

    		String sendRejectUserURL = "${kServerURL}/proposals/${proposalId}/rejected/${userId}";
            sendRejectUserURL = preInjectURLParameters("Proposal", "sendRejectUser", sendRejectUserURL, proposalUserRequestDTO);

            // Null handling is the same as sendAcceptUser: each null id leaves an empty path
            // segment, for example "/proposals/5/rejected/".
            if(proposalUserRequestDTO.getProposalId()==null) {
            	sendRejectUserURL = sendRejectUserURL.replace("${proposalId}", "");
            } else if (sendRejectUserURL.contains("${proposalId}")){
            	sendRejectUserURL = sendRejectUserURL.replace("${proposalId}", URLEncoder.encode(String.valueOf(proposalUserRequestDTO.getProposalId()),"UTF-8"));
            }

            if(proposalUserRequestDTO.getUserId()==null) {
            	sendRejectUserURL = sendRejectUserURL.replace("${userId}", "");
            } else if (sendRejectUserURL.contains("${userId}")){
            	sendRejectUserURL = sendRejectUserURL.replace("${userId}", URLEncoder.encode(String.valueOf(proposalUserRequestDTO.getUserId()),"UTF-8"));
            }


            sendRejectUserURL = fixSystemProperties(sendRejectUserURL);
            sendRejectUserURL = sendRejectUserURL.replace("|", URLEncoder.encode("|","UTF-8"));

            sendRejectUserURL = postInjectURLParameters("Proposal", "sendRejectUser", sendRejectUserURL, proposalUserRequestDTO);

			if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
	            System.out.println(BaseProposalLogic.class.getName()+" SENT:"+sendRejectUserURL);
			}
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("sendRejectUser", "REQUEST-URL", sendRejectUserURL);
			}

            DefaultHttpClient httpClient = HttpClientHelper.getInstance().getNewHttpClient();

            //Preprocessing
            httpClient = preprocessHttpClient("Proposal","sendRejectUser", httpClient);

            HttpPost httpPost = new HttpPost(sendRejectUserURL);

            JSONObject json = RequestByUserIdProposalIdDAO.getInstance().serialize(proposalUserRequestDTO);
            StringEntity requestEntity = new StringEntity(json.toString(),"UTF-8");

			if("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
	        	System.out.println(BaseProposalLogic.class.getName()+" SENT (application/json):"+json.toString());
			}
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("sendRejectUser", "SEND", json.toString());
			}

            requestEntity.setContentType("application/json");
            httpPost.setEntity(requestEntity);

            preExecute("Proposal","sendRejectUser", httpClient, httpPost, cookieStore, localContext);

            HttpResponse httpResponse = null;

            long sentTime = System.currentTimeMillis();

			// This cache is separate from sendAcceptUserCache, so a cached accept never answers a
			// reject for the same DTO.
			if(this.sendRejectUserCache != null) {
				DefaultResponseDTO cachedResult = this.sendRejectUserCache.get(proposalUserRequestDTO);
				if(cachedResult != null) {
					long endResponseTime = System.currentTimeMillis();
					if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
						System.out.println(BaseProposalLogic.class.getName()+" CACHE: FOUND HIT, RETURNING CACHED RESULT");
				        System.out.println(BaseProposalLogic.class.getName()+" FINISH-SENT:"+sendRejectUserURL+" TIME:" + (endResponseTime - sentTime));
					}
					return (DefaultResponseDTO) cacheHit("Proposal", "sendRejectUser", proposalUserRequestDTO, cachedResult);
				} else {
					if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
						System.out.println(BaseProposalLogic.class.getName()+" CACHE: NO HITS");
					}
				}
			}

            //Execute Request
            httpResponse = httpClient.execute(httpPost, localContext);
            //get arrived time.
            long arrivedTime = System.currentTimeMillis();
			if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
		        System.out.println(BaseProposalLogic.class.getName()+" FINISH-SENT:"+sendRejectUserURL+" TIME:" + (arrivedTime - sentTime));
			}

			if(responseInfo != null) {
				responseInfo.setStatusCode(httpResponse.getStatusLine().getStatusCode());
			}

            //Execute Operation
            postExecute("Proposal","sendRejectUser", httpClient, httpPost, httpResponse, cookieStore);

            //get returned entity
			HttpEntity httpEntity = httpResponse.getEntity();
			String responseText = "";
			JSONObject bufferJSON = null;
			if(httpEntity != null) {
				responseText = EntityUtils.toString(httpEntity, "UTF-8");
				responseText = preprocessResponse("Proposal","sendRejectUser",responseText);
			}

			if("".equals(responseText)) {
				bufferJSON = preProcessJSON("Proposal","sendRejectUser", new JSONObject());
			} else {
				bufferJSON = preProcessJSON("Proposal", "sendRejectUser", new JSONObject(responseText));
			}

			if("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
	            System.out.println(BaseProposalLogic.class.getName()+" RECEIVED:"+responseText);
			}
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("sendRejectUser", "RECEIVE", bufferJSON.toString());
			}
            
			DefaultResponseDTO result = DefaultResponseDAO.getInstance().create(bufferJSON);

			if(this.sendRejectUserCache != null) {
				this.sendRejectUserCache.put(proposalUserRequestDTO, result);
				if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
					System.out.println(BaseProposalLogic.class.getName()+" STORED RESULT IN CACHE");
				}
			}

			return result;
        }
		catch (final Exception e) {
			e.printStackTrace();
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("sendRejectUser", "ERROR", e.toString());
			}
			throw new ServiceException(e);
        }

	}

	/**
	 * Removes an accepted user with a DELETE to
	 * "${kServerURL}/proposals/${proposalId}/accepted/${userId}". That path matches
	 * sendAcceptUser; this call sends no body or data header, so both ids travel only in the URL.
	 */
	public DefaultResponseDTO sendRemoveAccepted(RequestByUserIdProposalIdDTO proposalUserRequestDTO, ResponseInfo responseInfo) throws ServiceException {

    	try {
            //get a new cookie store
    		CookieStore cookieStore = new BasicCookieStore();

            // Create local HTTP context
    		HttpContext localContext = new BasicHttpContext();
            localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

    		String sendRemoveAcceptedURL = "${kServerURL}/proposals/${proposalId}/accepted/${userId}";
            sendRemoveAcceptedURL = preInjectURLParameters("Proposal", "sendRemoveAccepted", sendRemoveAcceptedURL, proposalUserRequestDTO);

            // A null id drops out of the path, as in sendAcceptUser; the DELETE is still sent to
            // the shortened address.
            if(proposalUserRequestDTO.getProposalId()==null) {
            	sendRemoveAcceptedURL = sendRemoveAcceptedURL.replace("${proposalId}", "");
            } else if (sendRemoveAcceptedURL.contains("${proposalId}")){
            	sendRemoveAcceptedURL = sendRemoveAcceptedURL.replace("${proposalId}", URLEncoder.encode(String.valueOf(proposalUserRequestDTO.getProposalId()),"UTF-8"));
            }

            if(proposalUserRequestDTO.getUserId()==null) {
            	sendRemoveAcceptedURL = sendRemoveAcceptedURL.replace("${userId}", "");
            } else if (sendRemoveAcceptedURL.contains("${userId}")){
            	sendRemoveAcceptedURL = sendRemoveAcceptedURL.replace("${userId}", URLEncoder.encode(String.valueOf(proposalUserRequestDTO.getUserId()),"UTF-8"));
            }


            sendRemoveAcceptedURL = fixSystemProperties(sendRemoveAcceptedURL);
            sendRemoveAcceptedURL = sendRemoveAcceptedURL.replace("|", URLEncoder.encode("|","UTF-8"));

            sendRemoveAcceptedURL = postInjectURLParameters("Proposal", "sendRemoveAccepted", sendRemoveAcceptedURL, proposalUserRequestDTO);

			if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
	            System.out.println(BaseProposalLogic.class.getName()+" SENT:"+sendRemoveAcceptedURL);
			}
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("sendRemoveAccepted", "REQUEST-URL", sendRemoveAcceptedURL);
			}

            DefaultHttpClient httpClient = HttpClientHelper.getInstance().getNewHttpClient();

            //Preprocessing
            httpClient = preprocessHttpClient("Proposal","sendRemoveAccepted", httpClient);

            // No entity is attached to this DELETE, so anything the DTO holds beyond the two ids
            // is not sent.
            HttpDelete httpDelete = new HttpDelete(sendRemoveAcceptedURL);

            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            nvps.add(new BasicNameValuePair("proposalId",String.valueOf(proposalUserRequestDTO.getProposalId())));
            nvps.add(new BasicNameValuePair("userId",String.valueOf(proposalUserRequestDTO.getUserId())));

            RequestByUserIdProposalIdDAO.getInstance().serialize(proposalUserRequestDTO);

            preExecute("Proposal","sendRemoveAccepted", httpClient, httpDelete, cookieStore, localContext);

            HttpResponse httpResponse = null;

            long sentTime = System.currentTimeMillis();

			// Cache lookup and store work as in sendProposal, using this method's own cache field.
			if(this.sendRemoveAcceptedCache != null) {
				DefaultResponseDTO cachedResult = this.sendRemoveAcceptedCache.get(proposalUserRequestDTO);
				if(cachedResult != null) {
					long endResponseTime = System.currentTimeMillis();
					if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
						System.out.println(BaseProposalLogic.class.getName()+" CACHE: FOUND HIT, RETURNING CACHED RESULT");
				        System.out.println(BaseProposalLogic.class.getName()+" FINISH-SENT:"+sendRemoveAcceptedURL+" TIME:" + (endResponseTime - sentTime));
					}
					return (DefaultResponseDTO) cacheHit("Proposal", "sendRemoveAccepted", proposalUserRequestDTO, cachedResult);
				} else {
					if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
						System.out.println(BaseProposalLogic.class.getName()+" CACHE: NO HITS");
					}
				}
			}

            //Execute Request
            httpResponse = httpClient.execute(httpDelete, localContext);
            //get arrived time.
            long arrivedTime = System.currentTimeMillis();
			if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
		        System.out.println(BaseProposalLogic.class.getName()+" FINISH-SENT:"+sendRemoveAcceptedURL+" TIME:" + (arrivedTime - sentTime));
			}

			if(responseInfo != null) {
				responseInfo.setStatusCode(httpResponse.getStatusLine().getStatusCode());
			}

            //Execute Operation
            postExecute("Proposal","sendRemoveAccepted", httpClient, httpDelete, httpResponse, cookieStore);

            //get returned entity
			HttpEntity httpEntity = httpResponse.getEntity();
			String responseText = "";
			JSONObject bufferJSON = null;
			if(httpEntity != null) {
				responseText = EntityUtils.toString(httpEntity, "UTF-8");
				responseText = preprocessResponse("Proposal","sendRemoveAccepted",responseText);
			}

			if("".equals(responseText)) {
				bufferJSON = preProcessJSON("Proposal","sendRemoveAccepted", new JSONObject());
			} else {
				bufferJSON = preProcessJSON("Proposal", "sendRemoveAccepted", new JSONObject(responseText));
			}

			if("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
	            System.out.println(BaseProposalLogic.class.getName()+" RECEIVED:"+responseText);
			}
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("sendRemoveAccepted", "RECEIVE", bufferJSON.toString());
			}
            
			DefaultResponseDTO result = DefaultResponseDAO.getInstance().create(bufferJSON);

			if(this.sendRemoveAcceptedCache != null) {
				this.sendRemoveAcceptedCache.put(proposalUserRequestDTO, result);
				if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
					System.out.println(BaseProposalLogic.class.getName()+" STORED RESULT IN CACHE");
				}
			}

			return result;
        }
		catch (final Exception e) {
			e.printStackTrace();
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("sendRemoveAccepted", "ERROR", e.toString());
			}
			throw new ServiceException(e);
        }

	}

	/**
	 * Lists pending requests for a proposal with a GET to
	 * "${kServerURL}/proposals/${proposalId}/pending-requests", the path signUpProposal POSTs to.
	 * The DTO goes in a "data" header and the reply becomes a GetPendingRequestsResponseDTO.
	 */
	public GetPendingRequestsResponseDTO getPendingRequests(RequestByProposalIdDTO proposalByIdRequestDTO, ResponseInfo responseInfo) throws ServiceException {

    	try {
            //get a new cookie store
    		CookieStore cookieStore = new BasicCookieStore();

            // Create local HTTP context
    		HttpContext localContext = new BasicHttpContext();
            localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

    		String getPendingRequestsURL = "${kServerURL}/proposals/${proposalId}/pending-requests";
            getPendingRequestsURL = preInjectURLParameters("Proposal", "getPendingRequests", getPendingRequestsURL, proposalByIdRequestDTO);

            if(proposalByIdRequestDTO.getProposalId()==null) {
            	getPendingRequestsURL = getPendingRequestsURL.replace("${proposalId}", "");
            } else if (getPendingRequestsURL.contains("${proposalId}")){
            	getPendingRequestsURL = getPendingRequestsURL.replace("${proposalId}", URLEncoder.encode(String.valueOf(proposalByIdRequestDTO.getProposalId()),"UTF-8"));
            } else {
            	// As in getProposal, a set id whose placeholder the hook removed is appended as
            	// "?proposalId=..." or "&proposalId=..." using the platform default charset.
            	getPendingRequestsURL += (getPendingRequestsURL.contains("?")?"&":"?")+"proposalId="+URLEncoder.encode(String.valueOf(proposalByIdRequestDTO.getProposalId()));
            }


            getPendingRequestsURL = fixSystemProperties(getPendingRequestsURL);
            getPendingRequestsURL = getPendingRequestsURL.replace("|", URLEncoder.encode("|","UTF-8"));

            getPendingRequestsURL = postInjectURLParameters("Proposal", "getPendingRequests", getPendingRequestsURL, proposalByIdRequestDTO);

			if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
	            System.out.println(BaseProposalLogic.class.getName()+" SENT:"+getPendingRequestsURL);
			}
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("getPendingRequests", "REQUEST-URL", getPendingRequestsURL);
			}

            DefaultHttpClient httpClient = HttpClientHelper.getInstance().getNewHttpClient();

            //Preprocessing
            httpClient = preprocessHttpClient("Proposal","getPendingRequests", httpClient);

            HttpGet httpGet = new HttpGet(getPendingRequestsURL);

            JSONObject json = RequestByProposalIdDAO.getInstance().serialize(proposalByIdRequestDTO);
            // The header carries the same JSON that getProposal sends, since both serialize a
            // RequestByProposalIdDTO.
            httpGet.addHeader("data", json.toString());

			if("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
	        	System.out.println(BaseProposalLogic.class.getName()+" SENT (application/json):"+json.toString());
			}
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("getPendingRequests", "SENT", json.toString());
			}

            preExecute("Proposal","getPendingRequests", httpClient, httpGet, cookieStore, localContext);

            HttpResponse httpResponse = null;

            long sentTime = System.currentTimeMillis();

			// Cache lookup and store work as in sendProposal, keyed by the proposal-id DTO.
			if(this.getPendingRequestsCache != null) {
				GetPendingRequestsResponseDTO cachedResult = this.getPendingRequestsCache.get(proposalByIdRequestDTO);
				if(cachedResult != null) {
					long endResponseTime = System.currentTimeMillis();
					if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
						System.out.println(BaseProposalLogic.class.getName()+" CACHE: FOUND HIT, RETURNING CACHED RESULT");
				        System.out.println(BaseProposalLogic.class.getName()+" FINISH-SENT:"+getPendingRequestsURL+" TIME:" + (endResponseTime - sentTime));
					}
					return (GetPendingRequestsResponseDTO) cacheHit("Proposal", "getPendingRequests", proposalByIdRequestDTO, cachedResult);
				} else {
					if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
						System.out.println(BaseProposalLogic.class.getName()+" CACHE: NO HITS");
					}
				}
			}

            //Execute Request
            httpResponse = httpClient.execute(httpGet, localContext);
            //get arrived time.
            long arrivedTime = System.currentTimeMillis();
			if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
		        System.out.println(BaseProposalLogic.class.getName()+" FINISH-SENT:"+getPendingRequestsURL+" TIME:" + (arrivedTime - sentTime));
			}

			if(responseInfo != null) {
				responseInfo.setStatusCode(httpResponse.getStatusLine().getStatusCode());
			}

            //Execute Operation
            postExecute("Proposal","getPendingRequests", httpClient, httpGet, httpResponse, cookieStore);

            //get returned entity
			HttpEntity httpEntity = httpResponse.getEntity();
			String responseText = "";
			JSONObject bufferJSON = null;
			if(httpEntity != null) {
				responseText = EntityUtils.toString(httpEntity, "UTF-8");
				responseText = preprocessResponse("Proposal","getPendingRequests",responseText);
			}

			if("".equals(responseText)) {
				bufferJSON = preProcessJSON("Proposal","getPendingRequests", new JSONObject());
			} else {
				bufferJSON = preProcessJSON("Proposal", "getPendingRequests", new JSONObject(responseText));
			}

			if("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
	            System.out.println(BaseProposalLogic.class.getName()+" RECEIVED:"+responseText);
			}
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("getPendingRequests", "RECEIVE", bufferJSON.toString());
			}
            
			// GetPendingRequestsResponseDAO builds the typed list result; an empty reply yields an
			// object built from "{}".
			GetPendingRequestsResponseDTO result = GetPendingRequestsResponseDAO.getInstance().create(bufferJSON);

			if(this.getPendingRequestsCache != null) {
				this.getPendingRequestsCache.put(proposalByIdRequestDTO, result);
				if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
					System.out.println(BaseProposalLogic.class.getName()+" STORED RESULT IN CACHE");
				}
			}

			return result;
        }
		catch (final Exception e) {
			e.printStackTrace();
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("getPendingRequests", "ERROR", e.toString());
			}
			throw new ServiceException(e);
        }

	}

	/**
	 * Lists accepted users with a GET to "${kServerURL}/proposals/${proposalId}/accepted".
	 * removeFromProposal sends a DELETE to the same path. URL building, the data header, caching
	 * and parsing follow getPendingRequests; the reply becomes a GetAcceptedRequestsResponseDTO.
	 */
	public GetAcceptedRequestsResponseDTO getAcceptedRequests(RequestByProposalIdDTO proposalByIdRequestDTO, ResponseInfo responseInfo) throws ServiceException {

    	try {
            //get a new cookie store
    		CookieStore cookieStore = new BasicCookieStore();

            // Create local HTTP context
    		HttpContext localContext = new BasicHttpContext();
            localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

    		String getAcceptedRequestsURL = "${kServerURL}/proposals/${proposalId}/accepted";
            getAcceptedRequestsURL = preInjectURLParameters("Proposal", "getAcceptedRequests", getAcceptedRequestsURL, proposalByIdRequestDTO);

            if(proposalByIdRequestDTO.getProposalId()==null) {
            	getAcceptedRequestsURL = getAcceptedRequestsURL.replace("${proposalId}", "");
            } else if (getAcceptedRequestsURL.contains("${proposalId}")){
            	getAcceptedRequestsURL = getAcceptedRequestsURL.replace("${proposalId}", URLEncoder.encode(String.valueOf(proposalByIdRequestDTO.getProposalId()),"UTF-8"));
            } else {
            	// Query-string fallback for the id, taken only when the placeholder is gone and
            	// the id is set; for example "?proposalId=42".
            	getAcceptedRequestsURL += (getAcceptedRequestsURL.contains("?")?"&":"?")+"proposalId="+URLEncoder.encode(String.valueOf(proposalByIdRequestDTO.getProposalId()));
            }


            getAcceptedRequestsURL = fixSystemProperties(getAcceptedRequestsURL);
            getAcceptedRequestsURL = getAcceptedRequestsURL.replace("|", URLEncoder.encode("|","UTF-8"));

            getAcceptedRequestsURL = postInjectURLParameters("Proposal", "getAcceptedRequests", getAcceptedRequestsURL, proposalByIdRequestDTO);

			if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
	            System.out.println(BaseProposalLogic.class.getName()+" SENT:"+getAcceptedRequestsURL);
			}
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("getAcceptedRequests", "REQUEST-URL", getAcceptedRequestsURL);
			}

            DefaultHttpClient httpClient = HttpClientHelper.getInstance().getNewHttpClient();

            //Preprocessing
            httpClient = preprocessHttpClient("Proposal","getAcceptedRequests", httpClient);

            HttpGet httpGet = new HttpGet(getAcceptedRequestsURL);

            JSONObject json = RequestByProposalIdDAO.getInstance().serialize(proposalByIdRequestDTO);
            httpGet.addHeader("data", json.toString());

			if("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
	        	System.out.println(BaseProposalLogic.class.getName()+" SENT (application/json):"+json.toString());
			}
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("getAcceptedRequests", "SENT", json.toString());
			}

            preExecute("Proposal","getAcceptedRequests", httpClient, httpGet, cookieStore, localContext);

            HttpResponse httpResponse = null;

            long sentTime = System.currentTimeMillis();

			// Cache lookup and store work as in sendProposal, using this method's own cache field.
			if(this.getAcceptedRequestsCache != null) {
				GetAcceptedRequestsResponseDTO cachedResult = this.getAcceptedRequestsCache.get(proposalByIdRequestDTO);
				if(cachedResult != null) {
					long endResponseTime = System.currentTimeMillis();
					if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
						System.out.println(BaseProposalLogic.class.getName()+" CACHE: FOUND HIT, RETURNING CACHED RESULT");
				        System.out.println(BaseProposalLogic.class.getName()+" FINISH-SENT:"+getAcceptedRequestsURL+" TIME:" + (endResponseTime - sentTime));
					}
					return (GetAcceptedRequestsResponseDTO) cacheHit("Proposal", "getAcceptedRequests", proposalByIdRequestDTO, cachedResult);
				} else {
					if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
						System.out.println(BaseProposalLogic.class.getName()+" CACHE: NO HITS");
					}
				}
			}

            //Execute Request
            httpResponse = httpClient.execute(httpGet, localContext);
            //get arrived time.
            long arrivedTime = System.currentTimeMillis();
			if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
		        System.out.println(BaseProposalLogic.class.getName()+" FINISH-SENT:"+getAcceptedRequestsURL+" TIME:" + (arrivedTime - sentTime));
			}

			if(responseInfo != null) {
				responseInfo.setStatusCode(httpResponse.getStatusLine().getStatusCode());
			}

            //Execute Operation
            postExecute("Proposal","getAcceptedRequests", httpClient, httpGet, httpResponse, cookieStore);

            //get returned entity
			HttpEntity httpEntity = httpResponse.getEntity();
			String responseText = "";
			JSONObject bufferJSON = null;
			if(httpEntity != null) {
				responseText = EntityUtils.toString(httpEntity, "UTF-8");
				responseText = preprocessResponse("Proposal","getAcceptedRequests",responseText);
			}

			if("".equals(responseText)) {
				bufferJSON = preProcessJSON("Proposal","getAcceptedRequests", new JSONObject());
			} else {
				bufferJSON = preProcessJSON("Proposal", "getAcceptedRequests", new JSONObject(responseText));
			}

			if("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
	            System.out.println(BaseProposalLogic.class.getName()+" RECEIVED:"+responseText);
			}
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("getAcceptedRequests", "RECEIVE", bufferJSON.toString());
			}
            
			// GetAcceptedRequestsResponseDAO parses the reply into the accepted-list DTO.
			GetAcceptedRequestsResponseDTO result = GetAcceptedRequestsResponseDAO.getInstance().create(bufferJSON);

			if(this.getAcceptedRequestsCache != null) {
				this.getAcceptedRequestsCache.put(proposalByIdRequestDTO, result);
				if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
					System.out.println(BaseProposalLogic.class.getName()+" STORED RESULT IN CACHE");
				}
			}

			return result;
        }
		catch (final Exception e) {
			e.printStackTrace();
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("getAcceptedRequests", "ERROR", e.toString());
			}
			throw new ServiceException(e);
        }

	}

	/**
	 * Lists rejected users with a GET to "${kServerURL}/proposals/${proposalId}/rejected". It
	 * follows getAcceptedRequests apart from the path word, the cache field and the response DAO.
	 */
	public GetRejectedRequestsResponseDTO getRejectedRequests(RequestByProposalIdDTO proposalByIdRequestDTO, ResponseInfo responseInfo) throws ServiceException {

    	try {
            //get a new cookie store
    		CookieStore cookieStore = new BasicCookieStore();

            // Create local HTTP context
    		HttpContext localContext = new BasicHttpContext();
            localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

    		String getRejectedRequestsURL = "${kServerURL}/proposals/${proposalId}/rejected";
            getRejectedRequestsURL = preInjectURLParameters("Proposal", "getRejectedRequests", getRejectedRequestsURL, proposalByIdRequestDTO);

            if(proposalByIdRequestDTO.getProposalId()==null) {
            	getRejectedRequestsURL = getRejectedRequestsURL.replace("${proposalId}", "");
            } else if (getRejectedRequestsURL.contains("${proposalId}")){
            	getRejectedRequestsURL = getRejectedRequestsURL.replace("${proposalId}", URLEncoder.encode(String.valueOf(proposalByIdRequestDTO.getProposalId()),"UTF-8"));
            } else {
            	// Same query-string fallback as the other GET methods that take a proposal id.
            	getRejectedRequestsURL += (getRejectedRequestsURL.contains("?")?"&":"?")+"proposalId="+URLEncoder.encode(String.valueOf(proposalByIdRequestDTO.getProposalId()));
            }


            getRejectedRequestsURL = fixSystemProperties(getRejectedRequestsURL);
            getRejectedRequestsURL = getRejectedRequestsURL.replace("|", URLEncoder.encode("|","UTF-8"));

            getRejectedRequestsURL = postInjectURLParameters("Proposal", "getRejectedRequests", getRejectedRequestsURL, proposalByIdRequestDTO);

			if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
	            System.out.println(BaseProposalLogic.class.getName()+" SENT:"+getRejectedRequestsURL);
			}
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("getRejectedRequests", "REQUEST-URL", getRejectedRequestsURL);
			}

            DefaultHttpClient httpClient = HttpClientHelper.getInstance().getNewHttpClient();

            //Preprocessing
            httpClient = preprocessHttpClient("Proposal","getRejectedRequests", httpClient);

            HttpGet httpGet = new HttpGet(getRejectedRequestsURL);

            JSONObject json = RequestByProposalIdDAO.getInstance().serialize(proposalByIdRequestDTO);
            httpGet.addHeader("data", json.toString());

			if("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
	        	System.out.println(BaseProposalLogic.class.getName()+" SENT (application/json):"+json.toString());
			}
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("getRejectedRequests", "SENT", json.toString());
			}

            preExecute("Proposal","getRejectedRequests", httpClient, httpGet, cookieStore, localContext);

            HttpResponse httpResponse = null;

            long sentTime = System.currentTimeMillis();

			// Cache lookup and store work as in sendProposal, using this method's own cache field.
			if(this.getRejectedRequestsCache != null) {
				GetRejectedRequestsResponseDTO cachedResult = this.getRejectedRequestsCache.get(proposalByIdRequestDTO);
				if(cachedResult != null) {
					long endResponseTime = System.currentTimeMillis();
					if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
						System.out.println(BaseProposalLogic.class.getName()+" CACHE: FOUND HIT, RETURNING CACHED RESULT");
				        System.out.println(BaseProposalLogic.class.getName()+" FINISH-SENT:"+getRejectedRequestsURL+" TIME:" + (endResponseTime - sentTime));
					}
					return (GetRejectedRequestsResponseDTO) cacheHit("Proposal", "getRejectedRequests", proposalByIdRequestDTO, cachedResult);
				} else {
					if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
						System.out.println(BaseProposalLogic.class.getName()+" CACHE: NO HITS");
					}
				}
			}

            //Execute Request
            httpResponse = httpClient.execute(httpGet, localContext);
            //get arrived time.
            long arrivedTime = System.currentTimeMillis();
			if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
		        System.out.println(BaseProposalLogic.class.getName()+" FINISH-SENT:"+getRejectedRequestsURL+" TIME:" + (arrivedTime - sentTime));
			}

			if(responseInfo != null) {
				responseInfo.setStatusCode(httpResponse.getStatusLine().getStatusCode());
			}

            //Execute Operation
            postExecute("Proposal","getRejectedRequests", httpClient, httpGet, httpResponse, cookieStore);

            //get returned entity
			HttpEntity httpEntity = httpResponse.getEntity();
			String responseText = "";
			JSONObject bufferJSON = null;
			if(httpEntity != null) {
				responseText = EntityUtils.toString(httpEntity, "UTF-8");
				responseText = preprocessResponse("Proposal","getRejectedRequests",responseText);
			}

			if("".equals(responseText)) {
				bufferJSON = preProcessJSON("Proposal","getRejectedRequests", new JSONObject());
			} else {
				bufferJSON = preProcessJSON("Proposal", "getRejectedRequests", new JSONObject(responseText));
			}

			if("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
	            System.out.println(BaseProposalLogic.class.getName()+" RECEIVED:"+responseText);
			}
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("getRejectedRequests", "RECEIVE", bufferJSON.toString());
			}
            
			// GetRejectedRequestsResponseDAO parses the reply into the rejected-list DTO.
			GetRejectedRequestsResponseDTO result = GetRejectedRequestsResponseDAO.getInstance().create(bufferJSON);

			if(this.getRejectedRequestsCache != null) {
				this.getRejectedRequestsCache.put(proposalByIdRequestDTO, result);
				if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
					System.out.println(BaseProposalLogic.class.getName()+" STORED RESULT IN CACHE");
				}
			}

			return result;
        }
		catch (final Exception e) {
			e.printStackTrace();
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("getRejectedRequests", "ERROR", e.toString());
			}
			throw new ServiceException(e);
        }

	}

	/**
	 * Sends a DELETE to "${kServerURL}/proposals/${proposalId}/accepted", the collection
	 * getAcceptedRequests reads. It names no user, so which acceptance is removed is decided by
	 * the server, from the proposal id and whatever the hooks and cookies add.
	 */
	public DefaultResponseDTO removeFromProposal(RequestByProposalIdDTO proposalByIdRequestDTO, ResponseInfo responseInfo) throws ServiceException {

    	try {
            //get a new cookie store
    		CookieStore cookieStore = new BasicCookieStore();

            // Create local HTTP context
    		HttpContext localContext = new BasicHttpContext();
            localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

    		String removeFromProposalURL = "${kServerURL}/proposals/${proposalId}/accepted";
            removeFromProposalURL = preInjectURLParameters("Proposal", "removeFromProposal", removeFromProposalURL, proposalByIdRequestDTO);

            // No query-string fallback here. If the hook removed the placeholder, the id is not
            // sent at all, since this DELETE has no body or header carrying it.
            if(proposalByIdRequestDTO.getProposalId()==null) {
            	removeFromProposalURL = removeFromProposalURL.replace("${proposalId}", "");
            } else if (removeFromProposalURL.contains("${proposalId}")){
            	removeFromProposalURL = removeFromProposalURL.replace("${proposalId}", URLEncoder.encode(String.valueOf(proposalByIdRequestDTO.getProposalId()),"UTF-8"));
            }


            removeFromProposalURL = fixSystemProperties(removeFromProposalURL);
            removeFromProposalURL = removeFromProposalURL.replace("|", URLEncoder.encode("|","UTF-8"));

            removeFromProposalURL = postInjectURLParameters("Proposal", "removeFromProposal", removeFromProposalURL, proposalByIdRequestDTO);

			if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
	            System.out.println(BaseProposalLogic.class.getName()+" SENT:"+removeFromProposalURL);
			}
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("removeFromProposal", "REQUEST-URL", removeFromProposalURL);
			}

            DefaultHttpClient httpClient = HttpClientHelper.getInstance().getNewHttpClient();

            //Preprocessing
            httpClient = preprocessHttpClient("Proposal","removeFromProposal", httpClient);

            // As in the other DELETE methods, the request carries no entity and no data header.
            HttpDelete httpDelete = new HttpDelete(removeFromProposalURL);

            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            nvps.add(new BasicNameValuePair("proposalId",String.valueOf(proposalByIdRequestDTO.getProposalId())));

            RequestByProposalIdDAO.getInstance().serialize(proposalByIdRequestDTO);

            preExecute("Proposal","removeFromProposal", httpClient, httpDelete, cookieStore, localContext);

            HttpResponse httpResponse = null;

            long sentTime = System.currentTimeMillis();

			// Cache lookup and store work as in sendProposal, using this method's own cache field.
			if(this.removeFromProposalCache != null) {
				DefaultResponseDTO cachedResult = this.removeFromProposalCache.get(proposalByIdRequestDTO);
				if(cachedResult != null) {
					long endResponseTime = System.currentTimeMillis();
					if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
						System.out.println(BaseProposalLogic.class.getName()+" CACHE: FOUND HIT, RETURNING CACHED RESULT");
				        System.out.println(BaseProposalLogic.class.getName()+" FINISH-SENT:"+removeFromProposalURL+" TIME:" + (endResponseTime - sentTime));
					}
					return (DefaultResponseDTO) cacheHit("Proposal", "removeFromProposal", proposalByIdRequestDTO, cachedResult);
				} else {
					if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
						System.out.println(BaseProposalLogic.class.getName()+" CACHE: NO HITS");
					}
				}
			}

            //Execute Request
            httpResponse = httpClient.execute(httpDelete, localContext);
            //get arrived time.
            long arrivedTime = System.currentTimeMillis();
			if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
		        System.out.println(BaseProposalLogic.class.getName()+" FINISH-SENT:"+removeFromProposalURL+" TIME:" + (arrivedTime - sentTime));
			}

			if(responseInfo != null) {
				responseInfo.setStatusCode(httpResponse.getStatusLine().getStatusCode());
			}

            //Execute Operation
            postExecute("Proposal","removeFromProposal", httpClient, httpDelete, httpResponse, cookieStore);

            //get returned entity
			HttpEntity httpEntity = httpResponse.getEntity();
			String responseText = "";
			JSONObject bufferJSON = null;
			if(httpEntity != null) {
				responseText = EntityUtils.toString(httpEntity, "UTF-8");
				responseText = preprocessResponse("Proposal","removeFromProposal",responseText);
			}

			if("".equals(responseText)) {
				bufferJSON = preProcessJSON("Proposal","removeFromProposal", new JSONObject());
			} else {
				bufferJSON = preProcessJSON("Proposal", "removeFromProposal", new JSONObject(responseText));
			}

			if("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
	            System.out.println(BaseProposalLogic.class.getName()+" RECEIVED:"+responseText);
			}
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("removeFromProposal", "RECEIVE", bufferJSON.toString());
			}
            
			DefaultResponseDTO result = DefaultResponseDAO.getInstance().create(bufferJSON);

			if(this.removeFromProposalCache != null) {
				this.removeFromProposalCache.put(proposalByIdRequestDTO, result);
				if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
					System.out.println(BaseProposalLogic.class.getName()+" STORED RESULT IN CACHE");
				}
			}

			return result;
        }
		catch (final Exception e) {
			e.printStackTrace();
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("removeFromProposal", "ERROR", e.toString());
			}
			throw new ServiceException(e);
        }

	}

	/**
	 * Posts an action on a proposal to "${kServerURL}/proposals/${proposalId}/actions". The JSON
	 * body from UpdateProposalActionRequestDAO carries the action and text, and the reply is a
	 * DefaultResponseDTO.
	 */
	public DefaultResponseDTO updateProposalAction(UpdateProposalActionRequestDTO proposalActionRequestDTO, ResponseInfo responseInfo) throws ServiceException {

    	try {
            //get a new cookie store
    		CookieStore cookieStore = new BasicCookieStore();

            // Create local HTTP context
    		HttpContext localContext = new BasicHttpContext();
            localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

    		String updateProposalActionURL = "${kServerURL}/proposals/${proposalId}/actions";
            updateProposalActionURL = preInjectURLParameters("Proposal", "updateProposalAction", updateProposalActionURL, proposalActionRequestDTO);

            // Only proposalId is in the template. The action and text blocks below change the URL
            // only if the pre-inject hook adds their placeholders; otherwise those values travel
            // only in the body.
            if(proposalActionRequestDTO.getProposalId()==null) {
            	updateProposalActionURL = updateProposalActionURL.replace("${proposalId}", "");
            } else if (updateProposalActionURL.contains("${proposalId}")){
            	updateProposalActionURL = updateProposalActionURL.replace("${proposalId}", URLEncoder.encode(String.valueOf(proposalActionRequestDTO.getProposalId()),"UTF-8"));
            }

            // A null action removes its placeholder if present, so a URL such as
            // ".../actions/${proposalAction}" would end in "/actions/".
            if(proposalActionRequestDTO.getProposalAction()==null) {
            	updateProposalActionURL = updateProposalActionURL.replace("${proposalAction}", "");
            } else if (updateProposalActionURL.contains("${proposalAction}")){
            	updateProposalActionURL = updateProposalActionURL.replace("${proposalAction}", URLEncoder.encode(String.valueOf(proposalActionRequestDTO.getProposalAction()),"UTF-8"));
            }

            if(proposalActionRequestDTO.getText()==null) {
            	updateProposalActionURL = updateProposalActionURL.replace("${text}", "");
            } else if (updateProposalActionURL.contains("${text}")){
            	updateProposalActionURL = updateProposalActionURL.replace("${text}", URLEncoder.encode(String.valueOf(proposalActionRequestDTO.getText()),"UTF-8"));
            }


            updateProposalActionURL = fixSystemProperties(updateProposalActionURL);
            updateProposalActionURL = updateProposalActionURL.replace("|", URLEncoder.encode("|","UTF-8"));

            updateProposalActionURL = postInjectURLParameters("Proposal", "updateProposalAction", updateProposalActionURL, proposalActionRequestDTO);

			if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
	            System.out.println(BaseProposalLogic.class.getName()+" SENT:"+updateProposalActionURL);
			}
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("updateProposalAction", "REQUEST-URL", updateProposalActionURL);
			}

            DefaultHttpClient httpClient = HttpClientHelper.getInstance().getNewHttpClient();

            //Preprocessing
            httpClient = preprocessHttpClient("Proposal","updateProposalAction", httpClient);

            HttpPost httpPost = new HttpPost(updateProposalActionURL);

            JSONObject json = UpdateProposalActionRequestDAO.getInstance().serialize(proposalActionRequestDTO);
            StringEntity requestEntity = new StringEntity(json.toString(),"UTF-8");

			if("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
	        	System.out.println(BaseProposalLogic.class.getName()+" SENT (application/json):"+json.toString());
			}
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("updateProposalAction", "SEND", json.toString());
			}

            requestEntity.setContentType("application/json");
            httpPost.setEntity(requestEntity);

            preExecute("Proposal","updateProposalAction", httpClient, httpPost, cookieStore, localContext);

            HttpResponse httpResponse = null;

            long sentTime = System.currentTimeMillis();

			// The cache key is the whole action DTO, so the same proposal with a different action
			// or text is a different entry.
			if(this.updateProposalActionCache != null) {
				DefaultResponseDTO cachedResult = this.updateProposalActionCache.get(proposalActionRequestDTO);
				if(cachedResult != null) {
					long endResponseTime = System.currentTimeMillis();
					if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
						System.out.println(BaseProposalLogic.class.getName()+" CACHE: FOUND HIT, RETURNING CACHED RESULT");
				        System.out.println(BaseProposalLogic.class.getName()+" FINISH-SENT:"+updateProposalActionURL+" TIME:" + (endResponseTime - sentTime));
					}
					return (DefaultResponseDTO) cacheHit("Proposal", "updateProposalAction", proposalActionRequestDTO, cachedResult);
				} else {
					if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
						System.out.println(BaseProposalLogic.class.getName()+" CACHE: NO HITS");
					}
				}
			}

            //Execute Request
            httpResponse = httpClient.execute(httpPost, localContext);
            //get arrived time.
            long arrivedTime = System.currentTimeMillis();
			if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
		        System.out.println(BaseProposalLogic.class.getName()+" FINISH-SENT:"+updateProposalActionURL+" TIME:" + (arrivedTime - sentTime));
			}

			if(responseInfo != null) {
				responseInfo.setStatusCode(httpResponse.getStatusLine().getStatusCode());
			}

            //Execute Operation
            postExecute("Proposal","updateProposalAction", httpClient, httpPost, httpResponse, cookieStore);

            //get returned entity
			HttpEntity httpEntity = httpResponse.getEntity();
			String responseText = "";
			JSONObject bufferJSON = null;
			if(httpEntity != null) {
				responseText = EntityUtils.toString(httpEntity, "UTF-8");
				responseText = preprocessResponse("Proposal","updateProposalAction",responseText);
			}

			if("".equals(responseText)) {
				bufferJSON = preProcessJSON("Proposal","updateProposalAction", new JSONObject());
			} else {
				bufferJSON = preProcessJSON("Proposal", "updateProposalAction", new JSONObject(responseText));
			}

			if("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
	            System.out.println(BaseProposalLogic.class.getName()+" RECEIVED:"+responseText);
			}
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("updateProposalAction", "RECEIVE", bufferJSON.toString());
			}
            
			DefaultResponseDTO result = DefaultResponseDAO.getInstance().create(bufferJSON);

			if(this.updateProposalActionCache != null) {
				this.updateProposalActionCache.put(proposalActionRequestDTO, result);
				if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
					System.out.println(BaseProposalLogic.class.getName()+" STORED RESULT IN CACHE");
				}
			}

			return result;
        }
		catch (final Exception e) {
			e.printStackTrace();
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("updateProposalAction", "ERROR", e.toString());
			}
			throw new ServiceException(e);
        }

	}

	/**
	 * Invites users to a proposal with a POST to "${kServerURL}/proposals/${proposalId}/guests",
	 * the path deleteProposal sends a DELETE to. The DTO, including the users value, goes in the
	 * JSON body from InviteToProposalRequestDAO.
	 */
	public DefaultResponseDTO inviteToProposal(InviteToProposalRequestDTO proposalUserRequestDTO, ResponseInfo responseInfo) throws ServiceException {

    	try {
            //get a new cookie store
    		CookieStore cookieStore = new BasicCookieStore();

            // Create local HTTP context
    		HttpContext localContext = new BasicHttpContext();
            localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

    		String inviteToProposalURL = "${kServerURL}/proposals/${proposalId}/guests";
            inviteToProposalURL = preInjectURLParameters("Proposal", "inviteToProposal", inviteToProposalURL, proposalUserRequestDTO);

            // A null id leaves "/proposals//guests", as in deleteProposal.
            if(proposalUserRequestDTO.getProposalId()==null) {
            	inviteToProposalURL = inviteToProposalURL.replace("${proposalId}", "");
            } else if (inviteToProposalURL.contains("${proposalId}")){
            	inviteToProposalURL = inviteToProposalURL.replace("${proposalId}", URLEncoder.encode(String.valueOf(proposalUserRequestDTO.getProposalId()),"UTF-8"));
            }

            // The users placeholder is not in the template, so unless a hook adds it, the users
            // value reaches the server only through the JSON body. If the placeholder is present,
            // the value is first turned into text with toString and then encoded.
            if(proposalUserRequestDTO.getUsers()==null) {
            	inviteToProposalURL = inviteToProposalURL.replace("${users}", "");
            } else if (inviteToProposalURL.contains("${users}")){
            	inviteToProposalURL = inviteToProposalURL.replace("${users}", URLEncoder.encode(String.valueOf(proposalUserRequestDTO.getUsers()),"UTF-8"));
            }


            inviteToProposalURL = fixSystemProperties(inviteToProposalURL);
            inviteToProposalURL = inviteToProposalURL.replace("|", URLEncoder.encode("|","UTF-8"));

            inviteToProposalURL = postInjectURLParameters("Proposal", "inviteToProposal", inviteToProposalURL, proposalUserRequestDTO);

			if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
	            System.out.println(BaseProposalLogic.class.getName()+" SENT:"+inviteToProposalURL);
			}
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("inviteToProposal", "REQUEST-URL", inviteToProposalURL);
			}

            DefaultHttpClient httpClient = HttpClientHelper.getInstance().getNewHttpClient();

            //Preprocessing
            httpClient = preprocessHttpClient("Proposal","inviteToProposal", httpClient);

            HttpPost httpPost = new HttpPost(inviteToProposalURL);

            JSONObject json = InviteToProposalRequestDAO.getInstance().serialize(proposalUserRequestDTO);
            StringEntity requestEntity = new StringEntity(json.toString(),"UTF-8");

			if("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
	        	System.out.println(BaseProposalLogic.class.getName()+" SENT (application/json):"+json.toString());
			}
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("inviteToProposal", "SEND", json.toString());
			}

            requestEntity.setContentType("application/json");
            httpPost.setEntity(requestEntity);

            preExecute("Proposal","inviteToProposal", httpClient, httpPost, cookieStore, localContext);

            HttpResponse httpResponse = null;

            long sentTime = System.currentTimeMillis();

			// Cache lookup and store work as in sendProposal, keyed by the invite DTO.
			if(this.inviteToProposalCache != null) {
				DefaultResponseDTO cachedResult = this.inviteToProposalCache.get(proposalUserRequestDTO);
				if(cachedResult != null) {
					long endResponseTime = System.currentTimeMillis();
					if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
						System.out.println(BaseProposalLogic.class.getName()+" CACHE: FOUND HIT, RETURNING CACHED RESULT");
				        System.out.println(BaseProposalLogic.class.getName()+" FINISH-SENT:"+inviteToProposalURL+" TIME:" + (endResponseTime - sentTime));
					}
					return (DefaultResponseDTO) cacheHit("Proposal", "inviteToProposal", proposalUserRequestDTO, cachedResult);
				} else {
					if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
						System.out.println(BaseProposalLogic.class.getName()+" CACHE: NO HITS");
					}
				}
			}

            //Execute Request
            httpResponse = httpClient.execute(httpPost, localContext);
            //get arrived time.
            long arrivedTime = System.currentTimeMillis();
			if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
		        System.out.println(BaseProposalLogic.class.getName()+" FINISH-SENT:"+inviteToProposalURL+" TIME:" + (arrivedTime - sentTime));
			}

			if(responseInfo != null) {
				responseInfo.setStatusCode(httpResponse.getStatusLine().getStatusCode());
			}

            //Execute Operation
            postExecute("Proposal","inviteToProposal", httpClient, httpPost, httpResponse, cookieStore);

            //get returned entity
			HttpEntity httpEntity = httpResponse.getEntity();
			String responseText = "";
			JSONObject bufferJSON = null;
			if(httpEntity != null) {
				responseText = EntityUtils.toString(httpEntity, "UTF-8");
				responseText = preprocessResponse("Proposal","inviteToProposal",responseText);
			}

			if("".equals(responseText)) {
				bufferJSON = preProcessJSON("Proposal","inviteToProposal", new JSONObject());
			} else {
				bufferJSON = preProcessJSON("Proposal", "inviteToProposal", new JSONObject(responseText));
			}

			if("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
	            System.out.println(BaseProposalLogic.class.getName()+" RECEIVED:"+responseText);
			}
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("inviteToProposal", "RECEIVE", bufferJSON.toString());
			}
            
			DefaultResponseDTO result = DefaultResponseDAO.getInstance().create(bufferJSON);

			if(this.inviteToProposalCache != null) {
				this.inviteToProposalCache.put(proposalUserRequestDTO, result);
				if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
					System.out.println(BaseProposalLogic.class.getName()+" STORED RESULT IN CACHE");
				}
			}

			return result;
        }
		catch (final Exception e) {
			e.printStackTrace();
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("inviteToProposal", "ERROR", e.toString());
			}
			throw new ServiceException(e);
        }

	}

	/**
	 * Reads the caller's proposal activity with a GET to "${kServerURL}/proposals/activity" and
	 * parses the reply as a TimelineResponseDTO. There are no DTO placeholders, so the URL comes
	 * only from the hooks and system properties; the DefaultRequestDTO travels in the "data"
	 * header.
	 */
	public TimelineResponseDTO getMyProposals(DefaultRequestDTO defaultRequestDTO, ResponseInfo responseInfo) throws ServiceException {

    	try {
            //get a new cookie store
    		CookieStore cookieStore = new BasicCookieStore();

            // Create local HTTP context
    		HttpContext localContext = new BasicHttpContext();
            localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

    		String getMyProposalsURL = "${kServerURL}/proposals/activity";
            getMyProposalsURL = preInjectURLParameters("Proposal", "getMyProposals", getMyProposalsURL, defaultRequestDTO);

            // The only placeholder in the template is kServerURL, so this call simply puts the
            // server address in front of "/proposals/activity".
            getMyProposalsURL = fixSystemProperties(getMyProposalsURL);
            getMyProposalsURL = getMyProposalsURL.replace("|", URLEncoder.encode("|","UTF-8"));

            getMyProposalsURL = postInjectURLParameters("Proposal", "getMyProposals", getMyProposalsURL, defaultRequestDTO);

			if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
	            System.out.println(BaseProposalLogic.class.getName()+" SENT:"+getMyProposalsURL);
			}
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("getMyProposals", "REQUEST-URL", getMyProposalsURL);
			}

            DefaultHttpClient httpClient = HttpClientHelper.getInstance().getNewHttpClient();

            //Preprocessing
            httpClient = preprocessHttpClient("Proposal","getMyProposals", httpClient);

            HttpGet httpGet = new HttpGet(getMyProposalsURL);

            // DefaultRequestDAO serializes the generic request DTO for the header; any user
            // identity it holds reaches the server this way or through hook-added cookies.
            JSONObject json = DefaultRequestDAO.getInstance().serialize(defaultRequestDTO);
            httpGet.addHeader("data", json.toString());

			if("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
	        	System.out.println(BaseProposalLogic.class.getName()+" SENT (application/json):"+json.toString());
			}
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("getMyProposals", "SENT", json.toString());
			}

            preExecute("Proposal","getMyProposals", httpClient, httpGet, cookieStore, localContext);

            HttpResponse httpResponse = null;

            long sentTime = System.currentTimeMillis();

			// Keyed by the DefaultRequestDTO. With a cache that keeps entries, a repeated request
			// with an equal DTO gets the stored activity list back instead of a fresh one.
			if(this.getMyProposalsCache != null) {
				TimelineResponseDTO cachedResult = this.getMyProposalsCache.get(defaultRequestDTO);
				if(cachedResult != null) {
					long endResponseTime = System.currentTimeMillis();
					if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
						System.out.println(BaseProposalLogic.class.getName()+" CACHE: FOUND HIT, RETURNING CACHED RESULT");
				        System.out.println(BaseProposalLogic.class.getName()+" FINISH-SENT:"+getMyProposalsURL+" TIME:" + (endResponseTime - sentTime));
					}
					return (TimelineResponseDTO) cacheHit("Proposal", "getMyProposals", defaultRequestDTO, cachedResult);
				} else {
					if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
						System.out.println(BaseProposalLogic.class.getName()+" CACHE: NO HITS");
					}
				}
			}

            //Execute Request
            httpResponse = httpClient.execute(httpGet, localContext);
            //get arrived time.
            long arrivedTime = System.currentTimeMillis();
			if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
		        System.out.println(BaseProposalLogic.class.getName()+" FINISH-SENT:"+getMyProposalsURL+" TIME:" + (arrivedTime - sentTime));
			}

			if(responseInfo != null) {
				responseInfo.setStatusCode(httpResponse.getStatusLine().getStatusCode());
			}

            //Execute Operation
            postExecute("Proposal","getMyProposals", httpClient, httpGet, httpResponse, cookieStore);

            //get returned entity
			HttpEntity httpEntity = httpResponse.getEntity();
			String responseText = "";
			JSONObject bufferJSON = null;
			if(httpEntity != null) {
				responseText = EntityUtils.toString(httpEntity, "UTF-8");
				responseText = preprocessResponse("Proposal","getMyProposals",responseText);
			}

			if("".equals(responseText)) {
				bufferJSON = preProcessJSON("Proposal","getMyProposals", new JSONObject());
			} else {
				bufferJSON = preProcessJSON("Proposal", "getMyProposals", new JSONObject(responseText));
			}

			if("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
	            System.out.println(BaseProposalLogic.class.getName()+" RECEIVED:"+responseText);
			}
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("getMyProposals", "RECEIVE", bufferJSON.toString());
			}
            
			// TimelineResponseDAO builds the list result, unlike getProposal, which builds a
			// single TimelineDTO.
			TimelineResponseDTO result = TimelineResponseDAO.getInstance().create(bufferJSON);

			if(this.getMyProposalsCache != null) {
				this.getMyProposalsCache.put(defaultRequestDTO, result);
				if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
					System.out.println(BaseProposalLogic.class.getName()+" STORED RESULT IN CACHE");
				}
			}

			return result;
        }
		catch (final Exception e) {
			e.printStackTrace();
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("getMyProposals", "ERROR", e.toString());
			}
			throw new ServiceException(e);
        }

	}

	/**
	 * Fetches a proposal's comments with a GET to
	 * "${kServerURL}/proposals/${proposalId}/comments". It is the only method that can add two
	 * values to the query string: the id, and privacy when no ${privacy} placeholder exists. The
	 * DTO is also sent in a "data" header, and the reply becomes a GetProposalCommentsResponseDTO.
	 */
	public GetProposalCommentsResponseDTO getProposalComments(GetProposalCommentsRequestDTO getProposalCommentsRequestDTO, ResponseInfo responseInfo) throws ServiceException {

    	try {
            //get a new cookie store
    		CookieStore cookieStore = new BasicCookieStore();

            // Create local HTTP context
    		HttpContext localContext = new BasicHttpContext();
            localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

    		String getProposalCommentsURL = "${kServerURL}/proposals/${proposalId}/comments";
            getProposalCommentsURL = preInjectURLParameters("Proposal", "getProposalComments", getProposalCommentsURL, getProposalCommentsRequestDTO);

            if(getProposalCommentsRequestDTO.getProposalId()==null) {
            	getProposalCommentsURL = getProposalCommentsURL.replace("${proposalId}", "");
            } else if (getProposalCommentsURL.contains("${proposalId}")){
            	getProposalCommentsURL = getProposalCommentsURL.replace("${proposalId}", URLEncoder.encode(String.valueOf(getProposalCommentsRequestDTO.getProposalId()),"UTF-8"));
            } else {
            	// Appends the id as a query parameter only when the hook removed the placeholder
            	// and the id is set.
            	getProposalCommentsURL += (getProposalCommentsURL.contains("?")?"&":"?")+"proposalId="+URLEncoder.encode(String.valueOf(getProposalCommentsRequestDTO.getProposalId()));
            }


            // The template has no ${privacy}, so a set privacy value normally takes the else
            // branch and goes into the query string. Example: id 7 and privacy p give
            // ".../proposals/7/comments?privacy=p". If the id was also appended, privacy follows
            // with "&".
            if(getProposalCommentsRequestDTO.getPrivacy()==null) {
            	getProposalCommentsURL = getProposalCommentsURL.replace("${privacy}", "");
            } else if (getProposalCommentsURL.contains("${privacy}")){
            	getProposalCommentsURL = getProposalCommentsURL.replace("${privacy}", URLEncoder.encode(String.valueOf(getProposalCommentsRequestDTO.getPrivacy()),"UTF-8"));
            } else {
            	// Checks for "?" again so the separator is right after the id may have been
            	// appended: "?proposalId=7" followed by "&privacy=p".
            	getProposalCommentsURL += (getProposalCommentsURL.contains("?")?"&":"?")+"privacy="+URLEncoder.encode(String.valueOf(getProposalCommentsRequestDTO.getPrivacy()));
            }


            getProposalCommentsURL = fixSystemProperties(getProposalCommentsURL);
            getProposalCommentsURL = getProposalCommentsURL.replace("|", URLEncoder.encode("|","UTF-8"));

            getProposalCommentsURL = postInjectURLParameters("Proposal", "getProposalComments", getProposalCommentsURL, getProposalCommentsRequestDTO);

			if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
	            System.out.println(BaseProposalLogic.class.getName()+" SENT:"+getProposalCommentsURL);
			}
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("getProposalComments", "REQUEST-URL", getProposalCommentsURL);
			}

            DefaultHttpClient httpClient = HttpClientHelper.getInstance().getNewHttpClient();

            //Preprocessing
            httpClient = preprocessHttpClient("Proposal","getProposalComments", httpClient);

            HttpGet httpGet = new HttpGet(getProposalCommentsURL);

            JSONObject json = GetProposalCommentsRequestDAO.getInstance().serialize(getProposalCommentsRequestDTO);
            httpGet.addHeader("data", json.toString());

			if("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
	        	System.out.println(BaseProposalLogic.class.getName()+" SENT (application/json):"+json.toString());
			}
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("getProposalComments", "SENT", json.toString());
			}

            preExecute("Proposal","getProposalComments", httpClient, httpGet, cookieStore, localContext);

            HttpResponse httpResponse = null;

            long sentTime = System.currentTimeMillis();

			// Cache lookup and store work as in sendProposal, keyed by the comments request DTO,
			// including its privacy value.
			if(this.getProposalCommentsCache != null) {
				GetProposalCommentsResponseDTO cachedResult = this.getProposalCommentsCache.get(getProposalCommentsRequestDTO);
				if(cachedResult != null) {
					long endResponseTime = System.currentTimeMillis();
					if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
						System.out.println(BaseProposalLogic.class.getName()+" CACHE: FOUND HIT, RETURNING CACHED RESULT");
				        System.out.println(BaseProposalLogic.class.getName()+" FINISH-SENT:"+getProposalCommentsURL+" TIME:" + (endResponseTime - sentTime));
					}
					return (GetProposalCommentsResponseDTO) cacheHit("Proposal", "getProposalComments", getProposalCommentsRequestDTO, cachedResult);
				} else {
					if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
						System.out.println(BaseProposalLogic.class.getName()+" CACHE: NO HITS");
					}
				}
			}

            //Execute Request
            httpResponse = httpClient.execute(httpGet, localContext);
            //get arrived time.
            long arrivedTime = System.currentTimeMillis();
			if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
		        System.out.println(BaseProposalLogic.class.getName()+" FINISH-SENT:"+getProposalCommentsURL+" TIME:" + (arrivedTime - sentTime));
			}

			if(responseInfo != null) {
				responseInfo.setStatusCode(httpResponse.getStatusLine().getStatusCode());
			}

            //Execute Operation
            postExecute("Proposal","getProposalComments", httpClient, httpGet, httpResponse, cookieStore);

            //get returned entity
			HttpEntity httpEntity = httpResponse.getEntity();
			String responseText = "";
			JSONObject bufferJSON = null;
			if(httpEntity != null) {
				responseText = EntityUtils.toString(httpEntity, "UTF-8");
				responseText = preprocessResponse("Proposal","getProposalComments",responseText);
			}

			if("".equals(responseText)) {
				bufferJSON = preProcessJSON("Proposal","getProposalComments", new JSONObject());
			} else {
				bufferJSON = preProcessJSON("Proposal", "getProposalComments", new JSONObject(responseText));
			}

			if("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
	            System.out.println(BaseProposalLogic.class.getName()+" RECEIVED:"+responseText);
			}
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("getProposalComments", "RECEIVE", bufferJSON.toString());
			}
            
			// GetProposalCommentsResponseDAO parses the reply; an empty body yields a response
			// built from "{}".
			GetProposalCommentsResponseDTO result = GetProposalCommentsResponseDAO.getInstance().create(bufferJSON);

			if(this.getProposalCommentsCache != null) {
				this.getProposalCommentsCache.put(getProposalCommentsRequestDTO, result);
				if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
					System.out.println(BaseProposalLogic.class.getName()+" STORED RESULT IN CACHE");
				}
			}

			return result;
        }
		catch (final Exception e) {
			e.printStackTrace();
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("getProposalComments", "ERROR", e.toString());
			}
			throw new ServiceException(e);
        }

	}

	/**
	 * Posts a comment to "${kServerURL}/proposals/${proposalId}/comments", the same path
	 * getProposalComments reads. The text and privacy go in the JSON body from
	 * SendProposalCommentRequestDAO, and the reply is a DefaultResponseDTO.
	 */
	public DefaultResponseDTO sendProposalComment(SendProposalCommentRequestDTO proposalCommentRequestDTO, ResponseInfo responseInfo) throws ServiceException {

    	try {
            //get a new cookie store
    		CookieStore cookieStore = new BasicCookieStore();

            // Create local HTTP context
    		HttpContext localContext = new BasicHttpContext();
            localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

    		String sendProposalCommentURL = "${kServerURL}/proposals/${proposalId}/comments";
            sendProposalCommentURL = preInjectURLParameters("Proposal", "sendProposalComment", sendProposalCommentURL, proposalCommentRequestDTO);

            if(proposalCommentRequestDTO.getProposalId()==null) {
            	sendProposalCommentURL = sendProposalCommentURL.replace("${proposalId}", "");
            } else if (sendProposalCommentURL.contains("${proposalId}")){
            	sendProposalCommentURL = sendProposalCommentURL.replace("${proposalId}", URLEncoder.encode(String.valueOf(proposalCommentRequestDTO.getProposalId()),"UTF-8"));
            }

            // Text and privacy have no placeholders in the template. Unlike getProposalComments
            // there is no query fallback, so without hook-added placeholders they travel only in
            // the body.
            if(proposalCommentRequestDTO.getText()==null) {
            	sendProposalCommentURL = sendProposalCommentURL.replace("${text}", "");
            } else if (sendProposalCommentURL.contains("${text}")){
            	sendProposalCommentURL = sendProposalCommentURL.replace("${text}", URLEncoder.encode(String.valueOf(proposalCommentRequestDTO.getText()),"UTF-8"));
            }

            if(proposalCommentRequestDTO.getPrivacy()==null) {
            	sendProposalCommentURL = sendProposalCommentURL.replace("${privacy}", "");
            } else if (sendProposalCommentURL.contains("${privacy}")){
            	sendProposalCommentURL = sendProposalCommentURL.replace("${privacy}", URLEncoder.encode(String.valueOf(proposalCommentRequestDTO.getPrivacy()),"UTF-8"));
            }


            sendProposalCommentURL = fixSystemProperties(sendProposalCommentURL);
            sendProposalCommentURL = sendProposalCommentURL.replace("|", URLEncoder.encode("|","UTF-8"));

            sendProposalCommentURL = postInjectURLParameters("Proposal", "sendProposalComment", sendProposalCommentURL, proposalCommentRequestDTO);

			if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
	            System.out.println(BaseProposalLogic.class.getName()+" SENT:"+sendProposalCommentURL);
			}
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("sendProposalComment", "REQUEST-URL", sendProposalCommentURL);
			}

            DefaultHttpClient httpClient = HttpClientHelper.getInstance().getNewHttpClient();

            //Preprocessing
            httpClient = preprocessHttpClient("Proposal","sendProposalComment", httpClient);

            HttpPost httpPost = new HttpPost(sendProposalCommentURL);

            JSONObject json = SendProposalCommentRequestDAO.getInstance().serialize(proposalCommentRequestDTO);
            StringEntity requestEntity = new StringEntity(json.toString(),"UTF-8");

			if("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
	        	System.out.println(BaseProposalLogic.class.getName()+" SENT (application/json):"+json.toString());
			}
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("sendProposalComment", "SEND", json.toString());
			}

            requestEntity.setContentType("application/json");
            httpPost.setEntity(requestEntity);

            preExecute("Proposal","sendProposalComment", httpClient, httpPost, cookieStore, localContext);

            HttpResponse httpResponse = null;

            long sentTime = System.currentTimeMillis();

			// Cache lookup and store work as in sendProposal, keyed by the comment DTO.
			if(this.sendProposalCommentCache != null) {
				DefaultResponseDTO cachedResult = this.sendProposalCommentCache.get(proposalCommentRequestDTO);
				if(cachedResult != null) {
					long endResponseTime = System.currentTimeMillis();
					if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
						System.out.println(BaseProposalLogic.class.getName()+" CACHE: FOUND HIT, RETURNING CACHED RESULT");
				        System.out.println(BaseProposalLogic.class.getName()+" FINISH-SENT:"+sendProposalCommentURL+" TIME:" + (endResponseTime - sentTime));
					}
					return (DefaultResponseDTO) cacheHit("Proposal", "sendProposalComment", proposalCommentRequestDTO, cachedResult);
				} else {
					if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
						System.out.println(BaseProposalLogic.class.getName()+" CACHE: NO HITS");
					}
				}
			}

            //Execute Request
            httpResponse = httpClient.execute(httpPost, localContext);
            //get arrived time.
            long arrivedTime = System.currentTimeMillis();
			if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
		        System.out.println(BaseProposalLogic.class.getName()+" FINISH-SENT:"+sendProposalCommentURL+" TIME:" + (arrivedTime - sentTime));
			}

			if(responseInfo != null) {
				responseInfo.setStatusCode(httpResponse.getStatusLine().getStatusCode());
			}

            //Execute Operation
            postExecute("Proposal","sendProposalComment", httpClient, httpPost, httpResponse, cookieStore);

            //get returned entity
			HttpEntity httpEntity = httpResponse.getEntity();
			String responseText = "";
			JSONObject bufferJSON = null;
			if(httpEntity != null) {
				responseText = EntityUtils.toString(httpEntity, "UTF-8");
				responseText = preprocessResponse("Proposal","sendProposalComment",responseText);
			}

			if("".equals(responseText)) {
				bufferJSON = preProcessJSON("Proposal","sendProposalComment", new JSONObject());
			} else {
				bufferJSON = preProcessJSON("Proposal", "sendProposalComment", new JSONObject(responseText));
			}

			if("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
	            System.out.println(BaseProposalLogic.class.getName()+" RECEIVED:"+responseText);
			}
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("sendProposalComment", "RECEIVE", bufferJSON.toString());
			}
            
			DefaultResponseDTO result = DefaultResponseDAO.getInstance().create(bufferJSON);

			if(this.sendProposalCommentCache != null) {
				this.sendProposalCommentCache.put(proposalCommentRequestDTO, result);
				if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
					System.out.println(BaseProposalLogic.class.getName()+" STORED RESULT IN CACHE");
				}
			}

			return result;
        }
		catch (final Exception e) {
			e.printStackTrace();
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("sendProposalComment", "ERROR", e.toString());
			}
			throw new ServiceException(e);
        }

	}

	/**
	 * Deletes one comment with a DELETE to
	 * "${kServerURL}/proposals/${proposalId}/comments/${commentId}". Both ids travel only in the
	 * path, since the request has no body or data header.
	 */
	public DefaultResponseDTO deleteProposalComment(DeleteProposalCommentRequestDTO deleteProposalCommentRequestDTO, ResponseInfo responseInfo) throws ServiceException {

    	try {
            //get a new cookie store
    		CookieStore cookieStore = new BasicCookieStore();

            // Create local HTTP context
    		HttpContext localContext = new BasicHttpContext();
            localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

    		String deleteProposalCommentURL = "${kServerURL}/proposals/${proposalId}/comments/${commentId}";
            deleteProposalCommentURL = preInjectURLParameters("Proposal", "deleteProposalComment", deleteProposalCommentURL, deleteProposalCommentRequestDTO);

            if(deleteProposalCommentRequestDTO.getProposalId()==null) {
            	deleteProposalCommentURL = deleteProposalCommentURL.replace("${proposalId}", "");
            } else if (deleteProposalCommentURL.contains("${proposalId}")){
            	deleteProposalCommentURL = deleteProposalCommentURL.replace("${proposalId}", URLEncoder.encode(String.valueOf(deleteProposalCommentRequestDTO.getProposalId()),"UTF-8"));
            }

            // A null comment id leaves ".../comments/", so the DELETE targets the collection path
            // rather than a single comment.
            if(deleteProposalCommentRequestDTO.getCommentId()==null) {
            	deleteProposalCommentURL = deleteProposalCommentURL.replace("${commentId}", "");
            } else if (deleteProposalCommentURL.contains("${commentId}")){
            	deleteProposalCommentURL = deleteProposalCommentURL.replace("${commentId}", URLEncoder.encode(String.valueOf(deleteProposalCommentRequestDTO.getCommentId()),"UTF-8"));
            }


            deleteProposalCommentURL = fixSystemProperties(deleteProposalCommentURL);
            deleteProposalCommentURL = deleteProposalCommentURL.replace("|", URLEncoder.encode("|","UTF-8"));

            deleteProposalCommentURL = postInjectURLParameters("Proposal", "deleteProposalComment", deleteProposalCommentURL, deleteProposalCommentRequestDTO);

			if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
	            System.out.println(BaseProposalLogic.class.getName()+" SENT:"+deleteProposalCommentURL);
			}
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("deleteProposalComment", "REQUEST-URL", deleteProposalCommentURL);
			}

            DefaultHttpClient httpClient = HttpClientHelper.getInstance().getNewHttpClient();

            //Preprocessing
            httpClient = preprocessHttpClient("Proposal","deleteProposalComment", httpClient);

            // As in the other DELETE methods, no entity is attached; the two path ids are all the
            // request carries apart from hook-added headers and cookies.
            HttpDelete httpDelete = new HttpDelete(deleteProposalCommentURL);

            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            nvps.add(new BasicNameValuePair("commentId",String.valueOf(deleteProposalCommentRequestDTO.getCommentId())));

            DeleteProposalCommentRequestDAO.getInstance().serialize(deleteProposalCommentRequestDTO);

            preExecute("Proposal","deleteProposalComment", httpClient, httpDelete, cookieStore, localContext);

            HttpResponse httpResponse = null;

            long sentTime = System.currentTimeMillis();

			// Cache lookup and store work as in sendProposal, keyed by the delete-comment DTO.
			if(this.deleteProposalCommentCache != null) {
				DefaultResponseDTO cachedResult = this.deleteProposalCommentCache.get(deleteProposalCommentRequestDTO);
				if(cachedResult != null) {
					long endResponseTime = System.currentTimeMillis();
					if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
						System.out.println(BaseProposalLogic.class.getName()+" CACHE: FOUND HIT, RETURNING CACHED RESULT");
				        System.out.println(BaseProposalLogic.class.getName()+" FINISH-SENT:"+deleteProposalCommentURL+" TIME:" + (endResponseTime - sentTime));
					}
					return (DefaultResponseDTO) cacheHit("Proposal", "deleteProposalComment", deleteProposalCommentRequestDTO, cachedResult);
				} else {
					if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
						System.out.println(BaseProposalLogic.class.getName()+" CACHE: NO HITS");
					}
				}
			}

            //Execute Request
            httpResponse = httpClient.execute(httpDelete, localContext);
            //get arrived time.
            long arrivedTime = System.currentTimeMillis();
			if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
		        System.out.println(BaseProposalLogic.class.getName()+" FINISH-SENT:"+deleteProposalCommentURL+" TIME:" + (arrivedTime - sentTime));
			}

			if(responseInfo != null) {
				responseInfo.setStatusCode(httpResponse.getStatusLine().getStatusCode());
			}

            //Execute Operation
            postExecute("Proposal","deleteProposalComment", httpClient, httpDelete, httpResponse, cookieStore);

            //get returned entity
			HttpEntity httpEntity = httpResponse.getEntity();
			String responseText = "";
			JSONObject bufferJSON = null;
			if(httpEntity != null) {
				responseText = EntityUtils.toString(httpEntity, "UTF-8");
				responseText = preprocessResponse("Proposal","deleteProposalComment",responseText);
			}

			if("".equals(responseText)) {
				bufferJSON = preProcessJSON("Proposal","deleteProposalComment", new JSONObject());
			} else {
				bufferJSON = preProcessJSON("Proposal", "deleteProposalComment", new JSONObject(responseText));
			}

			if("true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
	            System.out.println(BaseProposalLogic.class.getName()+" RECEIVED:"+responseText);
			}
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("deleteProposalComment", "RECEIVE", bufferJSON.toString());
			}
            
			DefaultResponseDTO result = DefaultResponseDAO.getInstance().create(bufferJSON);

			if(this.deleteProposalCommentCache != null) {
				this.deleteProposalCommentCache.put(deleteProposalCommentRequestDTO, result);
				if(System.getProperty("DEBUG") == null || "true".equalsIgnoreCase(System.getProperty("DEBUG"))) {
					System.out.println(BaseProposalLogic.class.getName()+" STORED RESULT IN CACHE");
				}
			}

			return result;
        }
		catch (final Exception e) {
			e.printStackTrace();
			if("true".equalsIgnoreCase(System.getProperty("LOG"))){
				log("deleteProposalComment", "ERROR", e.toString());
			}
			throw new ServiceException(e);
        }

	}

	private String fixSystemProperties(String result) {
		while(result.contains("${")) {
			int openPropertie=result.indexOf("${")+2;
			// The search for "}" starts after the opening "${", so a "}" earlier in the URL is not
			// mistaken for this placeholder's end.
			int closePropertie=result.indexOf("}",openPropertie);
			String key=result.substring(openPropertie, closePropertie);
			String value=System.getProperty(key,"");
			// String.replace swaps every occurrence of the same "${key}" in one pass, so a key
			// repeated in the URL is looked up only once.
			result=result.replace("${"+key+"}", value);
		}
		return result;
	}

	/**
	 * Replaces the cache that sendProposal consults. The new cache takes effect on the next call,
	 * and passing null turns off both lookup and store for that method. The other setters below
	 * work the same way for their own methods.
	 */
	public void setSendProposalCache(CacheInterface<SendProposalRequestDTO, TimelineDTO> cache) {
		this.sendProposalCache = cache;
	}

	/**
	 * Returns the live cache object rather than a copy, so a caller can inspect or clear it
	 * directly.
	 */
	public CacheInterface<SendProposalRequestDTO, TimelineDTO> getSendProposalCache() {
		return this.sendProposalCache;
	}

	public void setGetProposalCache(CacheInterface<RequestByProposalIdDTO, TimelineDTO> cache) {
		this.getProposalCache = cache;
	}

	public CacheInterface<RequestByProposalIdDTO, TimelineDTO> getGetProposalCache() {
		return this.getProposalCache;
	}

	public void setUpdateExistingProposalCache(CacheInterface<UpdateExistingProposalRequestDTO, DefaultResponseDTO> cache) {
		this.updateExistingProposalCache = cache;
	}

	public CacheInterface<UpdateExistingProposalRequestDTO, DefaultResponseDTO> getUpdateExistingProposalCache() {
		return this.updateExistingProposalCache;
	}

	public void setSignUpProposalCache(CacheInterface<SignUpProposalRequestDTO, DefaultResponseDTO> cache) {
		this.signUpProposalCache = cache;
	}

	public CacheInterface<SignUpProposalRequestDTO, DefaultResponseDTO> getSignUpProposalCache() {
		return this.signUpProposalCache;
	}

	/**
	 * Each setter touches one field, so caching can be enabled for some methods and left disabled
	 * for others on the same instance.
	 */
	public void setDeleteProposalCache(CacheInterface<RequestByProposalIdDTO, DefaultResponseDTO> cache) {
		this.deleteProposalCache = cache;
	}

	public CacheInterface<RequestByProposalIdDTO, DefaultResponseDTO> getDeleteProposalCache() {
		return this.deleteProposalCache;
	}

	public void setSendAcceptUserCache(CacheInterface<RequestByUserIdProposalIdDTO, DefaultResponseDTO> cache) {
		this.sendAcceptUserCache = cache;
	}

	public CacheInterface<RequestByUserIdProposalIdDTO, DefaultResponseDTO> getSendAcceptUserCache() {
		return this.sendAcceptUserCache;
	}

	public void setSendRejectUserCache(CacheInterface<RequestByUserIdProposalIdDTO, DefaultResponseDTO> cache) {
		this.sendRejectUserCache = cache;
	}

	public CacheInterface<RequestByUserIdProposalIdDTO, DefaultResponseDTO> getSendRejectUserCache() {
		return this.sendRejectUserCache;
	}

	public void setSendRemoveAcceptedCache(CacheInterface<RequestByUserIdProposalIdDTO, DefaultResponseDTO> cache) {
		this.sendRemoveAcceptedCache = cache;
	}

	public CacheInterface<RequestByUserIdProposalIdDTO, DefaultResponseDTO> getSendRemoveAcceptedCache() {
		return this.sendRemoveAcceptedCache;
	}

	public void setGetPendingRequestsCache(CacheInterface<RequestByProposalIdDTO, GetPendingRequestsResponseDTO> cache) {
		this.getPendingRequestsCache = cache;
	}

	public CacheInterface<RequestByProposalIdDTO, GetPendingRequestsResponseDTO> getGetPendingRequestsCache() {
		return this.getPendingRequestsCache;
	}

	public void setGetAcceptedRequestsCache(CacheInterface<RequestByProposalIdDTO, GetAcceptedRequestsResponseDTO> cache) {
		this.getAcceptedRequestsCache = cache;
	}

	public CacheInterface<RequestByProposalIdDTO, GetAcceptedRequestsResponseDTO> getGetAcceptedRequestsCache() {
		return this.getAcceptedRequestsCache;
	}

	public void setGetRejectedRequestsCache(CacheInterface<RequestByProposalIdDTO, GetRejectedRequestsResponseDTO> cache) {
		this.getRejectedRequestsCache = cache;
	}

	public CacheInterface<RequestByProposalIdDTO, GetRejectedRequestsResponseDTO> getGetRejectedRequestsCache() {
		return this.getRejectedRequestsCache;
	}

	public void setRemoveFromProposalCache(CacheInterface<RequestByProposalIdDTO, DefaultResponseDTO> cache) {
		this.removeFromProposalCache = cache;
	}

	public CacheInterface<RequestByProposalIdDTO, DefaultResponseDTO> getRemoveFromProposalCache() {
		return this.removeFromProposalCache;
	}

	public void setUpdateProposalActionCache(CacheInterface<UpdateProposalActionRequestDTO, DefaultResponseDTO> cache) {
		this.updateProposalActionCache = cache;
	}

	public CacheInterface<UpdateProposalActionRequestDTO, DefaultResponseDTO> getUpdateProposalActionCache() {
		return this.updateProposalActionCache;
	}

	public void setInviteToProposalCache(CacheInterface<InviteToProposalRequestDTO, DefaultResponseDTO> cache) {
		this.inviteToProposalCache = cache;
	}

	public CacheInterface<InviteToProposalRequestDTO, DefaultResponseDTO> getInviteToProposalCache() {
		return this.inviteToProposalCache;
	}

	/**
	 * A cache set here is keyed by DefaultRequestDTO and is consulted only by getMyProposals.
	 */
	public void setGetMyProposalsCache(CacheInterface<DefaultRequestDTO, TimelineResponseDTO> cache) {
		this.getMyProposalsCache = cache;
	}

	public CacheInterface<DefaultRequestDTO, TimelineResponseDTO> getGetMyProposalsCache() {
		return this.getMyProposalsCache;
	}

	public void setGetProposalCommentsCache(CacheInterface<GetProposalCommentsRequestDTO, GetProposalCommentsResponseDTO> cache) {
		this.getProposalCommentsCache = cache;
	}

	public CacheInterface<GetProposalCommentsRequestDTO, GetProposalCommentsResponseDTO> getGetProposalCommentsCache() {
		return this.getProposalCommentsCache;
	}

	public void setSendProposalCommentCache(CacheInterface<SendProposalCommentRequestDTO, DefaultResponseDTO> cache) {
		this.sendProposalCommentCache = cache;
	}

	public CacheInterface<SendProposalCommentRequestDTO, DefaultResponseDTO> getSendProposalCommentCache() {
		return this.sendProposalCommentCache;
	}

	public void setDeleteProposalCommentCache(CacheInterface<DeleteProposalCommentRequestDTO, DefaultResponseDTO> cache) {
		this.deleteProposalCommentCache = cache;
	}

	public CacheInterface<DeleteProposalCommentRequestDTO, DefaultResponseDTO> getDeleteProposalCommentCache() {
		return this.deleteProposalCommentCache;
	}


	/**
	 * Appends two lines to "log.txt" inside the folder named by the LOG.folder system property.
	 * The first is a "yyyy-MM-dd HH:mm:ss" timestamp followed by the method name and action; the
	 * second is the message. Example: "2024-05-01 10:00:00 getProposal RECEIVE" over the JSON
	 * text. If LOG.folder is unset or is not an existing directory, nothing is written.
	 */
	private void log(String methodName, String action, String message){
		String folderRoot = System.getProperty("LOG.folder");
		// The File is built only when the property is set, and the && in the next check stops
		// evaluation early, so folderRootFile is never dereferenced while null.
		File folderRootFile = folderRoot == null ? null : new File(folderRoot);
		if(folderRoot != null && folderRootFile.exists() && folderRootFile.isDirectory()){
			BufferedWriter bw = null;
			try {
				// The true flag opens the file in append mode, so entries from every call and
				// every instance build up in one file rather than overwriting it.
				bw = new BufferedWriter(new FileWriter(folderRoot+"/log.txt",true));
				// A new formatter is made on each call, so no SimpleDateFormat instance is shared
				// between threads.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String writeString = sdf.format(new Date()) + " " + methodName + " " + action;
				bw.write(writeString);
				bw.newLine();
				bw.write(message);
				bw.newLine();
				// Flushing before close puts each entry on disk as soon as it is written.
				bw.flush();
			} catch(IOException e) {
				// A write failure is printed but not rethrown, so a logging problem never fails
				// the request that triggered it.
				e.printStackTrace();
			} finally {
				// bw stays null if opening the file failed, and this check keeps close from being
				// called on it in that case.
				if(bw != null) {
					try {
						bw.close();
					} catch(IOException e) {
						//Do Nothing
					}
				}
			}
		}
	}
}
