// Stand-in for ActiveAndroid's From (com.activeandroid.query): the library is not served by the
// repositories this build can reach. Builds the SELECT and runs it on SQLite, with every value bound
// as a parameter.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The FROM part of a query and what follows it. Several where() calls are joined with AND. Values
 * are bound as parameters: booleans as 1/0, anything else as its text (SQLite
 * compares it with a number column as a number).
 */
public final class From {

    private final TableInfo table;
    private final StringBuilder where = new StringBuilder();
    private final List<String> arguments = new ArrayList<>();
    private String orderBy;

    From(Class<? extends Model> type) {
        this.table = TableInfo.of(type);
    }

    public From where(String clause, Object... args) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append('(').append(clause).append(')');
        for (Object arg : args) {
            arguments.add(toArgument(arg));
        }
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    /** Every matching row. */
    public <T extends Model> List<T> execute() {
        return query(null);
    }

    /** The first matching row, or null. */
    public <T extends Model> T executeSingle() {
        List<T> rows = query("1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** How many rows match. */
    public int count() {
        Cursor cursor = table.database().rawQuery("SELECT COUNT(*) FROM " + table.quotedTableName() + whereSql(),
                arguments.toArray(new String[0]));
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private <T extends Model> List<T> query(String limit) {
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(table.quotedTableName()).append(whereSql());
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit != null) {
            sql.append(" LIMIT ").append(limit);
        }
        Cursor cursor = table.database().rawQuery(sql.toString(), arguments.toArray(new String[0]));
        try {
            List<T> rows = new ArrayList<>();
            while (cursor.moveToNext()) {
                rows.add(table.<T>load(cursor));
            }
            return rows;
        } finally {
            cursor.close();
        }
    }

    private String whereSql() {
        return where.length() > 0 ? " WHERE " + where : "";
    }

    private static String toArgument(Object arg) {
        if (arg == null) {
            throw new IllegalArgumentException("null where argument: use IS NULL in the clause");
        }
        if (arg instanceof Boolean) {
            return ((Boolean) arg) ? "1" : "0";
        }
        return arg.toString();
    }
}
