// Stand-in for the Play billing sample's IabResult (billing service not rebuilt here): a response
// code (0 = OK) and a message.
package com.wellelia.pixelengine.InAppPurchase;

public class IabResult
{
	private int response;
	private String message;

	public IabResult(int response, String message)
	{
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess()
	{
		return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure()
	{
		return !isSuccess();
	}

	public String toString()
	{
		return "IabResult: " + message + " (response: " + response + ")";
	}
}
