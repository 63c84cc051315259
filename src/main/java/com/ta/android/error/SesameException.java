/*
 * Base checked exception whose message names the command, built as label + " (on " + command +
 * ")".
 */
package com.ta.android.error;

import com.ta.android.diagnostics.Command;

public class SesameException extends Exception {
	@Override
	public String getMessage() {
		return super.getMessage();
	}

	public SesameException(String label, Command command) {
		super(label + " (on " + command + ")");
	}
}
