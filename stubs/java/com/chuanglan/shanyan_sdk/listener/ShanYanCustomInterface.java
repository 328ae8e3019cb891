package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ShanYan one-click login SDK's ShanYanCustomInterface: the click callback of a
 * custom view added to the auth page with ShanYanUIConfig.Builder.addCustomView.
 */
public interface ShanYanCustomInterface {

    void onClick(Context context, View view);
}
