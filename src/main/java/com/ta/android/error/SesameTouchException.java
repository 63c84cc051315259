/*
 * Exception whose message is built from a ResultStatus, which is also kept so callers can branch
 * on the status through getErrorType instead of parsing the message.
 */
package com.ta.android.error;

import com.ta.android.diagnostics.Command;
import com.ta.android.sync.status.ResultStatus;

public final class SesameTouchException extends SesameException {
	
	private ResultStatus errorType;
	
	public SesameTouchException(final ResultStatus errorType, final Command command) {
		// String concatenation means a null status still yields a message ending in the text null.
		super("SesameTouch error: " + errorType, command);
		this.errorType = errorType; 
	}
	
	public ResultStatus getErrorType() { return errorType; }
}
