package com.belnono.libcore.persistence;

/**
 * <pre>
 * File			: PersistenceParameter.java
 * Class		: PersistenceParameter
 * Description	: Simple persistence parameter class that acts as a <i>field-filter</i>, used by this library to do something similar than a spring-persistence-template.
 * </pre>
 */
public class PersistenceParameter
{
	/** Class Attributes: */
	private String mField = null;
	/**
	 * Values of types PersistenceDAO does not map are stored as their toString text, and null
	 * cannot be stored through insert or update.
	 */
	private Object mValue = null;
	
	/**
	 * <pre>
	 * Method		: PersistenceParameter
	 * Description	: Constructor with all inner persistence-parameter attributes.
	 * Parameters	:String field
	 * 					The parameter field (or column) name.
	 * 				Object value
	 * 					The parameter field value.
	 * </pre>
	 *
	 */
	public PersistenceParameter(String field, Object value) 
	{
		super();
		this.mField = field;
		// The value is held by reference, so a mutable value such as a byte array changed later
		// affects the stored parameter.
		this.mValue = value;
	}

	/**
	 * <pre>
	 * Method		: getField
	 * Description	: Gets this persistence-parameter field.
	 * Parameters	: None.
	 * </pre>
	 *
	 * @return
	 * 	This persistence-parameter field.
	 */
	public String getField() 
	{
		return this.mField;
	}

	/**
	 * <pre>
	 * Method		: setField
	 * Description	: Sets another field for this persistence-parameter.
	 * Parameters	: String field
	 * 					This persistence-parameter field.
	 * </pre>
	 *
	 */
	public void setField(String field) 
	{
		this.mField = field;
	}

	/**
	 * <pre>
	 * Method		: getValue
	 * Description	: Gets this persistence-parameter value.
	 * Parameters	: None.
	 * </pre>
	 *
	 * @return
	 * 	This persistence-parameter value.
	 */
	public Object getValue() 
	{
		return this.mValue;
	}

	/**
	 * <pre>
	 * Method		: setValue
	 * Description	: Sets another value for this persistence-parameter.
	 * Parameters	: Object value
	 * 					This persistence-parameter value.
	 * </pre>
	 *
	 */
	public void setValue(Object value) 
	{
		this.mValue = value;
	}		
}
