/*
 * Checks how MyLib's purchase calls answer the game. ShadowGooglePlayServicesUtilLight switches
 * Play services on or off, and IabHelper owns an item only after setPaid. Without Play services
 * the store answers, and with them Google Play does. Either way, an unpaid purchase reports false
 * with the item's name and index.
 */
package com.dradavex.oldschool.full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dradavex.oldschool.full.util.IabHelper;
import com.google.android.gms.common.ConnectionResult;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Purchases through the store or Google Play, and unclaimed purchases. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
  @After
  public void tearDown() {
    // The availability is static, so it is reset after each test. Otherwise a later test would see
    // Play services.
    ShadowGooglePlayServicesUtilLight.setAvailability(null);
  }

  @Test
  public void withoutPlayServicesTheStoreAnswersUnpaid() throws Exception {
    MyActivity activity = Game.start().get();
    assertFalse(activity.isGooglePlayAvailable());
    Game.clear();
    MyLib.getInstance().initGoogleCheckout("coins", 3);
    assertEquals(Arrays.asList("purchaseResponse false coins 3"), Game.lines());
  }

  @Test
  public void withPlayServicesAnUnpaidPurchaseIsAnsweredAndForgotten() throws Exception {
    ShadowGooglePlayServicesUtilLight.setAvailability(ConnectionResult.SUCCESS);
    MyActivity activity = Game.start().get();
    assertTrue(activity.isGooglePlayAvailable());
    Game.clear();
    MyLib.getInstance().initGoogleCheckout("coins", 3);
    // The name and index come back from where purchaseRequest stored them
    assertEquals(Arrays.asList("purchaseResponse false coins 3"), Game.lines());
    // Once the purchase is answered, the stored item name is removed from the preferences.
    assertFalse(activity.getSharedPreferences(MyActivity.MY_PREF, 0).contains("purchaseItemName"));
  }

  @Test
  public void unclaimedPurchasesAreConsumedAndReported() throws Exception {
    ShadowGooglePlayServicesUtilLight.setAvailability(ConnectionResult.SUCCESS);
    Game.start();
    Game.clear();
    MyLib.getInstance().checkUnclaimedPurchases();
    assertEquals(Collections.emptyList(), Game.lines());

    IabHelper.setPaid("coins");
    MyLib.getInstance().checkUnclaimedPurchases();
    // A paid item is first checked with isValidItem and then reported with index -1. The check
    // also consumes the item, so the third check finds nothing.
    assertEquals(Arrays.asList("isValidItem coins", "purchaseResponse true coins -1"), Game.lines());
    Game.clear();
    MyLib.getInstance().checkUnclaimedPurchases();
    assertEquals(Collections.emptyList(), Game.lines());
  }
}
