// Stand-in for the printer maker's job ticket API.
package com.fenlavik.jtapi.enums;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the enumerated value types. Unlike Java enums they are open: besides the constants, any
 * string makes a value through valueOf (and the newValue and fromString of the subclasses). There
 * is one instance a class and string, so values compare equal with == as well as with equals, and
 * toString gives the string, e.g. EBinding.RING prints "ring".
 */
public abstract class JtEnum {

	private static final Map<Class<?>, Map<String, JtEnum>> VALUES = new ConcurrentHashMap<Class<?>, Map<String, JtEnum>>();

	private final String value;

	protected JtEnum(String value) {
		this.value = value;
		values(getClass()).putIfAbsent(value, this);
	}

	private static Map<String, JtEnum> values(Class<?> cls) {
		return VALUES.computeIfAbsent(cls, c -> new ConcurrentHashMap<String, JtEnum>());
	}

	/**
	 * The value of class cls for the string, made on first use through the class's private
	 * constructor taking the string; null for a null string.
	 */
	public static <T extends JtEnum> T valueOf(Class<T> cls, String value) {
		if (value == null) {
			return null;
		}
		try {
			// makes sure the class's constants are registered before looking up
			Class.forName(cls.getName(), true, cls.getClassLoader());
			JtEnum known = values(cls).get(value);
			if (known == null) {
				java.lang.reflect.Constructor<T> constructor = cls.getDeclaredConstructor(String.class);
				constructor.setAccessible(true);
				constructor.newInstance(value);
				known = values(cls).get(value);
			}
			return cls.cast(known);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Cannot make a " + cls.getSimpleName() + " value", e);
		}
	}

	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && value.equals(((JtEnum) o).value);
	}

	public int hashCode() {
		return value.hashCode();
	}

	public String toString() {
		return value;
	}
}
