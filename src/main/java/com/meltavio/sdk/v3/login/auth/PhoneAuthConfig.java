/*
 * Builds the screen layout for the one-key phone login page shown by the ShanYan SDK. That page
 * appears as a dialog with the SDK's number field, slogan, login button and privacy text.
 * getConfig first creates extra views: a background image, a row holding a WeChat button, an
 * "other login" text and a customer-service text. It gives each clickable view an id looked up by
 * resource name, so the caller's single listener can tell taps apart, then passes all of them to
 * the builder. createButton and dp2px use the application context from GameApplication, not the
 * context passed to getConfig.
 */
package com.meltavio.sdk.v3.login.auth;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.meltavio.sdk.library.app.GameApplication;
import com.meltavio.sdk.v3.config.HandV3AppConfig;
import com.meltavio.sdk.v3.utils.SharedPrefUtils;
import com.meltavio.sdk.v3.utils.Utils;

public class PhoneAuthConfig {

    private static String TAG = "====";

    // 样式的动态实现
    public static ShanYanUIConfig getConfig(final Context context, final View.OnClickListener onClickListener) {
        // Resources are looked up by name through Utils.getIdentifier, so each name must exist in
        // the app's resources under the given type.
        Drawable mobile_back = context.getResources().getDrawable(Utils.getIdentifier("hand_v3_phone_auth_bt_bg", "drawable"));
        Drawable mobile_layout_back = context.getResources().getDrawable(Utils.getIdentifier("hand_v3_login_bg", "drawable"));
        ImageView otherLoginBgIv = new ImageView(context);
        otherLoginBgIv.setImageResource(Utils.getIdentifier("hand_v3_home_login_bg", "drawable"));

        RelativeLayout.LayoutParams bottomIvParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The explicit width and height replace the WRAP_CONTENT given to the constructor; dp2px
        // converts them from dp to pixels at the current screen density.
        bottomIvParams.width = dp2px(367);
        bottomIvParams.height = dp2px(47);
        bottomIvParams.setMargins(dp2px(5),0, dp2px(5), 0);

        otherLoginBgIv.setScaleType(ImageView.ScaleType.FIT_XY);
        otherLoginBgIv.setLayoutParams(bottomIvParams);

        // Horizontal row for third-party login buttons; only the WeChat button is added, and the
        // gravity centres it.
        LinearLayout otherLoginLl = new LinearLayout(context);
        RelativeLayout.LayoutParams otherLoginLlParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        otherLoginLlParams.height = dp2px(38);
        // With no alignment rules, this 120dp top margin places the row down from the top of its
        // RelativeLayout parent.
        otherLoginLlParams.topMargin = dp2px(120);
        otherLoginLl.setLayoutParams(otherLoginLlParams);
        otherLoginLl.setGravity(Gravity.CENTER_HORIZONTAL);

        // Its resource id lets the shared onClickListener tell a WeChat tap apart from the two
        // text views.
        Button wechatLoginbtn = createButton(Utils.getIdentifier("phone_auth_wechat_btn_id", "id"));
        wechatLoginbtn.setBackgroundResource(Utils.getIdentifier("hand_v3_wechat_small_bt_bg", "drawable"));
        otherLoginLl.addView(wechatLoginbtn);
        wechatLoginbtn.setOnClickListener(onClickListener);


        TextView customerServiceTv = new TextView(context);
        customerServiceTv.setText("联系客服");
        // The listener is set on the view here, and the view is also registered below with a
        // ShanYanCustomInterface that forwards to the same listener.
        customerServiceTv.setOnClickListener(onClickListener);
        customerServiceTv.setId(Utils.getIdentifier("phone_auth_customer_service_tv_id", "id"));
        customerServiceTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        customerServiceTv.setTextColor(Utils.getColor(Utils.getIdentifier("hand_v3_phone_auth_other_tv_color", "color")));
        RelativeLayout.LayoutParams customerServiceParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Right and bottom alignment with these margins puts the text 20dp from the right edge and
        // 35dp from the bottom, the same bottom offset as the other-login text.
        customerServiceParams.setMargins(0, 0, dp2px(20), dp2px(35));
        customerServiceParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        customerServiceParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        customerServiceTv.setLayoutParams(customerServiceParams);

        TextView otherLoginTv = new TextView(context);
        otherLoginTv.setText("其他方式登录");
        otherLoginTv.setOnClickListener(onClickListener);
        otherLoginTv.setId(Utils.getIdentifier("phone_auth_other_login_tv_id", "id"));
        otherLoginTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        otherLoginTv.setTextColor(Utils.getColor(Utils.getIdentifier("hand_v3_phone_auth_other_tv_color", "color")));
        RelativeLayout.LayoutParams otherParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centred horizontally and 35dp above the bottom, so it sits level with the
        // customer-service text at the right.
        otherParams.setMargins(0, 0, 0, dp2px(35));
        otherParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        otherParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        otherLoginTv.setLayoutParams(otherParams);


        // Custom views are added in the order shown, with the background image first. Only the two
        // text views get a click callback; the row passes null because its button already has its
        // listener.
        ShanYanUIConfig uiConfig = new ShanYanUIConfig.Builder()//开始设置
//                dialog
                .setDialogTheme(true, 365, 272, 0, 0, false)
//                Authentication page background resource
                .setAuthBGImgPath(mobile_layout_back)
                .setNavText("")
                .setNavReturnImgHidden(true)
                // 是否隐藏导航返回按钮，默认不隐藏
                .setNavReturnBtnWidth(15)
                // 设置导航返回按钮的宽度 单位dp
                .setNavReturnBtnHeight(15)// 单位dp
                .addCustomView(otherLoginBgIv, false, true, null)
                .addCustomView(otherLoginLl, false, false, null)
                .addCustomView(otherLoginTv, false, false, new ShanYanCustomInterface() {
                    @Override
                    public void onClick(Context context, View view) {
                        // Passes the tapped view to the caller's listener, so a tap delivered
                        // through the SDK reaches the listener the same way as a direct click.
                        onClickListener.onClick(view);
                    }
                })
                .addCustomView(customerServiceTv, false, false, new ShanYanCustomInterface() {
                    @Override
                    public void onClick(Context context, View view) {
                        onClickListener.onClick(view);
                    }
                })
                .setLogoHidden(true)

                .setNumFieldOffsetY(8)
                .setNumberBold(true)
                .setNumberSize(21)

                .setSloganOffsetY(48)
                .setSloganTextSize(10)

                .setLogBtnOffsetY(70)
                .setSloganHidden(false)
                .setLogBtnWidth(250)
                .setLogBtnHeight(38)
                .setLogBtnText("")
                .setLogBtnImgPath(mobile_back)//一键登录按钮
                .setPrivacyOffsetX(20)

                .setCheckBoxHidden(true)
                .setPrivacyOffsetBottomY(5)
                .setPrivacyOffsetGravityLeft(true)
                .setPrivacyTextSize(9)

                .setOperatorPrivacyAtLast(true)
                .setPrivacySmhHidden(true)

                .setAppPrivacyColor(Color.parseColor("#919095"), Color.parseColor("#628ECD"))
                .setAppPrivacyOne(
                        "《用户协议》",
                        "https://api.253.com/api_doc/yin-si-zheng-ce/wei-hu-wang-luo-an-quan-sheng-ming.html")
                .setAppPrivacyTwo(
                        "《隐私政策》",
                        "https://api.253.com/api_doc/yin-si-zheng-ce/ge-ren-xin-xi-bao-hu-sheng-ming.html")
                .setPrivacyText("同意以下内容：", "、", "和", "", "")
                .build();
        // The WeChat button is hidden after build() by changing the same view instance that went
        // into the builder inside otherLoginLl. It is hidden when the stored isInterceptWechat
        // flag is true or sOpenWechar is 0, and the row is then left with no visible button.
        if (SharedPrefUtils.getValue("isInterceptWechat", Boolean.class)||HandV3AppConfig.sOpenWechar==0) {
            Log.e("okhttp", "config: 隐藏微信按钮");
            wechatLoginbtn.setVisibility(View.GONE);
        }
        return uiConfig;
    }


    /**
     * Builds a 100x38dp button with 5dp side margins, using LinearLayout params because it goes
     * into the horizontal row.
     */
    private static Button createButton(int id) {
        Button button = new Button(GameApplication.getContext());
        button.setId(id);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = dp2px(100);
        layoutParams.height = dp2px(38);
        layoutParams.leftMargin = dp2px(5);
        layoutParams.rightMargin = dp2px(5);
        button.setLayoutParams(layoutParams);
        return button;
    }


    /**
     * Rounds to the nearest pixel by adding 0.5 before the int cast truncates. At density 2.75,
     * 38dp gives 104.5 + 0.5 = 105px, and 15dp gives 41.25 + 0.5 = 41.75, which truncates to 41px.
     */
    public static int dp2px(float dpValue) {
        float scale = GameApplication.getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
