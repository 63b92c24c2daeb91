// Stand-in for ActiveAndroid's Select (com.activeandroid.query): the library is not served by the
// repositories this build can reach. Starts a query over a model's table.
package com.activeandroid.query;

import com.activeandroid.Model;

/**
 * {@code new Select().from(Type.class).where("col = ?", value)...execute()}: all columns of the
 * matching rows.
 */
public final class Select {

    public Select() {
    }

    public From from(Class<? extends Model> table) {
        return new From(table);
    }
}
