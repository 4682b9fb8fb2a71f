/*
 * Checks the Area model, built from JSON with Gson. copy yields an equal Area whose object list is
 * separate from the original's, and equals and hashCode depend on area_code alone.
 */
package com.teltezo.ybtv.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

public class AreaTest {
    private static Area area(String code, String name) {
        // The JSON is built by concatenation, so code and name must not contain quotes or
        // backslashes. The image URL is derived from code.
        return new Gson().fromJson("{\"area_code\":\"" + code + "\",\"area_name\":\"" + name
                + "\",\"area_image\":\"http://img.example/" + code + ".png\"}", Area.class);
    }

    @Test
    public void aCopyIsTheSameAreaWithItsOwnObjectList() {
        Area area = area("chengqu", "城区");
        area.setObjects("cctv");
        Area copy = area.copy();
        assertEquals(area, copy);
        assertEquals("城区", copy.getArea_name());
        assertEquals("http://img.example/chengqu.png", copy.getArea_image());
        assertEquals(1, copy.getObjects().size());

        // The copy then holds 2 entries while the original keeps 1, so setObjects appends rather
        // than replaces, and the copy's list is not shared.
        copy.setObjects("radio");
        assertEquals(1, area.getObjects().size());
        assertEquals(2, copy.getObjects().size());
    }

    @Test
    public void areasAreEqualByCodeOnly() {
        assertEquals(area("chengqu", "城区"), area("chengqu", "老城区"));
        assertEquals(area("chengqu", "城区").hashCode(), area("chengqu", "x").hashCode());
        assertNotEquals(area("chengqu", "城区"), area("xianqu", "城区"));
        assertFalse(area("chengqu", "城区").equals(null));
        // Two Areas with no code compare equal, so equals has to handle a null area_code on both
        // sides.
        assertTrue(new Area().equals(new Area()));
    }
}
