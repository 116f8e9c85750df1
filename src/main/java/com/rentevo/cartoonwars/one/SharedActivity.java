/*
 * Base activity for the game: it hosts the shared static state, dialogs, toasts, sensor input and
 * payment prompts that the native game layer drives through JNINatives. Most public methods can be
 * called from any thread because they post their UI work to the static handler, and a few wait on
 * a CountDownLatch until the user answers. A second handler, mHandler, turns download, auth-error
 * and push-registration reports into progress dialogs, alerts and SharedPreferences writes. The
 * static initializer fills the price, item-code and tip tables before any instance exists.
 * Lifecycle callbacks pause and resume the GL view, sound, sensor listener and CircleManager in a
 * fixed order.
 */
package com.rentevo.cartoonwars.one;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rentevo.cartoonwars.one.global.CartoonWarsActivity;
import com.rentevo.cartoonwars.one.global.PermissionCheckActivity;
import com.rentevo.cartoonwars.one.global.R;
import com.rentevo.circle.CircleListener;
import com.rentevo.circle.CircleManager;
import com.rentevo.circle.profile.GvProfileData;
import com.rentevo.circle.profile.GvProfileSender;
import com.rentevo.circle.utils.GvUtils;
import com.rentevo.gl2.GL2JNIView;
import com.rentevo.nexus2.cpi.RentevoGift;
import com.rentevo.nexus2.cpi.RentevoGiftListener;
import com.rentevo.nexus2.ui.NeoUIControllerView;
import com.rentevo.nexus2.ui.NexusSound;
import com.rentevo.nexus2.ui.UIEditText;
import com.rentevo.nexus2.xml.NexusUtils;
import com.rentevo.nexus2.xml.NexusXmlChecker;

import java.io.File;
import java.net.URISyntaxException;
import java.util.AbstractQueue;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that also receives CircleManager lifecycle events, accelerometer samples and offer-wall
 * gift results. Almost all of its state is static, so every instance and the native layer share
 * the same maps, flags and handler. Subclasses such as CartoonWarsActivity are expected to assign
 * myActivity, because nearly every UI method builds its dialogs and toasts from that reference.
 */
public class SharedActivity extends Activity implements CircleListener, SensorEventListener, RentevoGiftListener {
    // ----------------------------------------------------------
    // Static Member Variables
    // ----------------------------------------------------------
    // user configure
    public static final int REQUEST_TO_UPDATE = 22229;
    public static final int HND_ERR_CHECK_QUERY_COMPLETE = 16384;
    public static final int HND_ERR_CHECK_PURCHASE_COMPLETE = 32768;
    /**
     * Set to true in onPause. Because it is static, it is visible to code outside any one
     * instance.
     */
    public static boolean mPause = false;

    // game configure
    protected static boolean bExit;
    /**
     * The sound wrapper shared by playSound, stopSound, vibrate and stopBGM; onDestroy releases
     * it.
     */
    protected static GunnerSound sound;
    /**
     * Holds the save directory path. getDataFile returns its text, and the data-restore branches
     * of showAlertDialog list and delete files inside it.
     */
    protected static StringBuilder saveDir;
    protected static CartoonWarsActivity myActivity;
    /**
     * Created in the static initializer with no Looper argument, so it posts to the looper of
     * whichever thread first initialized this class. Every show, hide and open method posts its UI
     * work through it, which lets native or worker threads call those methods directly.
     */
    protected static Handler handler;
    protected static Handler mNewsHandler;
    /**
     * Maps negative network error codes to localized texts. The keys -1 to -7 and -15000 are
     * filled in onCreate; showNetworkMessage(int) shows only codes present as keys.
     */
    protected static Map<Integer, String> netMsgMap;
    /**
     * The price maps below all use the price tiers "1", "5", "10", "30", "50" and "100" as keys.
     * priceToItemCodeMap and itemCodeToPriceMap are inverse lookups of each other.
     */
    protected static Map<String, String> priceToGoldMap;
    protected static Map<String, String> priceToDollaMap;
    protected static Map<String, String> itemCodeToPriceMap;
    protected static Map<String, String> priceToItemCodeMap;
    protected static Map<String, Integer> priceToGoldIntMap;
    protected static Map<Integer, String> tipMsgMap;
    /**
     * Concurrent map so that latches can be added and looked up from several threads at once. It
     * is exposed only through getCountDownLatchMap.
     */
    protected static ConcurrentMap<Integer, CountDownLatch> countDownLatchMap;
    /**
     * Purchase state flags held in atomics, because they are written and read across the UI,
     * billing and game threads through the static getters and setters below.
     */
    protected static AtomicBoolean inAppPassed;
    protected static AtomicBoolean inAppQueryDone;
    protected static AtomicInteger inAppResult;
    protected static ProgressDialog dialog;
    protected static String version;
    /**
     * Set to false when the user confirms a purchase and back to true in onPause.
     */
    protected static AtomicBoolean bBackKeyEffect;
    protected final static int INT_SOUND_VOLUME = 80;
    // user configure
    public static AtomicBoolean bPrepaid;
    public static NeoUIControllerView uiViewControll;
    /**
     * Item code of the purchase in progress. Both reconfirm dialogs assign it immediately before
     * calling requestPurchaceIAP.
     */
    public static String pID;
    /**
     * Starts at -1 in the static initializer.
     */
    public static int pIdIndex;
    public static String pName;
    // ----------------------------------------------------------
    // Member Variables
    // ----------------------------------------------------------
    private final String STR_TST_NAME = "tst";
    /**
     * Empty at construction; getTSTPath returns its current text.
     */
    private final StringBuffer tstPath = new StringBuffer();
    /**
     * Must be assigned before showKeyboard or hideKeyboard runs, because their posted runnables
     * dereference it without a null check.
     */
    protected UIEditText uiEditText = null;
    /**
     * Optional loading dialog. showLoadingDialog and hideLoadingDialog do nothing while it is
     * null.
     */
    protected Dialog progressDialog = null;
    protected GL2JNIView myView = null;
    protected long backKeyDownTime = System.currentTimeMillis();
    /**
     * Seeded with the construction time. showGameTipMessage uses it to pick a tip when the
     * requested number is out of range.
     */
    protected Random random = new Random(System.currentTimeMillis());
    protected NexusXmlChecker updateChecker = null;
    protected ProgressBar loadingBar = null;
    protected String apkFilePath;
    private static final int SHAKE_THRESHOLD = 800;
    private static final int DATA_X = 0;
    private static final int DATA_Y = 1;
    private static final int DATA_Z = 2;
    private SensorManager sensorManager;
    private Sensor accelerormeterSensor;
    private float lastX;
    private float lastY;
    private float lastZ;
    private float x, y, z;
    private float speed;
    /**
     * Time of the last accelerometer sample that was forwarded. onSensorChanged compares against
     * it to limit forwarding to one sample per 50 ms or more.
     */
    private long lastTime = System.currentTimeMillis();
    /**
     * Set to true by the HANDLE_MESSAGE_TW message on mHandler, which handleMessage() sends.
     */
    public boolean isMessageCome;
    /**
     * Request code used when onCreate starts PermissionCheckActivity for a result.
     */
    private final int CHECK_PERMISSION = 100;

    /**
     * Filled with 100 random ints each in the static initializer. dummyCalculator reads and writes
     * them.
     */
    private static int[] gameCodeOne;
    private static int[] gameCodeTwo;
    private static int[] gameCodeThr;

    /**
     * Adds one to each of the first 100 entries of all three arrays. Java int arithmetic wraps, so
     * an entry holding Integer.MAX_VALUE becomes Integer.MIN_VALUE.
     */
    private final Runnable dummyCalculator = new Runnable() {
        public void run() {
            // increment every entry of the three arrays
            for (int i = 0; i < 100; i++) {
                ++gameCodeOne[i];
                ++gameCodeTwo[i];
                ++gameCodeThr[i];
            }
        }
    };

    /**
     * Shares the mHandler switch with the download, auth and push codes. All these codes must stay
     * distinct: 0–5, 10–12, 20 and 50–52.
     */
    private static final int HANDLE_MESSAGE_TW = 20;

    /**
     * Asset manager handed to the native layer in onCreate.
     */
    private AssetManager mgr;

    //notify receiver handler message
    private static final int MSG_DOWNLOAD_SUCCEEDED = 0;
    private static final int MSG_DOWNLOAD_FAILED = 1;
    private static final int MSG_DOWNLOAD_SHOW = 2;
    private static final int MSG_DOWNLOAD_START = 3;
    private static final int MSG_REPORT_PROGRESS = 4;
    private static final int MSG_REPORT_UNZIPING = 5;

    //Auth handler message
    private static final int MSG_AUTH_EXECPTION_BLOCK = 10;
    private static final int MSG_AUTH_EXECPTION_PASS = 11;
    private static final int MSG_AUTH_EXECPTION_ERROR = 12;

    //C2DM handler message
    private static final int MSG_REPORT_C2DM_REGISTERED = 50;
    private static final int MSG_REPORT_C2DM_MESSAGE = 51;
    private static final int MSG_REPORT_C2DM_REGISTER_ID_UPLOAD_COMPLET = 52;

    /**
     * Created only by MSG_DOWNLOAD_SHOW. The start, progress and unzip messages dereference it, so
     * reportShowProgress must be called before reportStart, reportProgress or reportUnziping.
     */
    ProgressDialog mProgressDialog;

    /**
     * Handler created with the activity on the thread that constructs it. The report and handle
     * methods send it messages, so their dialogs and preference writes run on that thread, in the
     * order the messages were sent.
     */
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Every message is ignored while myActivity is null, because every branch that shows
            // UI builds it from CartoonWarsActivity.getMyActivity().
            if (myActivity != null) {
                switch (msg.what) {
                    // Success and failure both just close the progress dialog. The download
                    // outcome itself is not shown here.
                    case MSG_DOWNLOAD_FAILED:
                    case MSG_DOWNLOAD_SUCCEEDED:
                        mProgressDialog.dismiss();
                        break;
                    // Blocking alert: it cannot be cancelled, and its OK button finishes this
                    // activity. msg.obj carries the message text.
                    case MSG_AUTH_EXECPTION_BLOCK:
                        AlertDialog alert = new AlertDialog.Builder(CartoonWarsActivity.getMyActivity()).setTitle("경고").setMessage((String) msg.obj).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                finish();
                            }
                        }).create();
                        alert.setCancelable(false);
                        alert.show();
                        break;
                    // Pass and error messages share a cancelable alert whose OK button only closes
                    // it, so the game keeps running.
                    case MSG_AUTH_EXECPTION_PASS:
                    case MSG_AUTH_EXECPTION_ERROR:
                        alert = new AlertDialog.Builder(CartoonWarsActivity.getMyActivity()).setTitle("경고").setMessage((String) msg.obj).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }).create();
                        alert.show();
                        break;
                    // Builds a fresh horizontal, determinate, non-cancelable progress dialog
                    // titled with msg.obj. Later progress messages update this instance.
                    case MSG_DOWNLOAD_SHOW:
                        mProgressDialog = new ProgressDialog(CartoonWarsActivity.getMyActivity());
                        mProgressDialog.setTitle((String) msg.obj);
                        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        mProgressDialog.setCancelable(false);
                        mProgressDialog.setIndeterminate(false);
                        mProgressDialog.show();
                        break;
                    // arg1 carries the total size sent by reportStart; for example,
                    // reportStart(1000) followed by reportProgress(250) shows the bar a quarter
                    // full.
                    case MSG_DOWNLOAD_START:
                        mProgressDialog.setMax(msg.arg1);
                        break;
                    case MSG_REPORT_PROGRESS:
                        mProgressDialog.setProgress(msg.arg1);
                        break;
                    // Switches the same dialog to an indeterminate spinner with unzip text. It
                    // stays open until a success or failure message dismisses it.
                    case MSG_REPORT_UNZIPING: {
                        mProgressDialog.setTitle("Unziping...");
                        mProgressDialog.setMessage("Please wait while unziping...");
                        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        mProgressDialog.setIndeterminate(true);
                        mProgressDialog.show();
                    }
                    break;
                    case HANDLE_MESSAGE_TW:
                        isMessageCome = true;
                        break;
                    // Order matters here: the registration id is first committed to preferences,
                    // and sendRegistraionID then reads it back from there.
                    case MSG_REPORT_C2DM_REGISTERED: {
                        System.out.println("+-------------------------------");
                        System.out.println("|C2DM" + "\tMSG_REPORT_C2DM_REGISTERD\t ");
                        System.out.println("|C2DM" + "\tmsg 1 " + msg.obj);
                        System.out.println("+-------------------------------");
                        saveRegistrationId((String) msg.obj);
                        sendRegistraionID(loadRegistrationId());
                    }
                    break;
                    // Records in preferences that the id upload finished, under the key
                    // "regiSent".
                    case MSG_REPORT_C2DM_REGISTER_ID_UPLOAD_COMPLET:
                        System.out.println("+-------------------------------");
                        System.out.println("|C2DM" + "\tMSG_REPORT_C2DM_REGISTER_ID_UPLOAD_COMPLET\t ");
                        System.out.println("+-------------------------------");
                        setRegisrationIdSent(true);
                        break;
                    // Unlisted codes, including MSG_REPORT_C2DM_MESSAGE sent by
                    // reportC2dmReceived, are dropped here.
                    default:
                        break;
                }
            }
        }
    };

    // ----------------------------------------------------------
    // Static Member Methods
    // ----------------------------------------------------------
    static {
        // Load the native bridge class
        try {
            // Forces JNINatives to load and run its own static initializer before anything else in
            // this class. Any failure is rethrown as a RuntimeException, so this class fails to
            // initialize as well.
            Class.forName("com.rentevo.cartoonwars.one.JNINatives");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        // Initialize network message map
        netMsgMap = new HashMap<Integer, String>(10);

        // Display text for each tier. For example, tier "10" maps to "80,000 Gold" here, 80000 in
        // priceToGoldIntMap, "9.99" in priceToDollaMap and "cwgunnerf2p_9.99." in
        // priceToItemCodeMap.
        priceToGoldMap = new HashMap<String, String>(10);
        // string for price to gold
        priceToGoldMap.put("1", "6,000 Gold");
        priceToGoldMap.put("5", "35,000 Gold");
        priceToGoldMap.put("10", "80,000 Gold");
        priceToGoldMap.put("30", "280,000 Gold");
        priceToGoldMap.put("50", "550,000 Gold");
        priceToGoldMap.put("100", "1,250,000 Gold");

        // Numeric form of the same gold amounts, returned by getPriceToGoldIntMap.
        priceToGoldIntMap = new HashMap<String, Integer>(10);
        // integer price to gold
        priceToGoldIntMap.put("1", 6000);
        priceToGoldIntMap.put("5", 35000);
        priceToGoldIntMap.put("10", 80000);
        priceToGoldIntMap.put("30", 280000);
        priceToGoldIntMap.put("50", 550000);
        priceToGoldIntMap.put("100", 1250000);

        // Dollar text shown in the purchase confirmation. Tier "5" is shown as 4.99.
        priceToDollaMap = new HashMap<String, String>(10);
        // string for price to dollar
        priceToDollaMap.put("1", "0.99");
        priceToDollaMap.put("5", "4.99");
        priceToDollaMap.put("10", "9.99");
        priceToDollaMap.put("30", "29.99");
        priceToDollaMap.put("50", "49.99");
        priceToDollaMap.put("100", "99.99");

        // Tier to store item code. The confirmed purchase in showReconfirmDialog copies the
        // looked-up code into pID.
        priceToItemCodeMap = new HashMap<String, String>(10);
        priceToItemCodeMap.put("1", "cwgunnerf2p_0.99.");
        priceToItemCodeMap.put("5", "cwgunnerf2p_4.99.");
        priceToItemCodeMap.put("10", "cwgunnerf2p_9.99.");
        priceToItemCodeMap.put("30", "cwgunnerf2p_29.99.");
        priceToItemCodeMap.put("50", "cwgunnerf2p_49.99.");
        priceToItemCodeMap.put("100", "cwgunnerf2p_99.99.");

        // Reverse lookup from item code back to tier. Its keys must match the values of
        // priceToItemCodeMap exactly, trailing dot included.
        itemCodeToPriceMap = new HashMap<String, String>(10);
        itemCodeToPriceMap.put("cwgunnerf2p_0.99.", "1");
        itemCodeToPriceMap.put("cwgunnerf2p_4.99.", "5");
        itemCodeToPriceMap.put("cwgunnerf2p_9.99.", "10");
        itemCodeToPriceMap.put("cwgunnerf2p_29.99.", "30");
        itemCodeToPriceMap.put("cwgunnerf2p_49.99.", "50");
        itemCodeToPriceMap.put("cwgunnerf2p_99.99.", "100");


        // Remaining shared state starts out as: back-key effect on, no version, purchase not
        // passed, result 0, query not done.
        bBackKeyEffect = new AtomicBoolean(true);
        version = null;
        inAppPassed = new AtomicBoolean(false);
        inAppResult = new AtomicInteger(0);
        inAppQueryDone = new AtomicBoolean(false);
        countDownLatchMap = new ConcurrentHashMap();
        bExit = false;
        // Single sound instance for the whole process, released in onDestroy.
        sound = new GunnerSound();
        saveDir = new StringBuilder();
        myActivity = null;
        // Both handlers bind to the looper of the thread running this initializer.
        handler = new Handler();
        mNewsHandler = new Handler();
        // Tip texts under keys 0 to 9. showGameTipMessage maps any other number into this range.
        tipMsgMap = new HashMap(10);
        tipMsgMap.put(0, "전투 중 화면을 드래그하면 화면을 이동할 수 있습니다.");
        tipMsgMap.put(1, "핸드폰을 기울이면 (틸트) 전투 화면을 이동할 수 있습니다.");
        tipMsgMap.put(2, "틸트 화면 이동은 환경설정에서 On / Off 할 수 있습니다.");
        tipMsgMap.put(3, "강화석은 매 스테이지를 10분 안에 클리어해야 얻을 수 있습니다.");
        tipMsgMap.put(4, "20분 안에 스테이지를 클리어하지 못하면 패배하게 됩니다.");
        tipMsgMap.put(5, "이미 클리어한 스테이지도 재도전해서 골드를 획득할 수 있습니다.");
        tipMsgMap.put(6, "화살은 아군도 피해를 입힐 수 있으니 주의하세요!");
        tipMsgMap.put(7, "커뮤니티의 Data Management로 데이터를 백업 및 복구할 수 있습니다.");
        tipMsgMap.put(8, "새로운 유닛을 오픈할 때는 반드시 강화석이 필요합니다.");
        tipMsgMap.put(9, "강화석으로 유닛을 업그레이드하면 새로운 유닛이 등장합니다.");
        dialog = null;
        uiViewControll = null;
        // Prepaid flag starts false; it is public and atomic so other classes can read and set it
        // from any thread.
        bPrepaid = new AtomicBoolean(false);

        pID = null;
        pIdIndex = -1;
        pName = null;

        // Three 100-entry arrays of random ints from an unseeded Random, so their contents differ
        // on every run.
        gameCodeOne = new int[100];
        gameCodeTwo = new int[100];
        gameCodeThr = new int[100];
        Random random = new Random();

        for (int i = 0; i < 100; i++) {
            gameCodeOne[i] = random.nextInt();
            gameCodeTwo[i] = random.nextInt();
            gameCodeThr[i] = random.nextInt();
        }
    }

    /**
     * Pause order: re-enable the back-key effect, stop background music, pause the GL view and the
     * NexusUtils worker thread, mark mPause, then call super. CircleManager is paused last.
     */
    @Override
    protected void onPause() {
        bBackKeyEffect.set(true);
        NexusSound.stopBGMSound();

        if (myView != null) {
            myView.onPause();
        }

        // The worker thread is optional and is paused only when one exists.
        if (NexusUtils.mThread != null) {
            NexusUtils.mThread.pauseWork();
        }
        mPause = true;
        super.onPause();

        // Runs after super.onPause, so the library pauses once the activity itself is paused.
        CircleManager.shared().pause();
    }

    /**
     * Resumes only CircleManager. The GL view is resumed in onCircleGameResume, so it restarts
     * when the library reports that the game resumed, not directly here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Internal initialization for library running.
        CircleManager.shared().resume();
    }

    /**
     * CircleManager is destroyed before super.onDestroy and its process kill is requested after
     * it. Sound, native state and the update checker are released next, and updateChecker is set
     * to null so it cannot be released twice.
     */
    @Override
    protected void onDestroy() {
        CircleManager.shared().destroy();
        super.onDestroy();
        CircleManager.shared().killProcess();
        sound.release();
        JNINatives.nativeOnDestory();
        if (updateChecker != null) {
            updateChecker.releaseAll();
            updateChecker = null;
        }
        // Ends by asking ActivityManager.restartPackage for this app's own package.
        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        am.restartPackage(this.getPackageName());
    }

    /**
     * Posts to handler, so callers need not be on the UI thread. URLs that start with "tstore" are
     * launched as a view intent; any other URL opens in a full-screen, untitled dialog containing
     * a WebView.
     */
    public void openUrl(final String url, final String params) {
        handler.post(new Runnable() {
            public void run() {
                // Launch failures, either an unparsable URI or no matching activity, are only
                // printed; nothing is shown to the user.
                if(url != null && url.startsWith("tstore")){
                    try {
                        CartoonWarsActivity.getMyActivity().startActivity(parseViewIntent(url));
                    } catch (URISyntaxException | ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                else{
                    // The dialog layout must contain rankwebview, textView3 and progressBar1,
                    // because all three are dereferenced without null checks.
                    final Dialog dialog = new Dialog(myActivity);
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_en);
                    final WebView webView = dialog.findViewById(R.id.rankwebview);
                    final TextView textView = dialog.findViewById(R.id.textView3);
                    final ProgressBar progBar = dialog.findViewById(R.id.progressBar1);
                    // JavaScript and script-opened windows are allowed, caching is off and zoom is
                    // disabled. The default text encoding is set to EUC-KR.
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                    webView.getSettings().setSupportZoom(false);
                    webView.getSettings().setDefaultTextEncodingName("EUC-KR");
                    // Shows the progress bar and label while loading and hides both once progress
                    // reaches 100.
                    webView.setWebChromeClient(new WebChromeClient() {
                        public void onProgressChanged(WebView view, int progress) {
                        if (progress == 100) {
                            progBar.setWillNotDraw(true);
                            progBar.setVisibility(View.INVISIBLE);
                            textView.setVisibility(View.INVISIBLE);
                        } else {
                            progBar.setWillNotDraw(false);
                            progBar.setVisibility(View.VISIBLE);
                            textView.setVisibility(View.VISIBLE);
                        }
                        }
                    });
                    webView.setWebViewClient(new WebViewClient() {

                        @Override
                        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                            String message = "Certificate error!!";
                            switch (error.getPrimaryError()) {
                                case SslError.SSL_NOTYETVALID:
                                    message = "The certificate is not yet valid.";
                                    break;
                                case SslError.SSL_EXPIRED:
                                    message = "The certificate has expired.";
                                    break;
                                case SslError.SSL_IDMISMATCH:
                                    message = "The certificate Hostname mismatch.";
                                    break;
                                case SslError.SSL_UNTRUSTED:
                                    message = "The certificate authority is not trusted.";
                                    break;
                            }
                            message += " Do you want to continue anyway?";

                            builder.setTitle("SSL Certificate Error");
                            builder.setMessage(message);
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Log.d("CHECK", "Button ok pressed");
                                    handler.proceed();
                                }
                            });
                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Log.d("CHECK", "Button cancel pressed");
                                    handler.cancel();
                                }
                            });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        }

                        @Override
                        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                            webView.clearView();
                            Toast.makeText(myActivity, R.string.alert_msg_network_signal_poor, Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                        }

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            if(url == null || url.startsWith("http") || url.startsWith("https")){
                                return false;
                            }
                            else{
                                try {
                                    CartoonWarsActivity.getMyActivity().startActivity(parseViewIntent(url));
                                } catch (URISyntaxException | ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }

                                webView.clearView();
                                dialog.dismiss();
                                return true;
                            }
                        }
                    });
                    // History, form data and cache are cleared before each load, so every dialog
                    // starts fresh.
                    webView.clearHistory();
                    webView.clearFormData();
                    webView.clearCache(true);
                    // Null, empty or whitespace-only params load the URL as given. Otherwise
                    // params are appended after "?", so params "a=1" turn url into url + "?a=1".
                    if (params == null || params.equals("") || params.trim().equals(""))
                        webView.loadUrl(url);
                    else
                        webView.loadUrl(url + "?" + params);
                    // Shown after loadUrl, so the progress callbacks above may already be toggling
                    // the bar.
                    dialog.show();
                }
            }
        });

    }

    /**
     * Parses the URI string into an Intent, then clears any component and selector it named and
     * forces ACTION_VIEW. The started activity is then chosen by resolving the view action and the
     * intent's data, not by a class written into the URI.
     */
    private static Intent parseViewIntent(String url) throws URISyntaxException {
        Intent intent = Intent.getIntent(url);
        intent.setComponent(null);
        intent.setSelector(null);
        return intent.setAction(Intent.ACTION_VIEW);
    }

    /**
     * Returns the current text of the shared saveDir builder.
     */
    public String getDataFile(String fileName) {
        return saveDir.toString();
    }

    /**
     * Shows msg as a long toast on the handler's thread and, when bExit is true, finishes
     * myActivity right after. The parameter hides the static bExit field inside this method.
     */
    public void showToastNExit(final String msg, final boolean bExit) {
        handler.post(new Runnable() {
            public void run() {
                Toast.makeText(myActivity, msg, Toast.LENGTH_LONG).show();
                if (bExit) {
                    myActivity.finish();
                }
            }
        });
    }

    /**
     * Unknown codes show nothing; for example, -3 shows the third network error text, while -8 is
     * skipped.
     */
    public void showNetworkMessage(final int nMsg) {
        handler.post(new Runnable() {
            public void run() {
                if (netMsgMap.containsKey(nMsg)) {
                    Toast.makeText(myActivity, netMsgMap.get(nMsg), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Non-cancelable alert with one OK button that only closes it.
     */
    public void showNetworkMessage(final String strMsg) {
        handler.post(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(myActivity);
                builder.setMessage(strMsg);
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.alert_msg_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create();
                builder.show();
            }
        });
    }

    public void showDummy() {
        handler.post(new Runnable() {
            public void run() {
                Toast.makeText(myActivity, "", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Formats the count into the success resource text and shows it as a long toast. The two
     * methods after this one follow the same pattern with different resources.
     */
    public void showBuyGoldDialog(final int nGold) {
        handler.post(new Runnable() {
            public void run() {
                Toast.makeText(myActivity, myActivity.getResources().getString(R.string.alert_msg_gold_success_deposit, nGold), Toast.LENGTH_LONG).show();
            }
        });
    }

    public void showBuyEnchantStoneDialog(final int nEnchantStone) {
        handler.post(new Runnable() {
            public void run() {
                Toast.makeText(myActivity, myActivity.getResources().getString(R.string.alert_msg_enchant_stone_success_deposit, nEnchantStone), Toast.LENGTH_LONG).show();
            }
        });
    }

    public void showAwardTapjoyDialog(final int nGold) {
        handler.post(new Runnable() {
            public void run() {
                Toast.makeText(myActivity, myActivity.getResources().getString(R.string.alert_msg_earn_gold_through_tapjoy, nGold), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Item type 0 reports gold and 1 reports stones, the same numbering onGetGift uses for "vc1"
     * and "vc2". Any other type shows nothing.
     */
    public void showAwardRentevoCPIDialog(final int nItemType, final int nValue) {
        handler.post(new Runnable() {
            public void run() {
                switch (nItemType) {
                    case 0:
                        Toast.makeText(myActivity, myActivity.getResources().getString(R.string.alert_msg_earn_gold_through_rentevo, nValue), Toast.LENGTH_LONG).show();
                        break;
                    case 1:
                        Toast.makeText(myActivity, myActivity.getResources().getString(R.string.alert_msg_earn_stone_through_rentevo, nValue), Toast.LENGTH_LONG).show();
                        break;
                }
            }
        });
    }

    public void showGameClearWarining(final int nMinute) {
        handler.post(new Runnable() {
            public void run() {
                Toast.makeText(myActivity, myActivity.getResources().getString(R.string.alert_msg_game_limit_time, nMinute), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Posts a long toast with one tip from tipMsgMap.
     */
    public void showGameTipMessage(final int nMsgNo) {
        handler.post(new Runnable() {
            public void run() {
                int key = nMsgNo;
                // Numbers outside 0–9 are replaced by a random tip; for example, 12 or -1 yields a
                // random key from 0 to 9, while 3 shows tip 3.
                if (nMsgNo >= 10 || nMsgNo < 0) {
                    key = random.nextInt(10);
                }
                Toast.makeText(myActivity, tipMsgMap.get(key), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Shows a non-cancelable gift dialog on the handler's thread and blocks the caller until its
     * OK button counts the latch down. A count of 0 or less leaves the message empty.
     */
    public void showGiftEnchantDialog(final int nEnchnat) {
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        handler.post(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(myActivity);
                if (nEnchnat > 0) {
                    builder.setMessage(myActivity.getResources().getString(R.string.alert_msg_gift_enchant, nEnchnat));
                }
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.alert_msg_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        countDownLatch.countDown();
                        dialog.dismiss();
                    }
                });
                builder.create();
                builder.show();
            }
        });
        // The calling thread waits here. If it is interrupted, the trace is printed and the method
        // returns without waiting for the button.
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gold version of showGiftEnchantDialog with the same blocking: the caller resumes only after
     * OK is pressed on the posted dialog.
     */
    public void showGiftDialog(final int nGold) {
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        handler.post(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(myActivity);
                if (nGold > 0) {
                    builder.setMessage(myActivity.getResources().getString(R.string.alert_msg_gift_gold, nGold));
                }
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.alert_msg_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        countDownLatch.countDown();
                        dialog.dismiss();
                    }
                });
                builder.create();
                builder.show();
            }
        });
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the queue and enqueues one InAppData, so getInAppData returns this purchase for as
     * long as the dialog and the purchase flow last.
     */
    public void showBuyReconfirmDialog(final int nItemType, final int nPriceInx) {
        clearInAppData();
        final InAppData inAppData = new InAppData(nItemType, nPriceInx);
        addInAppData(inAppData);

        handler.post(new Runnable() {
            public void run() {
                // Item name is used both in the bracketed heading and after the description text.
                String itemName = inAppData.getItemName();
                String priceText = myActivity.getResources().getString(R.string.alert_msg_purchase_item_for_price, inAppData.getItemDolla());
                String descriptionText = myActivity.getResources().getString(R.string.alert_msg_purchase_item_description);
                CartoonWarsActivity activity = CartoonWarsActivity.getMyActivity();
                String strDescription = inAppData.getItemName();

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(new StringBuilder().append("[").append(itemName).append("]\n").append(priceText).append("?\n").append(descriptionText).append(strDescription).toString());
                builder.setCancelable(false);
                // Confirming turns off the back-key effect, stores the item code in pID and only
                // then calls requestPurchaceIAP, which reads the already-set pID.
                builder.setPositiveButton(R.string.alert_msg_purchase, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        bBackKeyEffect.set(false);
                        pID = inAppData.getItemCode();
                        requestPurchaceIAP();
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton(R.string.alert_msg_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create();
                builder.show();
            }
        });
    }

    /**
     * Builds the tier key from the integer, so 5 becomes "5", and uses the same key for gold text,
     * dollar price and item code.
     */
    public void showReconfirmDialog(final int nGold) {
        final StringBuffer sPriceBuffer = new StringBuffer();
        sPriceBuffer.append(nGold);

        handler.post(new Runnable() {
            public void run() {
                // A tier missing from the maps gives null texts, which StringBuilder.append writes
                // as the text "null".
                String goldText = (String) CartoonWarsActivity.getPriceToGoldMap().get(sPriceBuffer.toString());
                String priceText = myActivity.getResources().getString(R.string.alert_msg_purchase_item_for_price, priceToDollaMap.get(sPriceBuffer.toString()));
                String descriptionText = myActivity.getResources().getString(R.string.alert_msg_purchase_item_description);

                String strDescription = (String) CartoonWarsActivity.getPriceToGoldMap().get(sPriceBuffer.toString());
                AlertDialog.Builder builder = new AlertDialog.Builder(CartoonWarsActivity.getMyActivity());
                builder.setMessage(new StringBuilder().append("[").append(goldText).append("]\n").append(priceText).append("?\n").append(descriptionText).append(strDescription).toString());
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.alert_msg_purchase, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        bBackKeyEffect.set(false);
                        // Same confirm order as showBuyReconfirmDialog: back-key effect off, pID
                        // from priceToItemCodeMap, then requestPurchaceIAP.
                        pID = priceToItemCodeMap.get(sPriceBuffer.toString());
                        requestPurchaceIAP();
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton(R.string.alert_msg_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create();
                builder.show();
            }
        });
    }

    /**
     * Asks for a difficulty on the handler's thread and blocks until a button is pressed. EASY
     * returns 0, MEDIUM 1 and HARD 2.
     */
    public int getGameDifficulty() {
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final AtomicInteger resultInt = new AtomicInteger(0);
        handler.post(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(myActivity);
                builder.setMessage("Select Game Difficulty?");
                builder.setCancelable(false);
                builder.setPositiveButton("EASY", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        resultInt.set(0);
                        countDownLatch.countDown();
                        dialog.dismiss();
                    }
                });

                builder.setNeutralButton("MEDIUM", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        resultInt.set(1);
                        countDownLatch.countDown();
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton("HARD", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        resultInt.set(2);
                        countDownLatch.countDown();
                        dialog.dismiss();
                    }
                });
                builder.create();
                builder.show();
            }
        });
        // If the wait is interrupted before any button is pressed, the method returns the initial
        // value 0, the same as EASY.
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return resultInt.get();
    }

    /**
     * Shows the alert identified by nMsg. Code 13 skips the dialog entirely and raises native
     * event 13 straight away. For other codes, the first switch picks title, message and button
     * texts, and the second decides between a toast, nothing, or a dialog whose buttons raise
     * native events or finish the activity.
     */
    public void showAlertDialog(final int nMsg) {
        handler.post(new Runnable() {
            public void run() {
                if (nMsg == 13) {
                    JNINatives.nativeOnEvent(13);
                } else {
                    String title = null;
                    String msg = null;
                    // OK and Cancel are the default button texts; each case overrides only what it
                    // needs.
                    String yes = myActivity.getResources().getString(R.string.alert_msg_ok);
                    String no = myActivity.getResources().getString(R.string.alert_msg_cancel);

                    // Cases with no title leave it null. That does not matter, because the dialog
                    // sets a title only for codes 20, 21 and 25.
                    switch (nMsg) {
                        case 0:
                            title = myActivity.getResources().getString(R.string.alert_msg_notice);
                            msg = myActivity.getResources().getString(R.string.alert_msg_not_enough_gold);
                            yes = myActivity.getResources().getString(R.string.alert_msg_buy_gold);
                            no = myActivity.getResources().getString(R.string.alert_msg_cancel);
                            break;
                        case 1:
                            title = myActivity.getResources().getString(R.string.alert_msg_survival_mode);
                            msg = myActivity.getResources().getString(R.string.alert_msg_survival_mode_warning);
                            break;
                        case 2:
                            title = myActivity.getResources().getString(R.string.alert_msg_game_save);
                            msg = myActivity.getResources().getString(R.string.alert_msg_saved);
                            break;
                        case 3:
                            title = myActivity.getResources().getString(R.string.alert_msg_notice);
                            msg = myActivity.getResources().getString(R.string.alert_msg_full_upgraded);
                            break;
                        case 4:
                            title = myActivity.getResources().getString(R.string.alert_msg_notice);
                            msg = myActivity.getResources().getString(R.string.alert_msg_one_weapon);
                            break;
                        case 5:
                            title = myActivity.getResources().getString(R.string.alert_msg_notice);
                            msg = myActivity.getResources().getString(R.string.alert_msg_level_one);
                            break;
                        case 6:
                            title = myActivity.getResources().getString(R.string.alert_msg_notice);
                            msg = myActivity.getResources().getString(R.string.alert_msg_all_slot_full);
                            break;
                        case 7:
                            title = myActivity.getResources().getString(R.string.alert_msg_quit_game);
                            msg = myActivity.getResources().getString(R.string.alert_msg_goto_main_menu);
                            yes = myActivity.getResources().getString(R.string.alert_msg_quit);
                            no = myActivity.getResources().getString(R.string.alert_msg_cancel);
                            break;
                        case 8:
                            title = myActivity.getResources().getString(R.string.alert_msg_overwrite_saved_game);
                            msg = myActivity.getResources().getString(R.string.alert_msg_new_game);
                            yes = myActivity.getResources().getString(R.string.alert_msg_start_new_game);
                            no = myActivity.getResources().getString(R.string.alert_msg_cancel);
                            break;
                        case 9:
                            title = myActivity.getResources().getString(R.string.alert_msg_overwrite_saved_game);
                            msg = myActivity.getResources().getString(R.string.alert_msg_change_difficulty);
                            yes = myActivity.getResources().getString(R.string.alert_msg_change);
                            no = myActivity.getResources().getString(R.string.alert_msg_cancel);
                            break;
                        case 10:
                            title = myActivity.getResources().getString(R.string.alert_msg_notice);
                            msg = myActivity.getResources().getString(R.string.alert_msg_data_initialized);
                            break;
                        case 11:
                            title = myActivity.getResources().getString(R.string.alert_msg_notice);
                            msg = myActivity.getResources().getString(R.string.alert_msg_continue_game);
                            yes = myActivity.getResources().getString(R.string.alert_msg_yes);
                            no = myActivity.getResources().getString(R.string.alert_msg_no);
                            break;
                        case 12:
                        case 14:
                        case 17:
                        case 18:
                        case 19:
                        // Unlisted codes and 12, 14, 17, 18, 19 land here: 31 gets the
                        // return-to-game text and all others show "Warning".
                        default:
                            if (nMsg == 31) {
                                title = myActivity.getResources().getString(R.string.alert_msg_return_game);
                                msg = myActivity.getResources().getString(R.string.alert_msg_return_game);
                            } else {
                                title = "Warning";
                                msg = "Warning";
                            }
                            break;
                        case 13:
                            title = myActivity.getResources().getString(R.string.alert_msg_notice);
                            msg = myActivity.getResources().getString(R.string.alert_msg_connect_ranking_server);
                            yes = myActivity.getResources().getString(R.string.alert_msg_yes);
                            no = myActivity.getResources().getString(R.string.alert_msg_no);
                            break;
                        case 15:
                            title = myActivity.getResources().getString(R.string.alert_msg_quit_game);
                            msg = myActivity.getResources().getString(R.string.alert_msg_game_really_quit);
                            yes = myActivity.getResources().getString(R.string.alert_msg_quit);
                            no = myActivity.getResources().getString(R.string.alert_msg_cancel);
                            break;
                        case 16:
                            title = myActivity.getResources().getString(R.string.alert_msg_quit_game);
                            msg = myActivity.getResources().getString(R.string.alert_msg_memory_error);
                            break;
                        case 20:
                            title = myActivity.getResources().getString(R.string.alert_msg_export_data);
                            msg = myActivity.getResources().getString(R.string.alert_msg_export_data_to_server);
                            yes = myActivity.getResources().getString(R.string.alert_msg_export);
                            no = myActivity.getResources().getString(R.string.alert_msg_cancel);
                            break;
                        case 21:
                            title = myActivity.getResources().getString(R.string.alert_msg_import_data);
                            msg = myActivity.getResources().getString(R.string.alert_msg_import_data_from_server);
                            yes = myActivity.getResources().getString(R.string.alert_msg_import);
                            no = myActivity.getResources().getString(R.string.alert_msg_cancel);
                            break;
                        case 22:
                            msg = myActivity.getResources().getString(R.string.alert_msg_export_successfully);
                            yes = myActivity.getResources().getString(R.string.alert_msg_ok);
                            break;
                        case 23:
                            msg = myActivity.getResources().getString(R.string.alert_msg_retrieved_successfully);
                            yes = myActivity.getResources().getString(R.string.alert_msg_ok);
                            break;
                        case 24:
                            msg = myActivity.getResources().getString(R.string.alert_msg_restoration_fail);
                            yes = myActivity.getResources().getString(R.string.alert_msg_ok);
                            break;
                        case 25:
                            title = myActivity.getResources().getString(R.string.alert_msg_comment_title);
                            msg = myActivity.getResources().getString(R.string.alert_msg_review_comment);
                            yes = myActivity.getResources().getString(R.string.alert_msg_comment);
                            no = myActivity.getResources().getString(R.string.alert_msg_cancel);
                            break;
                        case 26:
                            msg = myActivity.getResources().getString(R.string.alert_msg_receive_gift_warning);
                            yes = myActivity.getResources().getString(R.string.alert_msg_ok);
                            break;
                        case 27:
                            msg = myActivity.getResources().getString(R.string.alert_msg_not_enough_gold);
                            break;
                        case 28:
                            msg = myActivity.getResources().getString(R.string.alert_msg_buy_previous_unit);
                            break;
                        case 29:
                            title = myActivity.getResources().getString(R.string.alert_msg_notice);
                            msg = myActivity.getResources().getString(R.string.alert_msg_not_enough_enchant_stone);
                            yes = myActivity.getResources().getString(R.string.alert_msg_buy_enchant);
                            no = myActivity.getResources().getString(R.string.alert_msg_cancel);
                    }

                    // Codes 1–6, 10, 16, 24 and 26–28 become toasts (code 2 short, the rest long),
                    // code 25 shows nothing, and every other code opens a dialog.
                    switch (nMsg) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 10:
                        case 16:
                        case 24:
                        case 26:
                        case 27:
                        case 28:
                            Toast.makeText(myActivity, msg, nMsg == 2 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
                            // Code 16 also finishes the activity right after the toast.
                            if (nMsg == 16) {
                                myActivity.finish();
                            }
                            break;
                        case 25:
                            break;
                        default:
                            AlertDialog.Builder builder = new AlertDialog.Builder(myActivity);
                            if (nMsg == 20 || nMsg == 21 || nMsg == 25)
                                builder.setTitle(title);
                            builder.setIcon(R.drawable.icon);
                            builder.setMessage(msg);
                            builder.setCancelable(false);
                            // Positive button per code: 0 raises native event 15, 29 raises 16,
                            // and 7, 11, 13, 20 and 21 raise the event of the same number. Code 15
                            // finishes the activity, 8 and 9 open a second confirmation, and 22
                            // and 23 delete save files and then finish.
                            builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if (nMsg == 0) {
                                        JNINatives.nativeOnEvent(15);
                                        dialog.dismiss();
                                    } else if (nMsg == 29) {
                                        JNINatives.nativeOnEvent(16);
                                        dialog.dismiss();
                                    } else if (nMsg == 7) {
                                        JNINatives.nativeOnEvent(7);
                                        dialog.dismiss();
                                    } else if (nMsg == 8) {
                                        // A new game needs a second yes; only that yes raises
                                        // native event 8. The first dialog is dismissed as soon as
                                        // the second is shown.
                                        AlertDialog.Builder builder = new AlertDialog.Builder(myActivity);
                                        builder.setMessage(R.string.alert_msg_reconfirm_new_game);
                                        builder.setCancelable(false);
                                        builder.setPositiveButton(R.string.alert_msg_yes, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                JNINatives.nativeOnEvent(8);
                                                dialog.dismiss();
                                            }
                                        });
                                        builder.setNegativeButton(R.string.alert_msg_no, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        builder.create();
                                        builder.show();
                                        dialog.dismiss();
                                    } else if (nMsg == 9) {
                                        // Same two-step confirmation for changing difficulty,
                                        // raising native event 9 on the second yes.
                                        AlertDialog.Builder builder = new AlertDialog.Builder(myActivity);
                                        builder.setMessage(R.string.alert_msg_reconfirm_change_difficulty);
                                        builder.setCancelable(false);
                                        builder.setPositiveButton(R.string.alert_msg_yes, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                JNINatives.nativeOnEvent(9);
                                                dialog.dismiss();
                                            }
                                        });
                                        builder.setNegativeButton(R.string.alert_msg_no, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        builder.create();
                                        builder.show();
                                        dialog.dismiss();
                                    } else if (nMsg == 11) {
                                        JNINatives.nativeOnEvent(11);
                                        dialog.dismiss();
                                    } else if (nMsg == 13) {
                                        JNINatives.nativeOnEvent(13);
                                        dialog.dismiss();
                                    } else if (nMsg == 15) {
                                        myActivity.finish();
                                    } else if (nMsg == 20) {
                                        JNINatives.nativeOnEvent(20);
                                        dialog.dismiss();
                                    } else if (nMsg == 21) {
                                        JNINatives.nativeOnEvent(21);
                                        dialog.dismiss();
                                    } else if (nMsg == 22) {
                                        // After an export, deletes every plain file in saveDir
                                        // except uinfo.bz and uinfo.bz2, then finishes the
                                        // activity. Subdirectories are left alone.
                                        File file = new File(saveDir.toString());
                                        if (file.exists()) {
                                            File[] files = file.listFiles();
                                            int len = files.length;
                                            for (int i = 0; i < len; i++) {
                                                if (!files[i].isDirectory() && !files[i].getName().equals("uinfo.bz") && !files[i].getName().equals("uinfo.bz2")) {
                                                    files[i].delete();
                                                }
                                            }
                                        }
                                        myActivity.finish();
                                    } else if (nMsg == 23) {
                                        // After a retrieval, keeps uinfo and the level files lev,
                                        // lev2, lev_0 and lev_2 in both .bz and .bz2 form, plus
                                        // lev2_1.bz, deletes the other plain files and finishes.
                                        File file = new File(saveDir.toString());
                                        if (file.exists()) {
                                            File[] files = file.listFiles();
                                            int len = files.length;
                                            for (int i = 0; i < len; i++) {
                                                if (!files[i].isDirectory() && !files[i].getName().equals("uinfo.bz") && !files[i].getName().equals("lev2_1.bz") && !files[i].getName().equals("lev2.bz") && !files[i].getName().equals("lev.bz") && !files[i].getName().equals("lev_0.bz") && !files[i].getName().equals("lev_2.bz")
                                                        && !files[i].getName().equals("uinfo.bz2") && !files[i].getName().equals("lev2.bz2") && !files[i].getName().equals("lev.bz2") && !files[i].getName().equals("lev_0.bz2") && !files[i].getName().equals("lev_2.bz2")) {
                                                    files[i].delete();
                                                }
                                            }
                                        }
                                        myActivity.finish();
                                    } else if (nMsg == 25) {
                                        // Raises native event 40 and asks the native side to open
                                        // a store product page.
                                        JNINatives.nativeOnEvent(40);
                                        JNINatives.openUrl("tstore://PRODUCT_VIEW/0000256717/0");

                                    }
                                }
                            });

                            // Only these codes get a second button. For code 11 it raises native
                            // event 12, and for code 25 event 41; every code closes the dialog.
                            if (nMsg == 0 || nMsg == 7 || nMsg == 8 || nMsg == 9 || nMsg == 11 || nMsg == 13 || nMsg == 15 || nMsg == 20 || nMsg == 21 || nMsg == 25 || nMsg == 29) {
                                builder.setNegativeButton(no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (nMsg == 11) {
                                            JNINatives.nativeOnEvent(12);
                                            dialog.dismiss();
                                        } else if (nMsg == 25)
                                            JNINatives.nativeOnEvent(41);

                                        dialog.dismiss();
                                    }
                                });
                            }
                            builder.create();
                            builder.show();
                            break;
                    }
                }
            }
        });
    }

    // ----------------------------------------------------------
    // Public Member Methods
    // ----------------------------------------------------------
    public String getApkFilePath() {
        return apkFilePath;
    }

    /**
     * Static getter for the activity every UI method builds on; it is null until a subclass
     * assigns it.
     */
    public static CartoonWarsActivity getMyActivity() {
        return myActivity;
    }

    /**
     * Always plays at the fixed volume INT_SOUND_VOLUME, 80.
     */
    public void playSound(int sndID, boolean isLoop) {
        sound.playSound(sndID, INT_SOUND_VOLUME, isLoop);
    }

    public void stopSound() {
        sound.stopSound();
    }

    public void vibrate(int time) {
        sound.vibrate(time);
    }

    public void stopBGM() {
        sound.stopBGM();
    }

    public boolean isExit() {
        return bExit;
    }

    /**
     * Static accessors for the atomic purchase flags. They return or update the shared objects, so
     * every caller sees the same state.
     */
    public static void setInAppPassed(boolean bPassed) {
        inAppPassed.set(bPassed);
    }

    public static ConcurrentMap<Integer, CountDownLatch> getCountDownLatchMap() {
        return countDownLatchMap;
    }

    public static AtomicBoolean getInAppPassed() {
        return inAppPassed;
    }

    public static AtomicInteger getInAppResult() {
        return inAppResult;
    }

    public static void setInAppResult(int _inAppResult) {
        inAppResult.set(_inAppResult);
    }

    public static Map<String, String> getPriceToGoldMap() {
        return priceToGoldMap;
    }

    public static String getVersion() {
        return version;
    }

    /**
     * Delegates to GvProfileData.getCompany.
     */
    public static int getCompanyCode() {
        return GvProfileData.getCompany();
    }

    /**
     * Empty in this class. Both reconfirm dialogs call it after setting pID, so an override can
     * read the chosen item code from pID.
     */
    public void requestPurchaceIAP() {
    }

    /**
     * Posted so the soft keyboard is shown or hidden on the handler's thread; uiEditText must be
     * set first.
     */
    public void showKeyboard() {
        handler.post(new Runnable() {
            public void run() {
                uiEditText.show();
            }
        });
    }

    public void hideKeyboard() {
        handler.post(new Runnable() {
            public void run() {
                uiEditText.hide();
            }
        });
    }

    /**
     * Show and hide post to the handler and do nothing while progressDialog is null. hide keeps
     * the dialog so it can be shown again.
     */
    public void showLoadingDialog() {
        handler.post(new Runnable() {
            public void run() {
                if (progressDialog != null)
                    progressDialog.show();
            }
        });
    }

    public void hideLoadingDialog() {
        handler.post(new Runnable() {
            public void run() {
                if (progressDialog != null)
                    progressDialog.hide();
            }
        });
    }

    public static AtomicBoolean getInAppQueryDone(){
        return inAppQueryDone;
    }

    public static void setInAppQueryDone(boolean inAppQueryDone){
        SharedActivity.inAppQueryDone.set(inAppQueryDone);
    }

    public static Map<String, Integer> getPriceToGoldIntMap(){
        return priceToGoldIntMap;
    }


    /**
     * Sets up native assets, network error texts, the accelerometer, the version string and the
     * phone-state permission check, in that order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mgr = getResources().getAssets();
        // The asset manager is handed to native code right after super.onCreate, before any other
        // setup.
        JNINatives.nativeLoadAssetMgr(mgr);

        // Initialize network message map
        netMsgMap.put(-1, myActivity.getResources().getString(R.string.alert_msg_network_error_1));
        netMsgMap.put(-2, myActivity.getResources().getString(R.string.alert_msg_network_error_2));
        netMsgMap.put(-3, myActivity.getResources().getString(R.string.alert_msg_network_error_3));
        netMsgMap.put(-4, myActivity.getResources().getString(R.string.alert_msg_network_error_4));
        netMsgMap.put(-5, myActivity.getResources().getString(R.string.alert_msg_network_error_5));
        netMsgMap.put(-6, myActivity.getResources().getString(R.string.alert_msg_network_error_6));
        netMsgMap.put(-7, myActivity.getResources().getString(R.string.alert_msg_network_error_7));
        netMsgMap.put(-15000, myActivity.getResources().getString(R.string.alert_msg_network_error_15000));

        // Initialize accelerometer
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Stays null on devices without an accelerometer; onStart then registers no listener.
        accelerormeterSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        // The installed versionName becomes the static version; if the package lookup fails, it
        // falls back to "1.0.0".
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            System.out.println("Version : " + version);
        } catch (PackageManager.NameNotFoundException e) {
            version = "1.0.0";
        }

        // From API 23 on, a denied READ_PHONE_STATE permission starts PermissionCheckActivity for
        // a result with request code 100. On older versions the check result is ignored.
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissionCheck == PackageManager.PERMISSION_DENIED) {
                Intent intent = new Intent(getApplicationContext(), PermissionCheckActivity.class);
                startActivityForResult(intent, CHECK_PERMISSION);
            }
        }
    }

    /**
     * Starts CircleManager after super.onStart, then listens to the accelerometer at game rate
     * when a sensor exists. onStop undoes both.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // Internal initialization for library running.
        CircleManager.shared().start();

        if (accelerormeterSensor != null) {
            sensorManager.registerListener(this, accelerormeterSensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    /**
     * Stops CircleManager after super.onStop and removes this listener from every sensor it was
     * registered with.
     */
    @Override
    protected void onStop() {
        super.onStop();

        // Internal finalization for library running.
        CircleManager.shared().stop();

        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    public GL2JNIView getMyView() {
        return myView;
    }

    public void setMyView(GL2JNIView myView) {
        this.myView = myView;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Forwards tilt to the native layer at most once per 50 ms, and only after the GL view reports
     * that it is initialized.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            long currentTime = System.currentTimeMillis();

            // Strictly more than 50 ms must pass, so a sample 50 ms after the last forwarded one
            // is dropped.
            if ((currentTime - lastTime) > 50)
            {
                lastTime = currentTime;
                // Tablets swap axes: x takes the Y reading and y takes the X reading negated.
                // Phones use X and Y as they are.
                if (NexusUtils.isTablet()) {
                    x = event.values[DATA_Y];
                    y = event.values[DATA_X] * -1.0f;
                } else {
                    x = event.values[DATA_X];
                    y = event.values[DATA_Y];
                }
                z = event.values[DATA_Z];

                // Each axis is scaled by -0.2 and z is sent as 0. For example, a phone reading x 5
                // and y -2 sends -1.0, 0.4 and 0.
                if (GL2JNIView.getIsInitGlView().get()) {
                    // Pass the scaled tilt to the native layer.
                    JNINatives.nativeOnAccelerormeter(-1.0f * 0.2f * x, -1.0f * 0.2f * y, 0.0f);
                }
            }
        }
    }

    public String getTSTPath() {
        return tstPath.toString();
    }

    /**
     * Lock-free queue, so purchase data can be added and read from different threads.
     * showBuyReconfirmDialog keeps at most one entry in it.
     */
    protected AbstractQueue<InAppData> inAppDataQueue = new ConcurrentLinkedQueue<InAppData>();

    public void addInAppData(String _itemCode, int _itemType, int _itemPriceInx, int _itemBuySeq) {
        inAppDataQueue.add(new InAppData(_itemCode, _itemType, _itemPriceInx, _itemBuySeq));
    }

    public void addInAppData(InAppData inAppData) {
        inAppDataQueue.add(inAppData);
    }

    public void clearInAppData() {
        inAppDataQueue.clear();
    }

    /**
     * Peeks without removing, so repeated calls return the same entry. It returns null while the
     * queue is empty.
     */
    public InAppData getInAppData() {
        return inAppDataQueue.peek();
    }

    /**
     * Both credential getters return the bytes of the four-character text "null", never a Java
     * null.
     */
    public byte[] getRentevoLiveID() {
        return "null".getBytes();
    }

    public byte[] getRentevoLivePW() {
        return "null".getBytes();
    }

    /**
     * Always returns -1 here; the two request methods below have empty bodies.
     */
    public int isRentevoLiveLogined() {
        return -1;
    }

    public void reqestRentevoLiveLogin() {
    }

    public void requestRentevoLiveApp() {
    }

    /**
     * The report methods only send messages to mHandler, so download code can call them from a
     * worker thread. The dialog changes happen later on mHandler's thread, in call order.
     */
    public void reportShowProgress(String title) {
        mHandler.sendMessage(Message.obtain(mHandler, MSG_DOWNLOAD_SHOW, title));
    }

    /**
     * The total size travels in arg1, and arg2 is 0.
     */
    public void reportStart(int maxSize) {
        mHandler.sendMessage(Message.obtain(mHandler, MSG_DOWNLOAD_START, maxSize, 0));
    }

    public void reportSuccess() {
        mHandler.sendMessage(Message.obtain(mHandler, MSG_DOWNLOAD_SUCCEEDED));
    }

    public void reportFailure() {
        mHandler.sendMessage(Message.obtain(mHandler, MSG_DOWNLOAD_FAILED));
    }

    /**
     * Progress travels in arg1 and is applied with setProgress, on the scale set by reportStart.
     */
    public void reportProgress(int progress) {
        mHandler.sendMessage(Message.obtain(mHandler, MSG_REPORT_PROGRESS, progress, 0));
    }

    public void reportUnziping() {
        mHandler.sendMessage(Message.obtain(mHandler, MSG_REPORT_UNZIPING));
    }

    /**
     * The block message makes the alert's OK finish the activity. handleExceptionPassMessage and
     * handleExceptionErrorMessage send codes whose alerts only close.
     */
    public void handleExceptionMessage(String message) {
        if (mHandler != null) {
            mHandler.sendMessage(Message.obtain(mHandler, MSG_AUTH_EXECPTION_BLOCK, message));
        }
    }

    public void handleExceptionPassMessage(String message) {
        if (mHandler != null) {
            mHandler.sendMessage(Message.obtain(mHandler, MSG_AUTH_EXECPTION_PASS, message));
        }
    }

    public void handleExceptionErrorMessage(String message) {
        if (mHandler != null) {
            mHandler.sendMessage(Message.obtain(mHandler, MSG_AUTH_EXECPTION_ERROR, message));
        }
    }

    /**
     * Makes the handler set isMessageCome to true on its own thread.
     */
    public void handleMessage() {
        if (mHandler != null) {
            mHandler.sendMessage(Message.obtain(mHandler, HANDLE_MESSAGE_TW));
        }
    }

    /**
     * The message code sent here has no case in mHandler, so the handler drops it.
     */
    public void reportC2dmReceived(String[] _c2dmMessge) {
        if (mHandler != null) {
            mHandler.sendMessage(Message.obtain(mHandler, MSG_REPORT_C2DM_MESSAGE, _c2dmMessge));
        }
    }

    /**
     * The id is saved and uploaded on mHandler's thread, not the caller's.
     */
    public void reportC2dmRegistered(String _registrationId) {
        if (mHandler != null) {
            mHandler.sendMessage(Message.obtain(mHandler, MSG_REPORT_C2DM_REGISTERED, _registrationId));
        }
    }

    public void reportC2dmRegistrationIdUploadComplet() {
        if (mHandler != null) {
            mHandler.sendMessage(Message.obtain(mHandler, MSG_REPORT_C2DM_REGISTER_ID_UPLOAD_COMPLET));
        }
    }

    /**
     * Commits the id to the private "MyPrefsFile" preferences under "registrationId". commit
     * writes synchronously, so the read in sendRegistraionID that follows sees it.
     */
    private void saveRegistrationId(String _id) {
        System.out.println("+-------------------------------");
        System.out.println("|" + "\tsaveRegistrationId\t ");
        System.out.println("|" + "\t_id\t " + _id);
        System.out.println("+-------------------------------");

        SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = settings.edit();
        prefEditor.putString("registrationId", _id);
        prefEditor.commit();
    }

    /**
     * Returns null when no id has been stored yet.
     */
    public String loadRegistrationId() {
        SharedPreferences pref = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        String rtn = pref.getString("registrationId", null);

        System.out.println("+-------------------------------");
        System.out.println("|" + "\tloadRegistrationId\t ");

        System.out.println("|" + "\t_id\t " + rtn);
        System.out.println("+-------------------------------");

        return rtn;
    }

    /**
     * Stores the upload-complete flag under "regiSent"; the reader below defaults to false when
     * the key is missing.
     */
    private void setRegisrationIdSent(boolean _isSent) {
        SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = settings.edit();
        prefEditor.putBoolean("regiSent", _isSent);
        prefEditor.commit();
    }

    private boolean isRegisrationIdSent() {
        SharedPreferences pref = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        return pref.getBoolean("regiSent", false);
    }

    /**
     * Reads the id back from preferences and sends it only when one is stored. It builds a
     * GvProfileSender with this activity's profile data plus the id and executes it with the
     * argument "3".
     */
    private void sendRegistraionID(String _registrationId) {
        String _regiId = loadRegistrationId();

        GvUtils.log("+-------------------------------");
        GvUtils.log("|" + "C2DM sendRegistraionID\t\t ");
        GvUtils.log("|" + "C2DM _regiId " + _regiId);
        GvUtils.log("+-------------------------------");

        if (_regiId != null) {
            GvProfileSender sendProfile = new GvProfileSender();
            sendProfile.setProfileData(this);
            sendProfile.setAdditionalC2dmInfo(this, _regiId);
            sendProfile.execute(new String[]{"3"});
        }
    }

    /**
     * Runs registerC2DM from doInBackground, on the AsyncTask's worker thread.
     */
    private class C2dmRegisterTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object... params) {
            registerC2DM();
            return null;
        }
    }

    /**
     * Sends the platform C2DM REGISTER intent through startService. A broadcast PendingIntent
     * identifies this app, and the sender extra names the account that will push messages. The
     * resulting id arrives later through reportC2dmRegistered.
     */
    private void registerC2DM() {
        Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
        registrationIntent.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), 0));

        registrationIntent.putExtra("sender", "c2dm.sender@mail.example");
        startService(registrationIntent);
    }

    /**
     * UNREGISTER counterpart: it carries the same app PendingIntent but no sender extra.
     */
    private void unregisterC2DM() {
        Intent unregIntent = new Intent("com.google.android.c2dm.intent.UNREGISTER");
        unregIntent.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), 0));
        startService(unregIntent);
    }

    /**
     * Only requests the offer wall; any gift arrives later through onGetGift or onGetGiftFailed.
     */
    public void openRentevoCPIOfferWall() {
        RentevoGift.requestOffer();
    }

    /**
     * Reads the "gift" array. If it is missing, the JSONException is printed and nothing is
     * awarded.
     */
    @Override
    public void onGetGift(JSONObject resultData) {
        JSONArray jsonarray = null;
        try {
            jsonarray = resultData.getJSONArray("gift");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        if (jsonarray != null) {
            try {
                System.out.println("| onGetGift: " + jsonarray.toString(5));

                // Each entry needs non-blank name and value strings. Names are matched trimmed and
                // lower-cased, and values are trimmed and parsed as int.
                int numberOfGift = jsonarray.length();
                for (int _i = 0; _i < numberOfGift; _i++) {
                    String name = jsonarray.getJSONObject(_i).getString("name");
                    String value = jsonarray.getJSONObject(_i).getString("value");

                    System.out.println("[RENTEVO CPI] name : " + name);
                    System.out.println("[RENTEVO CPI] value : " + value);

                    if (name != null && value != null && !name.trim().equals("") && !value.trim().equals("")) {
                        String strName = name.toLowerCase().trim();
                        String strValue = value.trim();

                        // "vc1" awards type 0 and "vc2" type 1; for example, name " VC1 " with
                        // value "300" awards type 0, 300. Other names are ignored, and a
                        // non-numeric value is skipped silently.
                        try {
                            int nValue = Integer.parseInt(strValue);
                            int nItemType = -1;

                            if (strName.equals("vc1")) {
                                nItemType = 0;
                            } else if (strName.equals("vc2")) {
                                nItemType = 1;
                            }

                            if (nItemType != -1) {
                                JNINatives.nativeRentevoCPIAward(nItemType, nValue);
                                // Called once per awarded entry, always with the whole result
                                // JSON, after the native award call.
                                RentevoGift.confirmRentevoGift(resultData.toString());
                            }
                        } catch (NumberFormatException e) {
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onGetGiftFailed(String s) {
    }

    /**
     * Counterpart of the myView.onPause call in onPause: the GL view resumes when the library
     * reports the game resumed. A null view is skipped.
     */
    @Override
    public void onCircleGameResume() {
        if (myView != null) {
            myView.onResume();
        }
    }

    /**
     * The remaining library callbacks have empty bodies here.
     */
    @Override
    public void onCircleGameStart() {
    }

    @Override
    public void onCircleLogoEnd() {
    }

    @Override
    public void onCircleNewsClickEvent(String newsUrl) {
    }
}
