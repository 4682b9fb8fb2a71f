/*
 * Hosts a web-group page through WebGroupModuleDelegate, passing it the district from the stored
 * location, or an empty string when no location is known.
 */
package com.teltezo.ybtv.module;

import android.os.Bundle;

import com.teltezo.newmediabaselibs.module.ui.WebGroupModuleDelegate;
import com.teltezo.ybtv.model.GytvCenter;
import com.teltezo.ybtv.service.JRLocation;

public class WebGroupModuleActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebGroupModuleDelegate webGroupModuleDelegate = WebGroupModuleDelegate.with();
        webGroupModuleDelegate.onCreate(savedInstanceState, this);
        JRLocation location = GytvCenter.instance().getLocation();
        webGroupModuleDelegate.load(this, location == null ? "" : location.district);
    }
}
