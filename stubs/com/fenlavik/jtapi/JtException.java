// Stand-in for the printer maker's job ticket API.
package com.fenlavik.jtapi;

/**
 * A job ticket that cannot be read or written; getCode tells which (READ_FAILED, WRITE_FAILED).
 */
public class JtException extends Exception {

	private static final long serialVersionUID = 1L;

	static final int READ_FAILED = 1;

	static final int WRITE_FAILED = 2;

	private final int code;

	JtException(int code, String message, Throwable cause) {
		super(message, cause);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
