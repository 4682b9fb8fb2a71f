package com.teltezo.ybtv.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExPreferencesUtilsTest {

    @Test
    public void isFirstHoldsUntilTheFirstRunClearsIt() {
        Application app = RuntimeEnvironment.getApplication();
        // MainActivity reads it with default true, then stores false
        assertTrue(ExPreferencesUtils.getBoolean(app, ExPreferencesUtils.IS_FIRST, true));
        ExPreferencesUtils.putBoolean(app, ExPreferencesUtils.IS_FIRST, false);
        assertFalse(ExPreferencesUtils.getBoolean(app, ExPreferencesUtils.IS_FIRST, true));
    }
}
