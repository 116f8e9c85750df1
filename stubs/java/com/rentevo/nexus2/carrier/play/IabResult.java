/*
 * Stand-in for Google Play billing (a billing service, not rebuilt): the outcome of a billing
 * operation, with Play's response code.
 */
package com.rentevo.nexus2.carrier.play;

public class IabResult {
	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public int getResponse() {
		return response;
	}

	public boolean isSuccess() {
		return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		// Shows the bare code, where Google's sample shows its description.
		return "IabResult: " + message + " (response: " + response + ")";
	}
}
