/*
 * Collects a user's name and ID number, checks them locally, hands them to the real-name
 * presenter, and reports the outcome through HandV3Sdk.sCallback. init finds the views by resource
 * name, shows or hides the close button based on a fragment argument, and creates a
 * RealNamePresenter with this view and a new model. submitRealName uses mPresenter, which only
 * setPresenter assigns. realnameSuccess and realnameFail are the presenter's replies. Success
 * packs type, adult status and age into a bundle and finishes the host activity. Failure only
 * toasts and reports, leaving the form open for another try.
 */
package com.meltavio.sdk.v3.realname;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.meltavio.sdk.library.utils.ToastUtils;
import com.meltavio.sdk.v3.base.BaseFragment;
import com.meltavio.sdk.v3.common.HandV3Sdk;
import com.meltavio.sdk.v3.config.HandV3AppConfig;
import com.meltavio.sdk.v3.login.HandV3LoginActivity;
import com.meltavio.sdk.v3.utils.Utils;

/**
 * 实名认证
 */
public class HandV3RealNameFragment extends BaseFragment implements View.OnClickListener, RealName.View {


    /**
     * Stays null until setPresenter is called, and submitRealName uses it without a check.
     */
    private RealName.Presenter mPresenter;
    private EditText mNameEt;
    private EditText mIdCardEt;
    private Button mSubmitBt;
    private ImageView mCloseIv;

    public HandV3RealNameFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layouts and ids are resolved by name through Utils.getIdentifier, so these exact names
        // must exist in the app's resources.
        View view = inflater.inflate(Utils.getIdentifier("hand_v3_realname_fragment", "layout"), container, false);
        init(view);
        return view;
    }

    /**
     * 初始化view
     */
    private void init(View view) {
        mCloseIv = (ImageView) view.findViewById(Utils.getIdentifier("hand_v3_realname_close_iv", "id"));
        mNameEt = (EditText) view.findViewById(Utils.getIdentifier("hand_v3_realname_name_et", "id"));
        mIdCardEt = (EditText) view.findViewById(Utils.getIdentifier("hand_v3_realname_idcard_et", "id"));
        mSubmitBt = (Button) view.findViewById(Utils.getIdentifier("hand_v3_realname_submit_bt", "id"));


        /**
         * 判断是否显示关闭按钮
         */
        if (getArguments().getString(Utils.getString(Utils.getIdentifier("hand_v3_handler_real_name_fragment_key_is_close", "string"))).equals("1")) {
            // The close button is visible only when the argument equals "1"; the argument's key
            // name itself comes from a string resource. getArguments() and that value must both be
            // non-null, or init throws.
            mCloseIv.setVisibility(View.VISIBLE);
        } else {
            mCloseIv.setVisibility(View.GONE);
        }

        // The presenter instance is not kept here; the fragment only gets it back through
        // setPresenter.
        RealNamePresenter presenter = new RealNamePresenter(this, new RealNameModel());
        mCloseIv.setOnClickListener(this);
        mSubmitBt.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by name on every click and compared with the clicked view's id; clicks
        // on other views do nothing.
        if (v.getId() == Utils.getIdentifier("hand_v3_realname_close_iv", "id")) {
            close();
        } else if (v.getId() == Utils.getIdentifier("hand_v3_realname_submit_bt", "id")) {
            submitRealName();
        }
    }

    private void close() {
        // Closing counts as a failed real-name call with a cancel message. The cast assumes the
        // fragment is hosted by HandV3LoginActivity.
        HandV3Sdk.sCallback.onFail(HandV3Sdk.CALL_REALNAME_TYPE, "取消");
        ((HandV3LoginActivity) getActivity()).finish();
    }

    /**
     * 提交实名认证
     */
    private void submitRealName() {
        String name = mNameEt.getText().toString().trim();
        String idCard = mIdCardEt.getText().toString().trim();
        // Both fields are trimmed first, so whitespace-only input counts as empty and shows the
        // missing-fields toast. The ID format check runs only when both fields are filled, and the
        // presenter is called only when both checks pass.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)) {
            ToastUtils.showToast(Utils.getContext(), Utils.getString(Utils.getIdentifier("hand_v3_realname_name_and_idcard_is_null", "string")));

        } else if (!Utils.isIdCard(idCard)) {
            ToastUtils.showToast(Utils.getContext(), Utils.getString(Utils.getIdentifier("hand_v3realname_idcard_is_error", "string")));
        } else {
            // Arguments go in the order ID number, name, then the current user id from
            // HandV3AppConfig.
            mPresenter.realname(idCard, name, HandV3AppConfig.sUserId);
        }


    }

    @Override
    public void realnameSuccess(int age) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        // status is 0 under 18 and 1 otherwise: age 17 gives 0, age 18 gives 1. type is always 2,
        // and the raw age is passed along as well.
        if (age < 18) {
            bundle.putInt("status", 0);
        } else {
            bundle.putInt("status", 1);
        }
        bundle.putInt("age", age);

        HandV3Sdk.sCallback.onSuccess(HandV3Sdk.CALL_REALNAME_TYPE, bundle);
        ((HandV3LoginActivity) getActivity()).finish();

    }

    @Override
    public void realnameFail(String msg) {
        // The fragment stays open on failure, so the game can receive several onFail calls before
        // a final success or cancel.
        Toast.makeText(Utils.getContext(), "实名认证失败:" + msg, Toast.LENGTH_SHORT).show();
        HandV3Sdk.sCallback.onFail(HandV3Sdk.CALL_REALNAME_TYPE, msg);
    }

    @Override
    public void setPresenter(RealName.Presenter presenter) {
        this.mPresenter = presenter;
    }

}
