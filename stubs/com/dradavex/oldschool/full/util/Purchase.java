/*
 * STAND-IN for the Google Play in-app billing helper's purchase (see IabHelper).
 */
package com.dradavex.oldschool.full.util;

public class Purchase
{
    private final String mSku;

    Purchase(String sku)
    {
        mSku = sku;
    }

    public String getSku()
    {
        return mSku;
    }

    public String toString()
    {
        return "Purchase: " + mSku;
    }
}
