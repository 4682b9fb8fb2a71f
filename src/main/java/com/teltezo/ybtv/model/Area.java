/*
 * Region model keyed by area_code, with equality and hash using only that code. objects holds the
 * items grouped under the region. setObjects appends rather than replaces, and copy gives the new
 * region its own object list.
 */
package com.teltezo.ybtv.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 行政区域；objects 是列表页挂在该区域下的对象（频道、栏目...）
 */
public class Area {
    private String area_code = "";
    private String area_name = "";
    private String area_image = "";
    private String area_chn_logo;
    private List<Object> objects = new ArrayList<Object>();

    public String getArea_code() {
        return area_code;
    }

    public String getArea_name() {
        return area_name;
    }

    public String getArea_image() {
        return area_image;
    }

    public String getArea_chn_logo() {
        return area_chn_logo;
    }

    public List<Object> getObjects() {
        return objects;
    }

    /**
     * 追加一个对象
     */
    public void setObjects(Object object) {
        // Guards against a null list before appending.
        if (objects == null) {
            objects = new ArrayList<Object>();
        }
        objects.add(object);
    }

    /**
     * 复制一份，对象列表也另存一份
     */
    public Area copy() {
        Area area = new Area();
        area.area_code = area_code;
        area.area_name = area_name;
        area.area_image = area_image;
        area.area_chn_logo = area_chn_logo;
        // Builds a new list with the same elements, so adding to the copy leaves this region's
        // list unchanged, though the elements themselves are shared.
        area.objects = objects == null ? new ArrayList<Object>() : new ArrayList<Object>(objects);
        return area;
    }

    /**
     * 区域编码相同即为同一区域
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Area)) {
            return false;
        }
        Area area = (Area) o;
        // A null code equals only another null code, and hashCode returns 0 for it so the two
        // methods stay consistent.
        return area_code == null ? area.area_code == null : area_code.equals(area.area_code);
    }

    @Override
    public int hashCode() {
        return area_code == null ? 0 : area_code.hashCode();
    }
}
