/*
 * Numbers the column types from 1 to 11 and maps each code to its SQL type name through toString.
 * Unlike the constraint flags, these codes are plain values and not bits.
 */
package com.belnono.libcore.persistence;

public class EPersistenceFieldType{
	/**
	 * Because the codes run in sequence, they cannot be combined with "|". For example,
	 * Integer|Bool is 3, which is the same code as Double.
	 */
	public static final int PersistenceFieldTypeInteger=0x01;
	public static final int PersistenceFieldTypeBool=0x02;
	public static final int PersistenceFieldTypeDouble=0x03;
	public static final int PersistenceFieldTypeFloat=0x04;
	public static final int PersistenceFieldTypeReal=0x05;
	public static final int PersistenceFieldTypeChar=0x06;
	public static final int PersistenceFieldTypeText=0x07;
	public static final int PersistenceFieldTypeVarchar=0x08;
	public static final int PersistenceFieldTypeBlob=0x09;
	public static final int PersistenceFieldTypeNumeric=0x0A;
	public static final int PersistenceFieldTypeDatetime=0x0B;
	
	public static final String PersistenceFieldTypeIntegerString="INTEGER";
	public static final String PersistenceFieldTypeBoolString="BOOL";
	public static final String PersistenceFieldTypeDoubleString="DOUBLE";
	public static final String PersistenceFieldTypeFloatString="FLOAT";
	public static final String PersistenceFieldTypeRealString="REAL";
	public static final String PersistenceFieldTypeCharString="CHAR";
	public static final String PersistenceFieldTypeTextString="TEXT";
	public static final String PersistenceFieldTypeVarcharString="VARCHAR";
	public static final String PersistenceFieldTypeBlobString="BLOB";
	public static final String PersistenceFieldTypeNumericString="NUMERIC";
	public static final String PersistenceFieldTypeDatetimeString="DATETIME";
	
	/**
	 * Maps one exact code to its name, for example 0x0A gives "NUMERIC".
	 */
	public static String toString(int fieldType){
		String fieldTypeString="";
		switch(fieldType){
			case PersistenceFieldTypeInteger:
				fieldTypeString=PersistenceFieldTypeIntegerString;
				break;
			case PersistenceFieldTypeBool:
				fieldTypeString=PersistenceFieldTypeBoolString;
				break;
			case PersistenceFieldTypeDouble:
				fieldTypeString=PersistenceFieldTypeDoubleString;
				break;
			case PersistenceFieldTypeFloat:
				fieldTypeString=PersistenceFieldTypeFloatString;
				break;
			case PersistenceFieldTypeReal:
				fieldTypeString=PersistenceFieldTypeRealString;
				break;
			case PersistenceFieldTypeChar:
				fieldTypeString=PersistenceFieldTypeCharString;
				break;
			case PersistenceFieldTypeText:
				fieldTypeString=PersistenceFieldTypeTextString;
				break;
			case PersistenceFieldTypeVarchar:
				fieldTypeString=PersistenceFieldTypeVarcharString;
				break;
			case PersistenceFieldTypeBlob:
				fieldTypeString=PersistenceFieldTypeBlobString;
				break;
			case PersistenceFieldTypeNumeric:
				fieldTypeString=PersistenceFieldTypeNumericString;
				break;
			case PersistenceFieldTypeDatetime:
				fieldTypeString=PersistenceFieldTypeDatetimeString;
				break;
			// Any code outside 1 to 11, including 0, throws instead of returning an empty name.
			default:
				throw new RuntimeException ("EPersistenceFieldType::toString error conversion");
		}
		return fieldTypeString;
	}
	
}
