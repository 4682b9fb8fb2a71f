/*
 * Stands in for FlycoTabLayout's CustomTabEntity (com.flyco.tablayout.listener), which no Maven
 * registry serves here. Own code written from its callers: one tab of a CommonTabLayout, with a
 * title and the icons shown when the tab is selected or not.
 */
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
