// Stand-in for ActiveAndroid's Model (com.activeandroid): the library is not served by the
// repositories this build can reach. A subclass with @Table and @Column fields is one row of its
// SQLite table.
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;

/**
 * A stored row. save() inserts it the first time and updates it after; a broken UNIQUE or NOT NULL
 * column throws android.database.sqlite.SQLiteConstraintException.
 */
public abstract class Model {

    /** The row's "Id"; null until first saved or loaded. */
    private Long mId;

    protected Model() {
    }

    void setId(long id) {
        mId = id;
    }

    /** Stores the fields and gives the row's id. */
    public final Long save() {
        TableInfo table = TableInfo.of(getClass());
        SQLiteDatabase db = table.database();
        if (mId == null) {
            mId = db.insertOrThrow(table.getTableName(), null, table.toValues(this));
        } else {
            db.update(table.getTableName(), table.toValues(this), TableInfo.quote(TableInfo.ID) + " = ?",
                    new String[]{mId.toString()});
        }
        return mId;
    }

    /** Removes the row; saving the model again stores it as a new row. */
    public final void delete() {
        if (mId == null) {
            return;
        }
        TableInfo table = TableInfo.of(getClass());
        table.database().delete(table.getTableName(), TableInfo.quote(TableInfo.ID) + " = ?",
                new String[]{mId.toString()});
        mId = null;
    }
}
