package com.cocos.game;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class InitJobTest extends SdkTestBase {

    @Test
    public void firstRunAgreesThenInitReachesTheScript() throws Exception {
        startGame();
        assertEquals("yes", game.getSharedPreferences("isPrivacy", 0).getString("isagreement", null));
        assertNotNull(awaitRequest("/api/active"));
        assertNotNull(awaitRequest("/api/inGame"));
        assertTrue(JsFunction.isStart());
    }
}
