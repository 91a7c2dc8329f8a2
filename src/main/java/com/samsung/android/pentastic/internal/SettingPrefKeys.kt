package com.samsung.android.pentastic.internal

/**
 * Builds the set of status keys of one preferences file: map holds the file name and its keys.
 */
class SettingPrefKeys(private val prefsName: String) {

    @JvmField
    val map = HashMap<String, MutableSet<String>>()

    fun add(key: String) {
        map.getOrPut(prefsName) { HashSet() }.add(key)
    }
}
