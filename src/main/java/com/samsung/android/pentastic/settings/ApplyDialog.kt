/*
 * Provides the base for settings dialogs that each show one Metadata item. The constructor stores
 * the metadata and takes the main handler from the hosting SettingsActivity. It then calls
 * initView, addEventListeners and either the custom or the preload listener hook, in that order.
 * Subclasses build their content through setLayout inside initView and assign
 * mPositiveButtonClickListener. Button colours, text sizes and optional shrinking are applied in
 * onStart.
 */
package com.samsung.android.pentastic.settings

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.samsung.android.pentastic.R
import com.samsung.android.pentastic.settings.data.Metadata

abstract class ApplyDialog(context: Context?, metadata: Metadata) : AlertDialog(context) {
    var mMetadata: Metadata? = null
    var mSettingsActivity: SettingsActivity? = null
    var customDataAvailable = false
    var mThumbnail: ImageView? = null
    var mContentView: View? = null
    var mPositiveButtonClickListener: DialogInterface.OnClickListener? = null
    var mMainHandler: Handler? = null
    var position = 0

    abstract fun initView(metadata: Metadata?)

    abstract fun addEventListeners()

    abstract fun getSavedInstance(): Bundle?


    abstract fun setSavedInstance(stateBundle: Bundle?)

    /**
     * Null whenever no metadata is held.
     */
    val dialogType: Int?
        get() = mMetadata?.dataType

    open fun addEventListenersForPreload() {}
    open fun addEventListenersForCustom() {}

    init {
        mMetadata = metadata
        // The context must be a SettingsActivity; another type throws ClassCastException, and a
        // null context fails at the !! on the next line.
        mSettingsActivity = context as SettingsActivity?
        mMainHandler = mSettingsActivity!!.mainHandler
        // These calls run inside the base constructor, so initView must create the content view
        // before the listener hooks look up views in it.
        initView(metadata)

        addEventListeners()
        if (metadata.isCustom) addEventListenersForCustom()
        else addEventListenersForPreload()
    }

    open fun isNeedScale(): Boolean {
        return false
    }

    open fun scaleLayout() {}

    /**
     * Gives both bottom buttons the same colour and pixel text size from resources.
     */
    private fun setButtonLayout() {
        val dialogButtonColor = context.resources.getColor(R.color.settings_dialog_button_color, null)
        val dialogButtonSize = context.resources
            .getDimension(R.dimen.settings_dialog_bottom_button_text_size)
        val cancelButton = getButton(BUTTON_NEGATIVE)
        cancelButton.setTextColor(dialogButtonColor)
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogButtonSize)

        val applyButton = getButton(BUTTON_POSITIVE)
        applyButton.setTextColor(dialogButtonColor)
        applyButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogButtonSize)

        // scale dialog and button layout
        if (isNeedScale()) {
            // Only when isNeedScale returns true: halves each button's minimum height (for example
            // 96px becomes 48px), shrinks the content view to 90%, then lets scaleLayout apply
            // subclass-specific changes.
            cancelButton.minimumHeight = cancelButton.minHeight / 2
            applyButton.minimumHeight = applyButton.minHeight / 2
            mContentView!!.scaleX = 0.9f
            mContentView!!.scaleY = 0.9f
            scaleLayout()
        }
    }

    /**
     * getButton returns the dialog buttons only once the dialog has been created, which is why the
     * styling waits for onStart.
     */
    override fun onStart() {
        super.onStart()
        setButtonLayout()
    }

    /**
     * Sets the layout as content, then inflates a separate copy into mContentView and installs
     * that copy as the alert view; subclasses search mContentView with findViewById.
     */
    fun setLayout(id: Int) {
        this.setContentView(id)
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mContentView = inflater.inflate(id, null)
        this.setView(mContentView)
    }
}
