/*
 * Runs the in-app purchase calls against PlayStore, whose purchase screen either pays or cancels,
 * and reads the outcome through MainActivity's status getters. finishPurchaseScreen plays the
 * screen that the request launches and feeds its result back to onActivityResult.
 */
package com.DalbeVel.ElBrisaJapan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import standin.PlayStore;

public class PurchaseTest extends LaunchedActivity {

	@After
	public void unpaid() {
		// Paying is a static switch, so it is reset to keep later tests on the cancel path.
		PlayStore.setPaying(false);
	}

	@Test
	public void unpaidStoreEndsThePurchaseCancelled() throws Exception {
		MainActivity.requestPurchaseToGooglePlay("gem_100");
		// Until the screen returns, the purchase is pending and completed reads 0.
		assertEquals(0, MainActivity.isCompletedToPurchaseFromGooglePlay());
		finishPurchaseScreen();
		assertEquals(1, MainActivity.isCompletedToPurchaseFromGooglePlay());
		assertEquals(0, MainActivity.isSucceedToPurchaseFromGooglePlay());
		// A cancelled purchase is completed but not successful, with response code -1, reason PC1
		// and no purchase data.
		assertEquals(-1, MainActivity.getPurchaseResponseCodeFromGooglePlay());
		assertEquals("PC1", MainActivity.IAP_GetFailReason());
		assertEquals("", MainActivity.IAP_GetPurchaseData());
	}

	@Test
	public void paidPurchaseHandsOverDataAndSignatureThenIsConsumed() throws Exception {
		PlayStore.setPaying(true);
		MainActivity.requestPurchaseToGooglePlay("gem_100");
		finishPurchaseScreen();
		assertEquals(1, MainActivity.isCompletedToPurchaseFromGooglePlay());
		assertEquals(1, MainActivity.isSucceedToPurchaseFromGooglePlay());
		assertEquals("gem_100", new JSONObject(MainActivity.IAP_GetPurchaseData()).getString("productId"));
		assertFalse(MainActivity.IAP_GetSignature().isEmpty());
		// After success the item is consumed, so the store lists no owned in-app items.
		assertTrue(MainActivity.m_billingService.getPurchases(3, m_activity.getPackageName(), "inapp", null)
				.getStringArrayList("INAPP_PURCHASE_ITEM_LIST").isEmpty());
	}

	@Test
	public void emptyItemIsNotSold() {
		MainActivity.requestPurchaseToGooglePlay("");
		// An empty item ID completes at once, without finishPurchaseScreen, and fails with reason
		// GBI4.
		assertEquals(1, MainActivity.isCompletedToPurchaseFromGooglePlay());
		assertEquals(0, MainActivity.isSucceedToPurchaseFromGooglePlay());
		assertEquals("GBI4", MainActivity.IAP_GetFailReason());
	}

	/** The user goes through the store's purchase screen, whose result comes back to the game. */
	private void finishPurchaseScreen() {
		ShadowActivity.IntentSenderRequest request = shadowOf(m_activity).getLastIntentSenderRequest();
		// The request must carry the code that onActivityResult expects.
		assertEquals(MainActivity.m_inAppBillingRequestCode, request.requestCode);
		request.send();
		Intent screenIntent = shadowOf(m_activity.getApplication()).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(PlayStore.PurchaseScreen.class, screenIntent).setup().get();
		// The screen decides and finishes during setup, so its result is ready to read.
		assertTrue(screen.isFinishing());
		shadowOf(m_activity).callOnActivityResult(request.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}
}
