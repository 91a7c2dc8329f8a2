/*
 * Shared playback logic for list rows that show a short preview clip over a still thumbnail.
 * Subclasses register each row's video view and thumbnail view in two parallel lists, and the
 * other methods address them by index into those lists. A main-looper Handler times the visual
 * swap: a prepared clip is paused at 1 ms, and one second later its thumbnail is hidden and
 * playback starts. Stopping with a reset shows the thumbnail at once and hides the video a second
 * later. playVideo sets a shared playing flag that a delayed message clears after five seconds,
 * and the completion listener restarts clips only while that flag holds.
 */
package com.samsung.android.pentastic.settings.controller

import android.content.Context
import android.graphics.Rect
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.ViewGroup
import com.samsung.android.pentastic.common.Log
import com.samsung.android.pentastic.settings.data.Metadata
import com.samsung.android.pentastic.settings.view.PentasticVideoView
import java.util.Locale

abstract class VideoBaseController(mContext: Context?, mDataList: List<Metadata>, rootLayout: ViewGroup?, itemLayoutId: Int) : BaseController(mContext!!, mDataList, rootLayout!!, itemLayoutId) {

    companion object {
        private const val TAG = "VideoBaseController"

        /**
         * Message codes for mVideoPlayerHandler; for the two hide messages, arg1 carries the list
         * index.
         */
        protected const val MSG_STOP_VIDEO = 1
        protected const val MSG_HIDE_THUMBNAIL = 2
        protected const val MSG_HIDE_VIDEO = 3
    }

    /**
     * Created on the first add; until then every lookup by index returns null.
     */
    private var mVideos: ArrayList<PentasticVideoView>? = null
    private var mThumbnails: ArrayList<View>? = null

    /**
     * True from playVideo until MSG_STOP_VIDEO arrives 5 s later; one flag for all clips, so
     * starting any clip extends looping for every clip.
     */
    private var mIsPlaying = false
    private val mVideoPlayerHandler: Handler

    init {
        // Bound to the main looper, so the view changes and start() calls in these messages run on
        // the UI thread whatever thread sent them.
        mVideoPlayerHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when (msg.what) {
                    MSG_STOP_VIDEO -> mIsPlaying = false
                    MSG_HIDE_THUMBNAIL -> {
                        getThumbnailView(msg.arg1)?.let { view ->
                            view.visibility = View.INVISIBLE
                        }

                        // Starting playback here, once the thumbnail is gone, is what turns a
                        // prepared and paused clip into a playing one.
                        getVideoView(msg.arg1)?.let { video ->
                            if (!video.isPlaying) {
                                video.start()
                            }
                        }
                    }
                    MSG_HIDE_VIDEO -> {
                        getVideoView(msg.arg1)?.let { view ->
                            view.visibility = View.INVISIBLE
                        }
                    }
                }
            }
        }
    }

    abstract fun getVideoRatio() : Float

    fun showThumbnail(index: Int) {
        getThumbnailView(index)?.let { thumbnail ->
            thumbnail.visibility = View.VISIBLE
        }
    }

    fun showVideo(index: Int) {
        getVideoView(index)?.let { thumbnail ->
            thumbnail.visibility = View.VISIBLE
        }
    }

    /**
     * The message is delayed by 1000 ms; stopAllVideos with a reset removes all such messages, so
     * a reset within that second keeps the thumbnail visible and the clip unstarted.
     */
    fun hideThumbnail(index: Int) {
        mVideoPlayerHandler.sendMessageDelayed(
                Message.obtain(mVideoPlayerHandler, MSG_HIDE_THUMBNAIL, index, 0),
                1000
        )
    }

    /**
     * The thumbnail becomes visible at once while the video stays visible for another 1000 ms, so
     * a frame stays on screen during the swap.
     */
    fun hideVideo(index: Int) {
        showThumbnail(index)
        mVideoPlayerHandler.sendMessageDelayed(
                Message.obtain(mVideoPlayerHandler, MSG_HIDE_VIDEO, index, 0),
                1000
        )
    }

    // Type 0 resolves the item's video clip, type 3 its sound clip; other types have none.
    private fun getRawId(type: Int, positionIdx: Int): Int {
        when (type) {
            0 -> {
                // For a video named "Intro" this looks up aircommand_intro among this package's
                // raw resources; getIdentifier returns 0 when no such resource exists.
                return mContext.resources.getIdentifier("aircommand_" + mDataList[positionIdx].video.lowercase(Locale.getDefault()), "raw",
                        mContext.packageName)
            }
            3 -> {
                return mContext.resources.getIdentifier("sound_" + mDataList[positionIdx].description.lowercase(Locale.getDefault()), "raw",
                        mContext.packageName)
            }
            else -> return -1
        }
    }

    fun seekToVideo(videoViewIndex: Int, seekTime: Int) {
        getVideoView(videoViewIndex)?.let { video ->
            video.seekTo(seekTime)
        }
    }

    fun pauseVideo(videoViewIndex: Int) {
        getVideoView(videoViewIndex)?.let { video ->
            video.pause()
        }
    }

    /**
     * Returns true only when the view was already prepared. On the first call it only sets the URI
     * and listeners and returns false, and the prepared listener carries on from there; a missing
     * view also gives false.
     */
    private fun initVideo(index: Int): Boolean {
        getVideoView(index)?.let { videoView ->
            if (!videoView.isPrepared) {
                Log.i(TAG, "initVideo() : Initialize video view > $index")
                // The resource type is taken from the first data entry, whatever the index.
                var resId = getRawId(mDataList[0].dataType, index)
                val videoUri =
                        Uri.parse("android.resource://" + mContext.packageName + "/" + resId)

                videoView.apply {
                    clipToOutline = true
                    tag = index
                    isFocusableInTouchMode = false
                    setVideoURI(videoUri)
                    pause()
                    seekTo(1)
                }

                // While mIsPlaying holds, a finished clip restarts at once. After the 5 s window
                // it is rewound, its thumbnail is shown and the video is hidden a second later.
                videoView.setOnCompletionListener(object : PentasticVideoView.OnCompletionListener {
                    override fun onCompletion(position: Int, mp: MediaPlayer?) {
                        if (mIsPlaying) {
                            mp?.start()
                        } else {
                            pauseVideo(position)
                            seekToVideo(position, 1)
                            showThumbnail(position)
                            hideVideo(position)
                        }
                    }
                })

                // Keeps the clip paused at 1 ms until MSG_HIDE_THUMBNAIL starts it a second later.
                videoView.setOnPreparedListener(object : PentasticVideoView.OnPreparedListener {
                    override fun onPrepared(position: Int, mp: MediaPlayer?) {
                        pauseVideo(position)
                        seekToVideo(position, 1)
                        hideThumbnail(position)
                    }
                })
                return false
            } else {
                return true
            }
        }
        return false
    }

    fun addVideoView(index: Int, videoView: PentasticVideoView) {
        if (mVideos == null) {
            mVideos = ArrayList()
        }
        // ArrayList.add(index, …) inserts and shifts later entries; an index above the current
        // size throws IndexOutOfBoundsException. A view bound again is kept where it is.
        if (mVideos!!.contains(videoView)) return
        mVideos?.add(index, videoView)
    }

    fun getVideoView(index: Int):PentasticVideoView? {
            return mVideos?.getOrNull(index)
    }

    /**
     * While scrolling, all clips are paused and rewound. After scrolling, one fully visible row
     * beside a partly visible one gives a count of 1 and plays, while two fully visible rows give
     * 2 and nothing starts.
     */
    override fun scrollChanged(layout: ViewGroup?, centeredItemIdx: Int, isScrolled: Boolean) {
        if (isScrolled) {
            stopAllVideos(layout, false)
        } else {
            var cnt = checkVisibleItemCount(layout)
            // Auto-play only when a single item is fully visible
            if (cnt == 1) {
                getVideoView(centeredItemIdx)?.let { centeredItem ->
                    if (!centeredItem.isPlaying) {
                        playVideo(centeredItemIdx)
                    }
                }
            }
        }
    }

    /**
     * A clip that is already prepared is first rewound to 1 ms. A visible, idle video starts here;
     * otherwise this call only makes it visible.
     */
    fun playVideo(index: Int) {
        getVideoView(index)?.let {
            if (initVideo(index)) {
                pauseVideo(index)
                seekToVideo(index, 1)
            }

            if (it.visibility == View.VISIBLE && !it.isPlaying) {
                it.start()
            } else {
                showVideo(index)
            }

            // Removing the earlier stop message restarts the 5 s window on every call.
            mVideoPlayerHandler.removeMessages(MSG_STOP_VIDEO)
            mIsPlaying = true

            mVideoPlayerHandler.sendEmptyMessageDelayed(MSG_STOP_VIDEO, 5000)
        }
    }

    /**
     * Loops over the layout's child count but addresses videos by list index, reaching registered
     * entries 0 to childCount-1; indices with no registered view are skipped by the null checks.
     */
    fun stopAllVideos(layout: ViewGroup?, isReset: Boolean) {
        layout!!.apply {
            for (i in 0 until childCount) {
                pauseVideo(i)
                seekToVideo(i, 1)

                if (isReset) {
                    // Dropping queued hide-thumbnail messages keeps a clip that is still preparing
                    // from being started after the reset.
                    mVideoPlayerHandler.removeMessages(MSG_HIDE_THUMBNAIL)
                    showThumbnail(i);
                    hideVideo(i);
                }
            }
        }
    }

    private fun checkVisibleItemCount(layout: ViewGroup?): Int {
        var count = 0
        var childCount = layout!!.childCount
        for (i in 0 until childCount) {
            var child = layout.getChildAt(i)
            // getChildVisibleRect tells whether any part of the child is on screen, and the local
            // visible rect then gives how much of its width shows.
            if (layout.getChildVisibleRect(child, Rect(0, 0, child.width, child.height), null)) {
                val r = Rect()
                child.getLocalVisibleRect(r)
                // A child counts only when its whole width is visible: a 300 px child with 300 px
                // visible counts, but with 250 px visible it does not.
                if (child.width <= r.width()) {
                    count++
                }
            }
        }
        return count
    }

    /**
     * Scales to cover the target box at getVideoRatio (height over width), letting one side
     * overflow. For a 200x300 box, 1.17647 < 1.5, so the width becomes (300 / 1.17647).toInt() =
     * 255 and the height stays 300.
     */
    fun updateVideoLayout(videoView: PentasticVideoView, width: Int, height: Int) {
        val param = videoView.layoutParams
        if (getVideoRatio() < height.toFloat() / width.toFloat()) {
            param.width = (height.toFloat() / getVideoRatio()).toInt()
            param.height = height
        } else {
            // For a 300x200 box, 1.17647 is not below 0.667, so the width stays 300 and the height
            // becomes (1.17647 * 300).toInt() = 352.
            param.width = width
            param.height = (getVideoRatio() * width.toFloat()).toInt()
        }
        // Setting the params back makes the view request a new layout pass.
        videoView.layoutParams = param
    }

    /**
     * Mirrors addVideoView, so a thumbnail and a video added at the same index line up for
     * getThumbnailView and getVideoView.
     */
    fun addThumbnailView(index: Int, thumbnail:View) {
        if (mThumbnails == null) {
            mThumbnails = ArrayList()
        }
        if (mThumbnails!!.contains(thumbnail)) return
        mThumbnails?.add(index, thumbnail)
    }

    fun getThumbnailView(index: Int): View? {
        return mThumbnails?.getOrNull(index)
    }
}
