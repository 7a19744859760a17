// Stand-in for the printer maker's job ticket API.
package com.fenlavik.jtapi.enums;

public final class ESeparatorSheet extends JtEnum {

	public static final ESeparatorSheet BEFORE_JOB = new ESeparatorSheet("before-job");
	public static final ESeparatorSheet BETWEEN_JOB_COPIES = new ESeparatorSheet("between-job-copies");

	private ESeparatorSheet(String value) {
		super(value);
	}
}
