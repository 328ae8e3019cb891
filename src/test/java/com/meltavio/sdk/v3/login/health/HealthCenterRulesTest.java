/*
 * Exercises HealthCenter after a login made through SdkTestBase. One test sets the logged-in
 * user's age to 30 on the server and calls query directly, expecting the callback's HealthBody and
 * no new dialog. The other fills in the real-name dialog that login leaves showing. It first
 * submits an ID number that is refused, then one made by SdkServer.idCardForAge(30). result is
 * written by the callback and read by the polling lambdas, which is why it is volatile.
 */
package com.meltavio.sdk.v3.login.health;

import android.app.Dialog;
import android.widget.EditText;

import com.cocos.game.SdkTestBase;
import com.meltavio.sdk.v3.base.ICallback;
import com.meltavio.sdk.v3.bean.login.HealthBody;
import com.meltavio.sdk.v3.config.HandV3AppConfig;
import com.meltavio.sdk.v3.view.RealNameHealthDialog;
import com.meltavio.stubs.SdkServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * HealthCenter's branches beyond AccountJobTest's path (not real-named at login, then a minor's ID, then the
 * minor again): an adult gets the result and no dialog; the real-name form closes for an adult and
 * shows the server's refusal.
 */
public class HealthCenterRulesTest extends SdkTestBase {

    private volatile HealthBody result;

    /**
     * fail ignores its message, so a failed query shows up only as awaitThat never seeing a
     * result.
     */
    private final ICallback<HealthBody> callback = new ICallback<HealthBody>() {
        @Override
        public void success(HealthBody body) {
            result = body;
        }

        @Override
        public void fail(String msg) {
        }
    };

    @Test
    public void adultGetsResultWithoutDialog() throws Exception {
        startAndLogin();
        final String user = HandV3AppConfig.sUserId;
        server.setAge(user, 30);
        // The latest dialog before the query is kept, so that comparing it afterwards shows
        // whether query opened a new one.
        final Dialog before = ShadowDialog.getLatestDialog();
        HealthCenter.getInstance().query(game, callback);
        awaitThat(() -> result != null);
        // An adult gets SdkServer.ADULT_PLAY_TIME seconds with status 1.
        assertEquals(SdkServer.ADULT_PLAY_TIME, result.second);
        assertEquals(1, result.status);
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void realNameFormShowsRefusalThenClosesForAnAdult() throws Exception {
        startAndLogin();
        // Without an earlier real-name check, login leaves the real-name form as the latest
        // dialog.
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(form instanceof RealNameHealthDialog);
        ((EditText) view(form, "hand_v3_health_name_et")).setText("王五");
        ((EditText) view(form, "hand_v3_health_idcard_et")).setText("110101199003071234");
        // The ID number entered above fails the check character of Utils.isIdCard (see
        // UtilsRulesTest), so the refusal toast is expected.
        click(form, "hand_v3_health_submit_bt");
        awaitThat(() -> "身份证号码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After a refusal the form stays open, so the same dialog is resubmitted with a new ID
        // number.
        assertTrue(form.isShowing());
        ((EditText) view(form, "hand_v3_health_idcard_et")).setText(SdkServer.idCardForAge(30));
        click(form, "hand_v3_health_submit_bt");
        awaitThat(() -> !form.isShowing());
        assertEquals("实名成功", ShadowToast.getTextOfLatestToast());
        // No other dialog opens after success, so the closed form is still the latest.
        assertEquals(form, ShadowDialog.getLatestDialog());
        // The server now records age 30 for the user, as derived from the accepted ID number.
        assertEquals(30, server.getAge(HandV3AppConfig.sUserId));
    }
}
