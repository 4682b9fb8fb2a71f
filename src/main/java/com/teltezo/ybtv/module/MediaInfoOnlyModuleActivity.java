/*
 * Opens a screen for one column: ExURLJump turns the column from the launching intent into the
 * matching fragment, and MediaInfoModuleDelegate sets that fragment up in this activity.
 */
package com.teltezo.ybtv.module;

import android.os.Bundle;
import android.util.Log;

import com.teltezo.baselibs.utils.KSystemException;
import com.teltezo.baselibs.utils.KUIUtils;
import com.teltezo.newmediabaselibs.module.ui.MediaInfoModuleDelegate;
import com.teltezo.ybtv.activityex.ExURLJump;

public class MediaInfoOnlyModuleActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaInfoModuleDelegate infoModuleDelegate = new MediaInfoModuleDelegate();
        try {
            infoModuleDelegate.onCreate(savedInstanceState,this, ExURLJump.getInstance().columnModelTypeFragment(this,infoModuleDelegate.getIntentExtraColumn(getIntent()) ));
        } catch (KSystemException e) {
            Log.w(TAG, e);
            KUIUtils.showToast(getApplicationContext(), e.getMessage());
        }
    }

    @Override
    protected void onStart() {
        // The base class's start and stop hooks run before the framework's own.
        onBaseStart();
        super.onStart();
    }

    @Override
    protected void onStop() {
        onBaseStop();
        super.onStop();
    }
}
