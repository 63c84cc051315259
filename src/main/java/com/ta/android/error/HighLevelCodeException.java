package com.ta.android.error;

import com.alremex.bfi.wta.protocol.codeError.CodeErrorHighLevel;
import com.ta.android.diagnostics.Command;

public final class HighLevelCodeException extends SesameException {

	private String deviceId;
	private CodeErrorHighLevel error;
	
	public HighLevelCodeException(final String msg, final Command command, final CodeErrorHighLevel errorCode) {
		super(msg, command);
		this.deviceId = command.getUpperCaseName();
		this.error = errorCode;
	}

	public String getDeviceId() {
		return this.deviceId;
	}

	public CodeErrorHighLevel getErrorCode() {
		return this.error;
	}

}
