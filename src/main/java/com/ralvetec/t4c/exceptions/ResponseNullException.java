/*
 * Checked exception whose only state is the message given to its constructor.
 */
package com.ralvetec.t4c.exceptions;

public class ResponseNullException extends Exception {

	private static final long serialVersionUID = -8515489458115247024L;

	public ResponseNullException(String message) {
		super(message);
	}
}
