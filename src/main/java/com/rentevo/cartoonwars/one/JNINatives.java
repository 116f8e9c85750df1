/*
 * Bridges a native game library and the Android activity: a static initializer loads the library,
 * and the native declarations carry input, lifecycle, purchase and reward events into native code.
 * The static Java methods answer requests in the other direction. They return device, version and
 * locale data as byte arrays or ints, forward dialog, keyboard, sound and URL requests to the
 * activity singleton, and keep named binary blobs as Base64 strings in one shared-preferences
 * file. Shared state is limited to a lock that serializes the three storage methods and a Handler
 * that runs delayed sounds.
 */
package com.rentevo.cartoonwars.one;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Handler;
import android.util.Log;

import com.rentevo.cartoonwars.one.global.CartoonWarsActivity;
import com.rentevo.cartoonwars.one.global.R;
import com.rentevo.circle.manager.GvDataManager;
import com.rentevo.circle.news.GvInterstitialActivity;
import com.rentevo.gl2.GL2JNIView;
import com.rentevo.nexus2.cpi.RentevoGift;
import com.rentevo.nexus2.cpi.GiftData;
import com.rentevo.nexus2.ui.NexusSound;
import com.rentevo.nexus2.xml.Base64Nexus2;
import com.rentevo.nexus2.xml.NexusUtils;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.Locale;

public class JNINatives {
	/**
	 * Guards saveFile, loadFile and deleteFile so that a read, write or remove on the "gameSave"
	 * preferences never overlaps another from a different thread.
	 */
	private static Object lock = new Object();
	/**
	 * The no-argument Handler binds to the Looper of whichever thread first initializes this
	 * class, and construction throws if that thread has no Looper; playDelaySound's runnables
	 * later execute on that same thread.
	 */
	private static Handler handler = new Handler();
	static {		
		// Runs once during class initialization, so the library is loaded before any native method
		// below can be called; if loading fails, the class itself fails to initialize.
		System.loadLibrary("gameDSO");
	}

	   
	// Event
	public static native void InitializeJNIGlobalRef();
	/**
	 * The four nativeInit overloads differ only in whether they pass the screen size, the resource
	 * directory, both or neither.
	 */
	public static native void nativeInit();
	public static native void nativeInit(String resDirectory);
	public static native void nativeInit(int width, int height);
	public static native void nativeInit(int width, int height, String resDirectory);
	public static native void nativeUpdate();
	public static native void nativeResize(int width, int height);
	public static native void nativeSetResDirectory(String resDirectory);
	public static native void nativeLoadAssetMgr(AssetManager _javaAssetManager);
	public static native void nativeOnTouch(int _e, float _x, float _y, int _n);
	public static native void nativeOnAccelerormeter(float _x, float _y, float _z);
	public static native void nativeOnEvent(int _e);
	public static native void nativeOnBuyEvent(int _e, int _price);
	public static native void nativeOnAndroidResult(boolean isOK, int nReqCode, int nMsgNo, int nGoldCount, int nEnchantStoneCount);
	public static native void nativeDeposit(int amount, boolean isRegularDeposit);
	public static native void nativeWithdraw(int amount);
	public static native void nativeWithdraw(int amount, int stoneCount);
	public static native void nativeOnTstoreResult(boolean result, int nGold, int nEnchantCount);
	public static native void nativeOnTstorePreDeposit(int goldCount, int enchantCount);
	public static native void nativeTapjoyAward(int amount);
	public static native void nativeOnPause();
	public static native void nativeOnResume();
	public static native void nativeOnDestory();
	
	public static native void nativeGoogleInAppBillingResult(int resultCode, String productId, String purchaseData);
	public static native void nativeRentevoCPIAward(int type, int amount);
	
	public static native String NativeGetPublicKey();
	/**
	 * Each device getter converts a NexusUtils string with the platform default charset; if that
	 * string were null, getBytes would throw NullPointerException.
	 */
	private static byte[] getPhoneNumber() {
		return NexusUtils.getPhoneNumber(CartoonWarsActivity.getMyActivity()).getBytes();
	}
	
	private static byte[] getPhoneModel() {
		return NexusUtils.getPhoneModel().getBytes();
	}
	
	private static byte[] getMacAddress() {
		return NexusUtils.getMacAddress(CartoonWarsActivity.getMyActivity()).getBytes();
	}
	private static byte[] getDeviceID() {
		return NexusUtils.getDeviceID(CartoonWarsActivity.getMyActivity()).getBytes();
	}
	private static byte[] getAndroidID() {
		return NexusUtils.getAndroidID(CartoonWarsActivity.getMyActivity()).getBytes();
	}
	private static byte[] getSimSerialNumber() {
		return NexusUtils.getSimSerialNumber(CartoonWarsActivity.getMyActivity()).getBytes();
	}
	
	private static byte[] getOsVersion() {
		return NexusUtils.getOsVersion().getBytes();
	}
	
	private static boolean isTablet() {
		return NexusUtils.isTablet();
	}
	
	private static int getDpi() {
		return NexusUtils.getDpi();
	}
	
	private static int getAdVersion() {
		return NexusUtils.getAdVersion();
	}
	
	/**
	 * Always returns the bytes of the same fixed label, independent of the device.
	 */
	private static byte[] getDeviceType() {
		return "AD Default".getBytes();
	}
		
	/**
	 * Decodes the bytes as Korean KSC5601 text; if the charset is unsupported the stack trace is
	 * printed and a null string is still passed to the activity.
	 */
	public static void showNetworkMessage(byte [] msg) {
		String strMsg = null;
		try {
			strMsg = new String(msg, "KSC5601");
		}
		catch(UnsupportedEncodingException uee) {
			uee.printStackTrace();
		}
		CartoonWarsActivity.getMyActivity().showNetworkMessage(strMsg);
	}
	
	/**
	 * Returns an empty array when nothing has been typed, otherwise the trimmed input, so "  abc "
	 * comes back as the three bytes of "abc".
	 */
	private static byte[] getInputKeyboardResult() {
		if(CartoonWarsActivity.getMyActivity().uiViewControll.textInputed == null) {
			return "".getBytes();
		}
		else {
			return CartoonWarsActivity.getMyActivity().uiViewControll.textInputed.trim().getBytes();
		}
	}
	private static void showDummy() {
		CartoonWarsActivity.getMyActivity().showDummy();
	}
	
	private static int getGameDifficulty() {
		return CartoonWarsActivity.getMyActivity().getGameDifficulty();
	}
	
	public static int getCompanyCode() {
		return CartoonWarsActivity.getCompanyCode();
	}

	public static byte[] getVersion() {
		return CartoonWarsActivity.getVersion().getBytes();
	}

	/**
	 * Always returns an empty byte array.
	 */
	public static byte[] getApplicationID() {
		return "".getBytes();
	}

	/**
	 * Only the default locale's language code is compared, and each toString result is compared as
	 * a whole string; for example "fr" falls through to the final branch and gives true, while
	 * "ko" matches KOREAN and gives false.
	 */
	public static boolean isEnglish() {
		boolean bEn = false;
		Locale defLocale = Locale.getDefault();
		if(defLocale.getLanguage().equals(Locale.ENGLISH.toString())) {
			bEn = true;
		}
		else if(defLocale.getLanguage().equals(Locale.KOREA.toString()) || 
				defLocale.getLanguage().equals(Locale.KOREAN.toString())) {
			bEn = false;
		}
		else if(defLocale.getLanguage().equals(Locale.JAPAN.toString()) ||  
				defLocale.getLanguage().equals(Locale.JAPANESE.toString())) {
			bEn = false;
		}
		else {
			bEn = true;
		}
		
		return bEn;
	}
	
	/**
	 * The answer comes from a string resource, not from the device locale: the value is trimmed
	 * and lower-cased, so "Yes " counts as true and any other text gives false; isJapanese applies
	 * the same rule to its own resource.
	 */
	public static boolean isKorean() {
		boolean bVal = false;
		String strKor =  CartoonWarsActivity.getMyActivity().getResources().getString(R.string.global_local_is_kor);
        if(strKor != null && strKor.trim().toLowerCase().equals("yes")) {
        	bVal = true;
        }
		return bVal;
	}
	
	public static boolean isJapanese() {
		boolean bVal = false;
		String strJpn =  CartoonWarsActivity.getMyActivity().getResources().getString(R.string.global_local_is_jpn);
        if(strJpn != null && strJpn.trim().toLowerCase().equals("yes")) {
        	bVal = true;
        }
		return bVal;
	}	
	private static boolean isBGMPlaying() {
		return NexusSound.isBGMPlaying();
	}
	
	public static void openRentevoCPIOfferWall() {
		CartoonWarsActivity.getMyActivity().openRentevoCPIOfferWall();
	}
	
	private static boolean isOfferwallEnabled() {
		return GiftData.isOfferwallEnabled;
	}
	
	public static void requestRentevoGift() {
		// only once the GL view has been initialized
		if(GL2JNIView.getIsInitGlView().get()) {
			RentevoGift.requestRentevoGift();
		}
	}
	
	public static void setUserAcceptC2dm(boolean _isAccept) {
		GvDataManager.shared().setUserAcceptC2dm(CartoonWarsActivity.getMyActivity(), _isAccept);
	}
	
	/**
	 * Turns the stored push-notification choice into 1 or 0, so the caller receives an int rather
	 * than a boolean.
	 */
	public static int isOptionPushNotification() {
		boolean isAccept = GvDataManager.shared().isUserAcceptC2dm(CartoonWarsActivity.getMyActivity());
		if(isAccept)
			return 1;
		else 
			return 0;
	}
	
	public static void showNetworkMessage(int nMsg) {
		CartoonWarsActivity.getMyActivity().showNetworkMessage(nMsg);
	}
	
	public static void showToastNExit(String _msg, boolean _bExit)
	{
		CartoonWarsActivity.getMyActivity().showToastNExit(_msg, _bExit);
	}
	
	
	public static void showBuyGoldDialog(int nGold) {
		CartoonWarsActivity.getMyActivity().showBuyGoldDialog(nGold);
	}
	public static void showBuyReconfirmDialog(int price, int bBuy_gold) {
		CartoonWarsActivity.getMyActivity().showBuyReconfirmDialog(price, bBuy_gold);
	}
	
	public static void showBuyEnchantStoneDialog(int nStone) {
		CartoonWarsActivity.getMyActivity().showBuyEnchantStoneDialog(nStone);
	}
	
	public static void showAwardTapjoyDialog(int nGold) {
		CartoonWarsActivity.getMyActivity().showAwardTapjoyDialog(nGold);
	}
	
	public static void showAwardRentevoCPIDialog(int _type, int _amount) {
		CartoonWarsActivity.getMyActivity().showAwardRentevoCPIDialog(_type, _amount);
	}
	
	public static void showGiftDialog(int nGold) {
		CartoonWarsActivity.getMyActivity().showGiftDialog(nGold);
	}
    public static void showGiftEnchantDialog(int nEnchant) {
        CartoonWarsActivity.getMyActivity().showGiftEnchantDialog(nEnchant);
    }
    
	public static void showGameTipMessage(int msgNumb) {
		CartoonWarsActivity.getMyActivity().showGameTipMessage(msgNumb);
	}
	
	public static void showReconfirmDialog(int type)
	{
		CartoonWarsActivity.getMyActivity().showReconfirmDialog(type);
	}
	public static void showLoadingDialog()
	{
		CartoonWarsActivity.getMyActivity().showLoadingDialog();
	}
	public static void hideLoadingDialog()
	{
		CartoonWarsActivity.getMyActivity().hideLoadingDialog();
	}
	
	/**
	 * After the keyboard is hidden, status 14 goes through OnUIStatusChange, which also hides the
	 * news view, so both end up hidden.
	 */
	public static void hideKeyboard()
	{
		CartoonWarsActivity.getMyActivity().hideKeyboard();
		OnUIStatusChange(14);
	}

	public static void showKeyboard()
	{
		// The news view is hidden before the keyboard opens, so the two are never requested
		// visible together from this path.
		CartoonWarsActivity.getMyActivity().hideNewsView();
		CartoonWarsActivity.getMyActivity().showKeyboard();
	}
	
	public static void showAlertDialog(int nMsgNo) {
		CartoonWarsActivity.getMyActivity().showAlertDialog(nMsgNo);
    }
	
	/**
	 * Builds an interstitial intent marked as an update, with label and text from resources and a
	 * single-space target URL; if SharedActivity.myActivity is null, the intent is built but
	 * nothing is started.
	 */
	public static void updateDialogue() {
		Log.i("############### Gunner ##############", "updateDialogue1 " + SharedActivity.myActivity); // DebugLog
		System.out.println("||||||| updateDialogue ");
		Intent intent = new Intent(CartoonWarsActivity.getMyActivity(), GvInterstitialActivity.class);
		intent.putExtra("IS_UPDATE", "1");
		intent.putExtra("NAME", CartoonWarsActivity.getMyActivity().getResources().getString(R.string.txt_finish_label));
		intent.putExtra("DESCRIPTION", CartoonWarsActivity.getMyActivity().getResources().getString(R.string.txt_finish ));
		intent.putExtra("TARGET_URL", " ");
		
		if(SharedActivity.myActivity != null) {
			Log.i("############### Gunner ##############", "updateDialogue2" ); // DebugLog
			// The result for this activity comes back under request code REQUEST_TO_UPDATE.
			SharedActivity.myActivity.startActivityForResult(intent, SharedActivity.REQUEST_TO_UPDATE);
		} 
	}
	public static void playSound(final int sndID, final boolean isLoop) {
		CartoonWarsActivity.getMyActivity().playSound(sndID, isLoop);
	}

	public static void vibrate(int time) {
		CartoonWarsActivity.getMyActivity().vibrate(time);
	}
	
	public static void stopBGM() {
		CartoonWarsActivity.getMyActivity().stopBGM();
	}
	
	/**
	 * nDelay is in milliseconds; the activity is looked up when the runnable fires, not when it is
	 * posted, so the sound plays on whatever activity is current at that moment.
	 */
	public static void playDelaySound(final int sndID, final boolean isLoop, int nDelay) {
		Runnable run = new Runnable() {
			@Override
			public void run() {
				CartoonWarsActivity.getMyActivity().playSound(sndID, isLoop);
			}
		};
		handler.postDelayed(run, nDelay);
	}
	
	public static void stopSound() {
		CartoonWarsActivity.getMyActivity().stopSound();
	}

	public static void showGameClearWarining(int minute) {
		CartoonWarsActivity.getMyActivity().showGameClearWarining(minute);
	}

	/**
	 * Only 104 (finish the activity), 14 (hide the news view) and 19 (show it) have an effect;
	 * every other status is silently ignored.
	 */
	public static void OnUIStatusChange(int _status) {
		 switch(_status) 
		 {
		 	case 104:
	        {
		 		System.out.println("===== Native : exit =====");
		 		// exit job
		 		CartoonWarsActivity.getMyActivity().finish();
		 		break;
	        }
		 	case 14:
		 	{
		 		CartoonWarsActivity.getMyActivity().hideNewsView();
		 		break;
		 	}
		 	case 19:
		 	{
		 		CartoonWarsActivity.getMyActivity().showNewsView();
		 		break;
		 	}
		 }
	}
	public static void openUrl(String url) {
		try {
			// The url is parsed as an intent URI and forced to the VIEW action. If parsing fails,
			// or no app handles it, the stack trace is printed and no activity is started.
			CartoonWarsActivity.getMyActivity().startActivity(Intent.getIntent(url).setAction(Intent.ACTION_VIEW));
		} catch (URISyntaxException | ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
	
    /**
     * Returns the length of the raw input, not of the stored Base64 string, so a 10-byte blob
     * returns 10; a null pData throws at the length read, before anything is written.
     */
    private static int saveFile(String _name , byte[] pData) {
		synchronized (lock) {
			System.out.println("||===========================");
			System.out.println("|| Save data " + _name);
			int length = pData.length;
			String dataString = Base64Nexus2.encode(pData);
			System.out.println("|| dataString " + dataString);
			System.out.println("||===========================");
			// All three storage methods share this one preferences file, keyed by _name.
			SharedPreferences pre = CartoonWarsActivity.getMyActivity().getSharedPreferences("gameSave", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pre.edit();
			editor.putString(_name, dataString);
			// commit writes synchronously before returning, and its boolean result is not
			// consulted, so the length is returned whatever commit reports.
			editor.commit();
			return length;
		}
	}
	
	/**
	 * Returns null when the key has never been saved or has been deleted, otherwise the
	 * Base64-decoded bytes that saveFile stored under the same name.
	 */
	private static byte[] loadFile(String _name) {
		byte[] rtn = null;
		synchronized (lock) {
			System.out.println("||===========================");
			System.out.println("|| Load  = " + _name);
			SharedPreferences pre = CartoonWarsActivity.getMyActivity().getSharedPreferences("gameSave", Context.MODE_PRIVATE);
			String dataString = pre.getString(_name, null);
			if(dataString != null) {
				System.out.println("|| dataString " + dataString);
				System.out.println("||===========================");
				rtn = Base64Nexus2.decode(dataString);
			}
			else {
				return null;
			}
			
			return rtn;
		}
	}
	
	/**
	 * Returns 1 in every case, including when no entry existed under _name, because remove on a
	 * missing key still commits without error.
	 */
	private static int deleteFile(String _name) {
		synchronized (lock) {
			System.out.println("||===========================");
			System.out.println("|| delete data " + _name);
			System.out.println("||===========================");
			SharedPreferences pre = CartoonWarsActivity.getMyActivity().getSharedPreferences("gameSave", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pre.edit();
			editor.remove(_name);
			editor.commit();
			return 1;
		}
	}
	
	/**
	 * Unlike the single-argument openUrl, this overload does no intent parsing here and hands both
	 * the URL and its parameters to the activity.
	 */
	public static void openUrl(String url, String params) {
		CartoonWarsActivity.getMyActivity().openUrl(url, params);
	}
	/**
	 * Both getDataFile and getTSTPath delegate to the activity singleton and return its string
	 * unchanged.
	 */
	public static String getDataFile(String name) {
		return CartoonWarsActivity.getMyActivity().getDataFile(name);
	}
	
	public static String getTSTPath() {
		return CartoonWarsActivity.getMyActivity().getTSTPath();
	}

}
