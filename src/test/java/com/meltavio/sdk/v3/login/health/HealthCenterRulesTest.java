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
 * HealthCenter's branches beyond job 20's path (not real-named at login, then a minor's ID, then the
 * minor again): an adult gets the result and no dialog; a failed query reaches the caller; the
 * real-name form closes for an adult and shows the server's refusal; the end-of-time form sends.
 */
public class HealthCenterRulesTest extends SdkTestBase {

    private volatile HealthBody result;
    private volatile String failure;

    private final ICallback<HealthBody> callback = new ICallback<HealthBody>() {
        @Override
        public void success(HealthBody body) {
            result = body;
        }

        @Override
        public void fail(String msg) {
            failure = msg;
        }
    };

    @Test
    public void adultGetsResultWithoutDialog() throws Exception {
        startAndLogin();
        final String user = HandV3AppConfig.sUserId;
        server.setAge(user, 30);
        final Dialog before = ShadowDialog.getLatestDialog();
        HealthCenter.getInstance().query(game, callback);
        awaitThat(() -> result != null);
        assertEquals(SdkServer.ADULT_PLAY_TIME, result.second);
        assertEquals(1, result.status);
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void failedQueryReachesTheCaller() throws Exception {
        startAndLogin();
        server.expireToken(HandV3AppConfig.sToken);
        HealthCenter.getInstance().query(game, callback);
        awaitThat(() -> failure != null);
        assertEquals("登录已失效，请重新登录", failure);
    }

    /** Play time runs out for a player not real-named: the end-of-time form sends what is typed in it. */
    @Test
    public void endOfTimeFormSendsTheRealName() throws Exception {
        startAndLogin();
        server.setRemainPlayTime(HandV3AppConfig.sUserId, 2);
        final Dialog login = ShadowDialog.getLatestDialog();
        HealthCenter.getInstance().getStatus(); // the countdown, as a minor's dialog starts it
        awaitThat(() -> ShadowDialog.getLatestDialog() != login && ShadowDialog.getLatestDialog().isShowing());
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) view(form, "hand_v3_health_name_et")).setText("王五");
        ((EditText) view(form, "hand_v3_health_idcard_et")).setText(SdkServer.idCardForAge(30));
        click(form, "hand_v3_health_submit_bt");
        assertEquals("王五", awaitRequest("/api/realName").get("name"));
    }

    @Test
    public void realNameFormShowsRefusalThenClosesForAnAdult() throws Exception {
        startAndLogin();
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(form instanceof RealNameHealthDialog);
        ((EditText) view(form, "hand_v3_health_name_et")).setText("王五");
        ((EditText) view(form, "hand_v3_health_idcard_et")).setText("110101199003071234");
        click(form, "hand_v3_health_submit_bt");
        awaitThat(() -> "身份证号码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(form.isShowing());
        ((EditText) view(form, "hand_v3_health_idcard_et")).setText(SdkServer.idCardForAge(30));
        click(form, "hand_v3_health_submit_bt");
        awaitThat(() -> !form.isShowing());
        assertEquals("实名成功", ShadowToast.getTextOfLatestToast());
        assertEquals(form, ShadowDialog.getLatestDialog());
        assertEquals(30, server.getAge(HandV3AppConfig.sUserId));
    }
}
