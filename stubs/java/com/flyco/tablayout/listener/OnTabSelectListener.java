/*
 * Stands in for FlycoTabLayout's OnTabSelectListener (com.flyco.tablayout.listener), which no Maven
 * registry serves here. Own code written from its callers: told when a tab is chosen, or chosen
 * again while already current.
 */
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
