/*
 * A settings dialog that previews an Air Command theme and applies the chosen one. Where custom
 * backgrounds are supported and the metadata description is not "Default", it also lets the user
 * turn on a background image from the gallery or a wallpaper, with dim and blur amounts. initView
 * builds the theme table and binds the views, reading the stored background settings and creating
 * the listeners. addEventListeners then attaches those listeners, so it needs initView to have run
 * first. Every control change redraws the preview through updateThumbnailImage. The positive
 * button persists everything and pushes it to the activity's service.
 */
package com.samsung.android.pentastic.settings

import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import com.samsung.android.pentastic.R
import com.samsung.android.pentastic.common.Features
import com.samsung.android.pentastic.common.Log
import com.samsung.android.pentastic.common.utils.BackgroundSettingUtils
import com.samsung.android.pentastic.common.utils.ImageUtils
import com.samsung.android.pentastic.common.utils.PreferenceUtils
import com.samsung.android.pentastic.common.utils.ResourceUtils
import com.samsung.android.pentastic.common.utils.sendIntentForSelectImage
import com.samsung.android.pentastic.common.utils.ThemeParkWrapper
import com.samsung.android.pentastic.settings.data.AirCommandThemeData
import com.samsung.android.pentastic.settings.data.Metadata
import com.samsung.android.pentastic.ui.base.BackgroundDrawable
import java.util.ArrayList

/**
 * The theme table and the selected theme live in the companion object, so every instance of this
 * dialog shares them, and the most recent initView overwrites them.
 */
class AirCommandDialog(
    context: Context?,
    metadata: Metadata
) : ApplyDialog(context, metadata) {

    private var mDimSeekBar: SeekBar? = null

    private var mBlurSeekBar: SeekBar? = null

    private var mBGSwitch: Switch? = null

    private var mResetView: ImageView? = null

    /**
     * The background image shown in the preview, loaded from storage or picked by the user. It is
     * kept only in memory until the positive button saves it; null means there is no image.
     */
    private var mBgImage: Bitmap? = null

    private var mEditGalleryButton: View? = null

    /**
     * The switch shows or hides this container, not the button itself.
     */
    private var mEditGalleryButtonContainer: View? = null

    private var mEditWallpaperButton: View? = null

    private var mEditWallpaperButtonContainer: View? = null

    override fun addEventListeners() {
        // The same gate appears in setViewDatas and setBackgroundSettingsToAirCommand. When it
        // fails, the custom-background fields and listeners stay null, so none of them is touched
        // here.
        if (Features.isCustomBackgroundSupported(context) &&
            mMetadata?.description != "Default") {
            mEditGalleryButton?.setOnClickListener {
                sendIntentForSelectImage()
            }

            mEditWallpaperButton?.setOnClickListener {
                sendIntentForSelectWallpaper()
            }

            mDimSeekBar?.setOnSeekBarChangeListener(mSeekBarListener)
            mBlurSeekBar?.setOnSeekBarChangeListener(mSeekBarListener)
            mBGSwitch?.setOnCheckedChangeListener(mSwitchChangeListener)
            mResetView?.setOnClickListener(mResetClickListener)
        }

        // Runs in this order: store the chosen position, apply the home component and background
        // settings, then ask the activity to refresh its list. The dataType goes in arg1, and the
        // !! throws if mMetadata is null.
        mPositiveButtonClickListener = DialogInterface.OnClickListener { _, _ ->
            PreferenceUtils.writeInteger(
                context, "air_command", position)
            Log.i(TAG, "air_command = $position")

            mMetadata?.let {
                setAirCommand(it)
            }

            mMainHandler?.sendMessage(mMainHandler!!.obtainMessage(SettingsActivity.MSG_NOTIFY_LIST_CHANGES,
                mMetadata?.dataType!!, 0))
        }
    }

    /**
     * Only views that were bound add a key, so without custom-background support the returned
     * Bundle is empty.
     */
    override fun getSavedInstance(): Bundle {
        return Bundle().apply {
            mBGSwitch?.let { putBoolean("BG_ENABLED", it.isChecked) }
            mDimSeekBar?.let { putInt("DIM_AMOUNT", it.progress) }
            mBlurSeekBar?.let { putInt("BLUR_AMOUNT", it.progress) }
        }
    }

    override fun initView(metadata: Metadata?) {
        setLayout(R.layout.settings_dialog_air_command_layout)
        setThumbnailDatas()
        setViewDatas()
    }

    /**
     * Landscape in a flexible window compares width against _360sdp; every other landscape or
     * portrait case compares height against getMinHeight. For example, a 100 px button and a 900
     * px _358sdp give a 1000 px threshold, so a 950 px tall screen scales. An undefined
     * orientation never scales.
     */
    override fun isNeedScale(): Boolean {
        val res = context.resources
        val orientation = res.configuration.orientation
        return when (orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> if (ResourceUtils.isFlexibleWindowMode()) {
                res.displayMetrics.widthPixels < res.getDimension(R.dimen._360sdp)
            } else {
                res.displayMetrics.heightPixels < getMinHeight(res)
            }
            Configuration.ORIENTATION_PORTRAIT ->
                res.displayMetrics.heightPixels < getMinHeight(res)
            else -> false
        }
    }

    override fun scaleLayout() {
        val thumbnail = mContentView?.findViewById<View>(R.id.dialog_thumbnail)
        if (thumbnail != null) {
            // The cast requires the thumbnail's parent to be a LinearLayout; any other parent
            // throws ClassCastException.
            val layoutParams = thumbnail.layoutParams as LinearLayout.LayoutParams
            layoutParams.topMargin = 0
            layoutParams.bottomMargin = 0
            thumbnail.scaleX = 0.8f
            thumbnail.scaleY = 0.8f

            // In a flexible window the padding is removed and the 0.9 scale replaces the 0.8 set
            // just above.
            if (ResourceUtils.isFlexibleWindowMode()) {
                thumbnail.setPaddingRelative(0, 0, 0, 0)
                thumbnail.scaleX = 0.9f
                thumbnail.scaleY = 0.9f
            }
        }
    }

    fun setBackgroundImage(data: Intent?) {
        // A null Intent or a null URI leaves the current image and preview unchanged.
        if (data?.data == null) {
            return
        }

        val size = context.resources.getDimensionPixelSize(
            R.dimen.settings_dialog_air_command_custom_thumbnail_image_size)
        // The image is scaled to a square of the thumbnail size, so a 240 px dimension gives a
        // target of 240 x 240.
        val bitmap = ImageUtils.createScaledBitmapFromUri(context, data.data, size, size)

        mBgImage = ImageUtils.createModifiedBitmapWithHeaderInfo(context, bitmap, data.data)
        // Only the preview changes here; nothing is saved until the positive button.
        // updateThumbnailImage dereferences the dim seek bar, so this needs the custom-background
        // views to be bound.
        updateThumbnailImage()
    }

    override fun setSavedInstance(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            // Missing keys restore an unchecked switch and zero progress. Setting these values
            // fires the attached listeners, which redraw the preview.
            mBGSwitch?.isChecked = savedInstanceState.getBoolean("BG_ENABLED", false)
            mDimSeekBar?.progress = savedInstanceState.getInt("DIM_AMOUNT", 0)
            mBlurSeekBar?.progress = savedInstanceState.getInt("BLUR_AMOUNT", 0)
        }
    }

    /**
     * The three listeners below are created only in the custom-background branch of setViewDatas
     * and stay null otherwise.
     */
    private var mSeekBarListener: SeekBar.OnSeekBarChangeListener? = null

    private var mSwitchChangeListener: CompoundButton.OnCheckedChangeListener? = null

    private var mResetClickListener: View.OnClickListener? = null

    private fun addOnGlobalLayoutListener() {
        // If the wallpaper button is already gone at setup, no listener is registered at all.
        if (mEditWallpaperButtonContainer?.visibility == View.GONE) {
            return
        }

        // The listener is never removed and runs on every layout pass. Changing one button's
        // height triggers another layout, and once both heights are equal neither branch runs,
        // which ends the cycle.
        mContentView?.viewTreeObserver?.addOnGlobalLayoutListener(
            ViewTreeObserver.OnGlobalLayoutListener {
                // The switch can hide the wallpaper button later; a hidden button is never
                // measured, so matching it would relayout without end.
                if (mEditWallpaperButtonContainer?.visibility == View.GONE) {
                    return@OnGlobalLayoutListener
                }
                // Give both edit buttons the height of the taller one
                val heightGallery = mEditGalleryButton!!.measuredHeight
                val heightWallpaper = mEditWallpaperButton!!.measuredHeight

                if (heightGallery < heightWallpaper) {
                    val layoutParams = mEditGalleryButton?.layoutParams
                    layoutParams?.apply {
                        height = heightWallpaper
                    }
                    mEditGalleryButton?.layoutParams = layoutParams
                } else if (heightGallery > heightWallpaper) {
                    val layoutParams = mEditWallpaperButton?.layoutParams
                    layoutParams?.apply {
                        height = heightGallery
                    }
                    mEditWallpaperButton?.layoutParams = layoutParams
                }
            })
    }

    private fun getMinHeight(res: Resources): Float {
        // This needs the positive button to exist, since its minimum height is added to _358sdp.
        return getButton(DialogInterface.BUTTON_POSITIVE).minimumHeight +
            res.getDimension(R.dimen._358sdp)
    }

    /**
     * Inflates a fresh layered drawable on each call. Only the types "Line", "Circle" and "Retro"
     * are dressed; a null or any other type returns null, which callers take as the cue for a
     * plain thumbnail.
     */
    private fun getThumbnailImage(type: String?): LayerDrawable? {
        val drawable =
            context.getDrawable(R.drawable.aircommand_dialog_thumbnail)
                as LayerDrawable

        val drawableBgIndex = drawable.findIndexByLayerId(
            R.id.aircommand_dialog_thumbnail_bg)
        val drawableIconIndex = drawable.findIndexByLayerId(
            R.id.aircommand_dialog_thumbnail_icon)

        if (type == null) {
            return null
        }

        // The constants are used as list positions, which holds only because setThumbnailDatas
        // adds the entries in the order LINE, CIRCLE, RETRO.
        val dto = when (type) {
            "Line" ->
                thumbnailData[THEME_LINE]
            "Circle" ->
                thumbnailData[THEME_CIRCLE]
            "Retro" ->
                thumbnailData[THEME_RETRO]
            else ->
                return null
        }
        drawable.apply {
            setDrawable(drawableBgIndex, context.getDrawable(dto!!.bgId))
            setDrawable(drawableIconIndex, context.getDrawable(dto.iconId))
            // Dimension resource ids are turned into pixels here. The icon gets its size and its
            // start and top insets, while the background layer keeps the drawable's bounds.
            setLayerSize(drawableIconIndex,
                context.resources.getDimensionPixelOffset(dto.iconWidth),
                context.resources.getDimensionPixelOffset(dto.iconHeight))
            setLayerInsetStart(drawableIconIndex,
                context.resources.getDimensionPixelOffset(dto.iconStartMargin))
            setLayerInsetTop(drawableIconIndex,
                context.resources.getDimensionPixelOffset(dto.iconTopMargin))
        }

        return drawable
    }

    private fun sendIntentForSelectImage() {
        mSettingsActivity?.let {
            // Gallery and wallpaper selection both use this request code, so the activity handles
            // their results in the same way.
            it.sendIntentForSelectImage(SettingsActivity.ACTIVITY_REQUEST_CODE_AIR_COMMAND_IMAGE)
        }
    }

    private fun sendIntentForSelectWallpaper() {
        // On devices without wallpaper support the click does nothing.
        if (!ThemeParkWrapper.isWallpaperSupported(context)) {
            return
        }

        val intent = Intent("com.samsung.android.themedesigner.choose_wallpaper")
        mSettingsActivity?.startActivityForResult(intent, SettingsActivity.ACTIVITY_REQUEST_CODE_AIR_COMMAND_IMAGE)
    }

    private fun setAirCommand(metadata: Metadata) {
        // A component is built only when both package and class are non-empty; otherwise null is
        // passed to the service.
        val compact = if (!TextUtils.isEmpty(metadata.homeClass) && !TextUtils.isEmpty(metadata.homePackage)) {
            ComponentName(metadata.homePackage, metadata.homeClass)
        } else {
            null
        }
        // The background settings are applied before the home component is set on the service. A
        // null service skips only the component step.
        setBackgroundSettingsToAirCommand(metadata)

        Log.i(TAG, "homeControllerComponent = $compact")
        mSettingsActivity?.service?.apply {
            setHomeControllerComponent(compact)
        }
    }

    private fun setBackgroundSettingsToAirCommand(metadata: Metadata?) {
        if (metadata == null) {
            return
        }

        // This checks mMetadata's description, while the final push to the service uses the
        // metadata parameter.
        if (!Features.isCustomBackgroundSupported(context) ||
            mMetadata?.description == "Default") {

            Log.e(TAG, "Current AirCommand isn't support set the custom background.")
            return
        }

        // The image is saved only when there is one and the switch is on. Otherwise the stored
        // image is deleted and the flag is cleared, even though mBgImage itself is kept in memory.
        if (mBgImage != null && mBGSwitch!!.isChecked) {
            BackgroundSettingUtils.saveBackgroundImage(context, mMetadata, mBgImage)
            PreferenceUtils.writeBoolean(context, "air_command_background", true)
            Log.i(TAG, "air_command_background = true")
        } else {
            BackgroundSettingUtils.deleteBackgroundImage(context, mMetadata)
            PreferenceUtils.writeBoolean(context, "air_command_background", false)
            Log.i(TAG, "air_command_background = false")
        }

        BackgroundSettingUtils.apply {
            // The seek bars hold tenths, so progress 7 is stored as 0.7. setViewDatas reverses
            // this by multiplying by 10.
            setValue(context, mMetadata, "dim_amount", mDimSeekBar!!.progress / 10f)
            setValue(context, mMetadata, "blur_amount", mBlurSeekBar!!.progress / 10f)

            setAllToAirCommand(context, metadata, mSettingsActivity?.service)
        }

        // The raw integer progress is also stored in the preferences, separately from the
        // per-metadata float values.
        PreferenceUtils.writeInteger(context, "air_command_brightness", mDimSeekBar?.progress!!)
        PreferenceUtils.writeInteger(context, "air_command_blur", mBlurSeekBar?.progress!!)

        Log.i(TAG, "air_command_brightness = " + mDimSeekBar?.progress!!)
        Log.i(TAG, "air_command_blur = " + mBlurSeekBar?.progress!!)
    }

    private fun setDefaultThumbnail() {
        // selectedTheme comes from the metadata's video field; only the first home description
        // gets the compact image.
        if (selectedTheme == context.resources.getString(R.string.metadata_description_aircommand_home_1)) {
            mThumbnail?.setImageResource(R.drawable.spen_aircommand_thumbnail_compact)
        } else {
            mThumbnail?.setImageResource(R.drawable.spen_aircommand_thumbnail_default)
        }
    }

    private fun setThumbnailDatas() {
        // Replaces the shared list each time, so indices 0, 1 and 2 always match THEME_LINE,
        // THEME_CIRCLE and THEME_RETRO.
        thumbnailData = ArrayList()

        thumbnailData.add(
            AirCommandThemeData(THEME_LINE).apply {
                bgId = R.drawable.spen_theme_ic_dialog_line_bg
                iconId = R.drawable.spen_theme_ic_dialog_line
                iconWidth = R.dimen._43sdp
                iconHeight = R.dimen._208sdp
                iconStartMargin = R.dimen._139sdp
                iconTopMargin = R.dimen._43sdp
            })

        thumbnailData.add(
            AirCommandThemeData(THEME_CIRCLE).apply {
                bgId = R.drawable.spen_theme_ic_dialog_circle_bg
                iconId = R.drawable.spen_theme_ic_dialog_circle
                iconWidth = R.dimen._97sdp
                iconHeight = R.dimen._102sdp
                iconStartMargin = R.dimen._77sdp
                iconTopMargin = R.dimen._96sdp
            })

        thumbnailData.add(
            AirCommandThemeData(THEME_RETRO).apply {
                bgId = R.drawable.spen_theme_ic_dialog_retro_bg
                iconId = R.drawable.spen_theme_ic_dialog_retro
                iconWidth = R.dimen._144sdp
                iconHeight = R.dimen._119sdp
                iconStartMargin = R.dimen._26sdp
                iconTopMargin = R.dimen._88sdp
            })
    }

    private fun setViewDatas() {
        mContentView!!.findViewById<TextView>(R.id.dialog_description).setText(
                R.string.settings_dialog_description_aircommand)
        mThumbnail = mContentView?.findViewById(R.id.dialog_thumbnail)

        // The video field serves as the theme type that getThumbnailImage switches on.
        selectedTheme = mMetadata?.video

        val thumbnail = getThumbnailImage(selectedTheme)
        if (thumbnail != null) {
            mThumbnail?.setImageDrawable(thumbnail)
        } else {
            setDefaultThumbnail()
        }

        mThumbnail?.clipToOutline = true

        if (Features.isCustomBackgroundSupported(context) &&
            mMetadata?.description != "Default") {
            mDimSeekBar = mContentView?.findViewById(R.id.dim_seekbar)
            mBlurSeekBar = mContentView?.findViewById(R.id.blur_seekbar)
            mEditGalleryButtonContainer = mContentView?.findViewById(R.id.edit_gallery_btn_container)
            mEditGalleryButton = mContentView?.findViewById(R.id.edit_gallery_btn)
            mEditWallpaperButtonContainer = mContentView?.findViewById(R.id.edit_wallpaper_btn_container)
            mEditWallpaperButton = mContentView?.findViewById(R.id.edit_wallpaper_btn)
            mBGSwitch = mContentView?.findViewById(R.id.aircommand_bg_switch)
            mResetView = mContentView?.findViewById(R.id.aircommand_reset)

            // A stored image decides the switch's first state: present means on with the gallery
            // button shown, absent means off and hidden.
            mBgImage = BackgroundSettingUtils.loadBackgroundImage(context, mMetadata)

            // toInt truncates, so a stored 0.55 becomes progress 5 and is saved back as 0.5 on
            // apply.
            mDimSeekBar?.progress =
                (BackgroundSettingUtils.getValue(context, mMetadata,
                    "dim_amount", 0f) * 10).toInt()
            mBlurSeekBar?.progress =
                (BackgroundSettingUtils.getValue(context, mMetadata,
                    "blur_amount", 0f) * 10).toInt()

            if (mBgImage == null) {
                mBGSwitch?.isChecked = false
                mEditGalleryButtonContainer?.visibility = View.GONE
            } else {
                mBGSwitch?.isChecked = true
                mEditGalleryButtonContainer?.visibility = View.VISIBLE
                if (!ThemeParkWrapper.isWallpaperSupported(context)) {
                    // The wallpaper button is hidden only when an image exists and wallpaper is
                    // unsupported. With no image, only the gallery container is hidden.
                    mEditWallpaperButtonContainer?.visibility = View.GONE
                }
            }

            // The first draw happens here, before any listener exists.
            updateThumbnailImage()

            mSeekBarListener = object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    updateThumbnailImage()
                }
                override fun onStartTrackingTouch(seekBar: SeekBar) {}
                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            }

            mSwitchChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    mEditGalleryButtonContainer?.visibility = View.VISIBLE

                    if (!ThemeParkWrapper.isWallpaperSupported(context)) {
                        mEditWallpaperButtonContainer?.visibility = View.GONE
                    }
                } else {
                    mEditGalleryButtonContainer?.visibility = View.GONE
                }

                updateThumbnailImage()
            }
            // Setting the values may fire the seek bar and switch listeners. The explicit redraw
            // covers the case where nothing actually changed.
            mResetClickListener = View.OnClickListener {
                mDimSeekBar?.progress = 0
                mBlurSeekBar?.progress = 0
                mBGSwitch?.isChecked = false

                updateThumbnailImage()

                mEditGalleryButtonContainer?.visibility = View.GONE
            }

            addOnGlobalLayoutListener()
        } else {
            // The fields are null in this branch, so the views are looked up by id just to hide
            // them.
            mContentView?.findViewById<View>(R.id.edit_gallery_btn_container)?.visibility = View.GONE
            mContentView?.findViewById<View>(R.id.aircommand_bg_switch)?.visibility = View.GONE
            mContentView?.findViewById<View>(R.id.edit_gallery_btn)?.visibility = View.GONE
            mContentView?.findViewById<View>(R.id.dialog_bg_layout)?.visibility = View.GONE
            mContentView?.findViewById<View>(R.id.aircommand_reset)?.visibility = View.GONE
        }
    }

    /**
     * Needs the custom-background views, because it dereferences the dim seek bar, switch and blur
     * seek bar. Only "Line", "Circle" and "Retro" have the layered thumbnail; any other theme keeps
     * its plain one. Dim progress becomes the alpha of a black overlay and blur progress becomes the
     * radius: dim 5 gives alpha 0.5, blur 4 gives radius 10.
     */
    private fun updateThumbnailImage() {
        val dimProgress: Int = mDimSeekBar!!.progress
        val brightness:Float = dimProgress / 10f
        val color = Color.argb(brightness, 0f, 0f, 0f)
        val image: LayerDrawable = getThumbnailImage(selectedTheme) ?: return
        // Without an active image, the theme's own background layer is turned into a bitmap, so
        // dim and blur still apply to the default artwork.
        val bitmap: Bitmap? = if (mBgImage != null && mBGSwitch!!.isChecked) {
            mBgImage!!
        } else {
            ImageUtils.drawableToBitmap(image.findDrawableByLayerId(R.id.aircommand_dialog_thumbnail_bg))
        }

        val blurred: Bitmap? =
            ImageUtils.createBlurredBitmap(context, bitmap, mBlurSeekBar!!.progress * 2.5f)
        val backgroundDrawable = BackgroundDrawable(context.resources, blurred)
        val brightnessDrawable = ColorDrawable(color)

        // Layers are replaced by id on the fresh drawable from getThumbnailImage, so earlier
        // previews are not modified.
        image.setDrawableByLayerId(R.id.aircommand_dialog_thumbnail_bg, backgroundDrawable)
        image.setDrawableByLayerId(R.id.aircommand_dialog_thumbnail_brightness, brightnessDrawable)

        // Removes any tint the ImageView carries before the new preview is shown.
        mThumbnail?.clearColorFilter()
        mThumbnail?.setImageDrawable(image)
    }

    companion object {

        private const val TAG = "AirCommandDialog"

        /**
         * Positions in thumbnailData, fixed by the order in setThumbnailDatas.
         */
        private const val THEME_LINE = 0

        private const val THEME_CIRCLE = 1

        private const val THEME_RETRO = 2

        private var thumbnailData: ArrayList<AirCommandThemeData?> = ArrayList()

        /**
         * Shared across all instances and rewritten by each setViewDatas; both getThumbnailImage
         * and setDefaultThumbnail read it.
         */
        private var selectedTheme: String? = null
    }
}
