// Stand-in for the air command host app's class com.samsung.android.service.aircommand.base.util.StarterUtils:
// starts the system's pen settings screen.
package com.samsung.android.service.aircommand.base.util;

import android.content.Context;
import android.content.Intent;

public class StarterUtils {
    public static final String ACTION_SPEN_SETTINGS = "com.samsung.android.settings.SPEN_SETTINGS";

    public static void startSpenSettings(Context context) {
        Intent intent = new Intent(ACTION_SPEN_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
