/*
 * Holds the shared helpers of a diagnostics client. They build and queue a policy request, choose
 * and cache a log sender, send selected settings values read from shared preferences, track daily
 * data quotas, and write log lines under a common tag. State lives in companion fields: init sets
 * logger and appId, getSender fills sender and config, and sendSettingLog reads senderType to
 * choose between a content-provider insert and the cached sender. Daily limits compare stored
 * timestamps through isIntervalElapsed, and payloads are flattened by encodeParams with
 * control-character separators. Colour interpolation in linear light, coroutine start-up helpers
 * and a reflective system-property reader sit alongside.
 */
package com.samsung.android.pentastic.internal

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import com.samsung.android.pentastic.app.PentasticApplication
import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlin.math.pow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope

/**
 * Subclasses supply per-class reflection lookups through the four abstract members. All other
 * behaviour sits in the companion and needs no instance.
 */
abstract class DiagmonSdk {

    abstract fun isSupportedClass(clazz: Class<*>): Boolean

    abstract fun resolveMethod(clazz: Class<*>, field: Field): Method

    abstract fun resolveConstructor(clazz: Class<*>): Constructor<*>

    abstract fun getFieldNames(clazz: Class<*>): Array<String>

    companion object {

        // Stays null until init accepts a non-empty appId. While it is null, the four log helpers
        // use the bare "DIAGMON_SDK" tag.
        var logger: DiagLogger? = null

        // Handed to the logger through setAppId before every tagged log call.
        var appId: String = ""

        // Compared with null in getSender: when it is null and isOlderVersion is false, getSender
        // takes the lock again and may replace the cached sender.
        var config: SdkConfig? = null

        // Written only inside getSender's synchronized block, then returned to every later caller.
        var sender: Sender? = null

        // While it is -1, sendSettingLog takes its invalid-type branch, sends nothing and records
        // a failure.
        var senderType = -1

        val resumeToken = DiagLogger("RESUME_TOKEN")

        val unlockFailToken = DiagLogger("UNLOCK_FAIL")

        val lockedToken = DiagLogger("LOCKED")

        val unlockedToken = DiagLogger("UNLOCKED")

        // Each state wraps its matching token. createState hands out the shared unlockedState
        // instance rather than building a new one.
        val lockedState: LockState = LockState(lockedToken)

        val unlockedState: LockState = LockState(unlockedToken)

        // Red, green and blue are blended in linear light and encoded back to sRGB, while alpha is
        // blended directly. Example: fraction 0.5 from 0xFF000000 to 0xFFFFFFFF gives linear 0.5
        // per channel, toSrgb(0.5) ≈ 0.735, ×255 rounds to 188, so the result is 0xFFBCBCBC rather
        // than the 0xFF808080 a plain blend would give. Equal inputs are returned unchanged, and
        // fraction is not clamped.
        fun interpolateColor(fraction: Float, start: Int, end: Int): Int {
            if (start == end) return start
            val startA = (start shr 24 and 0xFF) / 255f
            val startR = toLinear((start shr 16 and 0xFF) / 255f)
            val startG = toLinear((start shr 8 and 0xFF) / 255f)
            val startB = toLinear((start and 0xFF) / 255f)
            val endA = (end shr 24 and 0xFF) / 255f
            val endR = toLinear((end shr 16 and 0xFF) / 255f)
            val endG = toLinear((end shr 8 and 0xFF) / 255f)
            val endB = toLinear((end and 0xFF) / 255f)
            val alpha = startA + fraction * (endA - startA)
            val red = startR + fraction * (endR - startR)
            val green = startG + fraction * (endG - startG)
            val blue = startB + fraction * (endB - startB)
            return (Math.round(toSrgb(red) * 255f) shl 16) or
                    (Math.round(alpha * 255f) shl 24) or
                    (Math.round(toSrgb(green) * 255f) shl 8) or
                    Math.round(toSrgb(blue) * 255f)
        }

        // sRGB decoding curve: inputs up to 0.04045 are scaled linearly and larger ones follow the
        // 2.4 power. toSrgb below is its inverse, so a round trip returns about the same value.
        fun toLinear(c: Float): Float = if (c <= 0.04045f) c / 12.92f else ((c + 0.055f) / 1.055f).toDouble().pow(2.4000000953674316).toFloat()

        fun toSrgb(c: Float): Float = if (c <= 0.0031308f) c * 12.92f else (1.0549999475479126 * c.toDouble().pow(0.4166666567325592) - 0.054999999701976776).toFloat()

        // Every new record starts unlocked and shares the single unlockedState object.
        fun createState(): StateRecord {
            val state = StateRecord()
            state._state = unlockedState
            return state
        }

        // Runs block in a child scope of the caller and returns its result once the block and
        // its children are done.
        @Suppress("UNCHECKED_CAST")
        suspend fun runSuspend(block: Function2<*, *, *>): Any? =
            coroutineScope(block as suspend CoroutineScope.() -> Any?)

        fun createScope(context: CoroutineContext): CoroutineScopeWrapper =
            CoroutineScopeWrapper(
                context.let {
                    // A Job is added only when the context has none, so a Job the caller supplies
                    // is kept.
                    if (it[Job] == null) it + Job() else it
                },
            )

        // Collects device, package and version fields into a query map and passes it, with the
        // preferences and callback, to ClientUtils.execute as a PolicyRequest. This method returns
        // nothing, so the outcome can only reach the caller through callback.
        fun requestPolicy(
            context: Context,
            config: SdkConfig,
            clientUtils: ClientUtils,
            deviceInfo: DeviceInfo,
            callback: PolicyCallback
        ) {
            DiagLog.debug("Build policy client, trid: YOUR_TRACKING_ID, uv: 15.0")
            val prefs = PrefsHelper.prefs(context)
            val params = HashMap<String, String>()
            params["pkn"] = context.packageName
            params["dm"] = deviceInfo.model
            // mcc and mnc are added only when non-empty, so a device without them simply sends no
            // such keys.
            if (!TextUtils.isEmpty(deviceInfo.mcc)) params["mcc"] = deviceInfo.mcc
            if (!TextUtils.isEmpty(deviceInfo.mnc)) params["mnc"] = deviceInfo.mnc
            params["uv"] = "15.0"
            params["sv"] = "6.05.069"
            params["tid"] = "YOUR_TRACKING_ID"
            val ts = System.currentTimeMillis().toString()
            params["ts"] = ts
            // The hash covers the tracking id plus this exact ts and the salt. The two fields must
            // be built from the same timestamp string, or hc will not match ts.
            params["hc"] = PrefsHelper.digest("YOUR_TRACKING_ID$ts" + Constants.HASH_SALT)
            // getSystemProperty returns an empty string on any failure, so unreadable properties
            // are left out instead of being sent empty.
            getSystemProperty("ro.csc.sales_code").let {
                if (!TextUtils.isEmpty(it)) {
                    params["csc"] = it
                }
            }
            getSystemProperty("ro.csc.countryiso_code").let {
                if (!TextUtils.isEmpty(it)) {
                    params["cc"] = it
                }
            }
            ClientUtils.execute(
                PolicyRequest(
                    params,
                    prefs,
                    callback
                )
            )
        }

        // Only the first call with a non-empty appId takes effect. Later calls are ignored while
        // logger is set, and an empty appId leaves the SDK on the untagged log path.
        fun init(application: PentasticApplication, appId: String) {
            try {
                if (logger == null && !TextUtils.isEmpty(appId)) {
                    this.appId = appId
                    logger = DiagLogger()
                }
            } catch (e: Exception) {
                Log.e("DIAGMON_SDK", e.message)
            }
        }

        // The unlocked check lets most calls return the cached sender at once. The lock is taken
        // only when no sender exists, or when isOlderVersion is false and no config has been
        // stored yet.
        fun getSender(context: Context, type: Int, sdkConfig: SdkConfig?): Sender? {
            if (sender == null || isOlderVersion(context).not() && config == null) {
                synchronized(DiagmonSdk::class.java) {
                    // When isOlderVersion is false and no config is stored, the current sender is
                    // dropped. It is then replaced by PrefsHelper.cachedSender if sdkConfig is
                    // given, or left null so it is rebuilt below.
                    if (!(isOlderVersion(context) || this.config != null)) {
                        sender = if (sdkConfig == null) {
                            null
                        } else {
                            PrefsHelper.cachedSender
                        }
                        config = sdkConfig;
                    }
                    if (sender == null) {
                        // The type argument, not the senderType field, picks the class. Types 2
                        // and 3 both build ExtendedSender, and any other type logs an error and
                        // leaves sender null.
                        sender = when (type) {
                            0 -> {
                                DefaultSender(context, sdkConfig)
                            }
                            2 -> {
                                ExtendedSender(context, sdkConfig)
                            }
                            3 -> {
                                ExtendedSender(context, sdkConfig)
                            }
                            else -> {
                                DiagLog.error("Sender type is invalid : $type")
                                null
                            }
                        }
                        // The new sender is shared through PrefsHelper only when a config came
                        // with it, so a sender built without config is kept in this companion
                        // alone.
                        if (sdkConfig != null) {
                            PrefsHelper.cachedSender = sender
                        }
                        config = sdkConfig
                    }
                }
            }
            return sender
        }

        // On "user" builds the problem is only logged. On any other build type it throws
        // DebugException, so the fault shows up during development.
        fun reportDebugError(message: String) {
            if (Build.TYPE == "user") {
                DiagLog.error(message)
            } else {
                throw DebugException(message)
            }
        }

        // networkType 1 adds size to wifi_used and 0 adds it to data_used; any other value changes
        // nothing. Example: wifi_used 100 with size 50 becomes 150.
        fun updateUsage(context: Context, networkType: Int, size: Int) {
            val prefs = PrefsHelper.prefs(context)
            if (networkType == 1) {
                val wifi = prefs.getInt("wifi_used", 0)
                prefs.edit().putInt("wifi_used", wifi + size).apply()
            } else if (networkType == 0) {
                val mobile = context.getSharedPreferences("SamsungAnalyticsPrefs", Context.MODE_PRIVATE)
                    .getInt("data_used", 0)
                prefs.edit().putInt("data_used", mobile + size).apply()
            }
        }

        // Has a side effect before answering: once more than a day has passed since
        // quota_reset_date, both usage counters go back to 0 and the date is set to now. It then
        // reports whether rint days, default 1, have passed since policy_received_date. A missing
        // date counts as 0, so a first run always returns true.
        fun shouldRefreshPolicy(context: Context): Boolean {
            val prefs = PrefsHelper.prefs(context)
            if (isIntervalElapsed(1, prefs.getLong("quota_reset_date", 0L))) {
                prefs.edit().putLong("quota_reset_date", System.currentTimeMillis()).putInt(
                    "data_used", 0).putInt("wifi_used", 0).apply()
            }
            return isIntervalElapsed(prefs.getInt("rint", 1), prefs.getLong("policy_received_date", 0L))
        }

        // Runs only if DiagLog.versionCode reaches the threshold or the user agreed. It gathers
        // the tracked preference values of every registered app into size-limited chunks. It then
        // sends each chunk, at most once a day, through the route chosen by senderType, and
        // records success or failure in status_sent_date.
        @JvmStatic
        fun sendSettingLog(context: Context, sdkConfig: SdkConfig) {
            val agree = sdkConfig.agreement.isAgreed()
            if (710000000 <= DiagLog.versionCode(context) || agree) {
                val statusUrls = mutableListOf<String>()
                val appPrefs = PrefsHelper.prefs(context).getStringSet("AppPrefs", HashSet())!!
                if (appPrefs.isNotEmpty()) {
                    var status = ""
                    // Each app id listed in AppPrefs names its own preferences file. Only keys
                    // also listed in that id's history set are sent.
                    for (appId in appPrefs) {
                        val appSharedPrefs = context.getSharedPreferences(appId, Context.MODE_PRIVATE)
                        val history = context.getSharedPreferences("SamsungAnalyticsPrefs", Context.MODE_PRIVATE)
                            .getStringSet(appId, HashSet())!!
                        for ((key, value) in appSharedPrefs.all) {
                            if (history.contains(key)) {
                                val type = value!!.javaClass
                                val entry = if (type.equals(Int::class.javaObjectType) || type.equals(Float::class.javaObjectType) || type.equals(
                                        Long::class.javaObjectType) || type.equals(String::class.java) || type.equals(
                                        Boolean::class.javaObjectType)) {
                                    "$key\u0005$value"
                                } else {
                                    @Suppress("UNCHECKED_CAST")
                                    val valueSet = value as Set<String>
                                    var joinedValue = ""
                                    for (valueStr in valueSet) {
                                        if (!TextUtils.isEmpty(joinedValue)) {
                                            joinedValue = "$joinedValue\u0006"
                                        }
                                        joinedValue += valueStr
                                    }
                                    "$key\u0005$joinedValue"
                                }
                                // A chunk is closed once adding the next entry would pass 512
                                // characters, and that entry starts the next chunk. Example: a
                                // 500-character status plus a 20-character entry makes 520, so the
                                // 500 characters are stored and the entry begins anew. A single
                                // entry longer than 512 still forms its own chunk.
                                val newSize = status.length + entry.length
                                if (newSize > 512) {
                                    statusUrls.add(status)
                                    status = ""
                                } else if (!TextUtils.isEmpty(status)) {
                                    status = "$status\u0004"
                                }
                                status += entry
                            }
                        }
                    }
                    // The last, partly filled chunk is kept only when it holds something.
                    if (status.isNotEmpty()) {
                        statusUrls.add(status)
                    }
                }

                if (statusUrls.isEmpty()) {
                    DiagLog.log("Setting Sender", "No status log")
                    return
                }

                val checkPrefs = context.getSharedPreferences("SamsungAnalyticsPrefs", Context.MODE_PRIVATE)
                val lastStatusSent = checkPrefs.getLong("status_sent_date", 0)
                // Allows one sending attempt per day. A failed attempt stores 0 below, so the next
                // call passes this check at once.
                if (!isIntervalElapsed(1, lastStatusSent)) {
                    DiagLog.info("do not send setting < 1day")
                    return
                }

                DiagLog.info("Send Setting Log")
                var success = false

                // senderType 3 writes straight into the agent's content provider. Types 2 and 0 go
                // through the sender returned by getSender, and any other value sends nothing and
                // leaves success false.
                when (senderType) {
                    3 -> {
                        val ts = System.currentTimeMillis().toString()
                        val values = ContentValues()
                        values.put("tcType", 0)
                        values.put("tid", "YOUR_TRACKING_ID")
                        values.put("logType", "uix")
                        values.put("timeStamp", ts)
                        values.put("agree", if (sdkConfig.agreement.isAgreed()) 1 else 0)
                        if (!isOlderVersion(context)) {
                            putAppCommonData(context, values, sdkConfig)
                        }
                        if (!isOlderVersion(context)) {
                            values.put("networkType", -1)
                        }
                        val uvMap = HashMap<String, String>()
                        uvMap["ts"] = ts
                        uvMap["t"] = "st"
                        uvMap["v"] = "6.05.069"
                        // The raw offset excludes daylight saving. Example: 3 600 000 ms becomes
                        // "60" minutes.
                        val offset = TimeZone.getDefault().rawOffset
                        uvMap["tz"] = TimeUnit.MILLISECONDS.toMinutes(offset.toLong()).toString()
                        val uri = Uri.parse("content://com.sec.android.log.diagmonagent.sa/log")
                        // Every status part has to be accepted by the agent (result 0 or 2)
                        success = true
                        // The same values object is reused for every chunk; only body, built from
                        // uvMap with a fresh sti, changes each time. The first null or rejected
                        // insert stops the loop.
                        for (status in statusUrls) {
                            uvMap["sti"] = status
                            values.put("body", encodeParams(uvMap, 1))
                            var resultUri: Uri? = null
                            try {
                                resultUri = context.contentResolver.insert(uri, values)
                            } catch (e: IllegalArgumentException) {
                                DiagLog.warn("failed to send setting log${e.message}")
                            }
                            if (resultUri != null) {
                                // The insert result is read from the last segment of the returned
                                // URI, and only 0 or 2 count as accepted.
                                val result = Integer.parseInt(resultUri.lastPathSegment)
                                if (result != 0 && result != 2) {
                                    success = false
                                    break
                                }
                            } else {
                                success = false
                                break
                            }
                        }
                    }
                    // getSender is called for each chunk and its result is asserted non-null. Any
                    // result other than 0 stops the loop and marks the attempt failed.
                    2, 0 -> {
                        val ts = System.currentTimeMillis().toString()
                        val params = HashMap<String, String>()
                        params["ts"] = ts
                        params["t"] = "st"
                        success = true
                        for (status in statusUrls) {
                            params["sti"] = status
                            val sender = getSender(context, senderType, sdkConfig)
                            val result = sender!!.send(params)
                            if (result != 0) {
                                success = false
                                break
                            }
                        }
                    }
                    else -> DiagLog.warn("Sender type is invalid : $senderType")
                }

                // Success stores now, which blocks another attempt for a day. Failure stores 0, so
                // the next call tries again without waiting.
                if (success) {
                    context.getSharedPreferences("SamsungAnalyticsPrefs", Context.MODE_PRIVATE).edit()
                        .putLong("status_sent_date", System.currentTimeMillis()).apply()
                } else {
                    context.getSharedPreferences("SamsungAnalyticsPrefs", Context.MODE_PRIVATE).edit()
                        .putLong("status_sent_date", 0L).apply()
                }
                DiagLog.info("Send Setting Log Result = $success")
            } else {
                DiagLog.info("user do not agree setting")
            }
        }


        // Reads the hidden android.os.SystemProperties.get by reflection. Any exception, including
        // a missing class or method, is logged and gives an empty string.
        fun getSystemProperty(key: String): String {
            try {
                val systemProperties = Class.forName("android.os.SystemProperties")
                val getMethod = systemProperties.getMethod("get", String::class.java)
                return getMethod.invoke(null, key) as String
            } catch (e: Exception) {
                DiagLog.warn("failed to get system properties : $key, error : ${e.message}")
                return ""
            }
        }

        // True when DiagLog.versionCode is below the threshold. Callers use it to leave out app
        // common data and networkType and to skip resetting the sender in getSender.
        @JvmStatic
        fun isOlderVersion(context: Context): Boolean = 712601000 > DiagLog.versionCode(context)

        // interval counts days of 86 400 000 ms. Example: interval 1 with lastTime 0 is true at
        // any current time after the first day of the epoch, so a missing timestamp always counts
        // as elapsed.
        fun isIntervalElapsed(interval: Int, lastTime: Long): Boolean =
            System.currentTimeMillis() > lastTime + interval * 86400000L

        fun encodeParams(params: Map<String, String?>, type: Int): String {
            val encodedText = StringBuilder()
            for ((key, value) in params) {
                if (encodedText.isNotEmpty()) {
                    encodedText.append(
                        when (type) {
                            1 -> {
                                "\u0002"
                            }
                            2 -> {
                                "\u0004"
                            }
                            3 -> {
                                "\u0006"
                            }
                            else -> {
                                throw NullPointerException()
                            }
                        }
                    )
                }
                encodedText.append(key)
                encodedText.append(
                    when (type) {
                        1 -> {
                            "\u0003"
                        }
                        2 -> {
                            "\u0005"
                        }
                        3 -> {
                            "\u0007"
                        }
                        else -> {
                            throw NullPointerException()
                        }
                    }
                )
                // A null value is appended as the text "null".
                encodedText.append(value)
            }
            return encodedText.toString()
        }

        // With a logger set, its app id is refreshed first and the tag becomes "DIAGMON_SDK" plus
        // the logger's tag. If that step throws, the message is lost and only the exception text
        // is logged. Without a logger the bare tag is used. info, warn and error follow the same
        // rule at their own levels.
        fun debug(log: String) {
            logger?.let {
                try {
                    it.setAppId(appId)
                    Log.d("DIAGMON_SDK" + it.tag, log)
                } catch (e: Exception) {
                    Log.e("DIAGMON_SDK", e.message)
                }
            } ?: run {
                Log.d("DIAGMON_SDK", log)
            }
        }

        @JvmStatic
        fun info(log: String) {
            logger?.let {
                try {
                    it.setAppId(appId)
                    Log.i("DIAGMON_SDK" + it.tag, log)
                } catch (e: Exception) {
                    Log.e("DIAGMON_SDK", e.message)
                }
            } ?: run {
                Log.i("DIAGMON_SDK", log)
            }
        }

        @JvmStatic
        fun warn(log: String) {
            logger?.let {
                try {
                    it.setAppId(appId)
                    Log.w("DIAGMON_SDK" + it.tag, log)
                } catch (e: Exception) {
                    Log.e("DIAGMON_SDK", e.message)
                }
            } ?: run {
                Log.w("DIAGMON_SDK", log)
            }
        }

        fun error(log: String) {
            logger?.let {
                try {
                    it.setAppId(appId)
                    Log.e("DIAGMON_SDK" + it.tag, log)
                } catch (e: Exception) {
                    Log.e("DIAGMON_SDK", e.message)
                }
            } ?: run {
                Log.e("DIAGMON_SDK", log)
            }
        }

        // Builds the coroutine from block with receiver as its receiver and completion as the
        // final continuation. It routes it through the interceptor in completion's context and
        // starts it by resuming with Unit. If creating or starting throws synchronously,
        // completion is first resumed with that failure and the throwable is then rethrown.
        fun startCoroutine(block: suspend Continuation<Any?>.() -> Any?, receiver: Continuation<Any?>, completion: Continuation<Any?>) {
            try {
                block.createCoroutineUnintercepted(receiver, completion).intercepted().also {
                    it.resumeWith(Result.success(Unit))
                }
            } catch (throwable: Throwable) {
                completion.resumeWith(Result.failure(throwable))
                throw throwable
            }
        }

        // Adds the app version and fixed SDK versions to values as one type-1 encoded
        // appCommon_data string.
        fun putAppCommonData(context: Context, values: ContentValues, sdkConfig: SdkConfig) {
            val appCommonData = HashMap<String, String>()
            appCommonData["av"] = DiagLog.appVersion(context)
            val uid: String? = null

            appCommonData["uv"] = "15.0"
            appCommonData["v"] = "6.05.069"
            values.put("appCommon_data", encodeParams(appCommonData, 1))

            if (!TextUtils.isEmpty(uid)) {
                val auId = HashMap<String, String?>()
                auId["auid"] = uid
                auId["at"] = sdkConfig.accountType.toString()
                values.put("appCommon_did", encodeParams(auId, 1))
            }
        }

    }
}
