/*
 * Runs a browser-based game inside a full-screen WebView and connects it to a login and payment
 * SDK, a backend token check, and Facebook and AppsFlyer analytics. At startup the SDK is
 * initialised; once it reports success it starts login, and the returned uid and token are posted
 * to the game server. If the server approves them, the server-supplied game URL is loaded. The
 * page then calls the methods exposed under the "jsbridge" name. These parse JSON strings with
 * Gson into shared fields, submit role data to the SDK, log analytics events, or start a payment
 * whose result is reported back through a callback.
 */
package com.prisarex.msyd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;
import com.mf.sdk.ManFangSDK;
import com.mf.sdk.bean.OrderInfo;
import com.mf.sdk.bean.RoleInfo;
import com.mf.sdk.bean.UserInfo;
import com.mf.sdk.callback.PayCallBack;
import com.mf.sdk.callback.SDKCallBack;
import com.prisarex.msyd.been.ChoseJobEventBeen;
import com.prisarex.msyd.been.DayFristPayEventBeen;
import com.prisarex.msyd.been.EventBeen;
import com.prisarex.msyd.been.FristPayEventBeen;
import com.prisarex.msyd.been.LoadEventBeen;
import com.prisarex.msyd.been.LoginRwcdayEventBeen;
import com.prisarex.msyd.been.NewEventBeen;
import com.prisarex.msyd.been.RandomNameEventBeen;
import com.prisarex.msyd.been.RechargeInfoBeen;
import com.prisarex.msyd.been.ReportXunBaoEventBeen;
import com.prisarex.msyd.been.RevEventBeen;
import com.prisarex.msyd.been.ReviceLevelRwdEventBeen;
import com.prisarex.msyd.utils.HttpUtil;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    /**
     * Set in onCreate from the SDK singleton; every lifecycle, login, role and pay call below goes
     * through it.
     */
    ManFangSDK sdkInstance;
    private final static String TAG = "MainActivity";
    private static String mDeviceId = "";

    private WebView mWebview;
    private LinearLayout mLProgressBar;
    private ProgressBar mProgressBar;
    /**
     * Set by SampleSDKCallback.loginSuccess. It is sent to the token check, appended as guestid to
     * the game URL, and guards updateRoleInfo, which does nothing while it is empty.
     */
    private String uid;
    /**
     * Filled from the token-check response before its status is tested. isGameOrigin compares
     * navigation targets against its scheme and host.
     */
    private String gameUrl;


    private AppEventsLogger logger;
    private ImageView mIvBg;
    private String randoms;
    /**
     * Built once by getRandom during initWebView, and sent as the bare query part in front of
     * guestid when loadGame builds the URL.
     */
    private String mRandom;

    /**
     * Sets up the window and views before the SDK, because SDK callbacks such as loginCancel later
     * touch mWebview and mIvBg and expect them to exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Log.e(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Full screen plus keep-screen-on, so the game runs without a status bar and the display
        // does not dim during play.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.hw_activity_main);
        mHandler = new Handler();
        // Must run before the SDK init below: it creates the WebView, registers the bridge and
        // generates mRandom, all of which the login path relies on.
        initWebView();
        SampleSDKCallback callback = new SampleSDKCallback();
        //SDK Entry Point
        sdkInstance = ManFangSDK.INSTANCE;
        // The SDK gets onCreate first and then init; init's callback drives the rest of startup by
        // calling login from initFinished.
        sdkInstance.onCreate(this);
        String appId = "YOUR_APP_ID";

        sdkInstance.init(this, appId, callback);
        // The logger has to be created before the activation event on the next line, which logs
        // through it.
        logger = AppEventsLogger.newLogger(this);
        logFb_mobile_activate_appEvent();
        // Computes a Base64 SHA digest of each signing certificate of this package and writes it
        // to the log. Lookup and algorithm failures are caught and ignored, so startup continues
        // either way.
        try {
            @SuppressLint("PackageManagerGetSignatures") PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            for (Signature signature : signatures) {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(signature.toByteArray());
                String hashKeyForDisplay = Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT);
                Log.e("google版本获取秘钥=========", hashKeyForDisplay);
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {
        }
    }


    Handler mHandler;

    /**
     * Prepares the WebView but does not load a page; nothing is loaded until the server-side login
     * check succeeds.
     */
    @SuppressLint("JavascriptInterface")
    @RequiresApi(api = Build.VERSION_CODES.ECLAIR)
    private void initWebView() {
        // Generates the query value once per activity creation, so each launch gets a new value
        // while reloads within one session reuse it.
        getRandom();
        mWebview = findViewById(R.id.wv_game);
        mProgressBar = findViewById(R.id.progress_bar);
        mIvBg = findViewById(R.id.iv_bg);
        mProgressBar.setVisibility(View.GONE);
        mLProgressBar = findViewById(R.id.ll_progress_ba);
        mLProgressBar.setBackgroundDrawable(getResources().getDrawable(R.mipmap.game_bg));
        // Exposes this whole activity to page JavaScript as window.jsbridge. Only methods
        // annotated with @JavascriptInterface are reachable from the page.
        mWebview.addJavascriptInterface(this, "jsbridge");
        WebSettings webSettings = mWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Form data and passwords are not stored by the WebView. Zoom is allowed, but the
        // on-screen zoom buttons are hidden, and pages start scaled to fit the screen.
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(true); // 设置显示缩放按钮
        webSettings.setDisplayZoomControls(false); // 隐藏原生的缩放控件
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
    }

    /**
     * View click handler that asks the SDK to log out. The SDK's loginCancel callback then hides
     * the game and starts login again.
     */
    public void callLogout(View view) {
        sdkInstance.logout();
    }

    public void callFacebookShare(View view) {
    }

    public void callUserCenter(View view) {
    }

    public void getFBUser(View view) {
    }

    public void closeApp(View view) {
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle callback from here down forwards the event to the SDK so it can follow
        // the activity's state.
        sdkInstance.onStart(this);
        Log.e(TAG, "onStart");
    }

    @Override
    protected void onResume() {
        sdkInstance.onResume(this);
        super.onResume();
        Log.e(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdkInstance.onPause(this);
        Log.e(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdkInstance.onStop(this);
        Log.e(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdkInstance.onDestroy(this);
        Log.e(TAG, "onDestroy");
    }

    /**
     * Results from activities the SDK launched, such as its login or payment screens, come back
     * here and are passed on to it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        sdkInstance.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e(TAG, "onRequestPermissionsResult");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdkInstance.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * 登录后台校验
     *
     * @param uid
     * @param token
     */
    private void loginCheck(String uid, String token) {
        // Sends the SDK-issued uid and token as a form POST. The base URL comes from the
        // game.server system property, with a fixed default when that property is unset.
        FormBody requestBody = new FormBody.Builder()
                .add("uid", uid)
                .add("token", token)
                .build();
        Log.e(TAG, "loginCheck---->>" + uid);
        HttpUtil.sendRequestWithOkhttp(System.getProperty("game.server", "https://game-server.example") + "/WebServer/quick_overseas_msyd/checkToken.php", requestBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("wj______", " onFailure e:" + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the body as a string. It is expected to be JSON holding a boolean "status"
                // and a string "gameUrl"; a body that does not parse only prints a stack trace,
                // and the game is not shown.
                String str = response.body().string();
                Log.e("wj______", " onResponse string:" + str);
                try {
                    JSONObject data = new JSONObject(str);
                    boolean status = data.getBoolean("status");
                    // gameUrl is stored even when status is false, so a rejected check still
                    // replaces the URL that isGameOrigin compares against.
                    gameUrl = data.getString("gameUrl");

                    if (status) {
                        Log.e(TAG, "登录校验成功");
                        // The view changes and loadGame are posted with runOnUiThread so they
                        // happen on the UI thread, whichever thread delivers the response.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mWebview.setVisibility(View.VISIBLE);
                                mIvBg.setVisibility(View.GONE);
                                loadGame();
                            }
                        });
                    } else {
                        Log.e(TAG, "登录校验失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 加载游戏
     */
    private void loadGame() {
        mWebview.setWebViewClient(new GameWebViewClient());
        mWebview.setWebChromeClient(new GameWebChromeClient());
        mWebview.loadUrl(gameUrl + "?" + mRandom + "&guestid=" + uid);
    }

    /**
     * The fields from here on hold the most recent values parsed from bridge calls. Later
     * AppsFlyer events and role submissions read them, so a value stays until another bridge call
     * overwrites it.
     */
    private int loginday = 0;
    private String event_account = "";
    private String event_jobname = "";
    private String event_name = "";
    private String af_rev_activity = "";
    private int event_score = 0;
    private int event_type = 0;
    private String af_report_xun_bao = "";
    private int event_idx = 0;
    private int event_loginday = 0;
    private String af_login_reward = "";
    private int event_level = 0;
    private String af_level_reward = "";

    /**
     * Parses a full role payload plus login day and sends "af_login_reward" with the login-day
     * count. Unlike loginRwcday, the event name here is fixed.
     */
    @JavascriptInterface
    public void loginday(final String Objects) {
        getNewEventInfo(Objects);
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_login_reward", loginday);

        AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "af_login_reward", eventValue);
    }

    /**
     * Records that loading finished, using the "account" value from the JSON as the event value.
     */
    @JavascriptInterface
    public void loadLoginComplte(final String Objects) {
        getLoadEventInfo(Objects);
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_complete_loading", event_account);

        AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "af_complete_loading", eventValue);
    }

    @JavascriptInterface
    public void chooseJob(final String Objects) {
        getChoseJobEventInfo(Objects);
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_choose_career", event_jobname);

        AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "af_choose_career", eventValue);
    }

    @JavascriptInterface
    public void randomName(final String Objects) {
        getRandomNameEventInfo(Objects);
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_input_name", event_name);

        AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "af_input_name", eventValue);
    }

    /**
     * The event name depends on the score: JudgeRev maps 60 and 100 to names. Any other score
     * reuses the name from the last matching call, which is empty before any such call.
     */
    @JavascriptInterface
    public void revActivity(final String Objects) {
        getRevEventInfo(Objects);
        JudgeRev(event_score);
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // The event name is also used as the key of its single value, so a score of 60 logs
        // "af_point60_activity" as {"af_point60_activity": 60}.
        eventValue.put(af_rev_activity, event_score);

        AppsFlyerLib.getInstance().logEvent(getApplicationContext(), af_rev_activity, eventValue);
    }

    /**
     * Type 0 logs "af_gacha1" and type 1 logs "af_gacha10". Other types reuse the previously
     * selected name, as in revActivity.
     */
    @JavascriptInterface
    public void ReportXunBao(final String Objects) {
        getReportXunBaoEventInfo(Objects);
        JudgeReportXunBao(event_type);
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put(af_report_xun_bao, event_type);

        AppsFlyerLib.getInstance().logEvent(getApplicationContext(), af_report_xun_bao, eventValue);
    }

    /**
     * getFristPayEventInfo writes event_actorid, the same field the role methods use, so the next
     * updateRoleInfo reports this actor id until a role payload replaces it.
     */
    @JavascriptInterface
    public void fristpay(final String Objects) {
        getFristPayEventInfo(Objects);
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_payment_user", event_actorid);

        AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "af_payment_user", eventValue);
    }

    /**
     * Sends the "idx" value from the JSON as the value of a fixed "af_pay_first" event.
     */
    @JavascriptInterface
    public void dayfristpay(final String Objects) {
        getDayFristPayEventInfo(Objects);
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_pay_first", event_idx);

        AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "af_pay_first", eventValue);
    }

    /**
     * Days 1 to 7 choose "af_login_reward1" to "af_login_reward7". Day 8 or more keeps the last
     * chosen name, so day 8 right after day 7 is logged again as "af_login_reward7".
     */
    @JavascriptInterface
    public void loginRwcday(final String Objects) {
        getLoginRwcdayEventInfo(Objects);
        JudgeLoginRwcday(event_loginday);

        Map<String, Object> eventValue = new HashMap<String, Object>();

        eventValue.put(af_login_reward, event_loginday);
        AppsFlyerLib.getInstance().logEvent(getApplicationContext(), af_login_reward, eventValue);
    }

    /**
     * Only the twelve levels listed in JudgeReviceLevelRwd pick a new event name. For example,
     * level 85 gives "af_level_reward8", while level 25 reuses the previous name.
     */
    @JavascriptInterface
    public void reviceLevelRwd(final String Objects) {
        getReviceLevelRwdEventInfo(Objects);
        JudgeReviceLevelRwd(event_level);
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put(af_level_reward, event_level);

        AppsFlyerLib.getInstance().logEvent(getApplicationContext(), af_level_reward, eventValue);
    }

    @JavascriptInterface
    public void openWing(final String Objects) {
    }

    @JavascriptInterface
    public void testlog(final String Objects) {
    }

    /**
     * Called when the player enters the game. It copies the role payload into the event fields,
     * pushes them to the SDK as role info, and logs "af_login" with level, server name and actor
     * name.
     */
    @JavascriptInterface
    public void enterGame(final String Objects) {
        Log.e("wj____", "事件埋点进入游戏Objects：" + Objects);
        getOtherEventInfo(Objects);
        // updateRoleInfo has to come after getOtherEventInfo, because it reads the fields that
        // call has just filled.
        updateRoleInfo();

        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_level", event_userlevel);
        eventValue.put("af_server", event_userServer);
        eventValue.put("af_actorname", event_actorname);

        AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "af_login", eventValue);

    }

    private String event_guildName;
    private String event_fightvalue;

    /**
     * Same parse-and-submit sequence as enterGame; it then reports the new level to Facebook as
     * fb_level and to AppsFlyer as "af_level_achieved".
     */
    @JavascriptInterface
    public void roleUp(final String Objects) {
        Log.e("wj____", "事件埋点游戏升级Objects：" + Objects);
        getOtherEventInfo(Objects);

        updateRoleInfo();
        logFb_mobile_level_achievedEvent(event_userlevel);

        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_level", event_userlevel);

        AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "af_level_achieved", eventValue);

    }


    /**
     * Role fields filled by getOtherEventInfo or getNewEventInfo and read by updateRoleInfo, the
     * analytics events and the purchase report.
     */
    private int event_userlevel;
    private int event_actorid;
    private String event_actorname;
    private String event_moneynum;
    private int event_serverid;
    private String event_uid;
    private String event_userServer;
    private int event_viplevel;
    private int event_vipLv;
    private int event_zslv;
    private int event_roleCreateTime;
    private int event_currTime;

    /**
     * Triggered on character creation. The actor name is sent to Facebook and is also used as the
     * AppsFlyer "af_registration_method" value, together with the current level.
     */
    @JavascriptInterface
    public void createRole(final String string) {
        Log.e("wj____", "事件埋点创建角色string：" + string);

        getOtherEventInfo(string);
        updateRoleInfo();

        logFb_mobile_complete_registrationEvent(event_actorname, event_actorid);

        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_registration_method", event_actorname);
        eventValue.put("af_level", event_userlevel);

        AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "af_complete_registration", eventValue);
    }


    /**
     * Only logs the payload; no event is sent and no field changes.
     */
    @JavascriptInterface
    public void onSelectServer(final String Objects) {
        Log.e("wj____", "事件埋点游戏引导Objects：" + Objects);
    }

    /**
     * Parses the role payload but, unlike enterGame, does not resubmit role info. The actor id
     * becomes the "af_tutorial_id" value.
     */
    @JavascriptInterface
    public void compleGuide(final String Objects) {
        getOtherEventInfo(Objects);
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_tutorial_id", event_actorid);

        AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "af_tutorial_completion", eventValue);
    }

    /**
     * Entry point for in-game purchases. The order JSON is parsed into the pay_* fields, which
     * callPayment then reads, so these two calls must stay in this order.
     */
    @JavascriptInterface
    public void payPurch(final String Objects) {
        Log.e(TAG, " 充值消费事件 " + Objects);
        getRechargeEventInfo(Objects);
        callPayment();
    }

    /**
     * Opens the string from the page as a URI in whichever app handles ACTION_VIEW for it; an
     * empty or null string does nothing.
     */
    @JavascriptInterface
    public void gotofb(final String Objects) {
        Log.e("wj____", "事件埋点 关注Facebook string：" + Objects);
        if (!TextUtils.isEmpty(Objects)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Objects));
            startActivity(intent);
        }
    }

    /**
     * Fb事件记录
     */
    public void logFb_mobile_activate_appEvent() {
//        下载安装并激活App 事件
        logger.logEvent("fb_mobile_activate_app");
    }

    /**
     * The Facebook helpers from here down send fixed event names, some with string parameters.
     * This one is called from loginSuccess, before the server-side token check.
     */
    public void logFb_mobile_loginEvent() {
//        玩家成功登入并进入游戏事件
        logger.logEvent("fb_mobile_login");
    }

    public void logFb_mobile_login_no_charEvent() {
//        创建人物
        logger.logEvent("fb_mobile_login_no_char");
    }

    /**
     * The actor id is sent as a string because every parameter in the Bundle is added with
     * putString.
     */
    public void logFb_mobile_complete_registrationEvent(String actorname, int actorid) {
//      注册完成
        Bundle params = new Bundle();
        params.putString("actorname", actorname);
        params.putString("actorid", String.valueOf(actorid));
        logger.logEvent("fb_mobile_complete_registration", params);
    }

    /**
     * Converts the level to a string under "fb_level". roleUp calls it after role info is
     * submitted.
     */
    public void logFb_mobile_level_achievedEvent(int level) {
//      升级事件
        Bundle params = new Bundle();
        params.putString("fb_level", String.valueOf(level));
        logger.logEvent("fb_mobile_level_achieved", params);
    }

    public void logFb_mobile_purchaseEvent() {
//      充值并消费事件
        logger.logEvent("fb_mobile_purchase");
    }

    /**
     * Builds the query value as the formatted local time, after the replaceAll, followed by six
     * random decimal digits. For example, digits 4, 0, 7, 1, 1, 9 append "407119".
     */
    private void getRandom() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String format = sdf.format(new Date()).replaceAll("[[\\s-:punct:]]", "");
        Random random = new Random();
        randoms = "";
        // Each pass appends one digit from 0 to 9, so the suffix is always exactly six characters
        // and may start with zeros.
        for (int i = 0; i < 6; i++) {
            randoms += random.nextInt(10);
        }
        mRandom = format + randoms;
    }


    /**
     * The pay_* fields hold one purchase order, copied from the page's JSON by
     * getRechargeEventInfo. callPayment and the success callback read them.
     */
    private String pay_rmb_amount;

    private String pay_productId;
    private String pay_uid;
    private String pay_cpOrderNo;
    private int pay_amount;
    private String pay_amout_str;
    private double pay_double_amout;


    private int pay_count;
    private String pay_extrasParams;
    private String pay_callbackUrl;
    private String pay_subject;
    private int pay_userRoleId;
    private int pay_serverId;
    private String pay_userServer;
    private int pay_userLevel;
    private String pay_userRoleName;
    private String pay_vipLv;

    /**
     * 充值信息
     *
     * @param Objects
     */
    private void getRechargeEventInfo(String Objects) {
        // Every value the order needs is copied out before callPayment runs, so a second payPurch
        // call before the payment returns replaces the order that the success callback reports.
        Gson gson = new Gson();
        RechargeInfoBeen been = gson.fromJson(Objects, RechargeInfoBeen.class);
        pay_productId = been.getProductId();
        pay_uid = been.getUid();
        pay_cpOrderNo = been.getCpOrderNo();
        pay_amount = been.getAmount();
        // The same integer amount copied into a double; onPaySuccess reports it as AppsFlyer
        // revenue.
        pay_double_amout = pay_amount;

        pay_userRoleId = been.getUserRoleId();
        pay_serverId = been.getServerId();
        pay_userServer = been.getUserServer();

        pay_userLevel = been.getUserLevel();
        pay_count = been.getCount();
        pay_extrasParams = been.getExtrasParams();
        pay_callbackUrl = been.getCallbackUrl();
        pay_userRoleName = been.getUserRoleName();

        pay_vipLv = been.getViplevel();
        pay_subject = been.getSubject();
        DecimalFormat df = new DecimalFormat("######0.00");
        // Divides the amount by 100, scales it by 6.19 and keeps two decimals. For example, 1000
        // becomes 10.0 × 6.19 = 61.9, formatted as "61.90".
        pay_rmb_amount = df.format(((double) pay_amount) / 100 * 6.19);
    }

    /**
     * 更新角色信息
     */
    public void updateRoleInfo() {
        // Skips submission until SDK login has set uid, so role events sent before login are not
        // reported to the SDK.
        if (TextUtils.isEmpty(uid)) {
            Log.e(TAG, "111");
            return;
        }
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setRoleId(String.valueOf(event_actorid));//角色id
        roleInfo.setRoleLevel(String.valueOf(event_userlevel));//角色等级
        roleInfo.setRoleName(event_actorname);//角色名称
        roleInfo.setServerName(event_userServer);//服务器名称
        roleInfo.setVipLevel(String.valueOf(event_viplevel));//vip等级
        // Submits the role under the SDK uid. The level and ids are converted to strings first
        // because RoleInfo takes strings here.
        sdkInstance.submitRoleInfo(uid, roleInfo);
    }

    /**
     * Builds the order and role objects from the pay_* fields and hands them to the SDK. The
     * result comes back through a new SamplePaymentCallback for each payment.
     */
    public void callPayment() {
        SamplePaymentCallback callback = new SamplePaymentCallback();
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setGoodsName("商品名称");
        orderInfo.setOrderId(pay_cpOrderNo);//游戏订单id
        orderInfo.setExtendParams(pay_extrasParams);//扩展参数
        orderInfo.setGoodsId(pay_productId);//商品id
        // The integer amount from the page is passed unchanged as a double, with the currency
        // fixed to USD and the goods name fixed.
        orderInfo.setAmount((double) pay_amount);//价格
        orderInfo.setCurrency("USD");//价格单位
        orderInfo.setCallbackUrl(pay_callbackUrl);//服务器地址

        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setRoleId(String.valueOf(pay_userRoleId));//角色id
        roleInfo.setRoleLevel(String.valueOf(pay_userLevel));//角色等级
        roleInfo.setRoleName(pay_userRoleName);//角色名称
        roleInfo.setServerName(pay_userServer);//服务器名称
        roleInfo.setVipLevel(String.valueOf(pay_vipLv));//vip等级
        roleInfo.setServerId(String.valueOf(pay_serverId));
        sdkInstance.pay(this, orderInfo, roleInfo, callback);
    }

    /**
     * Replaces the default back behaviour with a confirmation dialog. Cancel does nothing; confirm
     * logs out of the SDK and then closes the activity.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this).setTitle("确认对话框")
                .setMessage("您真的要退出吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sdkInstance.logout();
                        finish();
                    }
                })
                .show();
    }

    /**
     * Keeps links on the game's own scheme and host inside the WebView and sends every other link
     * to an external app.
     */
    class GameWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
            String url;
            // From Lollipop on the target comes from the request's URI; the else branch uses the
            // request object's string form instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                url = webResourceRequest.getUrl().toString();
            } else {
                url = webResourceRequest.toString();
            }
            Uri uri = Uri.parse(url);
            if (isGameOrigin(uri)) {
                webView.loadUrl(url);
            } else {
                try {
                    // If no installed app can open the link, the failure is only logged and the
                    // WebView stays on its current page.
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "no activity for " + url);
                }
            }
            // Returning true in both branches tells the WebView this method handled the navigation
            // itself.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d("WebView", "开始访问网页");
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
        }
    }

    /**
     * Shows the loading layer until a page reports full progress, and copies page titles into the
     * activity title.
     */
    class GameWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // At 100 only the outer layout is hidden; the inner progress bar keeps the visibility
            // it was given.
            if (newProgress >= 100) {
                mLProgressBar.setVisibility(View.GONE);
            } else {
                mProgressBar.setVisibility(View.VISIBLE);
                mLProgressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            MainActivity.this.setTitle(title);
        }
    }

    /**
     * Drives login: a successful init starts login, a successful login starts the server check,
     * and a cancel hides the game and asks for login again.
     */
    private class SampleSDKCallback implements SDKCallBack {
        @Override
        public void loginFailed(String errorMessage) {
        }

        @Override
        public void loginSuccess(UserInfo userInfo) {
            Log.e(TAG, "SampleSDKCallback---->>loginSuccess");
            logFb_mobile_loginEvent();
            // Stores the uid before loginCheck, because loadGame and updateRoleInfo read the field
            // rather than a parameter.
            uid = userInfo.getUid();
            String token = userInfo.getToken();
            loginCheck(uid, token);
        }

        @Override
        public void initFinished(boolean status) {
            Log.e(TAG, "SampleSDKCallback---->>initFinished " + status);
            // Login is requested only when init reports success; on failure only the log line is
            // written and nothing else runs.
            if (status) {
                Log.e(TAG, "SampleSDKCallback---->>initFinished login");
                sdkInstance.login(MainActivity.this);
            }
        }

        @Override
        public void loginCancel() {
            // Posted to the UI thread because it changes views. It shows the background again and
            // restarts login, so a cancelled login leads back to the login flow.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MainActivity.this, "退出登录", Toast.LENGTH_LONG).show();
                    mWebview.setVisibility(View.GONE);
                    mIvBg.setVisibility(View.VISIBLE);
                    sdkInstance.login(MainActivity.this);
                }
            });
        }
    }

    /**
     * Reports payment results with toasts. Only a successful payment sends an analytics event.
     */
    private class SamplePaymentCallback implements PayCallBack {

        @Override
        public void onPaySuccess(String orderId, String orderNo, String goodsId, String extrasParams) {
            Toast.makeText(MainActivity.this, "支付成功", Toast.LENGTH_LONG).show();
            // Revenue comes from the stored order amount. The server name is sent as content type,
            // and the server id comes from the last role payload rather than from the order.
            logAf_purchaseEvent(pay_double_amout, pay_userServer, String.valueOf(event_serverid), "USD");
        }

        @Override
        public void onPayFailed(String orderId, String orderNo, String errorMessage) {
            Toast.makeText(MainActivity.this, "支付失败:" + errorMessage, Toast.LENGTH_LONG).show();
            Log.d("OnestorePayActivity", "MainActivity " + "errorMessage:" + errorMessage);
        }

        @Override
        public void onPayCancel(String orderId, String orderNo) {
            Toast.makeText(MainActivity.this, "支付取消", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Copies the shared role fields from an EventBeen payload. enterGame, roleUp, createRole and
     * compleGuide all rely on it.
     */
    private void getOtherEventInfo(String Objects){
        Gson gson = new Gson();
        EventBeen been = gson.fromJson(Objects, EventBeen.class);
        event_userlevel = been.getUserlevel();
        event_actorid = been.getActorid();
        event_actorname = been.getActorname();
        event_fightvalue = been.getFightvalue();
        event_moneynum = been.getMoneynum();
        event_serverid = been.getServerid();
        event_uid = been.getUid();
        event_userServer = been.getUserServer();
    }

    /**
     * Does the same as getOtherEventInfo but also reads the login-day count, which loginday then
     * logs.
     */
    private void getNewEventInfo(String Objects){
        Gson gson = new Gson();
        NewEventBeen been = gson.fromJson(Objects, NewEventBeen.class);
        loginday = been.getLoginday();
        event_userlevel = been.getUserlevel();
        event_actorid = been.getActorid();
        event_actorname = been.getActorname();
        event_fightvalue = been.getFightvalue();
        event_moneynum = been.getMoneynum();
        event_serverid = been.getServerid();
        event_uid = been.getUid();
        event_userServer = been.getUserServer();
    }

    /**
     * The small parsers from here down each read one value out of their own JSON shape into a
     * single field.
     */
    private void getLoadEventInfo(String Objects){
        Gson gson = new Gson();
        LoadEventBeen been = gson.fromJson(Objects, LoadEventBeen.class);
        event_account = been.getAccount();
    }

    private void getChoseJobEventInfo(String Objects){
        Gson gson = new Gson();
        ChoseJobEventBeen been = gson.fromJson(Objects, ChoseJobEventBeen.class);
        event_jobname = been.getJobName();
    }

    private void getRandomNameEventInfo(String Objects){
        Gson gson = new Gson();
        RandomNameEventBeen been = gson.fromJson(Objects, RandomNameEventBeen.class);
        event_name = been.getName();
    }

    private void getRevEventInfo(String Objects){
        Gson gson = new Gson();
        RevEventBeen been = gson.fromJson(Objects, RevEventBeen.class);
        event_score = been.getScore();
    }

    /**
     * Maps only scores 60 and 100 to event names. It assigns nothing for any other score, so
     * revActivity then uses the name kept from an earlier call.
     */
    private void JudgeRev(int event_score) {
        if (event_score == 60){
            af_rev_activity = "af_point60_activity";
        }else if (event_score == 100){
            af_rev_activity = "af_point100_activity";
        }
    }

    private void getReportXunBaoEventInfo(String Objects){
        Gson gson = new Gson();
        ReportXunBaoEventBeen been = gson.fromJson(Objects, ReportXunBaoEventBeen.class);
        event_type = been.getType();
    }

    /**
     * Maps the draw type to an event name: 0 gives the single-draw name and 1 gives the ten-draw
     * name.
     */
    private void JudgeReportXunBao(int event_type) {
        if (event_type == 0){
            af_report_xun_bao = "af_gacha1";
        }else if (event_type == 1){
            af_report_xun_bao = "af_gacha10";
        }
    }

    private void getFristPayEventInfo(String Objects){
        Gson gson = new Gson();
        FristPayEventBeen been = gson.fromJson(Objects, FristPayEventBeen.class);
        event_actorid = been.getActorid();
    }

    private void getDayFristPayEventInfo(String Objects){
        Gson gson = new Gson();
        DayFristPayEventBeen been = gson.fromJson(Objects, DayFristPayEventBeen.class);
        event_idx = been.getIdx();
    }

    private void getLoginRwcdayEventInfo(String Objects){
        Gson gson = new Gson();
        LoginRwcdayEventBeen been = gson.fromJson(Objects, LoginRwcdayEventBeen.class);
        event_loginday = been.getLoginday();
    }

    /**
     * One branch for each login day from 1 to 7; any other value leaves the name unchanged.
     */
    private void JudgeLoginRwcday(int event_loginday) {
        if (event_loginday == 1){
            af_login_reward = "af_login_reward1";
        }else if (event_loginday == 2){
            af_login_reward = "af_login_reward2";
        }else if (event_loginday == 3){
            af_login_reward = "af_login_reward3";
        }else if (event_loginday == 4){
            af_login_reward = "af_login_reward4";
        }else if (event_loginday == 5){
            af_login_reward = "af_login_reward5";
        }else if (event_loginday == 6){
            af_login_reward = "af_login_reward6";
        }else if (event_loginday == 7){
            af_login_reward = "af_login_reward7";
        }
    }

    private void getReviceLevelRwdEventInfo(String Objects){
        Gson gson = new Gson();
        ReviceLevelRwdEventBeen been = gson.fromJson(Objects, ReviceLevelRwdEventBeen.class);
        event_level = been.getLevel();
    }

    /**
     * Maps twelve reward levels, from 20 up to 150, to names numbered 1 to 12. Levels between
     * those steps, such as 45, select no name.
     */
    private void JudgeReviceLevelRwd(int event_level) {
        if (event_level == 20){
            af_level_reward = "af_level_reward1";
        }else if (event_level == 30){
            af_level_reward = "af_level_reward2";
        }else if (event_level == 40){
            af_level_reward = "af_level_reward3";
        }else if (event_level == 50){
            af_level_reward = "af_level_reward4";
        }else if (event_level == 60){
            af_level_reward = "af_level_reward5";
        }else if (event_level == 70){
            af_level_reward = "af_level_reward6";
        }else if (event_level == 80){
            af_level_reward = "af_level_reward7";
        }else if (event_level == 85){
            af_level_reward = "af_level_reward8";
        }else if (event_level == 90){
            af_level_reward = "af_level_reward9";
        }else if (event_level == 100){
            af_level_reward = "af_level_reward10";
        }else if (event_level == 120){
            af_level_reward = "af_level_reward11";
        }else if (event_level == 150){
            af_level_reward = "af_level_reward12";
        }
    }

    /**
     * Returns false when gameUrl is not set yet or the URI is null, so before the token check
     * every link opens externally.
     */
    private boolean isGameOrigin(Uri uri) {
        if (TextUtils.isEmpty(gameUrl) || uri == null) {
            return false;
        }
        Uri game = Uri.parse(gameUrl);
        return game.getHost() != null && game.getHost().equalsIgnoreCase(uri.getHost())
                && game.getScheme() != null && game.getScheme().equalsIgnoreCase(uri.getScheme());
    }

    /**
     * Sends a single "af_purchase" event with the revenue, content type, content id and currency
     * that onPaySuccess passes in.
     */
    private void logAf_purchaseEvent(double revenue,String content_type ,String content_id, String currency) {

        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_revenue", revenue);
        eventValue.put("af_content_type", content_type);
        eventValue.put("af_content_id", content_id);
        eventValue.put("af_currency", currency);

        // AppsFlyer debug logging is switched on each time, just before the purchase event is
        // sent.
        AppsFlyerLib.getInstance().setDebugLog(true);
        AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "af_purchase", eventValue);
    }

    public void shareToLine(View view) {
    }

    public void shareToTiwtter(View view) {
    }
}
