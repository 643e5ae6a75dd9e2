// Stand-in for the Umeng share SDK (com.umeng.socialize, no registry serves it): UMShareAPI, which shares nothing.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * The entry point of the share SDK. This stand-in has no share platforms, so no share or login
 * screen is ever started and no result is waiting for it.
 */
public class UMShareAPI {
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    /** The one instance of the app. */
    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * Hands an activity result to the share platform that started the activity. No platform
     * starts one here, so there is never a result to hand on.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
