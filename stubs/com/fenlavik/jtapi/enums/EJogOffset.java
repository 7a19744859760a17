// Stand-in for the printer maker's job ticket API.
package com.fenlavik.jtapi.enums;

public final class EJogOffset extends JtEnum {

	public static final EJogOffset BETWEEN_JOB_COPIES_AND_JOBS = new EJogOffset("between-job-copies-and-jobs");
	public static final EJogOffset NONE = new EJogOffset("none");

	private EJogOffset(String value) {
		super(value);
	}
}
