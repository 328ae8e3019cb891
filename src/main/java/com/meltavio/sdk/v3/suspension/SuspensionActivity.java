/*
 * Shows the floating menu as its own activity, placed on the same side and at the same height as
 * the position stored in SuspensionWindowUtil. onCreate reads startXs and startYs, inflates the
 * menu to the left or right, calls hideSuspensionView(3), and sets the static isShowView. Tapping
 * the backdrop or either game icon finishes the activity and calls hideSuspensionView(0). The
 * account, welfare and service entries instead launch SuspensionActivityWeb, passing the page kind
 * as the intent action, and then finish. isShowView is true while the menu is up and is cleared on
 * each path that closes it.
 */
package com.meltavio.sdk.v3.suspension;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.meltavio.mutisdk.library.game.SdkResultCallBack;
import com.meltavio.sdk.library.utils.AppUtil;

public class SuspensionActivity extends Activity implements View.OnClickListener {
    private boolean isPortrait = false; // isPortrait：是否竖屏
    private View mCloseIv_left, mCloseIv_right, mCloseIv_bg;

    private int mCloseIvId_left, mCloseIvId_right, mCloseIvId_bg;
    private static SdkResultCallBack backToGameLoginCallBack;
    private RelativeLayout rl_root;
    private int mAccountId, mFuliId, mKefuId;
    private View mAccountView, mFuliView, mKefuView;
    /**
     * Public and static. It is set in onCreate and cleared by onClick's close branch and by
     * mIntentWebview, but not by onDestroy.
     */
    public static boolean isShowView;


    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isPortrait = AppUtil.getIsDoPortrait(getApplicationContext()) == Configuration.ORIENTATION_PORTRAIT;
        super.onCreate(savedInstanceState);
        mContext = SuspensionActivity.this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(AppUtil.getIdByName("hand_v3_layout_view_float", "layout",
                getPackageName(), getApplicationContext()));
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        LinearLayout tempLayout = (LinearLayout) layoutInflater.inflate(
                AppUtil.getIdByName("hand_v3_layout_view_float_menu", "layout", getPackageName(),
                        getApplicationContext()), null, false);
        // Vertical start position, truncated to int. The menu's top margin is set 50 pixels above
        // it.
        int startYs = (int) SuspensionWindowUtil.getInstance().startYs;

        rl_root = (RelativeLayout) findViewById(AppUtil.getIdByName("rl_root", "id", getPackageName(),
                getApplicationContext()));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // The side is chosen by comparing the stored x with half the screen width. On a 1080-wide
        // screen, x = 300 puts the menu on the left, while x = 540 or more puts it on the right.
        if (SuspensionWindowUtil.getInstance().startXs < ScreenSizeUtil.getScreenWidth() / 2) {
            tempLayout.setGravity(Gravity.LEFT);
            // 在左侧
            params.setMargins(0, startYs - 50, 0, 0);

        } else {
            // On the right, the right-hand game icon is shown and the left one hidden. The left
            // branch leaves both icons as inflated.
            tempLayout.setGravity(Gravity.RIGHT);
            ((View) tempLayout.findViewById(AppUtil.getIdByName("hand_float_menu_iv_icon_game_right", "id", getPackageName(), SuspensionActivity.this))).setVisibility(View.VISIBLE);
            ((View) tempLayout.findViewById(AppUtil.getIdByName("hand_float_menu_iv_icon_game_left", "id", getPackageName(), SuspensionActivity.this))).setVisibility(View.GONE);
            // 在右侧
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // Both sides use the same top margin; only ALIGN_PARENT_RIGHT differs. For startYs =
            // 400 the menu's top sits at 350 pixels, and a startYs below 50 gives a negative
            // margin.
            params.setMargins(0, startYs - 50, 0, 0);

        }

        // The menu must be attached before initView runs. The menu was inflated with no parent, so
        // the activity's findViewById cannot see its views until this call.
        rl_root.addView(tempLayout, params);


        SuspensionWindowUtil.getInstance().hideSuspensionView(3);
        isShowView = true;
        initView();
    }

    /**
     * Resolves every clickable id once and keeps it in a field, because onClick tells the views
     * apart by comparing against these ids.
     */
    private void initView() {
        // The backdrop is the root layout itself, so a tap on it closes the menu like the game
        // icons do.
        mCloseIvId_bg = AppUtil.getIdByName("rl_root", "id", this.getPackageName(),
                this.getApplicationContext());
        mCloseIvId_left = AppUtil.getIdByName("hand_float_menu_iv_icon_game_left", "id",
                this.getPackageName(), this.getApplicationContext());
        mCloseIvId_right = AppUtil.getIdByName("hand_float_menu_iv_icon_game_right", "id",
                this.getPackageName(), this.getApplicationContext());

        mCloseIv_left = findViewById(mCloseIvId_left);
        mCloseIv_right = findViewById(mCloseIvId_right);
        mCloseIv_bg = findViewById(mCloseIvId_bg);


        mCloseIv_left.setOnClickListener(this);
        mCloseIv_right.setOnClickListener(this);
        mCloseIv_bg.setOnClickListener(this);

        mAccountId = AppUtil.getIdByName("hand_online_float_menu_icon_zhanghaov3", "id",
                this.getPackageName(), this.getApplicationContext());
        // findViewById returns null if the id is absent, and the following setOnClickListener
        // would then throw. These views must exist in the attached layouts.
        mAccountView = findViewById(mAccountId);
        mAccountView.setOnClickListener(this);

        mFuliId = AppUtil.getIdByName("id_online_layout_view_floatmenu_fuli", "id",
                this.getPackageName(), this.getApplicationContext());

        mFuliView = findViewById(mFuliId);

        mFuliView.setOnClickListener(this);

        mKefuId = AppUtil.getIdByName("hand_online_float_menu_icon_kefuv3", "id",
                this.getPackageName(), this.getApplicationContext());
        mKefuView = findViewById(mKefuId);
        mKefuView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Close ids are checked first, then kefu, then fuli. Any other id, including mAccountId,
        // falls through to the account page.
        if (v.getId() == mCloseIvId_left
                || v.getId() == mCloseIvId_right || v.getId() == mCloseIvId_bg) {
            // 关闭菜单
            finish();
            // The overridden finish plays the exit animation; SuspensionWindowUtil is then told
            // with 0.
            SuspensionWindowUtil.getInstance().hideSuspensionView(0);
            isShowView = false;
        } else if (v.getId() == mKefuId) {
            //客服
            mIntentWebview(Utils.KEFU);
        } else if (v.getId() == mFuliId) {
            //福利
            ImageView imgFuli = (ImageView) findViewById(AppUtil.getIdByName("ImageView_floatmenu_fuli", "id",
                    this.getPackageName(), this.getApplicationContext()));
            // Swaps the welfare image to the hand_online_float_menu_icon_fuli mipmap before the
            // welfare page is opened.
            imgFuli.setImageResource(AppUtil.getIdByName("hand_online_float_menu_icon_fuli", "mipmap",
                    this.getPackageName(), mContext));
            mIntentWebview(Utils.FULI);
        } else {
            //账号
            mIntentWebview(Utils.ACCOUNT);
        }

    }

    /**
     * The page kind travels as the intent action, which SuspensionActivityWeb reads to pick its
     * URL. Unlike the close branch, this path does not call hideSuspensionView(0).
     */
    private void mIntentWebview(String type) {
        //启动web界面
        Intent starupWebView = new Intent();
        starupWebView.setComponent(
                new ComponentName(mContext, SuspensionActivityWeb.class));
        starupWebView.setAction(type);
        mContext.startActivity(starupWebView);
        finish();
        isShowView = false;
    }

    /*Disable back key*/
    @Override
    public void onBackPressed() {
        //do nothing
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    public static void setBackToGameLoginCallBack(SdkResultCallBack callBack) {
        backToGameLoginCallBack = callBack;
    }

    @Override
    public void finish() {
        super.finish();

        // Every finish here, including the ones from onClick and mIntentWebview, replaces the
        // default transition with the silent and out animations looked up by name.
        overridePendingTransition(AppUtil.getIdByName("hand_suspension_portrait_silent", "anim",
                this.getPackageName(), this.getApplicationContext()),
                AppUtil.getIdByName("hand_suspension_portrait_out", "anim",
                        this.getPackageName(), this.getApplicationContext()));
    }
}
