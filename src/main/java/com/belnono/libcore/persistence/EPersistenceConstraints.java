/*
 * Holds bit flags for column constraints and their SQL keywords. toString turns a combined mask
 * into the keyword text for a column definition.
 */
package com.belnono.libcore.persistence;

public class EPersistenceConstraints {
	public static final int PersistenceConstraintsPrimaryKey=0x01;
	public static final int PersistenceConstraintsNotNull=0x02;
	public static final int PersistenceConstraintsUnique=0x04;
	public static final int PersistenceConstraintsAutoincrement=0x08;
	
	public static final String PersistenceConstraintsPrimaryKeyString="PRIMARY KEY";
	public static final String PersistenceConstraintsNotNullString="NOT NULL";
	public static final String PersistenceConstraintsUniqueString="UNIQUE";
	public static final String PersistenceConstraintsAutoincrementString="AUTOINCREMENT";
	
	/**
	 * Keywords come out in a fixed order, each followed by a space. For example, NotNull|Unique
	 * (0x06) gives "NOT NULL UNIQUE " with a trailing space, and 0 gives "".
	 */
	public static String toString(int constraint){
		String constraintString="";
		StringBuffer sb=new StringBuffer();
		
		//The primary key flag is not written here.
		if((constraint & PersistenceConstraintsNotNull)==PersistenceConstraintsNotNull){
			sb.append(PersistenceConstraintsNotNullString);
			sb.append(' ');
		}
		if((constraint & PersistenceConstraintsUnique)==PersistenceConstraintsUnique){
			sb.append(PersistenceConstraintsUniqueString);
			sb.append(' ');
		}
		if((constraint & PersistenceConstraintsAutoincrement)==PersistenceConstraintsAutoincrement){
			sb.append(PersistenceConstraintsAutoincrementString);
			sb.append(' ');
		}
		constraintString=sb.toString();
		return constraintString;
	}	
}
