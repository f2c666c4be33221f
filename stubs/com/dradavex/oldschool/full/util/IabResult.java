/*
 * STAND-IN for the Google Play in-app billing helper's result (see IabHelper).
 */
package com.dradavex.oldschool.full.util;

public class IabResult
{
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message)
    {
        mResponse = response;
        // Kept as given, unlike the real helper, which adds a description of the response code.
        mMessage = message;
    }

    public boolean isSuccess()
    {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure()
    {
        return !isSuccess();
    }

    public String toString()
    {
        return "IabResult: " + mMessage + " (response " + mResponse + ")";
    }
}
