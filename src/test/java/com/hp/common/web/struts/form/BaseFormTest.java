/*
 * Checks the form base class that copies properties between a string-only Struts form and a typed
 * value object. populate with TO_STRING formats each value-object property into the form field of
 * the same name, and TO_OBJECT parses the fields back into typed properties. Default strings,
 * per-property formatters, single-property copies and reset adjust that copy. The last test shows
 * validate returning null for cancel and delete submits.
 */
package com.hp.common.web.struts.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.hp.common.model.BaseVO;
import com.hp.common.util.formatter.DateFormatter;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.util.MessageResources;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class BaseFormTest {

    /**
     * Every field is a String, and each one matches a PersonVO property by name.
     */
    public static class PersonForm extends BaseForm {
        private String id, salary, born, active, name;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getSalary() { return salary; }
        public void setSalary(String salary) { this.salary = salary; }
        public String getBorn() { return born; }
        public void setBorn(String born) { this.born = born; }
        public String getActive() { return active; }
        public void setActive(String active) { this.active = active; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
    }

    public static class PersonVO extends BaseVO {
        private Long id;
        private BigDecimal salary;
        private Date born;
        private Boolean active;
        private String name;

        public Long getId() { return id; }
        public void setId(Long id) { this.id = id; }
        public BigDecimal getSalary() { return salary; }
        public void setSalary(BigDecimal salary) { this.salary = salary; }
        public Date getBorn() { return born; }
        public void setBorn(Date born) { this.born = born; }
        public Boolean getActive() { return active; }
        public void setActive(Boolean active) { this.active = active; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
    }

    /**
     * Built from calendar fields, so the time is local midnight and the day-level string written
     * to the form parses back to an equal Date.
     */
    private final Date born = new GregorianCalendar(2021, Calendar.MARCH, 5).getTime();

    private PersonVO ann() {
        PersonVO ann = new PersonVO();
        ann.setId(new Long(7));
        ann.setSalary(new BigDecimal(12));
        ann.setBorn(born);
        ann.setActive(Boolean.TRUE);
        ann.setName("Ann");
        return ann;
    }

    @Test
    public void populatesTheFormAndANewValueObjectThroughTheFormatters() {
        PersonForm form = new PersonForm();
        form.populate(ann(), BaseForm.TO_STRING);
        assertEquals("7", form.getId());
        assertEquals("12", form.getSalary());
        // The default date format gives day, month and four-digit year in that order, joined by
        // dashes.
        assertEquals("05-03-2021", form.getBorn());
        // The Boolean becomes "true", and the copy below shows it parses back to Boolean.TRUE.
        assertEquals("true", form.getActive());
        assertEquals("Ann", form.getName());

        PersonVO copy = new PersonVO();
        // Parsing goes into a fresh object, so every value asserted below came from the form's
        // strings.
        form.populate(copy, BaseForm.TO_OBJECT);
        assertEquals(new Long(7), copy.getId());
        assertEquals(new BigDecimal(12), copy.getSalary());
        assertEquals(born, copy.getBorn());
        assertEquals(Boolean.TRUE, copy.getActive());
        assertEquals("Ann", copy.getName());
    }

    @Test
    public void singlePropertiesDefaultsFormattersAndReset() {
        PersonForm form = new PersonForm();
        PersonVO ann = ann();
        ann.setName(null);
        // A default string replaces a null property when formatting, so the nulled name shows
        // "n/a".
        form.setDefaultString("name", "n/a");
        // The formatter for born is replaced for this form only, with a year-only pattern.
        form.setFormatterType("born", new DateFormatter() {
            public String format(Object value) {
                return format(value, "yyyy");
            }
        });
        form.populate(ann, BaseForm.TO_STRING);
        assertEquals("n/a", form.getName());
        assertEquals("2021", form.getBorn());

        form.setId("8");
        // Copies a single property: the form's "8" is parsed into the value object's Long id.
        form.populateProperty(ann, "id", BaseForm.TO_OBJECT);
        assertEquals(new Long(8), ann.getId());
        // With two names, the value object's id is formatted into the form's name field, so source
        // and target properties may differ.
        form.populateProperty(ann, "id", "name", BaseForm.TO_STRING);
        assertEquals("8", form.getName());

        form.setMode("edit");
        form.setDefaultString("id", "0");
        // reset puts the default strings back ("0" for id, "n/a" for name), clears the other
        // fields to null and leaves mode untouched; both arguments are null here.
        form.reset(null, null);
        assertEquals("0", form.getId());
        assertEquals("n/a", form.getName());
        assertNull(form.getSalary());
        assertEquals("edit", form.getMode());
    }

    @Test
    public void validateSkipsCancelAndDelete() {
        ActionMapping mapping = new ActionMapping();
        mapping.setParameter("method");
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setAttribute(Globals.MESSAGES_KEY,
                MessageResources.getMessageResources("com.hp.common.web.struts.messages"));
        request.setAttribute(Globals.MESSAGE_KEY, new ActionMessages());
        request.setParameter("method", "cancel");
        assertNull(new PersonForm().validate(mapping, request));
        request.setParameter("method", "Delete");
        // The mapping names "method" as the dispatch parameter; lower-case "cancel" and
        // capitalised "Delete" both make validate return null.
        assertNull(new PersonForm().validate(mapping, request));
    }
}
