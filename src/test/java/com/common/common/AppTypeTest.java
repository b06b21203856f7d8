package com.common.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class AppTypeTest {

    @After
    public void restore() {
        // ChannelConfig.appType is static, so it outlives this test; C_GAME_APP is put back before
        // another test in the JVM reads it.
        ChannelConfig.appType = AppType.C_GAME_APP;
    }

    /** The code checks the app type as AppType.X.equals(typeName): true only for X's own name. */
    @Test
    public void typeEqualsOnlyItsOwnName() {
        ChannelConfig.appType = AppType.U3D_GAME_APP;
        String typeName = ChannelConfig.appType.name;
        assertTrue(AppType.U3D_GAME_APP.equals(typeName));
        assertFalse(AppType.SDK.equals(typeName));
        assertFalse(AppType.C_GAME_APP.equals(typeName));
        assertFalse(AppType.SDK.equals(null));
    }
}
