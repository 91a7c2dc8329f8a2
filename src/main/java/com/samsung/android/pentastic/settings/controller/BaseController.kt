/*
 * Base for the settings list controllers. It inflates a titled, horizontally scrolling list into a
 * given root and fills it with one item per Metadata entry through the subclass's updateItem. When
 * scrolling starts, and shortly after it stops, it calls scrollChanged on the main thread, passing
 * the index of the item nearest the centre. When scrolling stops, it also snaps that item toward
 * the centre. Everything is set up from the constructor, so mContext, mDataList and mItemLayoutId
 * are assigned before initLayout runs and calls updateItem. updateItemList rebinds the existing
 * children in place, and setFocusItem chooses each item's foreground from a stored preference.
 */
package com.samsung.android.pentastic.settings.controller

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.samsung.android.pentastic.R
import com.samsung.android.pentastic.common.Constants
import com.samsung.android.pentastic.common.Log
import com.samsung.android.pentastic.common.utils.CommonUtils
import com.samsung.android.pentastic.common.utils.PreferenceUtils
import com.samsung.android.pentastic.settings.data.Metadata
import com.samsung.android.pentastic.settings.view.PentasticScrollView

abstract class BaseController(
    context: Context,
    dataList: List<Metadata>,
    rootLayout: ViewGroup,
    itemLayoutId: Int
) {
    interface ItemSelectListener {
        fun onItemSelected(view: View, position: Int, metadata: Metadata)
    }

    companion object {
        private const val TAG: String = "BaseController"

        private const val MSG_REQUEST_SCROLL_START = 10001
        private const val MSG_REQUEST_SCROLL_STOP = 10002
    }

    var mContext: Context
    var mDataList: List<Metadata>
    var mItemLayoutId: Int
    /**
     * This is the last child of the root passed in, that is, the inflated list. It stays null when
     * the data list is empty.
     */
    var mRootLayout: ViewGroup? = null
    var mItemSelectListener: ItemSelectListener? = null

    abstract fun updateLayout()
    abstract fun updateItem(itemLayout: ViewGroup?, position: Int)
    abstract fun scrollChanged(scrollLayout: ViewGroup?, centeredItemIndex: Int, isScroll: Boolean)
    abstract fun onPause()
    abstract fun onResume()

    /**
     * Scroll events go through the main looper, so scrollChanged always runs on the main thread.
     * obj carries the list layout and arg1 the centred index, which is -1 for a start.
     */
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                MSG_REQUEST_SCROLL_START -> {
                    scrollChanged(msg.obj as ViewGroup, msg.arg1,true)
                }
                MSG_REQUEST_SCROLL_STOP -> {
                    scrollChanged(msg.obj as ViewGroup, msg.arg1,false)
                }
            }
        }
    }

    private val mScrollListener: PentasticScrollView.OnScrollStoppedListener = object : PentasticScrollView.OnScrollStoppedListener {
        override fun onScrollStarted() {
            val listItemLayout = mRootLayout!!.findViewById<ViewGroup>(R.id.list_item_layout)
            val m = mHandler.obtainMessage(MSG_REQUEST_SCROLL_START, -1, -1, listItemLayout)
            mHandler.sendMessage(m)
        }

        // Finds the visible child whose visible centre is nearest the scroll view's centre. For
        // example, with width 1000 (centre 500) and visible centres at 300 and 650, the deltas are
        // 200 and 150, so the second child wins. If no child is visible, the index stays 0.
        override fun onScrollStopped() {
            var index = 0
            val scrollView = mRootLayout!!.findViewById<PentasticScrollView>(R.id.list_scroll_view)
            val listItemLayout = mRootLayout!!.findViewById<ViewGroup>(R.id.list_item_layout)

            val containerWidth = scrollView.width
            val containerCenter = containerWidth / 2

            var delta = containerWidth // delta between scroll view center and nearest item center.
            val rect = Rect()

            for (i in 0 until listItemLayout.childCount) {
                val itemView = listItemLayout.getChildAt(i)
                if (listItemLayout.getChildVisibleRect(
                        itemView,
                        Rect(0, 0, itemView.width, itemView.height),
                        null
                    ) == false
                ) {
                    continue
                }
                itemView.getLocalVisibleRect(rect)
                // The child's x minus the scroll offset gives its position within the scroll view,
                // and adding the centre of its locally visible rect gives the centre of the part
                // that can be seen.
                val centerX =
                    (itemView.x - scrollView.getScrollX() + rect.centerX()).toInt()
                if (delta > Math.abs(containerCenter - centerX)) {
                    delta = Math.abs(containerCenter - centerX)
                    index = i
                }
            }

            val itemView = listItemLayout.getChildAt(index)

            // This is the scroll offset that would put the chosen item's centre at the container's
            // centre. For x = 1200, width 400 and centre 500, that is 900.
            var moveTo = itemView.x.toInt() + (itemView.width / 2) - containerCenter
            val scrollRange =
                listItemLayout.getWidth() - scrollView.getWidth()
            // Within 100 px of either end, whether for the target or for the current position, the
            // scroll snaps fully to that end. The start check is made first, so it takes
            // precedence.
            if ((moveTo < 100) || (scrollView.getScrollX() < 100)) {
                moveTo = 0
            } else if ((moveTo > scrollRange - 100) || (scrollView.getScrollX() > scrollRange - 100)) {
                moveTo = scrollRange
            }
            scrollView.smoothScrollTo(moveTo, 0)

            val message = mHandler.obtainMessage(MSG_REQUEST_SCROLL_STOP, index, -1, listItemLayout)
            // The stop callback is delayed 200 ms, after the smooth scroll has been requested, and
            // carries the chosen index.
            mHandler.sendMessageDelayed(message, 200)
        }
    }

    /**
     * The fields must be set before initLayout, because it reads them and calls the subclass's
     * updateItem during construction.
     */
    init {
        mContext = context
        mDataList = dataList
        mItemLayoutId = itemLayoutId
        initLayout(rootLayout)
    }

    /**
     * Maps the first item's data type to the list title. Types 1 and 2 have different titles,
     * though they share an item layout below. Any other type gives -1.
     */
    private fun getTitleResId(type: Int): Int {
        return when (type) {
            0 ->
                R.string.settings_title_aircommand_ui_type
            1 ->
                R.string.settings_title_floating_icon
            2 ->
                R.string.settings_title_hover_pointer
            3 ->
                R.string.settings_title_spen_sound
            else -> -1
        }
    }

    private fun getListItemLayoutResId(type: Int): Int {
        return when (type) {
            0 ->
                R.layout.settings_list_item_air_command
            1, 2 ->
                R.layout.settings_list_item_hover_pointer
            3 ->
                R.layout.settings_list_item_spen_sound
            else -> -1
        }
    }

    /**
     * Every item uses the layout of the first entry's data type. The method returns null for an
     * unknown type, and updateItem and addItem then receive null.
     */
    private fun createItemLayout(): ViewGroup? {
        val type = mDataList[0].dataType
        val layoutResId = getListItemLayoutResId(type)
        if (layoutResId < 0) {
            return null
        }
        val inflater = LayoutInflater.from(mContext)
        return inflater.inflate(
            layoutResId, null
        ) as ViewGroup
    }

    private fun addItem(itemView: View?) {
        if (itemView == null) {
            return
        }
        val listItemLayout = mRootLayout!!.findViewById<ViewGroup>(R.id.list_item_layout)
        // Items are prepended. initLayout walks the data backwards, so for three entries the adds
        // happen in the order 2, 1, 0 and the children end up as [0, 1, 2].
        listItemLayout.addView(itemView, 0) // Add item to the first.
    }

    private fun initLayout(rootLayout: ViewGroup) {
        // With no data nothing is inflated, and mRootLayout and the listeners stay unset.
        if (mDataList.isEmpty()) {
            return
        }

        val type = mDataList[0].dataType

        val inflater = LayoutInflater.from(mContext)
        val layout = inflater.inflate(R.layout.settings_main_list, rootLayout)
        // inflate with a non-null root returns rootLayout itself; the list just inflated is its
        // last child, also when an earlier type was left out.
        mRootLayout = (layout as ViewGroup).getChildAt(layout.childCount - 1) as ViewGroup

        // -2 marks a type that is not supported.
        if (mItemLayoutId == Constants.NOT_SUPPORTED_TYPE) {
            Log.i(TAG, "initLayout() : type = $type, NOT_SUPPORTED_TYPE")
            mRootLayout?.let { layoutRoot ->
                val listLayout = layoutRoot.findViewById<View>(R.id.list_layout)
                listLayout?.let { us ->
                    us.visibility = View.GONE
                }
            }
            return
        }

        // For an unsupported type, the return above skips the title, the items and both scroll
        // listeners.
        val titleView = mRootLayout!!.findViewById<TextView>(R.id.list_title_view)
        titleView.setText(
            getTitleResId(type)
        )

        val listItemLayout = mRootLayout!!.findViewById<ViewGroup>(R.id.list_item_layout)
        // Any existing children are cleared first, so each child index matches its data index.
        listItemLayout.removeAllViews()
        for (i in mDataList.indices.reversed()) {
            val item = createItemLayout()
            updateItem(item, i)
            addItem(item)
        }

        val scrollView = mRootLayout!!.findViewById<PentasticScrollView>(R.id.list_scroll_view)
        scrollView.setOnScrollStoppedListener(mScrollListener)
        // Fades and shrinks the title while the list scrolls away from its start.
        scrollView.setOnScrollChangeListener { view, _, _, _, _ ->
            val x = view.getScrollX()
            val title = (view.getParent() as View).findViewById<View>(R.id.list_title_view)
            if (CommonUtils.isRTL()) {
                val max = (view as PentasticScrollView).getScrollRange()
                // In RTL the start of the list is the right end, so the fade is measured by the
                // distance from the maximum scroll instead of from 0.
                if (x > (max - 100)) {
                    val dis = max - x
                    title.alpha = 1.0f - 0.015f * dis
                    val scale = 1.0f - 0.001f * dis
                    title.scaleX = scale
                } else {
                    title.alpha = 0.0f
                    title.scaleX = 0.9f
                }
            } else {
                // For example, at x = 40 the alpha is 1 − 0.6 = 0.4 and the scale is 0.96. From
                // 100 onward the title is hidden and held at 0.9 scale.
                if (x < 100) {
                    title.alpha = 1.0f - 0.015f * x
                    val scale = 1.0f - 0.001f * x
                    title.scaleX = scale
                } else {
                    title.alpha = 0.0f
                    title.scaleX = 0.9f
                }
            }
            // Both axes scale equally.
            title.scaleY = title.scaleX
        }
    }

    /**
     * When nothing has been stored under the key, the default 0 gives the focus frame to position
     * 0. Every other item gets the ripple.
     */
    fun setFocusItem(view: View, key: String, position: Int) {
        if (PreferenceUtils.readInteger(mContext, key, 0) == position) {
            view.foreground = mContext.getDrawable(R.drawable.item_focus_rect)
        } else {
            view.foreground = mContext.getDrawable(R.drawable.button_ripple_effect)
        }
    }

    fun setItemSelectListener(itemSelectListener: ItemSelectListener?) {
        mItemSelectListener = itemSelectListener
    }

    /**
     * Child i is rebound with data entry i, which depends on the order set up in initLayout. An
     * index past the last child yields null, which is not a ViewGroup and so is skipped.
     */
    fun updateItemList() {
        mRootLayout?.let { root ->
            val listItemLayout = root.findViewById<ViewGroup>(R.id.list_item_layout)
            listItemLayout?.let { list ->
                val childCount = list.childCount
                if (childCount == 0) {
                    // This return leaves updateItemList itself, because let is inline; a list with
                    // no children is left untouched.
                    return
                }
                for (i in mDataList.indices.reversed()) {
                    val itemLayout = list.getChildAt(i)
                    if (itemLayout is ViewGroup) {
                        updateItem(itemLayout, i)
                    }
                }
            }
        }
    }
}
