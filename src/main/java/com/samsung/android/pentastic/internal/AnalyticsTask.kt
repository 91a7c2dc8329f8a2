/*
 * Bundles several unrelated jobs behind one task type, all sharing three untyped slots that each
 * constructor or method lays out for itself. The crypto methods wrap file streams in AES/CBC. The
 * encrypt side writes a random IV, then an optional random salt, then ciphertext, and the decrypt
 * side reads them back in that order, deriving the key into the first slot. run() dispatches on
 * type: type 3 forwards a log record through a remote interface, while every other type sends
 * stored property data when it changed or the interval passed, then replays stored agreement
 * timestamps as registration tasks. Callers must fill the slots with the types the chosen branch
 * casts to.
 */
package com.samsung.android.pentastic.internal

import android.app.Application
import android.content.ContentValues
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.view.View

import com.airbnb.lottie.model.content.Mask as ShapeMask
import com.airbnb.lottie.utils.Logger as LottieLog
import com.samsung.android.pentastic.app.PentasticApplication
import com.samsung.android.pentastic.common.Log

import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.spec.InvalidKeySpecException
import java.util.ArrayList
import java.util.HashMap
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.CipherOutputStream
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

/**
 * Holds a type code, fixed at construction, that selects what run() does; the crypto methods
 * overwrite all three slots, replacing whatever a constructor stored there.
 */
class AnalyticsTask : FinishableTask {
    /**
     * Set once by each constructor: 0 for image assets, 2 for masks, 5 for the analytics request,
     * or any value passed in; only 3 changes run()'s branch.
     */
    @JvmField
    val type: Int

    // Slots whose meaning depends on the constructor that was used. The diagnostics
    // configuration and the cipher call them key, cipher and salt.
    @JvmField
    var key: Any? = null
    @JvmField
    var cipher: Any? = null
    @JvmField
    var salt: Any? = null
    /**
     * first, second and third are delegated views of key, cipher and salt, so writing either name
     * changes the same storage; the code below uses only these aliases.
     */
    private var first: Any? by this::key
    private var second: Any? by this::cipher
    private var third: Any? by this::salt

    companion object {
        @JvmField
        val LOCK = Any()
    }

    /**
     * Stores the normalized image folder in the first slot, then either the host view's context
     * and the caller's delegate map, or null and an empty map.
     */
    constructor(callback: Drawable.Callback, imagesFolder: String?, imageAssetDelegate: HashMap<*, *>?) {
        var imagesFolder = imagesFolder
        type = 0
        // A slash is appended only to non-empty folders lacking one, e.g. "images" becomes
        // "images/" while "images/" and null stay unchanged.
        if (!TextUtils.isEmpty(imagesFolder) && imagesFolder!![imagesFolder.length - 1] != '/') {
            imagesFolder = "$imagesFolder/"
        }
        this.first = imagesFolder
        // Without a View there is no context to load images from, so the second slot is cleared
        // and an empty map replaces the delegate.
        if (callback !is View) {
            LottieLog.warning("LottieDrawable must be inside of a view for images to work.")
            this.third = HashMap<Any?, Any?>()
            this.second = null
            return
        }
        this.second = (callback as View).context
        this.third = imageAssetDelegate
    }

    // Mode 1 reads a 16-byte salt after the IV and derives the key with PBKDF2;
    // any other mode uses the first 16 bytes of the password's SHA-256 digest.
    @Throws(IOException::class, InvalidAlgorithmParameterException::class, InvalidKeyException::class, NoSuchAlgorithmException::class, InvalidKeySpecException::class, NoSuchPaddingException::class)
    fun decryptInput(input: FileInputStream, version: Int, password: String): CipherInputStream? {
        // The new cipher overwrites the second slot, so any value a constructor left there is
        // lost.
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        this.second = cipher
        // The IV length equals the cipher's block size, 16 bytes for AES, matching what
        // encryptOutput writes first.
        val iv = ByteArray(cipher.getBlockSize())
        // A stream already at its end yields null rather than a cipher stream.
        if (input.read(iv) == -1) {
            return null
        }
        val param = IvParameterSpec(iv)
        if (version == 1) {
            val salt = ByteArray(16)
            // The salt must sit in the third slot before key derivation, because deriveKeyPbkdf2
            // reads it from there.
            this.third = salt
            if (input.read(salt) == -1) {
                return null
            }
            this.deriveKeyPbkdf2(password)
        } else {
            this.deriveKeySha256(password)
        }
        (this.second as Cipher).init(2, this.first as SecretKeySpec, param)
        // Reads through the returned stream decrypt the bytes after the IV and salt, with padding
        // removed at the end of the stream.
        val cipherInputStream = CipherInputStream(input, this.second as Cipher)
        return cipherInputStream
    }

    @Throws(IOException::class, InvalidAlgorithmParameterException::class, InvalidKeyException::class, NoSuchAlgorithmException::class, InvalidKeySpecException::class, NoSuchPaddingException::class)
    fun encryptOutput(output: FileOutputStream, isSecurityPassword: Int, password: String): CipherOutputStream {
        // Produces the layout decryptInput expects: IV, then salt when the mode is 1, then the
        // ciphertext written through the returned stream.
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        this.second = cipher
        val iv = ByteArray((this.second as Cipher).blockSize)
        // A fresh random IV per call means the same password and plaintext give different output
        // each time.
        SecureRandom().nextBytes(iv)
        val param = IvParameterSpec(iv)
        output.write(iv)
        Log.v("SmartSwitchCipher", "isSecurityPassword : $isSecurityPassword ")
        // Only exactly 1 selects PBKDF2; any other value uses the SHA-256 key, and the caller must
        // pass the same value when decrypting.
        if (isSecurityPassword == 1) {
            val salt = ByteArray(16)
            SecureRandom().nextBytes(salt)
            this.third = salt
            output.write(salt)
            this.deriveKeyPbkdf2(password)
        } else {
            this.deriveKeySha256(password)
        }
        (this.second as Cipher).init(1, this.first as SecretKeySpec, param)
        val cipherOutputStream = CipherOutputStream(output, this.second as Cipher)
        return cipherOutputStream
    }

    /**
     * Runs 1000 iterations of PBKDF2 with HMAC-SHA1 over the password and the salt in the third
     * slot, yielding 256 bits, a 32-byte AES-256 key stored in the first slot; the third slot must
     * already hold a ByteArray.
     */
    @Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class)
    fun deriveKeyPbkdf2(password: String) {
        val keySpec = PBEKeySpec(password.toCharArray(), this.third as ByteArray, 1000, 256)
        val factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
        val keyBytes = factory.generateSecret(keySpec).encoded
        this.first = SecretKeySpec(keyBytes, "AES")
    }

    @Throws(NoSuchAlgorithmException::class)
    fun deriveKeySha256(password: String) {
        val messageDigest = MessageDigest.getInstance("SHA-256")
        messageDigest.update(password.toByteArray(StandardCharsets.UTF_8))
        val digest = messageDigest.digest()
        val hash = ByteArray(16)
        System.arraycopy(digest, 0, hash, 0, 16)
        this.first = SecretKeySpec(hash, "AES")
    }


    /**
     * Leaves all three slots null, so the caller must fill them before run() or syncState().
     */
    constructor(type: Int) {
        this.type = type
    }

    /**
     * Reads the agent state using the second slot as the application; when the state is 1, the
     * third slot must be non-null or checkNotNull throws IllegalStateException.
     */
    fun syncState() {
        val state = DiagmonAgentInfo.getAgentState(second as PentasticApplication)
        if (state == 1) {
            checkNotNull(third as ClientUtils?)
        }

    }

    /**
     * Returns 0 for every type.
     */
    override fun onFinish(): Int {
        return when (type) {
            else -> 0
        }
    }

    /**
     * Branches only on type 3; all other types, including 0 and 2, take the property and agreement
     * path, which expects the type-5 constructor's layout.
     */
    override fun run() {
        when (type) {
            3 -> {
                // Expects the remote client first, the log record second and the config third;
                // this cast runs before the try, while later failures, including a null config,
                // are caught and logged.
                val sdkConfig = third as SdkConfig?
                try {
                    val client: RemoteInterface? = first as RemoteInterface?
                    checkNotNull(sdkConfig)
                    val logInfo = second as LogRecord
                    // The report id is the record's payload formatted by DimensionUtils; timestamp
                    // and message pass through unchanged.
                    val reportId: String = DimensionUtils.format(logInfo.payload)
                    val timestamp: Long = logInfo.timestamp
                    val message: String = logInfo.message
                    (client as RemoteInterfaceProxy).sendLog(reportId, timestamp, message)
                } catch (e: Exception) {
                    DiagLog.error("failed to send log" + e.message)
                }
            }
            else -> {
                // The second slot holds the config and the third the request, whose context drives
                // every preference read and write below.
                val config = second as SdkConfig
                val request = third as AnalyticsRequest
                val context = request.context
                // Nothing is sent, not even agreements, unless the request reports logging
                // enabled.
                if (AnalyticsRequest.isLogEnabled(request)) {
                    val curVersion: String? = DiagLog.appVersion(context)
                    val prefs = PrefsHelper.prefs(context)
                    val prevVersion = prefs.getString("appVersionForInit", "")
                    kotlin.run properties@{
                        // First run: the current version is stored and properties are still sent.
                        if (TextUtils.isEmpty(prevVersion)) {
                            context.getSharedPreferences("SamsungAnalyticsPrefs", 0)
                                    .edit().putString("appVersionForInit", curVersion).apply()
                        } else if (prevVersion != curVersion && !TextUtils.isEmpty(curVersion)) {
                            context.getSharedPreferences("SamsungAnalyticsPrefs", 0)
                                    .edit().putString("appVersionForInit", curVersion).apply()
                            return@properties
                        }
                        DiagmonSdk.sendSettingLog(context, config)
                        // agree is 1 when the user agreed, otherwise 0; it also fills the insert's
                        // agree column.
                        val agree = if (config.agreement.isAgreed()) 1 else 0

                        when {
                            // Properties are sent when the version code is at least 710000000 or
                            // the user agreed; otherwise only a debug line is logged.
                            710000000 <= DiagLog.versionCode(context) || agree != 0 -> {
                                // Every SAProperties entry is cast to a String key and String?
                                // value, so a stored non-string value throws ClassCastException.
                                val allMap = context.getSharedPreferences("SAProperties", 0).all
                                if (allMap == null || allMap.isEmpty()) {
                                    DiagLog.log("PropertyLogBuildClient", "No Property log")
                                } else {
                                    // Add data
                                    val dataPair: HashMap<String, String?> = HashMap<String, String?>()
                                    for ((key, v) in allMap) {
                                        var key = key as String
                                        var value = v as String?
                                        if (TextUtils.isEmpty(key)) {
                                            DiagLog.warn("cd key is empty")
                                            continue
                                        }
                                        // Keys are cut to 40 characters and values to 1024; two
                                        // long keys sharing a 40-character prefix collide, and the
                                        // later one in iteration order wins.
                                        if (key.length > 40) {
                                            DiagLog.warn("cd key length over:$key")
                                            key = key.substring(0, 40)
                                        }
                                        if (value != null && value.length > 1024) {
                                            DiagLog.warn("cd value length over:$value")
                                            value = value.substring(0, 1024)
                                        }
                                        dataPair[key] = value
                                    }
                                    val param = DiagmonSdk.encodeParams(dataPair, 2)
                                    val sendInfo = PrefsHelper.digest(param)
                                    val prevInfo: String? = context.getSharedPreferences("SamsungAnalyticsPrefs",
                                            0).getString("property_data", "")
                                    val lastSentTime: Long = context.getSharedPreferences("SamsungAnalyticsPrefs",
                                            0).getLong("property_sent_date", 0)
                                    // Skipped only when the digest matches the last sent one and
                                    // the interval check for 1 reports not elapsed; changed data
                                    // is sent at once.
                                    if (prevInfo == sendInfo && !DiagmonSdk.isIntervalElapsed(1, lastSentTime)) {
                                        DiagLog.debug("do not send property < 1day")
                                    } else {
                                        // update prev
                                        context.getSharedPreferences("SamsungAnalyticsPrefs", 0)
                                                .edit().putString("property_data", sendInfo).apply()
                                        // Digest and time are stored before sending, so a failed
                                        // send still counts as the last send for the next
                                        // comparison.
                                        context.getSharedPreferences("SamsungAnalyticsPrefs", 0)
                                                .edit().putLong("property_sent_date", System.currentTimeMillis()).apply()
                                        DiagLog.info("update property, send it")
                                        DiagLog.info("Send Property Log")

                                        // Header
                                        val headerPair: HashMap<String, String?> = HashMap<String, String?>()
                                        // One timestamp string feeds both the header's ts entry
                                        // and the timeStamp column, so both carry the same
                                        // instant.
                                        val timeStamp = System.currentTimeMillis().toString()
                                        headerPair["ts"] = timeStamp
                                        headerPair["t"] = "pp"
                                        headerPair["cp"] = param

                                        // Send data
                                        val result: Int
                                        val senderType: Int = DiagmonSdk.senderType
                                        // Sender types 3 and above go through the content provider
                                        // insert; lower types use the sender from getSender, which
                                        // must not be null.
                                        if (senderType >= 3) {
                                            headerPair["v"] = "6.05.069"
                                            // The zone offset is the raw offset in whole minutes,
                                            // ignoring daylight saving; e.g. a +5:30 zone gives
                                            // 330.
                                            headerPair["tz"] = TimeUnit.MILLISECONDS.toMinutes(
                                                    TimeZone.getDefault().rawOffset.toLong()).toString()
                                            val values = ContentValues()
                                            values.put("tcType", 0)
                                            values.put("tid", "000-000-000000")
                                            values.put("logType", "uix")
                                            values.put("timeStamp", timeStamp)
                                            values.put("agree", agree)
                                            // The body column carries the header map encoded with
                                            // mode 1, which in turn holds the encoded property
                                            // data under cp.
                                            values.put("body", DiagmonSdk.encodeParams(headerPair, 1))
                                            if (!DiagmonSdk.isOlderVersion(context)) {
                                                DiagmonSdk.putAppCommonData(context, values, config)
                                            }
                                            if (!DiagmonSdk.isOlderVersion(context)) {
                                                values.put("networkType", -1)
                                            }
                                            // An IllegalArgumentException from the insert is
                                            // logged and treated like a null result, which ends
                                            // the property block without a result line.
                                            val returnUri: Uri? = try {
                                                context.contentResolver.insert(
                                                        Uri.parse("content://com.sec.android.log.diagmonagent.sa/log"),
                                                        values)
                                            } catch (e: IllegalArgumentException) {
                                                DiagLog.error("failed to send properties" + e.message)
                                                null
                                            }
                                            if (returnUri == null) {
                                                DiagLog.debug("Property send fail")
                                                return@properties
                                            }
                                            // The result is read from the returned URI's last path
                                            // segment, which must parse as an integer.
                                            result = Integer.parseInt(returnUri.lastPathSegment)
                                        } else {
                                            val sender = DiagmonSdk.getSender(context, senderType, config)
                                            result = sender!!.send(headerPair)
                                        }
                                        DiagLog.info("Send Property Log Result = $result")
                                    }
                                }
                            }
                            else -> DiagLog.debug("user do not agree Property")
                        }
                    }
                    // The first slot must hold the Application; agreement replay runs whether or
                    // not properties were sent.
                    val application = first as Application
                    val store = AnalyticsLogStore(application, config)
                    val termsTimeMap = application.getSharedPreferences("SATerms", 0).all
                    // Each SATerms entry pairs a key with a Long timestamp; a non-Long value
                    // throws ClassCastException.
                    for ((key, value) in termsTimeMap) {
                        val timestamp = value as Long
                        DiagLog.debug("Send previous agreement, timestamp : $timestamp")
                        val clientUtil = ClientUtils.getInstance()
                        // Each stored agreement gets its own registration task wrapping a terms
                        // request against the shared store; checkNotNull stops before execution if
                        // no ClientUtils instance exists.
                        val task = ClientRegistrationTask(key, timestamp, TermsRequest(store, key, timestamp))
                        checkNotNull(clientUtil)
                        ClientUtils.execute(task)
                    }
                }
            }
        }
    }

    // Creates one animation per mask for its shape and one for its opacity.
    constructor(masks: List<*>) {
        // Type 2 keeps the masks in the third slot, path animations in the second and opacity
        // animations in the first, at matching indices; every element must be a shape mask or the
        // cast throws.
        type = 2
        this.third = masks
        this.second = ArrayList<Any?>(masks.size)
        this.first = ArrayList<Any?>(masks.size)
        for (i in masks.indices) {
            (this.second as ArrayList<Any?>).add((masks[i] as ShapeMask).maskPath.createAnimation())
            val opacity = (masks[i] as ShapeMask).opacity
            (this.first as ArrayList<Any?>).add(opacity.createAnimation())
        }
    }

    /**
     * Type 5 lays out the slots as run()'s default branch reads them: application first, config
     * second, request third.
     */
    constructor(request: AnalyticsRequest, config: SdkConfig, application: Application) {
        type = 5
        this.third = request
        this.second = config
        this.first = application
    }
}
