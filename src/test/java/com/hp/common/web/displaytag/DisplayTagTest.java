/*
 * Tests the displaytag helpers: PaginationDetailsImpl reading page, sort and order from a
 * request's encoded parameters, with ValueListAwareImpl and PaginatedListImpl reporting them; the
 * per-media-type export size limits in DisplayTagUtils; and ObjectArrayTableDecorator reading
 * Object[] rows by index. Requests come from Spring's mock servlet objects.
 */
package com.hp.common.web.displaytag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.hp.common.model.pagination.ValueListAwareImpl;

import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.displaytag.model.TableModel;
import org.displaytag.properties.MediaTypeEnum;
import org.displaytag.properties.SortOrderEnum;
import org.displaytag.properties.TableProperties;
import org.displaytag.tags.TableTagParameters;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockPageContext;

public class DisplayTagTest {

    @Test
    public void pagingIsReadFromTheEncodedRequestParameters() throws Exception {
        // The encoded parameter names used below are the ones displaytag's ParamEncoder makes for
        // table id row.
        assertEquals("d-16544-s", PaginationDetailsImpl.getParamEncoder("row")
                .encodeParameterName(TableTagParameters.PARAMETER_SORT));
        MockHttpServletRequest request = new MockHttpServletRequest();
        // The spaces around the sort name are trimmed.
        request.addParameter("d-16544-s", " name ");
        request.addParameter("d-16544-o", String.valueOf(SortOrderEnum.ASCENDING.getCode()));
        request.addParameter("d-16544-p", "3");

        ValueListAwareImpl valueList = new ValueListAwareImpl(new PaginationDetailsImpl(request, "row", 20));
        // Page 3 at 20 rows per page starts at (3 - 1) * 20 = 40.
        assertEquals(40, valueList.getFirstResult());
        valueList.setValueList(Arrays.asList(new String[] { "x" }));
        valueList.setFullListSize(95);
        PaginatedListImpl list = new PaginatedListImpl("rows", valueList);
        assertEquals(3, list.getPageNumber());
        assertEquals(20, list.getObjectsPerPage());
        assertEquals("name", list.getSortCriterion());
        assertSame(SortOrderEnum.ASCENDING, list.getSortDirection());
        assertEquals(95, list.getFullListSize());
        assertEquals(Arrays.asList(new String[] { "x" }), list.getList());

        // Without a page size, the page holds the whole list, so the size becomes the full 95 and
        // the first result 0, despite page 3 in the request.
        valueList = new ValueListAwareImpl(new PaginationDetailsImpl(request, "row"));
        valueList.setFullListSize(95);
        assertEquals(0, valueList.getFirstResult());
        assertEquals(95, valueList.getPageSize());

        request.setParameter("d-16544-o", String.valueOf(SortOrderEnum.DESCENDING.getCode()));
        // A negative page number falls back to page 1.
        request.setParameter("d-16544-p", "-2");
        PaginationDetailsImpl details = new PaginationDetailsImpl(request, "row", 20);
        assertFalse(details.isSortAscending());
        assertEquals(1, details.getPageNumber());
    }

    @Test
    public void exportLimitFollowsTheMediaType() {
        PropertiesConfiguration properties = new PropertiesConfiguration();
        String[] keys = { "csv", "excel", "xml", "pdf", "default" };
        for (int i = 0; i < keys.length; i++) {
            // Gives csv 10, excel 20, xml 30, pdf 40 and default 50.
            properties.addProperty("export.maxsize." + keys[i], String.valueOf(10 * (i + 1)));
        }
        MockHttpServletRequest request = new MockHttpServletRequest();
        assertFalse(DisplayTagUtils.isExportRequest(request, "row"));
        // Without an export parameter, the request is not an export and the limit is -1.
        assertEquals(-1, DisplayTagUtils.getExportMaxsize(request, "row", properties));

        MediaTypeEnum[] types = { MediaTypeEnum.CSV, MediaTypeEnum.EXCEL, MediaTypeEnum.XML,
                MediaTypeEnum.registerMediaType("pdf"), MediaTypeEnum.HTML };
        for (int i = 0; i < types.length; i++) {
            request.setParameter(DisplayTagUtils.getExportParameter("row"), String.valueOf(types[i].getCode()));
            assertEquals(types[i].getName(), 10 * (i + 1), DisplayTagUtils.getExportMaxsize(request, "row", properties));
        }
        // Any export media type counts, HTML included, which the last loop pass left set.
        assertTrue(DisplayTagUtils.isExportRequest(request, "row"));
        assertTrue(new ExportMaxSizeException(MediaTypeEnum.CSV, 50, 100).getMessage()
                .startsWith("Cannot export 100 records for 'csv', maximum limit is 50"));
    }

    @Test
    public void objectArrayDecoratorReadsTheCurrentRowByIndex() throws Exception {
        MockPageContext pageContext = new MockPageContext();
        List rows = Arrays.asList(new Object[][] { { "a", null } });
        ObjectArrayTableDecorator decorator = new ObjectArrayTableDecorator();
        decorator.init(pageContext, rows, new TableModel(
                TableProperties.getInstance((HttpServletRequest) pageContext.getRequest()), "UTF-8", pageContext));
        // Sets the current row; indexedProperty reads its elements and gives empty text for a null
        // element.
        decorator.initRow(rows.get(0), 0, 0);
        assertEquals("a", PropertyUtils.getProperty(decorator, "indexedProperty[0]"));
        assertEquals("", PropertyUtils.getProperty(decorator, "indexedProperty[1]"));
    }
}
