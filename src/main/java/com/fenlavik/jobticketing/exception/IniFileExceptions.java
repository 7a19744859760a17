package com.fenlavik.jobticketing.exception;

/**
 * Thrown by IniFile when the ini file cannot be read or written, or the JDF file cannot be locked
 * or unlocked. It carries only the message of the original failure.
 */
public class IniFileExceptions extends Exception {

	private static final long serialVersionUID = 1L;

	public IniFileExceptions(String message) {
		super(message);
	}
}
