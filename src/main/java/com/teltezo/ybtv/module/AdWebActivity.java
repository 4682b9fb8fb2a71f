/*
 * Hosts an ad web page and, on back, leaves it for MainActivity.
 */
package com.teltezo.ybtv.module;

import android.content.Context;
import android.content.Intent;

import com.teltezo.baselibs.utils.KCallback;
import com.teltezo.baselibs.utils.KSystemException;
import com.teltezo.newmediabaselibs.module.model.AdMediaItem;
import com.teltezo.newmediabaselibs.module.ui.AdPostInfoModuleActivity;

public class AdWebActivity extends AdPostInfoModuleActivity {

    /**
     * The NEW_TASK flag lets this be started from a non-Activity context. The ad travels as the
     * "ad" extra.
     */
    public static void start(Context context, AdMediaItem mediaItem) {
        Intent intent = new Intent(context, AdWebActivity.class);
        intent.putExtra("ad", mediaItem);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back is handed to the web delegate. Only its onSuccess callback opens MainActivity and
        // finishes this screen. The other callbacks are empty, so an error leaves the page open.
        getWebDelegate().onBackPressed(new KCallback<Void>() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onPostExecute() {

            }

            @Override
            public void onSuccess(Void parameters) {
                startActivity(new Intent(AdWebActivity.this, MainActivity.class));
                finish();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(KSystemException kse) {

            }
        });
    }
}
