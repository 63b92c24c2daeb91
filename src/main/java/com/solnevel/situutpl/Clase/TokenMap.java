package com.solnevel.situutpl.Clase;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

/**
 * One Mapbox token of the pool kept by TokenMapManager: estado marks it as used in this round,
 * bloqueado keeps it out of use. The token is unique, so saving a second row with the same token
 * throws SQLiteConstraintException.
 */
@Table(name = "TokenMap")
public class TokenMap extends Model {

    @Column(name = "token", unique = true)
    private String token;

    @Column(name = "estado")
    private boolean estado;

    @Column(name = "bloqueado")
    private boolean bloqueado;

    /**
     * Used when a row is read back from the database.
     */
    public TokenMap() {
        super();
    }

    /**
     * A new token, neither used nor blocked.
     */
    public TokenMap(String token) {
        super();
        this.token = token;
        this.estado = false;
        this.bloqueado = false;
    }

    /**
     * The stored row of this token, or null when the pool does not hold it.
     */
    public static TokenMap get(String token) {
        return new Select().from(TokenMap.class).where("token = ?", token).executeSingle();
    }

    public String getToken() {
        return token;
    }

    public void setEstado(boolean estado) {
        this.estado = estado;
    }

    public void setBloqueado(boolean bloqueado) {
        this.bloqueado = bloqueado;
    }
}
