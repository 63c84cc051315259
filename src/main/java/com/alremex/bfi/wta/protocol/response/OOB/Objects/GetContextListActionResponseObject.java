/*
 * Response for the context-list action: an encrypted script string, a list of SEAContext, a seed
 * string and a list of strings for authentication factors, alongside the inherited return code and
 * label.
 */
package com.alremex.bfi.wta.protocol.response.OOB.Objects;

import com.alremex.bfi.sea.protocol.common.SEAContext;
import com.alremex.bfi.wta.protocol.response.CommonServerResponse;

import java.util.List;

public class GetContextListActionResponseObject  extends CommonServerResponse{
	
	private String encryptedScriptTRCLevel2;
	
	private List<SEAContext> seaContextList;
	
	private String seed;
	
	/**
	 * Its getter and setter come after the others, but it is an ordinary bean property like the
	 * rest; all four fields are null until set, and both lists are held by reference.
	 */
	private List<String> authenticationFactorList;

	public String getEncryptedScriptTRCLevel2() {
		return encryptedScriptTRCLevel2;
	}

	public List<SEAContext> getSeaContextList() {
		return seaContextList;
	}

	public String getSeed() {
		return seed;
	}

	public void setEncryptedScriptTRCLevel2(String encryptedScriptTRCLevel2) {
		this.encryptedScriptTRCLevel2 = encryptedScriptTRCLevel2;
	}

	public void setSeaContextList(List<SEAContext> seaContextList) {
		this.seaContextList = seaContextList;
	}

	public void setSeed(String seed) {
		this.seed = seed;
	}

	public List<String> getAuthenticationFactorList() {
		return authenticationFactorList;
	}

	public void setAuthenticationFactorList(List<String> authenticationFactorList) {
		this.authenticationFactorList = authenticationFactorList;
	}

	
	
	
	
	
	

}
