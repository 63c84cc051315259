/*
 * Wraps the InitEnrollment body in a single field. The class name uses Enrollement while the field
 * and accessors use Enrolment, so callers use getInitEnrolmentAction and setInitEnrolmentAction.
 */
package com.alremex.bfi.wta.protocol.request.OOB.containers;

import com.alremex.bfi.wta.protocol.request.OOB.Objects.InitEnrollmentActionRequestObject;

public class InitEnrollementActionRequest {

	/**
	 * Body object of the InitEnrollment service
	 */
	private InitEnrollmentActionRequestObject initEnrolmentAction;

	public InitEnrollementActionRequest() {
	}

	public InitEnrollmentActionRequestObject getInitEnrolmentAction() {
		return this.initEnrolmentAction;
	}

	public void setInitEnrolmentAction(InitEnrollmentActionRequestObject initEnrolmentAction) {
		this.initEnrolmentAction = initEnrolmentAction;
	}

}
