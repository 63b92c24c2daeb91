package com.belnono.libcore.services;

import android.content.res.Resources;

import com.belnono.libcore.LibCore;
import com.belnono.libcore.util.HttpUtils;

import java.io.InputStream;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IServiceHandler backed by a RequestClient. Every path is appended to one base endPoint.
 */
public class RestServiceHadler implements IServiceHandler {

	private String endPoint;
	private int timeout;
	private RequestClient httpClient;

	/**
	 * Constructor.
	 * 
	 * @param endPoint
	 *            The endpoint URI of the service to call. For example:
	 *            http://example.com:8080/svc/
	 */
	public RestServiceHadler(String endPoint) {
		// Passing 0 as the timeout reaches RequestClient unchanged, because it replaces only
		// negative values.
		this(endPoint, 0, -1, -1, null);
	}

	/**
	 * Constructor.
	 * 
	 * @param endPoint
	 *            The end point URI of the service to call. For example:
	 *            http://example.com:8080/svc/
	 * @param timeout
	 *            The timeout in milliseconds to use for requests to the server.
	 *            A timeout of zero is interpreted as an infinite timeout.
	 */
	public RestServiceHadler(String endPoint, int timeout) {
		this(endPoint, timeout, -1, -1, null);
	}

	/**
	 * Constructor.
	 * 
	 * @param endPoint
	 *            The end point URI of the service to call. For example:
	 *            http://example.com:8080/svc/
	 * @param timeout
	 *            The timeout in milliseconds to use for requests to the server.
	 *            A timeout of zero is interpreted as an infinite timeout.
	 * @param trustStoreId
	 *            The trust (certificate) store resource id.
	 * @param keyStoreId
	 *            The key (certificate) store resource id.
	 * @param keyStorePass
	 *            The keystore pass.
	 */
	public RestServiceHadler(String endPoint, int timeout, int trustStoreId,
			int keyStoreId, String keyStorePass) {
		this.endPoint = endPoint;
		this.timeout = timeout;
		
		int httpsPort = -1;
		int httpPort = -1;
		
		
		// The scheme is chosen by prefix. The unused scheme gets port 0, which RequestClient turns
		// into its default port.
		if (this.endPoint.startsWith("https")) {
			httpPort = 0;
			httpsPort = HttpUtils.getPort(endPoint);
		}
		else{
			httpsPort = 0;
			httpPort = HttpUtils.getPort(endPoint);
		}
		
		// Requires LibCore to already hold an application context.
		Resources res = LibCore.getApplicationContext().getResources();
	
		// Resource ids of 0 or below mean "none". When both are absent, the default SSL socket
		// factory is used.
		InputStream keysStoreFile = keyStoreId > 0 ? res.openRawResource(keyStoreId) : null;
		InputStream trustStoreFile = trustStoreId > 0 ? res.openRawResource(trustStoreId) : null;

		this.httpClient = new RequestClient(httpPort, httpsPort,timeout,keysStoreFile, trustStoreFile, keyStorePass);
	}

	@Override
	public String request(Map<String, Object> parameters) throws Exception {
		return this.request(null, parameters);
	}

	@Override
	public String request(String path, Map<String, Object> parameters) throws Exception {
		// POSTs the parameters form-encoded to endPoint plus path.
		return httpClient.post(builURL(path), parameters);
	}

	@Override
	public String request(String path, Map<String, Object> parameters,Map<String, String> headers) throws Exception {
		return httpClient.post(builURL(path), parameters, headers);
	}

	@Override
	public String get(Map<String, Object> parameters) throws Exception {
		return this.get(null, parameters);
	}
	
	@Override
	public String get(String path, Map<String, Object> parameters) throws Exception {
		return httpClient.get(builURL(path), parameters);
	}

	@Override
	public String get(String path, Map<String, Object> parameters,Map<String, String> headers) throws Exception {
		return httpClient.get(builURL(path), parameters, headers);
	}	

	@Override
	public JSONObject requestObject(Map<String, Object> parameters) throws Exception {
		return this.requestObject(null, parameters);
	}
	
	@Override
	public JSONObject requestObject(String path, Map<String, Object> parameters)throws Exception {
		return new JSONObject(request(path, parameters));
	}

	@Override
	public JSONObject requestObject(String path, Map<String, Object> parameters,Map<String, String> headers) throws Exception {
		return new JSONObject(request(path, parameters, headers));
	}

	@Override
	public JSONArray requestArray(String path, Map<String, Object> parameters)throws Exception {
		return new JSONArray(request(path, parameters));
	}
	
	/**
	 * httpClient.get returns null on failure, and a null string cannot be parsed here.
	 */
	public JSONObject getObject(String path, Map<String, Object> parameters)
			throws JSONException {		
		return new JSONObject(httpClient.get(builURL(path), parameters));
	}
	
	public JSONArray getArray(String path, Map<String, Object> parameters)
			throws JSONException {
		return new JSONArray(httpClient.get(builURL(path), parameters));
	}

	private String builURL(String path) {
		return new StringBuilder(String.valueOf(endPoint)).append(path == null ? "" : path)
				.toString();
	}

	public void setTimeOut(int timeout) {
		this.timeout = timeout;
		if(httpClient != null){
			httpClient.setTimeOut(timeout);
		}
	}
	public String getEndPoint() {
		return endPoint;
	}

	/**
	 * The ports were registered in the constructor from the original endPoint, so a new endPoint
	 * with a different port or scheme still uses them.
	 */
	public void setEndPoint(String endPoint) {
		this.endPoint = endPoint;
	}

	@Override
	public String request(String url, String body, Map<String, String> headers)
			throws Exception {
		return httpClient.post(builURL(url), body, headers);
	}

	@Override
	public String request(String url, String body) throws Exception {
		return httpClient.post(builURL(url), body, null);
	}

	@Override
	public JSONObject requestObject(String url, String body,
			Map<String, String> headers) throws Exception {
		return new JSONObject(request(url, body, headers));
	}

	@Override
	public JSONObject requestObject(String url, String body) throws Exception {
		return new JSONObject(request(url, body));
	}

	@Override
	public JSONArray requestArray(String url, String body) throws Exception {
		return new JSONArray(request(url, body));
	}
}
