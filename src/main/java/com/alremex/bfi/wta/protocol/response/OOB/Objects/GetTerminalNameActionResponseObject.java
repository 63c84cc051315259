package com.alremex.bfi.wta.protocol.response.OOB.Objects;

import com.alremex.bfi.wta.protocol.response.CommonServerResponse;

public class GetTerminalNameActionResponseObject extends CommonServerResponse {

	private String terminalName;

	public String getTerminalName() {
		return terminalName;
	}
}
