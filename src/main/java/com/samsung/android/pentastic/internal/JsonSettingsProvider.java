package com.samsung.android.pentastic.internal;

import android.content.Context;

import org.json.JSONObject;

/**
 * One setting item of the backup: its key in settings.json, and its preferences to and from the
 * JSON object stored under that key.
 */
public interface JsonSettingsProvider {
    String getKey();

    JSONObject toJson(Context context);

    void fromJson(Context context, JSONObject json);
}
