/*
 * Mutable holder of four strings (calle_principal, calle_secundaria, referencia_cliente,
 * barrio_cliente) and a double distancia, all set at once by the constructor and each replaceable
 * through its own setter. No field is checked, so nulls and any distancia, negative included, are
 * stored as given, and toString prints them in declaration order.
 */
package com.solnevel.situutpl.Modelo;

public class DatosDireccionSolicitud {

    private String calle_principal;
    private String calle_secundaria;
    private String referencia_cliente;
    private String  barrio_cliente;
    private double distancia;

    /**
     * Copies each argument straight into its field with no validation or trimming, so a null
     * street or a negative distancia stays exactly as passed.
     */
    public DatosDireccionSolicitud(String calle_principal, String calle_secundaria, String referencia_cliente, String barrio_cliente, double distancia)
    {
        this.calle_principal = calle_principal;
        this.calle_secundaria = calle_secundaria;
        this.referencia_cliente = referencia_cliente;
        this.barrio_cliente = barrio_cliente;
        this.distancia = distancia;
    }


    public String getCalle_principal() {
        return calle_principal;
    }

    public void setCalle_principal(String calle_principal) {
        this.calle_principal = calle_principal;
    }

    public String getCalle_secundaria() {
        return calle_secundaria;
    }

    public void setCalle_secundaria(String calle_secundaria) {
        this.calle_secundaria = calle_secundaria;
    }

    public String getReferencia_cliente() {
        return referencia_cliente;
    }

    public void setReferencia_cliente(String referencia_cliente) {
        this.referencia_cliente = referencia_cliente;
    }

    public String getBarrio_cliente() {
        return barrio_cliente;
    }

    public void setBarrio_cliente(String barrio_cliente) {
        this.barrio_cliente = barrio_cliente;
    }

    public double getDistancia() {
        return distancia;
    }

    public void setDistancia(double distancia) {
        this.distancia = distancia;
    }

    /**
     * Each string field is wrapped in single quotes but distancia is not, so a null string prints
     * with quotes around it, e.g. calle_secundaria='null'.
     */
    @Override
    public String toString() {
        return "DatosDireccionSolicitud{" +
                "calle_principal='" + calle_principal + '\'' +
                ", calle_secundaria='" + calle_secundaria + '\'' +
                ", referencia_cliente='" + referencia_cliente + '\'' +
                ", barrio_cliente='" + barrio_cliente + '\'' +
                ", distancia=" + distancia +
                '}';
    }
}
