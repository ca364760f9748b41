/*
 * Shows briefly at launch, then after a 5000 ms delay starts MainActivity and finishes itself, so
 * back does not return here.
 */
package com.brileno.cowboy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;

public class SplashAvtivity extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        jumpToMainActivity();
    }


    private void jumpToMainActivity(){
        // The no-argument Handler runs the task on the main thread's looper, since onCreate runs
        // there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashAvtivity.this,MainActivity.class);
                startActivity(intent);
                finish();
            }
        },  5000);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.d("######", "onRequestPermissionsResult: ");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A permission result schedules the same 5000 ms jump again on a new Handler.
        jumpToMainActivity();
    }
}
