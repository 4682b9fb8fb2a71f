/*
 * Checks three KUtils helpers: how appendUrlParameter chooses a separator, encodes the value and
 * places it before a fragment; isHtmlUrl's scheme test; and detectedNewVersion against the app's
 * version code.
 */
package com.teltezo.baselibs.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KUtilsTest {

    @Test
    public void appendUrlParameterPicksTheSeparatorAndEncodesTheValue() {
        // With no query yet, '?' is added, and an empty value still leaves "area_code=".
        assertEquals("http://a.example/api/?area_code=", KUtils.appendUrlParameter("http://a.example/api/", "area_code", ""));
        // A url that already has a query gets '&'.
        assertEquals("http://a.example/api/?mod=post&area_code=5101", KUtils.appendUrlParameter("http://a.example/api/?mod=post", "area_code", "5101"));
        // A url already ending in '?' gets no second separator.
        assertEquals("http://a.example/api/?k=v", KUtils.appendUrlParameter("http://a.example/api/?", "k", "v"));
        // The value is form-encoded: a space becomes '+', '&' becomes %26, and other characters
        // become percent-encoded bytes.
        assertEquals("http://a.example/?k=%E5%8C%97+%E4%BA%AC%26", KUtils.appendUrlParameter("http://a.example/", "k", "北 京&"));
        // The parameter goes into the query before '#', so the fragment stays last.
        assertEquals("http://a.example/h5/?id=1&k=v#/post", KUtils.appendUrlParameter("http://a.example/h5/?id=1#/post", "k", "v"));
    }

    @Test
    public void isHtmlUrlOnlyForWebAddresses() {
        assertTrue(KUtils.isHtmlUrl("http://a.example/x.png"));
        // The scheme check ignores case.
        assertTrue(KUtils.isHtmlUrl("HTTPS://a.example/x.png"));
        assertFalse(KUtils.isHtmlUrl("/sdcard/Pictures/x.png"));
        assertFalse(KUtils.isHtmlUrl(""));
        // null gives false rather than an exception.
        assertFalse(KUtils.isHtmlUrl(null));
    }

    @Test
    public void detectedNewVersionOnlyForAHigherBuildNumber() {
        Context context = RuntimeEnvironment.getApplication(); // versionCode 1
        // Only a strictly higher build number counts: 2 over 1 is new, and 1 is not.
        assertTrue(KUtils.detectedNewVersion(context, 2));
        assertFalse(KUtils.detectedNewVersion(context, 1));
    }
}
