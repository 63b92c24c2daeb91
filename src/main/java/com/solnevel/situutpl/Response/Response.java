/*
 * Common envelope shared by ResponseBusInformacion, ResponseProximoBus, ResponseRuta,
 * ResponseTrayecto and ResponseViaje: two ints and a message string. Each has a plain getter and
 * setter, and toString prints all three.
 */
package com.solnevel.situutpl.Response;

public class Response {

    private int e;
    private int en;
    private String msj;

    public int getE() {
        return e;
    }

    public void setE(int e) {
        this.e = e;
    }

    public int getEn() {
        return en;
    }

    public void setEn(int en) {
        this.en = en;
    }

    public String getMsj() {
        return msj;
    }

    public void setMsj(String msj) {
        this.msj = msj;
    }

    @Override
    public String toString() {
        return "Response{" +
                "e=" + e +
                ", en=" + en +
                ", msj='" + msj + '\'' +
                '}';
    }
}
