package com.belnono.libcore.persistence;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belnono.libcore.io.LibCoreIO;
import com.belnono.libcore.logs.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * File			: PersistenceDAO.java
 * Class		: PersistenceDAO
 * Description	: SQLite persistence data access class.
 * </pre>
 */
public class PersistenceDAO
{
	/**
	 * Database reference. 
	 */
	private SQLiteDatabase mDatabase;
	
	/**
	 * <pre>
	 * Method		: PersistenceDAO
	 * Description	: Contructor with SQLite database name.
	 * Parameters	: String db_name
	 * 					SQLite database name.
	 * </pre>
	 */
	public PersistenceDAO(String db_name) 
	{
		// The constructor ignores the boolean result of openDatabase, so a failed open leaves
		// mDatabase null and later calls fail; callers can check isDatabaseOpen afterwards.
		openDatabase(db_name);
	}
		
	/**
	 * <pre>
	 * Method		: getNativeDatabase
	 * Description	: Gets the native SQLite database object.
	 * Parameters	: None.
	 * </pre>
	 *
	 * @return The native SQLite database object.
	 */
	public SQLiteDatabase getNativeDatabase()
	{
		return mDatabase;
	}
	
	/**
	 * <pre>
	 * Method		: getDatabaseFilePath
	 * Description	: Gets the file path representing the main database on the filesystem, if any. The main database is simply the
	 * 					database opened without a name qualifier, and is always attached as "main". The main database has associated 
	 * 					temporary databases ("temp") which must not be included in the path returned by this method. Unnamed temporary 
	 * 					databases are stored in a location that is subject to change and should not be used. If the database is not backed 
	 * 					by a file then null is returned.
	 * Parameters	: None.
	 * </pre>
	 *
	 * @return
	 * 	The path to the database on the file system, or null if this database does not correspond to a file on the file system.
	 */
	public String getDatabaseFilePath()
	{
		String path = null;
		
		try
		{
			// A null mDatabase throws here and is caught, so null is returned both for an
			// in-memory database and for a DAO that never opened.
			path = this.mDatabase.getPath();
		}
		catch(Exception ex)
		{
			Log.e("PersistenceDAO::getDatabaseFilePath: ", ex);
		}
		
		return path;
	}
	
	/**
	 * <pre>
	 * Method		: isDatabaseOpen
	 * Description	: Checks whether the native database object exists and is open.
	 * Parameters	: None.
	 * </pre>
	 *
	 * @return
	 * 	Returns true if the native database is open, otherwise false.
	 */
	public boolean isDatabaseOpen()
	{
		// The null check comes first so this can be called safely after a failed open.
		return this.mDatabase != null && this.mDatabase.isOpen();
	}
	
	/**
	 * <pre>
	 * Method		: openDatabase
	 * Description	: Opens a new connection to a database. The database will be created if necessary.
	 * Parameters	: String db_name
	 * 					SQLite database name.
	 * </pre>
	 *
	 * @return
	 * 	Returns true if everything went OK, otherwise false.
	 */
	public boolean openDatabase(String db_name)
	{
		// Any existing connection is closed before the new one is assigned, so reopening with
		// another name never leaves the old handle open.
		boolean success = true;
		
		synchronized(this)
		{
			try
			{
				//Force close:
				this.closeDatabase();
				
				//Open database on the application default directory.
				this.mDatabase = SQLiteDatabase.openOrCreateDatabase(LibCoreIO.getAppDirectory()+db_name, null);
			}
			catch(Exception ex)
			{
				// On failure mDatabase keeps the closed previous handle, or null if none was ever
				// opened.
				Log.e("PersistenceDAO::openDatabase: ", ex);
				success = false;
			}
		}
		
		return success;
	}
	
	/**
	 * <pre>
	 * Method		: closeDatabase
	 * Description	: Closes the current database connection.
	 * Parameters	: None.
	 * </pre>
	 *
	 * @return
	 * 	Returns true if everything went OK, otherwise false.
	 */
	public boolean closeDatabase()
	{	
		boolean success = true;
		
		synchronized(this)
		{
			try
			{
				// Closing an already closed or never opened database is a no-op that still reports
				// success.
				if(this.mDatabase !=null && this.mDatabase.isOpen())
				{
					this.mDatabase.close();
				}
			}
			catch(Exception ex)
			{
				Log.e("PersistenceDAO::closeDatabase: ", ex);
				success = false;
			}
		}
		
		return success;
	}
	
	/**
	 * <pre>
	 * Method		: beginTransaction
	 * Description	: Begins a transaction. Transactions can be nested.
	 * Parameters	: None.
	 * </pre>
	 *
	 * @throws RuntimeException
	 */
	public void beginTransaction()
	{
		synchronized(this)
		{
			try
			{
				// Nested calls must each be matched by commitTransaction or rollbackTransaction,
				// or the outer transaction stays open.
				this.mDatabase.beginTransaction();
			}
			catch(Exception ex)
			{
				Log.e("PersistenceDAO::beginTransaction: ", ex);
				// Only the message is carried over; the original exception is logged but not
				// chained as the cause.
				throw new RuntimeException("PersistenceDAO::beginTransaction: " + ex.getMessage());
			}
		}
	}
	
	/**
	 * <pre>
	 * Method		: inTransaction
	 * Description	: Check if there is a transaction in progress.
	 * Parameters	: None.
	 * </pre>
	 *
	 * @return
	 * 	True if there is a transaction in progress.
	 */
	public boolean inTransaction()
	{
		synchronized(this)
		{
			// This call is not wrapped, so a null mDatabase throws NullPointerException directly
			// to the caller.
			return this.mDatabase.inTransaction();
		}
	}
		
	/**
	 * <pre>
	 * Method		: commitTransaction
	 * Description	: Marks a transaction as successful and ends it.
	 * Parameters	: None.
	 * </pre>
	 *
	 * @throws RuntimeException
	 */
	public void commitTransaction()
	{
		synchronized(this)
		{
			try
			{
				// Marking success must come before endTransaction; ending alone discards the
				// changes.
				this.mDatabase.setTransactionSuccessful();
				this.mDatabase.endTransaction();
			}
			catch(Exception ex)
			{
				Log.e("PersistenceDAO::commitTransaction: ", ex);
				throw new RuntimeException("PersistenceDAO::commitTransaction: " + ex.getMessage());
			}	
		}
	}
	
	/**
	 * <pre>
	 * Method		: rollbackTransaction
	 * Description	: Ends a transaction.
	 * Parameters	: None.
	 * </pre>
	 *
	 * @throws RuntimeException
	 */
	public void rollbackTransaction()
	{
		synchronized(this)
		{
			try
			{
				// Without setTransactionSuccessful this ends the transaction with its changes
				// rolled back.
				this.mDatabase.endTransaction();
			}
			catch(Exception ex)
			{
				Log.e("PersistenceDAO::rollbackTransaction: ", ex);
				throw new RuntimeException("PersistenceDAO::rollbackTransaction: " + ex.getMessage());
			}	
		}
	}
	
	/**
	 * <pre>
	 * Method		: checkIfTableExists
	 * Description	: Checks whether a SQLite table exists on a database or not.
	 * Parameters	: String table_name
	 * 					The SQLite table name.
	 * </pre>
	 *
	 * @return
	 * 	True if the table exists, otherwise false.
	 */
	public boolean checkIfTableExists(String table_name)
	{
		boolean success = false;
		
		Cursor cursor = null;
		try
		{
			StringBuffer stringBuffer = new StringBuffer();
			// The name is bound as a parameter, so the table name needs no quoting here, unlike
			// the other builders.
			stringBuffer.append("SELECT name FROM sqlite_master");
			stringBuffer.append(" WHERE type=\"table\" AND name=?");
			
			//Query and check:
			cursor = this.mDatabase.rawQuery(stringBuffer.toString(), new String[]{String.valueOf(table_name)});
			// moveToNext is true only when at least one matching row exists; any failure leaves
			// the result false.
			success = cursor.moveToNext();
		}
		catch(Exception ex)
		{
			Log.e("PersistenceDAO::checkIfTableExists: ", ex);
		}
		finally
		{
			if(cursor != null)
			{
				// Close errors are swallowed so they never mask the real result.
				try{cursor.close();}catch(Exception ex){}
			}
		}
		
		return success;
	}
	
	/**
	 * <pre>
	 * Method		: createTable
	 * Description	: Tries to create a table using the given table name and list of final fields.
	 * Parameters	: String table_name
	 * 					The SQLite table name.
	 * 				List<PersistenceField>
	 * 					List of persistence fields of the table. Fields whose constraints have the lowest bit set
	 * 					are collected into a PRIMARY KEY section.
	 * </pre>
	 *
	 * @return
	 * 	True if the table creation was ok, otherwise false.
	 */
	public boolean createTable(String table_name, List<PersistenceField> fields)
	{
		boolean success = true;
		
		try
		{
			StringBuffer sql = new StringBuffer();
			
			// The table and column names are wrapped in double quotes but not escaped, so a name
			// containing a quote breaks the statement.
			sql.append("CREATE TABLE \"");
			sql.append(table_name);
			sql.append("\" (");
			
			StringBuffer buf_pk_constraint = new StringBuffer();
			
			PersistenceField field = null; 
			int constraint_field = 0;
			for(int i=0; i<fields.size(); ++i)
			{
				field = fields.get(i);
				
				constraint_field = field.getConstraints();
				
				//Add '"'+FIELD+'"' FIELD_TYPE FIELD_CONSTRAINT
				sql.append('"');
				sql.append(field.getField());
				sql.append("\" ");
				sql.append(EPersistenceFieldType.toString(field.getType()));
				sql.append(' ');
				sql.append(EPersistenceConstraints.toString(constraint_field));
				sql.append(',');
				
				//Add field to the primary-key constraints, if it's the case:
				if((constraint_field & 1) == 1)
				{
					buf_pk_constraint.append('"');
					buf_pk_constraint.append(field.getField());
					buf_pk_constraint.append("\",");
				}
			}
			
			// Drops the trailing comma after the last column; an empty field list removes the
			// opening parenthesis instead and the statement fails.
			sql.deleteCharAt(sql.length()-1);
			
			// For columns id and ts both flagged, this appends ,PRIMARY KEY("id","ts") after the
			// column list.
			if(buf_pk_constraint.length() > 0)
			{
				//Removes the last comma (',').
				buf_pk_constraint.deleteCharAt(buf_pk_constraint.length()-1);
				
				//Create a constraint-primary-key section:
				sql.append(',');
				sql.append("PRIMARY KEY");
				sql.append('(');
				sql.append(buf_pk_constraint);
				sql.append(')');
			}
			
			sql.append(')');
			
			//Executes the build statement:
			this.mDatabase.execSQL(sql.toString());
		}
		catch(Exception ex)
		{			
			Log.e("PersistenceDAO::createTable: ", ex);
			success = false;
		}
		
		return success;
	}
	
	/**
	 * <pre>
	 * Method		: dropTable
	 * Description	: Tries to drop a table given by its name.
	 * Parameters	: String table_name
	 * 					The SQLite table name.
	 * </pre>
	 *
	 * @return
	 * 	True if the table was dropped successfully, otherwise false.
	 */ 
	public boolean dropTable(String table_name)
	{
		boolean success = true;
		
		try
		{
			StringBuffer buf_sql = new StringBuffer();
			
			// No IF EXISTS is used, so dropping a missing table fails and returns false.
			buf_sql.append("DROP TABLE \"");
			buf_sql.append(table_name);
			buf_sql.append('"');
			
			//Drop table:
			this.mDatabase.execSQL(buf_sql.toString());
		}
		catch(Exception ex)
		{
			Log.e("PersistenceDAO::dropTable: ", ex);
			success = false;
		}
				
		return success;
	}
	
	/**
	 * <pre>
	 * Method		: insertRecord
	 * Description	: Inserts a new record into a given table, using a list of persistence parameters. Throws an exception if not everything went ok.
	 * Parameters	: String table_name
	 * 					The SQLite table name.
	 * 				List<PersistenceParameter> params
	 * 					List of persistence parameters for the record.
	 * </pre>
	 *
	 * @throws RuntimeException
	 */
	public void insertRecord(String table_name, List<PersistenceParameter> params)
	{
		try
		{	
			// insertOrThrow raises on constraint violations, which are rethrown as
			// RuntimeException.
			this.mDatabase.insertOrThrow(table_name, null, generateContentValues(params));
		}
		catch(Exception ex)
		{
			Log.e("PersistenceDAO::insertRecord: ", ex);
			throw new RuntimeException("PersistenceDAO::insertRecord: " + ex.getMessage());
		}
	}

	/**
	 * <pre>
	 * Method		: updateRecord
	 * Description	: Updates the records matching a given where-clause. Throws an exception if not everything went ok.
	 * Parameters	: String table_name
	 * 					The SQLite table name.
	 * 				List<PersistenceParameter> params
	 * 					List of persistence parameters for the record.
	 * 				List<PersistenceWhereParameter> where_params
	 * 					List of persistence parameters for the where-clause.
	 * </pre>
	 *
	 * @throws RuntimeException
	 */
	public void updateRecord(String table_name, List<PersistenceParameter> params, List<PersistenceWhereParameter> where_params)
	{
		try
		{	
			// The affected row count from update is discarded; zero matches is not an error.
			this.mDatabase.update(table_name, generateContentValues(params), generateWhereClause(where_params), getWhereParameters(where_params));
		}
		catch(Exception ex)
		{
			Log.e("PersistenceDAO::updateRecord: ", ex);
			throw new RuntimeException("PersistenceDAO::updateRecord: " + ex.getMessage());
		}
	}
	
	/**
	 * <pre>
	 * Method		: deleteRecords
	 * Description	: Deletes all the records on the table. Throws an exception if not everything went ok.
	 * Parameters	: String table_name
	 * 					The SQLite table name.
	 * </pre>
	 *
	 * @throws RuntimeException
	 */
	public void deleteRecords(String table_name)
	{
		// A null where list yields an empty clause and null arguments, so every row is deleted.
		this.deleteRecord(table_name, null);
	}
		
	/**
	 * <pre>
	 * Method		: deleteRecord
	 * Description	: Deletes the records matching a given where-clause, on a giventable. Throws an exception if not everything went ok.
	 * Parameters	: String table_name
	 * 					The SQLite table name.
	 * 				List<PersistenceWhereParameter> where_params
	 * 					List of persistence parameters for the where-clause.
	 * </pre>
	 *
	 * @throws RuntimeException
	 */
	public void deleteRecord(String table_name, List<PersistenceWhereParameter> where_params)
	{	
		try
		{	
			this.mDatabase.delete(table_name, generateWhereClause(where_params), getWhereParameters(where_params));
		}
		catch(Exception ex)
		{
			Log.e("PersistenceDAO::deleteRecord/s: ", ex);
			throw new RuntimeException("PersistenceDAO::deleteRecord/s: " + ex.getMessage());
		}	
	}

	/**
	 * <pre>
	 * Method		: queryNativeRecords
	 * Description	: Executes a SQLite query.
	 * Parameters	: String sql
	 * 					The actual and complete SQLite query.
	 * 				String[] params
	 * 					The query parameters.
	 * </pre>
	 *
	 * @return
	 * 	A cursor with the results. If not records were found, then an empty cursor will be returned.
	 * 	If an exception occurs, then null will be returned.
	 */
	public Cursor queryNativeRecords(String sql, String[] params)
	{
		Cursor cursor = null;
		
		try 
		{
			// The caller owns the returned cursor and must close it.
			cursor = this.mDatabase.rawQuery(sql, params);
		} 
		catch (Exception ex) 
		{
			Log.e("PersistenceDAO::queryNativeRecords: ", ex);
		}
		
		return cursor;
	}
	
	/**
	 * <pre>
	 * Method		: queryNativeRecords
	 * Description	: Executes a SQLite query and delegates each read-row to the given persistence query listener.
	 * Parameters	: String sql
	 * 					The actual and complete SQLite query.
	 * 				String[] params
	 * 					The query parameters.
	 * 			 	PersistenceQueryListener listener
	 * 					The persistence query listener.
	 * </pre>
	 *
	 * @return
	 * 	Returns true if everything went OK, otherwise false.
	 */
	public boolean queryNativeRecords(String sql, String[] params, PersistenceQueryListener listener)
	{
		boolean success = true;
		
		Cursor cursor = null;
		try 
		{
			cursor = this.mDatabase.rawQuery(sql, params);
			while(cursor.moveToNext())
			{
				// The listener must not close the cursor or move it past the current row, because
				// this loop keeps advancing it.
				listener.didReadRow(cursor, cursor.getPosition());
			}
		} 
		catch (Exception ex) 
		{
			Log.e("PersistenceDAO::queryNativeRecords: ", ex);
			success = false;
		}
		finally
		{
			if(cursor != null)
			{
				try{cursor.close();}catch(Exception ex){}
			}
		}
		
		return success;
	}
	
	/**
	 * <pre>
	 * Method		: queryRecords
	 * Description	: Returns all the records on a given table, and delegates each read-row to the given persistence query listener.
	 * Parameters	: String table_name
	 * 					The SQLite table name.
	 * 			 	PersistenceQueryListener listener
	 * 					The persistence query listener.
	 * </pre>
	 *
	 * @return
	 * 	Returns true if everything went OK, otherwise false.
	 */
	public boolean queryRecords(String table_name, PersistenceQueryListener listener)
	{
		return this.queryRecords(table_name, null, listener);
	}
	
	/**
	 * <pre>
	 * Method		: queryRecords
	 * Description	: Returns all the records on a given table, ordered by a given column and direction, and delegates each read-row to the 
	 * 					given persistence query listener.
	 * Parameters	: String table_name
	 * 					The SQLite table name.
	 * 				String order_by
	 * 					A column to oder by. If null is given, then no order-by statement will be applied.
	 * 				String order_by_direction
	 * 					The order-by direction, it can be "ASC" or "DESC".
	 * 			 	PersistenceQueryListener listener
	 * 					The persistence query listener.
	 * </pre>
	 *
	 * @return
	 * 	Returns true if everything went OK, otherwise false.
	 */
	public boolean queryRecords(String table_name,
								String order_by,
								String order_by_direction,
								PersistenceQueryListener listener)
	{
		return this.queryRecords(table_name, null, order_by, order_by_direction, listener);
	}
	
	/**
	 * <pre>
	 * Method		: queryRecords
	 * Description	: Returns a set of records on a given table, given a list of persistence parameters for the where-clause, and delegates
	 * 					each read-row to the given persistence query listener.
	 * Parameters	: String table_name
	 * 					The SQLite table name.
	 * 				List<PersistenceWhereParameter> where_params
	 * 					List of persistence parameters for the where-clause.
	 * 			 	PersistenceQueryListener listener
	 * 					The persistence query listener.
	 * </pre>
	 *
	 * @return
	 * 	Returns true if everything went OK, otherwise false.
	 */
	public boolean queryRecords(String table_name,
								List<PersistenceWhereParameter> where_params,
							 	PersistenceQueryListener listener)
	{
		return this.queryRecords(table_name, where_params, null, null, listener);
	}
	
	/**
	 * <pre>
	 * Method		: queryRecords
	 * Description	: Returns a set of records on a given table, using a list of persistence parameters for the where-clause, 
	 * 					ordered by a column and direction (ASC or DESC) of your choice, and delegates each read-row to the given
	 * 					persistence query listener.
	 * Parameters	: String table_name
	 * 					The SQLite table name.
	 * 				List<PersistenceWhereParameter> where_params
	 * 					List of persistence parameters for the where-clause.
	 * 				String order_by
	 * 					A column to oder by. If null is given, then no order-by statement will be applied.
	 * 				String order_by_direction
	 * 					The order-by direction, it can be "ASC" or "DESC".
	 * 			 	PersistenceQueryListener listener
	 * 					The persistence query listener.
	 * </pre>
	 *
	 * @return
	 * 	Returns true if everything went OK, otherwise false.
	 */
	public boolean queryRecords(String table_name,
								List<PersistenceWhereParameter> where_params,
								String order_by,
								String order_by_direction,
								PersistenceQueryListener listener)
	{
		return this.queryRecords(table_name, null, where_params, order_by, order_by_direction, listener);
	}
	
	/**
	 * <pre>
	 * Method		: queryRecords
	 * Description	: Returns a set of records on a given table, using a list of persistence parameters for the where-clause, 
	 * 					ordered by a column and direction (ASC or DESC) of your choice, and delegates each read-row to the given
	 * 					persistence query listener.
	 * Parameters	: String table_name
	 * 					The SQLite table name.
	 * 				String[] fields
	 * 					The given array of field column names. If null, all the columns are selected.
	 * 				List<PersistenceWhereParameter> where_params
	 * 					List of persistence parameters for the where-clause.
	 * 				String order_by
	 * 					A column to oder by. If null is given, then no order-by statement will be applied.
	 * 				String order_by_direction
	 * 					The order-by direction, it can be "ASC" or "DESC".
	 * 			 	PersistenceQueryListener listener
	 * 					The persistence query listener.
	 * </pre>
	 *
	 * @return
	 * 	Returns true if everything went OK, otherwise false.
	 */
	public boolean queryRecords(String table_name,
								String[] fields,
								List<PersistenceWhereParameter> where_params,
								String order_by,
								String order_by_direction,
								PersistenceQueryListener listener)
	{
		boolean success = true;
		
		Cursor cursor = null;
		try 
		{
			//Build fields:
			String str_fields = " *";
			if(fields!=null)
			{
				str_fields = "";
				for(int i=0; i<fields.length; ++i)
				{
					// For fields {"a","b"} this builds " a, b," and the last comma is removed
					// next; an empty array leaves "" and then substring(0,-1) throws.
					str_fields = new StringBuilder(str_fields).append(" ").append(fields[i]).append(",").toString();
				}

				//Remove last comma.
				str_fields = str_fields.substring(0, str_fields.length()-1);
			}
			
			StringBuffer buf_sql = new StringBuffer("SELECT" + str_fields + " FROM \"");
			buf_sql.append(table_name);
			buf_sql.append('"');
			
			if(where_params!=null && where_params.size() > 0)
			{
				buf_sql.append(" WHERE ");
				buf_sql.append(generateWhereClause(where_params));
			}
			
			if(order_by!=null && order_by_direction!=null)
			{
				// order_by and its direction are pasted in unquoted, and both must be non-null for
				// ordering to apply.
				buf_sql.append(" ORDER BY " + order_by + " " + order_by_direction);
			}	
			
			// getWhereParameters returns null for a null or empty list, matching the absence of a
			// WHERE clause.
			cursor = this.mDatabase.rawQuery(buf_sql.toString(), getWhereParameters(where_params));
			while(cursor.moveToNext())
			{
				listener.didReadRow(cursor, cursor.getPosition());
			}
		} 
		catch (Exception ex) 
		{
			Log.e("PersistenceDAO::queryRecords: ", ex);
			success = false;
		}
		finally
		{
			if(cursor != null)
			{
				try{cursor.close();}catch(Exception ex){}
			}
		}
		
		return success;
	}
	
	/**
	 * <pre>
	 * Method		: countRecords
	 * Description	: Returns the total number of records on a given table.
	 * Parameters	: String table_name
	 * 					The SQLite table name.
	 * </pre>
	 *
	 * @return
	 * 	The total number of records on the table.
	 * 	If an exception occurs, then -1 will be returned.
	 */
	public int countRecords(String table_name)
	{
		return this.countRecords(table_name, null);
	}
	
	/**
	 * <pre>
	 * Method		: countRecords
	 * Description	: Returns the total number of records on a given table, following a set of persistence parameters.
	 * Parameters	: String table_name
	 * 					The SQLite table name.
	 * 				List<PersistenceWhereParameter> where_params
	 * 					List of persistence parameters for the where-clause.
	 * </pre>
	 *
	 * @return
	 * 	The total number of records on the where-clause defined table.
	 * 	If an exception occurs, then -1 will be returned.
	 */
	public int countRecords(String table_name, List<PersistenceWhereParameter> where_params)
	{
		int count = -1;
		
		Cursor cursor = null;
		try 
		{	
			StringBuffer buf_sql = new StringBuffer("SELECT COUNT(*) counter FROM \"");
			buf_sql.append(table_name);
			buf_sql.append('"');
			
			if(where_params!=null && where_params.size() > 0)
			{
				buf_sql.append(" WHERE ");
				buf_sql.append(generateWhereClause(where_params));
			}
						
			cursor = this.mDatabase.rawQuery(buf_sql.toString(), getWhereParameters(where_params));
			// COUNT(*) always yields exactly one row, so the result of moveToNext is not checked.
			cursor.moveToNext();
			
			//Get the value:
			count = cursor.getInt(cursor.getColumnIndex("counter"));
		} 
		catch (Exception ex) 
		{
			Log.e("PersistenceDAO::countRecords: ", ex);
		}
		finally
		{
			if(cursor != null)
			{
				try{cursor.close();}catch(Exception ex){}
			}
		}
		
		return count;
	}
	
	/**
	 * <pre>
	 * Method		: queryScalar
	 * Description	: Returns the first column, first row value (actually a scalar) of a query defined by a table, a given selection expression
	 * 					(or field), and a set of persistence parameters.
	 * Parameters	: String table_name
	 * 					The SQLite table name.
	 * 				String selection
	 * 					This string represents the actual selecion query, for instance, if it's a SQLite function as MAX, MIN or COUNT, then
	 * 					it should be "MAX(some_field)", "MIN(some_field)" or "COUNT(*)", for instance. About sub-queries, it is able to handle
	 * 					them, for example: "select some_id, some_desc FROM some_table", should be "(select some_id FROM some_table)"
	 * 					on this parameter. Again, you must be aware that these selection queries apply to subqueries or single "field" selections,
	 * 					not multiple field selections for a query. To do those queries you must use the query-method with persistence-query 
	 * 					delegates.
	 * 				List<PersistenceWhereParameter> where_params
	 * 					List of persistence parameters for the where-clause.
	 * </pre>
	 *
	 * @return
	 * 	The above explained, producing integer value. If an exception occurs, then -1 will be returned. Remember <i>this only works for SQLite-handled integer type fields</i>.
	 */
	public int queryScalar(String table_name, String selection, List<PersistenceWhereParameter> where_params)
	{
		int scalar = -1;
		
		Cursor cursor = null;
		try 
		{	
			StringBuffer buf_sql = new StringBuffer("SELECT ");
			buf_sql.append(selection);
			buf_sql.append(" FROM \"");
			buf_sql.append(table_name);
			buf_sql.append('"');
			
			if(where_params!=null && where_params.size() > 0)
			{
				buf_sql.append(" WHERE ");
				buf_sql.append(generateWhereClause(where_params));
			}
						
			cursor = this.mDatabase.rawQuery(buf_sql.toString(), getWhereParameters(where_params));
			// If the query yields no rows, getInt fails and the -1 default is returned.
			cursor.moveToNext();
			
			//Get the value:
			scalar = cursor.getInt(0);
		} 
		catch (Exception ex) 
		{
			Log.e("PersistenceDAO::queryScalar: ", ex);
		}
		finally
		{
			if(cursor != null)
			{
				try{cursor.close();}catch(Exception ex){}
			}
		}
		
		return scalar;
	}
				
	/**
	 * <pre>
	 * Method		: max
	 * Description	: Returns the maximum value of a field.
	 * Parameters	: String table_name
	 * 					The SQLite table name.
	 * 				String field
	 * 					The field name.
	 * 				List<PersistenceWhereParameter> where_params
	 * 					List of persistence parameters for the where-clause.
	 * </pre>
	 *
	 * @return
	 * 	The maximum value of the given SQLite table field. If an exception occurs, then -1 will be returned.
	 */
	public int max(String table_name, String field, List<PersistenceWhereParameter> where_params)
	{
		// The field is quoted as an identifier, so a computed expression cannot be passed here;
		// use queryScalar instead.
		return queryScalar(table_name, "MAX(\""+field+"\")", where_params);
	}
	
	/**
	 * <pre>
	 * Method		: min
	 * Description	: Returns the minimum value of a field.
	 * Parameters	: String table_name
	 * 					The SQLite table name.
	 * 				String field
	 * 					The field name.
	 * 				List<PersistenceWhereParameter> where_params
	 * 					List of persistence parameters for the where-clause.
	 * </pre>
	 *
	 * @return
	 * 	The minimum value of the given SQLite table field. If an exception occurs, then -1 will be returned.
	 * 
	 */
	public int min(String table_name, String field, List<PersistenceWhereParameter> where_params)
	{
		return queryScalar(table_name, "MIN(\""+field+"\")", where_params);
	}
	
	/**
	 * <pre>
	 * Method		: generateContentValues
	 * Description	: Generates a new ContentValues Android object from a list of persistence-parameters.
	 * Parameters	: List<PersistenceParameter> parameters
	 * 					The list of persistence parameters.
	 * </pre>
	 *
	 * @return
	 * 	The generated ContentValues Android object.
	 */
	protected ContentValues generateContentValues(List<PersistenceParameter> parameters)
	{
		ContentValues cv = new ContentValues();
		
		Object object = null;
		String field = null;
		
		// Parameter order matters only for duplicates: a later parameter with the same field
		// overwrites the earlier one.
		for(int i=0, size=parameters.size(); i<size; ++i)
		{
			PersistenceParameter param = parameters.get(i);
			
			field = param.getField();
			object = param.getValue();
			
			//Add
			if(object instanceof String)
			{
				cv.put(field, (String)object);
			}
			else if(object instanceof Integer)
			{
				cv.put(field, (Integer)object);
			}
			else if(object instanceof Long)
			{
				cv.put(field, (Long)object);
			}
			else if(object instanceof Boolean)
			{
				cv.put(field, (Boolean)object);
			}
			else if(object instanceof Float)
			{
				cv.put(field, (Float)object);
			}
			else if(object instanceof Double)
			{
				cv.put(field, (Double)object);
			}
			else if(object instanceof byte[])
			{
				cv.put(field, (byte[])object);
			}
			else if(object instanceof Byte)
			{
				cv.put(field, (Byte)object);
			}
			else if(object instanceof Short)
			{
				cv.put(field, (Short)object);
			}
			else if(object == null)
			{
				cv.putNull(field);
			}
			else
			{
				// Any other type is stored as its toString text.
				cv.put(field, object.toString());
			}
		}
		
		return cv;
	}
	
	/**
	 * <pre>
	 * Method		: getWhereParameters
	 * Description	: Gets the where parameter array from a PersistenceWhereParameter list.
	 * Parameters	: List<PersistenceWhereParameter> parameters
	 * 					The list of persistence where-parameters.
	 * </pre>
	 *
	 * @return
	 * 	The array containing all the where-parameter values, or null if the list is null or empty.
	 */
	protected String[] getWhereParameters(List<PersistenceWhereParameter> parameters)
	{
		int total_params = (parameters!=null)? parameters.size():0;
		String[] params = null;
		
		if(total_params > 0)
		{
			List<String> new_params = new ArrayList<String>();
			for(int i=0; i<total_params; ++i)
			{
				// The operator is compared with equals, so it must be non-null and match the
				// constant exactly, in upper case.
				if(parameters.get(i).getOperator().equals(PersistenceWhereParameter.LIKE_OPERATOR))
				{
					// A LIKE value is wrapped as a contains match, so "ab" becomes "%ab%";
					// wildcards inside the value are not escaped.
					new_params.add("%" + parameters.get(i).getValue().toString() + "%");
				}
				else
					new_params.add(parameters.get(i).getValue().toString());
			}
			
			//Save the new parameter list:	
			params = new_params.toArray(new String[new_params.size()]);
		}
		
		return params;
	}

	/**
	 * <pre>
	 * Method		: generateWhereClause
	 * Description	: Generates a where-clause string query.
	 * Parameters	: List<PersistenceWhereParameter> parameters
	 * 					The list of persistence where-parameters.
	 * </pre>
	 *
	 * @return
	 * 	The string query for the where-clause, if the given parameter list is not null or empty, otherwise an empty string will be returned.
	 */
	protected String generateWhereClause(List<PersistenceWhereParameter> parameters)
	{
		String where_clause = "";
		
		// Must stay consistent with getWhereParameters: each parameter contributes exactly one ?
		// placeholder in the same order.
		int total_params = (parameters!=null)? parameters.size():0;
		if(total_params > 0)
		{
			StringBuffer buf_where_clause = new StringBuffer();
			PersistenceWhereParameter where_param = null;
			
			for(int i=0; i<total_params; ++i)
			{
				where_param = parameters.get(i);
				
				buf_where_clause.append('"');
				buf_where_clause.append(where_param.getField());
				buf_where_clause.append('"');
				
				buf_where_clause.append(' ');
				
				buf_where_clause.append(where_param.getOperator());
				
				buf_where_clause.append(' ');
				
				buf_where_clause.append('?');
				
				//If there's room for another WHERE parameter then ADD the join operator:
				if(i+1 < total_params)
				{
					buf_where_clause.append(' ');
					
					// Operators are joined left to right with no parentheses, so SQL precedence
					// makes AND bind tighter than OR.
					buf_where_clause.append(where_param.getJoinOperator());
					
					buf_where_clause.append(' ');
				}
			}		
				
			where_clause = buf_where_clause.toString();
		}
		
		return where_clause;
	}
}
