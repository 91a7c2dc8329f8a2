/*
 * Tags a video view with an integer position and passes that position, along with the MediaPlayer,
 * to its own prepared and completion listeners, so one listener can tell several views apart. Each
 * setVideoURI call registers callbacks with VideoView's MediaPlayer listeners that forward to the
 * stored listeners.
 */
package com.samsung.android.pentastic.settings.view

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.widget.VideoView
import com.samsung.android.pentastic.common.Log

class PentasticVideoView: VideoView {
    companion object {
        private const val TAG = "PentasticVideoView"
    }

    interface OnCompletionListener {
        fun onCompletion(position: Int, mp: MediaPlayer?)
    }

    interface OnPreparedListener {
        fun onPrepared(position: Int, mp: MediaPlayer?)
    }

    private var position = 0
    private var completionListener: OnCompletionListener? = null
    private var preparedListener: OnPreparedListener? = null
    /**
     * Set to true when the player reports it is prepared, so callers can check readiness before
     * acting.
     */
    var isPrepared = false

    constructor(context: Context?): super(context)

    constructor(context: Context?, set: AttributeSet?): super (context, set)

    constructor(context: Context?, set: AttributeSet?, defStyleAttr: Int): super(context, set, defStyleAttr)

    fun setOnCompletionListener(l: OnCompletionListener?) {
        completionListener = l
    }

    fun setOnPreparedListener(l: OnPreparedListener?) {
        preparedListener = l
    }

    override fun setTag(tag: Any) {
        super.setTag(tag)
        // The tag must be an Int; any other type throws ClassCastException here, after the
        // superclass has already stored it.
        position = tag as Int
    }

    override fun setVideoURI(uri: Uri) {
        super.setVideoURI(uri)

        // These lambdas go to VideoView's MediaPlayer listener setters, because the Kotlin
        // interfaces declared here cannot take lambdas.
        setOnPreparedListener { mp ->
            Log.i(TAG, "onPrepared()")
            isPrepared = true
            preparedListener?.onPrepared(position, mp)
        }

        setOnCompletionListener {
            completionListener?.onCompletion(position, it)
        }
    }
}
