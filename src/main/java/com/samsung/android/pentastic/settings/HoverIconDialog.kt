/*
 * Shows a settings dialog that previews and applies one hover pointer icon, either a preloaded one
 * or a custom one built from a picked image or sticker. initView reads the saved pointer and
 * scale, inflates one of two layouts, fills the thumbnail and wires the zoom seek bar. The seek
 * bar progress and the scale derived from it are shared by the thumbnail, the hover preview and
 * the positive button. For custom icons, two layered drawables, one with a pointer mark and one
 * without, are built together, and the mark checkbox picks between them. The positive button
 * stores the pointer index and scale in preferences, saves custom images, and pushes the icon to
 * the system.
 */
package com.samsung.android.pentastic.settings

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.PointerIcon
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

import com.samsung.android.pentastic.R
import com.samsung.android.pentastic.common.Log
import com.samsung.android.pentastic.common.reflection.ReflectionUtils
import com.samsung.android.pentastic.common.utils.HoverIconUtils
import com.samsung.android.pentastic.common.utils.ImageUtils
import com.samsung.android.pentastic.common.utils.PreferenceUtils
import com.samsung.android.pentastic.common.utils.ThemeParkWrapper
import com.samsung.android.pentastic.common.utils.sendIntentForSelectImage
import com.samsung.android.pentastic.settings.data.Metadata
import com.samsung.android.pentastic.settings.data.MetadataContainer

import kotlin.math.min

/**
 * The constructor asserts that metadata is non-null before passing it to ApplyDialog, so a null
 * metadata throws at construction.
 */
class HoverIconDialog(context: Context?, metadata: Metadata?): ApplyDialog(context, metadata!!) {

    /**
     * Picks the layout, the hover handler path and whether a positive press also saves custom
     * images.
     */
    private var mIsCustom = false
    private var mZoomSeekBar: SeekBar? = null
    private var mEditGalleryButton: View? = null
    private var mEditStickerButton: View? = null
    private var mMarkHoverPointCheck: CheckBox? = null
    private var mMarkHoverPointText: TextView? = null
    private var mEditStickerButtonContainer: View? = null
    /**
     * When false, the zoom row is hidden and the on-show preset is skipped; preload dialogs get
     * true only when their metadata carries an icon, custom dialogs get it in
     * setViewDataForCustom.
     */
    private var mCanScaleHoverIcon = false

    // initView sets these during the base constructor; an initializer with a non-default value
    // would run afterwards and overwrite the scale.
    private var mHoverIconScale = 0f
    /**
     * Seek bar position from 0 to MAX_PROGRESS, written to the pointer_scale preference;
     * mHoverIconScale is recomputed from it in initPointerScale and in the seek bar listener.
     */
    private var mHoverIconProgress = 0

    /**
     * Both variants are rebuilt together by makeRoundedIconImage and stay null until an image
     * exists, which makes setThumbnailLayout return early.
     */
    private var mCustomHoverIconNoPointer: Drawable? = null
    private var mCustomHoverIconWithPointer: Drawable? = null
    /**
     * Set only by setSelectedImage; it is the source handed to saveOriginalHoverIcon.
     */
    private var mImageUri: Uri? = null

    /**
     * Intrinsic sizes of the two layered drawables, written as a side effect of
     * makeRoundedIconImage and read by setThumbnailLayout for the thumbnail height and offsets.
     */
    private var imageWidth = 0.0f
    private var imageHeight = 0.0f
    private var imageWithPointerWidth = 0.0f
    private var imageWithPointerHeight = 0.0f

    override fun initView(metadata: Metadata?) {
        mIsCustom = metadata?.isCustom == true
        // For custom icons this is overwritten with true in setViewDataForCustom.
        mCanScaleHoverIcon = mMetadata?.icon != null

        // Runs before the thumbnail is filled because both setViewData methods apply
        // mHoverIconScale to it.
        initPointerScale()
        setLayout(
            if (mIsCustom)
                R.layout.settings_dialog_hover_icon_layout_custom
            else
                R.layout.settings_dialog_hover_icon_layout_preload
        )

        if (mIsCustom) {
            setViewDataForCustom()
            addOnGlobalLayoutListener()
        } else {
            setViewDataForPreload()
        }

        // Runs last so that the zoom row check sees the value that setViewDataForCustom may have
        // set.
        initSeekBar()
    }

    private fun initPointerScale() {
        val pointer = PreferenceUtils.readInteger(context, "pointer", 0)
        // A stored scale is used only when this dialog's position is the saved pointer; otherwise
        // the middle step 2 is used, giving a scale of 0.15 * (2 + 2 + 1) = 0.75.
        mHoverIconProgress = if ( pointer == position)
            PreferenceUtils.readInteger(context, "pointer_scale", MAX_PROGRESS/2)
        else
            MAX_PROGRESS /2
        // progress 0..4 maps to scale 0.45..1.05
        mHoverIconScale = SCALE_STEP * (mHoverIconProgress + MAX_PROGRESS/2 + 1)
    }

    private fun initSeekBar() {
        if (!mCanScaleHoverIcon) {
            mContentView?.findViewById<LinearLayout>(R.id.dialog_zoom_root)?.visibility = View.GONE
            mContentView?.findViewById<View>(R.id.dialog_separate_line)?.visibility = View.GONE
            return
        }

        mZoomSeekBar = mContentView?.findViewById(R.id.dialog_zoom)
        mZoomSeekBar?.max = MAX_PROGRESS
        mZoomSeekBar?.progress = mHoverIconProgress
        // The listener ignores fromUser, so progress set from code (the larger and smaller
        // buttons, the on-show preset) also updates the scale and the thumbnail.
        mZoomSeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                mHoverIconProgress = progress
                mHoverIconScale = SCALE_STEP * (progress + MAX_PROGRESS /2 + 1)

                // Offsets depend on mHoverIconScale, so they are recomputed before the new scale
                // is applied to the view.
                mMarkHoverPointCheck?.let { setThumbnailLayout(it.isChecked) }
                mThumbnail?.scaleX = mHoverIconScale
                mThumbnail?.scaleY = mHoverIconScale
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })
        mContentView?.findViewById<View>(R.id.dialog_larger)
            ?.setOnClickListener { onLargerClick(this, it) }
        mContentView?.findViewById<View>(R.id.dialog_smaller)
            ?.setOnClickListener { onSmallerClick(this, it) }
    }

    private fun addOnGlobalLayoutListener() {
        // The container is hidden when stickers are unsupported, leaving only the gallery button,
        // so there is nothing to match.
        if (mEditStickerButtonContainer?.visibility != View.GONE) {
            // Runs on every layout pass of the content view; after the first adjustment both
            // heights are equal, so later passes change nothing.
            val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
                equalizeButtonHeights(this)
            }
            mContentView?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
        }
    }

    private fun setViewDataForCustom() {
        mEditGalleryButton = mContentView?.findViewById(R.id.edit_gallery_btn)
        mEditStickerButton = mContentView?.findViewById(R.id.edit_sticker_btn)

        mEditStickerButtonContainer = mContentView?.findViewById(R.id.edit_sticker_btn_container)
        mEditStickerButtonContainer?.visibility =
            if (ThemeParkWrapper.isStickerSupported(context)) View.VISIBLE else View.GONE

        val markHoverCheck =
            PreferenceUtils.readBoolean(context, "custom_pointer_mark", false)

        mMarkHoverPointCheck = mContentView?.findViewById<CheckBox>(R.id.mark_hover_point_check_box)
        mMarkHoverPointCheck?.isChecked = markHoverCheck

        mMarkHoverPointText = mContentView?.findViewById(R.id.mark_hover_point_text)
        // Taps on the text go to the checkbox's performClick, which plays its own click sound, so
        // muting the text leaves one sound per tap.
        mMarkHoverPointText?.isSoundEffectsEnabled = false

        mCanScaleHoverIcon = true
        if (mMetadata != null) {
            // A previously saved custom icon is loaded as the original bitmap; without one, the
            // metadata icon is cleared to null.
            val icon = if (HoverIconUtils.hasCustomHoverIcon(context)) {
                customDataAvailable = true
                HoverIconUtils.loadOriginalHoverIcon(context)
            } else {
                customDataAvailable = false
                null
            }
            mMetadata?.icon = icon

            if (mMetadata?.icon == null) {
                // With no image, the mark option has nothing to apply to; setSelectedImage enables
                // it again.
                setCheckBoxLayoutEnable(false)
            }
        }

        mThumbnail = mContentView?.findViewById(R.id.dialog_thumbnail)
        if (mThumbnail != null) {
            // Builds both variants and records their sizes, which setThumbnailLayout needs on the
            // next lines.
            mThumbnail?.setImageDrawable(makeRoundedIconImage(mMetadata?.icon))
            mThumbnail?.setClipToOutline(false)
            mMarkHoverPointCheck?.let {
                setThumbnailLayout(it.isChecked)
            }
            mThumbnail?.scaleX = mHoverIconScale
            mThumbnail?.scaleY = mHoverIconScale
        }
    }

    private fun setViewDataForPreload() {
        val thumbnail = mContentView?.findViewById<ImageView>(R.id.dialog_thumbnail)
        if (thumbnail != null) {
            mThumbnail = thumbnail
            // Only a metadata entry without an icon gets the default thumbnail and loses the root
            // padding.
            if (!mCanScaleHoverIcon && mMetadata?.icon == null) {
                mThumbnail?.setImageResource(R.drawable.spen_theme_hover_pointer_thumbnail_default)
                mContentView?.findViewById<View>(R.id.dialog_thumbnail_root)
                    ?.setPaddingRelative(0, 0, 0, 0)
            }
            if (mMetadata?.icon != null) {
                mThumbnail?.setImageBitmap(mMetadata?.icon)
            }

            mThumbnail?.setClipToOutline(false)
            mThumbnail?.scaleX = mHoverIconScale
            mThumbnail?.scaleY = mHoverIconScale
        }
    }

    override fun addEventListeners() {
        mPositiveButtonClickListener =
            DialogInterface.OnClickListener { dialogInterface, which ->
                handlePositiveClick(this, dialogInterface, which)
            }
        setOnShowListener {
            if (mCanScaleHoverIcon) {
                // Reapplies the stored scale on each show; setting progress goes through the seek
                // bar listener, which updates the scale and the thumbnail.
                if (PreferenceUtils.readInteger(context, "pointer", 0)
                    == position
                ) {
                    mZoomSeekBar!!.progress = PreferenceUtils.readInteger(
                        context, "pointer_scale",
                        MAX_PROGRESS / 2
                    )
                }
            }
        }
    }

    override fun addEventListenersForCustom() {
        mEditGalleryButton?.setOnClickListener { onSelectImageClick(this, it) }
        mEditStickerButton?.setOnClickListener { onSelectStickerClick(this, it) }
        mMarkHoverPointCheck?.setOnClickListener { onMarkCheckChanged(this, it) }
        mMarkHoverPointText?.setOnClickListener { onMarkTextClick(this, it) }
        mContentView?.setOnHoverListener { view, event -> onCustomHover(this, view, event) }
    }

    override fun addEventListenersForPreload() {
        mContentView?.setOnHoverListener { view, event -> onPreloadHover(this, view, event) }
    }

    private fun setCheckBoxLayoutEnable(enabled : Boolean){
        mMarkHoverPointCheck?.isEnabled = enabled
        mMarkHoverPointText?.isEnabled = enabled
        // A disabled label is dimmed to 30% opacity.
        mMarkHoverPointText?.alpha = if (enabled) 1.0f else 0.3f
    }

    private fun setThumbnailLayout(markPoint: Boolean) {
        // Both variants are required because their measured sizes are compared below.
        if (mCustomHoverIconWithPointer == null || mCustomHoverIconNoPointer == null) return
        val params = mThumbnail!!.layoutParams as LinearLayout.LayoutParams
        val padding = context.resources.getDimensionPixelOffset(R.dimen.settings_dialog_hover_icon_custom_thumbnail_padding)
        mThumbnail!!.setPadding(padding, padding, padding, padding)

        // Extra width and height that the pointer layer adds over the plain variant.
        val diffWidth = imageWithPointerWidth - imageWidth
        val diffHeight = imageWithPointerHeight - imageHeight
        // From the center, 1/2, because of the scaling.
        // Moving -1/2 toward the x,y-axis and additional padding are required.
        if (markPoint) {
            params.height = imageWithPointerHeight.toInt() + padding * 2
            // For example, diffWidth 20 at scale 0.75 gives 20 * -1 * 0.75 / 2 = -7.5 px.
            mThumbnail!!.translationX = diffWidth * -1.0f * mHoverIconScale / 2
            if (mHoverIconScale != 1.0f) {
                // For example, diffHeight 20 at scale 0.75 gives (0.75 - 1) * -20 / 2 = 2.5 px; at
                // scale 1 the formula gives 0.
                mThumbnail!!.translationY = (mHoverIconScale - 1) * (diffHeight * -1.0f) / 2
            }
            mThumbnail!!.setImageDrawable(mCustomHoverIconWithPointer)
        } else {
            params.height = imageHeight.toInt() + padding * 2
            mThumbnail!!.translationX = 0.0f
            mThumbnail!!.translationY = 0.0f
            mThumbnail!!.setImageDrawable(mCustomHoverIconNoPointer)
        }
    }

    /**
     * Returns the variant that matches the checkbox; while no image exists, both variants are
     * null.
     */
    private fun getHoverIcon(): Drawable? {
        return if (mMarkHoverPointCheck?.isChecked == true)
            mCustomHoverIconWithPointer
        else
            mCustomHoverIconNoPointer
    }

    /**
     * Shrinks the bitmap to fit a square of the thumbnail image size and never enlarges it; with a
     * size of 200 and a 400x200 bitmap, the result is min(0.5, 1.0) = 0.5, so the bitmap becomes
     * 200x100.
     */
    private fun getScale(image: Bitmap?): Float {
        if (image == null) return 1.0f

        val width = context.resources.getDimension(R.dimen.settings_dialog_hover_icon_custom_thumbnail_image_size)
        val bitmapWidth = image.width.toFloat()
        val bitmapHeight = image.height.toFloat()

        if (bitmapWidth <= width && bitmapHeight <= width) {
            return 1.0f
        }
        return min((width / bitmapWidth), (width / bitmapHeight))
    }

    private fun makeRoundedIconImage(image: Bitmap?): Drawable? {
        mCustomHoverIconNoPointer = makeRoundedIconImage(false, image)
        mCustomHoverIconWithPointer = makeRoundedIconImage(true, image)

        mMarkHoverPointCheck?.let {
            // Without a checkbox, the no-pointer variant is returned.
            if (it.isChecked) return mCustomHoverIconWithPointer
        }

        return mCustomHoverIconNoPointer
    }

    private fun makeRoundedIconImage(
        hasPointer: Boolean,
        image: Bitmap?
    ): Drawable? {
        if (image == null) return null

        val drawableId =
            if (hasPointer)
                R.drawable.custom_settings_dialog_thumbnail_with_pointer
            else
                R.drawable.custom_settings_dialog_thumbnail_no_pointer
        // Each call loads the layer drawable anew, and mutate at the end keeps the layer edits
        // from affecting other users of the same resource.
        val layerDrawable = context.getDrawable(drawableId) as LayerDrawable?
        if (layerDrawable == null) {
            Log.e(TAG, "LayerDrawable is  null")
            return null
        }

        val scale = getScale(image)
        val width = (image.width * scale).toInt()
        val height = (image.height * scale).toInt()
        // Scaling uses no filtering, so pixels are sampled without smoothing.
        val scaledImage = Bitmap.createScaledBitmap(image, width, height, false)

        val roundedImage = RoundedBitmapDrawableFactory.create(context.resources, scaledImage)
        roundedImage.cornerRadius =
            ResourcesCompat.getFloat(
                context.resources,
                R.dimen.settings_dialog_hover_icon_custom_rounded_image_radius
            )
        val thumbnailIndex =
            layerDrawable.findIndexByLayerId(R.id.custom_settings_dialog_thumbnail_image)
        // Replaces the image layer, found by its id, with the rounded bitmap and sizes that layer
        // to the scaled bitmap, so the whole drawable's intrinsic size follows the image.
        layerDrawable.setDrawable(thumbnailIndex, roundedImage.current)
        layerDrawable.setLayerWidth(thumbnailIndex, width)
        layerDrawable.setLayerHeight(thumbnailIndex, height)
        if (hasPointer) {
            // Recorded per variant; setThumbnailLayout subtracts the no-pointer size from these.
            imageWithPointerWidth = layerDrawable.intrinsicWidth.toFloat()
            imageWithPointerHeight = layerDrawable.intrinsicHeight.toFloat()
        } else {
            imageWidth = layerDrawable.intrinsicWidth.toFloat()
            imageHeight = layerDrawable.intrinsicHeight.toFloat()
        }

        return layerDrawable.mutate()
    }

    fun setSelectedImage(data: Intent?) {
        // A null result intent leaves the dialog unchanged.
        if (data == null) return
        mImageUri = data.data
        customDataAvailable = true

        // The picked image is loaded bounded by the thumbnail image size in both dimensions.
        val image = HoverIconUtils.getRotatedBitmap(
            context, mImageUri,
            context.resources.getDimensionPixelSize(R.dimen.settings_dialog_hover_icon_custom_thumbnail_image_size),
            context.resources.getDimensionPixelSize(R.dimen.settings_dialog_hover_icon_custom_thumbnail_image_size)
        )
        mThumbnail?.let {
            it.setImageDrawable(makeRoundedIconImage(image))
            // Unlike the initial thumbnail, a newly picked image is clipped to the view outline.
            it.setClipToOutline(true)
        }
        // Picking an image is what enables the positive button and the mark checkbox.
        getButton(DialogInterface.BUTTON_POSITIVE).isEnabled = true
        setCheckBoxLayoutEnable(true)
        setThumbnailLayout(mMarkHoverPointCheck?.isChecked == true)
    }

    private fun doPositiveForHoverIcon() {
        if (mImageUri == null) {
            cancel()
        }
        // setViewDataForCustom reads this preference back to preset the checkbox the next time the
        // dialog opens.
        PreferenceUtils.writeBoolean(
            context,
            "custom_pointer_mark",
            mMarkHoverPointCheck!!.isChecked
        )
        val maxWidth = context.resources.getDimensionPixelSize(
            R.dimen.settings_dialog_hover_icon_custom_thumbnail_image_size
        )
        // The original picked image and the rendered variant chosen by the checkbox are stored
        // separately.
        HoverIconUtils.saveOriginalHoverIcon(context, mImageUri, maxWidth, maxWidth)
        HoverIconUtils.saveHoverIcon(context, getHoverIcon())
        Log.i(TAG, "custom_pointer_mark = " + mMarkHoverPointCheck!!.isChecked)
        dismiss()
    }

    private fun sendIntentForSelectImage() {
        mSettingsActivity?.let { activity ->
            activity.sendIntentForSelectImage(SettingsActivity.ACTIVITY_REQUEST_CODE_CUSTOM_EDIT_IMAGE)
        }
    }

    private fun sendIntentForSelectSticker() {
        // The sticker picker result uses the same request code as the gallery pick, so both
        // results arrive through the same handling path.
        val intent = Intent("com.samsung.android.themedesigner.choose_sticker")
        intent.putExtra("sticker_type", "TypeB2")
        if (ThemeParkWrapper.isPickerV2Supported(context)) {
            intent.putExtra("picker_version", 2)
        }
        mSettingsActivity?.startActivityForResult(intent, SettingsActivity.ACTIVITY_REQUEST_CODE_CUSTOM_EDIT_IMAGE)
    }

    override fun dismiss() {
        // Detaching the listener stops later progress changes from reaching the thumbnail; after
        // this, the larger and smaller handlers find no seek bar and do nothing.
        mZoomSeekBar?.setOnSeekBarChangeListener(null)
        mZoomSeekBar = null

        super.dismiss()
    }

    override fun getSavedInstance(): Bundle {
        TODO("Not yet implemented")
    }

    override fun setSavedInstance(savedInstanceState: Bundle?) {
        TODO("Not yet implemented")
    }

    companion object {
        private const val TAG = "HoverIconDialog"
        const val SCALE_STEP = 0.15f
        private const val MAX_PROGRESS = 4

        /**
         * Writes the pointer index and progress first, so the preferences are updated for preload
         * and custom icons alike.
         */
        private fun handlePositiveClick(dialog: HoverIconDialog, dialogInterface: DialogInterface, i: Int) {
            PreferenceUtils.writeInteger(dialog.context, "pointer", dialog.position)
            PreferenceUtils.writeInteger(dialog.context, "pointer_scale", dialog.mHoverIconProgress)

            Log.i(TAG, "pointer = " + dialog.position)
            Log.i(TAG, "pointer_scale = " + dialog.mHoverIconProgress)

            if (dialog.mIsCustom) {
                dialog.doPositiveForHoverIcon()
                // The pushed hotspot follows the stored mark, as onCustomHover sets it.
                val hotspot = if (dialog.mMarkHoverPointCheck?.isChecked == true) 0.0f else Metadata.HOTSPOT_CENTER.toFloat()
                dialog.mMetadata!!.hotspotX = hotspot
                dialog.mMetadata!!.hotspotY = hotspot

                // Reloading runs after doPositiveForHoverIcon has written the icon files, and each
                // loaded data type is reported to the main handler as a list change.
                dialog.mSettingsActivity!!.metadataContainer?.loadDrawables(2, object: MetadataContainer.DrawableLoadedListener {
                    override fun onLoaded(dataType: Int) {
                        dialog.mMainHandler!!.sendMessage(dialog.mMainHandler!!.obtainMessage(SettingsActivity.MSG_NOTIFY_LIST_CHANGES, dataType, 0))
                    }
                })
            }

            // Uses mHoverIconScale, which is still set after doPositiveForHoverIcon has dismissed
            // the dialog, because dismiss clears only the seek bar.
            HoverIconUtils.setHoverIconIntoSystem(
                dialog.context,
                dialog.mSettingsActivity!!.spenGestureManager,
                dialog.mMetadata,
                dialog.mHoverIconScale
            )

            dialog.mMainHandler!!.sendMessage(dialog.mMainHandler!!.obtainMessage(SettingsActivity.MSG_NOTIFY_LIST_CHANGES, dialog.mMetadata!!.dataType, 0))
        }

        private fun onMarkCheckChanged(dialog: HoverIconDialog, view: View?) {
            dialog.setThumbnailLayout((view as CheckBox).isChecked)
        }

        /**
         * Raises the shorter button to the taller measured height; for example, gallery 96 and
         * sticker 120 sets the gallery height to 120, and equal heights are left alone.
         */
        private fun equalizeButtonHeights(dialog: HoverIconDialog) {
            val heightGallery: Int = dialog.mEditGalleryButton!!.measuredHeight
            val heightSticker: Int = dialog.mEditStickerButton!!.measuredHeight
            if (heightGallery < heightSticker) {
                val param: ViewGroup.LayoutParams? = dialog.mEditGalleryButton?.layoutParams
                param?.apply {
                    height = heightSticker
                }
                dialog.mEditGalleryButton?.layoutParams = param

            } else if (heightGallery > heightSticker) {
                val param: ViewGroup.LayoutParams? = dialog.mEditStickerButton?.layoutParams
                param?.apply {
                    height = heightGallery
                }
                dialog.mEditStickerButton?.layoutParams = param
            }
        }

        /**
         * Previews the custom icon as the system pointer while the pen hovers over the dialog and
         * clears the preview when it leaves.
         */
        private fun onCustomHover(dialog: HoverIconDialog, view: View?, event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_HOVER_ENTER) {
                // The metadata icon is replaced with the rendered variant and is not restored on
                // exit, so a later positive press pushes this bitmap.
                dialog.mMetadata!!.icon = ImageUtils.drawableToBitmap(dialog.getHoverIcon())
                if (dialog.mMarkHoverPointCheck?.isChecked == true) {
                    dialog.mMetadata!!.hotspotX = 0.0f
                    dialog.mMetadata!!.hotspotY = 0.0f
                } else {
                    dialog.mMetadata!!.hotspotX = Metadata.HOTSPOT_CENTER.toFloat()
                    dialog.mMetadata!!.hotspotY = Metadata.HOTSPOT_CENTER.toFloat()
                }
                semSetDefaultPointerIcon(
                    2,
                    dialog.mMetadata!!.createPointerIcon(dialog.mHoverIconScale, dialog.context)
                )
            }
            else if (event.action == MotionEvent.ACTION_HOVER_EXIT) {
                semSetDefaultPointerIcon(2, null)
            }
            // Returning false leaves the hover event unconsumed, so the view still handles it as
            // usual.
            return false
        }

        private fun onSelectImageClick(dialog: HoverIconDialog, view: View?) {
            dialog.sendIntentForSelectImage()
        }

        private fun onSelectStickerClick(dialog: HoverIconDialog, view: View?) {
            dialog.sendIntentForSelectSticker()
        }

        private fun onLargerClick(dialog: HoverIconDialog, view: View?) {
            dialog.mZoomSeekBar?.let {
                // Keeps progress within 0..max; the change triggers the seek bar listener.
                if (it.progress < it.max) {
                    it.progress++
                }
            }
        }

        private fun onSmallerClick(dialog: HoverIconDialog, view: View?) {
            dialog.mZoomSeekBar?.let {
                if (0 < it.progress) {
                    it.progress--
                }
            }
        }

        private fun onMarkTextClick(dialog: HoverIconDialog, view: View?) {
            // Goes through the checkbox's own click, which toggles it and runs onMarkCheckChanged.
            dialog.mMarkHoverPointCheck?.performClick()
        }

        /**
         * The vendor PointerIcon.semSetDefaultPointerIcon, reached by reflection; where the
         * platform lacks it nothing is set.
         */
        private fun semSetDefaultPointerIcon(type: Int, icon: PointerIcon?) {
            // invoke is given null as the receiver, so the method is called as a static method;
            // lookup failures and exceptions thrown by the call itself, which arrive wrapped as
            // InvocationTargetException, are both logged.
            try {
                ReflectionUtils.getClassByName("android.view.PointerIcon")
                    .getMethod("semSetDefaultPointerIcon", Int::class.javaPrimitiveType, PointerIcon::class.java)
                    .invoke(null, type, icon)
            } catch (e: ReflectiveOperationException) {
                Log.e(TAG, "semSetDefaultPointerIcon : $e")
            }
        }

        /**
         * Previews the preloaded metadata icon at the current scale without changing the metadata.
         */
        private fun onPreloadHover(dialog: HoverIconDialog, view: View?, event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_HOVER_ENTER) {
                semSetDefaultPointerIcon(
                    2,
                    dialog.mMetadata!!.createPointerIcon(dialog.mHoverIconScale, dialog.context)
                )
            }
            else if (event.action == MotionEvent.ACTION_HOVER_EXIT) {
                semSetDefaultPointerIcon(2, null)
            }
            return false
        }
    }
}
