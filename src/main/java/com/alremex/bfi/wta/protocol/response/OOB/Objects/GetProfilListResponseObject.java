/*
 * Response listing profiles: a SEAProfil list and two strings, nbTrs and sse, beside the inherited
 * return code and label.
 */
package com.alremex.bfi.wta.protocol.response.OOB.Objects;

import com.alremex.bfi.sea.protocol.common.SEAProfil;
import com.alremex.bfi.wta.protocol.response.CommonServerResponse;

import java.util.List;

public class GetProfilListResponseObject extends CommonServerResponse {
	
	/**
	 * Kept by reference as given; it is null until setSeaProfilList is called, with no empty
	 * default.
	 */
	private List<SEAProfil> seaProfilList;
	
	private String nbTrs;
	
	private String sse;

	public List<SEAProfil> getSeaProfilList() {
		return seaProfilList;
	}

	public String getNbTrs() {
		return nbTrs;
	}

	public String getSse() {
		return sse;
	}

	public void setSeaProfilList(List<SEAProfil> seaProfilList) {
		this.seaProfilList = seaProfilList;
	}

	public void setNbTrs(String nbTrs) {
		this.nbTrs = nbTrs;
	}

	public void setSse(String sse) {
		this.sse = sse;
	}

	
	
	
	

}
