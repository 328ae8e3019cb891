package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ShanYan one-click login SDK's ShanYanUIConfig: the auth page look. Nothing is
 * drawn here; the Builder only keeps the values it is given, and build() returns them as a config.
 */
public class ShanYanUIConfig {

    /** A view added with addCustomView, with its flags and click callback (which may be null). */
    public static class CustomView {
        public final View view;
        public final boolean finishOnClick;
        public final boolean onNavigationBar;
        public final ShanYanCustomInterface listener;

        CustomView(View view, boolean finishOnClick, boolean onNavigationBar, ShanYanCustomInterface listener) {
            this.view = view;
            this.finishOnClick = finishOnClick;
            this.onNavigationBar = onNavigationBar;
            this.listener = listener;
        }
    }

    public boolean dialogMode;
    public int dialogWidth;
    public int dialogHeight;
    public int dialogOffsetX;
    public int dialogOffsetY;
    public boolean dialogBottom;
    public Drawable authBGImg;
    public String navText;
    public boolean navReturnImgHidden;
    public int navReturnBtnWidth;
    public int navReturnBtnHeight;
    public final List<CustomView> customViews = new ArrayList<CustomView>();
    public boolean logoHidden;
    public int numFieldOffsetY;
    public boolean numberBold;
    public int numberSize;
    public int sloganOffsetY;
    public int sloganTextSize;
    public boolean sloganHidden;
    public int logBtnOffsetY;
    public int logBtnWidth;
    public int logBtnHeight;
    public String logBtnText;
    public Drawable logBtnImg;
    public int privacyOffsetX;
    public boolean checkBoxHidden;
    public int privacyOffsetBottomY;
    public boolean privacyOffsetGravityLeft;
    public int privacyTextSize;
    public boolean operatorPrivacyAtLast;
    public boolean privacySmhHidden;
    public int privacyBaseColor;
    public int privacyLinkColor;
    public String privacyOneName;
    public String privacyOneUrl;
    public String privacyTwoName;
    public String privacyTwoUrl;
    public String[] privacyText;

    public static class Builder {
        private final ShanYanUIConfig config = new ShanYanUIConfig();

        public Builder setDialogTheme(boolean dialogMode, int width, int height, int offsetX, int offsetY, boolean bottom) {
            config.dialogMode = dialogMode;
            config.dialogWidth = width;
            config.dialogHeight = height;
            config.dialogOffsetX = offsetX;
            config.dialogOffsetY = offsetY;
            config.dialogBottom = bottom;
            return this;
        }

        public Builder setAuthBGImgPath(Drawable drawable) {
            config.authBGImg = drawable;
            return this;
        }

        public Builder setNavText(String text) {
            config.navText = text;
            return this;
        }

        public Builder setNavReturnImgHidden(boolean hidden) {
            config.navReturnImgHidden = hidden;
            return this;
        }

        public Builder setNavReturnBtnWidth(int width) {
            config.navReturnBtnWidth = width;
            return this;
        }

        public Builder setNavReturnBtnHeight(int height) {
            config.navReturnBtnHeight = height;
            return this;
        }

        /**
         * The view is only recorded, and its callback runs only if a test calls it through
         * customViews; the ShanYan SDK places the view on the auth page and calls the callback
         * when it is clicked.
         */
        public Builder addCustomView(View view, boolean finishOnClick, boolean onNavigationBar, ShanYanCustomInterface listener) {
            config.customViews.add(new CustomView(view, finishOnClick, onNavigationBar, listener));
            return this;
        }

        public Builder setLogoHidden(boolean hidden) {
            config.logoHidden = hidden;
            return this;
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            config.numFieldOffsetY = offsetY;
            return this;
        }

        public Builder setNumberBold(boolean bold) {
            config.numberBold = bold;
            return this;
        }

        public Builder setNumberSize(int size) {
            config.numberSize = size;
            return this;
        }

        public Builder setSloganOffsetY(int offsetY) {
            config.sloganOffsetY = offsetY;
            return this;
        }

        public Builder setSloganTextSize(int size) {
            config.sloganTextSize = size;
            return this;
        }

        public Builder setSloganHidden(boolean hidden) {
            config.sloganHidden = hidden;
            return this;
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            config.logBtnOffsetY = offsetY;
            return this;
        }

        public Builder setLogBtnWidth(int width) {
            config.logBtnWidth = width;
            return this;
        }

        public Builder setLogBtnHeight(int height) {
            config.logBtnHeight = height;
            return this;
        }

        public Builder setLogBtnText(String text) {
            config.logBtnText = text;
            return this;
        }

        public Builder setLogBtnImgPath(Drawable drawable) {
            config.logBtnImg = drawable;
            return this;
        }

        public Builder setPrivacyOffsetX(int offsetX) {
            config.privacyOffsetX = offsetX;
            return this;
        }

        public Builder setCheckBoxHidden(boolean hidden) {
            config.checkBoxHidden = hidden;
            return this;
        }

        public Builder setPrivacyOffsetBottomY(int offsetY) {
            config.privacyOffsetBottomY = offsetY;
            return this;
        }

        public Builder setPrivacyOffsetGravityLeft(boolean left) {
            config.privacyOffsetGravityLeft = left;
            return this;
        }

        public Builder setPrivacyTextSize(int size) {
            config.privacyTextSize = size;
            return this;
        }

        public Builder setOperatorPrivacyAtLast(boolean atLast) {
            config.operatorPrivacyAtLast = atLast;
            return this;
        }

        public Builder setPrivacySmhHidden(boolean hidden) {
            config.privacySmhHidden = hidden;
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int linkColor) {
            config.privacyBaseColor = baseColor;
            config.privacyLinkColor = linkColor;
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            config.privacyOneName = name;
            config.privacyOneUrl = url;
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            config.privacyTwoName = name;
            config.privacyTwoUrl = url;
            return this;
        }

        public Builder setPrivacyText(String text1, String text2, String text3, String text4, String text5) {
            config.privacyText = new String[]{text1, text2, text3, text4, text5};
            return this;
        }

        public ShanYanUIConfig build() {
            return config;
        }
    }
}
