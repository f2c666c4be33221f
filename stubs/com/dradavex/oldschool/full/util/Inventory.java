/*
 * STAND-IN for the Google Play in-app billing helper's inventory (see IabHelper).
 */
package com.dradavex.oldschool.full.util;

import java.util.List;

public class Inventory
{
    private final List<String> mOwned;

    Inventory(List<String> owned)
    {
        mOwned = owned;
    }

    public List<String> getAllOwnedSkus()
    {
        return mOwned;
    }

    public Purchase getPurchase(String sku)
    {
        return mOwned.contains(sku) ? new Purchase(sku) : null;
    }
}
