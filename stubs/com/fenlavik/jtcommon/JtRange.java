// Stand-in for the printer maker's job ticket API.
package com.fenlavik.jtcommon;

/**
 * A range of 0-based pages, lower to upper; -1 stands for the last page.
 */
public class JtRange {

	private final long lower;

	private final long upper;

	public JtRange(long lower, long upper) {
		this.lower = lower;
		this.upper = upper;
	}

	/**
	 * A single page, given as a decimal integer: "4" is the range 4..4.
	 */
	public JtRange(String page) {
		this(Long.parseLong(page.trim()), Long.parseLong(page.trim()));
	}

	public long getLower() {
		return lower;
	}

	public long getUpper() {
		return upper;
	}

	public boolean equals(Object o) {
		return o instanceof JtRange && lower == ((JtRange) o).lower && upper == ((JtRange) o).upper;
	}

	public int hashCode() {
		return Long.hashCode(lower) * 31 + Long.hashCode(upper);
	}

	public String toString() {
		return lower + ".." + upper;
	}
}
