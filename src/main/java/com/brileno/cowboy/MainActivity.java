/*
 * Hosts the Unity game view and bridges it to Android services: local notifications scheduled
 * through AlarmManager and delivered by MyReceiver, analytics pause and resume, the store page,
 * immersive mode, the vivo exit dialog, and show and hide requests for a loading cover, a feature
 * view and a full-screen small panel. Each request method without an underscore posts a message
 * code to myHandler. Its handleMessage then runs the matching underscore method, so the view work
 * happens on the handler's thread rather than the caller's. The adFree flag is read once from
 * preferences in onCreate, and when it equals 1 the show requests are blocked.
 */
package com.brileno.cowboy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.HashMap;

public class MainActivity extends UnityPlayerActivityNew {

    /**
     * Fully qualified name handed to MyReceiver as the unityClass extra. The receiver resolves it
     * with Class.forName, so it must match this class's real name.
     */
    public static String ActivityName = "com.brileno.cowboy.MainActivity";
    private View mainLayout;
    private RelativeLayout fakeLoading;
    /**
     * Area chosen by internalShowFeatureView, where null means hidden. The show method compares it
     * by reference against the static rectangles below to skip repeated requests.
     */
    private Rect featrueViewRect;

    /**
     * The value -1 marks that no server time is known, and GetServeTime returns the field as it
     * is.
     */
    private long ServeTime = -1L;
    private boolean useRealServeTime = true;

    /**
     * Message codes for myHandler: each internal* method sends one, and handleMessage maps it back
     * to its _internal* counterpart. The numbers only need to be distinct.
     */
    private final int HANDLER_RATING = 0;
    private final int HANDLER_FEATURE_VIEW_SHOW = 1;
    private final int HANDLER_FEATRUE_VIEW_HIDE = 2;
    private final int HANDLER_FEATURE_SCREEN_DISABLE = 3;
    private final int HANDLER_FAKE_LOADING_HIDE = 5;
    private final int HANDLER_MOREGAMES = 6;
    private final int HANDLER_FULL_SCREEN_SMALL_SHOW = 7;
    private final int HANDLER_FULL_SCREEN_SMALLEXIT_SHOW = 8;
    private final int HANDLER_FULL_SCREEN_SMALL_HIDE = 9;
    private final int HANDLER_BILLING_CREATE = 12;
    private final int HANDLER_BILLING_DESTORY = 13;

    /**
     * Created with the no-argument Handler constructor while the fields are set up, so it runs
     * messages on the looper of the thread that constructs the activity.
     */
    private MyHandler myHandler = new MyHandler();

    /**
     * Schedules a one-shot alarm that broadcasts to MyReceiver after time seconds, with extras
     * carrying the text to show and the activity class to open. The id serves as both the
     * notification id and the PendingIntent request code. A second call with the same id therefore
     * replaces the pending alarm, and FLAG_UPDATE_CURRENT replaces its extras.
     */
    public void SetNotification(int id, String unityClass, long time, String Message,  String type) {
        Activity activity = UnityPlayer.currentActivity;
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(activity, MyReceiver.class).setAction(MyReceiver.class.getName());

        intent.putExtra("title", "Cowboy");
        intent.putExtra("message", Message);
        intent.putExtra("id", id);
        intent.putExtra("unityClass", unityClass);
        intent.putExtra("Type", type);

        // Converts seconds to epoch milliseconds: time 60 with a current clock of 1,000,000 ms
        // gives 1,060,000 ms. RTC_WAKEUP wakes the device at that wall-clock time.
        long triggerTime = System.currentTimeMillis() + time * 1000;
        PendingIntent sender = PendingIntent.getBroadcast(activity, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, sender);
    }

    /**
     * Cancels the alarm set for id. PendingIntent matching compares action, component and request
     * code but not extras, so this bare intent finds the one SetNotification built with the same
     * id.
     */
    public void internalCancelNotification(int id) {
        Activity activity = UnityPlayer.currentActivity;
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Activity.ALARM_SERVICE);
        Intent intent = new Intent(activity, MyReceiver.class).setAction(MyReceiver.class.getName());
        PendingIntent sender = PendingIntent.getBroadcast(activity, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        alarmManager.cancel(sender);

        Log.i("Notification", "cancel Notification:" + id);
    }

    /**
     * Unity-facing shortcut that makes this activity the notification's tap destination. delayTime
     * is in seconds, as SetNotification expects.
     */
    public void internalSetNotification(int id, long delayTime, String mes) {

        Log.i("Notification", id + "  " + delayTime + " " + mes);

        SetNotification(id, ActivityName, delayTime, mes, "type");
    }

    private String unityBillingObjectName = "BillingManager";
    private String unityPurcaseSuccessFunName = "onPurcaseSuccess";
    private String base64EncodedPublicKey = "YOUR_BASE64_PUBLIC_KEY";
    /**
     * Store product ids in index order: six gold, six gem and three lto.
     */
    private static final String[] GOODS_ID = {
            "cowboy_gold_1",
            "cowboy_gold_2",
            "cowboy_gold_3",
            "cowboy_gold_4",
            "cowboy_gold_5",
            "cowboy_gold_6",
            "cowboy_gem_1",
            "cowboy_gem_2",
            "cowboy_gem_3",
            "cowboy_gem_4",
            "cowboy_gem_5",
            "cowboy_gem_6",
            "cowboy_lto_1",
            "cowboy_lto_2",
            "cowboy_lto_3"
    };

    protected void startBilling() {
    }

    protected void endBilling() {
        finish();
    }

    protected void purchase(int purchaseType) {
    }

    public void ShowRewardVideoUnityAds() {
    }

    public boolean IsUnityAdsReady() {
        return true;
    }

    public void ResetServeTime(){
    }

    public long GetServeTime() {
        return ServeTime;
    }


    /**
     * Stores the SDK level in API_LEVEL as a side effect and returns true only when that level is
     * above FROYO (API 8).
     */
    public boolean CanShowAdsVersion() {
        try {
            API_LEVEL = Build.VERSION.SDK_INT;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (API_LEVEL > Build.VERSION_CODES.FROYO) {
            return true;
        } else {
            return false;
        }
    }

    private long startTime;
    int API_LEVEL = 0;
    /**
     * Preference key that holds 1 when ads are switched off. Any other value, including the
     * default 0, leaves ads allowed.
     */
    protected final String AD_FREE = "adFree";
    private SharedPreferencesHelper mSph;
    private int mIsAdFree;
    /**
     * Stacks the inflated activity_main layout over the Unity view with addContentView, so
     * fake_loading covers the game until HANDLER_FAKE_LOADING_HIDE hides it. The static loading
     * flag is reset here because it outlives activity instances. The ad-free flag and the start
     * time are captured once per creation. The Unity BillingManager object is sent SetHarmonious
     * with the string true.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        Log.i("Cowboy", "onCreate java1");
        super.onCreate(savedInstanceState);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mainLayout = getLayoutInflater().inflate(R.layout.activity_main, null);
        addContentView(mainLayout, lp);

        fakeLoading = findViewById(R.id.fake_loading);

        isShowingFakeLoading = true;
        Log.d("Cowboy", "isShowingFakeLoading = true");
        mSph = new SharedPreferencesHelper(this,"Cowboy");
        mIsAdFree = mSph.getInt(AD_FREE, 0);
        startTime = System.currentTimeMillis();

        Log.w("tag", "==== UnityAds onCreate initialize111: " + API_LEVEL);

        CanShowAdsVersion();

        UnityPlayer.UnitySendMessage(unityBillingObjectName, "SetHarmonious", "true");

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Forwards pause and resume to the analytics agent after the superclass call, so session
     * timing follows the activity lifecycle.
     */
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    // The back key opens the vivo exit dialog.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            VivoUnionSDK.exit(this, new VivoExitCallback() {
                @Override
                public void onExitCancel() {
                    Log.d("#####", "onExitCancel: ");
                }

                @Override
                public void onExitConfirm() {
                }
            });
        }
        // The back event still reaches the superclass after the dialog is opened.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        endBilling();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void internalFlurryButton(String category, String key, String value) {
        Log.i("Unity", "internalFlurryButton:" + key);
        HashMap<String, String> params = new HashMap<>();
        params.put(key, value);
    }

    public void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void stopKeepingScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * The system can clear the immersive flags when focus is lost, for example behind a dialog, so
     * they are reapplied each time focus returns.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            enterImmersiveMode();
        }
    }

    /**
     * Sticky immersive mode needs KITKAT (API 19); on older devices the system bars are left as
     * they are.
     */
    @SuppressLint("NewApi")
    private void enterImmersiveMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    // Dispatches the requests posted by the internal* methods.
    private class MyHandler extends Handler {


        /**
         * Codes with no case, such as 4, fall through to default and are dropped.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_RATING:
                    _internalDirectToMarket();
                    break;
                case HANDLER_FEATURE_VIEW_SHOW:
                    _internalShowFeatureView();
                    break;
                case HANDLER_FEATRUE_VIEW_HIDE:
                    _internalHideFeatureView();
                    break;
                case HANDLER_FEATURE_SCREEN_DISABLE:
                    _interanlDisableFeatureScreen();
                    break;
                case HANDLER_FAKE_LOADING_HIDE:
                    _internalHideFakeloading();
                    break;
                case HANDLER_MOREGAMES:
                    _internalMoreGames();
                    break;
                case HANDLER_FULL_SCREEN_SMALL_SHOW:
                    _internalShowFullScreenSmall();
                    break;
                case HANDLER_FULL_SCREEN_SMALLEXIT_SHOW:
                    _internalShowFullScreenSmallExit();
                    break;
                case HANDLER_FULL_SCREEN_SMALL_HIDE:
                    _internalHideFullScreenSmall();
                    break;
                case HANDLER_BILLING_CREATE:
                    startBilling();
                    break;
                case HANDLER_BILLING_DESTORY:
                    endBilling();
                    break;
                default:
                    break;
            }

        }

    }


    /**
     * Static, so every instance in the process shares it. onCreate sets it to true and only
     * _internalHideFakeloading clears it.
     */
    private static boolean isShowingFakeLoading = true;
    private void _internalHideFakeloading() {
        Log.d("Cowboy", "_internalHideFakeloading");
        fakeLoading.setVisibility(View.GONE);
        isShowingFakeLoading = false;
    }

    private void internalHideFakeLoading() {
        myHandler.sendEmptyMessage(HANDLER_FAKE_LOADING_HIDE);
    }

    private boolean isFakeLoadingShowing() {
        return isShowingFakeLoading;
    }


    private static final Rect FEATRURE_VIEW_RECT_MIDDLE = new Rect(150, 410, 650, 480);
    private static final Rect FEATRURE_VIEW_RECT_LEFT = new Rect(0, 394, 600, 480);
    private static final Rect FEATRURE_VIEW_RECT_RIGHT = new Rect(200, 394, 800, 480);
    private static final Rect FEATRURE_VIEW_RECT_MIDDLE_LONG = new Rect(100, 394, 700, 480);
    private static final Rect FEATRURE_VIEW_RECT_BOTTOM_LEFT_LONG = new Rect(70, 394, 670, 480);
    private static final Rect FEATRURE_VIEW_RECT_BOTTOM_LEFT_Short = new Rect(0, 410, 430, 480);

    /**
     * Opens this app's store listing through a market: URI. When no installed app can handle it,
     * startActivity throws and a toast is shown instead.
     */
    private void _internalDirectToMarket() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + this.getPackageName()));
        try {
            startActivity(intent);
        } catch (Exception io) {
            Toast.makeText(this, "Market Not Work", Toast.LENGTH_LONG).show();
        }
    }

    private void internalDirectToMarket() {
        myHandler.sendEmptyMessage(HANDLER_RATING);
    }


    private void _interanlDisableFeatureScreen() {
    }

    private void internalDisableFeatureScreen() {
        myHandler.sendEmptyMessage(HANDLER_FEATURE_SCREEN_DISABLE);
    }

    private void _internalShowFeatureView() {
        if (featrueViewRect == null) {
            return;
        }
    }

    // Picks the feature view area; nothing is posted when that area is already selected.
    private void internalShowFeatureView(int position) {
        // Ad-free users get no feature view, and the chosen area is left unchanged.
        if (mIsAdFree == 1) {
            return;
        }
        // Positions 1 to 4 map to fixed areas and return early when that area is already chosen.
        // Position 5 has no such check and any other value falls back to the middle area. Example:
        // calling with 1 twice posts once, but calling with 5 twice posts twice.
        if (position == 1) {
            if (featrueViewRect == FEATRURE_VIEW_RECT_LEFT) {
                return;
            }
            featrueViewRect = FEATRURE_VIEW_RECT_LEFT;
        } else if (position == 2) {
            if (featrueViewRect == FEATRURE_VIEW_RECT_RIGHT) {
                return;
            }
            featrueViewRect = FEATRURE_VIEW_RECT_RIGHT;
        } else if (position == 3) {
            if (featrueViewRect == FEATRURE_VIEW_RECT_MIDDLE_LONG) {
                return;
            }
            featrueViewRect = FEATRURE_VIEW_RECT_MIDDLE_LONG;
        } else if (position == 4) {
            if (featrueViewRect == FEATRURE_VIEW_RECT_BOTTOM_LEFT_LONG) {
                return;
            }
            featrueViewRect = FEATRURE_VIEW_RECT_BOTTOM_LEFT_LONG;
        } else if (position == 5) {
            featrueViewRect = FEATRURE_VIEW_RECT_BOTTOM_LEFT_Short;
        } else {
            if (featrueViewRect == FEATRURE_VIEW_RECT_MIDDLE) {
                return;
            }
            featrueViewRect = FEATRURE_VIEW_RECT_MIDDLE;
        }
        myHandler.sendEmptyMessage(HANDLER_FEATURE_VIEW_SHOW);
    }

    private void _internalHideFeatureView() {

    }

    private void internalHideFeatureView() {
        // Clearing the area before posting means the next show request posts again, whatever its
        // position.
        featrueViewRect = null;
        myHandler.sendEmptyMessage(HANDLER_FEATRUE_VIEW_HIDE);
    }

    private void _internalShowFullScreenSmall() {

    }

    private void internalShowFullScreenSmall() {
        if (mIsAdFree == 1) {
            return;
        }
        myHandler.sendEmptyMessage(HANDLER_FULL_SCREEN_SMALL_SHOW);
    }

    private void _internalShowFullScreenSmallExit() {

    }

    private void internalShowFullScreenExitSmall() {
        if (mIsAdFree == 1) {
            return;
        }
        myHandler.sendEmptyMessage(HANDLER_FULL_SCREEN_SMALLEXIT_SHOW);
    }

    private void _internalHideFullScreenSmall() {

    }

    private void internalHideFullScreenSmall() {
        myHandler.sendEmptyMessage(HANDLER_FULL_SCREEN_SMALL_HIDE);
    }

    private boolean internalIsFulScreenSmallReady() {

        return false;
    }

    private boolean internalIsFullScreenSmallShowing() {

        return false;
    }

    private void internalStartBilling() {
        myHandler.sendEmptyMessage(HANDLER_BILLING_CREATE);
    }

    private void internalEndBilling() {
        myHandler.sendEmptyMessage(HANDLER_BILLING_DESTORY);
    }

    private void internalMoreGames() {
        myHandler.sendEmptyMessage(HANDLER_MOREGAMES);
    }

    private void _internalMoreGames() {

    }

    /**
     * Milliseconds since the last onCreate, returned as a float: 2.5 seconds after start gives
     * 2500.0.
     */
    private float internalGetLeftTime() {

        return (System.currentTimeMillis() - startTime);
    }

    private int internalGetAdFree() {
        return mIsAdFree;
    }

}
