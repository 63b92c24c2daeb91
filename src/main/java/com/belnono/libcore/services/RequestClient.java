/*
 * Wraps an Apache DefaultHttpClient that shares one thread-safe connection pool across all calls.
 * The constructor fixes ports, timeouts, pool limits and the SSL socket factory, and installs two
 * interceptors: one asks servers for gzip, the other wraps gzip replies in InflatingEntity so they
 * are inflated as they are read. The get and post methods build a request and pass it to the
 * private request method, which adds caller headers, executes it and reads the body as a string.
 * The get methods print any exception and return null, while the post methods let exceptions reach
 * the caller.
 */
package com.belnono.libcore.services;

import android.os.Build;

import com.belnono.libcore.logs.Log;
import com.belnono.libcore.util.HttpUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public final class RequestClient {

	public static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
	public static final String HEADER_CONTENT_TYPE = "Content-Type";
	public static final String HEADER_AUTHORIZATION = "Authorization";
	public static final String ENCODING_UTF8 = "utf-8";
	private static final String ENCODING_GZIP = "gzip";
	public static final String CONTENT_TYPE_URL_ENCODE = "application/x-www-form-urlencoded";
	public static final String CONTENT_TYPE_APPLICATION_JSON = "application/json";
	public static final int HTTP_PORT = 80;
	public static final int HTTPS_PORT = 443;

	/**
	 * 60 * 1000 = 60000 ms, used when a negative timeout is given.
	 */
	private static final int DEFAULT_SOCKET_TIMEOUT = 60 * 1000;
	private static final int DEFAULT_SOCKET_BUFFER_SIZE = 8192;

	/**
	 * Used as both the per-route and the total limit, so at most 10 connections are open at once,
	 * whatever the host.
	 */
	private static final int DEFAULT_MAX_CONNECTIONS = 10;
	
	private static final String VERSION = "1.4.1";

	private final DefaultHttpClient httpClient;

	/**
	 * A port below 1 (for example 0 or -1) falls back to 80 for http or 443 for https. A negative
	 * timeout becomes 60000 ms, but zero is kept as given.
	 */
	public RequestClient(int port, int httpsPort, int tiemout,
			InputStream keyStoreInputStram, InputStream trustStoreinputStram,
			String keyStorePass) {

		int httpPort = HTTP_PORT;
		if (port < 1) {
			httpPort = HTTP_PORT;
			Log.d("Invalid HTTP port number specified, defaulting to " + HTTP_PORT);
		} else {
			httpPort = port;
		}		
		if (httpsPort < 1) {
			httpsPort = HTTPS_PORT;
			Log.d("Invalid HTTPS port number specified, defaulting to "	+ HTTPS_PORT);
		}
		
		if (tiemout < 0) {
			tiemout = DEFAULT_SOCKET_TIMEOUT;
			Log.d("Invalid Timeout specified");
		}
		
		final HttpParams httpParams = new BasicHttpParams();
		// The one timeout value covers three waits: getting a connection from the pool,
		// connecting, and each socket read.
		ConnManagerParams.setTimeout(httpParams, tiemout);
		ConnManagerParams.setMaxConnectionsPerRoute(httpParams,	new ConnPerRouteBean(DEFAULT_MAX_CONNECTIONS));
		ConnManagerParams.setMaxTotalConnections(httpParams, DEFAULT_MAX_CONNECTIONS);

		HttpConnectionParams.setSoTimeout(httpParams, tiemout);
		HttpConnectionParams.setConnectionTimeout(httpParams, tiemout);
		HttpConnectionParams.setTcpNoDelay(httpParams, true);
		HttpConnectionParams.setSocketBufferSize(httpParams, DEFAULT_SOCKET_BUFFER_SIZE);

		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setUserAgent(httpParams,	String.format("android-mobilecore-/%s", VERSION));

		SSLSocketFactory sslSocketFactory;
		
		// The platform's default SSL factory is used only when both streams are null. If either
		// stream is given, both streams and the pass go to
		// MySSLSocketFactory.getSecureSocketFactory.
		if(keyStoreInputStram == null && trustStoreinputStram == null) {
			sslSocketFactory = SSLSocketFactory.getSocketFactory();
		}else{
			Log.d("Secure verify SSL certificates.");
			sslSocketFactory = MySSLSocketFactory.getSecureSocketFactory(keyStoreInputStram, trustStoreinputStram, keyStorePass);
		}
		
		final SchemeRegistry schemeRegistry = new SchemeRegistry();
		// Each registered port is the default for its scheme, used when a URL does not name a
		// port.
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), httpPort));
		schemeRegistry.register(new Scheme("https", sslSocketFactory, httpsPort));

		final ClientConnectionManager manager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);

		httpClient = new DefaultHttpClient(manager, httpParams);
		httpClient.addRequestInterceptor(new HttpRequestInterceptor() {
			@Override
			public void process(HttpRequest request, HttpContext context) {
				// The gzip header is added only when the caller has not set Accept-Encoding, so a
				// caller's own value is kept.
				if (!request.containsHeader(HEADER_ACCEPT_ENCODING)) {
					request.addHeader(HEADER_ACCEPT_ENCODING, ENCODING_GZIP);
				}
			}
		});

		httpClient.addResponseInterceptor(new HttpResponseInterceptor() {
			@Override
			public void process(HttpResponse response, HttpContext context) {
				final HttpEntity entity = response.getEntity();
				if (entity == null) {
					return;
				}
				final Header encoding = entity.getContentEncoding();
				if (encoding != null) {
					// Encodings are compared case-insensitively. The entity is wrapped once, at
					// the first gzip element found.
					for (final HeaderElement element : encoding.getElements()) {
						if (element.getName().equalsIgnoreCase(ENCODING_GZIP)) {
							response.setEntity(new InflatingEntity(response.getEntity()));
							break;
						}
					}
				}
			}
		});
	}
	
	/**
	 * Returns true only on API level 16; on every other level, or if reading the version throws,
	 * it returns false.
	 */
	private boolean needFixHttps() {
		try {
			if (Build.VERSION.SDK_INT == 16) {
				return true;
		    }
		} catch (Exception e) {
			Log.e("RestServiceHadler::needFixHttps: ",e);
		}
		return false;
	}
	
	/**
	 * Zero or negative becomes 60000 ms. Only the pool wait timeout changes; the connect and read
	 * timeouts set in the constructor stay as they were. The constructor, by contrast, keeps a
	 * zero timeout.
	 */
	public void setTimeOut(int timeout){
		ConnManagerParams.setTimeout(httpClient.getParams(), timeout <= 0 ? DEFAULT_SOCKET_TIMEOUT : timeout);
	}

	public String get(String url, Map<String, Object> params) {
		return get(url, params, null);
	}
	
	/**
	 * The parameters are encoded into the query string by HttpUtils.buildURI. Every exception is
	 * printed and swallowed, so a failure shows up to the caller as a null return, not as a thrown
	 * error.
	 */
	public String get(String url, Map<String, Object> params, Map<String,String> headers) {
		try {
			String uri = HttpUtils.buildURI(url, params, true);
			HttpGet request = new HttpGet(uri);
			Log.i("URL: " + uri);
			return request(request, headers);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String post(String url, Map<String, Object> params) throws Exception {
		return post(url, params, null);
	}

	/**
	 * Sends the parameters as a UTF-8 form body. If params is null, the request has a Content-Type
	 * header but no body.
	 */
	public String post(String url, Map<String, Object> params,Map<String, String> headers) throws ClientProtocolException,	IOException {
		Log.i("URL: " + url);
		HttpPost request = new HttpPost(url);
		request.addHeader(HEADER_CONTENT_TYPE, CONTENT_TYPE_URL_ENCODE);
		if (params != null) {
			List<NameValuePair> listparams = HttpUtils.parseMap2ValuePairs(params);
			request.setEntity(new UrlEncodedFormEntity(listparams, ENCODING_UTF8));
			Log.d("Parametros: " + URLEncodedUtils.format(listparams, ENCODING_UTF8));
		}
		return request(request, headers);
	}

	/**
	 * Sends jsonBody unchanged as a UTF-8 entity with a JSON content type. A null body sends no
	 * entity.
	 */
	public String post(String url,String jsonBody,Map<String, String> headers) throws ClientProtocolException,	IOException {
		Log.i("URL: " + url);
		HttpPost request = new HttpPost(url);
		request.addHeader(HEADER_CONTENT_TYPE, CONTENT_TYPE_APPLICATION_JSON);
		if (jsonBody != null) {			
			request.setEntity(new StringEntity(jsonBody,ENCODING_UTF8));
			Log.d("Parametros: " + jsonBody);
		}
		return request(request, headers);
	}

	/**
	 * Caller headers are appended with addHeader. A key that is already set, such as Content-Type
	 * from post, ends up with two values rather than being replaced. The logged time covers only
	 * execute, not reading the body.
	 */
	private String request(HttpUriRequest request,Map<String, String> headers)	throws ClientProtocolException, IOException {
		if (headers != null) {
			for (String key : headers.keySet()) {
				request.addHeader(key, headers.get(key).toString());
			}
			Log.d("Headers: " + HttpUtils.buildQueryString(headers, false));
		}

		long tInicio = System.currentTimeMillis();
		HttpResponse response = httpClient.execute(request);
		HttpEntity entity = response.getEntity();
		Log.d(String.format("Tiempo de invocación: %s (ms)", System.currentTimeMillis() - tInicio));
		// UTF-8 is used only when the response declares no charset. A response without an entity
		// yields an empty string, not null. Reading the body goes through InflatingEntity when the
		// reply was gzipped.
		String data = entity != null ? EntityUtils.toString(entity, "UTF-8") : "";
		Log.d("Respuesta: " + data);
		return data;
	}

	/**
	 * Swaps in a gzip-inflating stream while delegating all other entity methods to the wrapped
	 * entity.
	 */
	private static class InflatingEntity extends HttpEntityWrapper {
		public InflatingEntity(HttpEntity wrapped) {
			super(wrapped);
		}

		@Override
		public InputStream getContent() throws IOException {
			long tInicio = System.currentTimeMillis();
			InputStream is = new GZIPInputStream(wrappedEntity.getContent());
			// This time covers only opening the stream, which reads the gzip header. The body is
			// inflated later, as it is read.
			Log.d(String.format("Tiempo de descompresión: %s", System.currentTimeMillis() - tInicio));
			return is;
		}

		@Override
		public long getContentLength() {
			// Returns -1, meaning unknown length, because the wrapped entity's length is the
			// compressed size, not the size of the inflated data.
			return -1;
		}
	}
}
