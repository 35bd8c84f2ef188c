/*
 * Checked exception that carries an integer error code alongside its message; the code can be
 * read, or replaced after construction, through getErrorCode and setErrorCode.
 */
package com.quaratra.griffin;

public class ApiException extends Exception {
	private static final long serialVersionUID = 1L;
	private int errorcode;

	public ApiException(int errorcode, String message) {
		super(message);

		this.errorcode = errorcode;
	}

	public ApiException(int errorcode, String message, Throwable cause) {
		super(message, cause);

		this.errorcode = errorcode;
	}

	public int getErrorCode() {
		return errorcode;
	}

	public void setErrorCode(int errorcode) {
		this.errorcode = errorcode;
	}
}
