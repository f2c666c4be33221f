/*
 * STAND-IN for the BBB store, a billing service that is not rebuilt here. Only the members the
 * game calls. It answers unpaid: every purchase is refused.
 */
package com.dradavex.hydrastore;

import android.content.Context;

public class BBBStore
{
    private static final BBBStore sInstance = new BBBStore();

    private String mItem;
    private int mIndex;

    public static BBBStore getInstance()
    {
        return sInstance;
    }

    public void setStoreItemData(String item, int index)
    {
        mItem = item;
        mIndex = index;
    }

    public void initializeBBBStore(Context context, BBBStoreHandler handler, String licenseKey)
    {
        handler.handleEvent(false, mItem, mIndex);
    }
}
