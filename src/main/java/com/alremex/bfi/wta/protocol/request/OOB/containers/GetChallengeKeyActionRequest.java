package com.alremex.bfi.wta.protocol.request.OOB.containers;

import com.alremex.bfi.wta.protocol.request.OOB.Objects.GetChallengeKeyActionRequestObject;

public class GetChallengeKeyActionRequest {

	private GetChallengeKeyActionRequestObject getChallengeKeyAction;

	public GetChallengeKeyActionRequest() {
	}

	/**
	 *
	 * @return Body data for the request on the getChallengeKey service.
	 */
	public GetChallengeKeyActionRequestObject getGetChallengeKeyAction() {
		return this.getChallengeKeyAction;
	}

	/**
	 * 
	 * @param getChallengeKeyAction
	 *            Body data for the request on the getChallengeKey service.
	 */
	public void setGetChallengeKeyAction(GetChallengeKeyActionRequestObject getChallengeKeyAction) {
		this.getChallengeKeyAction = getChallengeKeyAction;
	}

}
