/*
 * Calls HandV3SdkPresenter's private checkRealNameResult through reflection, on the presenter held
 * in the mPresenter field of the HandV3Sdk singleton. Each body is parsed by Gson from JSON text,
 * and answer turns whichever callback ran into a short string that the test compares.
 */
package com.meltavio.sdk.v3.common;

import com.google.gson.Gson;
import com.meltavio.sdk.v3.bean.result.ResultIsRealNameBody;
import com.meltavio.sdk.v3.result.ICallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;

/**
 * checkRealNameResult's three answers to isRealName: verified, not verified with an age, and the
 * rest (the server stand-in never answers the last one, so the rule is called with the server's JSON).
 */
@RunWith(RobolectricTestRunner.class)
public class HandV3SdkPresenterRulesTest {

    private static String answer(String json) throws Exception {
        // Both the field and the rule are private, so they are reached through getDeclared lookups
        // on the exact classes and then made accessible.
        Field field = HandV3Sdk.class.getDeclaredField("mPresenter");
        field.setAccessible(true);
        Method rule = HandV3SdkPresenter.class.getDeclaredMethod("checkRealNameResult",
                ResultIsRealNameBody.class, ICallBack.class);
        rule.setAccessible(true);
        // A one-element array lets the anonymous callback hand back a value; it stays null if
        // neither callback runs before invoke returns.
        final String[] out = new String[1];
        rule.invoke(field.get(HandV3Sdk.getInstance()), new Gson().fromJson(json, ResultIsRealNameBody.class),
                new ICallBack<ResultIsRealNameBody>() {
                    @Override
                    public void onSuccess(int type, ResultIsRealNameBody body) {
                        out[0] = "success " + type + " age " + body.getAge();
                    }

                    @Override
                    public void onFail(int type, String msg) {
                        out[0] = "fail " + type;
                    }
                });
        return out[0];
    }

    @Test
    public void verifiedAgeKnownAndTheRest() throws Exception {
        // realNameAuth "1" gives success with type 0; "0" with age 20 gives success with type 1;
        // "0" with age 0, or "2" even with age 20, gives fail 0.
        assertEquals("success 0 age 0", answer("{\"realNameAuth\":\"1\",\"age\":0,\"isClose\":\"1\"}"));
        assertEquals("success 1 age 20", answer("{\"realNameAuth\":\"0\",\"age\":20,\"isClose\":\"1\"}"));
        assertEquals("fail 0", answer("{\"realNameAuth\":\"0\",\"age\":0,\"isClose\":\"1\"}"));
        assertEquals("fail 0", answer("{\"realNameAuth\":\"2\",\"age\":20,\"isClose\":\"1\"}"));
    }
}
