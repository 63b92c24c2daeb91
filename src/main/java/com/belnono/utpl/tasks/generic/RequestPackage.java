/*
 * Carries the inputs of one task run: a string-keyed parameter map read by the tasks'
 * doInBackground, plus an optional service, title and click listener. ResponsePackage keeps a
 * reference to it so listeners can see which request produced a result.
 */
package com.belnono.utpl.tasks.generic;

import android.view.View;

import com.belnono.utpl.serviceagent.BaseService;

import java.util.HashMap;
import java.util.Map;

public class RequestPackage {
    private BaseService service;
    /**
     * Starts empty; setParams or setParameters may replace it, and a null replacement makes
     * setParam and getParam throw NullPointerException.
     */
    private Map<String, Object> parameters = new HashMap<String, Object>();
    private String title;
    private View.OnClickListener onClickListener;

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public Map<String, Object> getParameters() {
        return parameters;
    }

    public void setParameters(Map<String, Object> parameters) {
        this.parameters = parameters;
    }

    public BaseService getService() {
        return service;
    }

    public void setService(BaseService service) {
        this.service = service;
    }

    /**
     * Returns the live map, the same one getParameters returns, so changes made through it show in
     * getParam.
     */
    public Map<String, Object> getParams() {
        return parameters;
    }

    /**
     * Shallow copy: later changes to this request's map do not reach the copy, but the value
     * objects are shared.
     */
    public Map<String, Object> getParamsObject() {
        Map<String, Object> map = new HashMap<String, Object>();
        for (Map.Entry<String, Object> e : parameters.entrySet()) {
            map.put(e.getKey(), e.getValue());

        }
        return map;
    }

    public void setParams(Map<String, Object> parameters) {
        this.parameters = parameters;
    }

    public void setParam(String key, Object val){
        parameters.put(key,val);
    }

    /**
     * Returns null both for an absent key and for a key stored with a null value.
     */
    public Object getParam(String key){
        return parameters.get(key);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
