/*
 * Turns maps of parameters into request pieces: name/value pair lists, query strings, and a full
 * URL made of a base plus a query string, with an optional URL encoding step. Null values become
 * empty strings through StringUtils.nullToString.
 */
package com.belnono.libcore.util;

import com.belnono.libcore.logs.Log;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HttpUtils {
	
	
	@SuppressWarnings("rawtypes")
	public static List<NameValuePair> parseMap2ValuePairs(Map<String, Object> map)
	{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// A null map gives an empty list; keys are cast to String and each value is stringified,
		// so null becomes "".
		if(map != null){
			Iterator<String> it = map.keySet().iterator();
			Object key;
			while (it.hasNext()) {
				key = it.next();
				nameValuePairs.add(new BasicNameValuePair((String)key, StringUtils.nullToString(map.get(key))));
			}
			
		}
		
		return nameValuePairs;
	}
	
	public static String buildURI(String base, Map<String, Object> queryParams, boolean encode){
		String url = base;
		String queryString = buildQueryString(queryParams, encode);
		if(queryString.length() > 0){
			url += base.indexOf('?') == -1? "?" : "&";
			url += queryString;
		}
		
		return url;
	}
	
	public static String buildQueryString(Map<String, ? extends Object> params, boolean encode) {
		
        if (params == null || params.size() == 0) {
            return "";
        }
        
        StringBuffer paramsSb = new StringBuffer();
        
        Iterator<String> it = params.keySet().iterator();
        
        // The loop calls next() before hasNext(), which works only because null and empty maps
        // returned early. Without encoding, {a=1, b=null} yields "a=1&b=", in the map's key
        // iteration order.
        while (true) {
            
            String key = it.next();
            String value = StringUtils.nullToString(params.get(key));
            if (encode) {
                key = URLUTF8Encoder.encode(key);
            }
            paramsSb.append(key);
            
            if (encode) {
                value = URLUTF8Encoder.encode(value);
            }
            paramsSb.append('=').append(value);
            
            if (it.hasNext()) {
                paramsSb.append('&');
            } else {
                break;
            }
        }
        return paramsSb.toString();
    }
	
	
	public static int getPort(String url){
		int port = 0;
		try{
		    URL aUrl = new URL(url);
		    port = aUrl.getPort();
		} catch(Exception e){
			Log.e("HttpUtils::getPort: ", e);
		}
		// Stays 0 if the URL cannot be parsed, while a valid URL with no explicit port gives -1
		// from URL.getPort.
		return port;
	}
	
}
