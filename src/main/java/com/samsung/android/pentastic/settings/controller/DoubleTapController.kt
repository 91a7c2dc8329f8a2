/*
 * Builds the double-tap settings row inside a supplied parent view, shows the description stored
 * for the configured double-tap shortcut, and plays the row's Lottie animation once the row
 * scrolls into view. The constructor inflates the row, binds its views and runs
 * updateDoubleTapAppName and then updateDoubleTapLayout; the host can call both again later. The
 * host must register this object as a scroll listener, or onScrollChange never fires. A click on
 * the row opens an external settings screen. mAnimationEnabled is the only state carried from one
 * scroll event to the next.
 */
package com.samsung.android.pentastic.settings.controller

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.samsung.android.pentastic.R
import com.samsung.android.pentastic.common.Log
import com.samsung.android.pentastic.common.utils.ResourceUtils
import com.samsung.android.pentastic.common.utils.SettingsUtils
import com.samsung.android.pentastic.settings.data.DoubleTapSettingData

class DoubleTapController(private val mContext: Context, rootView: ViewGroup) : View.OnScrollChangeListener, View.OnClickListener {

    /**
     * Reused on every scroll event to receive the row's locally visible bounds, so no Rect is
     * allocated per callback.
     */
    private val mDoubleTapLayoutRect = Rect()
    /**
     * True while the animation is armed: playing it sets this false, and the second branch in
     * onScrollChange sets it true again.
     */
    private var mAnimationEnabled: Boolean

    private var mLayout: View? = null
    private var mSetting: TextView? = null
    private var mDescriptionView: TextView? = null
    private var mAnimation: LottieAnimationView? = null
    /**
     * Splits a global setting on semicolons; for example "a;pkg;cls;d;e" yields ComponentName(pkg,
     * cls). Returns null when the setting is absent or empty, or when the package or class field
     * is empty. Fewer than five fields also logs an error and returns null.
     */
    private val componentName: ComponentName?
        get() {
            val settingsKey = "pen_custom_double_tap_action_shortcut"
            val separator = ";"
            val shortcutString: String? = Settings.Global.getString(
                mContext.contentResolver,
                settingsKey
            )
            if (shortcutString.isNullOrEmpty()) return null
            val values = shortcutString.split(separator).toTypedArray()
            var componentName: ComponentName? = null
            if (values.size >= 5) {
                val packageName = values[1]
                val className = values[2]
                if (packageName.isNotEmpty() && className.isNotEmpty()) {
                    componentName = ComponentName(packageName, className)
                }
            } else {
                Log.e(TAG, "Failed to parse : $shortcutString")
            }
            return componentName
        }

    init {
        mAnimationEnabled = true
        initView(rootView)
    }

    private fun initView(rootView: ViewGroup) {
        Log.i(TAG, "initView")
        val inflater = LayoutInflater.from(mContext)
        // Inflating with rootView as parent adds the row to rootView, so the lookups below search
        // rootView itself.
        inflater.inflate(R.layout.settings_list_item_double_tap, rootView)
        mLayout = rootView.findViewById(R.id.double_tap_layout)
        mSetting = rootView.findViewById(R.id.double_tap_setting)
        mDescriptionView = rootView.findViewById(R.id.double_tap_description)
        mAnimation = rootView.findViewById(R.id.double_tap_animation)
        mLayout?.setOnClickListener(this)
        updateDoubleTapAppName()
        updateDoubleTapLayout()
    }

    private fun startDoubleTapSetting() {
        val actionIntent = "com.samsung.android.service.aircommand.ACTION_CUSTOM_DOUBLE_TAP_SETTINGS"
        val packageName = "com.samsung.android.service.aircommand"
        try {
            val intent = Intent(actionIntent)
            // Restricting the intent to one package keeps the action from resolving to any other
            // app; if that package has no matching activity, the exception is logged and the click
            // has no effect.
            intent.setPackage(packageName)
            mContext.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Log.e(TAG, "Cannot launch double tab settings activity : $e")
        }
    }

    override fun onClick(v: View) {
        startDoubleTapSetting()
    }

    override fun onScrollChange(v: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        val layout = mLayout
        mLayout?.getLocalVisibleRect(mDoubleTapLayoutRect)
        // && binds tighter than ||, so there are two cases: the visible rect starts at the row's
        // top and covers its full height, or it starts lower and reaches the row's bottom edge.
        // With a row height of 300, top 0 with height 300 plays, and top 100 with height 200 also
        // plays.
        if (mAnimationEnabled && mDoubleTapLayoutRect.top == 0 &&
            layout != null && layout.height == mDoubleTapLayoutRect.height() ||
            mAnimationEnabled && mDoubleTapLayoutRect.top > 0 &&
            layout != null && layout.height == mDoubleTapLayoutRect.height() + mDoubleTapLayoutRect.top) {
            mAnimationEnabled = false
            mAnimation?.visibility = View.VISIBLE
            mAnimation?.playAnimation()
        } else if (!mAnimationEnabled && mDoubleTapLayoutRect.top != 0 &&
            layout != null && layout.height == mDoubleTapLayoutRect.height()) {
            // Reached only after the animation has played, when the visible rect's top is nonzero
            // while its height still equals the row's height; re-arming lets the next qualifying
            // scroll play it again.
            mAnimationEnabled = true
            // Pause double tap animation
            mAnimation?.cancelAnimation()
            // INVISIBLE rather than GONE keeps the space the animation view occupies in the row.
            mAnimation?.visibility = View.INVISIBLE
        }
    }

    fun updateDoubleTapAppName() {
        // Starts as a reset; only a non-null component whose package has a stored description
        // clears this flag.
        var isReset = true
        val component = componentName
        if (component != null) {
            val packageName = component.packageName
            val description = DoubleTapSettingData(mContext).checkDoubleTapPref(packageName)
            if (description != null) {
                mSetting?.text = description
                mSetting?.visibility = View.VISIBLE
                isReset = false
            }
        }
        // With no parsable shortcut or no stored description, the label is blanked and hidden, and
        // the stored double-tap setting is reset through SettingsUtils.
        if (isReset) {
            mSetting?.text = ""
            mSetting?.visibility = View.INVISIBLE
            SettingsUtils.resetDoubleTapSetting(mContext)
        }
    }

    fun updateDoubleTapLayout() {
        val layoutParam = mDescriptionView?.layoutParams as FrameLayout.LayoutParams
        // Right margin of the description: the _120sdp dimension normally, or _50sdp in flexible
        // window mode.
        var sideMargin = mContext.resources.getDimensionPixelOffset(R.dimen._120sdp)
        if (ResourceUtils.isFlexibleWindowMode()) {
            sideMargin = mContext.resources.getDimensionPixelOffset(R.dimen._50sdp)
        }
        layoutParam.rightMargin = sideMargin
    }

    companion object {
        private const val TAG = "DoubleTapController"
    }
}
