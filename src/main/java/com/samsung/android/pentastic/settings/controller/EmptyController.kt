/*
 * Gives a BaseController whose layout, scroll and lifecycle hooks do nothing. The !! in the
 * constructor makes a null context or null root layout throw at construction.
 */
package com.samsung.android.pentastic.settings.controller

import android.content.Context
import android.view.ViewGroup
import com.samsung.android.pentastic.common.Log
import com.samsung.android.pentastic.settings.data.Metadata

class EmptyController(mContext: Context?, mDataList: List<Metadata>, rootLayout: ViewGroup?, mItemLayoutId: Int
) : BaseController(mContext!!, mDataList, rootLayout!!, mItemLayoutId) {

    override fun updateLayout() { }

    /**
     * Binds nothing; it only logs when the view is null or the position falls outside the data
     * list.
     */
    override fun updateItem(itemLayout: ViewGroup?, position: Int) {
        if (itemLayout == null || position < 0 || position >= mDataList.size) {
            Log.e(TAG, "updateItem() : $itemLayout , $position , ${mDataList.size}")
        }
    }

    override fun scrollChanged(scrollView: ViewGroup?, centeredItemIndex: Int, isScroll: Boolean) { }

    override fun onResume() { }

    override fun onPause() { }

    companion object {
        private const val TAG = "EmptyController"
    }
}
