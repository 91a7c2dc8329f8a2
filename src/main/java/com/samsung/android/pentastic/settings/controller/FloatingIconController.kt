/*
 * Sizes and binds the items of the floating-icon list. updateLayout resizes each existing child of
 * list_item_layout using the pointer_* dimensions, and updateItem fills one child from the
 * Metadata at its position. Clicks go to mItemSelectListener from BaseController. That listener
 * must be set before any thumbnail is tapped, or the !! throws. The scroll and lifecycle hooks are
 * empty.
 */
package com.samsung.android.pentastic.settings.controller

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.samsung.android.pentastic.R
import com.samsung.android.pentastic.common.Log
import com.samsung.android.pentastic.common.utils.ImageUtils
import com.samsung.android.pentastic.settings.data.Metadata

class FloatingIconController(mContext: Context?, mDataList: List<Metadata>, rootLayout: ViewGroup?, itemLayoutId: Int
) : BaseController(mContext!!, mDataList, rootLayout!!, itemLayoutId) {

    override fun updateLayout() {
        // Throws if the root layout is null or has no list_item_layout; only children present at
        // call time are resized, so items added later keep their old sizes.
        val listLayout = mRootLayout!!.findViewById<ViewGroup>(R.id.list_item_layout)
        val childCount = listLayout.childCount
        for (index in 0 until childCount) {
            val child = listLayout.getChildAt(index)
            child.findViewById<View>(R.id.item_layout).apply {
                layoutParams?.apply {
                    width = mContext.resources.getDimensionPixelSize(R.dimen.pointer_item_width)
                    height = mContext.resources.getDimensionPixelSize(R.dimen.pointer_item_height)
                }
            }
            child.findViewById<View>(R.id.thumbnail_background).apply {
                layoutParams?.apply {
                    width = mContext.resources.getDimensionPixelSize(R.dimen.pointer_thumbnail_bg_size)
                    height = mContext.resources.getDimensionPixelSize(R.dimen.pointer_thumbnail_bg_size)
                }
            }
            child.findViewById<View>(R.id.thumbnail).apply {
                layoutParams?.apply {
                    width = mContext.resources.getDimensionPixelSize(R.dimen.pointer_thumbnail_size)
                    height = mContext.resources.getDimensionPixelSize(R.dimen.pointer_thumbnail_size)
                }
            }
            // Pixel units apply the value read with getDimensionPixelSize without scaling it a
            // second time.
            child.findViewById<TextView>(R.id.description)?.apply {
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    mContext.resources.getDimensionPixelSize(R.dimen.pointer_description_text_size).toFloat()
                )
            }
        }
    }

    override fun updateItem(itemLayout: ViewGroup?, position: Int) {
        // Valid positions run from 0 to size - 1; with five items, position 4 binds and position 5
        // only logs.
        if (itemLayout != null && position >= 0 && position < mDataList.size) {
            val thumbnailBg = itemLayout.findViewById<ImageView>(R.id.thumbnail_background)
            val thumbnail = itemLayout.findViewById<ImageView>(R.id.thumbnail)
            val description = itemLayout.findViewById<TextView>(R.id.description)
            // The click listener reads the position back from this tag, so a click reports the
            // index from the most recent bind of that view.
            thumbnail.tag = position
            // The default thumbnail is converted to a bitmap for display; a custom item may
            // replace it below.
            thumbnail.setImageBitmap(ImageUtils.drawableToBitmap(mDataList[position].thumbnail))
            thumbnail.contentDescription = mDataList[position].description
            thumbnail.setOnClickListener { view ->
                mItemSelectListener!!.onItemSelected(view, view.tag as Int, mDataList[view.tag as Int])
            }
            ImageUtils.changeDrawableColor(thumbnailBg.background, mDataList[position].backgroundColor)
            description.text = mDataList[position].description
            // A custom item shows the drawable returned by updateCustomFloatingIcon; if that
            // returns null, the default thumbnail set above stays.
            if (mDataList[position].isCustom) {
                mDataList[position].updateCustomFloatingIcon(mContext)?.apply {
                    val customFloatingImage = ImageUtils.drawableToBitmap(this)
                    thumbnail.setImageBitmap(customFloatingImage)
                }
            }
            // Passes the background view, the "floating_icon" key and the position to
            // BaseController's focus handling.
            setFocusItem(thumbnailBg, "floating_icon", position)
        } else {
            Log.e(TAG, "updateItem() : $itemLayout , $position , ${mDataList.size}")
        }
    }

    override fun scrollChanged(scrollView: ViewGroup?, centeredItemIndex: Int, isScroll: Boolean) { }

    override fun onResume() { }

    override fun onPause() { }

    companion object {
        private const val TAG = "FloatingIconController"
    }
}
