/*
 * STAND-IN for the BBB store's answer handler (see BBBStore).
 */
package com.dradavex.hydrastore;

public abstract class BBBStoreHandler
{
    public abstract void handleEvent(boolean response, String productId, int itemId);
}
