/*
 * Drives a settings list of sound items on top of the shared video controller. updateItem binds
 * each Metadata entry to a row and stores the list position in view tags, which the companion
 * helpers read back later. Tapping a row reports the selection. Hovering plays its preview clip,
 * and leaving pauses it at 1 ms. The play button forwards taps to a SoundClickListener set through
 * setSoundClickListener. updateLayout resizes every row from sound dimension resources and pauses
 * all clips without a reset, while onPause stops them with a full reset.
 */
package com.samsung.android.pentastic.settings.controller

import android.content.Context
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.samsung.android.pentastic.R
import com.samsung.android.pentastic.common.Log
import com.samsung.android.pentastic.settings.data.Metadata
import com.samsung.android.pentastic.settings.view.PentasticVideoView

class SoundController(
    mContext: Context?,
    mDataList: List<Metadata>,
    rootLayout: ViewGroup?,
    itemLayoutId: Int
) : VideoBaseController(mContext, mDataList, rootLayout, itemLayoutId) {

    /**
     * Null until setSoundClickListener is called; while it is null, play-button taps do nothing,
     * not even the icon change.
     */
    private var mSoundClickListener: SoundClickListener? = null

    companion object {
        private const val TAG = "SoundController"

        /**
         * Reads the position that updateItem stored in the view's tag and reports it with the
         * matching data entry, so the tag must be an Int within mDataList.
         */
        private fun selectItem(controller: SoundController, item: View) {
            controller.mItemSelectListener?.onItemSelected(item, item.tag as Int,
                    controller.mDataList[item.tag as Int])
        }

        /**
         * Enter starts or resumes the clip at the tagged index, and exit pauses it and rewinds it
         * to 1 ms. Returning false leaves the hover event unconsumed.
         */
        private fun hoverItem(controller: SoundController, item: View, event: MotionEvent):Boolean {
            when (event.action) {
                MotionEvent.ACTION_HOVER_ENTER -> {
                    controller.playVideo(item.tag as Int)
                }

                MotionEvent.ACTION_HOVER_EXIT -> {
                    controller.pauseVideo(item.tag as Int)
                    controller.seekToVideo(item.tag as Int, 1)
                }
            }
            return false
        }

        /**
         * The icon switches to the stop drawable only after the listener has run; the play icon
         * comes back only when updateItem rebinds the row with isPlaying false.
         */
        private fun clickSound(controller: SoundController, item: View) {
            controller.mSoundClickListener?.let {
                it.onClick(item.tag as Int, item)
                (item as ImageView).setImageResource(R.drawable.ic_spen_sound_stop)
            }
        }
    }

    fun setSoundClickListener(listener: SoundClickListener?) {
        mSoundClickListener = listener
    }

    /**
     * Every child of list_item_layout gets the same fixed sizes, so this must run after the rows
     * exist; existing LayoutParams objects are changed in place.
     */
    override fun updateLayout() {
        val layout =
                mRootLayout!!.findViewById<ViewGroup>(R.id.list_item_layout)
        val childrenCount = layout.childCount
        for (i in 0 until childrenCount) {
            val child = layout.getChildAt(i)

            var params = child.findViewById<View>(R.id.item_layout).layoutParams
            params.width = mContext.resources.getDimensionPixelSize(R.dimen.sound_item_width)
            params.height = mContext.resources.getDimensionPixelSize(R.dimen.sound_item_height)

            params = child.findViewById<View>(R.id.video_layout).layoutParams
            params.width = mContext.resources.getDimensionPixelSize(R.dimen.sound_video_width)
            params.height = mContext.resources.getDimensionPixelSize(R.dimen.sound_video_height)

            var width:Int = mContext.resources.getDimensionPixelSize(R.dimen.sound_video_width)
            val height:Int = mContext.resources.getDimensionPixelSize(R.dimen.sound_video_height)
            val videoView = child.findViewById<PentasticVideoView>(R.id.video)

            // The video view is scaled to cover this area at getVideoRatio rather than set to it
            // directly.
            updateVideoLayout(videoView, width, height)

            val description = child.findViewById<TextView>(R.id.description)
            description.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.resources.getDimensionPixelSize(
                R.dimen.sound_description_text_size).toFloat())
            (description.layoutParams as FrameLayout.LayoutParams).apply {
                marginStart = mContext.resources.getDimensionPixelSize(
                        R.dimen.sound_description_margin_start)
                bottomMargin = mContext.resources.getDimensionPixelSize(
                        R.dimen.sound_description_margin_bottom)
            }

            val play = child.findViewById<View>(R.id.play)
            (play.layoutParams as FrameLayout.LayoutParams).apply {
                marginEnd = mContext.resources.getDimensionPixelSize(R.dimen.sound_play_margin_end)
                bottomMargin = mContext.resources.getDimensionPixelSize(
                        R.dimen.sound_play_margin_bottom)
            }
        }

        val layout2 =
                mRootLayout!!.findViewById<ViewGroup>(R.id.list_item_layout)
        // With isReset false, clips are paused and rewound, but thumbnails stay as they are and no
        // hide messages are queued.
        stopAllVideos(layout2, false)
    }

    /**
     * Height-to-width ratio used by updateVideoLayout; when width decides the size, a 100 px wide
     * view gets (1.17647 * 100).toInt() = 117 px of height.
     */
    override fun getVideoRatio(): Float {
        return 1.17647f
    }

    /**
     * Unlike updateLayout, this resets every row: it drops pending thumbnail hides, shows the
     * thumbnails again and hides the videos after a 1 s delay.
     */
    override fun onPause() {
        val layout =
            mRootLayout!!.findViewById<ViewGroup>(R.id.list_item_layout)
        stopAllVideos(layout, true)
    }

    override fun onResume() {
    }

    /**
     * A null row or an out-of-range position is logged and ignored, so the row keeps whatever it
     * showed before.
     */
    override fun updateItem(item: ViewGroup?, position: Int) {
        if (item == null || position < 0 || position >= mDataList.size) {
            Log.e(TAG, "updateItem() : $item , $position , ${mDataList.size}")
            return
        }

        val thumbnail = item.findViewById<ImageView>(R.id.video_thumbnail)
        thumbnail.setImageDrawable(mDataList[position].thumbnail)

        val desc = item.findViewById<TextView>(R.id.description)
        desc.text = mDataList[position].description

        // The row tag is the data position that selectItem and hoverItem read.
        item.tag = position
        item.setOnClickListener { view ->
            selectItem(this, view)
        }

        item.setOnHoverListener { v, event ->
            hoverItem(this, v, event)
        }

        val playBtn = item.findViewById<ImageView>(R.id.play)
        // The button shows only when the first sound resource id is positive or the entry is
        // custom; otherwise it is INVISIBLE and still keeps its space in the layout.
        if (mDataList[position].soundResId[0] > 0 || mDataList[position].isCustom) {
            playBtn.visibility = View.VISIBLE
            // clickSound reads the position from the button's own tag, not from the row's tag.
            playBtn.tag = position
            if (mDataList[position].isPlaying) {
                playBtn.setImageResource(R.drawable.ic_spen_sound_stop)
            } else {
                playBtn.setImageResource(R.drawable.settings_list_item_ic_play)
            }
            playBtn.setOnClickListener { view ->
                clickSound(this, view)
            }
        } else {
            playBtn.visibility = View.INVISIBLE
        }

        val video = item.findViewById<PentasticVideoView>(R.id.video)
        // Both lists insert at index 0, so the row bound last sits at index 0 and earlier entries
        // shift up; a view that is already registered is not moved.
        addVideoView(0, video)

        val thumbnailView = item.findViewById<View>(R.id.video_thumbnail)
        addThumbnailView(0, thumbnailView)
        // The video and its thumbnail are both registered under the same "sounds" key and
        // position.
        setFocusItem(item.findViewById<View>(R.id.video), "sounds", position)
        setFocusItem(item.findViewById<View>(R.id.video_thumbnail), "sounds", position)
    }

    interface SoundClickListener {
        fun onClick(position: Int, view: View)
    }
}
