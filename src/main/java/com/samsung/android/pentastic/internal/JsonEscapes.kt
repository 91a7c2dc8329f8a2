package com.samsung.android.pentastic.internal

/**
 * How each ASCII character is written inside a JSON string; null where it is written as it is.
 */
object JsonEscapes {
    @JvmField
    val REPLACEMENT_CHARS: Array<String?> = arrayOfNulls<String>(128).also {
        for (c in 0..0x1f) {
            it[c] = String.format("\\u%04x", c)
        }
        it['"'.code] = "\\\""
        it['\\'.code] = "\\\\"
        it['\t'.code] = "\\t"
        it['\b'.code] = "\\b"
        it['\n'.code] = "\\n"
        it['\r'.code] = "\\r"
        it['\u000c'.code] = "\\f"
    }
}
