/*
 * Shows the air command choices as a row of video items, each with a thumbnail, a darkening
 * gradient, a description and a click handler that reports the item's position and data to the
 * selection listener. The base constructor fills the list through updateItem, one call per data
 * entry. updateLayout later applies this screen's dimensions to every child of the list and stops
 * the videos. onPause stops them too, with the flag set to true.
 */
package com.samsung.android.pentastic.settings.controller

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.samsung.android.pentastic.R
import com.samsung.android.pentastic.common.Log
import com.samsung.android.pentastic.settings.data.Metadata
import com.samsung.android.pentastic.settings.view.PentasticVideoView

class AirCommandController(
    context: Context,
    dataList: List<Metadata>,
    rootLayout: ViewGroup, itemLayoutId: Int
) : VideoBaseController(context, dataList, rootLayout, itemLayoutId) {
    companion object {
        private const val TAG: String = "AirCommandController"
    }

    /**
     * Builds a new bitmap for each call, sized from two dimension resources. It is transparent in
     * its upper two thirds and fades to black toward the bottom. For example, with h = 600 the
     * gradient runs from y = 400 to y = 600, and CLAMP keeps everything above 400 transparent.
     */
    private fun createGradient(): Bitmap {
        val w = mContext.resources.getDimensionPixelSize(R.dimen._276sdp)
        val h = mContext.resources.getDimensionPixelSize(R.dimen._417sdp)
        val bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bm)
        val p = Paint()
        val gradient = LinearGradient(
            0f, h - h / 3.0f, 0f, h.toFloat(), Color.TRANSPARENT,
            Color.BLACK, Shader.TileMode.CLAMP
        )
        p.setShader(gradient)
        // DARKEN is applied over a freshly created, fully transparent bitmap, so the drawn pixels
        // are the gradient's own colours.
        val modePorterDuffXfermode = PorterDuffXfermode(PorterDuff.Mode.DARKEN)
        p.setXfermode(modePorterDuffXfermode)
        canvas.drawRect(0f, 0f, w.toFloat(), h.toFloat(), p)
        return bm
    }

    override fun updateItem(itemLayout: ViewGroup?, position: Int) {
        // Rejects a null layout (the base class passes null when the data type has no item layout)
        // and any position outside the data list, logging the values instead of binding.
        if (itemLayout == null || position < 0 || position >= mDataList.size) {
            Log.e(TAG, "updateItem() : $itemLayout , $position , ${mDataList.size}")
            return
        }

        val thumbnail = itemLayout.findViewById<ImageView>(R.id.video_thumbnail)
        thumbnail.setImageDrawable(mDataList[position].thumbnail)

        val dim = itemLayout.findViewById<ImageView>(R.id.video_dim)
        dim.setImageBitmap(createGradient())

        val description = itemLayout.findViewById<TextView>(R.id.description)
        description.text = mDataList[position].description

        itemLayout.tag = position
        // The clicked item's position is stored in its tag.
        itemLayout.setOnClickListener { view ->
            if (mItemSelectListener != null) {
                // The listener field is read when the click happens, so a listener set after
                // construction still receives clicks; the tag supplies both the position and the
                // matching Metadata.
                mItemSelectListener!!.onItemSelected(view, view.tag as Int, mDataList[view.tag as Int])
            }
        }
        // The video view is given the same text as the visible description so it has an accessible
        // label.
        itemLayout.findViewById<View>(R.id.video).contentDescription = mDataList[position].description

        val videoView = itemLayout.findViewById<PentasticVideoView>(R.id.video)
        addVideoView(0, videoView)

        val thumbnailView = itemLayout.findViewById<View>(R.id.video_thumbnail)
        addThumbnailView(0, thumbnailView)

        val itemView = itemLayout.findViewById<View>(R.id.video_dim)
        // The highlight goes on the dim view; whether it shows the focus frame depends on the
        // preference stored under "air_command" matching this position.
        setFocusItem(itemView, "air_command", position)
    }

    /**
     * Resizes each existing item to the air command dimensions: the outer item, the video
     * container, the video view and the description's text size and width.
     */
    override fun updateLayout() {
        val list = mRootLayout!!.findViewById<ViewGroup>(R.id.list_item_layout)
        for (i in 0 until list.childCount) {
            val itemView = list.getChildAt(i)

            val itemLayout = itemView.findViewById<View>(R.id.item_layout)
            var params: ViewGroup.LayoutParams = itemLayout.layoutParams
            params.width = mContext.resources
                .getDimensionPixelSize(R.dimen.air_command_item_width)
            params.height = mContext.resources
                .getDimensionPixelSize(R.dimen.air_command_item_height)

            val videoLayout = itemView.findViewById<View>(R.id.video_layout)
            params = videoLayout.layoutParams
            params.width = mContext.resources
                .getDimensionPixelSize(R.dimen.air_command_video_width)
            params.height = mContext.resources
                .getDimensionPixelSize(R.dimen.air_command_video_height)

            // The same width and height given to the video container's params are passed on to
            // updateVideoLayout for the video view itself.
            val videoWidth: Int =
                mContext.resources.getDimensionPixelSize(R.dimen.air_command_video_width)
            val videoHeight: Int =
                mContext.resources.getDimensionPixelSize(R.dimen.air_command_video_height)
            val videoView = itemView.findViewById<PentasticVideoView>(R.id.video)
            updateVideoLayout(videoView, videoWidth, videoHeight)

            val description = itemView.findViewById<TextView>(R.id.description)
            // getDimensionPixelSize already returns pixels, so the size is set in PX units;
            // another unit would scale it a second time.
            description.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, mContext.resources
                    .getDimensionPixelSize(R.dimen.air_command_description_text_size).toFloat()
            )
            description.layoutParams.width = mContext.resources
                .getDimensionPixelSize(R.dimen.air_command_description_width)
        }

        // After the sizes change, every video in the list is stopped with the flag false, whereas
        // onPause passes true.
        stopAllVideos(mRootLayout!!.findViewById(R.id.list_item_layout), false)
    }

    override fun onPause() {
        stopAllVideos(mRootLayout!!.findViewById(R.id.list_item_layout), true)
    }

    override fun onResume() {
    }

    /**
     * A fixed ratio, returned whatever the item or layout size.
     */
    override fun getVideoRatio(): Float {
        return 1.17647f
    }
}
