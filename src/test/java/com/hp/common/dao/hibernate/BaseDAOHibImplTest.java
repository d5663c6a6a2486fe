/*
 * Exercises the Hibernate DAO against a fresh session factory per test, built from a mapping
 * resource and seeded with two Depts and five Emps. It checks the DAO's insert, update, save,
 * delete, example, merge, attach, named-parameter, bulk, key-field and pagination calls, mostly by
 * reading rows back through the same DAO. Each test starts from the same seed rows because @Before
 * rebuilds everything and @After closes the factory. Paging goes through page(), which wraps a
 * criteria in a two-row page, and names(), which reads back the names of the Emps that page holds.
 */
package com.hp.common.dao.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.common.dao.Dept;
import com.hp.common.dao.Emp;
import com.hp.common.model.pagination.ValueListAware;
import com.hp.common.model.pagination.ValueListAwareImpl;
import com.hp.common.web.displaytag.PaginationDetailsImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.criterion.Restrictions;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.orm.ObjectRetrievalFailureException;
import org.springframework.orm.hibernate3.SessionHolder;
import org.springframework.transaction.support.TransactionSynchronizationManager;

public class BaseDAOHibImplTest {

    /**
     * Rebuilt for each test; the DAO and the sessions the paging tests open all come from it.
     */
    private SessionFactory sessionFactory;
    private BaseDAOHibImpl dao;
    /**
     * Seeded Depts; insert gives them ids, which the tests then use as keys.
     */
    private Dept sales;
    private Dept support;

    /** Builds the DAO over a new schema from the given mapping, holding five Emps in two Depts. */
    private void setUp(String mapping) {
        sessionFactory = new Configuration().addResource(mapping).buildSessionFactory();
        dao = new BaseDAOHibImpl();
        dao.setSessionFactory(sessionFactory);
        sales = new Dept("Sales");
        support = new Dept("Support");
        dao.insert(sales);
        dao.insert(support);
        // The first two names (Eve, Ann) go to Support and the other three (Dan, Bob, Cat) go to
        // Sales; the counts and page contents asserted below depend on this split.
        String[] names = { "Eve", "Ann", "Dan", "Bob", "Cat" };
        for (int i = 0; i < names.length; i++) {
            dao.insert(new Emp(names[i], i < 2 ? support : sales));
        }
    }

    @Before
    public void setUp() {
        setUp("com/hp/common/dao/hibernate/Dao.hbm.xml");
    }

    @After
    public void tearDown() {
        sessionFactory.close();
    }

    /**
     * Throws ObjectRetrievalFailureException when no row has the id, as the delete test expects.
     */
    private Dept load(Long id) {
        return (Dept) dao.findObjectById(Dept.class, id);
    }

    /**
     * Keeps the page's order and casts each element to Emp, so a page holding anything but Emp
     * entities fails here.
     */
    private static List<String> names(ValueListAware page) {
        List<String> names = new ArrayList<String>();
        for (Iterator i = page.getValueList().iterator(); i.hasNext();) {
            names.add(((Emp) i.next()).name);
        }
        return names;
    }

    /**
     * Page size is 2 and page numbers start at 1, so with all five Emps sorted by name ascending,
     * page 2 is Cat, Dan.
     */
    private ValueListAware page(Criteria criteria, int pageNumber, String sortName, boolean ascending) {
        return dao.setValueList(criteria, new ValueListAwareImpl(
                new PaginationDetailsImpl(pageNumber, "emp", sortName, ascending, 2, false)));
    }

    @Test
    public void insertUpdateSaveAndDelete() {
        assertNotNull(sales.id);
        sales.label = "Sales EU";
        dao.update(sales);
        assertEquals("Sales EU", load(sales.id).label);

        Dept ops = new Dept("Ops");
        // save works on a new object and on one already persisted, so the second call writes the
        // changed label instead of adding a row.
        dao.save(ops);
        ops.label = "Ops EU";
        dao.save(ops);
        assertEquals("Ops EU", load(ops.id).label);

        dao.delete(ops);
        try {
            load(ops.id);
            fail("deleted row was found");
        } catch (ObjectRetrievalFailureException expected) {
            assertEquals(ops.id, expected.getIdentifier());
        }
    }

    @Test
    public void optimizedFindReturnsEvictedObject() {
        Session session = sessionFactory.openSession();
        // Binding the session as a SessionHolder makes the DAO use this same session, so
        // session.contains can tell whether a found object stayed attached.
        TransactionSynchronizationManager.initSynchronization();
        TransactionSynchronizationManager.bindResource(sessionFactory, new SessionHolder(session));
        try {
            assertTrue(session.contains(dao.findObjectById(Dept.class, sales.id)));
            // With the flag set, the object is still read but is no longer held by the session.
            Dept evicted = (Dept) dao.findObjectById(Dept.class, sales.id, true);
            assertEquals("Sales", evicted.label);
            assertFalse(session.contains(evicted));
        } finally {
            TransactionSynchronizationManager.unbindResource(sessionFactory);
            TransactionSynchronizationManager.clearSynchronization();
            session.close();
        }
    }

    @Test
    public void findByExampleMergeAndAttach() {
        // Only the label is set on the example, and only Support matches it.
        List found = dao.findByExample(new Dept("Support"));
        assertEquals(1, found.size());
        assertEquals(support.id, ((Dept) found.get(0)).id);

        sales.label = "Merged";
        Dept merged = (Dept) dao.merge(sales);
        assertEquals("Merged", merged.label);
        assertEquals("Merged", load(sales.id).label);

        sales.label = "Dirty";
        // attachDirty reattaches sales and writes the change; attachClean below reattaches without
        // writing.
        dao.attachDirty(sales);
        assertEquals("Dirty", load(sales.id).label);

        sales.label = "Clean";
        dao.attachClean(sales);
        assertEquals("attachClean writes nothing", "Dirty", load(sales.id).label);
    }

    @Test
    public void namedParameterQueriesAndBulkUpdates() {
        Dept found = (Dept) dao.getObjectByNamedParam("from Dept d where d.label = :label", "label", "Sales");
        assertEquals(sales.id, found.id);

        Map<String, Object> params = new HashMap<String, Object>();
        // A list bound to an IN parameter: Zed matches no row and Ann is in Support, so with dept
        // = Sales only Bob matches.
        params.put("names", Arrays.asList(new String[] { "Ann", "Bob", "Zed" }));
        params.put("dept", sales);
        assertEquals("Bob", ((Emp) dao.getObjectByNamedParams(
                "from Emp e where e.name in (:names) and e.dept = :dept", params)).name);

        params.put("dept", support);
        // Ann is already in Support and Zed does not exist, so only Bob moves and one row changes;
        // the delete then removes the four Emps of five not named Bob.
        assertEquals(1, dao.bulkUpdateByNamedParameters(
                "update Emp set dept = :dept where name in (:names) and dept <> :dept", params));
        assertEquals(4, dao.bulkUpdateByNamedParameter("delete from Emp where name <> :name", "name", "Bob"));
    }

    @Test
    public void findByPkDetailsPairsFieldsWithValuesByIndex() {
        // Field names and values pair by index, giving name = Bob and dept = sales.
        Emp bob = (Emp) dao.findByPkDetails(Emp.class, new String[] { "name", "dept" }, new Object[] { "Bob", sales });
        assertEquals("Bob", bob.name);
        assertEquals("Sales", bob.dept.label);
        try {
            dao.findByPkDetails(Emp.class, new String[] { "name", "dept" }, new Object[] { "Bob", support });
            fail("Bob is not in Support");
        } catch (ObjectRetrievalFailureException expected) {
            // The failure names the searched class.
            assertSame(Emp.class, expected.getPersistentClass());
        }
    }

    @Test
    public void pagesCountSortAndSkipEmptyLists() {
        ValueListAware page = page(sessionFactory.openSession().createCriteria(Emp.class), 2, "name", true);
        // The full list size counts every matching row, not only the two on the page.
        assertEquals(5, page.getFullListSize());
        assertEquals(Arrays.asList(new String[] { "Cat", "Dan" }), names(page));

        // Descending by the Dept's label puts Support before Sales, so page 1 holds Support's two
        // Emps; their order inside the page is unspecified, hence the sets.
        page = page(sessionFactory.openSession().createCriteria(Emp.class), 1, "dept.label", false);
        assertEquals(new HashSet<String>(Arrays.asList(new String[] { "Eve", "Ann" })),
                new HashSet<String>(names(page)));

        // Gives Support a parent so the sort follows a two-step path; only Support's Emps have a
        // parent label.
        support.parent = sales;
        dao.update(support);
        page = page(sessionFactory.openSession().createCriteria(Emp.class), 1, "dept.parent.label", false);
        assertEquals(new HashSet<String>(Arrays.asList(new String[] { "Eve", "Ann" })),
                new HashSet<String>(names(page)));

        // No Emp matches, so both the count and the page must come back empty.
        Criteria nobody = sessionFactory.openSession().createCriteria(Emp.class).add(Restrictions.eq("name", "Nobody"));
        page = page(nobody, 1, "name", true);
        assertEquals(0, page.getFullListSize());
        assertTrue(page.getValueList().isEmpty());
    }

    @Test
    public void pagesHoldEntitiesWhenTheMappingJoinsTheAssociation() {
        // Replaces the factory that @Before built, so the same paging runs over a mapping that
        // joins the association.
        tearDown();
        setUp("com/hp/common/dao/hibernate/DaoJoined.hbm.xml");
        ValueListAware page = page(sessionFactory.openSession().createCriteria(Emp.class), 2, "name", true);
        assertEquals(Arrays.asList(new String[] { "Cat", "Dan" }), names(page));
    }
}
