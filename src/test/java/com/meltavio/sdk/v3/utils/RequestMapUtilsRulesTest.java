/*
 * Builds tourist login parameters with RequestMapUtils under each combination of the config's
 * isDoOpenDataRecord flag and YiTianUtils' upload state. It then checks which of track_data and
 * yitian_data appear. fields changes the shared config Properties in place. The value read when
 * the test object is built is therefore written back after each test, along with a reset of the
 * YiTian state.
 */
package com.meltavio.sdk.v3.utils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meltavio.sdk.library.app.GameApplication;
import com.meltavio.sdk.library.data.YiTianUtils;
import com.meltavio.sdk.library.utils.AppUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The extra fields of the login/init builders: track_data (isDoOpenDataRecord 1) and yitian_data. */
@RunWith(RobolectricTestRunner.class)
public class RequestMapUtilsRulesTest {

    private final Properties config = AppUtil.getConfig(GameApplication.getContext());
    /**
     * Read when the instance is created, before any test has changed the flag.
     */
    private final String record = config.getProperty("isDoOpenDataRecord");

    @After
    public void restore() {
        config.setProperty("isDoOpenDataRecord", record);
        YiTianUtils.setUpload(false);
        YiTianUtils.setYtData(null);
    }

    /**
     * Sets the flag, then builds the parameters for uniqueId "u1", so each call reflects the
     * current flag and YiTian state.
     */
    private static HashMap<String, String> fields(String record) {
        AppUtil.getConfig(GameApplication.getContext()).setProperty("isDoOpenDataRecord", record);
        return RequestMapUtils.getInstance().touristLoginParams("u1");
    }

    @Test
    public void trackDataWhenRecordingYiTianDataWhenUploading() {
        // Flag "0" with no upload: neither extra field is present.
        HashMap<String, String> plain = fields("0");
        assertEquals("u1", plain.get("uniqueId"));
        assertFalse(plain.containsKey("track_data") || plain.containsKey("yitian_data"));

        HashMap<String, String> tracked = fields("1");
        // track_data is a JSON string whose track_appid is checked after parsing.
        JsonObject track = JsonParser.parseString(tracked.get("track_data")).getAsJsonObject();
        assertEquals("meltavio-track", track.get("track_appid").getAsString());
        assertFalse(tracked.containsKey("yitian_data"));

        // With upload on and data set, the data is passed on as yitian_data verbatim.
        YiTianUtils.setUpload(true);
        YiTianUtils.setYtData("{\"yt\":1}");
        HashMap<String, String> both = fields("1");
        assertEquals("meltavio-track", JsonParser.parseString(both.get("track_data")).getAsJsonObject()
                .get("track_appid").getAsString());
        assertEquals("{\"yt\":1}", both.get("yitian_data"));
        // Flag "0" drops only track_data, so the two fields are decided independently.
        HashMap<String, String> yiTianOnly = fields("0");
        assertFalse(yiTianOnly.containsKey("track_data"));
        assertEquals("{\"yt\":1}", yiTianOnly.get("yitian_data"));
    }
}
