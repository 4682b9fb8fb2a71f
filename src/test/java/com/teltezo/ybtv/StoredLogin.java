package com.teltezo.ybtv;

/** the app started with a login kept from an earlier run (access token {@link #token}) */
public class StoredLogin extends ExAPPlication {
    static String token;

    @Override
    public void onCreate() {
        getSharedPreferences("teltezo_mm_user", MODE_PRIVATE).edit().putString("access_token", token)
                .putBoolean("login", true).putBoolean("auto_login", true).commit();
        super.onCreate();
    }
}
