package com.ta.android.script;

import com.google.gson.annotations.SerializedName;

public final class ClientMessage {
	@SerializedName("ClientMessageScript") private String clientMessageScript = null;
	@SerializedName("ClientMessageResponse") private String clientMessageResponse = null;
	
	public final String getClientMessageScript() {
		return clientMessageScript;
	}

	public final void setClientMessageScript(String clientMessageScript) {
		this.clientMessageScript = clientMessageScript;
	}

	public final String getClientMessageResponse() {
		return clientMessageResponse;
	}
	
	public final void setClientMessageResponse(String clientMessageResponse) {
		this.clientMessageResponse = clientMessageResponse;
	}

}
