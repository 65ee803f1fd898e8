/*
 * Checks the Unity bridge end to end. After the start message (code 100), an init message carrying
 * an app id leads to the device info and channel platform messages and stores the id. An unknown
 * code, text that isn't JSON, a message with no code and an init with no appID each send nothing
 * and leave the app id empty.
 */
package com.miletra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

public class BridgeTest extends AppTestBase {

    @Test
    public void appStartInitsSdkAndInitMessageReachesItsCommand() throws Exception {
        awaitUnity(100);
        send("{\"code\":9,\"appID\":\"a1\"}");
        JSONObject device = lastUnity(4);
        assertEquals(4096, device.getLong("memoryTotal"));
        assertEquals("yyjia", lastUnity(3).getString("channelPlatform"));
        assertEquals("a1", GameApp.I.appId);
    }

    @Test
    public void unknownCodeBadJsonAndMissingKeyAreDropped() {
        awaitUnity(100);
        int before = unity.size();
        send("{\"code\":999}");
        send("not json");
        send("{\"appID\":\"a1\"}");
        send("{\"code\":9}");
        assertEquals(before, unity.size());
        assertTrue(GameApp.I.appId.isEmpty());
    }
}
