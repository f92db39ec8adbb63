package com.ZalreNix.lib.iabv3;

/**
 * The result of an in-app billing operation: a response code (0 is success; the store's codes are
 * positive, IabHelper's own negative) and a message.
 */
public class IabResult {
	int mResponse;
	String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public int getResponse() { return mResponse; }
	public String getMessage() { return mMessage; }
	/**
	 * Only the exact OK code counts as success, so any store or local code, positive or negative,
	 * is a failure.
	 */
	public boolean isSuccess() { return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK; }
	public boolean isFailure() { return !isSuccess(); }

	public String toString() { return "IabResult: " + mMessage + " (response: " + mResponse + ")"; }
}
