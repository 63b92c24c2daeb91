/*
 * Serves as the base for named stores. Each store creates one PersistenceDAO from its name and
 * forwards open state, file path, close and transaction calls to it.
 */
package com.belnono.libcore.persistence;

public abstract class PersistenceBase {
	private String mName;
	private PersistenceDAO mPersistenceDAO;
	
	protected PersistenceBase(String name){
		this.mName=name;
		this.mPersistenceDAO=new PersistenceDAO(name); 
	}
	
	protected PersistenceDAO getPersistenceDAO(){
		return this.mPersistenceDAO;
	}
	
	public String getName(){
		return mName;
	}
	public String getFilePath(){
		return mPersistenceDAO.getDatabaseFilePath();
	}
	
	public boolean isOpen(){
		return mPersistenceDAO.isDatabaseOpen();
	}
	
	/**
	 * Returns false without calling the DAO when the database is already closed.
	 */
	public boolean close(){
		boolean success=false;
		if(mPersistenceDAO.isDatabaseOpen())
			success=mPersistenceDAO.closeDatabase();		
		return success;
	}
	
	public void beginTransaction(){
		mPersistenceDAO.beginTransaction();
	}
	public void commitTransaction(){
		mPersistenceDAO.commitTransaction();
	}
	public void rollbackTransaction(){
		mPersistenceDAO.rollbackTransaction();
	}
	public boolean inTransaction(){
		return mPersistenceDAO.inTransaction();
	}
}
