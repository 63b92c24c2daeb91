/*
 * Adds a single BusInformacion payload to the Response fields. Its toString prints only data and
 * leaves out the inherited e, en and msj.
 */
package com.solnevel.situutpl.Response;

import com.solnevel.situutpl.Modelo.BusInformacion;

public class ResponseBusInformacion extends Response {

    private BusInformacion data;

    public BusInformacion getData() {
        return data;
    }

    public void setData(BusInformacion data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ResponseBusInformacion{" +
                 "data=" + data +
                 '}';
    }
}
