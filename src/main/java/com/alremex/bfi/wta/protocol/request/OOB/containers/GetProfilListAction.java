/*
 * Holds a GetProfilListRequestObject under the getProfilListAction property. The accessors get and
 * set it with no checks, and it stays null until assigned.
 */
package com.alremex.bfi.wta.protocol.request.OOB.containers;

import com.alremex.bfi.wta.protocol.request.OOB.Objects.GetProfilListRequestObject;

public class GetProfilListAction {

	private GetProfilListRequestObject getProfilListAction;

	public GetProfilListAction() {
	}

	public GetProfilListRequestObject getGetProfilListAction() {
		return this.getProfilListAction;
	}

	public void setGetProfilListAction(GetProfilListRequestObject getProfilListAction) {
		this.getProfilListAction = getProfilListAction;
	}

}
