/*
 * Shows a raw text resource in a cancelable full-screen AlertDialog. The resource is read fully
 * into memory, decoded with a charset named by the caller, and shrunk to 0.8 of the default text
 * size.
 */
package com.samsung.android.pentastic.common.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.WindowManager
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.charset.Charset

class LargeTextViewer {

    /**
     * Reads one byte at a time until -1, then decodes the whole buffer at once so multi-byte
     * characters are never split. Returns null on IOException, while an unknown encoding name
     * throws from Charset.forName instead.
     */
    private fun readFile(context: Context, resId: Int, encoding: String): String? {
        var text: String? = null
        try {
            context.resources.openRawResource(resId).use { inputStream ->
                val baos = ByteArrayOutputStream()
                var i: Int
                i = inputStream.read()
                while (i != -1) {
                    baos.write(i)
                    i = inputStream.read()
                }
                val bytes = baos.toByteArray()
                val charset = Charset.forName(encoding)
                text = String(bytes, charset)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return text
    }

    fun show(activity: Activity, resId: Int, encoding: String) {
        val builder = AlertDialog.Builder(activity)
        val text = readFile(activity, resId, encoding)

        val sizeSpan = RelativeSizeSpan(0.8f) // 0.8 times
        val ssb = SpannableStringBuilder(text)
        // The span runs from 0 to the text's length, so it shrinks the whole message.
        ssb.setSpan(sizeSpan, 0, text!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val alertDialog = builder.setMessage(ssb)
            .setCancelable(true)
            .create()

        // The first show() lays the floating dialog window out as wrap content, so its size is set
        // after show() for the dialog to open full screen.
        alertDialog.show()
        val window = alertDialog.window!!
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }
}
