/*
 * Stand-in for the Play Store's in-app billing service (a billing service, not rebuilt), bound by
 * the host for MainActivity's billing BIND intent. It answers unpaid: the purchase screen behind
 * its BUY_INTENT ends cancelled. Only a test's own call to setPaying(true) makes it pay; a paid
 * item is then owned, signed with the store's key, until it is consumed. An empty item id is not
 * sold (ITEM_UNAVAILABLE).
 */
package standin;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.UUID;

public class PlayStore extends Service {
	static final int BILLING_RESPONSE_RESULT_OK = 0;
	static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
	static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	private static boolean ms_paying;
	private static KeyPair ms_keys;
	private static final ArrayList<String> ms_ownedSkus = new ArrayList<String>();
	private static final ArrayList<String> ms_ownedData = new ArrayList<String>();
	private static final ArrayList<String> ms_ownedSignatures = new ArrayList<String>();

	/** For a test's own call only: whether the purchases that follow are paid. */
	public static void setPaying(boolean paying) {
		ms_paying = paying;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new IInAppBillingService.Stub() {
			public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
				Bundle bundle = new Bundle();
				if (sku == null || sku.isEmpty()) {
					bundle.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE);
					return bundle;
				}
				Intent screen = new Intent(PlayStore.this, PurchaseScreen.class)
						.putExtra("packageName", packageName)
						.putExtra("sku", sku)
						.putExtra("developerPayload", developerPayload);
				bundle.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
				bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(PlayStore.this, 0, screen,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
				return bundle;
			}

			// Every owned item is returned whatever the type and continuation token, with no
			// INAPP_CONTINUATION_TOKEN, unlike the Play Store service, which lists only items of
			// the type asked for and pages long lists.
			public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
				Bundle bundle = new Bundle();
				synchronized (PlayStore.class) {
					bundle.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
					bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(ms_ownedSkus));
					bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(ms_ownedData));
					bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>(ms_ownedSignatures));
				}
				return bundle;
			}

			// The package name and API version are ignored here; only a matching purchase token
			// consumes an item.
			public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
				synchronized (PlayStore.class) {
					for (int i = 0; i < ms_ownedData.size(); i++) {
						try {
							if (purchaseToken.equals(new JSONObject(ms_ownedData.get(i)).getString("purchaseToken"))) {
								ms_ownedSkus.remove(i);
								ms_ownedData.remove(i);
								ms_ownedSignatures.remove(i);
								return BILLING_RESPONSE_RESULT_OK;
							}
						} catch (JSONException e) {
							throw new IllegalStateException(e);
						}
					}
				}
				return BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
			}
		};
	}

	private static synchronized Intent purchase(String packageName, String sku, String developerPayload) throws JSONException, GeneralSecurityException {
		String data = new JSONObject()
				.put("orderId", "GPA." + UUID.randomUUID())
				.put("packageName", packageName)
				.put("productId", sku)
				.put("purchaseTime", System.currentTimeMillis())
				.put("purchaseState", 0)
				.put("developerPayload", developerPayload)
				.put("purchaseToken", UUID.randomUUID().toString())
				.toString();
		if (ms_keys == null) {
			ms_keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		}
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(ms_keys.getPrivate());
		signer.update(data.getBytes(StandardCharsets.UTF_8));
		String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
		ms_ownedSkus.add(sku);
		ms_ownedData.add(data);
		ms_ownedSignatures.add(signature);
		return new Intent()
				.putExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK)
				.putExtra("INAPP_PURCHASE_DATA", data)
				.putExtra("INAPP_DATA_SIGNATURE", signature);
	}

	/** The purchase screen behind BUY_INTENT. It ends at once: cancelled unless the store is paying. */
	public static class PurchaseScreen extends Activity {
		@Override
		protected void onCreate(Bundle icicle) {
			super.onCreate(icicle);
			Intent intent = getIntent();
			try {
				if (ms_paying) {
					setResult(RESULT_OK, purchase(intent.getStringExtra("packageName"), intent.getStringExtra("sku"),
							intent.getStringExtra("developerPayload")));
				} else {
					setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_USER_CANCELED));
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			finish();
		}
	}
}
