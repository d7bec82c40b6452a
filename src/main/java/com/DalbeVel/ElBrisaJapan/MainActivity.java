/*
 * Hosts a native game library inside one landscape activity and gives that code static entry
 * points for dialogs, asset bitmaps, text rendering, audio, HTTP, Google Play in-app purchases,
 * Google and Facebook sign-in, sharing and analytics. onCreate stores the instance in m_this,
 * which the static methods dereference, so none of them may run before onCreate; it also binds the
 * billing service, takes a screen wake lock and builds the Google and Facebook clients. Many calls
 * only post work to the UI thread or start another activity, and report back through static flags
 * and strings that the caller polls, such as the purchase getters or GooglePlusGetCurrentState.
 * Every result from a launched activity returns through onActivityResult, which dispatches on the
 * request codes declared at the top of the class.
 */
package com.DalbeVel.ElBrisaJapan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ShareCompat;
import android.telephony.TelephonyManager;
import android.util.FloatMath;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.DalbeVel.ElBrisaJapan.push.GCMManager;
import com.android.vending.billing.IInAppBillingService;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.eeline.eeafsdk.EeafSdkMain;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	/**
	 * The request codes 20000 to 20008 and m_inAppBillingRequestCode (9909) must all differ, and
	 * each must fit in 16 bits, which FragmentActivity requires.
	 * onActivityResult hands any code it does not list to the Facebook callback manager.
	 */
	private static final int RC_SIGN_IN = 20000;
	private static final int RC_AUTHORIZATION = 20001;
	private static final int RC_RECOVER_PLAY_SERVICES = 20002;
	private static final int RC_LEADERBOARD = 20003;
	private static final int RC_ACHIEVEMENT = 20004;
	private static final int RC_TWITTER = 20005;
	private static final int RC_LINE = 20006;
	private static final int RC_SHARE = 20007;
	private static final int RC_LOBI = 20008;
	/**
	 * Game page id inserted into both the Lobi app link and the Lobi web page URL built in
	 * OpenLobiCommunity.
	 */
	private static final String LOBI_GAMEPAGE_ID = "elbrisa";

	private boolean mAutoStartSignInflow = true;
	private boolean mResolvingConnectionFailure = false;

	static {
		// Runs when the class is first initialised, before any instance exists, so the native
		// methods declared at the bottom of the class are bound before onCreate; if the library
		// cannot be loaded, class initialisation fails.
		System.loadLibrary("ElBrisaJapan");
	}

	public static String m_referrerString = "";
	
	/**
	 * Nonzero, as set by SetBackgroundDownloadEnable, makes onPause start the idle loop that keeps
	 * calling UpdateBackgroundDownload while the activity is paused.
	 */
	private static int m_backgroundDownloadEnabled = 0;
	/**
	 * Guard flag, 0 or 1, so that at most one idle loop is posted between a pause and the next
	 * resume; onResume removes the loop and resets it to 0.
	 */
	private static int m_backgroundDownloadThreadCreated = 0;
	
	/**
	 * Created at the end of onCreate; the runnable re-posts itself on this handler every 5 ms
	 * until onResume removes it.
	 */
	public static Handler m_pausedIdleHandler = null;
	public static Runnable m_pausedIdleRunnable = null;

	/**
	 * Forwards to the GL view; it is called from the idle runnable while paused, and mGLView
	 * exists only after onCreate.
	 */
	public static void UpdateBackgroundDownload() {
		mGLView.UpdateBackgroundDownload();
	}

	/**
	 * 0 or 1, telling whether this class currently holds m_wakeLock; the two methods below toggle
	 * it so that repeated calls never stack acquisitions, which a reference-counted wake lock
	 * would otherwise require matching releases for.
	 */
	public static int m_wakeLockCount;

	public static void AcquireWakeLock() {
		if (m_wakeLockCount == 0) {
			m_wakeLock.acquire();
			m_wakeLockCount = 1;
		}
	}

	/**
	 * Releases only when the count is 1, so calling it twice, or before any acquire, does nothing;
	 * both quit paths call it before killing the process.
	 */
	public static void ReleaseWakeLock() {
		if (m_wakeLockCount == 1) {
			m_wakeLock.release();
			m_wakeLockCount = 0;
		}
	}

	/**
	 * Non-null while the text input dialog is showing; IsOpenInputDialog reports this, and the
	 * dialog's buttons clear it.
	 */
	public static Dialog m_inputDialog;
	/**
	 * Result of the last input dialog: the typed text on accept, empty on cancel, and cleared when
	 * a new dialog is opened.
	 */
	public static String m_inputDialogText;
	/**
	 * Non-null from the moment the modal box is shown until its button is pressed;
	 * IsOpenModalMessageBox reports it as 1 or 0.
	 */
	public static Dialog m_modalDialog;

	private static DemoGLSurfaceView mGLView;
	/**
	 * The running activity, assigned first thing in onCreate; the static entry points use it for
	 * context, UI-thread posting and launching activities.
	 */
	static MainActivity m_this;

	public static PowerManager.WakeLock m_wakeLock;
	public static PowerManager m_powerManager;
	public static int m_nextStartId;

	private static SoundPlayer m_soundPlayer;
	private static MusicPlayer m_musicPlayer;

	public static VoicePlayer m_voicePlayer;

	static ArrayList<Map<String, String>> m_metaInfo;

	// InApp Billing
	public static IInAppBillingService m_billingService;
	/**
	 * Request code passed with the buy intent; onActivityResult compares against it before any
	 * other code.
	 */
	public static int m_inAppBillingRequestCode = 9909;
	public static boolean m_isBillingSupported;
	/**
	 * Both completion flags are set and cleared together in the shown code;
	 * isCompletedToPurchaseFromGooglePlay needs both to be true.
	 */
	public static boolean m_isPurchasingComplete1;
	public static boolean m_isPurchasingComplete2;
	public static boolean m_isPurchasingSentToServer;
	/**
	 * Reset to -1 at the start of every purchase and on every failure path.
	 */
	public static int m_isPurchasingResponseCode;
	public static boolean m_isPurchasingSucceed;
	public static String m_purchaseData;
	public static String m_purchaseSignature;
	/**
	 * Short failure tag: "GBI" plus the code when the buy intent cannot be obtained, "PO" when the
	 * result was OK but the billing response was not, and "PC" on cancel; for example a cancel
	 * with response 1 gives "PC1". It stays empty on other failures.
	 */
	public static String m_purchaseFailReason;

	/**
	 * Path of the installed APK, taken from ApplicationInfo.sourceDir in onCreate.
	 */
	static String m_apkPath;
	static AssetManager m_assetManager;

	// Google Play
	private String mAccountId;
	private String mAccountName;
	private String mAccessToken;
	/**
	 * Sign-in progress as text, for example "INITIALIZED", "TRY_LOGIN", "LOGIN_SUCCESS",
	 * "ERROR_AUTH" or "LOGOUT"; it is written from callbacks and from the background token task,
	 * and it is read through GooglePlusGetCurrentState.
	 */
	private String mGooglePlusState;
	private Object mGooglePlusSyncObject;
	private GoogleApiClient mGoogleApiClient;

	// Record connection resolution
	private ConnectionResult mConnectionResult;
	
	// Track whether the sign-in button has been clicked so that we know to resolve
	// all issues preventing sign-in without waiting.
	private boolean mSignInClicked;

	// Track whether we are in the process of resolving a connection failure.
	private boolean mIntentInProgress;

	private static final int FACEBOOK_FRAGMENT_COUNT = 2;
	private static final int FACEBOOK_SPLASH = 0;
	private static final int FACEBOOK_SELECTION = 1;

	/**
	 * Receives every activity result whose request code onActivityResult does not list; the
	 * LoginManager callback registered in onCreate is attached to it.
	 */
	private CallbackManager m_callbackManager;
	private ShareDialog m_shareDialog;
	private AccessTokenTracker m_accessTokenTracker;

	// Facebook Login
	private static String mFacebookId;
	private static String mFacebookToken;
	private boolean mFacebookIsFetching;
	
	/**
	 * Last special key seen: -1 means none, KEYCODE_BACK after a back press; only onCreate resets
	 * it.
	 */
	public static int m_iKey = -1;

	/**
	 * Always returns 0.
	 */
	public static int IsDisconnectedStore() {
		return 0;
	}

	/**
	 * Returns the hashCode of the first signing certificate of this package, or 0 when the package
	 * lookup fails or there are no signatures; a hash of 0 cannot be told apart from failure.
	 */
	public static int GetAndroidPackageSignature() {
		int signature = 0;
		try {
			String packageName = m_this.getApplication().getPackageName();
			PackageInfo packageInfo = m_this.getApplication().getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

			Signature[] sigs = packageInfo.signatures;
			if(0 < sigs.length)
			{
				Signature sig = sigs[0];
				signature = sig.hashCode();
			}
		}
		catch (android.content.pm.PackageManager.NameNotFoundException e) {
		}

		return signature;
	}

	/**
	 * Two- or three-letter ISO language code of the default locale, such as "ja" or "en", without
	 * region.
	 */
	public static String GetCurrentLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * Returns the manifest versionName, or "" when the package lookup throws.
	 */
	public static String GetCurrentVersion() {
		String version = "";

		try {
			String packageName = m_this.getApplication().getPackageName();
			PackageInfo packageInfo = m_this.getApplication().getPackageManager().getPackageInfo(packageName, 0);
			version = packageInfo.versionName;
		}
		catch (android.content.pm.PackageManager.NameNotFoundException e) {
		}

		return version;
	}

	/**
	 * Decodes an image stored in the APK assets; the stream is closed by try-with-resources, and
	 * the result is null when the asset is missing or the data cannot be decoded.
	 */
	public static Bitmap openBitmap(String filename) {
		Bitmap picture = null;
		try (InputStream stream = m_assetManager.open(filename)) {
			picture = BitmapFactory.decodeStream(stream);
		} catch (Exception ex) {
			System.out.println("Failed to decode stream : " + filename);
		}
		return picture;
	}

	public static int getWidth(Bitmap bmp) {
		return bmp.getWidth();
	}

	public static int getHeight(Bitmap bmp) {
		return bmp.getHeight();
	}

	/**
	 * Copies all pixels as ARGB ints with a row stride equal to the width, so rows are packed; the
	 * array must hold at least width times height entries, for example 12 for a 4x3 bitmap.
	 */
	public static void getPixels(Bitmap bmp, int[] pixels) {
		int w = bmp.getWidth();
		int h = bmp.getHeight();

		bmp.getPixels(pixels, 0, w, 0, 0, w, h);
	}

	/**
	 * Frees the bitmap's pixel memory; the bitmap must not be used again afterwards.
	 */
	public static void closeBitmap(Bitmap bmp) {
		bmp.recycle();
	}

	public static int playSoundPool(String filepath) {
		return m_soundPlayer.playSound(filepath, false);
	}

	public static int stopSoundPool(int streamID) {
		return m_soundPlayer.stopSound(streamID);
	}

	public static int playVoice(String filepath) {
		return m_voicePlayer.playVoice(filepath);
	}

	public static void loadMediaPlayer(String filepath) {
		m_musicPlayer.preloadMusic(filepath);
	}

	/**
	 * Only repeat == 1 loops the track; any other value plays it once.
	 */
	public static void playMediaPlayer(String filepath, int repeat) {
		if (repeat == 1) {
			m_musicPlayer.playMusic(filepath, true);
		} else {
			m_musicPlayer.playMusic(filepath, false);
		}
	}

	public static void pauseMediaPlayer() {
		m_musicPlayer.pauseMusic();
	}

	public static void stopMediaPlayer() {
		m_musicPlayer.stopMusic();
	}

	public static void setMediaPlayerVolume(float volume) {
		m_musicPlayer.setVolume(volume);
	}

	/**
	 * Consumes only the back key: it records it in m_iKey and returns true, so the activity is not
	 * closed by the system. Other keys return false without calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bDown = true;

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				m_iKey = KeyEvent.KEYCODE_BACK;
			break;

			default:
				bDown = false;
			break;
		}

		return bDown;
	}
	
	/**
	 * Quit confirmation that is shown only while DemoRenderer.ms_isAlive is true. OK clears that
	 * flag, then a Timer thread releases the wake lock and kills the process 350 ms later; cancel
	 * just dismisses. Because the flag is cleared, later calls show nothing.
	 */
	public static void showCloseDialog(final String title, final String message, final String okButtonName, final String cancelButtonName) {
		Log.i("Moderato", "showCloseDialog");
		if (DemoRenderer.ms_isAlive) {
			m_this.runOnUiThread(new Runnable() {
				public void run() {
					new AlertDialog.Builder(m_this)//
						.setTitle(title)//
						.setMessage(message)//
						.setPositiveButton(okButtonName, 
							new DialogInterface.OnClickListener() { 
								public void onClick(DialogInterface dialog, int whichButton) {
									// Clearing the flag before scheduling the kill also stops
									// showCloseDialog from opening again during the 350 ms delay.
									DemoRenderer.ms_isAlive = false;

									Timer mAutoTimer = new Timer();
									class ActivityDestroyer extends TimerTask {
										public void run() {
											ReleaseWakeLock();
											android.os.Process.killProcess(android.os.Process.myPid());
										}
									}
									mAutoTimer.schedule(new ActivityDestroyer(), 350);
								}
							}
						)//
						.setNegativeButton(cancelButtonName, null)//
						.show();
				}
			});
		}     
	}

	/**
	 * Fire-and-forget notice built and shown on the UI thread; the button has no action beyond
	 * dismissing, and the caller gets no status back.
	 */
	public static void OpenMessageBox(final String title, final String message, final String buttonName) {
		m_this.runOnUiThread(new Runnable() {
			public void run() {
				Dialog dialog = new AlertDialog.Builder(m_this)//
					.setTitle(title)//
					.setMessage(message)//
					.setPositiveButton(buttonName,//
						new DialogInterface.OnClickListener() {//
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						}
					)//
					.create();//
				dialog.show();
			}
		});
	}
	
	/**
	 * Same kill sequence as the OK button of showCloseDialog, but with no cancel option and no
	 * check of DemoRenderer.ms_isAlive, so confirming always ends the process.
	 */
	public static void OpenQuitMessageBox(final String title, final String message, final String buttonName) {
		m_this.runOnUiThread(new Runnable() {
			public void run() {
				Dialog dialog = new AlertDialog.Builder(m_this)//
					.setTitle(title)//
					.setMessage(message)//
					.setPositiveButton(buttonName,//
						new DialogInterface.OnClickListener() {//
							public void onClick(DialogInterface dialog, int whichButton) {
								DemoRenderer.ms_isAlive = false;

								Timer mAutoTimer = new Timer();
								class ActivityDestroyer extends TimerTask {
									public void run() {
										ReleaseWakeLock();
										android.os.Process.killProcess(android.os.Process.myPid());
									}
								}
								mAutoTimer.schedule(new ActivityDestroyer(), 350);

							}
						}
					)//
					.create();//
				dialog.show();
			}
		});
	}
	
	/**
	 * When called off the UI thread, this can still report 0 just after OpenInputDialog returns,
	 * because the dialog is created later in the posted runnable.
	 */
	public static int IsOpenInputDialog() {
		if (m_inputDialog != null) {
			return 1;
		} else {
			return 0;
		}
	}

	public static String GetInputDialogText() {
		return m_inputDialogText;
	}
	
	/**
	 * Clears the previous result synchronously, before posting, so a caller polling
	 * GetInputDialogText never sees text left over from an earlier dialog.
	 */
	public static void OpenInputDialog(final String title, final String message, final String acceptButtonName, final String cancelButtonName) {
		m_inputDialogText = "";
		m_this.runOnUiThread(new Runnable() {
			public void run() {
				LayoutInflater layoutInflater = (LayoutInflater) m_this.getApplicationContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);

				View layout = layoutInflater.inflate(R.layout.input_dialog, m_this.findViewById(R.id.layout_root));

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(m_this);

				alertDialogBuilder.setView(layout);

				final EditText userInput = layout.findViewById(R.id.editTextDialogUserInput);
				alertDialogBuilder.setCancelable(true).setPositiveButton(acceptButtonName, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The text is stored before m_inputDialog is nulled, so a caller that sees
						// IsOpenInputDialog turn to 0 reads the final text.
						m_inputDialogText = userInput.getText().toString();
						m_inputDialog.cancel();
						m_inputDialog = null;
					}
				}).setNegativeButton(cancelButtonName, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						m_inputDialogText = "";
						m_inputDialog.cancel();
						m_inputDialog = null;
					}
				});
		
				m_inputDialog = alertDialogBuilder.create();
				m_inputDialog.setTitle(title);
				m_inputDialog.show();
			}
		});
	}

	public static int IsOpenModalMessageBox() {
		if (m_modalDialog != null) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * Unlike OpenMessageBox, it keeps the dialog in m_modalDialog so the caller can poll until the
	 * button clears it.
	 */
	public static void OpenModalMessageBox(final String title, final String message, final String buttonName) {
		m_this.runOnUiThread(new Runnable() {
			public void run() {
				m_modalDialog = new AlertDialog.Builder(m_this)//
					.setTitle(title)//
					.setMessage(message)//
					.setPositiveButton(buttonName,//
						new DialogInterface.OnClickListener() {//
							public void onClick(DialogInterface dialog, int whichButton) {
								m_modalDialog = null;
							}
						}
					)//
					.create();//

				m_modalDialog.show();
			}
		});
	}

	/**
	 * Reads RESPONSE_CODE from a billing result intent, accepting Integer or Long, for example
	 * Long 7 becomes 7; a missing value is treated as 0, meaning OK, and an unexpected type is
	 * logged and also returns 0.
	 */
	int getResponseCodeFromIntent(Intent i) {
		Object o = i.getExtras().get("RESPONSE_CODE");
		if (o == null) {
			Log.i("Moderato", "Intent with no response code, assuming OK (known issue)");
			int ret = 0;
			return ret;
		} else if (o instanceof Integer) {
			int ret = ((Integer) o).intValue();
			return ret;
		} else if (o instanceof Long) {
			int ret = (int) ((Long) o).longValue();
			return ret;
		} else {
			Log.i("Moderato", "Unexpected type for intent response code.");
			Log.i("Moderato", o.getClass().getName());
			return 0;
		}
	}

	/**
	 * Same decoding as getResponseCodeFromIntent but for a Bundle returned by the billing service;
	 * the missing-value and unknown-type cases both return 0.
	 */
	public static int getResponseCodeFromBundle(Bundle b) {
		Object o = b.get("RESPONSE_CODE");
		if (o == null) {
			Log.i("Moderato", "Bundle with null response code, assuming OK (known issue)");
			int ret = 0;
			return ret;
		} else if (o instanceof Integer) {
			int ret = ((Integer) o).intValue();
			return ret;
		} else if (o instanceof Long) {
			int ret = (int) ((Long) o).longValue();
			return ret;
		} else {
			Log.i("Moderato", "Unexpected type for bundle response code.");
			Log.i("Moderato", o.getClass().getName());
			return 0;
		}
	}

	/**
	 * Queries owned in-app items through billing API version 3 and consumes the first one, so that
	 * an owned item no longer blocks buying it again; at most one item is consumed per call, and
	 * remote or JSON errors are ignored.
	 */
	public static void IAP_RemoveReceipt() {
		try {
			// Specify a null continuation token to get all owned items
			Bundle ownedItems = m_billingService.getPurchases(3, m_this.getPackageName(),
					"inapp", null);

			int response = getResponseCodeFromBundle(ownedItems);

			if (response == 0) {
				ArrayList<String> ownedSkus = ownedItems.
						getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
				ArrayList<String> purchaseDataList = ownedItems.
						getStringArrayList("INAPP_PURCHASE_DATA_LIST");

				// Only the first owned item is consumed.
				if (ownedSkus.size() > 0) {
					int ownedIndex = 0;
					String sku = ownedSkus.get(ownedIndex);
					String purchaseData = purchaseDataList.get(ownedIndex);

					JSONObject jo = new JSONObject(purchaseData);
					// Takes "token" and falls back to "purchaseToken"; for example
					// {"purchaseToken":"abc"} yields "abc", and if neither key is present the
					// token is empty.
					String token = jo.optString("token",
							jo.optString("purchaseToken"));

					int iap_response = m_billingService.consumePurchase(3,
							m_this.getPackageName(), token);
					if (iap_response != 0) {
						Log.i("Moderato", "Failed to consumed sku: " + sku);
					}
				}
			}
		} catch (RemoteException e) {
		} catch (JSONException e) {
		}
	}

	/**
	 * Handles the buy activity's result. Success needs RESULT_OK, a response of 0 and both the
	 * data and signature extras; it then re-reads the owned list, keeps its data and signature for
	 * the IAP getters, and consumes an item. Failure sets both completion flags and a fail tag.
	 */
	public boolean handleInAppBillingActivityResult(int requestCode,
			int resultCode,
			Intent intent) {
		int response = getResponseCodeFromIntent(intent);
		String purchaseData = intent.getStringExtra("INAPP_PURCHASE_DATA");
		String dataSignature = intent.getStringExtra("INAPP_DATA_SIGNATURE");

		boolean bSuc = false;
		if (resultCode == Activity.RESULT_OK && response == 0) {
			if (purchaseData != null && dataSignature != null) {
				m_isPurchasingComplete1 = true;
				m_isPurchasingComplete2 = true;
				m_isPurchasingSucceed = true;

				try {
					// Specify a null continuation token to get all owned items
					Bundle ownedItems = m_billingService.getPurchases(3,
							m_this.getPackageName(), "inapp", null);

					int response1 = getResponseCodeFromBundle(ownedItems);
					if (response1 == 0) {
						ArrayList<String> purchaseDataList = ownedItems.
								getStringArrayList("INAPP_PURCHASE_DATA_LIST");
						ArrayList<String> signatureList = ownedItems.
								getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

						// Each pass overwrites the two fields, so with several owned items they
						// end up holding the last entry of the list.
						for (int ownedIndex = 0; ownedIndex < purchaseDataList.
								size(); ownedIndex++) {
							String purchaseData1 = purchaseDataList.get(ownedIndex);
							String signature = signatureList.get(ownedIndex);

							m_purchaseData = purchaseData1;
							m_purchaseSignature = signature;
						}
					}
				} catch (RemoteException e) {
				}

				// Runs after the purchase data has been copied, so the consumed item's receipt is
				// still readable through IAP_GetPurchaseData.
				IAP_RemoveReceipt();
			}
			bSuc = true;
		} else {
			// RESULT_OK with a nonzero response gives "PO", RESULT_CANCELED gives "PC", and any
			// other result code leaves the tag as it was when the request started.
			if (resultCode == Activity.RESULT_OK) {
				Log.i("Moderato", "Result code was OK but in-app billing response was not OK: " + response);
				m_purchaseFailReason = "PO" + response;
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Log.i("Moderato", "Purchase canceled - Response: " + response);
				m_purchaseFailReason = "PC" + response;
			} else {
				Log.i(("Moderato"), "Purchase failed. Result code: " + Integer.toString(resultCode)
						+ ". Response: " + response);
			}

			m_isPurchasingComplete1 = true;
			m_isPurchasingComplete2 = true;
			m_isPurchasingSentToServer = false;
			m_isPurchasingResponseCode = -1;
			m_isPurchasingSucceed = false;

			bSuc = false;
		}

		return bSuc;
	}

	/**
	 * Starts a purchase. It consumes any leftover owned item, resets all purchase state, then asks
	 * the billing service for a buy intent. When the response is nonzero it marks the purchase as
	 * completed and failed at once with a "GBI" tag; otherwise it launches the Play purchase
	 * screen. The outcome is read back through the getters below.
	 */
	public static void requestPurchaseToGooglePlay(String item) {
		Log.i("Moderato", "requestPurchaseToGooglePlay : " + item);

		IAP_RemoveReceipt();

		m_purchaseData = "";
		m_purchaseSignature = "";

		m_isPurchasingComplete1 = false;
		m_isPurchasingComplete2 = false;
		m_isPurchasingSentToServer = false;
		m_isPurchasingResponseCode = -1;
		m_isPurchasingSucceed = false;
		m_purchaseFailReason = "";

		try {
			Bundle buyIntentBundle = m_billingService.getBuyIntent(3, m_this.
					getPackageName(),
					item, "inapp", "");

			int response2 = getResponseCodeFromBundle(buyIntentBundle);
			if (response2 != 0) {
				Log.i("Moderato", "!m_billingService.requestPurchase : " + response2);

				m_isPurchasingComplete1 = true;
				m_isPurchasingComplete2 = true;
				m_isPurchasingSentToServer = false;
				m_isPurchasingResponseCode = -1;
				m_isPurchasingSucceed = false;
				m_purchaseFailReason = "GBI" + response2;
			} else {
				PendingIntent pendingIntent = buyIntentBundle.getParcelable(
						"BUY_INTENT");
				// The result comes back in onActivityResult under m_inAppBillingRequestCode
				// (9909), which routes it to handleInAppBillingActivityResult. The developer
				// payload is empty.
				m_this.startIntentSenderForResult(
						pendingIntent.getIntentSender(), m_inAppBillingRequestCode,
						new Intent(), Integer.valueOf(0),
						Integer.valueOf(0), Integer.valueOf(0));
			}
		} catch (IntentSender.SendIntentException e) {
		} catch (RemoteException e) {
		}
	}

	public static int isPurchasingSentToServer() {
		return m_isPurchasingSentToServer == true ? 1 : 0;
	}

	/**
	 * Returns 1 once both completion flags are set, whether the purchase succeeded or failed;
	 * isSucceedToPurchaseFromGooglePlay also needs m_isPurchasingSucceed.
	 */
	public static int isCompletedToPurchaseFromGooglePlay() {
		return m_isPurchasingComplete1 && m_isPurchasingComplete2 ? 1 : 0;
	}

	public static int isSucceedToPurchaseFromGooglePlay() {
		return m_isPurchasingComplete1 && m_isPurchasingComplete2
				&& m_isPurchasingSucceed ? 1 : 0;
	}

	public static int getPurchaseResponseCodeFromGooglePlay() {
		return m_isPurchasingResponseCode;
	}

	public static String IAP_GetPurchaseData() {
		return m_purchaseData;
	}

	public static String IAP_GetSignature() {
		return m_purchaseSignature;
	}

	public static String IAP_GetFailReason() {
		return m_purchaseFailReason;
	}

	/**
	 * Posts the work so that the HttpRequester is created and executed on the UI thread, whichever
	 * thread calls this; the handle goes along with the request and matches the handle parameter
	 * of the native HTTP callbacks declared at the bottom of the class.
	 */
	public static void RequestGET(final String address, final int handle) {
		class Runnable_RequestGET implements Runnable {
			public void setData(String _address, int _handle) {
				m_address = _address;
				m_handle = _handle;
			}

			public void run() {
				HttpRequester httpRequester = new HttpRequester();
				httpRequester.SetGET(m_handle, m_address);
				httpRequester.execute();
			}

			private String m_address;
			private int m_handle;
		}

		Runnable_RequestGET run = new Runnable_RequestGET();
		run.setData(address, handle);

		m_this.runOnUiThread(run);
	}

	/**
	 * Takes the handle first, unlike RequestGET; it otherwise follows the same pattern and passes
	 * the body unchanged to SetPOST.
	 */
	public static void RequestPOST(final int handle, final String address, final String data) {
		class Runnable_RequestPOST implements Runnable {
			public void setData(int _handle, String _address, String _data) {
				m_address = _address;
				m_data = _data;
				m_handle = _handle;
			}

			public void run() {
				HttpRequester httpRequester = new HttpRequester();
				httpRequester.SetPOST(m_handle, m_address, m_data);
				httpRequester.execute();
			}

			private String m_address;
			private String m_data;
			private int m_handle;
		}

		Runnable_RequestPOST run = new Runnable_RequestPOST();
		run.setData(handle, address, data);

		m_this.runOnUiThread(run);
	}

	/**
	 * Same posting pattern as RequestGET; the address and target file name are handed to
	 * HttpRequester.SetDownload.
	 */
	public static void RequestDownload(final int handle, final String address, final String filename) {
		class Runnable_RequestDownload implements Runnable {
			public void setData(int _handle, String _address, String _filename) {
				m_address = _address;
				m_filename = _filename;
				m_handle = _handle;
			}

			public void run() {
				HttpRequester httpRequester = new HttpRequester();
				httpRequester.SetDownload(m_handle, m_address, m_filename);
				httpRequester.execute();
			}

			private String m_address;
			private String m_filename;
			private int m_handle;
		}

		Runnable_RequestDownload run = new Runnable_RequestDownload();
		run.setData(handle, address, filename);

		m_this.runOnUiThread(run);
	}

	/**
	 * The checksum flag and checksum string are passed through untouched; this class never
	 * interprets them.
	 */
	public static void RequestDownloadBinary(final int handle, final String address, final String filename, final int needToCheckChecksum, final String checksumString) {
		class Runnable_RequestDownloadBinary implements Runnable {
			public void setData(int _handle, String _address, String _filename, int _needToCheckChecksum, String _checksumString) {
				m_address = _address;
				m_filename = _filename;
				m_handle = _handle;
				m_needToCheckChecksum = _needToCheckChecksum;
				m_checksumString = _checksumString;
			}

			public void run() {
				HttpRequester httpRequester = new HttpRequester();
				httpRequester.SetDownloadBinary(m_handle, m_address, m_filename, m_needToCheckChecksum, m_checksumString);
				httpRequester.execute();
			}

			private String m_address;
			private String m_filename;
			private int m_handle;
			private int m_needToCheckChecksum;
			private String m_checksumString;
		}

		Runnable_RequestDownloadBinary run = new Runnable_RequestDownloadBinary();
		run.setData(handle, address, filename, needToCheckChecksum, checksumString);

		m_this.runOnUiThread(run);
	}

	public static native void nativeOnCreateTextImage(int w, int h, byte[] pixels);

	public static int CreateTextImage(final String text, String fontFamily, int fontSize) {
		// Renders the text with an Android font into a bitmap and passes its pixels to native code.
		Paint textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(fontSize);
		textPaint.setAntiAlias(true);
		textPaint.setTypeface(Typeface.create(fontFamily, Typeface.NORMAL));
		textPaint.setTextAlign(Paint.Align.LEFT);

		Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
		// Text bounding box.
		final int bitmap_w = (int) FloatMath.ceil(textPaint.measureText(text,
				0, text.length()));
		final int bitmap_h = (int) Math.ceil(metrics.bottom - metrics.top);

		boolean bSucceed = true;
		// Empty text measures 0 wide, which skips rendering and returns 0 without calling native
		// code.
		if (bitmap_w > 0 && bitmap_h > 0) {
			if (bitmap_w > 0 && bitmap_h > 0) {
				final Bitmap bitmap = Bitmap.createBitmap(bitmap_w, bitmap_h,
						Bitmap.Config.ARGB_8888);

				Canvas canvas = new Canvas(bitmap);

				// Putting the baseline at -top places the highest glyph extent at row 0, so the
				// bitmap height of bottom - top fits every glyph.
				int baseLineY = -metrics.top;
				canvas.drawText(text, 0, baseLineY, textPaint);
				byte[] pixels = new byte[bitmap.getWidth() * bitmap.getHeight() * 4];
				ByteBuffer buf = ByteBuffer.wrap(pixels);
				buf.order(ByteOrder.nativeOrder());
				// Copies the bitmap's raw ARGB_8888 pixels, four bytes per pixel, row after row,
				// before handing them synchronously to native code.
				bitmap.copyPixelsToBuffer(buf);

				nativeOnCreateTextImage(bitmap.getWidth(), bitmap.getHeight(), pixels);
			} else{
				bSucceed = false;
			}
		} else {
			bSucceed = false;
		}

		return bSucceed ? 1 : 0;
	}

	/**
	 * Line height of the bold style of the family, descent minus ascent; for example ascent -28
	 * and descent 7 give 35. CreateTextImage draws with the normal style instead.
	 */
	public static int GetFontMaxBBox(String fontFamily, int fontSize) {
		Paint textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(fontSize);
		textPaint.setAntiAlias(true);
		textPaint.setTypeface(Typeface.create(fontFamily, Typeface.BOLD));
		textPaint.setTextAlign(Paint.Align.LEFT);

		Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();

		// Return max height
		return (int) Math.ceil(metrics.descent - metrics.ascent);
	}

	/**
	 * Distance from the baseline to the font's top extent, as a positive number; for example top
	 * -32 gives 32, at least as large as GetFontMaxAscent's value.
	 */
	public static int GetFontMaxTop(String fontFamily, int fontSize) {
		Paint textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(fontSize);
		textPaint.setAntiAlias(true);
		textPaint.setTypeface(Typeface.create(fontFamily, Typeface.BOLD));
		textPaint.setTextAlign(Paint.Align.LEFT);

		Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();

		// Return max top
		return (int) Math.ceil(-metrics.top);
	}

	/**
	 * Distance from the baseline to the recommended ascent, as a positive number; for example
	 * ascent -28 gives 28.
	 */
	public static int GetFontMaxAscent(String fontFamily, int fontSize) {
		Paint textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(fontSize);
		textPaint.setAntiAlias(true);
		textPaint.setTypeface(Typeface.create(fontFamily, Typeface.BOLD));
		textPaint.setTextAlign(Paint.Align.LEFT);

		Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();

		// Return max ascent
		return (int) Math.ceil(-metrics.ascent);
	}

	/**
	 * Empty: analytics events and pages are accepted and dropped.
	 */
	public static void GA_SendEvent(String category, String action, String label, int value) {
	}

	public static void GA_SendPage(String page) {
	}

	/**
	 * The clip is set later on the UI thread, so when called from another thread the end log can
	 * print before the clipboard changes.
	 */
	public static void CopyToClipboard(final String text) {
		Log.i("Moderato", "CopyToClipboard " + text);

		class Runnable_CopyToClipboard implements Runnable {
			public void setData(String text) {
				m_text = text;
			}

			public void run() {
				ClipboardManager clipboard = (ClipboardManager)m_this.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("label", m_text);
				clipboard.setPrimaryClip(clip);
			}

			private String m_text;
		}

		Runnable_CopyToClipboard run = new Runnable_CopyToClipboard();
		run.setData(text);

		m_this.runOnUiThread(run);
		Log.i("Moderato", "CopyToClipboardEnd");
	}

	/**
	 * twitterID is not used; the profile opens in whatever app handles the web URL.
	 */
	public static void OpenTwitter(int twitterID, String screenName) {
		m_this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
				"http://www.twitter.com/" + screenName)));
	}

	public static void OpenFacebook(String facebookID) {
		try {
			m_this.getApplication().getPackageManager().getPackageInfo(
					"com.facebook.katana", 0);
			m_this.startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("fb://profile/" + facebookID))); //Trys to make intent with FB's URI
		} catch (Exception e) {
			m_this.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse(
							"http://www.facebook.com/" + facebookID))); //catches and opens a url to the desired page
		}
	}

	public static void OpenURL(final String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		m_this.startActivity(intent);
	}

	/**
	 * The URL, button name and orientation reach URLActivity through its static fields rather than
	 * intent extras, so they are set before the activity starts; title is not passed on.
	 */
	public static void OpenURLByPage(String title, String buttonName, String urlAddress, int orientation) {
		URLActivity.m_url = urlAddress;
		URLActivity.m_backButtonName = buttonName;
		URLActivity.m_orientation = orientation;
		Intent intent = new Intent(m_this, URLActivity.class);
		m_this.startActivity(intent);
	}

	/**
	 * String concatenation turns a null directory, which getExternalCacheDir returns when storage
	 * is unavailable, into the text "null" instead of throwing.
	 */
	public static String GetExternalStorageDirectory() {
		return "" + m_this.getExternalCacheDir();
	}

	public static String GetExternalFileDirectory() {
		return "" + m_this.getExternalFilesDir(null);
	}

	/**
	 * Returns 1 only for MEDIA_MOUNTED; a read-only mount or any other state gives 0.
	 */
	public static int IsExistSDCard() {
		boolean isSDExist = (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED));
		return isSDExist ? 1 : 0;
	}

	/**
	 * Returns "" when there is no telephony service or the device id is null.
	 */
	public static String GetIMEI() {
		String identifier = "";

		TelephonyManager tm = (TelephonyManager)m_this.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			identifier = tm.getDeviceId();
		}

		if (identifier == null) {
			identifier = "";
		}

		return identifier;
	}

	/**
	 * Reads the "referrer" key of the private "pref" preferences file, "" when absent; nothing in
	 * this class writes it.
	 */
	public static String GetReferrer() {
		return GetAppContext().getSharedPreferences("pref", Context.MODE_PRIVATE).getString("referrer", "");
	}

	public static void LoginCashslide(String appID) {
	}

	/**
	 * Vibrates once for 100 ms.
	 */
	public static void Vibrate() {
		Vibrator vibrator;
		vibrator = (Vibrator)m_this.getSystemService(VIBRATOR_SERVICE);
		vibrator.vibrate(100);
	}

	public static void SetBackgroundDownloadEnable(int enable) {
		Log.i("Moderato", "SetBackgroundDownloadEnable " + enable);
		m_backgroundDownloadEnabled = enable;
	}

	public static int IsBackgroundDownloadEnable() {
		return m_backgroundDownloadEnabled;
	}

	public static Context GetAppContext() {
		return m_this.getApplicationContext();
	}

	public static Context GetAppBaseContext() {
		return m_this.getBaseContext();
	}

	public static Activity GetAppActivity() {
		return m_this;
	}

	@Override
	protected void onCreate(Bundle icicle) {
		// Assigned before anything else, so static helpers reached during the rest of setup find
		// the instance.
		m_this = this;
		m_wakeLockCount = 0;
		m_iKey = -1;
		super.onCreate(icicle);
		Log.i("Moderato","OnCreateFacebook");

		// The SDK must be initialised before the callback manager, share dialog and token tracker
		// below are created.
		FacebookSdk.sdkInitialize(getApplicationContext());
		m_callbackManager = CallbackManager.Factory.create();
		m_shareDialog = new ShareDialog(this);

		// The tracker mirrors token changes into mFacebookToken until onDestroy stops it; a null
		// token is stored as "".
		m_accessTokenTracker = new AccessTokenTracker() {
			@Override
			protected void onCurrentAccessTokenChanged(AccessToken old, AccessToken cur) {
				if (cur != null) {
					Log.i("Moderato", "Facebook Token Changed");
					mFacebookToken = cur.getToken();
				} else {
					mFacebookToken = "";
				}
			}
		};
		FacebookRefreshCachedToken();

		// Success stores both the token and the user id; cancel and error only clear the token,
		// keep any earlier id and end the fetching state.
		LoginManager.getInstance().registerCallback(m_callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				AccessToken accessToken = loginResult.getAccessToken();
				mFacebookToken = accessToken.getToken();
				mFacebookId = accessToken.getUserId();
				mFacebookIsFetching = false;
				Log.i("Moderato", "Facebook Token received " + mFacebookId);
			}

			@Override
			public void onCancel() {
				mFacebookToken = "";
				mFacebookIsFetching = false;
			}

			@Override
			public void onError(FacebookException exception) {
				mFacebookToken = "";
				mFacebookIsFetching = false;
			}
		});
		
		// Force landscape orientation.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}

		// Get path to the apk file.
		{
			// get package name
			String packageName = this.getApplication().
					getPackageName();

			m_apkPath = "";

			PackageManager pkgMgmr = getApplication().getPackageManager();

			ApplicationInfo appInfo;
			try {
				appInfo = pkgMgmr.getApplicationInfo(packageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				// Startup is aborted with an exception when the package's own info cannot be
				// found.
				throw new RuntimeException(
						"Unable to locate assets, aborting...");
			}

			m_apkPath = appInfo.sourceDir;
			System.out.println("m_apkPath : " + m_apkPath);
		}

		mGLView = new DemoGLSurfaceView(this);
		setContentView(mGLView);

		// initialize variables
		m_soundPlayer = new SoundPlayer(this);
		m_musicPlayer = new MusicPlayer(this);
		m_voicePlayer = new VoicePlayer(this);
		m_assetManager = this.getAssets();

		// send screen size
		Display display = this.getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		// Swaps so width is the shorter side whatever the current rotation; for example 1920x1080
		// is reported as 1080x1920.
		if(screenWidth > screenHeight)
		{
			int temp = screenWidth;
			screenWidth = screenHeight;
			screenHeight = temp;
		}
		

		mGLView.SetAssetManager(m_assetManager);
		mGLView.SetSize(screenWidth, screenHeight);

		// Billing using Google Play
		m_isBillingSupported = false;
		m_isPurchasingComplete1 = false;
		m_isPurchasingComplete2 = false;
		m_isPurchasingSentToServer = false;
		m_isPurchasingResponseCode = -1;
		m_nextStartId = 10000;

		m_isPurchasingSucceed = false;

		Log.i("Moderato", "Bind Service");
		// Start to service
		Intent serviceIntent = new Intent(
				"com.android.vending.billing.InAppBillingService.BIND");
		// Limits the bind intent to the Play Store package. Binding is asynchronous, and
		// m_billingService stays null until onServiceConnected runs; the purchase methods
		// dereference it.
		serviceIntent.setPackage("com.android.vending");

		bindService(serviceIntent, m_serviceConnection,
				Context.BIND_AUTO_CREATE);

		m_powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
		// A screen-bright wake lock keeps the screen on while held; setting the count to 1 lets
		// ReleaseWakeLock release it and stops AcquireWakeLock from acquiring it a second time.
		m_wakeLock = m_powerManager.newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "ElBrisaJapan");
		m_wakeLock.acquire();
		m_wakeLockCount = 1;

		// Register GCM
		GCMManager.getInstance().register(this, true);

		// Receive data from other application
		this.getIntent().getData();

		// Only builds the Google client; onStart performs the first connect.
		InitGooglePlus();
		InitFacebook();

		// Each run updates the background download and re-posts itself 5 ms later, so the loop
		// continues until onResume removes it.
		m_pausedIdleRunnable = new Runnable() {
			@Override
			public void run() {
				Log.i("Moderato", "Idle Update");
				UpdateBackgroundDownload();
				m_pausedIdleHandler.postDelayed(this, 5);
			}
		};
		// Created on the UI thread, so the idle loop runs on the main looper.
		m_pausedIdleHandler = new Handler();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Rendering switches to on-demand and the GL view pauses; the idle loop starts only when
	 * background download is enabled and no loop is already posted.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mGLView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		mGLView.onPause();
		AppEventsLogger.deactivateApp(this);
		if (m_backgroundDownloadEnabled != 0)
		{
			if (m_backgroundDownloadThreadCreated == 0)
			{
				m_backgroundDownloadThreadCreated = 1;
				m_pausedIdleHandler.postDelayed(m_pausedIdleRunnable, 10);
			}
		}
	}

	/**
	 * The idle loop is removed before continuous rendering resumes, so the two never run together.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		AppEventsLogger.activateApp(this);
		if (m_backgroundDownloadThreadCreated == 1)
		{
			m_pausedIdleHandler.removeCallbacks(m_pausedIdleRunnable);
			m_backgroundDownloadThreadCreated = 0;
		}

		mGLView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		mGLView.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops the Facebook token tracker and unbinds billing before the superclass teardown; the
		// audio players are ended afterwards.
		m_accessTokenTracker.stopTracking();
		if (m_serviceConnection != null) {
			unbindService(m_serviceConnection);
		}
		super.onDestroy();
		m_soundPlayer.end();
		m_musicPlayer.end();
		m_voicePlayer.end();
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		// Billing results are checked first, then the Google request codes; Twitter, LINE and
		// share results are ignored, Lobi only logs, and any other code is handed to the Facebook
		// callback manager.
		if (requestCode == m_inAppBillingRequestCode) {
			handleInAppBillingActivityResult(requestCode, responseCode, intent);
		} else if (requestCode == RC_SIGN_IN) {
			// Clears the in-progress flags before reconnecting, so the next onConnectionFailed can
			// act again; a failed resolution also cancels the user's sign-in attempt.
			mIntentInProgress = false;
			mResolvingConnectionFailure = false;

			if(responseCode != RESULT_OK) {
				mSignInClicked = false;
				mGooglePlusState = "RESOLUTION_INTENT_RESULT_FAILED";
			}

			Log.i("Moderato", "RESOLUTION_INTENT_RESULT_FAILED Try reconnect");

			mGoogleApiClient.connect();
		} else if (requestCode == RC_AUTHORIZATION) {
			Log.i("Moderato", "RC_AUTHORIZATION");
			// After consent is granted, reconnecting leads to onConnected again, which retries the
			// token request.
			if(responseCode == RESULT_OK) {
				Log.i("Moderato", "RC_AUTHORIZATION Success");
				mGoogleApiClient.connect();
			} else{
				Log.i("Moderato", "RC_AUTHORIZATION Failed");
				mGooglePlusState = "ERROR_AUTH";
			}
		} else if (requestCode == RC_RECOVER_PLAY_SERVICES) {
			Log.i("Moderato", "RC_RECOVER_PLAY_SERVICES");
			// Cancelling the Play Services recovery screen closes the activity.
			if (responseCode == RESULT_CANCELED) {
				finish();
			}
		} else if (requestCode == RC_LEADERBOARD) {
			// A sign-in failure reported from the leaderboard screen is treated as a logout: the
			// client disconnects and every cached account field is cleared.
			if (responseCode == GamesActivityResultCodes.RESULT_SIGN_IN_FAILED) {
				Log.i("Moderato", "Google Play Game Service Signed out");
				mGoogleApiClient.disconnect();
				mAccountId = null;
				mAccountName = null;
				mAccessToken = null;
				mGooglePlusState = "LOGOUT";
			}
		} else if (requestCode == RC_ACHIEVEMENT) {
			if (responseCode == GamesActivityResultCodes.RESULT_SIGN_IN_FAILED) {
				Log.i("Moderato", "Google Play Game Service Signed out");
				mGoogleApiClient.disconnect();
				mAccountId = null;
				mAccountName = null;
				mAccessToken = null;
				mGooglePlusState = "LOGOUT";
			}
		} else if (requestCode == RC_TWITTER) {
		} else if (requestCode == RC_LINE) {
		} else if (requestCode == RC_SHARE) {
		} else if (requestCode == RC_LOBI) {
			Log.i("Moderato", "Lobi intent ended");
		} else {
			m_callbackManager.onActivityResult(requestCode, responseCode, intent);
		}
	}

	/**
	 * Static, so it is shared by every instance; it is assigned when the class loads, so onDestroy
	 * always finds it non-null and unbinds.
	 */
	public static ServiceConnection m_serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			m_billingService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name,
				IBinder service) {
			m_billingService = IInAppBillingService.Stub.
					asInterface(service);
		}
	};

	/**
	 * Chooses a sign-in step. With no stored failure it connects if idle; with a resolvable
	 * failure it launches the resolution activity under RC_SIGN_IN; otherwise it records a failure
	 * with no resolution. If the launch throws SendIntentException, it reconnects instead.
	 */
	private void resolveSignInError() {
		Log.i("Moderato", "resolveSignInError");

		if (mConnectionResult == null)
		{
			Log.i("Moderato", "try connect");
			boolean isConnecting = mGoogleApiClient.isConnecting();
			boolean isConnected = mGoogleApiClient.isConnected();
			if(!isConnecting && !isConnected)
			{
				mGooglePlusState = "TRY_FIRST_LOGIN";
				mIntentInProgress = false;
				mGoogleApiClient.connect();
				Log.i("Moderato", "try connect end");
			}
		}
		else if (mConnectionResult.hasResolution()) {
			mGooglePlusState = "TRY_SECOND_LOGIN";
			Log.i("Moderato", "googleplus signin WE HAVE RESOLUTION");

			try {
				mIntentInProgress = true;
				mConnectionResult.startResolutionForResult(this, RC_SIGN_IN);
			} catch(IntentSender.SendIntentException e) {
				Log.i("Moderato", "googleplus signin SendIntentException");
				mIntentInProgress = false;
				mGooglePlusState = "RESOLUTION_INTENT_START_FAILED";
				mGoogleApiClient.connect();
			} catch (Exception e) {
				Log.i("Moderato", "googleplus signin Unknown exception " + e);
				mGooglePlusState = "FAILED " + e.toString();
				mIntentInProgress = false;
			}
		}
		else
		{
			mGooglePlusState = "LOGIN_FAILED_WITH_NO_RESOLUTION";
			Log.i("Moderato", "googleplus signin WE HAVE NO RESOLUTION... SAD");
		}
	}

	/**
	 * Unresolvable errors show the Play Services error dialog and end there. Resolvable ones are
	 * stored for resolveSignInError, which runs right away only after the user asked to sign in
	 * through GooglePlusLogIn.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result)
	{
		Log.i("Moderato", "googleplus signin onconnectionfailed");

		// Could not connect to Google Play Services. The user needs to select an account,
		// grant permissions or resolve an error in order to sign in.
		if (!result.hasResolution()) {
			// Show the localized error dialog
			GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), this, 0).show();
			mGooglePlusState = "LOGIN_FAILED";
			return;
		}

		// If we're attempting to sign in automatically, or are in the process of resolving
		// any issue preventing us from signing in without any user action, do not
		// launch the sign-in flow; the result will be reflected next time onConnectionFailed
		// is called
		if (!mIntentInProgress) {
			// Store the ConnectionResult so that startResolutionForResult can be called
			// later
			mConnectionResult = result;

			if (mSignInClicked) {
				Log.i("Moderato", "try reconnect");
				resolveSignInError();
			} else {
				Log.i("Moderato", "googleplus signin connection failed 2");
				mGooglePlusState = "LOGIN_FAILED";
				return;
			}
		}
	}

	/**
	 * Sign-in is complete, so mSignInClicked is cleared and the profile id, account name and token
	 * are fetched in an AsyncTask.
	 */
	@Override
	public void onConnected(Bundle bundle) {
		Log.i("Moderato", "onConnected");
		mSignInClicked = false;

		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				// GoogleAuthUtil.getToken blocks and must not run on the main thread, which is why
				// all of this is in doInBackground; the fields below are written from that
				// background thread.
				String scope = "";
				final String clientId = "YOUR_CLIENT_ID.apps.googleusercontent.com";
				// An "audience:server:client_id:" scope asks for an ID token issued for the named
				// server client.
				scope = "audience:server:client_id:" + clientId;

				String ret = null;

				Person currentPerson;
				if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
					currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
					mAccountId = currentPerson.getId();
					Log.i("Moderato", "mAccountId " + mAccountId);
				} else {
					Log.i("Moderato", "no current peoeple");
				}
				mAccountName = Plus.AccountApi.getAccountName(mGoogleApiClient);
				boolean requestDismissed = false;
				try {
						// Must call this on a non-GUI thread, so AsyncTask's
						// doInBackGround() method is called.
						ret = GoogleAuthUtil.getToken(MainActivity.this, mAccountName, scope);
				} catch (IOException e) {
						mGooglePlusState = "ERROR_IO";
						Log.i("Moderato", "IOException");
						return ret;
				} catch (UserRecoverableAuthException e) {
						Log.i("Moderato", "UserRecoverableAuthException");
						// UserRecoverableException provides an Intent that
						// can be used to resolve the exception. Fire that intent
						// using startActivityForResult.
						Intent recover = e.getIntent();

						// Launches the consent screen under RC_AUTHORIZATION; the state is left
						// unchanged here, and onActivityResult decides between reconnecting and
						// "ERROR_AUTH".
						startActivityForResult(recover, RC_AUTHORIZATION);
						requestDismissed = true;
				} catch (GoogleAuthException e) {
						Log.i("Moderato", "GoogleAuthException");
						mGooglePlusState = "ERROR_AUTH";
						return ret;
				} catch (Exception e) {
						// Any other exception is rethrown from the background task after
						// "ERROR_OTHER" is recorded.
						Log.i("Moderato", "Other Exception");
						mGooglePlusState = "ERROR_OTHER";
						throw new RuntimeException(e);
				}

				if (!requestDismissed) {
						// Success.
						mAccessToken = ret;
						mGooglePlusState = "LOGIN_SUCCESS";
						return ret;
				}
				else {
						Log.i("Moderato", "GoogleLogin recoverable error");
				}

				return ret;
			}

			@Override
			protected void onPostExecute(String apiToken) {
				Log.i("Moderato", "account name " + mAccountName);

				if (mAccessToken != null) {
					Log.i("Moderato", "access token received");
				}
			}
		};

		task.execute();
	}

	/**
	 * The three getters return "" while the field is null; they lock on the string object itself.
	 */
	public String GooglePlusGetId() {
		Log.i("Moderato", "GooglePlusGetId");
		String result = "";
		if (mAccountId == null) {
			result = "";
		} else {
			synchronized (mAccountId) {
				result = mAccountId;
			}
		}
		return result;
	}

	public String GooglePlusGetAccount() {
		Log.i("Moderato", "GooglePlusGetAccount");
		String result = "";
		if (mAccountName == null) {
			result = "";
		} else {
			synchronized (mAccountName) {
				result = mAccountName;
			}
		}
		return result;
	}

	public String GooglePlusGetToken() {
		Log.i("Moderato", "GooglePlusGetToken");
		String result = "";
		if (mAccessToken == null) {
			result = "";
		} else {
			synchronized (mAccessToken) {
				result = mAccessToken;
			}
		}
		return result;
	}

	/**
	 * "NOT_INITIALIZED" until InitGooglePlus has built the client; after that, the last state
	 * string written.
	 */
	public String GooglePlusGetCurrentState() {
		String ret = "";
		if(mGoogleApiClient == null)
		{
			ret = "NOT_INITIALIZED";
		}
		else
		{
			ret = mGooglePlusState;
		}

		return ret;
	}

	/**
	 * Acts only when the client is neither connecting nor connected: it clears the cached account,
	 * marks the attempt as user-initiated so failures go into resolution, and starts
	 * resolveSignInError.
	 */
	public void GooglePlusLogIn() {
		Log.i("Moderato", "GooglePlusLogIn");
		if (mGoogleApiClient == null)
		{
			Log.i("Moderato", "GooglePlusLogIn is null");
			// Google Plus is not initialized yet.
		}
		else
		{
			boolean isConnecting = mGoogleApiClient.isConnecting();
			boolean isConnected = mGoogleApiClient.isConnected();
			if(!isConnecting && !isConnected)
			{
				mAccountId = null;
				mAccountName = null;
				mAccessToken = null;
				mGooglePlusState = "TRY_LOGIN";
				mSignInClicked = true;
				resolveSignInError();
			}
			else if(isConnected)
			{
				Log.i("Moderato", "GooglePlusLogIn: already connected");
			}
			else if(isConnecting)
			{
				Log.i("Moderato", "GooglePlusLogIn: busy to connecting");
			}
		}
	}

	/**
	 * Does nothing unless connected; it signs out of Games, clears the default account,
	 * disconnects, and then clears the cached fields.
	 */
	public void GooglePlusLogOut() {
		Log.i("Moderato", "GooglePlusLogOut");    
		if ((mGoogleApiClient != null) && (mGoogleApiClient.isConnected())) {
			mSignInClicked = false;

			Games.signOut(mGoogleApiClient);
			Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);

			// Disconnect from the Plus API
			mGoogleApiClient.disconnect();

			mAccountId = null;
			mAccountName = null;
			mAccessToken = null;
			mGooglePlusState = "LOGOUT";
		}
	}

	/**
	 * The fields are cleared in the revoke callback, so they keep their values until the revoke
	 * finishes; until then the state reads "TRY_COMPLETE_LOGOUT".
	 */
	public void GooglePlusCompleteLogOut() {
		mGooglePlusState = "TRY_COMPLETE_LOGOUT";
		Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
		Plus.AccountApi.revokeAccessAndDisconnect(mGoogleApiClient).setResultCallback(
				new ResultCallback<com.google.android.gms.common.api.Status>() {
					@Override
					public void onResult(com.google.android.gms.common.api.Status status) {
						mAccountId = null;
						mAccountName = null;
						mAccessToken = null;
						mGooglePlusState = "LOGOUT";
					}
				});
	}

	/**
	 * Returns 1 only when connected and the state is "LOGIN_SUCCESS"; 1 means the score was handed
	 * to the Games API, not that it was confirmed.
	 */
	public int GooglePlusSubmitScore(String leaderboard, int score) {
		Log.i("Moderato", "GooglePlusSubmitScore " + leaderboard);
		int ret;
		if (mGoogleApiClient == null)
		{
			ret = 0;
		}
		else if (mGoogleApiClient.isConnected() == false)
		{
			ret = 0;
		}
		else if (mGooglePlusState == "LOGIN_SUCCESS")
		{
			Games.Leaderboards.submitScore(mGoogleApiClient, leaderboard, score);
			ret = 1;
		}
		else
		{
			ret = 0;
		}    

		return ret;
	}

	/**
	 * Requires the same connection and state as score submission; the result comes back under
	 * RC_LEADERBOARD.
	 */
	public void GooglePlusShowLeaderboard(String leaderboard) {
		Log.i("Moderato", "GooglePlusShowLeaderboard " + leaderboard);    
		if ((mGoogleApiClient != null) && (mGoogleApiClient.isConnected()) && mGooglePlusState == "LOGIN_SUCCESS") {
			startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, leaderboard),RC_LEADERBOARD);
		}
	}

	public int GooglePlusSubmitAchievement(String achievement) {
		Log.i("Moderato", "GooglePlusSubmitAchievement " + achievement);

		int ret;
		if (mGoogleApiClient == null)
		{
			ret = 0;
		}
		else if (mGoogleApiClient.isConnected() == false)
		{
			ret = 0;
		}
		else if (mGooglePlusState == "LOGIN_SUCCESS")
		{
			Games.Achievements.unlock(mGoogleApiClient, achievement);
			ret = 1;
		}
		else
		{
			ret = 0;
		}    

		return ret;
	}

	/**
	 * Checks only the connection, not the sign-in state string, before opening the achievements
	 * screen.
	 */
	public void GooglePlusShowAchievement() {
		Log.i("Moderato", "GooglePlusShowAchievement");
		if ((mGoogleApiClient != null) && (mGoogleApiClient.isConnected()) ) {
			startActivityForResult(
					Games.Achievements.getAchievementsIntent(mGoogleApiClient), RC_ACHIEVEMENT);
		}
	}

	/**
	 * Builds the client once, with the Plus and Games APIs and their scopes; later calls only log.
	 * The client connects in onStart.
	 */
	public void InitGooglePlus() {
		Log.i("Moderato", "InitGooglePlus");  
		if (mGoogleApiClient == null)
		{
			Log.i("Moderato", "InitGooglePlus Create");

			mGoogleApiClient = new GoogleApiClient.Builder(this)
			.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(Plus.API)
				.addScope(new Scope("profile"))
				.addApi(Games.API)
				.addScope(Games.SCOPE_GAMES)
				.build();

			if (mGoogleApiClient != null)
			{
				Log.i("Moderato", "InitGooglePlus Create complete");
				mGooglePlusState = "INITIALIZED";
			}
		} else {
			Log.i("Moderato", "GooglePlus Interface Already existed");
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
		Log.i("Moderato", "mGoogleApiClient suspended");
		// Reconnects immediately when the connection is suspended.
		mGoogleApiClient.connect();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The client connects in onStart and disconnects in onStop, so it is connected only while
		// the activity is visible.
		if (mGoogleApiClient != null)
		{
			mGoogleApiClient.connect();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mGoogleApiClient != null)
		{
			mGoogleApiClient.disconnect();
		}
	}


	/**
	 * Resets the Facebook fields to empty and not fetching.
	 */
	public void InitFacebook() {
		Log.i("Moderato", "InitFacebook");
		mFacebookId = "";
		mFacebookToken = "";
		mFacebookIsFetching = false;
	}

	/**
	 * Starts the login flow only when no valid cached token exists; mFacebookIsFetching stays true
	 * until the registered callback reports success, cancel or error.
	 */
	public void FacebookLogIn() {
		if (!FacebookRefreshCachedToken()) {
			Log.i("Moderato", "FacebookRequest");
			mFacebookIsFetching = true;
			LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile","email"));
		}
	}

	public void FacebookLogOut() {
		Log.i("Moderato", "FacebookLogout");

		LoginManager.getInstance().logOut();
		mFacebookId = "";
		mFacebookToken = "";
		mFacebookIsFetching = false;
	}

	public int OpenPlatformFacebookDialog(String message, String szUrl)
	{
		String szName = m_this.getApplicationContext().getString(R.string.app_name);
		Log.d("Moderato","App Name is "+szName);

		// The literal "\\\\" is two backslash characters, so a message such as Hi\\there becomes
		// two lines; the app name is used as the link title.
		String szCaption = message.replace("\\\\", "\n");
		Log.d("Moderato","Desc Text is "+szCaption);

        // When the share dialog cannot show link content, nothing is shown; the method returns 1
        // in every case.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
				.setContentUrl(Uri.parse(szUrl))
                .setContentTitle(szName)
				.setContentDescription(szCaption)
				.build();
            if(linkContent != null) {
            	if(m_shareDialog != null)
            	{
					m_shareDialog.show(linkContent);
				}
				else
				{
					Log.d("Moderato", "m_shareDialog is null " + message);
				}
            } else {
                Log.d("Moderato", "linkContent is null " + message);
            }
        }

		return 1;
	}

	public String FacebookGetId() {
		return mFacebookId;
	}

	public String FacebookGetToken() {
		return mFacebookToken;
	}

	public String FacebookGetCurrentState() {
		// "SUCCESS" once an id is held and no login is in flight; otherwise "RETRIEVING_INFO".
		return mFacebookId != "" && !mFacebookIsFetching ? "SUCCESS" : "RETRIEVING_INFO";
	}

	/**
	 * Returns true only when a current token exists, has not expired and has a token string; in
	 * that case it also copies the user id. An expired token leaves both fields unchanged.
	 */
	public boolean FacebookRefreshCachedToken() {
		boolean isSuccess = false;
		AccessToken oldToken = AccessToken.getCurrentAccessToken();
		if (oldToken != null) {
			boolean isExpired = oldToken.isExpired();
			if (!isExpired) {
				mFacebookToken = oldToken.getToken();
				if (mFacebookToken == null) {
					mFacebookToken = "";
				} else {
					mFacebookId = oldToken.getUserId();
					Log.i("Moderato", "We have old facebook token");
					isSuccess = true;
				}
			}
		} else {
			mFacebookToken = "";
			Log.i("Moderato", "We dont' have old facebook token ");
		}
		return isSuccess;
	}

	/**
	 * Sends the text, then a newline, then the URL to the system share chooser; for example "Hi"
	 * and "u" give "Hi\nu". The SMS variant below builds exactly the same chooser, and both return
	 * 1.
	 */
	public static int OpenPlatformMailDialog(String szText, String szUrl, String szTitle)
	{
		Log.d("Moderato","OpenPlatformMailDialog "+szText+" "+szUrl+" "+szTitle);

		String descText = szText.replace("\\\\", "\n");
		String strUrl = descText.concat("\n").concat(szUrl);

		ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(m_this);
		builder.setChooserTitle("Share");

		builder.setSubject(szTitle);
		builder.setText(strUrl);

		builder.setType("text/plain");
		builder.startChooser();

		return 1;
	}

	public static int OpenPlatformSMSDialog(String szText, String szUrl, String szTitle)
	{
		Log.d("Moderato","OpenPlatformSMSDialog "+szText+" "+szUrl+" "+szTitle);

		String descText = szText.replace("\\\\", "\n");
		String strUrl = descText.concat("\n").concat(szUrl);

		ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(m_this);
		builder.setChooserTitle("Share");

		builder.setSubject(szTitle);
		builder.setText(strUrl);

		builder.setType("text/plain");
		builder.startChooser();

		return 1;
	}

	/**
	 * Same text as the mail variant, but the subject is the app name instead of a caller-supplied
	 * title.
	 */
	public static int OpenPlatformShareDialog(String szText, String szUrl)
	{
		Log.d("Moderato","OpenPlatformShareDialog "+szText+" "+szUrl);

		String descText = szText.replace("\\\\", "\n");
		String strUrl = descText.concat("\n").concat(szUrl);

		ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(m_this);
		Context staticContext = m_this.getApplicationContext();

		builder.setChooserTitle("Share");
		builder.setSubject(staticContext.getString(R.string.app_name));
		builder.setText(strUrl);

		builder.setType("text/plain");
		builder.startChooser();

		return 1;
	}

	/**
	 * Form encoding, so a space becomes "+": "a b&c" becomes "a+b%26c".
	 */
	public static String urlEncode(String url) {
		try {
			return URLEncoder.encode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.i("Moderato", "UTF-8 should always be supported", e);
			throw new RuntimeException("URLEncoder.encode() failed for " + url);
		}
	}

	public static int OpenPlatformTwitterDialog(String szText, String szUrl)
	{
		Log.d("Moderato","OpenPlatformTwitterDialog "+szText+" "+szUrl);

		// Backslash pairs become spaces here rather than newlines, since the text goes into a
		// single tweet parameter.
		String descText = szText.replace("\\\\", " ");

		String url = String.format("https://twitter.com/intent/tweet?text=%s&url=%s", urlEncode(descText), urlEncode(szUrl));
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

		// Prefer the Twitter app when it is installed.
		PackageManager pm = m_this.getApplication().getPackageManager();
		List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
		// If several installed activities come from a com.twitter package, the last match is the
		// one the intent is restricted to; with none, the web intent opens in whatever handles it.
		for (ResolveInfo info : matches) {
			if (info.activityInfo.packageName.toLowerCase().startsWith("com.twitter")) {                       
				intent.setPackage(info.activityInfo.packageName);                       
			}                    
		}                
		m_this.startActivityForResult(intent, RC_TWITTER);

		return 1;
	}

	public static int OpenPlatformLineDialog(String szText, String szUrl)
	{
		Log.d("Moderato","OpenPlatformLineDialog "+szText+" "+szUrl);

		String descText = szText.replace("\\\\", "\n");
		String strUrl = descText.concat("\n");

		// The text and the URL are encoded separately and joined with no separator; the encoded
		// trailing newline ends the text.
		String applineUrl = String.format("line://msg/text/?%s%s", urlEncode(strUrl), urlEncode(szUrl));

		Intent applineintent = new Intent(Intent.ACTION_VIEW, Uri.parse(applineUrl));
		PackageManager applinemanage =  m_this.getApplicationContext().getPackageManager();
		List<ResolveInfo> applinelist = applinemanage.queryIntentActivities(applineintent, 0);

		if (applinelist.size() > 0) {
			Log.i("Moderato", "start with applineintent");
			m_this.startActivityForResult(applineintent, RC_LINE);
		} else {
			String weblineUrl = String.format("http://line.me/R/msg/text/?%s%s", urlEncode(strUrl), urlEncode(szUrl));
			Intent weblineintent = new Intent(Intent.ACTION_VIEW, Uri.parse(weblineUrl));
			m_this.startActivity(weblineintent);
		}

		return 1;
	}

	public static void OpenLobiCommunity() {
		class Runnable_OpenLobiCommunity implements Runnable {
			public void run() {
				PackageManager manager = m_this.getApplication().getPackageManager();
				// A null launch intent means the Lobi app is not installed, which selects the web
				// page instead of the app link.
				Intent i = manager.getLaunchIntentForPackage("com.kayac.nakamap");

				// Open the web page when the Lobi app is not installed.
				final String scheme = i==null ?
						String.format("https://web.lobi.co/special/community-lp/%s?backScheme=elbrisajapan://", LOBI_GAMEPAGE_ID) :
						String.format("lobi://game_community?gameId=%s&backScheme=elbrisajapan://", LOBI_GAMEPAGE_ID);

				Log.i("Moderato", "OpenLobiCommunity with lobi start4");
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
				// The link opens in a new, cleared task and is kept out of the history; the result
				// is routed to RC_LOBI, which only logs.
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				m_this.startActivityForResult(intent, RC_LOBI);
			}
		}

		Runnable_OpenLobiCommunity run = new Runnable_OpenLobiCommunity();

		m_this.runOnUiThread(run);
	}

	/**
	 * Initialises the Eeaf SDK on the UI thread.
	 */
	public static void RegisterEeafUser() {
		class Runnable_RegisterEeafUser implements Runnable {
			public void run() {
				Log.i("EEAF", "adInit");
				EeafSdkMain.adInit(m_this);
			}
		}

		Runnable_RegisterEeafUser run = new Runnable_RegisterEeafUser();

		m_this.runOnUiThread(run);
	}

	/**
	 * Sends a conversion with event "0" and an empty user id, then an active-user event, both on
	 * the UI thread.
	 */
	public static void SendEeafCPIEvent() {
		class Runnable_SendEeafCPIEvent implements Runnable {
			public void run() {
				Log.i("EEAF", "sendConversion 0 null");
				EeafSdkMain.sendConversion(m_this, "0", "");
				Log.i("EEAF", "sendActiveUser");
				EeafSdkMain.sendActiveUser(m_this);
			}
		}

		Runnable_SendEeafCPIEvent run = new Runnable_SendEeafCPIEvent();

		m_this.runOnUiThread(run);
	}

	public static void SendEeafCPAEvent(int eventNumber, String userID, int cost) {
		// The event number is converted to a string before posting because the SDK call takes it
		// as a string.
		String strEventNumber = String.valueOf(eventNumber);
		class Runnable_SendEeafCPAEvent implements Runnable {
			public void setData(String _eventNumber, String _userID, int _cost) {
				m_eventNumber = _eventNumber;
				m_userID = _userID;
				m_cost = _cost;
			}

			public void run() {
				String logtext = String.format("sendConversion %s %s %d", m_eventNumber, m_userID, m_cost);
				Log.i("EEAF", logtext);
				EeafSdkMain.sendConversion(m_this, m_eventNumber, m_userID, m_cost);
			}

			private String m_eventNumber;
			private String m_userID;
			private int m_cost;
		}

		Runnable_SendEeafCPAEvent run = new Runnable_SendEeafCPAEvent();
		run.setData(strEventNumber, userID, cost);

		m_this.runOnUiThread(run);
	}

	/**
	 * Implemented in the library loaded above; of these, only nativeOnCreateTextImage is called
	 * within this class.
	 */
	public static native void nativeCompleteToCreateBitmap(int w, int h, int[] pixels);

	public static native void nativeOnPressBackButton();

	public static native void nativeOnReceivedHttpRequest(int handle, String value, int statusCode);
	
	public static native void nativeOnFailedToReceiveHttpRequest(int handle);

	public static native void nativeOnReceivePushToken(String token);

	public static native void nativeOnSucceedToSendMessage(int requestID);

	public static native void nativeOnChangedKakaoTokens(String access, String refresh);
	
	public static native void nativeOnReceiveMyInfo(String nickname, String thumbnail_image, String profile_image, boolean isRegistered);

	public static native void nativeOnAddKakaoFriend(String id, String profile_nickname, String profile_thumbnail_image, String message, boolean message_blocked, boolean supportProfile);
}
