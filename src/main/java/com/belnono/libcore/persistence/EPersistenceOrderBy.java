/*
 * Holds the SQL sort direction keywords used in ORDER BY clauses.
 */
package com.belnono.libcore.persistence;

public class EPersistenceOrderBy {
	public static final String PersistenceOrderByASC="ASC";
	public static final String PersistenceOrderByDESC="DESC";
}
