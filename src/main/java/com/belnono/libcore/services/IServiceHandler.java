/*
 * Declares the calls a service handler offers: each overload takes a path or URL with either a
 * parameter map or a ready-made string body, plus optional string headers, and returns the
 * server's reply as text or parsed into a JSONObject or JSONArray. Every method may throw any
 * Exception, so callers must handle transport and parsing failures alike.
 */
package com.belnono.libcore.services;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public interface IServiceHandler {
	
	String request(Map<String, Object> params) throws Exception;

	String request(String url, Map<String, Object> params) throws Exception;

	String request(String url, Map<String, Object> params,
			Map<String, String> headers) throws Exception;

	String get(Map<String, Object> params) throws Exception;

	String get(String url, Map<String, Object> params) throws Exception;

	String get(String url, Map<String, Object> params,
			Map<String, String> headers) throws Exception;
	
	/**
	 * Unlike the map overloads above, these pass the body string through as given instead of
	 * building it from parameters.
	 */
	String request(String url, String body, Map<String, String> headers) throws Exception;
	
	String request(String url, String body) throws Exception;

	JSONObject requestObject(Map<String, Object> params) throws Exception;

	JSONObject requestObject(String url, Map<String, Object> params)
			throws Exception;

	JSONObject requestObject(String url, Map<String, Object> params,
			Map<String, String> headers) throws Exception;
	
	JSONObject requestObject(String url, String body, Map<String, String> headers)
			throws Exception;
	
	JSONObject requestObject(String url, String body)
			throws Exception;

	JSONArray requestArray(String url, Map<String, Object> params)
			throws Exception;
	
	JSONArray requestArray(String url, String body)
			throws Exception;

	JSONObject getObject(String url, Map<String, Object> params)
			throws Exception;

	JSONArray getArray(String url, Map<String, Object> params) throws Exception;

}
