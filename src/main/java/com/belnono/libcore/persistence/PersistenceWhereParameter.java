package com.belnono.libcore.persistence;

/**
 * <pre>
 * File			: PersistenceWhereParameter.java
 * Class		: PersistenceWhereParameter
 * Description	: Simple persistence parameter class that acts as a <i>field-filter</i>, used by this library to do something similar than a spring-persistence-template 
 * 					for a SQLite where-clause.
 * </pre>
 */
public class PersistenceWhereParameter extends PersistenceParameter
{
	/** Constants: */
	public final static String DEFAULT_OPERATOR 				= "=";
	public final static String JOIN_OPERATOR_AND 				= "AND";
	public final static String JOIN_OPERATOR_OR					= "OR";
	public final static String GREATER_THAN_OPERATOR			= ">";
	public final static String GREATER_THAN_OR_EQUALS_OPERATOR	= ">=";
	public final static String LESS_THAN_OPERATOR				= "<";
	public final static String LESS_THAN_OR_EQUALS_OPERATOR		= "<=";
	public final static String NOT_EQUAL_OPERATOR				= "<>";
	/**
	 * Only this constant triggers the contains-match wrapping of the value with percent signs.
	 */
	public final static String LIKE_OPERATOR					= "LIKE";
	
	/** Class Attributes: */
	private String mOperator = null;
	/**
	 * The join operator links this parameter to the next one in a list, so it has no effect on the
	 * last parameter.
	 */
	private String mJoinOperator = JOIN_OPERATOR_AND;
	
	/**
	 * <pre>
	 * Method		: PersistenceWhereParameter
	 * Description	: Constructor with field and value.
	 * Parameters	: String field
	 * 					The parameter field (or column) name.
	 * 				Object value
	 * 					The parameter field value.
	 * </pre>
	 *
	 */
	public PersistenceWhereParameter(String field, Object value)
	{
		// Equality with AND joining is the default, so a plain list of these matches rows where
		// every field equals its value.
		this(field, DEFAULT_OPERATOR, value, JOIN_OPERATOR_AND);
	}
	
	/**
	 * <pre>
	 * Method		: PersistenceWhereParameter
	 * Description	: Constructor with field, value and a join operator.
	 * Parameters	: String field
	 * 					The parameter field (or column) name.
	 * 				Object value
	 * 					The parameter field value.
	 * 				String join_operator
	 * 					The persistence-parameter join operator.
	 * </pre>
	 *
	 */
	public PersistenceWhereParameter(String field, Object value, String join_operator) 
	{
		this(field, DEFAULT_OPERATOR, value, join_operator);
	}

	
	/**
	 * <pre>
	 * Method		: PersistenceWhereParameter
	 * Description	: Constructor with field, operator and value, using "AND" as its default join-operator.
	 * Parameters	: String field
	 * 					The parameter field (or column) name.
	 * 				String operator
	 * 					The persistence-parameter operator.
	 * 				Object value
	 * 					The parameter field value.
	 * </pre>
	 *
	 */
	public PersistenceWhereParameter(String field, String operator, Object value) 
	{
		this(field, operator, value, JOIN_OPERATOR_AND);
	}
	
	/**
	 * <pre>
	 * Method		: PersistenceWhereParameter
	 * Description	: Constructor with custom-value for all the given where-parameter attributes using a given operator.
	 *              To get string compositions for the where-operator, you should use the *_OPERATOR constants of this class.
	 * Parameters	: String field
	 * 					The parameter field (or column) name.
	 * 				String operator
	 * 					The persistence-parameter operator.
	 * 				Object value
	 * 					The parameter field value.
	 * 				String join_operator
	 * 					The persistence-parameter join operator.
	 * </pre>
	 *
	 */
	public PersistenceWhereParameter(String field, String operator, Object value, String join_operator) 
	{
		super(field, value);
		
		this.mOperator = operator;
		// Neither string is validated; both are inserted verbatim into the SQL text, so they
		// should come from the *_OPERATOR and JOIN_OPERATOR_* constants.
		this.mJoinOperator = join_operator;		
	}

	/**
	 * <pre>
	 * Method		: getOperator
	 * Description	: Gets this persistence-parameter operator.
	 * Parameters	: None.
	 * </pre>
	 *
	 * @return
	 * 	This persistence-parameter operator.
	 */
	public String getOperator() 
	{
		return this.mOperator;
	}

	/**
	 * <pre>
	 * Method		: setOperator
	 * Description	: Sets another operator for this persistence-parameter.
	 * Parameters	: String operator
	 * 					This persistence-parameter operator.
	 * </pre>
	 */
	public void setOperator(String operator) 
	{
		// Setting LIKE here also changes how the value is bound, since the value is then wrapped
		// as a contains match.
		this.mOperator = operator;
	}

	/**
	 * <pre>
	 * Method		: getJoinOperator
	 * Description	: Gets this persistence-parameter join operator.
	 * Parameters	: None.
	 * </pre>
	 *
	 * @return
	 * 	This persistence-parameter join operator.
	 */
	public String getJoinOperator() 
	{
		return mJoinOperator;
	}

	/**
	 * <pre>
	 * Method		: setJoinOperator
	 * Description	: Sets another join-operator for this persistence-parameter.
	 * Parameters	: String join_operator
	 * 					This persistence-parameter's inner join operator.
	 * </pre>
	 *
	 */
	public void setJoinOperator(String join_operator) 
	{
		this.mJoinOperator = join_operator;
	}	
}
