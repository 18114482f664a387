/*
 * Checks that the login and update endpoints come from the app's resources and point at port 18080
 * on the local machine.
 */
package com.dalsavel.tsm.tct.citybus.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A plain Application replaces the app's own class, so the app's own startup code does not run
 * before the lookups.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigParameterTest {
    @Test
    public void endpointsComeFromTheAppResourcesAndPointAtThisMachine() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("http://127.0.0.1:18080/api/login", ConfigParameter.getLoginInterface(app));
        assertEquals("http://127.0.0.1:18080/update/check", ConfigParameter.getUpdateUrl(app));
    }
}
