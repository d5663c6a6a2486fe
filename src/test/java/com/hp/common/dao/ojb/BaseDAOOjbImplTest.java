/*
 * Tests the OJB DAO against an in-memory HSQLDB DEPT table created once for the class, checking
 * each DAO write by reading the row back over a plain JDBC connection. The table is shared, so
 * rows from earlier tests stay; each test works only on rows it inserted itself, and the paging
 * test filters on its own label prefix. The cache test changes a row behind the DAO's back to see
 * when the DAO reads it again.
 */
package com.hp.common.dao.ojb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.common.dao.Dept;
import com.hp.common.web.displaytag.PaginationDetailsImpl;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.ojb.broker.query.Criteria;
import org.apache.ojb.broker.query.QueryByCriteria;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.orm.ObjectRetrievalFailureException;

public class BaseDAOOjbImplTest {

    /**
     * Held open for the whole class; column() reads the DAO's rows through it.
     */
    private static Connection connection;
    /**
     * JUnit makes a new test instance for each method, so each test gets a fresh DAO.
     */
    private final BaseDAOOjbImpl dao = new BaseDAOOjbImpl();

    @BeforeClass
    public static void createTable() throws Exception {
        Class.forName("org.hsqldb.jdbcDriver");
        connection = DriverManager.getConnection("jdbc:hsqldb:mem:ojb", "sa", "");
        connection.createStatement().execute("CREATE TABLE DEPT (ID DECIMAL(19) PRIMARY KEY, LABEL VARCHAR(40))");
    }

    @AfterClass
    public static void dropTable() throws Exception {
        connection.createStatement().execute("DROP TABLE DEPT");
        connection.close();
    }

    /**
     * Returns null when no row has the id, which is how the delete is checked.
     */
    private static Object column(String column, Long id) throws Exception {
        PreparedStatement select = connection.prepareStatement("SELECT " + column + " FROM DEPT WHERE ID = ?");
        select.setLong(1, id.longValue());
        ResultSet row = select.executeQuery();
        return row.next() ? row.getObject(1) : null;
    }

    private Dept insert(String label) {
        Dept dept = new Dept(label);
        // insert fills in the id, which callers use as the row key.
        dao.insert(dept);
        return dept;
    }

    @Test
    public void insertUpdateAndDeleteStoreLongIdAsDecimal() throws Exception {
        Dept dept = insert("Sales");
        // The DECIMAL(19) column comes back as a BigDecimal of scale 0, equal to the Long id.
        assertEquals(new BigDecimal(dept.id.longValue()), column("ID", dept.id));

        dept.label = "Support";
        dao.update(dept);
        assertEquals("Support", column("LABEL", dept.id));
        Dept read = (Dept) dao.findObjectById(Dept.class, dept.id);
        assertEquals(dept.id, read.id);

        dao.delete(dept);
        assertEquals(null, column("LABEL", dept.id));
    }

    @Test
    public void optimizedFindDropsTheObjectFromTheCache() throws Exception {
        Dept dept = insert("Cached");
        PreparedStatement update = connection.prepareStatement("UPDATE DEPT SET LABEL = ? WHERE ID = ?");
        update.setString(1, "Changed");
        update.setLong(2, dept.id.longValue());
        // The row now differs from what the DAO holds for this id.
        update.executeUpdate();

        // Served from the cache; the optimized find still returns the cached copy but drops it, so
        // the third find reads Changed from the table, and the order of these three calls matters.
        assertEquals("Cached", ((Dept) dao.findObjectById(Dept.class, dept.id)).label);
        assertEquals("Cached", ((Dept) dao.findObjectById(Dept.class, dept.id, true)).label);
        assertEquals("Changed", ((Dept) dao.findObjectById(Dept.class, dept.id)).label);
    }

    @Test
    public void findsByEntityAndByPrimaryKeyFields() {
        Dept dept = insert("Keyed");
        Dept key = new Dept();
        key.id = dept.id;
        // Looks up by an object with only its key field set.
        assertEquals("Keyed", ((Dept) dao.findObjectById(key)).label);
        assertEquals("Keyed", ((Dept) dao.findByPkDetails(Dept.class, new String[] { "id" },
                new Object[] { dept.id })).label);
        try {
            dao.findByPkDetails(Dept.class, new String[] { "id" }, new Object[] { new Long(-1) });
            fail("no row has id -1");
        } catch (ObjectRetrievalFailureException expected) {
        }
    }

    @Test
    public void pagesASortedQuery() {
        String[] labels = { "Page E", "Page A", "Page D", "Page C", "Page B" };
        for (int i = 0; i < labels.length; i++) {
            // Inserted out of order so that only the sort can produce the asserted page.
            insert(labels[i]);
        }
        Criteria criteria = new Criteria();
        criteria.addLike("label", "Page%");
        QueryByCriteria query = new QueryByCriteria(Dept.class, criteria);
        // Sorted by label ascending at two rows per page, page 2 of A to E is C, D; the details
        // are applied to the query before it runs.
        dao.setPaginationDetails(new PaginationDetailsImpl(2, "dept", "label", true, 2, false), query);

        List<String> page = new ArrayList<String>();
        for (Iterator i = dao.getCollectionByQuery(query).iterator(); i.hasNext();) {
            page.add(((Dept) i.next()).label);
        }
        assertEquals(Arrays.asList(new String[] { "Page C", "Page D" }), page);
    }
}
