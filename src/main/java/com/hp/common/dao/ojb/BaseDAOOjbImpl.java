/*
 * OJB implementation of BaseDAO built on Spring's PersistenceBrokerDaoSupport. Every operation
 * goes through the PersistenceBrokerTemplate, either directly or through a
 * PersistenceBrokerCallback that receives the broker. The callback lookups build an OJB Identity
 * from an object or from key fields and values, and throw ObjectRetrievalFailureException on a
 * miss. Insert and update store the entity with an explicit insert or update modification.
 * Subclasses can apply sorting and a page range with setPaginationDetails, then run the query
 * through getCollectionByQuery.
 */
package com.hp.common.dao.ojb;

import com.hp.common.dao.BaseDAO;
import com.hp.common.model.BaseVO;
import com.hp.common.model.pagination.PaginationDetails;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Collection;

import org.apache.commons.lang.StringUtils;
import org.apache.ojb.broker.PersistenceBroker;
import org.apache.ojb.broker.PersistenceBrokerException;
import org.apache.ojb.broker.accesslayer.LookupException;
import org.apache.ojb.broker.query.QueryByCriteria;
import org.springframework.dao.DataAccessException;
import org.springframework.orm.ObjectRetrievalFailureException;
import org.springframework.orm.ojb.PersistenceBrokerCallback;
import org.springframework.orm.ojb.support.PersistenceBrokerDaoSupport;

public class BaseDAOOjbImpl extends PersistenceBrokerDaoSupport implements BaseDAO {


     /**
     * @see BaseDAO#findObjectById(BaseVO)
     */
    public BaseVO findObjectById(final BaseVO entity) throws DataAccessException {



                return (BaseVO) getPersistenceBrokerTemplate().execute(new PersistenceBrokerCallback() {
                public Object doInPersistenceBroker(PersistenceBroker pb) throws PersistenceBrokerException {
                    // The identity is built from the entity's own primary-key values, so only
                    // those need to be filled in on the argument.
                    org.apache.ojb.broker.Identity id =
                        pb.serviceIdentity().buildIdentity(entity);

                    Object result = pb.getObjectByIdentity(id);

                    if (result == null) {
                        throw new ObjectRetrievalFailureException(
                            entity.getClass(), id);
                    }
                    return result;
                }
            });
    }




    /**
     * Delegates straight to the template's getObjectById, with no null check of its own, unlike
     * the two callback-based lookups.
     */
    public BaseVO findObjectById(Class voClass, Serializable id) {
         return (BaseVO) getPersistenceBrokerTemplate().getObjectById(voClass, id);
    }

    public BaseVO findObjectById(Class voClass, Serializable id, boolean optimize) throws DataAccessException {
        BaseVO baseVO =
                findObjectById(voClass, id);
                // After loading, the object is removed from the broker cache, so the next lookup
                // reads the database again; the optimize argument does not change this.
                getPersistenceBrokerTemplate().removeFromCache(baseVO);
        return baseVO;
    }

    public BaseVO findByPkDetails(final Class clazz, final String[] pkFields, final Object[] pkValues) throws DataAccessException {



                return (BaseVO) getPersistenceBrokerTemplate().execute(new PersistenceBrokerCallback() {
                public Object doInPersistenceBroker(PersistenceBroker pb) throws PersistenceBrokerException {
                    // buildIdentity takes the key field names and values as parallel arrays,
                    // paired by position.
                    org.apache.ojb.broker.Identity id =
                        pb.serviceIdentity().buildIdentity(clazz, pkFields, pkValues);

                    Object result = pb.getObjectByIdentity(id);

                    if (result == null) {
                        throw new ObjectRetrievalFailureException(
                            clazz, id);
                    }
                    return result;
                }
            });
    }
    /**
     * @see com.hp.common.dao.BaseDAO#insert(com.hp.common.model.BaseVO)
     */
    public void insert(final BaseVO entity) throws DataAccessException {

        getPersistenceBrokerTemplate().execute(new PersistenceBrokerCallback() {
            public Object doInPersistenceBroker(PersistenceBroker pb) throws PersistenceBrokerException {
                // The INSERT modification makes store insert the object rather than deciding
                // between insert and update itself.
                pb.store(entity, org.apache.ojb.broker.util.ObjectModificationDefaultImpl.INSERT);
                return null;
            }
        });
    }

    /**
     * @see com.hp.common.dao.BaseDAO#update(com.hp.common.model.BaseVO)
     */
    public void update(final BaseVO entity) throws DataAccessException {
        getPersistenceBrokerTemplate().execute(new PersistenceBrokerCallback() {
        public Object doInPersistenceBroker(PersistenceBroker pb) throws PersistenceBrokerException {
            // The UPDATE modification forces an update rather than letting the broker choose
            // between insert and update.
            pb.store(entity, org.apache.ojb.broker.util.ObjectModificationDefaultImpl.UPDATE);
            return null;
        }
    });
    }

    public void delete(BaseVO entity) throws DataAccessException {

        getPersistenceBrokerTemplate().delete(entity);
    }

    protected Collection getCollectionByQuery(final QueryByCriteria query) {

        // executeFind runs the callback and returns its result as a Collection.
        return getPersistenceBrokerTemplate().executeFind(new PersistenceBrokerCallback() {

                    public Object doInPersistenceBroker(PersistenceBroker pb)
                            throws PersistenceBrokerException, LookupException, SQLException {
                        return pb.getCollectionByQuery(query);
                    }
                });

    }




    /**
     * Sets the query by criteria attributes to retrieve the required subset of data.
     *
     * @param paginationDetails criteria details
     * @param query query by criteria
     */
    protected void setPaginationDetails(PaginationDetails paginationDetails, Object query) {
        // Only a QueryByCriteria is adjusted; any other query object is left unchanged.
        if (query instanceof QueryByCriteria) {

            QueryByCriteria queryByCriteria = (QueryByCriteria) query;
            // An empty sort name adds no ORDER BY; otherwise the sort name is added with the
            // requested direction.
            if (StringUtils.isNotEmpty(paginationDetails.getSortName())) {
                queryByCriteria.addOrderBy(paginationDetails.getSortName(), paginationDetails.isSortAscending());
            }

            // OJB start and end indexes are one-based and inclusive. Page 1 with size 10 covers
            // rows 1 to 10; page 3 gives start 1 + 2 * 10 = 21 and end 21 + 10 - 1 = 30. A page
            // number of 1 or less always yields the first page.
            int startIndex = 1;
            int endIndex = paginationDetails.getPageSize();
            if (paginationDetails.getPageNumber() > 1) {
                startIndex = 1 + (paginationDetails.getPageNumber() - 1) * paginationDetails.getPageSize();
                endIndex = startIndex + paginationDetails.getPageSize() - 1;
            }
            queryByCriteria.setStartAtIndex(startIndex);
            queryByCriteria.setEndAtIndex(endIndex);

        }

    }
}
