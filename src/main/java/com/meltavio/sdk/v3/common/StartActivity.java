/*
 * Asks for the phone-state permission when the activity starts, then runs the SDK's meltavioInit
 * and closes itself whether or not the permission is granted. If the permission is already held,
 * init and finish happen at once in onCreate. Otherwise they happen in the permission-result
 * callback, so init runs along only one of the two paths for a given launch.
 */
package com.meltavio.sdk.v3.common;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.meltavio.mutisdk.library.game.MultiSdkHandler;
import com.meltavio.mutisdk.library.utils.MultiLogUtil;

public class StartActivity extends Activity{
    private static final String TAG = "StartActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MultiLogUtil.e(TAG,"检查是否已有权限");
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE}, 100);
        }else{
            MultiLogUtil.e(TAG,"已有权限");
            MultiSdkHandler.getInstance().meltavioInit();
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        MultiLogUtil.e(TAG,"申请权限回调");
        // Neither the request code nor grantResults is checked, so a denied request still leads to
        // init and finish.
        MultiSdkHandler.getInstance().meltavioInit();
        finish();
    }
}
