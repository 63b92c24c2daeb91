/*
 * Holds one record parsed from JSON and keeps every value as a String, including the id, the
 * number, the registration date and the attachment flag. Each field is bound to a Spanish JSON key
 * through @SerializedName. The constructor takes the eleven values in field order, and each getter
 * and setter reads or writes one field directly.
 */
package com.belnono.utpl.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProcessedAcademic implements Serializable {

    /**
     * The id is kept as a String, so numeric ids compare as text: "10" sorts before "9".
     */
    @SerializedName("ID")
    String id;

    @SerializedName("Numero")
    String numero;

    /**
     * FechaRegistroTramite is stored as received, with no parsing, so its format is whatever the
     * JSON sends.
     */
    @SerializedName("FechaRegistroTramite")
    String fechaRegistro;

    @SerializedName("TipoTramiteNombre")
    String tipoTramiteNombre;

    @SerializedName("SubtipoNombre")
    String subTipoNombre;

    /**
     * TramiteEstado and SolicitudEstado arrive as two separate status strings; nothing here
     * combines or validates them.
     */
    @SerializedName("TramiteEstado")
    String tramiteEstado;

    @SerializedName("SolicitudEstado")
    String solicitudEstado;

    @SerializedName("RespuestaEstudiante")
    String respuestaEstudiante;

    /**
     * The JSON key Comentarios lands in the field cometarios, and its getter and setter use that
     * same spelling.
     */
    @SerializedName("Comentarios")
    String cometarios;

    @SerializedName("Detalle")
    String detalle;

    /**
     * TieneAdjunto is a String, not a boolean, so any check for an attachment has to compare its
     * text.
     */
    @SerializedName("TieneAdjunto")
    String adjunto;

    /**
     * Arguments follow field order; because the parameters are all Strings, swapping two of them
     * still compiles without error.
     */
    public ProcessedAcademic(String id, String numero, String fechaRegistro, String tipoTramiteNombre, String subTipoNombre, String tramiteEstado, String solicitudEstado, String respuestaEstudiante, String cometarios, String detalle, String adjunto) {
        this.id = id;
        this.numero = numero;
        this.fechaRegistro = fechaRegistro;
        this.tipoTramiteNombre = tipoTramiteNombre;
        this.subTipoNombre = subTipoNombre;
        this.tramiteEstado = tramiteEstado;
        this.solicitudEstado = solicitudEstado;
        this.respuestaEstudiante = respuestaEstudiante;
        this.cometarios = cometarios;
        this.detalle = detalle;
        this.adjunto = adjunto;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getFechaRegistro() {
        return fechaRegistro;
    }

    public void setFechaRegistro(String fechaRegistro) {
        this.fechaRegistro = fechaRegistro;
    }

    public String getTipoTramiteNombre() {
        return tipoTramiteNombre;
    }

    public void setTipoTramiteNombre(String tipoTramiteNombre) {
        this.tipoTramiteNombre = tipoTramiteNombre;
    }

    public String getSubTipoNombre() {
        return subTipoNombre;
    }

    public void setSubTipoNombre(String subTipoNombre) {
        this.subTipoNombre = subTipoNombre;
    }

    public String getTramiteEstado() {
        return tramiteEstado;
    }

    public void setTramiteEstado(String tramiteEstado) {
        this.tramiteEstado = tramiteEstado;
    }

    public String getSolicitudEstado() {
        return solicitudEstado;
    }

    public void setSolicitudEstado(String solicitudEstado) {
        this.solicitudEstado = solicitudEstado;
    }

    public String getRespuestaEstudiante() {
        return respuestaEstudiante;
    }

    public void setRespuestaEstudiante(String respuestaEstudiante) {
        this.respuestaEstudiante = respuestaEstudiante;
    }

    public String getCometarios() {
        return cometarios;
    }

    public void setCometarios(String cometarios) {
        this.cometarios = cometarios;
    }

    public String getDetalle() {
        return detalle;
    }

    public void setDetalle(String detalle) {
        this.detalle = detalle;
    }

    public String getAdjunto() {
        return adjunto;
    }

    public void setAdjunto(String adjunto) {
        this.adjunto = adjunto;
    }
}
