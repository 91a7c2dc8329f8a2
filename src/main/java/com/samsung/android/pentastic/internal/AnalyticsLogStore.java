/*
 * One class serves five unrelated roles, chosen by the constructor: an empty list with a READY
 * status, a SQLite log table with a reusable result queue, JSON-escaped names with okio Options,
 * an application with its SDK config, or a settings request with a map of string sets. The untyped
 * fields state and storage hold whatever that constructor stored, and each method casts them to
 * the type it needs. So insertLog and queryLogs work only on an instance built from a Context, and
 * run only on one built from a request and a map. Any other pairing fails with ClassCastException.
 */
package com.samsung.android.pentastic.internal;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

import okio.Buffer;
import okio.ByteString;
import okio.Options;

public final class AnalyticsLogStore implements FinishableTask {
    /**
     * Holds READY, the reusable result queue, the Options, the SDK config or the request,
     * depending on the constructor used.
     */
    public Object state;
    /**
     * Holds the list, the database helper, the names array, the application or the settings map,
     * depending on the constructor used.
     */
    public final Object storage;

    public AnalyticsLogStore() {
        this.storage = new ArrayList();
        this.state = ResultStatus.READY;
    }

    // Each name is stored in its escaped JSON form, without the opening quote.
    public static AnalyticsLogStore ofStrings(String... names) {
        try {
            if (false) {
                throw (IOException) null;
            }
            // All names share one Buffer, and each pass reads the buffer out completely, so the
            // next name starts from an empty buffer.
            ByteString[] encoded = new ByteString[names.length];
            Buffer buffer = new Buffer();
            for (int i = 0; i < names.length; i++) {
                String name = names[i];
                String[] replacements = JsonEscapes.REPLACEMENT_CHARS;
                buffer.writeByte(34);
                int length = name.length();
                int last = 0;
                // The scan copies each unescaped run between special characters in a single write,
                // and last marks where the next unwritten run begins. For the name x, U+2028, y it
                // writes x, then the six characters backslash u 2028, then y.
                for (int index = 0; index < length; index++) {
                    char charAt = name.charAt(index);
                    String replacement;
                    // ASCII characters are looked up in the replacement table, where a null entry
                    // means no escape is needed; above ASCII only U+2028 and U+2029 are escaped,
                    // and every other character is copied as is.
                    if (charAt < '\u0080') {
                        replacement = replacements[charAt];
                        if (replacement == null) {
                            continue;
                        }
                    } else if (charAt == '\u2028') {
                        replacement = "\\u2028";
                    } else {
                        if (charAt != '\u2029') {
                            continue;
                        }
                        replacement = "\\u2029";
                    }
                    if (last < index) {
                        buffer.writeUtf8(name, last, index);
                    }
                    buffer.writeUtf8(replacement, 0, replacement.length());
                    last = index + 1;
                }
                if (last < length) {
                    buffer.writeUtf8(name, last, length);
                }
                buffer.writeByte(34);
                // Drops the opening quote byte, so the stored bytes start at the first name
                // character but still end with the closing quote, as in x, the escaped separator,
                // y and a quote.
                buffer.readByte();
                Object empty = ByteString.EMPTY;
                byte[] bytes;
                try {
                    if (false) {
                        throw (EOFException) null;
                    }
                    bytes = buffer.readByteArray(buffer.size());
                } catch (EOFException e) {
                    throw new AssertionError(e);
                }
                encoded[i] = ByteString.of(bytes);
            }
            // Cloning the array means later changes the caller makes to their array don't reach
            // the stored copy, which lines up index for index with the Options.
            String[] copy = (String[]) names.clone();
            // Options.of builds okio's lookup table over the encoded names, so a select call on a
            // source can report which index matched.
            Options options = Options.of(encoded);
            return new AnalyticsLogStore(copy, options);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    public void insertLog(LogEntry entry) {
        // Writes one row; the type goes in as the text tag from LogType.toTag, which queryLogs
        // maps back by testing for dvc.
        SQLiteDatabase writableDatabase = ((AnalyticsDbHelper) this.storage).getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("timestamp", Long.valueOf(entry.timestamp));
        contentValues.put("data", entry.data);
        contentValues.put("logtype", LogType.toTag(entry.type));
        writableDatabase.insert("logs_v2", null, contentValues);
    }

    public LinkedBlockingQueue queryLogs(String query) {
        // Reuses the single queue made in the Context constructor and clears it first, so every
        // call returns the same object and empties whatever an earlier call returned.
        LinkedBlockingQueue queue = (LinkedBlockingQueue) this.state;
        queue.clear();
        // The caller supplies the whole SQL text, which must select the _id, data, timestamp and
        // logtype columns that the loop reads.
        Cursor cursor = ((AnalyticsDbHelper) this.storage).getReadableDatabase().rawQuery(query, null);
        while (cursor.moveToNext()) {
            LogEntry entry = new LogEntry();
            entry.id = cursor.getString(cursor.getColumnIndex("_id"));
            entry.data = cursor.getString(cursor.getColumnIndex("data"));
            entry.timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
            // Only the tag dvc maps to type 1, and every other tag becomes 2; a NULL logtype makes
            // equals throw NullPointerException.
            entry.type = cursor.getString(cursor.getColumnIndex("logtype")).equals("dvc") ? 1 : 2;
            queue.add(entry);
        }
        cursor.close();
        return queue;
    }

    @Override // com.samsung.android.pentastic.internal.FinishableTask
    public final int onFinish() {
        // Returns 0 in every case.
        return 0;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Replaces the stored settings. Every key listed in the AppPrefs set is removed first,
        // along with the list itself. Then each map entry is written as a string set and its key
        // is recorded in a fresh AppPrefs list, so keys dropped from the map don't linger.
        AnalyticsRequest request = (AnalyticsRequest) this.state;
        Context context = request.context;
        Map map = (Map) this.storage;
        DiagLog.info("register setting status");
        SharedPreferences preferences = PrefsHelper.prefs(context);
        for (String key : preferences.getStringSet("AppPrefs", new HashSet<String>())) {
            preferences.edit().remove(key).apply();
        }
        preferences.edit().remove("AppPrefs").apply();
        HashSet hashSet = new HashSet();
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            hashSet.add((String) entry.getKey());
            preferences.edit().putStringSet((String) entry.getKey(), (Set) entry.getValue()).apply();
        }
        // The key list is written last, after every entry it names.
        preferences.edit().putStringSet("AppPrefs", hashSet).apply();
        // The setting log is sent only when the request reports that logging is enabled.
        if (AnalyticsRequest.isLogEnabled(request)) {
            DiagmonSdk.sendSettingLog(request.context, request.config);
        }
    }

    public AnalyticsLogStore(Context context) {
        // Opens the helper on the named database file at version 1, creates logs_v2 if it is
        // absent, and deletes rows with timestamp 5 or less before any insert or query can run.
        this.storage = new AnalyticsDbHelper(context, "SamsungAnalytics.db", null, 1);
        this.state = new LinkedBlockingQueue();
        ((AnalyticsDbHelper) this.storage).getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS logs_v2 (_id INTEGER PRIMARY KEY AUTOINCREMENT, timestamp INTEGER, logtype TEXT, data TEXT)");
        ((AnalyticsDbHelper) this.storage).getWritableDatabase().delete("logs_v2", "timestamp <= 5", null);
    }

    public AnalyticsLogStore(String[] names, Options options) {
        this.storage = names;
        this.state = options;
    }

    public AnalyticsLogStore(Application application, SdkConfig sdkConfig) {
        this.storage = application;
        this.state = sdkConfig;
        // Calling getClass throws NullPointerException at once if a null config is passed.
        sdkConfig.getClass();
    }

    public AnalyticsLogStore(AnalyticsRequest request, Map map) {
        this.state = request;
        this.storage = map;
    }
}
