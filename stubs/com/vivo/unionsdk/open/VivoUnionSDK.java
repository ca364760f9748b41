// Stand-in for vivo's union SDK (store and sign-in service), which can't be had here. initSdk
// does nothing; exit asks with a plain dialog and hands the answer to the callback.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class VivoUnionSDK {
    /**
     * Ignores all three arguments, whereas vivo's SDK initialises itself with them.
     */
    public static void initSdk(Context context, String appId, boolean debug) {
    }

    public static void exit(Activity activity, final VivoExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitConfirm();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitCancel();
                    }
                })
                .show();
    }
}
