package com.belnono.libcore.persistence;

import android.database.Cursor;

/**
 * <pre>
 * File			: PersistenceQueryListener.java
 * Class		: PersistenceQueryListener
 * Description	: This is the default delegate object to be used for any persistence-query returned or read row from a SQLite query result.
 * </pre> 
 */
public interface PersistenceQueryListener 
{
	/**
	 * <pre>
	 * Method		: didReadRow
	 * Description	: Method to be invoked to notify the listener that a row was read the given cursor.
	 * 					Usually, this method occurs before the PersistenceDAO will attempt to move the cursor to the next position.
	 * Parameters	: Cursor cursor
	 * 					The query result cursor object.
	 * 				int row_position
	 * 					The current cursor row position.
	 * </pre>
	 */
	public void didReadRow(Cursor cursor, int row_position);
}
