/*
 * Checked exception that carries a numeric error code, an error type and a detail text taken from
 * a response.
 */
package com.ralvetec.t4c.exceptions;

public class ResponseException extends Exception {

	private static final long serialVersionUID = 3505002379676235086L;

	private int mErrorCode;

	private String mErrorDetail;

	private String mErrorType;

	public ResponseException(int errorCode, String errorType, String errorDetail) {
		// The detail is also the exception message, so getMessage and getErrorDetail return the
		// same string.
		super(errorDetail);

		mErrorCode = errorCode;
		mErrorType = errorType;
		mErrorDetail = errorDetail;

	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public String getErrorDetail() {
		return mErrorDetail;
	}

	public String getErrorType() {
		return mErrorType;
	}

}
