// Stand-in for the printer maker's job ticket API.
package com.fenlavik.jtcommon;

import java.util.ArrayList;
import java.util.List;

/**
 * A named attribute holding an ordered list of values, read in turn with hasNext and next. Null
 * is no value: new JtAttribute(name, null) is an empty attribute and addValue(null) adds nothing.
 */
public class JtAttribute {

	private final String name;

	private final List<Object> values = new ArrayList<Object>();

	private int next = 0;

	public JtAttribute(String name, Object value) {
		this.name = name;
		addValue(value);
	}

	public String getName() {
		return name;
	}

	public void addValue(Object value) {
		if (value != null) {
			values.add(value);
		}
	}

	public List<Object> getValues() {
		return values;
	}

	public boolean hasNext() {
		return next < values.size();
	}

	public Object next() {
		return values.get(next++);
	}

	public boolean equals(Object o) {
		return o instanceof JtAttribute && name.equals(((JtAttribute) o).name)
				&& values.equals(((JtAttribute) o).values);
	}

	public int hashCode() {
		return name.hashCode() * 31 + values.hashCode();
	}

	public String toString() {
		return name + "=" + values;
	}
}
