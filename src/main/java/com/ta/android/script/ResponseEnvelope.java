package com.ta.android.script;

import com.google.gson.annotations.SerializedName;

public final class ResponseEnvelope {
	@SerializedName("items") private ClientMessage items;

	public ResponseEnvelope() {
		this.items = new ClientMessage();
	}
	
	public final ClientMessage getItems() {
		return items;
	}

	public final void setItems(ClientMessage clientMessage) {
		this.items = clientMessage;
	}

}
