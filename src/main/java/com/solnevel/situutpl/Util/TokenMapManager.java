/*
 * Rotates Mapbox access tokens stored as ActiveAndroid TokenMap rows, where estado marks a token
 * already handed out and bloqueado marks an excluded one. generateToken picks a random row with
 * both flags false and marks it as used. When no such row is left, it clears estado on every row
 * and picks again; on an empty table it stores the default token instead. It then inserts the
 * fixed token list and returns the chosen string.
 */
package com.solnevel.situutpl.Util;

import android.database.sqlite.SQLiteConstraintException;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.solnevel.situutpl.Clase.TokenMap;

import java.util.List;

public class TokenMapManager {
    private String defaultToken = "YOUR_MAPBOX_TOKEN_01";

    public String generateToken() {
        if (!pickUnusedToken()) {
            // A non-zero count with no pick means every row is used or blocked. The estado flags
            // are reset inside one transaction, and a row whose save fails is only logged while
            // the loop goes on.
            if (new Select().from(TokenMap.class).count() != 0) {
                // every token has been used: mark them all as unused again
                ActiveAndroid.beginTransaction();
                try {
                    List<TokenMap> tokenMaps = new Select().from(TokenMap.class).execute();
                    for (TokenMap t : tokenMaps) {
                        t.setEstado(false);
                        try {
                            t.save();
                        } catch (SQLiteConstraintException e) {
                            e.printStackTrace();
                        }
                    }
                    ActiveAndroid.setTransactionSuccessful();
                } finally {
                    ActiveAndroid.endTransaction();
                }
                // If every row is blocked, this pick fails too, and the token returned is the
                // field's initial value.
                pickUnusedToken();
            } else {
                // On an empty table the default token is stored without being marked as used, and
                // that same string is returned.
                add(defaultToken);
            }
        }

        // These inserts run on every call, but add skips any token that is already stored, so each
        // one is inserted only once.
        add("YOUR_MAPBOX_TOKEN_02");
        add("YOUR_MAPBOX_TOKEN_03");
        add("YOUR_MAPBOX_TOKEN_04");
        add("YOUR_MAPBOX_TOKEN_05");
        add("YOUR_MAPBOX_TOKEN_06");
        add("YOUR_MAPBOX_TOKEN_07");
        add("YOUR_MAPBOX_TOKEN_08");
        add("YOUR_MAPBOX_TOKEN_09");
        add("YOUR_MAPBOX_TOKEN_10");
        add("YOUR_MAPBOX_TOKEN_11");

        return defaultToken;
    }

    /**
     * Makes a random token that is neither used nor blocked the default and marks it used; false
     * when there is none.
     */
    private boolean pickUnusedToken() {
        TokenMap tokenMap = new Select().from(TokenMap.class)
                .where("estado= ?", false)
                .where("bloqueado= ?", false)
                .orderBy("RANDOM()")
                .executeSingle();
        if (tokenMap != null) {
            defaultToken = tokenMap.getToken();
            tokenMap.setEstado(true);
            tokenMap.save();
        }
        return tokenMap != null;
    }

    public void add(String token) {
        if (TokenMap.get(token) == null) {
            TokenMap tokenMap = new TokenMap(token);
            tokenMap.save();
        }
    }

    public void remove(String token) {
        TokenMap tokenMap = new Select().from(TokenMap.class).where("token= ?", token).executeSingle();
        if (tokenMap != null) {
            tokenMap.delete();
        }
    }

    /**
     * Stado del token para no volver a usarlos
     */
    public void changeState(String token, boolean state) {
        // Sets bloqueado, not estado, so blocking survives the estado reset in generateToken and
        // keeps the token out of every later pick.
        TokenMap tokenMap = new Select().from(TokenMap.class).where("token= ?", token).executeSingle();
        if (tokenMap != null) {
            tokenMap.setBloqueado(state);
            tokenMap.save();
        }
    }
}
