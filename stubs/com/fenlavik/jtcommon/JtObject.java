// Stand-in for the printer maker's job ticket API.
package com.fenlavik.jtcommon;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A node of the job ticket tree: a type name (e.g. "job", "media", "page-range") and named
 * attributes, each a list of values. get never returns null: an attribute that is not set reads
 * as an empty one. set replaces the attribute with a copy of the given values, and an attribute
 * with no values removes it.
 */
public class JtObject {

	private final String type;

	private final Map<String, List<Object>> attributes = new LinkedHashMap<String, List<Object>>();

	public JtObject(String type) {
		this.type = type;
	}

	/**
	 * The type name, as written in the ticket file.
	 */
	public String getType() {
		return type;
	}

	/**
	 * A new attribute, positioned on the first value; the values themselves are not copied, so
	 * nested objects read through it are the ones held here.
	 */
	public JtAttribute get(String name) {
		JtAttribute attr = new JtAttribute(name, null);
		List<Object> values = attributes.get(name);
		if (values != null) {
			attr.getValues().addAll(values);
		}
		return attr;
	}

	public void set(JtAttribute attr) {
		if (attr.getValues().isEmpty()) {
			attributes.remove(attr.getName());
		} else {
			attributes.put(attr.getName(), new ArrayList<Object>(attr.getValues()));
		}
	}

	/**
	 * The names of the attributes set, in the order they were first set.
	 */
	public List<String> getNames() {
		return new ArrayList<String>(attributes.keySet());
	}

	/**
	 * The first value of the attribute, or null when it is not set.
	 */
	protected Object value(String name) {
		List<Object> values = attributes.get(name);
		return values == null ? null : values.get(0);
	}

	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && type.equals(((JtObject) o).type)
				&& attributes.equals(((JtObject) o).attributes);
	}

	public int hashCode() {
		return type.hashCode() * 31 + attributes.hashCode();
	}

	public String toString() {
		return type + attributes;
	}
}
