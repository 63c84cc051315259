/*
 * Exception that passes a label and command to its parent and keeps a separate detail string,
 * readable only through getDetail.
 */
package com.ta.android.error;

import com.ta.android.diagnostics.Command;

public final class ProfileException extends SesameException {

	private String detail;
	
	public ProfileException(final String label, final Command command, final String detail) {
		super(label, command);
		// The detail is stored as given, so it may be null.
		this.detail = detail;
	}

	public String getDetail() {
		return this.detail;
	}
}
