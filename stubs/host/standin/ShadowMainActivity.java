/*
 * Part of the native game stand-in (see NativeGame): records MainActivity's native callbacks.
 */
package standin;

import com.DalbeVel.ElBrisaJapan.MainActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Robolectric runs these static bodies in place of MainActivity's methods with the same
 * signatures, so MainActivity's own code for them does not run here; each one only hands its name
 * and arguments to NativeGame.record.
 */
@Implements(MainActivity.class)
public class ShadowMainActivity extends ShadowActivity {
	@Implementation
	public static void nativeOnCreateTextImage(int w, int h, byte[] pixels) {
		NativeGame.record("nativeOnCreateTextImage", w, h, pixels);
	}

	@Implementation
	public static void nativeCompleteToCreateBitmap(int w, int h, int[] pixels) {
		NativeGame.record("nativeCompleteToCreateBitmap", w, h, pixels);
	}

	@Implementation
	public static void nativeOnPressBackButton() {
		NativeGame.record("nativeOnPressBackButton");
	}

	@Implementation
	public static void nativeOnReceivedHttpRequest(int handle, String value, int statusCode) {
		NativeGame.record("nativeOnReceivedHttpRequest", handle, value, statusCode);
	}

	@Implementation
	public static void nativeOnFailedToReceiveHttpRequest(int handle) {
		NativeGame.record("nativeOnFailedToReceiveHttpRequest", handle);
	}

	@Implementation
	public static void nativeOnReceivePushToken(String token) {
		NativeGame.record("nativeOnReceivePushToken", token);
	}

	@Implementation
	public static void nativeOnSucceedToSendMessage(int requestID) {
		NativeGame.record("nativeOnSucceedToSendMessage", requestID);
	}

	@Implementation
	public static void nativeOnChangedKakaoTokens(String access, String refresh) {
		NativeGame.record("nativeOnChangedKakaoTokens", access, refresh);
	}

	@Implementation
	public static void nativeOnReceiveMyInfo(String nickname, String thumbnail_image, String profile_image, boolean isRegisterd) {
		NativeGame.record("nativeOnReceiveMyInfo", nickname, thumbnail_image, profile_image, isRegisterd);
	}

	@Implementation
	public static void nativeOnAddKakaoFriend(String id, String profile_nickname, String profile_thumbnail_image, String message, boolean message_blocked, boolean supoortProfile) {
		NativeGame.record("nativeOnAddKakaoFriend", id, profile_nickname, profile_thumbnail_image, message, message_blocked, supoortProfile);
	}
}
