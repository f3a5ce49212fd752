/*
 * Keeps a form's Swing components next to their dictionary definitions, both keyed by name, and
 * moves values between those components and either a row Vector or a Map. Most field operations
 * walk mmapFieldDefinition in insertion order and look up the matching component in mmapFieldList.
 * Values are read and written through ValueHolder. Vector positions come from each definition's
 * ModelIndex attribute; Map keys are the field name, optionally prefixed. Backupable components
 * provide snapshot, restore and change tracking, which the storeChanged variants use to skip
 * fields that were not edited. Both maps must hold an entry for the same name before a field is
 * read or written, because the lookups throw otherwise.
 */
package com.vellanix.swing;

import com.vellanix.dictionary.DictionaryEntry;
import com.vellanix.util.StringUtil;
import com.vellanix.util.VectorUtil;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;

public class FormData
{
	/**
	 * Field definitions keyed by field name. Its insertion order sets the visiting order of every
	 * definition-driven loop, so it also fixes the order of map puts and vector writes.
	 */
	public LinkedHashMap mmapFieldDefinition = new LinkedHashMap();
	public LinkedHashMap mmapControlDefinition = new LinkedHashMap();
	public LinkedHashMap mmapLayoutDefinition = new LinkedHashMap();
	/**
	 * Field components in list form. clearFieldValue, backup, restore, isChanged and
	 * setFieldEnabled(boolean) walk this list instead of the definition map, so they reach
	 * components by position rather than by definition.
	 */
	public Vector mvtFieldList = new Vector();
	public Vector mvtControlList = new Vector();
	public Vector mvtLayoutList = new Vector();
	/**
	 * Field components keyed by name; getFieldValue and setFieldValue require a key here matching
	 * the definition key.
	 */
	public LinkedHashMap mmapFieldList = new LinkedHashMap();
	public LinkedHashMap mmapControlList = new LinkedHashMap();
	public LinkedHashMap mmapLayoutList = new LinkedHashMap();

	public FormData()
	{
	}

	/**
	 * Returns false at the first defined field whose value is a non-empty string; null and ""
	 * count as empty. With no definitions the loop never runs, so the result is true. The cast
	 * means a field holding a non-String value throws ClassCastException.
	 */
	public boolean isAllFieldEmpty()
		throws Exception
	{
		Iterator itr = mmapFieldDefinition.values().iterator();

		while (itr.hasNext())
		{
			DictionaryEntry de = (DictionaryEntry) itr.next();

			String value = (String) getFieldValue(de.getName());

			if (value == null || value.equals(""))
				continue;

			return (false);
		}

		return (true);
	}


	/**
	 * Same emptiness test, limited to definitions whose names appear in fields. Names in fields
	 * that have no definition are never visited, so they cannot make the result false.
	 */
	public boolean isFieldEmpty(String[] fields)
		throws Exception
	{
		Iterator itr = mmapFieldDefinition.values().iterator();

		while (itr.hasNext())
		{
			DictionaryEntry de = (DictionaryEntry) itr.next();

			if (VectorUtil.indexOf(fields, de.getName()) < 0)
				continue;

			String value = (String) getFieldValue(de.getName());

			if (value == null || value.equals(""))
				continue;

			return (false);
		}

		return (true);
	}


	/**
	 * Emptiness test over every defined field except those named in fields.
	 */
	public boolean isFieldEmptyExclude(String[] fields)
		throws Exception
	{
		Iterator itr = mmapFieldDefinition.values().iterator();

		while (itr.hasNext())
		{
			DictionaryEntry de = (DictionaryEntry) itr.next();

			if (VectorUtil.indexOf(fields, de.getName()) >= 0)
				continue;

			String value = (String) getFieldValue(de.getName());

			if (value == null || value.equals(""))
				continue;

			return (false);
		}

		return (true);			
	}


	/**
	 * Copies vt[ModelIndex] into each field. A field with no usable index (the -1 fallback) or
	 * with an index past the end keeps its current value. For example, with vt.size() of 3, a
	 * field with ModelIndex 5 is skipped.
	 */
	public void loadFieldValue(Vector vt)
		throws Exception
	{
		Iterator itr = mmapFieldDefinition.values().iterator();

		while (itr.hasNext())
		{
			DictionaryEntry de = (DictionaryEntry) itr.next();

			int idx = FormBuilder.getIntAttribute(de, "ModelIndex", -1);

			if (idx < 0 || idx >= vt.size())
				continue;

			setFieldValue(de.getName(), vt.elementAt(idx));
		}
	}


	/**
	 * Writes each indexed field into vt, growing vt with nulls until the index fits. For example,
	 * size 2 and ModelIndex 4 appends three nulls, so the size becomes 5, then sets element 4.
	 */
	public void storeFieldValue(Vector vt)
		throws Exception
	{
		Iterator itr = mmapFieldDefinition.values().iterator();

		while (itr.hasNext())
		{
			DictionaryEntry de = (DictionaryEntry) itr.next();

			int idx = FormBuilder.getIntAttribute(de, "ModelIndex", -1);

			if (idx < 0)
				continue;

			while (idx >= vt.size())
				vt.addElement(null);

			vt.setElementAt(getFieldValue(de.getName()), idx);
		}
	}


	/**
	 * Like storeFieldValue(Vector), but skips Backupable components whose isChanged is false.
	 * Components that are not Backupable are always written, because there is no change state to
	 * consult.
	 */
	public void storeChangedFieldValue(Vector vt)
		throws Exception
	{
		Iterator itr = mmapFieldDefinition.values().iterator();

		while (itr.hasNext())
		{
			DictionaryEntry de = (DictionaryEntry) itr.next();

			int idx = FormBuilder.getIntAttribute(de, "ModelIndex", -1);

			if (idx < 0)
				continue;

			Object obj = mmapFieldList.get(de.getName());

			if (obj instanceof Backupable)
			{
				if (((Backupable) obj).isChanged() == false)
					continue;
			}

			while (idx >= vt.size())
				vt.addElement(null);

			vt.setElementAt(getFieldValue(de.getName()), idx);
		}
	}


	/**
	 * Delegates with an empty prefix, so map keys are the bare field names.
	 */
	public void storeFieldValue(Vector vt, Map map)
		throws Exception
	{
		storeFieldValue(vt, map, "");
	}


	/**
	 * Copies values from vt into map, not from the components. The key is prefix plus name, e.g.
	 * prefix "old_" and field "NAME" give "old_NAME". Indexes outside vt are skipped rather than
	 * padded.
	 */
	public void storeFieldValue(Vector vt, Map map, String prefix)
		throws Exception
	{
		Iterator itr = mmapFieldDefinition.values().iterator();

		while (itr.hasNext())
		{
			DictionaryEntry de = (DictionaryEntry) itr.next();

			int idx = FormBuilder.getIntAttribute(de, "ModelIndex", -1);

			if (idx < 0 || idx >= vt.size())
				continue;

			Object obj = vt.elementAt(idx);

			map.put(prefix + de.getName(), obj);
		}
	}


	public void storeChangedFieldValue(Vector vt, Map map)
		throws Exception
	{
		storeChangedFieldValue(vt, map, "");
	}


	/**
	 * Values still come from vt, but the changed check uses the live component, so a field edited
	 * on screen contributes its vector value.
	 */
	public void storeChangedFieldValue(Vector vt, Map map, String prefix)
		throws Exception
	{
		Iterator itr = mmapFieldDefinition.values().iterator();

		while (itr.hasNext())
		{
			DictionaryEntry de = (DictionaryEntry) itr.next();

			int idx = FormBuilder.getIntAttribute(de, "ModelIndex", -1);

			if (idx < 0 || idx >= vt.size())
				continue;

			Object obj2 = mmapFieldList.get(de.getName());

			if (obj2 instanceof Backupable)
			{
				if (((Backupable) obj2).isChanged() == false)
					continue;
			}

			Object obj = vt.elementAt(idx);

			map.put(prefix + de.getName(), obj);
		}
	}


	/**
	 * Vector load over all defined fields except those named in fields; the index handling is the
	 * same as in loadFieldValue(Vector).
	 */
	public void loadFieldValueExclude(Vector vt, String[] fields)
		throws Exception
	{
		Iterator itr = mmapFieldDefinition.values().iterator();

		while (itr.hasNext())
		{
			DictionaryEntry de = (DictionaryEntry) itr.next();

			if (VectorUtil.indexOf(fields, de.getName()) >= 0)
				continue;

			int idx = FormBuilder.getIntAttribute(de, "ModelIndex", -1);

			if (idx < 0 || idx >= vt.size())
				continue;

			setFieldValue(de.getName(), vt.elementAt(idx));
		}
	}


	/**
	 * Vector store, with null padding, for all defined fields except those named in fields.
	 */
	public void storeFieldValueExclude(Vector vt, String[] fields)
		throws Exception
	{
		Iterator itr = mmapFieldDefinition.values().iterator();

		while (itr.hasNext())
		{
			DictionaryEntry de = (DictionaryEntry) itr.next();

			if (VectorUtil.indexOf(fields, de.getName()) >= 0)
				continue;

			int idx = FormBuilder.getIntAttribute(de, "ModelIndex", -1);

			if (idx < 0)
				continue;

			while (idx >= vt.size())
				vt.addElement(null);

			vt.setElementAt(getFieldValue(de.getName()), idx);
		}
	}


	/**
	 * Changed-only vector store excluding the named fields; components that are not Backupable are
	 * always written.
	 */
	public void storeChangedFieldValueExclude(Vector vt, String[] fields)
		throws Exception
	{
		Iterator itr = mmapFieldDefinition.values().iterator();

		while (itr.hasNext())
		{
			DictionaryEntry de = (DictionaryEntry) itr.next();

			if (VectorUtil.indexOf(fields, de.getName()) >= 0)
				continue;

			int idx = FormBuilder.getIntAttribute(de, "ModelIndex", -1);

			if (idx < 0)
				continue;

			Object obj = mmapFieldList.get(de.getName());

			if (obj instanceof Backupable)
			{
				if (((Backupable) obj).isChanged() == false)
					continue;
			}

			while (idx >= vt.size())
				vt.addElement(null);

			vt.setElementAt(getFieldValue(de.getName()), idx);
		}
	}


	/**
	 * Vector load limited to the named fields.
	 */
	public void loadFieldValue(Vector vt, String[] fields)
		throws Exception
	{
		Iterator itr = mmapFieldDefinition.values().iterator();

		while (itr.hasNext())
		{
			DictionaryEntry de = (DictionaryEntry) itr.next();

			if (VectorUtil.indexOf(fields, de.getName()) < 0)
				continue;

			int idx = FormBuilder.getIntAttribute(de, "ModelIndex", -1);

			if (idx < 0 || idx >= vt.size())
				continue;

			setFieldValue(de.getName(), vt.elementAt(idx));
		}
	}


	/**
	 * Vector store, with null padding, limited to the named fields.
	 */
	public void storeFieldValue(Vector vt, String[] fields)
		throws Exception
	{
		Iterator itr = mmapFieldDefinition.values().iterator();

		while (itr.hasNext())
		{
			DictionaryEntry de = (DictionaryEntry) itr.next();

			if (VectorUtil.indexOf(fields, de.getName()) < 0)
				continue;

			int idx = FormBuilder.getIntAttribute(de, "ModelIndex", -1);

			if (idx < 0)
				continue;

			while (idx >= vt.size())
				vt.addElement(null);

			vt.setElementAt(getFieldValue(de.getName()), idx);
		}
	}


	/**
	 * Changed-only vector store limited to the named fields.
	 */
	public void storeChangedFieldValue(Vector vt, String[] fields)
		throws Exception
	{
		Iterator itr = mmapFieldDefinition.values().iterator();

		while (itr.hasNext())
		{
			DictionaryEntry de = (DictionaryEntry) itr.next();

			if (VectorUtil.indexOf(fields, de.getName()) < 0)
				continue;

			int idx = FormBuilder.getIntAttribute(de, "ModelIndex", -1);

			if (idx < 0)
				continue;

			Object obj = mmapFieldList.get(de.getName());

			if (obj instanceof Backupable)
			{
				if (((Backupable) obj).isChanged() == false)
					continue;
			}

			while (idx >= vt.size())
				vt.addElement(null);

			vt.setElementAt(getFieldValue(de.getName()), idx);
		}
	}


	/**
	 * Sets each named field to map.get(name). A name absent from the map is set to whatever get
	 * returns, which for the usual Map implementations is null and clears the field.
	 */
	public void loadFieldValue(Map map, String[] fields)
		throws Exception
	{
		Iterator itr = mmapFieldDefinition.values().iterator();

		while (itr.hasNext())
		{
			DictionaryEntry de = (DictionaryEntry) itr.next();

			if (VectorUtil.indexOf(fields, de.getName()) < 0)
				continue;

			setFieldValue(de.getName(), map.get(de.getName()));
		}
	}


	/**
	 * Applies definition defaults to the named fields only.
	 */
	public void loadFieldDefaultValue(String[] fields)
		throws Exception
	{
		Iterator itr = mmapFieldDefinition.values().iterator();

		while (itr.hasNext())
		{
			DictionaryEntry de = (DictionaryEntry) itr.next();

			if (VectorUtil.indexOf(fields, de.getName()) < 0)
				continue;

			applyFieldDefault(de);
		}
	}


	/**
	 * Applies definition defaults to every defined field; fields without a Default child are
	 * cleared.
	 */
	public void loadFieldDefaultValue()
		throws Exception
	{
		Iterator itr = mmapFieldDefinition.values().iterator();

		while (itr.hasNext())
		{
			DictionaryEntry de = (DictionaryEntry) itr.next();

			applyFieldDefault(de);
		}
	}


	/**
	 * Applies defaults to every defined field except those named.
	 */
	public void loadFieldDefaultValueExclude(String[] fields)
		throws Exception
	{
		Iterator itr = mmapFieldDefinition.values().iterator();

		while (itr.hasNext())
		{
			DictionaryEntry de = (DictionaryEntry) itr.next();

			if (VectorUtil.indexOf(fields, de.getName()) >= 0)
				continue;

			applyFieldDefault(de);
		}
	}


	/**
	 * The presence test uses the Default child, while the value comes from the Default attribute.
	 * A date field whose default is sysdate, bare or in single quotes and in any case, is set to
	 * the current date. Any other value is passed to setFieldValue as a string. With no Default
	 * child the field is set to null, so a field without a default ends up cleared.
	 */
	private void applyFieldDefault(DictionaryEntry de)
		throws Exception
	{
		if (de.getChild("Default") != null)
		{
			String value = de.getAttribute("Default");

			// handling sysdate
			if(getField(de.getName()) instanceof JXDatePlus && (value.equalsIgnoreCase("sysdate") || value.equalsIgnoreCase("'sysdate'")))
			{
				((JXDatePlus)getField(de.getName())).setDate(new Date());
			}
			else
			{
				setFieldValue(de.getName(), value);
			}
		}
		else
			setFieldValue(de.getName(), null);
	}


	public void loadControlDefaultValue(String[] controls)
		throws Exception
	{
		Iterator itr = mmapControlDefinition.values().iterator();

		while (itr.hasNext())
		{
			DictionaryEntry de = (DictionaryEntry) itr.next();

			if (VectorUtil.indexOf(controls, de.getName()) < 0)
				continue;

			applyControlDefault(de);
		}
	}


	public void loadControlDefaultValue()
		throws Exception
	{
		Iterator itr = mmapControlDefinition.values().iterator();

		while (itr.hasNext())
		{
			DictionaryEntry de = (DictionaryEntry) itr.next();

			applyControlDefault(de);
		}
	}


	public void loadControlDefaultValueExclude(String[] controls)
		throws Exception
	{
		Iterator itr = mmapControlDefinition.values().iterator();

		while (itr.hasNext())
		{
			DictionaryEntry de = (DictionaryEntry) itr.next();

			if (VectorUtil.indexOf(controls, de.getName()) >= 0)
				continue;

			applyControlDefault(de);
		}
	}


	/**
	 * For controls, the default text is the name of the Default child entry, and only bare sysdate
	 * (any case) switches a date control to now. With no Default child the control keeps its
	 * value, unlike fields, which are cleared.
	 */
	private void applyControlDefault(DictionaryEntry de)
		throws Exception
	{
		DictionaryEntry child = de.getChild("Default");

		if (child != null)
		{
			String value = child.getName();

			// handling sysdate
			if(getControl(de.getName()) instanceof JXDatePlus && value.equalsIgnoreCase("sysdate"))
			{
				((JXDatePlus)getControl(de.getName())).setDate(new Date());
			}
			else
			{
				setControlValue(de.getName(), value);
			}
		}
	}


	/**
	 * Delegates with an empty prefix.
	 */
	public void storeFieldValue(Map map, String[] fields)
		throws Exception
	{
		storeFieldValue(map, fields, "");
	}


	/**
	 * Reads the live component value for each named field and puts it under prefix plus name;
	 * existing keys are overwritten.
	 */
	public void storeFieldValue(Map map, String[] fields, String prefix)
		throws Exception
	{
		Iterator itr = mmapFieldDefinition.values().iterator();

		while (itr.hasNext())
		{
			DictionaryEntry de = (DictionaryEntry) itr.next();

			if (VectorUtil.indexOf(fields, de.getName()) < 0)
				continue;

			Object obj = getFieldValue(de.getName());

			map.put(prefix + de.getName(), obj);
		}
	}


	/**
	 * Delegates with an empty prefix.
	 */
	public void storeChangedFieldValue(Map map, String[] fields)
		throws Exception
	{
		storeChangedFieldValue(map, fields, "");
	}


	/**
	 * Map store of the named fields, skipping Backupable components that report no change.
	 */
	public void storeChangedFieldValue(Map map, String[] fields, String prefix)
		throws Exception
	{
		Iterator itr = mmapFieldDefinition.values().iterator();

		while (itr.hasNext())
		{
			DictionaryEntry de = (DictionaryEntry) itr.next();

			if (VectorUtil.indexOf(fields, de.getName()) < 0)
				continue;

			Object obj2 = mmapFieldList.get(de.getName());

			if (obj2 instanceof Backupable)
			{
				if (((Backupable) obj2).isChanged() == false)
					continue;
			}

			Object obj = getFieldValue(de.getName());

			map.put(prefix + de.getName(), obj);
		}
	}


	/**
	 * Walks components, not definitions, matching on the component's own name. A named component
	 * is set to null through its ValueHolder.
	 */
	public void clearFieldValue(String[] fields)
		throws Exception
	{
		for (int i=0; i<mvtFieldList.size(); i++)
		{
			JComponent component = (JComponent) mvtFieldList.elementAt(i);
			String name = component.getName();
			DictionaryEntry de = (DictionaryEntry) mmapFieldDefinition.get(name);

			if (VectorUtil.indexOf(fields, component.getName()) < 0)
				continue;

			setComponentValue(component, de, null);
		}
	}


	/**
	 * Sets every defined field not named in fields from the map; absent keys get the map's get
	 * result.
	 */
	public void loadFieldValueExclude(Map map, String[] fields)
		throws Exception
	{
		Iterator itr = mmapFieldDefinition.values().iterator();

		while (itr.hasNext())
		{
			DictionaryEntry de = (DictionaryEntry) itr.next();

			if (VectorUtil.indexOf(fields, de.getName()) >= 0)
				continue;

			setFieldValue(de.getName(), map.get(de.getName()));
		}
	}


	/**
	 * Delegates with an empty prefix.
	 */
	public void storeFieldValueExclude(Map map, String[] fields)
		throws Exception
	{
		storeFieldValueExclude(map, fields, "");
	}


	/**
	 * Map store of the live values of every defined field not named in fields.
	 */
	public void storeFieldValueExclude(Map map, String[] fields, String prefix)
		throws Exception
	{
		Iterator itr = mmapFieldDefinition.values().iterator();

		while (itr.hasNext())
		{
			DictionaryEntry de = (DictionaryEntry) itr.next();

			if (VectorUtil.indexOf(fields, de.getName()) >= 0)
				continue;

			Object obj = getFieldValue(de.getName());

			map.put(prefix + de.getName(), obj);
		}
	}


	/**
	 * Delegates with an empty prefix.
	 */
	public void storeChangedFieldValueExclude(Map map, String[] fields)
		throws Exception
	{
		storeChangedFieldValueExclude(map, fields, "");
	}


	/**
	 * Changed-only map store of every defined field not named in fields.
	 */
	public void storeChangedFieldValueExclude(Map map, String[] fields, String prefix)
		throws Exception
	{
		Iterator itr = mmapFieldDefinition.values().iterator();

		while (itr.hasNext())
		{
			DictionaryEntry de = (DictionaryEntry) itr.next();

			if (VectorUtil.indexOf(fields, de.getName()) >= 0)
				continue;

			Object obj2 = mmapFieldList.get(de.getName());

			if (obj2 instanceof Backupable)
			{
				if (((Backupable) obj2).isChanged() == false)
					continue;
			}

			Object obj = getFieldValue(de.getName());

			map.put(prefix + de.getName(), obj);
		}
	}


	/**
	 * Clears every component in mvtFieldList whose name is not in fields.
	 */
	public void clearFieldValueExclude(String[] fields)
		throws Exception
	{
		for (int i=0; i<mvtFieldList.size(); i++)
		{
			JComponent component = (JComponent) mvtFieldList.elementAt(i);
			String name = component.getName();
			DictionaryEntry de = (DictionaryEntry) mmapFieldDefinition.get(name);

			if (VectorUtil.indexOf(fields, component.getName()) >= 0)
				continue;

			setComponentValue(component, de, null);
		}
	}


	/**
	 * Sets every defined field from the map, so fields whose key is missing receive the map's get
	 * result, not their old value.
	 */
	public void loadFieldValue(Map map)
		throws Exception
	{
		Iterator itr = mmapFieldDefinition.values().iterator();

		while (itr.hasNext())
		{
			DictionaryEntry de = (DictionaryEntry) itr.next();

			setFieldValue(de.getName(), map.get(de.getName()));
		}			
	}


	/**
	 * Delegates with an empty prefix.
	 */
	public void storeFieldValue(Map map)
		throws Exception
	{
		storeFieldValue(map, "");
	}


	/**
	 * Puts every defined field's live value into map under prefix plus name.
	 */
	public void storeFieldValue(Map map, String prefix)
		throws Exception
	{
		Iterator itr = mmapFieldDefinition.values().iterator();

		while (itr.hasNext())
		{
			DictionaryEntry de = (DictionaryEntry) itr.next();

			Object obj = getFieldValue(de.getName());

			map.put(prefix + de.getName(), obj);
		}
	}


	/**
	 * Delegates with an empty prefix.
	 */
	public void storeChangedFieldValue(Map map)
		throws Exception
	{
		storeChangedFieldValue(map, "");
	}


	/**
	 * Map store of every defined field, skipping unchanged Backupable components.
	 */
	public void storeChangedFieldValue(Map map, String prefix)
		throws Exception
	{
		Iterator itr = mmapFieldDefinition.values().iterator();

		while (itr.hasNext())
		{
			DictionaryEntry de = (DictionaryEntry) itr.next();

			Object obj2 = mmapFieldList.get(de.getName());

			if (obj2 instanceof Backupable)
			{
				if (((Backupable) obj2).isChanged() == false)
					continue;
			}

			Object obj = getFieldValue(de.getName());

			map.put(prefix + de.getName(), obj);
		}
	}
	
	
	/**
	 * Sets every component in mvtFieldList to null through ValueHolder, looking up each definition
	 * by the component's name.
	 */
	public void clearFieldValue()
		throws Exception
	{
		for (int i=0; i<mvtFieldList.size(); i++)
		{
			JComponent component = (JComponent) mvtFieldList.elementAt(i);
			String name = component.getName();
			DictionaryEntry de = (DictionaryEntry) mmapFieldDefinition.get(name);

			setComponentValue(component, de, null);
		}
	}


	/**
	 * Throws when either the component or the definition is missing for field.
	 */
	public void clearFieldValue(String field)
		throws Exception
	{
		JComponent component = (JComponent) mmapFieldList.get(field);
		DictionaryEntry de = (DictionaryEntry) mmapFieldDefinition.get(field);

		if (de == null || component == null)
			throw new Exception("Field '" + field + "' not found in field list");

		setComponentValue(component, de, null);
	}


	/**
	 * Both lookups must succeed before the value is passed on, so a name registered in only one
	 * map throws here.
	 */
	public void setFieldValue(String field, Object value)
		throws Exception
	{
		JComponent component = (JComponent) mmapFieldList.get(field);
		DictionaryEntry de = (DictionaryEntry) mmapFieldDefinition.get(field);

		if (de == null || component == null)
			throw new Exception("Field '" + field + "' not found in field list");

		setComponentValue(component, de, value);
	}


	/**
	 * Same lookup rule as setFieldValue; the returned value may be trimmed according to the
	 * definition.
	 */
	public Object getFieldValue(String field)
		throws Exception
	{
		JComponent component = (JComponent) mmapFieldList.get(field);
		DictionaryEntry de = (DictionaryEntry) mmapFieldDefinition.get(field);

		if (de == null || component == null)
			throw new Exception("Field '" + field + "' not found in field list");

		return (getComponentValue(component, de));
	}


	/**
	 * Control counterpart of setFieldValue, using the control maps.
	 */
	public void setControlValue(String control, Object value)
		throws Exception
	{
		JComponent component = (JComponent) mmapControlList.get(control);
		DictionaryEntry de = (DictionaryEntry) mmapControlDefinition.get(control);

		if (de == null || component == null)
			throw new Exception("Control '" + control + "' not found in control list");

		setComponentValue(component, de, value);
	}


	/**
	 * Control counterpart of getFieldValue; throws when either control map lacks the name.
	 */
	public Object getControlValue(String control)
		throws Exception
	{
		JComponent component = (JComponent) mmapControlList.get(control);
		DictionaryEntry de = (DictionaryEntry) mmapControlDefinition.get(control);

		if (de == null || component == null)
			throw new Exception("Control '" + control + "' not found in control list");

		return (getComponentValue(component, de));
	}


	/**
	 * A component that does not implement ValueHolder is left unchanged without error.
	 */
	private void setComponentValue(JComponent component, DictionaryEntry de, Object obj)
		throws Exception
	{
		if (component instanceof ValueHolder)
			((ValueHolder) component).setValue(obj);
	}


	/**
	 * Returns null for components that do not implement ValueHolder. A String value is trimmed
	 * when the definition has a Trim child, e.g. "  ab " becomes "ab".
	 */
	private Object getComponentValue(JComponent component, DictionaryEntry de)
		throws Exception
	{
		Object obj = null;

		if (component instanceof ValueHolder)
			obj = ((ValueHolder) component).getValue();

		if (obj != null && obj instanceof String)
		{
			if (de.getChild("Trim") != null)
				obj = ((String) obj).trim();
		}

		return (obj);
	}


	/**
	 * Passes the field value and an empty-string fallback to StringUtil.nvl; it throws for unknown
	 * fields like getFieldValue.
	 */
	public String getFieldString(String field)
		throws Exception
	{
		return (StringUtil.nvl(getFieldValue(field), ""));
	}


	/**
	 * Passes the control value and an empty-string fallback to StringUtil.nvl.
	 */
	public String getControlString(String control)
		throws Exception
	{
		return (StringUtil.nvl(getControlValue(control), ""));
	}


	/**
	 * Plain map lookup that returns null for an unknown name instead of throwing.
	 */
	public JComponent getField(String field)
	{
		return ((JComponent) mmapFieldList.get(field));
	}


	public JComponent getControl(String control)
	{
		return ((JComponent) mmapControlList.get(control));
	}


	public JComponent getLayout(String layout)
	{
		return ((JComponent) mmapLayoutList.get(layout));
	}


	/**
	 * Parses the ModelIndex attribute directly. Non-numeric text makes parseInt throw, which is
	 * caught and turned into -1; an unknown field also gives -1. For example, "7" gives 7 and "x"
	 * gives -1.
	 */
	public int getFieldModelIndex(String field)
	{
		DictionaryEntry deField = getFieldDefinition(field);

		if (deField != null)
		{
			String value = deField.getAttribute("ModelIndex");

			try
			{
				return (Integer.parseInt(value));
			}
			catch (NumberFormatException e)
			{
				return (-1);
			}
		}
		return (-1);
	}


	public DictionaryEntry getFieldDefinition(String name)
	{
		return ((DictionaryEntry) mmapFieldDefinition.get(name));
	}


	public DictionaryEntry getControlDefinition(String name)
	{
		return ((DictionaryEntry) mmapControlDefinition.get(name));
	}


	public DictionaryEntry getLayoutDefinition(String name)
	{
		return ((DictionaryEntry) mmapLayoutDefinition.get(name));
	}


	/**
	 * Takes a snapshot on every Backupable component in mvtFieldList; later isChanged calls
	 * compare against it.
	 */
	public void backup()
	{
		for (int i=0; i<mvtFieldList.size(); i++)
		{
			Object obj = mvtFieldList.elementAt(i);

			if (obj instanceof Backupable)
				((Backupable) obj).backup();
		}
	}


	/**
	 * Asks each Backupable field to return to its snapshot.
	 */
	public void restore()
	{
		for (int i=0; i<mvtFieldList.size(); i++)
		{
			Object obj = mvtFieldList.elementAt(i);

			if (obj instanceof Backupable)
				((Backupable) obj).restore();
		}
	}


	/**
	 * Asks each Backupable field to drop its snapshot.
	 */
	public void clearBackup()
	{
		for (int i=0; i<mvtFieldList.size(); i++)
		{
			Object obj = mvtFieldList.elementAt(i);

			if (obj instanceof Backupable)
				((Backupable) obj).clearBackup();
		}
	}


	/**
	 * Returns true at the first Backupable field that reports a change. Components that are not
	 * Backupable never count as changed, so a form without them always returns false.
	 */
	public boolean isChanged()
	{
		for (int i=0; i<mvtFieldList.size(); i++)
		{
			Object obj = mvtFieldList.elementAt(i);

			if (obj instanceof Backupable)
			{
				if (((Backupable) obj).isChanged())
					return (true);
			}
		}

		return (false);
	}


	/**
	 * Sets the enabled state of every component in mvtFieldList.
	 */
	public void setFieldEnabled(boolean enabled)
	{
		for (int i=0; i<mvtFieldList.size(); i++)
		{
			JComponent component = (JComponent) mvtFieldList.elementAt(i);

			component.setEnabled(enabled);
		}			
	}


	/**
	 * Sets the enabled state on the component of each defined field named in fields, reached
	 * through getField.
	 */
	public void setFieldEnabled(boolean enabled, String[] fields)
	{
		Iterator itr = mmapFieldDefinition.values().iterator();

		while (itr.hasNext())
		{
			DictionaryEntry de = (DictionaryEntry) itr.next();

			if (VectorUtil.indexOf(fields, de.getName()) < 0)
				continue;

			getField(de.getName()).setEnabled(enabled);
		}			
	}


	/**
	 * Sets the enabled state on every defined field's component except those named in
	 * excludeFields.
	 */
	public void setFieldEnabledExclude(boolean enabled, String[] excludeFields)
	{
		Iterator itr = mmapFieldDefinition.values().iterator();

		while (itr.hasNext())
		{
			DictionaryEntry de = (DictionaryEntry) itr.next();

			if (VectorUtil.indexOf(excludeFields, de.getName()) >= 0)
				continue;

			getField(de.getName()).setEnabled(enabled);
		}			
	}

	
	/**
	 * Looks the component up with getField, which returns null for an unknown name.
	 */
	public void setFieldEnabled(String field, boolean enabled)
	{
		JComponent component = getField(field);

		component.setEnabled(enabled);
	}
}
