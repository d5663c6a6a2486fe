/*
 * Interface for explicit transaction handling: begin, commit or abort a transaction, insert,
 * update or delete objects within it, and obtain or release the underlying transaction resource.
 */
package com.hp.common.dao;

import org.springframework.dao.DataAccessException;

public interface TransactionContext {
	
	
	public Object getTransactionResource();
	
	public void releaseTransactionResource();
	
	public void abortTransaction();

 
	public void beginTransaction() throws DataAccessException;


	public void commitTransaction() throws DataAccessException;


	public void insert(Object persistentObject) throws DataAccessException;


	public void update(Object persistentObject) throws DataAccessException;


	public void delete(Object persistentObject) throws DataAccessException;

}
