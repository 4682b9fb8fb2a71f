// Stand-in for the Vitamio player library's initialisation class (io.vov.vitamio.Vitamio).
// Android's own MediaPlayer/VideoView does the playing here, so there is no native library to
// unpack and the player counts as initialised at once.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {
    /**
     * The player needs no setup beyond Android's own, so this is always true.
     */
    public static boolean isInitialized(Context context) {
        return true;
    }
}
