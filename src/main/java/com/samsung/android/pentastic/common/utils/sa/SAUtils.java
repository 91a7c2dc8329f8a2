/*
 * Stores pen-setting status values (air command, pointer, mark hover, sound, double-tap shortcut)
 * in one private SharedPreferences file, keyed by the numeric status IDs declared here.
 * setConfiguration must run first. It makes sure PentasticConfig.instance holds a request,
 * registers the preference file name and its keys through an AnalyticsLogStore run by ClientUtils,
 * and saves the application context that every insertStatusLog overload needs. The public insert
 * methods turn integer indices into labels through the static arrays, then write one preference
 * per status ID.
 */
package com.samsung.android.pentastic.common.utils.sa;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.samsung.android.pentastic.common.Log;
import com.samsung.android.pentastic.internal.AnalyticsLogStore;
import com.samsung.android.pentastic.internal.AnalyticsRequest;
import com.samsung.android.pentastic.internal.ClientUtils;
import com.samsung.android.pentastic.internal.DiagLog;
import com.samsung.android.pentastic.internal.DiagmonSdk;
import com.samsung.android.pentastic.internal.PentasticConfig;
import com.samsung.android.pentastic.internal.SdkConfig;
import com.samsung.android.pentastic.internal.SettingPrefKeys;

import java.util.HashMap;

public class SAUtils {

    private static final String TAG = "SAUtils";
    private static final String TRACKING_ID = "TRACKING_ID_PLACEHOLDER";
    private static final String UI_VERSION = "15.0";
    /**
     * Index at which a selection counts as custom. In PointerType, 7 and 8 are Custom_Gallery and
     * Custom_Sticker; in SoundType, 7 is Custom. The mark-hover and custom-sound methods test
     * index >= 7.
     */
    public static final int CUSTOM_INDEX = 7;

    /**
     * Each status ID also serves as the preference key for its value, and the same list is
     * registered in registerSharedPreferences.
     */
    public static final String STATUS_ID_AIR_COMMAND_TYPE = "7000";
    public static final String STATUS_ID_AIR_COMMAND_BACKGROUND = "7001";
    public static final String STATUS_ID_AIR_COMMAND_BRIGHTNESS = "7002";
    public static final String STATUS_ID_AIR_COMMAND_BLUR = "7003";
    /**
     * Indexed directly by the caller's index, so only 0 to 3 are valid; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final String AirCommandType [] =
            {"Default", "Line", "Circle", "Retro"};
    public static final String STATUS_ID_POINTER_TYPE = "7004";
    public static final String STATUS_ID_POINTER_SIZE = "7005";
    public static final String STATUS_ID_MARK_HOVER_POINT = "7006";
    /**
     * Valid indices are 0 to 8; the same index also decides the mark-hover value.
     */
    public static final String PointerType [] =
            {"Default", "Basic", "Heart", "Crocro", "Lisa", "Cooki", "Bobby", "Custom_Gallery", "Custom_Sticker"};
    public static final String STATUS_ID_SOUND_TYPE = "7007";
    public static final String STATUS_ID_CUSTOM_SOUND = "7008";
    public static final String SoundType [] =
            {"Default", "Basic", "Heart", "Crocro", "Lisa", "Cooki", "Bobby", "Custom"};
    /**
     * Element 0 means not custom. Elements 1 to 3 record which of gallery and sound are set: on_on
     * means both, on_off means gallery only, off_on means sound only.
     */
    public static final String CoustomSoundValue[] =
            {"NonCustom", "on_on", "on_off", "off_on"};
    public static final String STATUS_ID_DOUBLE_TAP_SHORTCUT = "7009";
    public static final String STATUS_ID_DOUBLE_TAP_SHORTCUT_APP = "7010";


    /**
     * Null until setConfiguration runs, so any insertStatusLog call made before it throws
     * NullPointerException at getSharedPreferences.
     */
    private static Context mContext;
    private static final String PENTASTIC_SA_STATUS_SHARED_PREFS = "pentastic_sa_status_shared_prefs";

    /**
     * The default config c (mode -1, enabled) is used only when no usable PentasticConfig exists
     * after the checks below.
     */
    public static void setConfiguration(Application application) {
        SdkConfig c = new SdkConfig();
        c.mode = -1;
        c.enabled = true;

        // Fast path without the lock. An existing instance with a request is kept when the device
        // is an older version or the request already carries a config, and only registration and
        // the context are set up.
        if (PentasticConfig.instance != null &&
                PentasticConfig.instance.request != null) {

            if(PentasticConfig.instance != null &&
                    PentasticConfig.instance.request != null) {
                SdkConfig sdkconfig = (SdkConfig) PentasticConfig.instance.request.config;
                if (DiagmonSdk.isOlderVersion(application.getApplicationContext()) || sdkconfig != null) {
                    registerSharedPreferences();
                    mContext = application.getApplicationContext();
                    return;
                }
            }
        }

        // Slow path under the class lock. On a newer version whose request has no config, the
        // instance is replaced by DiagLog.lastConfig. If that leaves the instance or its request
        // null, a fresh config is built from c and stored in both places.
        synchronized (PentasticConfig.class) {
            boolean useLastConfig = false;
            if(PentasticConfig.instance != null &&
                    PentasticConfig.instance.request != null) {
                SdkConfig sdkconfig = (SdkConfig) PentasticConfig.instance.request.config;
                useLastConfig = !DiagmonSdk.isOlderVersion(application.getApplicationContext()) && sdkconfig == null;
            }

            if(useLastConfig){
                PentasticConfig.instance = DiagLog.lastConfig;
            }

            boolean isNullOrInvalid = false;
            if (PentasticConfig.instance == null || PentasticConfig.instance.request == null) {
                isNullOrInvalid = true;
            }
            if (isNullOrInvalid) {
                DiagLog.lastConfig 
                    = PentasticConfig.instance = new PentasticConfig(application, c);
            }
        }
        // Runs only after a config is in place, so registration sees the chosen instance.
        registerSharedPreferences();
        mContext = application.getApplicationContext();
    }

    /**
     * Sends the preference file name and the full status key set to the analytics side, so the
     * stored status values can be collected from that file.
     */
    private static void registerSharedPreferences() {
        SettingPrefKeys set = new SettingPrefKeys(PENTASTIC_SA_STATUS_SHARED_PREFS);

        set.add(STATUS_ID_AIR_COMMAND_TYPE);
        set.add(STATUS_ID_AIR_COMMAND_BACKGROUND);
        set.add(STATUS_ID_AIR_COMMAND_BRIGHTNESS);
        set.add(STATUS_ID_AIR_COMMAND_BLUR);
        set.add(STATUS_ID_POINTER_TYPE);
        set.add(STATUS_ID_POINTER_SIZE);
        set.add(STATUS_ID_MARK_HOVER_POINT);
        set.add(STATUS_ID_SOUND_TYPE);
        set.add(STATUS_ID_CUSTOM_SOUND);
        set.add(STATUS_ID_DOUBLE_TAP_SHORTCUT);
        set.add(STATUS_ID_DOUBLE_TAP_SHORTCUT_APP);

        // On builds other than user the instance stays null here, so config.request below throws
        // NullPointerException, which is caught and logged.
        if (PentasticConfig.instance == null) {
            DiagmonSdk.warn("call after setConfiguration() method");
            // on user builds an empty configuration is created instead
            if (Build.TYPE.equals("user")) {
                synchronized (PentasticConfig.class) {
                    if (PentasticConfig.instance == null) {
                        PentasticConfig.instance = new PentasticConfig(null, null);
                    }
                }
            }
        }
        PentasticConfig config = PentasticConfig.instance;
        HashMap map = set.map;
        DiagLog.debug(map.toString());
        // A NullPointerException from a missing config or request is logged through DiagLog and
        // not propagated, so setConfiguration still goes on to store the context.
        try {
            AnalyticsRequest request = config.request;
            ClientUtils.getInstance();
            ClientUtils.execute(new AnalyticsLogStore(request, map));
        } catch (NullPointerException e) {
            DiagLog.error(PentasticConfig.class, e);
        }
    }

    /**
     * Two separate keys: the on/off flag as a boolean and the chosen app name as a string.
     */
    public static void insertSendDoubleTabShortcutStatusLog(boolean tab, String appName) {
        insertStatusLog(STATUS_ID_DOUBLE_TAP_SHORTCUT, tab);
        insertStatusLog(STATUS_ID_DOUBLE_TAP_SHORTCUT_APP, appName);
    }

    /**
     * Stores "NonCustom" for indices below 7. Otherwise it stores "1" or "0" from hovermark; for
     * example, index 8 with hovermark true stores "1".
     */
    private static void insertSpenMarkHoverStatusLog(int index, boolean hovermark) {
        String markhover = "NonCustom";
        if (index >= CUSTOM_INDEX) {
            markhover = hovermark?"1":"0";
        }
        insertStatusLog(STATUS_ID_MARK_HOVER_POINT, markhover);
    }
    public static void insertSpenAirCommandStatusLog(int index, boolean background, int brightness, int blur) {
        String type = AirCommandType[index];
        insertStatusLog(STATUS_ID_AIR_COMMAND_TYPE, type);
        insertStatusLog(STATUS_ID_AIR_COMMAND_BACKGROUND, background);
        insertStatusLog(STATUS_ID_AIR_COMMAND_BRIGHTNESS, brightness);
        insertStatusLog(STATUS_ID_AIR_COMMAND_BLUR, blur);
    }
    /**
     * One index drives both the pointer label and the mark-hover decision; index 7 gives
     * Custom_Gallery plus a "1" or "0" hover value.
     */
    public static void insertSpenPointerStatusLog(int index, int size, boolean hovermark) {
        String type = PointerType[index];
        insertStatusLog(STATUS_ID_POINTER_TYPE, type);
        insertStatusLog(STATUS_ID_POINTER_SIZE, size);
        insertSpenMarkHoverStatusLog(index, hovermark);
    }


    /**
     * Valid indices are 0 to 7; the custom-sound value is derived from the same index.
     */
    public static void insertSpenSoundStatusLog(int index, String customGallery, String customSound ) {
        String type = SoundType[index];
        insertStatusLog(STATUS_ID_SOUND_TYPE, type);
        insertCustomSoundStatusLog(index, customGallery, customSound);
    }
    /**
     * For example, index 7 with a non-null customGallery and a null customSound falls to the
     * on_off branch, while index 3 stays NonCustom whatever the strings are.
     */
    private static void insertCustomSoundStatusLog(int index, String customGallery, String customSound) {
        String custom = CoustomSoundValue[0];
        if (index < CUSTOM_INDEX) {
            // not a custom sound: keeps "NonCustom"
        } else if (customGallery == null) {
            if (customSound != null) {
                custom = CoustomSoundValue[3];
            } else {
                // Both strings null with a custom index writes null, which
                // SharedPreferences.Editor treats like removing the key.
                custom = null;
            }
        } else if (customSound == null) {
            custom = CoustomSoundValue[2];
        } else {
            custom = CoustomSoundValue[1];
        }
        insertStatusLog(STATUS_ID_CUSTOM_SOUND, custom);
    }
    /**
     * Each overload overwrites any earlier value under the same key. apply commits to memory at
     * once and writes to disk asynchronously, so no failure is reported to the caller.
     */
    public static void insertStatusLog(String featureStringId, String val) {
        Log.i(TAG, "SA insertStatusLog : statusId:"+featureStringId+", detail:"+val);
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PENTASTIC_SA_STATUS_SHARED_PREFS, Context.MODE_PRIVATE);

        /* Keep the value of statuslog using shared prefs*/
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(featureStringId , val);
        editor.apply();

    }
    /**
     * Same shared file as the String overload, storing an int under the given ID.
     */
    public static void insertStatusLog(String featureStringId, int val) {
        Log.i(TAG, "SA insertStatusLog : statusId:"+featureStringId+", val:"+val);
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PENTASTIC_SA_STATUS_SHARED_PREFS, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(featureStringId , val);
        editor.apply();

    }
    /**
     * Same shared file, storing a boolean under the given ID.
     */
    public static void insertStatusLog(String featureStringId, boolean val) {
        Log.i(TAG, "SA insertStatusLog : statusId:"+featureStringId+", val:"+val);
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PENTASTIC_SA_STATUS_SHARED_PREFS, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(featureStringId , val);
        editor.apply();

    }
}
