/*
 * Sends HTTP GET or POST requests through one shared client and returns the reply as a Data
 * object, holding either a JSON summary (body, status code, headers) or raw bytes. connect builds
 * a query string or form body from the parameter map and adds Accept and stored Cookie headers. It
 * then runs the request on a GetThread or PostThread and joins it, so the call blocks until the
 * request is done. The worker threads pass Set-Cookie values to storeCookie, which keeps them in
 * ApplicationService's cookie map and a private preferences file, so later requests send them
 * back. An SSL handshake or peer-verification failure on the worker becomes a CustomSSLException
 * in the caller.
 */
package com.ixvilio.app.android.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ixvilio.app.android.Classes.Data;
import com.ixvilio.app.android.connection.HttpClient;
import com.ixvilio.app.android.utils.JsonHelper;
import com.ixvilio.app.android.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Map.Entry;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.cookie.Cookie;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpConnectService {
	
	/**
	 * Shared by every request, and each connect call replaces its parameters, so the timeouts and
	 * user agent always come from the most recent call.
	 */
	private final HttpClient client;
	private static final String HTML = "html";
	private static final String JSON = "json";
	private static final String IMAGE = "image";
	private static final String ERROR = "error";
	private static final String SUCCESS = "success";
	private static final String GET = "GET";
	private static final String POST = "POST";
	private static final String USER_AGENT_DEFAULT = "APPLI#NO_USER_AGENT";
	/**
	 * Timeouts in milliseconds, used for both connecting and socket reads. Only the
	 * single-argument connect uses ZIP_TIMEOUT (60 s); the other overloads use TIMEOUT (30 s).
	 */
	private static final int TIMEOUT = 30000;
	private static final int ZIP_TIMEOUT= 60000;
	
	/**
	 * Created lazily by the first getInstance call and reused afterwards.
	 */
	private static HttpConnectService instance;
	
	public static HttpConnectService getInstance(){
		if(instance == null){
			instance = new HttpConnectService();
		}
		return instance;
	}
	
	private HttpConnectService(){
		this.client = new HttpClient();
	}
	
	/**
	 * Sends a GET with the 30-second timeout and the default user agent; accept decides how the
	 * body is returned (see GetThread).
	 */
	public Data connect(final String url, String accept) throws CustomSSLException{
		return connect(url, null, accept, GET, USER_AGENT_DEFAULT, TIMEOUT);
	}
	
	/**
	 * Sends a GET with no Accept header and the 60-second timeout; because accept is null, the
	 * worker returns the body as raw bytes.
	 */
	public Data connect(final String url) throws CustomSSLException{
		return connect(url, null, null, GET, USER_AGENT_DEFAULT, ZIP_TIMEOUT);
	}
	
	public Data connect(final String url, final Map<String, Object> params, String accept, final String method, final String userAgent) throws CustomSSLException{
		return connect(url, params, accept, method, userAgent, TIMEOUT);
	}
	
	/**
	 * Returns null when method is null or is neither GET nor POST (case-insensitive), when the
	 * reply has no entity, or when interrupted before a result is read. Throws CustomSSLException
	 * when the worker saw a handshake or peer-verification failure.
	 */
	private Data connect(final String url, final Map<String, Object> params, String accept, final String method, final String userAgent, int timeout) throws CustomSSLException{
		String finalUrl = url;
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setSoTimeout(httpParams, timeout);
		HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
		// Replaces any earlier settings on the shared client; the next line sets the user agent
		// into these same params.
		client.setParams(httpParams);
		
		
		HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
		
		List<NameValuePair> nvps = null;
		if(method != null){
			
			// A null value becomes an empty string, and any other non-list value is sent as its
			// toString.
			if(params != null && !params.isEmpty()){
				nvps = new ArrayList<NameValuePair>();

				for (final Entry<String, Object> entry : params.entrySet()) {
					if (entry.getValue() instanceof List<?>) {
						
						// Nulls inside a list are replaced in place with empty strings, so the
						// caller's list is changed.
						final ListIterator<?> iter = ((List<?>) entry.getValue()).listIterator();
					    while (iter.hasNext()) {
					        if (iter.next() == null) {
					        	((ListIterator<Object>) iter).set("");
					        }
					    }
						
						// A list is sent as one value in Arrays.toString form; for example ["a",
						// null] becomes "[a, ]".
						nvps.add(new BasicNameValuePair(entry.getKey(), Arrays.toString(((List<?>) entry.getValue()).toArray())));
					}
					else {
						if (entry.getValue() == null) {
							nvps.add(new BasicNameValuePair(entry.getKey(), ""));
						}
						else {
							nvps.add(new BasicNameValuePair(entry.getKey(), entry.getValue().toString()));
						}
					}
				}
			}
			Data result = null;
			if (GET.equalsIgnoreCase(method)) {
				if (nvps != null && !nvps.isEmpty()) {
		            // Form-encodes the pairs in UTF-8; for example {q: "a b"} gives "q=a+b".
		            String queryString = URLEncodedUtils.format(nvps, HTTP.UTF_8);
					StringBuilder strUrlRequest = new StringBuilder();
		            if (queryString != null && !queryString.isEmpty()) {
		            	strUrlRequest.append(url);
		            	if (url.contains("?")) {
		            		strUrlRequest.append( "&");
		            	}
		            	else {
		            		strUrlRequest.append( "?");
		            	}
		            	strUrlRequest.append(queryString);
		            	finalUrl = strUrlRequest.toString();
		            }
				}
				
				final HttpGet httpget = new HttpGet(finalUrl);
				// Only "html" and "json" add headers; "image", null or any other value sends no
				// Accept header.
				if(accept != null){
					if(HTML.equalsIgnoreCase(accept)){
						httpget.addHeader("Accept", "text/html");
					} else if (JSON.equalsIgnoreCase(accept)){
						httpget.addHeader("Accept", "application/json");
						httpget.addHeader("X-Requested-With", "XMLHttpRequest");
					}
				}
				// Each stored cookie is sent as its own Cookie header of the form name=value.
				if(!(ApplicationService.getInstance().getCookies().isEmpty())) {
					for (final HashMap.Entry<String, String> entry : ApplicationService.getInstance().getCookies().entrySet()) {
						httpget.addHeader("Cookie", entry.getKey()+"="+ entry.getValue());
					}
				}
				
				// The request runs on a separate thread, and join makes this call wait for it, so
				// connect is synchronous for its caller.
				final GetThread get = new GetThread(client, httpget, accept);
				get.start();
				try {
					get.join();
					result = get.getResponse();
					// This check comes after the result is read, so a handshake failure discards
					// whatever result the worker held.
					if (get.isSSLHandShakeFailed()) {
						throw new CustomSSLException();
					}
				} catch (InterruptedException e) {
					Log.e("SGW", "HttpConnectService.connect: " + e);
					// Restores the interrupt flag that catching InterruptedException cleared;
					// result may still be null here.
					Thread.currentThread().interrupt();
				}
			}
			else if (POST.equalsIgnoreCase(method)) {
				// POST uses the original url, not finalUrl; the parameters go in the form body
				// instead of the query string.
				final HttpPost httppost = new HttpPost(url);

		        if(accept != null){
		        	if(HTML.equalsIgnoreCase(accept)){
		        		httppost.addHeader("Accept", "text/html");
		        	} else if (JSON.equalsIgnoreCase(accept)){
		        		httppost.addHeader("Accept", "application/json");
		        		httppost.addHeader("X-Requested-With", "XMLHttpRequest");
		        	} 
		        }
		        if(!(ApplicationService.getInstance().getCookies().isEmpty())) {
					for (final HashMap.Entry<String, String> entry : ApplicationService.getInstance().getCookies().entrySet()) {
						httppost.addHeader("Cookie", entry.getKey()+"="+ entry.getValue());
					}
				}
				// With no parameters, the POST is sent with no body.
				if (nvps != null && !nvps.isEmpty()) {
					try {
						httppost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
			        } catch (UnsupportedEncodingException e) {
			        	Log.e("SGW", "HttpConnectService.connect: " + e);
			        }
				}
		        
		        final PostThread post = new PostThread(client, httppost, accept);
		        post.start();
				try {
					post.join();
					result = post.getResponse();
					if (post.isSSLHandShakeFailed()) {
						throw new CustomSSLException();
					}
				} catch (InterruptedException e) {
					Log.e("SGW", "HttpConnectService.connect: " + e);
					Thread.currentThread().interrupt();
				}
			}
			return result;
		}
		return null;
	}
	
	/**
	 * Runs one GET and leaves its outcome in fields that the caller reads after join. response
	 * stays null if execution fails before a body arrives or if the reply has no entity.
	 */
	class GetThread extends Thread {
		private final HttpClient httpClient;
		private final HttpContext context;
	    private final HttpGet httpget;
	    private final String contentType;
	    /**
	     * Running total of the bytes read in the byte branch.
	     */
	    private int sizeDownloaded;
	    private Data response;
	    private boolean sslHandShakeFailed = false;

	    GetThread(final HttpClient httpClient, final HttpGet httpget, final String contentType) {
	        this.httpClient = httpClient;
	        this.context = new BasicHttpContext();
	        this.httpget = httpget;
	        this.contentType = contentType;
	        this.sizeDownloaded = 0;
	    }

	    @Override
		public void run() {
	        HttpResponse response;
	        try {
	            // execute the request, get response headers
	            response = this.httpClient.execute(this.httpget, this.context);
	            // Each name=value element of every Set-Cookie header goes to storeCookie, together
	            // with the client's current cookie store contents.
	            if (response.getFirstHeader("Set-Cookie") != null) {
					for (Header header : response.getHeaders("Set-Cookie")) {
						HeaderElement[] nameValuePairs = header.getElements();
						for (HeaderElement nameValuePair : nameValuePairs) {
							if (nameValuePair.getName() != null && nameValuePair.getValue() != null) {
								storeCookie(nameValuePair.getName(), nameValuePair.getValue(),
										this.httpClient.getCookieStore().getCookies());
							}
						}
					}
				}
	            HttpEntity entity = response.getEntity();
	            if (entity == null) {
	                return;
	            }
	            // Created before the type check, so for a contentType other than json, html, image
	            // or null the caller gets a Data with no response set.
	            this.response = new Data();
	            
	            // For json or html, the reply is wrapped in a JSONObject with the keys data,
	            // statusHttpRequest, status and httpHeadersResponse.
	            if (JSON.equalsIgnoreCase(this.contentType) || HTML.equalsIgnoreCase(this.contentType) ) {
		            int statusHttpRequest = response.getStatusLine().getStatusCode();
		            JSONObject jsonResponse = new JSONObject();
		            if (JSON.equalsIgnoreCase(this.contentType)) {
		            	JSONObject jsonObjectResponse = JsonHelper.toJSON(entity.getContent());
		            	jsonResponse.put("data", jsonObjectResponse.toString().replaceAll("\"", "\\\""));
		            } else if (HTML.equalsIgnoreCase(this.contentType)) {
		            	jsonResponse.put("data", EntityUtils.toString(entity));
		            }
		            jsonResponse.put("statusHttpRequest", statusHttpRequest);
		            // Only exactly 200 counts as success; a 201 or 302, for example, is stored as
		            // error along with its code.
		            if (statusHttpRequest == 200) {
		            	jsonResponse.put("status", SUCCESS);
		            } else {
		            	jsonResponse.put("status", ERROR);
		            }
		            // Keyed by header name, so when a name repeats only its last value is kept.
		            Map<String, String> headers = new HashMap<String, String>();
					for (Header header : response.getAllHeaders()) {
		            	headers.put(header.getName(), header.getValue());
		            }
		            jsonResponse.put("httpHeadersResponse", new JSONObject(headers).toString().replaceAll("\"", "\\\""));
		            this.response.setJsonResponse(jsonResponse);
		            // Releases the rest of the entity content; the byte branch closes its stream
		            // with try-with-resources instead.
		            entity.consumeContent();
	            } else if (this.contentType == null || IMAGE.equalsIgnoreCase(this.contentType)){
		            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		            try (InputStream is = entity.getContent()) {
		                int read;
		                byte[] buff = new byte[4096];
		                // Reads in 4096-byte chunks until the stream reports no more bytes.
		                while ((read = is.read(buff)) > 0) {
		                    baos.write(buff, 0, read);
		                    this.sizeDownloaded += read;
		                }
		            }
		            this.response.setByteResponse(baos.toByteArray());
	            }
	        } catch (final SSLPeerUnverifiedException e){
	        	sslHandShakeFailed = true;
	        	Logger.e("SGW", "GetThread.error: " + e);
                Logger.e("SGW", "GetThread.error URL: " + this.httpget.getURI());
            } catch (final SSLHandshakeException e){
            	sslHandShakeFailed = true;
            	Logger.e("SGW", "GetThread.error: " + e);
                Logger.e("SGW", "GetThread.error URL: " + this.httpget.getURI());
            } catch (final Exception ex) {
                Logger.e("SGW", "GetThread.error: " + ex);
                Logger.e("SGW", "GetThread.error URL: " + this.httpget.getURI());
                this.httpget.abort();
            }
	    }
	    
	    boolean isSSLHandShakeFailed() {
	    	return sslHandShakeFailed;
	    }

	    Data getResponse() {
	        return this.response;
	    }
	}
	
	/**
	 * Follows the same flow as GetThread for a prepared POST: cookie storage, the json/html
	 * wrapping and the byte branch.
	 */
	class PostThread extends Thread {
		private int sizeDownloaded;
		private Data response;
		private boolean sslHandShakeFailed = false;
		private final HttpClient httpClient;
		private final HttpContext context;
	    private final HttpPost httppost;
	    private final String contentType;

	    PostThread(final HttpClient httpClient, final HttpPost httppost, final String contentType) {
	        this.httpClient = httpClient;
	        this.context = new BasicHttpContext();
	        this.httppost = httppost;
	        this.contentType = contentType;
			sizeDownloaded = 0;
	    }

	    @Override
		public void run() {
	        HttpResponse response;
	        try {
	            // execute the request, get response headers
	            response = this.httpClient.execute(this.httppost, this.context);
				if (response.getFirstHeader("Set-Cookie") != null) {
					for (Header header : response.getHeaders("Set-Cookie")) {
						for (HeaderElement headerElement : header.getElements()) {
							if (headerElement.getName() != null && headerElement.getValue() != null) {
								storeCookie(headerElement.getName(), headerElement.getValue(),
										this.httpClient.getCookieStore().getCookies());
							}
						}
					}
				}
	            HttpEntity entity = response.getEntity();
	            if (entity == null) {
	                return;
	            }
	            this.response = new Data();
	            
	            if (JSON.equalsIgnoreCase(this.contentType) || HTML.equalsIgnoreCase(this.contentType ) ) {
		            int statusHttpRequest = response.getStatusLine().getStatusCode();
		            JSONObject jsonResponse = new JSONObject();
		            if (JSON.equalsIgnoreCase(this.contentType)) {
		            	JSONObject jsonObjectResponse = JsonHelper.toJSON(entity.getContent());
		            	jsonResponse.put("data", jsonObjectResponse.toString().replaceAll("\"", "\\\""));
		            } else if (HTML.equalsIgnoreCase(this.contentType)) {
		            	jsonResponse.put("data", EntityUtils.toString(entity));
		            }
		            jsonResponse.put("statusHttpRequest", statusHttpRequest);
		            if (statusHttpRequest == 200) {
		            	jsonResponse.put("status", SUCCESS);
		            } else {
		            	jsonResponse.put("status", ERROR);
		            }
		            Map<String, String> headers = new HashMap<String, String>();
					for (Header h : response.getAllHeaders()) {
		            	headers.put(h.getName(), h.getValue());
		            }
		            jsonResponse.put("httpHeadersResponse", new JSONObject(headers).toString().replaceAll("\"", "\\\""));
		            this.response.setJsonResponse(jsonResponse);
		            entity.consumeContent();
	            } else if (this.contentType == null || IMAGE.equalsIgnoreCase(this.contentType)){
		            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		            try (InputStream is = entity.getContent()) {
		                int read;
		                byte[] buff = new byte[4096];
		                while ((read = is.read(buff)) > 0) {
		                    baos.write(buff, 0, read);
		                    this.sizeDownloaded += read;
		                }
		            }
		            this.response.setByteResponse(baos.toByteArray());
	            }
	        } catch (final SSLPeerUnverifiedException e){
	        	sslHandShakeFailed = true;
	        	Logger.e("SGW", "GetThread.error: " + e);
	            Logger.e("SGW", "GetThread.error URL: " + this.httppost.getURI());
	        } catch (final SSLHandshakeException e){
	        	sslHandShakeFailed = true;
	        	Logger.e("SGW", "GetThread.error: " + e);
	            Logger.e("SGW", "GetThread.error URL: " + this.httppost.getURI());
	            } catch (final Exception ex) {
	            Log.e("SGW", "PostThread.error: " + ex);
	            Log.e("SGW", "PostThread.error URL: " + this.httppost.getURI());
	            this.httppost.abort();
	        }
	    }
	    
	    boolean isSSLHandShakeFailed() {
	    	return sslHandShakeFailed;
	    }

	    Data getResponse() {
	        return this.response;
	    }
	}
	
	/**
	 * Records a cookie in ApplicationService's in-memory map first, then checks it against the
	 * client's cookie store and saves it in the private "cookies.txt" preferences.
	 */
	private void storeCookie(String key, String value, List<Cookie> cookies) {
		ApplicationService.getInstance().getCookies().put(key, value);
        SharedPreferences.Editor editor = ApplicationService.getContext().getSharedPreferences("cookies.txt", Context.MODE_PRIVATE).edit();
        // If no stored cookie has this name, the value stays only in memory and is not written to
        // preferences.
        for (Cookie cookie : cookies) {
        	
            // Names are compared ignoring case. An expired match removes the entry from both
            // memory and preferences, undoing the put above.
            if (cookie.getName().equalsIgnoreCase(key)) {
            	if (cookie.isExpired(new Date())) {
            		ApplicationService.getInstance().getCookies().remove(key);
                	editor.remove(key);
            	} else {
            		ApplicationService.getInstance().getCookies().put(key, value);
                	editor.putString(key, value);
            	}
            }
        }
        // apply writes asynchronously, so the preferences file may update after this method
        // returns.
        editor.apply();
	}
	/**
	 * Thrown by connect when the worker thread reported an SSL handshake or peer-verification
	 * failure. It is an inner class, so each instance belongs to a HttpConnectService.
	 */
	public class CustomSSLException extends Exception {

		private static final long serialVersionUID = 1L;
	}
}
