package com.belnono.libcore.persistence;

/**
 * <pre>
 * File			: PersistenceField.java
 * Class		: PersistenceField
 * Description	: Simple persistence field class that represents any SQLite table field.
 * </pre>
 */
public class PersistenceField
{
	/** Class Attributes: */
	private String mField = null;
	private int mType = 0;
	/**
	 * Bit 1 of the constraints marks primary-key membership for PersistenceDAO.createTable.
	 */
	private int mConstraints = 0;
	
	public PersistenceField(String field, int type)
	{		
		// Defaults to no constraints, which also keeps the field out of the primary key.
		this(field, type, 0);
	}

	public PersistenceField(String field, int type, int constraint)
	{
		super();

		this.mField = field;
		this.mType = type;
		this.mConstraints = constraint;
	}

	public String getField()
	{
		return mField;
	}
	public void setField(String mField)
	{
		this.mField = mField;
	}
	public int getType()
	{
		return mType;
	}
	public void setType(int mType)
	{
		this.mType = mType;
	}
	public int getConstraints()
	{
		return mConstraints;
	}
	public void setConstraints(int mConstraints)
	{
		this.mConstraints = mConstraints;
	}
}
