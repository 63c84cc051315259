/*
 * Wraps one GetProfilListResponseObject that the constructor creates up front, so getResponse
 * returns a ready object unless setResponse later replaces it, possibly with null.
 */
package com.alremex.bfi.wta.protocol.response.OOB.containers;

import com.alremex.bfi.wta.protocol.response.OOB.Objects.GetProfilListResponseObject;

public class GetProfilListResponse {
	
	private GetProfilListResponseObject response;

	public GetProfilListResponseObject getResponse() {
		return response;
	}

	public void setResponse(GetProfilListResponseObject response) {
		this.response = response;
	}

	public GetProfilListResponse() {
		super();
		this.response = new GetProfilListResponseObject();
	}

}
