/*
 * Persistence contract for value objects: lookups by instance, by class and id, or by key field
 * names and values, plus insert, update and delete, each reporting failures as Spring
 * DataAccessException.
 */
package com.hp.common.dao;

import com.hp.common.model.BaseVO;

import java.io.Serializable;

import org.springframework.dao.DataAccessException;

public interface BaseDAO {

    /** Used within the object tree of VO's */
    public static final String NESTED_DELIM = ".";

    public BaseVO findObjectById(BaseVO baseVO) throws DataAccessException;

    public BaseVO findObjectById(Class voClass, Serializable id) throws DataAccessException;

    /**
     * pkFields and pkValues are parallel arrays; both shown implementations read them together,
     * name with value.
     */
    public BaseVO findByPkDetails(Class voClass, String[] pkFields, Object[] pkValues) throws DataAccessException;

    public BaseVO findObjectById(Class voClass, Serializable id, boolean optimize) throws DataAccessException;

    public void insert(BaseVO baseVO) throws DataAccessException;

    public void update(BaseVO entity) throws DataAccessException;

    public void delete(BaseVO entity) throws DataAccessException;


}
