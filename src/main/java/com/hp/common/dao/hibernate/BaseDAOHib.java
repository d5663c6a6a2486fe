/*
 * Extends the value-object DAO contract with Hibernate-style session operations: save, query by
 * example, merging a detached instance, and reattaching an instance as dirty or clean.
 */
package com.hp.common.dao.hibernate;

import com.hp.common.dao.BaseDAO;
import com.hp.common.model.BaseVO;

import java.util.List;

import org.springframework.dao.DataAccessException;

public interface BaseDAOHib extends BaseDAO{


    /**
     * Store a new VO instance
     *
     * @param instance
     * @throws DataAccessException
     */
    public void save(BaseVO instance) throws DataAccessException;

    public List findByExample(BaseVO example) throws DataAccessException;

    public BaseVO merge(BaseVO detachedInstance) throws DataAccessException;

    public void attachDirty(BaseVO instance) throws DataAccessException;

    public void attachClean(BaseVO instance) throws DataAccessException;


}
