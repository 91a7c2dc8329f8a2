/*
 * Shows the license text from a raw resource in a full-screen, cancelable alert dialog. The dialog
 * is built on the first call and reused while it exists; cancelling dismisses it and clears the
 * reference, so the next call builds it again. readFile gathers the resource bytes and decodes
 * them with the MS949 charset.
 */
package com.samsung.android.pentastic.settings.about

import android.app.AlertDialog
import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.view.ViewGroup

import com.samsung.android.pentastic.R
import com.samsung.android.pentastic.common.Log

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.charset.Charset

class OMSviewer {
    companion object {
        private const val TAG = "OMSviewer"
    }

    /**
     * Null until the first showLicenseDialog call, and again after the dialog is cancelled.
     */
    private var mDialog: AlertDialog? = null

    fun showLicenseDialog(context: Context) {
        if (null == mDialog) {
            val builder = AlertDialog.Builder(context)

            val msg: String? = readFile(context)
            val span = RelativeSizeSpan(0.8f)
            val spannable: Spannable = SpannableStringBuilder(msg)
            // The span covers the whole text, so every character is drawn at 80% of the normal
            // size.
            spannable.setSpan(span, 0, msg!!.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            mDialog = builder.setMessage(spannable)
                .setCancelable(true)
                .create()
            val window = mDialog?.window
            // The window size is set right after create and before show, making the dialog fill
            // the screen.
            window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            mDialog?.setOnCancelListener {
                mDialog?.dismiss()
                mDialog = null
            }
        }
        // Skips show when the same dialog is already visible, so repeated calls do not show it
        // twice.
        if (mDialog?.isShowing == false) {
            mDialog?.show()
        }
    }

    private fun readFile(context: Context): String? {
        var str: String? = null
        try {
            context.resources.openRawResource(R.raw.license).use { inputStream ->
                val outputStream = ByteArrayOutputStream()
                // Reads one byte per call until read returns -1 at the end of the stream.
                var buffer = inputStream.read()
                while (buffer != -1) {
                    outputStream.write(buffer)
                    buffer = inputStream.read()
                }
                str = String(outputStream.toByteArray(), Charset.forName("MS949"))
            }
        } catch (e: IOException) {
            // On an IOException the result stays null.
            Log.e(TAG, "Cannot read license file = $e")
        }
        return str
    }
}
