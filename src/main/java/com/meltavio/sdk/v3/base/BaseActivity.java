package com.meltavio.sdk.v3.base;

import android.support.v4.app.FragmentActivity;

/**
 * Base activity of the SDK pages (support FragmentActivity, so fragments go through
 * getSupportFragmentManager()).
 */
public class BaseActivity extends FragmentActivity {
}
