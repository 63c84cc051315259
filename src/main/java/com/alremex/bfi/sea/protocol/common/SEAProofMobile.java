package com.alremex.bfi.sea.protocol.common;

import java.util.List;

/**
 * Object Proof mobile
 */
public class SEAProofMobile {

	private String proof;
	private List<SEAMetaContext> seaMetaContextListProof;

	/**
	 * Return the proof
	 * 
	 * @return proof
	 */
	public String getProof() {
		return proof;
	}

	/**
	 * Return the seaMetaContextListProof
	 * 
	 * @return return seaMetaContextListProof
	 */
	public List<SEAMetaContext> getSeaMetaContextListProof() {
		return seaMetaContextListProof;
	}

	/**
	 * Set the proof
	 * 
	 * @param proof
	 *            the proof
	 */
	public void setProof(String proof) {
		this.proof = proof;
	}

	/**
	 * Set the seaMetaContextListProof
	 * 
	 * @param seaMetaContextListProof
	 *            the seaMetaContextListProof to set
	 */
	public void setSeaMetaContextListProof(List<SEAMetaContext> seaMetaContextListProof) {
		this.seaMetaContextListProof = seaMetaContextListProof;
	}

}
