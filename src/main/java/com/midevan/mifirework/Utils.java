/*
 * Writes debug messages to Android's log under one shared tag.
 */
package com.midevan.mifirework;

import android.text.TextUtils;
import android.util.Log;

public class Utils {

    public static final String TAG = "hanabi1";

    public static void d(String msg) {
        // Null or empty input logs a placeholder text instead.
        msg = TextUtils.isEmpty(msg) ? "Unknown Exception." : msg;
        Log.d(TAG, msg);
    }

}
