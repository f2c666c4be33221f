/*
 * Store observer that forwards each purchase response, product id and item id unchanged to
 * MyLib.purchaseResponse.
 */
package com.dradavex.oldschool.full;

import com.dradavex.hydrastore.BBBStoreHandler;

public class GameStoreHandler extends BBBStoreHandler
{

    public void handleEvent(boolean response, String productId, int itemId)
    {
    	System.out.println("INSIDE GameStoreHandler OBSERVER STORE RESPONSE");
    	MyLib.purchaseResponse(response, productId, itemId);
    }
}
