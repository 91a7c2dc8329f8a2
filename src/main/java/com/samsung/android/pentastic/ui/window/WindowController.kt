/*
 * Owns one overlay window showing the shared root view. It builds layout parameters, adds and
 * removes the view through the WindowManager, and pushes later changes with updateViewLayout.
 * Position, size and blur updates edit the root view's own WindowManager.LayoutParams when it has
 * them, and fall back to the stored mWindowAttributes otherwise. The constructor registers itself
 * as the root view's insets listener, so each insets pass measures the display cutout and hands it
 * to an optional CutoutPrepareListener. Before attach, update(x, y) only records the position for
 * the first addView.
 */
package com.samsung.android.pentastic.ui.window

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.PixelFormat
import android.view.DisplayCutout
import android.view.Gravity
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import com.samsung.android.pentastic.R
import com.samsung.android.pentastic.common.Features
import com.samsung.android.pentastic.common.Log
import com.samsung.android.pentastic.common.Rune
import com.samsung.android.pentastic.common.utils.CommonUtils
import com.samsung.android.pentastic.ui.base.UiCommonData
import kotlin.math.abs

/**
 * serviceContext and rootView in the common data must be non-null at construction, because init
 * dereferences both with !!.
 */
open class WindowController(var mCommonData: UiCommonData)
        : View.OnApplyWindowInsetsListener {

    companion object {
        private const val TAG = "WindowController"

        /**
         * Sentinel for a coordinate or dimension that must stay unchanged; update skips any
         * argument equal to it.
         */
        const val KEEP_LAYOUT_PARAM = -30000
    }

    /**
     * Used for the first addView and as the fallback in getLocation, getSize and pre-attach
     * update(x, y); enableScreenRotation also edits and sends this object.
     */
    var mWindowAttributes: WindowManager.LayoutParams
    var mWindowManager: WindowManager
    var mIsBlurEnabled = false
    /**
     * When true, setBlur also clears FLAG_NOT_TOUCHABLE on blur and sets it again on unblur.
     */
    var mIsTouchableWhileBlurEnabled = false
    /**
     * Window centre as a fraction of the screen size, x then y; both stay -1 until update first
     * changes the layout.
     */
    var mRatioLocation = FloatArray(2)

    var isAttached = false

    init {
        val context = mCommonData.serviceContext!!
        mWindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // This runs during base construction, before subclass initialisers, so overrides can only
        // use state that is already ready then.
        mWindowAttributes = createWindowParams()
        mRatioLocation[0] = -1f
        mRatioLocation[1] = -1f
        // Registering here makes onApplyWindowInsets run for the root view from creation onward,
        // with no separate call needed.
        mCommonData.rootView!!.setOnApplyWindowInsetsListener(this)
    }

    /**
     * Returns true only when addView succeeds. A call while already attached, a null root view, or
     * an IllegalArgumentException or IllegalStateException from addView returns false and leaves
     * isAttached unchanged.
     */
    fun attach(): Boolean {
        Log.v(TAG, "attach window = $isAttached")

        if (isAttached) {
            return false
        }

        val root = mCommonData.rootView
        if (root != null) {
            return try {
                mWindowManager.addView(root, mWindowAttributes)
                isAttached = true
                true
            } catch (e: IllegalArgumentException) {
                Log.e(TAG, "Failed to attach window ", e)
                false
            } catch (e: IllegalStateException) {
                Log.e(TAG, "Failed to attach window ", e)
                false
            }
        }

        return false
    }

    /**
     * Base parameters for a translucent window that is not focusable, not touch-modal and may
     * extend past the screen limits. It fits no inset types. Top-left gravity makes x and y
     * offsets from the top-left corner.
     */
    open fun createWindowParams(): WindowManager.LayoutParams {
        val winAttrs = WindowManager.LayoutParams(
            2401,
            (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    or WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED), PixelFormat.TRANSLUCENT
        )
        winAttrs.gravity = Gravity.TOP or Gravity.LEFT
        winAttrs.setFitInsetsTypes(0)
        winAttrs.semAddPrivateFlags(16)
        winAttrs.semAddPrivateFlags(131072)

        return winAttrs
    }

    /**
     * With forced true, removal is tried even when isAttached is false; otherwise an unattached
     * window returns false at once. The root background is cleared before removal, and only
     * IllegalArgumentException is caught.
     */
    fun detach(forced: Boolean): Boolean {
        Log.v(TAG, "detach window = $isAttached")

        val check = !forced && !isAttached
        if (check) {
            return false
        }

        val root = mCommonData.rootView
        if (root != null) {
            root.background = null
            return try {
                if (!check) {
                    mWindowManager.removeView(mCommonData.rootView)
                }
                // isAttached turns false only after removeView returns without throwing.
                isAttached = false
                true
            } catch (e: IllegalArgumentException) {
                Log.e(TAG, "Failed to detach window ", e)
                false
            }
        }

        return false
    }

    /**
     * true sets the orientation returned by CommonUtils.getCurrentOrientation and false restores
     * SCREEN_ORIENTATION_UNSPECIFIED. The value is written into mWindowAttributes and sent with
     * updateViewLayout; an IllegalArgumentException gives false.
     */
    fun enableScreenRotation(enable: Boolean): Boolean {
        Log.v(TAG, "enableScreenRotation.$enable")

        val orientation =
            if (enable) CommonUtils.getCurrentOrientation(mCommonData.serviceContext)
            else ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        val winAttrs = mWindowAttributes
        winAttrs.screenOrientation = orientation
        return try {
            mWindowManager.updateViewLayout(mCommonData.rootView, winAttrs)
            true
        } catch (e: IllegalArgumentException) {
            Log.e(TAG, "Failed to update window ", e)
            false
        }
    }

    /**
     * Returns a new array, so callers cannot alter the stored ratios; both values are -1 until
     * update has changed the layout.
     */
    fun getLastRatioLocation(): FloatArray {
        return floatArrayOf(mRatioLocation[0], mRatioLocation[1])
    }

    /**
     * Takes x and y from the root view when it carries WindowManager.LayoutParams, otherwise from
     * mWindowAttributes.
     */
    fun getLocation(): IntArray {
        val location = intArrayOf(0, 0)

        val layoutParams = mCommonData.rootView!!.layoutParams
        if (layoutParams is WindowManager.LayoutParams) {
            location[0] = layoutParams.x
            location[1] = layoutParams.y
        } else {
            location[0] = mWindowAttributes.x
            location[1] = mWindowAttributes.y
        }
        return location
    }

    /**
     * Same fallback as getLocation; the values can be MATCH_PARENT or WRAP_CONTENT constants
     * rather than pixels, for example -1 for the main window.
     */
    fun getSize(): IntArray {
        val size = intArrayOf(0, 0)

        val lp = mCommonData.rootView!!.layoutParams
        if (lp is WindowManager.LayoutParams) {
            size[0] = lp.width
            size[1] = lp.height
        } else {
            size[0] = mWindowAttributes.width
            size[1] = mWindowAttributes.height
        }
        return size
    }

    /**
     * A null root view reports View.GONE.
     */
    fun getVisibility(): Int {
        val root = mCommonData.rootView
        return root?.visibility ?: View.GONE
    }

    private var mCutoutPrepareListener: CutoutPrepareListener? = null

    /**
     * Does nothing unless the root view carries WindowManager.LayoutParams. Otherwise it records
     * the blur state, stores amount as dimAmount and toggles focus, dim and touch flags. Only the
     * standard flag edits set changed, so a new dimAmount or an extension-flag edit alone is not
     * pushed to the window.
     */
    fun setBlur(blur: Boolean, amount: Float) {
        Log.v(TAG, "blur.$blur , amount.$amount")

        var changed = false
        val root = mCommonData.rootView!!
        val lp = root.layoutParams
        if (lp is WindowManager.LayoutParams) {
            mIsBlurEnabled = blur
            lp.dimAmount = amount
            if (blur) {
                // When Features.hasSoftNavigationBar is false, blur makes the window focusable but
                // marked FLAG_ALT_FOCUSABLE_IM; when true, only extension flag 65536 is added.
                // serviceContext must be non-null here.
                if (!mCommonData.serviceContext?.let { Features.hasSoftNavigationBar(it) }!!) {
                    if (lp.flags and WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE != 0) {
                        lp.flags = lp.flags and WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE.inv()
                        lp.flags =
                            lp.flags or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                        changed = true
                    }
                } else {
                    lp.semAddExtensionFlags(65536)
                }

                // FLAG_DIM_BEHIND makes the window manager apply dimAmount to whatever lies behind
                // the window.
                if (lp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND == 0) {
                    lp.flags = lp.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
                    changed = true
                }

                if (mIsTouchableWhileBlurEnabled) {
                    if (lp.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE != 0) {
                        lp.flags = lp.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE.inv()
                        changed = true
                    }
                }
            } else {
                // Unblur reverses the blur branch: it restores FLAG_NOT_FOCUSABLE and drops
                // FLAG_ALT_FOCUSABLE_IM, or clears extension flag 65536 when a soft navigation bar
                // is reported.
                if (!mCommonData.serviceContext?.let { Features.hasSoftNavigationBar(it) }!!) {
                    if (lp.flags and WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE == 0) {
                        lp.flags =
                            lp.flags and (WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM.inv())
                        lp.flags = lp.flags or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        changed = true
                    }
                } else {
                    lp.semClearExtensionFlags(65536)
                }

                if (lp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) {
                    lp.flags = lp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
                    changed = true
                }

                // Touch is disabled again only while touchable-while-blur mode is on, mirroring
                // the blur branch.
                if (mIsTouchableWhileBlurEnabled) {
                    if (lp.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE == 0) {
                        lp.flags = lp.flags or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        changed = true
                    }
                }
            }

            // Example: calling setBlur(true, 0.5f) twice sends updateViewLayout only the first
            // time, because every flag already matches on the second call.
            if (changed) {
                try {
                    mWindowManager.updateViewLayout(mCommonData.rootView, lp)
                } catch (e: IllegalArgumentException) {
                    Log.e(TAG, "Failed to update window ", e)
                }
            } else {
                Log.i(TAG, "skip update.")
            }
        }
    }

    /**
     * The listener is stored even when Features reports no cutout in the display area; that case
     * is only logged. Passing null removes the listener.
     */
    fun setCutoutPrepareListener(cutoutPrepareListener: CutoutPrepareListener?) {
        val cutoutExist = mCommonData.serviceContext?.let { Features.isCutoutExistInDisplayArea(it) }
        if (!cutoutExist!!) {
            Log.e(TAG, "setCutoutPrepareListener : no cutout area")
        }
        mCutoutPrepareListener = cutoutPrepareListener
    }

    /**
     * Has no effect unless Rune.SUPPORT_DEVICE_BLUR is true; dim paints the root with
     * R.color.window_background_dim, and undim clears the background.
     */
    fun setDim(dim: Boolean) {
        Log.v(TAG, "dim.$dim")

        if (Rune.SUPPORT_DEVICE_BLUR) {
            val root = mCommonData.rootView
            if (root != null) {
                if (dim) {
                    root.setBackgroundResource(R.color.window_background_dim)
                } else {
                    root.background = null
                }
            }
        }
    }

    fun setOnApplyWindowInsetsListener(
        onApplyWindowInsetsListener: View.OnApplyWindowInsetsListener?
    ) {
        // Does nothing; this controller is already the root view's insets listener.
    }

    /**
     * Only later setBlur calls read this value; flags already applied stay as they are until the
     * next setBlur.
     */
    fun setTouchableWhileBlur(touchable: Boolean) {
        mIsTouchableWhileBlurEnabled = touchable
    }

    /**
     * Skips the assignment when the root view is null or already has the requested visibility.
     */
    fun setVisibility(visibility: Int) {
        Log.v(TAG, "setVisibility.$visibility")

        var root = mCommonData.rootView
        if (root != null && root.visibility != visibility) {
            root = mCommonData.rootView!!
            root.visibility = visibility
        }
    }

    /**
     * Before attach there is no window to move, so the position goes into mWindowAttributes for
     * the first addView and false is returned. After attach the window moves and keeps its width
     * and height.
     */
    fun update(x: Int, y: Int): Boolean {
        return if (isAttached) {
            update(x, y, KEEP_LAYOUT_PARAM, KEEP_LAYOUT_PARAM)
        } else {
            mWindowAttributes.x = x
            mWindowAttributes.y = y
            false
        }
    }

    /**
     * Writes each argument that is not KEEP_LAYOUT_PARAM and differs from the root view's current
     * value. Returns true when at least one value changed, even if updateViewLayout then throws.
     * Returns false when nothing changed or the root has no WindowManager.LayoutParams.
     */
    fun update(x: Int, y: Int, width: Int, height: Int): Boolean {
        Log.i(TAG, "updateWindowParam : .$x.$y")
        var modifyLayout = false
        val root = mCommonData.rootView!!

        val layoutParams = root.layoutParams
        if (layoutParams is WindowManager.LayoutParams) {
            if (x != KEEP_LAYOUT_PARAM && layoutParams.x != x) {
                layoutParams.x = x
                modifyLayout = true
            }
            if (y != KEEP_LAYOUT_PARAM && layoutParams.y != y) {
                layoutParams.y = y
                modifyLayout = true
            }
            if (width != KEEP_LAYOUT_PARAM && layoutParams.width != width) {
                layoutParams.width = width
                modifyLayout = true
            }
            if (height != KEEP_LAYOUT_PARAM && layoutParams.height != height) {
                layoutParams.height = height
                modifyLayout = true
            }

            if (modifyLayout) {
                val screenWidth = mCommonData.serviceContext!!.resources.displayMetrics.widthPixels
                val screenHeight = mCommonData.serviceContext!!.resources.displayMetrics.heightPixels
                // Example: x=100 and width=200 on a screen 1080 pixels wide give a centre of 200
                // and a ratio of about 0.185. A MATCH_PARENT width of -1 adds nothing, because
                // -1/2 is 0 in integer division.
                val windowCenterX = (layoutParams.x + layoutParams.width / 2).toFloat()
                val windowCenterY = (layoutParams.y + layoutParams.height / 2).toFloat()
                // Remember location, if target location is changed, we set window ratio location.
                mRatioLocation[0] = windowCenterX / screenWidth
                mRatioLocation[1] = windowCenterY / screenHeight
                // The vertical ratio snaps to 1 when the window bottom reaches the screen bottom,
                // or to 0 when its top is at or above the screen top. The bottom check wins when
                // both hold.
                if (layoutParams.y + layoutParams.height >= screenHeight) {
                    mRatioLocation[1] = 1f
                } else if (layoutParams.y <= 0) {
                    mRatioLocation[1] = 0f
                }

                try {
                    mWindowManager.updateViewLayout(mCommonData.rootView, layoutParams)
                } catch (e: IllegalArgumentException) {
                    Log.e(TAG, "Failed to update window ", e)
                }
                return true
            } else {
                Log.i(
                    TAG,
                    "skip update."
                )
            }
        }
        return false
    }

    /**
     * Forwards a cutout size only when one is measured and a listener is set, then lets the view
     * apply the insets itself and returns the view's result.
     */
    override fun onApplyWindowInsets(view: View, windowInsets: WindowInsets): WindowInsets {
        val cutoutSize = getCutoutSize(windowInsets.displayCutout)
        if (cutoutSize != -1 && mCutoutPrepareListener != null) {
            mCutoutPrepareListener!!.onPrepared(cutoutSize)
        }
        return view.onApplyWindowInsets(windowInsets)
    }

    /**
     * Returns -1 when there is no cutout. Otherwise it returns the absolute difference of the
     * opposite safe insets across the current orientation. Example: in portrait, a top inset of 80
     * and a bottom inset of 0 give 80; equal insets give 0, which is still forwarded.
     */
    private fun getCutoutSize(displayCutout: DisplayCutout?): Int {
        if (displayCutout == null) {
            Log.d(TAG, "getCutoutSize : DisplayCutout is null")
            return -1
        }
        val context = mCommonData.serviceContext!!
        return if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            abs(displayCutout.safeInsetLeft - displayCutout.safeInsetRight)
        } else {
            abs(displayCutout.safeInsetTop - displayCutout.safeInsetBottom)
        }
    }

    /**
     * Declared as a fun interface, so a Kotlin lambda can be passed to setCutoutPrepareListener.
     */
    fun interface CutoutPrepareListener {
        fun onPrepared(cutoutSize: Int)
    }
}
