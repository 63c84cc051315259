package com.ixvilio.app.android.Classes;

import org.json.JSONObject;

/**
 * The answer of a server call: a JSON answer or the raw bytes of a file.
 */
public class Data {

	/** The JSON answer. */
	private JSONObject jsonResponse;

	/** The bytes of a file (zip, image). */
	private byte[] byteResponse;

	public JSONObject getJsonResponse() {
		return jsonResponse;
	}

	public void setJsonResponse(JSONObject jsonResponse) {
		this.jsonResponse = jsonResponse;
	}

	public byte[] getByteResponse() {
		return byteResponse;
	}

	public void setByteResponse(byte[] byteResponse) {
		this.byteResponse = byteResponse;
	}
}
