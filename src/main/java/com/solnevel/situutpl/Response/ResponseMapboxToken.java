/*
 * Wraps a code string and reports whether it equals TokenValid. No method in this class assigns
 * code.
 */
package com.solnevel.situutpl.Response;

import android.util.Log;

public class ResponseMapboxToken {

    private String code;

    /**
     * A null code returns false before logging. Any other value is logged, then compared
     * case-sensitively.
     */
    public boolean isTokenValid() {
        if (code == null)
            return false;
        Log.e("tokenmapbox", code);
        return code.equals("TokenValid");
    }
}
