/*
 * Part of the stand-in for the university's JSON API (see UtplApi): an error answer
 * {"Tipo":"Error","Contenido":{"Codigo":n,"code":n}} raised by a handler.
 */
package stubserver.utpl;

final class ApiError extends RuntimeException {

    /** No data for the request (the app shows its "empty" message). */
    static final int VACIO = 400;
    /** Missing, unknown or ended token (the app logs out). */
    static final int TOKEN = 302;
    /** Wrong user or password (login only). */
    static final int CREDENCIALES = 300;
    /** A request field is missing or wrong. */
    static final int PARAMETRO = 100;
    /** The daily sign does not match. */
    static final int FIRMA = 401;
    /** No such service. */
    static final int SIN_SERVICIO = 404;
    /** The server failed. */
    static final int INTERNO = 500;

    final int codigo;

    ApiError(int codigo, String mensaje) {
        super(mensaje);
        this.codigo = codigo;
    }
}
