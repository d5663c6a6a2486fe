/*
 * Converts between the string-valued properties of a Struts validator form and the typed
 * properties of a value bean, using a formatter chosen for each property. `populate` reads every
 * readable property of the source with `mapRepresentation`, drops the keys that `keysToSkip`
 * excludes for the mode, skips nested beans and lists, and formats or unformats the rest onto the
 * target. The `populateProperty` overloads do the same for one named property. `formatMap` and
 * `defaultStringMap` hold state shared by these methods and by `reset`, so `setFormatterType` and
 * `setDefaultString` must be called before a conversion or reset for them to take effect.
 */
package com.hp.common.web.struts.form;

import com.hp.common.model.BaseVO;
import com.hp.common.util.formatter.Formatter;
import com.hp.common.util.formatter.FormatterException;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.struts.Globals;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;
import org.apache.struts.validator.ValidatorForm;

/**
 *  A Struts <code>ValidatorForm</code> that will
 *  maintain formatter information for sub-classes conversion between BeanUtils (Strings)
 *  and typed properties.  Also provides the convenience method
 *  to fill in form field values from a <code>BaseVO</code> or
 *  <code>BaseForm</code> and vice-versa.
 *
 */
public class BaseForm extends ValidatorForm
{
    /**
     * Mode for copying from this form's strings onto the bean, parsing each value with a
     * formatter.
     */
    public static final int TO_OBJECT = 0;
    /**
     * Mode for copying from the bean onto this form, turning each value into a string; null bean
     * values take the configured default string.
     */
    public static final int TO_STRING = 1;

    // Keys to this map represent property names as Strings
    private Map defaultStringMap = new HashMap();
    /**
     * Per-property formatter overrides keyed by property name; `getFormatter` consults this before
     * falling back to a type-based formatter.
     */
    private Map formatMap = new HashMap();
    /**
     * Listed in the TO_OBJECT skip keys, so it is never copied onto a bean and is left untouched
     * by `reset`.
     */
    private String mode;

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    /*** Implemented to cheaply get the properties and values  ***/
    public String toString()
    {
        // Only the runtime class and its immediate superclass are listed; fields declared further
        // up the hierarchy are not printed.
        StringBuffer results = new StringBuffer();
        results.append(this.getClass().getName()).append("\n");
        // print the fields from the base class
        results.append(getClassAsString(this.getClass().getSuperclass()));
        // print the fields from this class
        results.append(getClassAsString(this.getClass()));

        return results.toString();
    }

    /**
     * The mapping parameter names the request parameter that carries the pressed button's label. A
     * cancel or delete label therefore bypasses validator rules; returning null reports no errors.
     */
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
    {
        // handle cancel
        String parameter = mapping.getParameter();
        if (parameter != null)
        {
            // The label is compared case-insensitively against the `button.cancel` and
            // `button.delete` messages, so the request must carry message resources under
            // `Globals.MESSAGES_KEY` whenever the mapping has a parameter.
            String method = request.getParameter(parameter);
            // get messages from request
            MessageResources messages = (MessageResources)request.getAttribute(Globals.MESSAGES_KEY);
            String cancel = messages.getMessage("button.cancel");
            String delete = messages.getMessage("button.delete");
            if (method != null && (method.equalsIgnoreCase(cancel) || method.equalsIgnoreCase(delete)))
            {
                // no validation for cancel or delete
                return null;
            }
        }
        return super.validate(mapping, request);
    }

    /**
     * Makes every declared field readable and appends one tab-indented "name=value" line per
     * field; on any reflection failure the lines built so far are returned.
     */
    private StringBuffer getClassAsString(Class clazz)
    {
        StringBuffer results = new StringBuffer();
        Field[] fields = clazz.getDeclaredFields();
        try
        {
            AccessibleObject.setAccessible(fields, true);
            for (int i = 0; i < fields.length; i++)
            {
                results.append("\t").append(fields[i].getName()).append("=").append(fields[i].get(this)).append("\n");
            }
        }
        catch (Exception e)
        {
            // ignore; return what was collected so far
        }
        return results;
    }

    /**
     * The property type always comes from the bean, whichever direction the copy runs. For
     * example, in TO_STRING a null bean value for "status" becomes whatever
     * `setDefaultString("status", ...)` stored, or null. Every key that survives the skip list
     * must have a setter on the target, or a `FormatterException` is thrown.
     */
    public void populate(Object bean, int mode) throws FormatterException
    {
        String errorMsg = "Unable to format values from bean: " + bean;
        Object source = (mode == TO_STRING) ? bean : this;
        Object target = (mode == TO_STRING) ? this : bean;

        Map valueMap = mapRepresentation(source, mode);

        for (Iterator iter = valueMap.keySet().iterator(); iter.hasNext();)
        {
            String currKey = (String) iter.next();
            Object currValue = valueMap.get(currKey);
            try
            {
                // `PropertyUtils` yields null here when the bean has no such property; both nested
                // checks then return false and formatting is attempted.
                Class type = PropertyUtils.getPropertyType(bean, currKey);

                boolean isNestedObject = isNestedObject(type);
                boolean isListOfNestableObjects = isListOfNestedObjects(currValue, type);

                // Complex values are neither converted nor copied, so nested beans and lists must
                // be populated separately.
                if (isNestedObject || isListOfNestableObjects)
                {
                    // skip formatting for complex objects.
                    continue;
                }
                else
                {
                    // format the simple types.
                    Formatter formatter = getFormatter(currKey, type);
                    Object value;
                    switch (mode)
                    {
                        case TO_OBJECT :
                            value = formatter.unformat((String) currValue);
                            break;
						case TO_STRING :
                            if (currValue == null)
                            {
                                value = this.defaultStringMap.get(currKey);
                            }
                            else
                            {
                                value = formatter.format(currValue);
                            }
                            break;
                        default :
                            throw new FormatterException("Unknown mode " + mode);
                    }
                    // A missing or failing setter on the target raises one of the caught
                    // reflection exceptions, which stops the whole copy at this key.
                    PropertyUtils.setSimpleProperty(target, currKey, value);
                }
            }
            catch (IllegalAccessException iae)
            {
                throw new FormatterException(errorMsg, iae);
            }
            catch (InvocationTargetException ite)
            {
                throw new FormatterException(errorMsg, ite);
            }
            catch (NoSuchMethodException nsme)
            {
                throw new FormatterException(errorMsg, nsme);
            }
        }
    }

    /**
     * Interfaces count as nested, so any property declared as an interface type, including `List`
     * and `Map`, is skipped by `populate`.
     */
    public static boolean isNestedObject(Class type)
    {
        if (type == null)
        {
            return false;
        }
        else
        {
            return BaseVO.class.isAssignableFrom(type) || BaseForm.class.isAssignableFrom(type) || type.isInterface();
        }
    }

    /**
     * Returns true for every `List`-assignable type, whether the value is null, empty or holds any
     * element. It returns false only for a null type or a non-List type.
     */
    public static boolean isListOfNestedObjects(Object object, Class type)
    {
        if (type == null)
        {
            return false;
        }
        else if (List.class.isAssignableFrom(type))
        {
            if (object == null)
            {
                // you could have a list of nestables, but it has to exist before you can check
                //assume unknown is nestable
                return true;
            }
            else
            {
                Iterator listIter = ((List) object).iterator();
                if (listIter.hasNext())
                {
                    Object obj = listIter.next();
                    // Only the first element is inspected to classify the list.
                    if (isNestedObject(obj.getClass()))
                    {
                        // if the object in this list is a nested object then this is a list of
                        // nested objects.
                        return true;
                    }
                }
                // anything else would be a list of strings or empty, in this case return the nestable
                // list.
                return true;
            }
        }
        else
        {
            return false;
        }
    }

    /**
     *
     * @param key name of field
     * @param defaultString default string value to use when field is null
     */
    public void setDefaultString(String key, String defaultString)
    {
        // The stored string is used when a TO_STRING conversion meets a null bean value, and it is
        // the value `reset` assigns to the property.
        this.defaultStringMap.put(key, defaultString);
    }

    public void setFormatterType(String key, Formatter formatter) throws FormatterException
    {
        // A later call for the same key replaces the earlier formatter.
        formatMap.put(key, formatter);
    }

    /**
     * `PropertyUtils.describe` returns every readable property name mapped to its value, including
     * "class". The mode-specific skip keys are then removed so that framework-internal properties
     * are not converted.
     */
    protected Map mapRepresentation(Object bean, int mode) throws FormatterException
    {
        String errorMsg = "Unable to format values from bean: " + bean;
        Map valueMap = null;
        try
        {
            valueMap = PropertyUtils.describe(bean);
        }
        catch (IllegalAccessException iae)
        {
            throw new FormatterException(errorMsg, iae);
        }
        catch (InvocationTargetException ite)
        {
            throw new FormatterException(errorMsg, ite);
        }
        catch (NoSuchMethodException nsme)
        {
            throw new FormatterException(errorMsg, nsme);
        }

        ArrayList keysToSkip = keysToSkip(mode);

        for (Iterator iter = keysToSkip.iterator(); iter.hasNext();)
        {
            String key = (String) iter.next();
            valueMap.remove(key);
        }
        return valueMap;
    }

    /**
     * TO_OBJECT drops the form's own Struts and validator bookkeeping properties and `mode`, so
     * they never reach the bean. TO_STRING drops the bean's `owner` property.
     */
    protected ArrayList<String> keysToSkip(int mode)
    {
        ArrayList<String> keysToSkip = new ArrayList<String>();
        keysToSkip.add("class");
        if (mode == TO_OBJECT)
        {
            keysToSkip.add("resultValueMap");
            keysToSkip.add("validatorResults");
            keysToSkip.add("servletWrapper");
            keysToSkip.add("multipartRequestHandler");
            keysToSkip.add("page");
            keysToSkip.add("dispatcher");
            keysToSkip.add("mode");
        }
        else if (mode == TO_STRING)
        {
            keysToSkip.add("owner");
        }
        return keysToSkip;
    }

    /**
     * A formatter registered for the key takes precedence over one chosen by the property type.
     */
    protected Formatter getFormatter(String key, Class type)
    {
        Formatter formatType = (Formatter) formatMap.get(key);
        if (formatType == null)
        {

            return Formatter.getFormatter(type);
        }
        else
        {
            return formatType;
        }
    }

    /**
     * Applies the same mode rules as `populate` but performs no nested-type check, and throws a
     * plain `RuntimeException` for an unknown mode.
     */
    protected Object convert(Class type, String key, Object obj, int mode) throws InstantiationException,
            IllegalAccessException, NoSuchMethodException, InvocationTargetException
    {

        Object convertedObject = null;
        Formatter formatter = getFormatter(key, type);
        switch (mode)
        {
            case TO_OBJECT :
                convertedObject = formatter.unformat((String) obj);
                break;
			case TO_STRING :
                if (obj == null)
                {
                    convertedObject = this.defaultStringMap.get(key);
                }
                else
                {
                    convertedObject = formatter.format(obj);
                }
                break;
            default :
                throw new RuntimeException("Unknown mode " + mode);
        }
        return convertedObject;
    }

    protected void populateProperty(Object bean, String key, Object obj, int mode) throws InstantiationException,
            IllegalAccessException, NoSuchMethodException, InvocationTargetException
    {
        // The value is written to this form for TO_STRING and to the bean otherwise, using the
        // bean's property type to pick the formatter.
        Object target = (mode == TO_STRING) ? this : bean;
        Class type = PropertyUtils.getPropertyType(bean, key);
        Object value = convert(type, key, obj, mode);
        PropertyUtils.setSimpleProperty(target, key, value);
    }

    /**
     * Reads the value from this form in TO_OBJECT and from the bean otherwise. `getSimpleProperty`
     * is used, so the key must be a plain property name, not a nested or indexed path.
     */
    public void populateProperty(Object bean, String key, int mode) throws FormatterException
    {
        String errorMsg = "Unable to format values from bean: " + bean;
        try
        {
            Object source = (mode == TO_OBJECT) ? this : bean;
            Object value = PropertyUtils.getSimpleProperty(source, key);
            populateProperty(bean, key, value, mode);
        }
        catch (IllegalAccessException iae)
        {
            throw new FormatterException(errorMsg, iae);
        }
        catch (InvocationTargetException ite)
        {
            throw new FormatterException(errorMsg, ite);
        }
        catch (NoSuchMethodException nsme)
        {
            throw new FormatterException(errorMsg, nsme);
        }
        catch (InstantiationException ie)
        {
            throw new FormatterException(errorMsg, ie);
        }
    }

    /**
     * The value is read under `sourceKey`, but both the formatter type lookup on the bean and the
     * write use `targetKey`. For example, in TO_OBJECT, form property "a" is parsed according to
     * the bean's "b" type and set on bean "b".
     */
    public void populateProperty(Object bean, String sourceKey, String targetKey, int mode) throws FormatterException
    {
        String errorMsg = "Unable to format values from bean: " + bean;
        try
        {
            Object source = (mode == TO_OBJECT) ? this : bean;
            Object value = PropertyUtils.getSimpleProperty(source, sourceKey);
            populateProperty(bean, targetKey, value, mode);
        }
        catch (IllegalAccessException iae)
        {
            throw new FormatterException(errorMsg, iae);
        }
        catch (InvocationTargetException ite)
        {
            throw new FormatterException(errorMsg, ite);
        }
        catch (NoSuchMethodException nsme)
        {
            throw new FormatterException(errorMsg, nsme);
        }
        catch (InstantiationException ie)
        {
            throw new FormatterException(errorMsg, ie);
        }
    }

    /**
     * Uses the TO_OBJECT map of this form, so `mode` and the Struts internal properties survive a
     * reset.
     */
    public void reset(ActionMapping actionMapping, HttpServletRequest httpServletRequest)
    {
        Map fields;
        try
        {
            fields = mapRepresentation(this, TO_OBJECT);
            for (Iterator iter = fields.keySet().iterator(); iter.hasNext();)
            {
                String key = (String) iter.next();
                // Every remaining property with a setter is set to its default string, or null
                // when none was set; read-only properties are passed over.
                if (PropertyUtils.isWriteable(this, key))
                    PropertyUtils.setSimpleProperty(this, key, this.defaultStringMap.get(key));
            }
        }        
        catch (IllegalAccessException e)
        {
            // Each failure is only printed, and the loop ends at the first failing property,
            // leaving later properties unreset.
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }        
    }
}
