/*
 * Collects metadata entries declared in an XML resource that the app's own manifest metadata
 * names, sorts them into per-type lists, and loads their drawables in the background.
 * loadAllApplicationMetaData clears the lists, reads the package info, and checks the resource
 * name, permission and signature. It then hands the XML to parseXmlData, which finds known section
 * tags and passes each one to parseSubXmlData to build Metadata objects. Afterwards each entry's
 * index is set to its position in its list, so drawable loading should run only after loading has
 * filled the lists.
 */
package com.samsung.android.pentastic.settings.data

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.content.res.XmlResourceParser
import android.os.AsyncTask
import android.text.TextUtils
import com.samsung.android.pentastic.common.Log
import com.samsung.android.pentastic.common.utils.SettingsUtils
import java.io.IOException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class MetadataContainer(private val context: Context) {

    /**
     * One mutable list per type, indexed by the value Metadata.getType returns; parsing, lookup
     * and drawable loading all share these lists.
     */
    private val metadataList = Metadata.generateDataList()

    interface DrawableLoadedListener {
        fun onLoaded(type: Int)
    }

    /**
     * Loads drawables for one type's list off the main thread; the listener is called inside
     * doInBackground, so it runs on the background thread after every entry in the list has
     * loaded.
     */
    inner class LoadDrawablesTask(private val context: Context, private val dataList: MutableList<Metadata>, private val type: Int, private val listener: DrawableLoadedListener?) : AsyncTask<Void, Void, Int>() {

        override fun onPreExecute() {}

        override fun doInBackground(vararg params: Void): Int? {
            for (data in dataList) {
                data.loadDrawables(context)
            }
            listener?.onLoaded(type)
            return 0
        }

        override fun onPostExecute(result: Int?) {}
    }

    private fun clear() {
        // Empties each per-type list in place so that a reload does not add duplicates to earlier
        // results.
        for (datas in metadataList.iterator()) {
            datas.clear()
        }
    }

    /**
     * True only if the package requests exactly this permission name; a null or empty requested
     * array gives false.
     */
    private fun hasPermission(pkgInfo: PackageInfo, permission: String): Boolean {
        val permissions = pkgInfo.requestedPermissions
        if (permissions != null && permissions.isNotEmpty()) {
            for (p in permissions) {
                if (!TextUtils.isEmpty(p)) {
                    if (permission == p) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * True if any APK content signer of the first package equals any signer of the second; a
     * missing package, missing signing info or empty signer array gives false.
     */
    private fun isSameSignature(pkgInfo1: PackageInfo?, pkgInfo2: PackageInfo?): Boolean {
        val signingInfo1 = pkgInfo1?.signingInfo
        val signingInfo2 = pkgInfo2?.signingInfo
        if (signingInfo1 != null && pkgInfo2 != null && signingInfo2 != null) {
            val sigs1 = signingInfo1.apkContentsSigners
            val sigs2 = signingInfo2.apkContentsSigners
            if (sigs1 != null && sigs1.isNotEmpty() && sigs2 != null && sigs2.isNotEmpty()) {
                for (s1 in sigs1) {
                    for (s2 in sigs2) {
                        if (s1 != null && s2 != null) {
                            if (s1 == s2) {
                                return true
                            }
                        }
                    }
                }
            }
        }
        return false
    }

    private fun parseSubXmlData(pkgName: String, res: Resources, parser: XmlResourceParser, typeName: String) {
        try {
            // Steps past the section's start tag so the loop sees only what follows it.
            parser.next()
            var eventType = parser.eventType
            var order = 0
            // For aircommand-home, the entry at this position is skipped depending on the air command mode
            val checkOrder = if (typeName == "aircommand-home") {
                // For example, air_cmd_mode 0 gives checkOrder 1, so the second entry is dropped,
                // while mode 1 gives 0, dropping the first; other sections never skip because the
                // check also tests the section name.
                SettingsUtils.getInt(context, "air_cmd_mode", 0) xor 1
            } else {
                0
            }
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    val type = Metadata.getType(typeName)
                    val data = Metadata(type, pkgName)
                    // The entry is parsed before the skip test, so a skipped entry still moves the
                    // parser past its content.
                    data.parseXmlData(pkgName, res, parser, parser.name)
                    if (typeName == "aircommand-home" && order == checkOrder) {
                        eventType = parser.next()
                        order++
                        continue
                    }
                    metadataList[type].add(data)
                    order++
                } else if (eventType == XmlPullParser.END_TAG && parser.name == typeName) {
                    break
                }
                eventType = parser.next()
            }
        } catch (e: XmlPullParserException) {
            Log.e(TAG, "Parse sub xml data error : $e")
        } catch (e: IOException) {
            Log.e(TAG, "Parse sub xml data error : $e")
        }
    }

    private fun parseXmlData(pkgName: String, resources: Resources, parser: XmlResourceParser) {
        try {
            parser.next()
            var eventType = parser.eventType
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    var type = Metadata.getType(parser.name)
                    // -1 means the tag is not a known section name, and the loop still visits its
                    // child tags one by one.
                    if (type == -1) {
                        eventType = parser.next()
                        continue
                    }
                    // The section's tag name serves as the type name, so entries are filed under
                    // that section's type.
                    parseSubXmlData(pkgName, resources, parser, parser.name)
                }
                eventType = parser.next()
            }
        } catch (e: IOException) {
            Log.e(TAG, "Parse xml data error : $e")
        } catch (e: XmlPullParserException) {
            Log.e(TAG, "Parse xml data error : $e")
        }
    }

    fun getDataList(type: Int) : MutableList<Metadata>? {
        // Gives null for a type with no name; otherwise it returns the live list itself, so
        // changes made by callers show up here.
        if (TextUtils.isEmpty(Metadata.getTypeName(type))) {
            return null
        }
        return metadataList[type]
    }

    fun loadAllApplicationMetaData() {
        clear()
        var mPackageInfo: PackageInfo? = null
        try {
            // Signing certificates and requested permissions are fetched so the checks below have
            // data; if the package is not found, the list stays empty and nothing loads.
            mPackageInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_META_DATA or PackageManager.GET_SIGNING_CERTIFICATES or PackageManager.GET_PERMISSIONS)
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e(TAG, "load my package info error : $e")
        }
        val packageList = ArrayList<PackageInfo>()
        if (mPackageInfo != null)
            packageList.add(mPackageInfo)

        for (pkgInfo in packageList) {
            val info = pkgInfo.applicationInfo
            if (info?.metaData == null)
                continue
            try {
                // This manifest metadata value names the XML resource that holds the entries.
                val xmlName: String? = info.metaData.getString("com.samsung.android.pentastic.METADATA_RES_KEY")
                if (TextUtils.isEmpty(xmlName))
                    continue
                val pm = context.packageManager
                val res = pm.getResourcesForApplication(info)
                val id = res.getIdentifier(xmlName, "xml", pkgInfo.packageName)
                // getIdentifier returns 0 when the package has no xml resource of that name.
                if (id == 0) {
                    Log.i(TAG, "Wrong metadata resource name pkg = ${pkgInfo.packageName}, name = $xmlName")
                    continue
                }
                if (!hasPermission(pkgInfo, "com.samsung.android.pentastic.permission.ADD_METADATA")) {
                    Log.i(TAG, "No permissions = ${pkgInfo.packageName}")
                    continue
                }
                if (!isSameSignature(mPackageInfo, pkgInfo)) {
                    Log.i(TAG, "Signature is not matched = ${pkgInfo.packageName}")
                    continue
                }
                Log.i(TAG, "Load metadata = ${pkgInfo.packageName}")
                // use closes the parser even if parsing throws.
                res.getXml(id).use { parseXmlData(pkgInfo.packageName, res, it) }
            } catch (e: PackageManager.NameNotFoundException) {
                Log.e(TAG, "Load metadata error : $e")
            }
        }
        for (datas in metadataList.iterator()) {
            // Renumbers the entries within each type by position, so a list of three gets indexes
            // 0, 1 and 2, with any skipped entry leaving no gap.
            datas.forEachIndexed { index, data -> data.index = index }
        }
    }

    fun loadAllDrawables(listener: DrawableLoadedListener?) {
        // Each list index is passed to loadDrawables, which starts a task only for types 0 through
        // 3.
        for (index in 0 until metadataList.size) {
            loadDrawables(index, listener)
        }
    }

    fun loadDrawables(type: Int, listener: DrawableLoadedListener?) {
        // Types outside 0..3 start no task, and the listener is not called for them.
        if (type in 0..3) {
            LoadDrawablesTask(context, metadataList[type], type, listener).execute()
        }
    }

    companion object {
        private const val TAG = "MetadataContainer"
    }
}
