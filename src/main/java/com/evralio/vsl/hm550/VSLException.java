package com.evralio.vsl.hm550;

/** An error of the client's own rules, identified by a code (e.g. 18, 19, 20 from the contact editor). */
public class VSLException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int errorCode;

	public VSLException(int code) {
		super("VSL error " + code);
		this.errorCode = code;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
