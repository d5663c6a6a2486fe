/*
 * Hibernate implementation of the DAO contracts, built on Spring's HibernateDaoSupport, so most
 * calls go through the HibernateTemplate, which supplies the session and translates Hibernate
 * exceptions into DataAccessException. Named-parameter queries and bulk updates run inside
 * HibernateCallback instances and bind each parameter through applyNamedParameterToQuery, which
 * turns collections and arrays into list parameters. Lookups by class and id, or by key fields,
 * throw ObjectRetrievalFailureException when no row exists. The setValueList overloads fill one
 * ValueListAware page: they take a row count on the Criteria first, then clear the projection,
 * apply ordering through setSortOrder and fetch only that page of entities.
 */
package com.hp.common.dao.hibernate;

import com.hp.common.model.BaseVO;
import com.hp.common.model.pagination.ValueListAware;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.LockMode;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.Example;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.dao.DataAccessException;
import org.springframework.orm.ObjectRetrievalFailureException;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class BaseDAOHibImpl extends HibernateDaoSupport implements BaseDAOHib {


    /**
     * Instance logger shared by the delete, save, merge, attach and find-by-example methods, which
     * log a failure at error level and then rethrow it unchanged.
     */
    Log log = LogFactory.getLog(BaseDAOHibImpl.class);

    /**
     * Returns null for a null argument instead of failing. Otherwise it calls
     * HibernateTemplate.get with the entity's runtime class and the entity itself as the
     * identifier; get returns null, not an exception, when no row matches.
     */
    public BaseVO findObjectById(BaseVO entity) throws DataAccessException {
        if (entity == null) {
            return null;
        }
        return  (BaseVO) getHibernateTemplate().get(entity.getClass(), entity);
    }

    /**
     * Runs the HQL with one named parameter and returns at most one result. setMaxResults(1)
     * limits the rows, so uniqueResult does not fail when several rows match, and it returns null
     * when none do. Passing true to execute hands the callback the native Session rather than a
     * proxy.
     */
    public Object getObjectByNamedParam(String query, String name, Object value) throws DataAccessException {

        return this.getHibernateTemplate().execute(new HibernateCallback(){
            public Object doInHibernate(Session s)
                 throws HibernateException, SQLException {
                 return s.createQuery(query).setMaxResults(1).setFetchSize(1).setParameter(name, value).uniqueResult();
                 }
             }, true);
    }

    /**
     * Same single-row lookup as getObjectByNamedParam, but binds every map entry as a named
     * parameter; a null map runs the query with nothing bound. For example, an entry "ids" mapped
     * to a list of 1 and 2 fills an HQL "in (:ids)" clause.
     */
    public Object getObjectByNamedParams(String hql, final Map<String, Object> values) throws DataAccessException {
        return this.getHibernateTemplate().execute(new HibernateCallback(){
                public Object doInHibernate(Session s)
                     throws HibernateException{
                    Query queryObject = s.createQuery(hql).setFetchSize(1).setMaxResults(1);
                    if (values != null) {
                       Map.Entry<String, Object> entry;
                       for (java.util.Iterator<Map.Entry<String, Object>> i = values.entrySet().iterator(); i.hasNext();) {
                            entry = i.next();
                            applyNamedParameterToQuery(queryObject, entry.getKey(), entry.getValue());
                        }
                     }
                    
                     return queryObject.uniqueResult();
                     }
                 }, true);      
         
         
    }

    /**
     * Runs an HQL update or delete with each map entry bound as a named parameter. It returns the
     * affected row count from executeUpdate, which the callback boxes as an Integer and this
     * method unboxes.
     */
    public int bulkUpdateByNamedParameters(final String hql, final Map<String, Object> params) throws DataAccessException {
        
        return ((Integer)getHibernateTemplate().execute(new HibernateCallback(){
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {

                Query query = session.createQuery(hql);
                if(params != null){
                 Map.Entry<String, Object> entry;
                 for(java.util.Iterator<Map.Entry<String, Object>> i = params.entrySet().iterator(); i.hasNext();){
                     entry = i.next();
                    applyNamedParameterToQuery(query, entry.getKey(), entry.getValue());
                }
                  
                }
                return query.executeUpdate();
            }
        }));
    }

    /**
     * Single-parameter form of bulkUpdateByNamedParameters. The value is a String, so
     * applyNamedParameterToQuery takes its plain setParameter branch.
     */
    public int bulkUpdateByNamedParameter(final String hql, final String name, final String value) {
        return (Integer) getHibernateTemplate().execute(new HibernateCallback(){
                   public Object doInHibernate(Session session)
                           throws HibernateException, SQLException {

                       Query query = session.createQuery(hql);
                       applyNamedParameterToQuery(query, name, value);
                       return query.executeUpdate();
                   }
               });
    }

     /**
      * Unlike findObjectById(BaseVO), a missing row is an error here: a null from
      * HibernateTemplate.get becomes an ObjectRetrievalFailureException carrying the class and id.
      */
     public BaseVO findObjectById(Class voClass, Serializable id) throws DataAccessException{

        BaseVO vo = (BaseVO) getHibernateTemplate().get(voClass, id);

        if (vo == null) {
            throw new ObjectRetrievalFailureException(voClass, id);
        }
        return vo;

    }

    /**
     * The optimize argument does not change the behaviour. The object is loaded through
     * findObjectById(Class, Serializable), so a missing row throws. It is then evicted from the
     * session, so later changes to the returned object are not flushed automatically.
     */
    public BaseVO findObjectById(Class voClass, Serializable id, boolean optimize) throws DataAccessException {

        BaseVO baseVO =
                findObjectById(voClass, id);
                getHibernateTemplate().evict(baseVO);
        return baseVO;

    }

    /**
     * One equality restriction per primary-key field; a missing row throws
     * ObjectRetrievalFailureException, as findObjectById(Class, Serializable) does.
     */
    public BaseVO findByPkDetails(Class clazz, final String[] pkFields, final Object[] pkValues) throws DataAccessException {

        BaseVO vo = (BaseVO) getHibernateTemplate().execute(new HibernateCallback(){
            public Object doInHibernate(Session s)
                 throws HibernateException {
                 Criteria criteria = s.createCriteria(clazz);
                 // Fields and values are paired by index. A pkValues array shorter than pkFields
                 // throws ArrayIndexOutOfBoundsException, and extra values are ignored.
                 for (int i = 0; i < pkFields.length; i++) {
                     criteria.add(Restrictions.eq(pkFields[i], pkValues[i]));
                 }
                 // uniqueResult throws if the restrictions match more than one row, so the fields
                 // must identify a single record.
                 return criteria.uniqueResult();
                 }
             }, true);

        if (vo == null) {
            // The key values are joined with commas to form the exception's id; for example,
            // values 10 and "A" give "10,A".
            throw new ObjectRetrievalFailureException(clazz, StringUtils.join(pkValues, ','));
        }
        return vo;
    }



    /**
     * @see com.hp.common.dao.BaseDAO#insert(com.hp.common.model.BaseVO)
     */
    public void insert(BaseVO insertRecord) throws DataAccessException {
        // HibernateTemplate.save always makes the instance persistent as a new row; the save
        // method below uses saveOrUpdate instead.
        getHibernateTemplate().save(insertRecord);
    }

    /**
     * @see com.hp.common.dao.BaseDAO#update(com.hp.common.model.BaseVO)
     */
    public void update(BaseVO entity) throws DataAccessException {
        // update reattaches this instance to the session and schedules its state to be written.
        // Hibernate rejects it if another instance with the same identifier is already in the
        // session.
        getHibernateTemplate().update(entity);
    }

   /**
    * Logs any runtime failure and rethrows it unchanged, so callers still see the
    * DataAccessException the template produced.
    */
   public void delete(BaseVO persistentInstance) throws DataAccessException {
       if(log.isDebugEnabled())
               log.debug("deleting " + persistentInstance + " instance");
       try {
           getHibernateTemplate().delete(persistentInstance);
           log.debug("delete successful");
       } catch (RuntimeException re) {
           log.error("delete failed", re);
           throw re;
       }
   }


   /**
    * Uses saveOrUpdate, so a transient instance is inserted and one with an existing identifier is
    * updated; attachDirty makes the same call.
    */
   public void save(BaseVO transientInstance) throws DataAccessException {
           if(log.isDebugEnabled())
               log.debug("saving" + transientInstance + " instance");
           try {
               getHibernateTemplate().saveOrUpdate(transientInstance);
               log.debug("save successful");
           } catch (RuntimeException re) {
               log.error("save failed", re);
               throw re;
           }
       }

       /**
        * Builds a Criteria directly on getSession() rather than through the template, so
        * exceptions here skip the template's translation. Example.create matches the instance's
        * non-null, non-identifier properties, and every matching row of the instance's class is
        * returned. A null instance throws NullPointerException at getClass().
        */
       public List findByExample(BaseVO instance) throws DataAccessException {
           if(log.isDebugEnabled())
               log.debug("finding" + instance + " instance by example");
           try {
               List results = getSession().createCriteria(instance.getClass())
                       .add( Example.create(instance))
                       .list();
               if(log.isDebugEnabled())
                   log.debug("find by example successful, result size: "
                        + results.size());
               return results;
           } catch (RuntimeException re) {
               if(log.isErrorEnabled())
                   log.error("find by example failed", re);
               throw re;
           }
       }

       /**
        * Copies the detached instance's state onto the persistent instance with the same
        * identifier, loading that instance if needed, and returns the persistent copy. The
        * argument stays detached, so callers must use the returned object.
        */
       public BaseVO merge(BaseVO detachedInstance) throws DataAccessException {
           if(log.isDebugEnabled())
               log.debug("merging" + detachedInstance + " instance");
           try {
               BaseVO result = (BaseVO) getHibernateTemplate()
                       .merge(detachedInstance);
               if(log.isDebugEnabled())
                   log.debug("merge successful");
               return result;
           } catch (RuntimeException re) {
               if(log.isErrorEnabled())
                   log.error("merge failed", re);
               throw re;
           }
       }

       /**
        * saveOrUpdate reattaches the instance and treats it as modified, so its state is written
        * at the next flush.
        */
       public void attachDirty(BaseVO instance) throws DataAccessException {
           if(log.isDebugEnabled())
               log.debug("attaching dirty" + instance + " instance");
           try {
               getHibernateTemplate().saveOrUpdate(instance);
               if(log.isDebugEnabled())
                   log.debug("attach successful");
           } catch (RuntimeException re) {
               if(log.isErrorEnabled())
                   log.error("attach failed", re);
               throw re;
           }
       }

       /**
        * lock with LockMode.NONE reassociates the instance with the session without a version
        * check or database lock. Its current state is taken as unmodified, so changes made before
        * this call are not detected.
        */
       public void attachClean(BaseVO instance) throws DataAccessException {
           if(log.isDebugEnabled())
               log.debug("attaching clean" + instance + " instance");
           try {
               getHibernateTemplate().lock(instance, LockMode.NONE);
               if(log.isDebugEnabled())
                   log.debug("attach successful");
           } catch (RuntimeException re) {
               if(log.isErrorEnabled())
                   log.error("attach failed", re);
               throw re;
           }
       }


    /**
     *
     * @param criteria Criteria
     * @param valueList ValueListAware
     * @return ValueListAware
     */
       protected ValueListAware setValueList(Criteria    criteria,
                                             ValueListAware  valueList)  throws DataAccessException
       {

           // Delegates with no extra ordering, so only the ValueListAware sort name, if set,
           // orders the page.
           return setValueList(criteria, null, valueList);
       }

       protected ValueListAware setValueList(BaseVO      example,
                                             ValueListAware  valueListAware)  throws DataAccessException {

            // Builds a query-by-example Criteria on the current session for the example's class,
            // then pages it like any other Criteria.
            Criteria executableCriteria =  getSession().createCriteria(example.getClass());
            executableCriteria.add(Example.create(example));
            return setValueList(executableCriteria, null, valueListAware);

       }


       /**
        * The row count must run before any order, alias or paging is added, or those would change
        * the count query. A zero count returns early without setting the page list. Entries in
        * orderByList are added before the sort from setSortOrder, so they come first in the ORDER
        * BY.
        */
       protected ValueListAware setValueList(Criteria    criteria,
                                             List<Order> orderByList,
                                             ValueListAware  valueList)
           throws DataAccessException
       {


           // The row-count projection result is cast to Integer; a null result is treated as zero
           // rows.
           Integer count =   (Integer) criteria.setProjection(Projections.rowCount()).uniqueResult();
           valueList.setFullListSize(count == null ? 0 : count);
           // The projection must be cleared here, or the page query would return the count instead
           // of entities; clearing it leaves the projection's result transformer, so reset that too.
           criteria.setProjection(null);
           criteria.setResultTransformer(CriteriaSpecification.ROOT_ENTITY);

           if(valueList.getFullListSize() == 0) {
               return valueList;
           }

           if (orderByList != null && orderByList.size() > 0) {
               for (Order order : orderByList) {
                    criteria.addOrder(order);
               }
           }


           // setFirstResult takes the zero-based offset and setMaxResults the page size. With a
           // page size of 20 and a first result of 40, the query returns rows 41 to 60 of the
           // ordered result, and the fetch size matches the page size.
           setSortOrder(criteria, valueList)
           .setFirstResult(valueList.getFirstResult())
           .setMaxResults(valueList.getPageSize())
           .setFetchSize(valueList.getPageSize());

           // Stores only this page's entities; the full list size still holds the total from the
           // count query.
           valueList.setValueList(criteria.list());

           return valueList;

       }
       /** Used to set sort order where DAO attributes are used. This is a generic implementation which can handle collections and nested properties*/
       private Criteria setSortOrder(Criteria      criteria, ValueListAware valueListAware) {

           String sortName = valueListAware.getSortName();
           // A null or empty sort name leaves the Criteria without an order from this method.
           if (StringUtils.isEmpty(sortName)) {
               return criteria;
           }

           // if nested objects are being sorted, use a left join association with an alias for each path segment

           String asociationPath = null;
           // Each dot-separated segment gets a left-join alias named after itself, joined from the
           // previous alias. For example, "customer.address.city" creates alias "customer", then
           // "address" on "customer.address", and orders by "address.city". These joins are added
           // after the count, so the count is taken without them.
           while (StringUtils.contains(sortName, NESTED_DELIM)) {
               String segment = StringUtils.substringBefore(sortName, NESTED_DELIM);
               criteria.createAlias(asociationPath == null ? segment : asociationPath + '.' + segment,
                       segment, Criteria.LEFT_JOIN);
               asociationPath = segment;
               sortName = StringUtils.substringAfter(sortName, NESTED_DELIM);
           }

           // If an association is present, return the root entity as the result.
           if (asociationPath != null) {
               sortName = asociationPath + '.' + sortName;

               criteria.setResultTransformer(CriteriaSpecification.ROOT_ENTITY);
           }

           // Only one order is added, using the direction from isSortAscending, and it comes after
           // any orders the caller added.
           criteria.addOrder(valueListAware.isSortAscending() ? Order.asc(sortName) : Order.desc(sortName));
           return criteria;
       }

       /***
        * Creates a query from a named query using the current session.
        * @param queryName Name of the query as defined in a hbm file.
        * @return A query object created from the named query.
        * @throws org.springframework.dao.DataAccessException
        * @throws IllegalStateException
        */
       protected Query getNamedQuery(String queryName) throws DataAccessException, IllegalStateException {
           // The Query comes from getSession() rather than the template, so exceptions raised
           // while running it are not translated to DataAccessException.
           return getSession().getNamedQuery(queryName);
       }


    /**
     * Chooses the binding by the value's runtime type. A Collection or Object[] is bound with
     * setParameterList for expansion in an "in (:name)" clause; anything else, including null,
     * uses setParameter. A primitive array such as int[] is not an Object[], so it goes to
     * setParameter.
     */
    protected void applyNamedParameterToQuery(Query queryObject, String paramName, Object value)
            throws HibernateException {
        if (value instanceof Collection) {
            queryObject.setParameterList(paramName, (Collection) value);
        }
        else if (value instanceof Object[]) {
            queryObject.setParameterList(paramName, (Object[]) value);
        }
        else {
            queryObject.setParameter(paramName, value);
        }
    }
}
