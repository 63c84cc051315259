/*
 * Carries, besides the SesameException message, the upper-cased command name and a high-level
 * error code for callers to inspect.
 */
package com.ta.android.error;

import com.alremex.bfi.wta.protocol.codeError.CodeErrorHighLevel;
import com.ta.android.diagnostics.Command;

public final class HighLevelCodeException extends SesameException {

	private String commandName;
	private CodeErrorHighLevel error;
	
	/**
	 * command must be non-null, because its name is read here after the superclass has already
	 * built the message from it.
	 */
	public HighLevelCodeException(final String msg, final Command command, final CodeErrorHighLevel errorCode) {
		super(msg, command);
		this.commandName = command.getUpperCaseName();
		this.error = errorCode;
	}

	public String getCommandName() {
		return this.commandName;
	}

	public CodeErrorHighLevel getErrorCode() {
		return this.error;
	}

}
