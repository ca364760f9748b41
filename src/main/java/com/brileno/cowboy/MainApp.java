/*
 * Application startup that initialises the analytics library with the build's channel id, and the
 * vivo union SDK, before any activity runs.
 */
package com.brileno.cowboy;

import android.support.multidex.MultiDexApplication;

import com.umeng.commonsdk.UMConfigure;
import com.vivo.unionsdk.open.VivoUnionSDK;

public class MainApp extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", BuildConfig.CHANNEL_ID, UMConfigure.DEVICE_TYPE_PHONE, null);
        VivoUnionSDK.initSdk(this, "YOUR_VIVO_APP_ID", false);
    }
}
