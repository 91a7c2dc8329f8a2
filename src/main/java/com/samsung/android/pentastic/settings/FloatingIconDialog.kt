/*
 * Implements the dialog for choosing the floating icon, with a custom layout or a preloaded layout
 * chosen by Metadata.isCustom. For custom items, the gallery button asks SettingsActivity to start
 * an image picker. The returned Intent is handed to setSelectedImage, which center-crops,
 * downscales and circle-crops the picture into the thumbnail. The positive listener stores
 * position under "floating_icon" and saves the custom image. It pushes the settings to the
 * activity's service through FloatingIconUtils. Finally, it reloads drawables and posts
 * MSG_NOTIFY_LIST_CHANGES to the activity's main handler.
 */
package com.samsung.android.pentastic.settings

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.samsung.android.pentastic.R
import com.samsung.android.pentastic.common.Features
import com.samsung.android.pentastic.common.Log
import com.samsung.android.pentastic.common.utils.FloatingIconUtils
import com.samsung.android.pentastic.common.utils.ImageUtils
import com.samsung.android.pentastic.common.utils.PreferenceUtils
import com.samsung.android.pentastic.common.utils.sendIntentForSelectImage
import com.samsung.android.pentastic.settings.data.Metadata
import com.samsung.android.pentastic.settings.data.MetadataContainer

/**
 * A null metadata throws at the !! before the base constructor runs.
 */
class FloatingIconDialog(context: Context?, metadata: Metadata?) : ApplyDialog(context, metadata!!) {
    private var mIsCustom = false
    private var mFloatingIconImage: Bitmap? = null
    private var mEditGalleryButton: View? = null
    private var mImageUri: Uri? = null

    override fun initView(metadata: Metadata?) {
        // With null metadata no layout is set, so mContentView stays null.
        if (metadata == null) return

        mIsCustom = metadata.isCustom
        val layoutId = if (mIsCustom) {
            R.layout.settings_dialog_floating_icon_layout_custom
        } else {
            R.layout.settings_dialog_floating_icon_layout_preload
        }
        // setLayout fills mContentView, which both view-data helpers search.
        setLayout(layoutId)

        if (mIsCustom) setViewDataForCustom()
        else setViewDataForPreload()
    }

    private fun setViewDataForCustom() {
        mEditGalleryButton = mContentView?.findViewById(R.id.edit_gallery_btn)
        mFloatingIconImage = FloatingIconUtils.loadFloatingIconImage(context)
        // customDataAvailable starts false here and turns true only inside setThumbnailLayout,
        // when a saved bitmap was loaded.
        customDataAvailable = false
        mThumbnail = mContentView?.findViewById(R.id.dialog_thumbnail)
        // Without a thumbnail view, padding, image and outline settings are all skipped.
        if (mThumbnail == null) return

        setThumbnailLayout()
        // disable clipToOutline
        mThumbnail!!.clipToOutline = false
    }

    /**
     * Callers must already have a non-null mThumbnail, because the !! below throws otherwise.
     */
    private fun setThumbnailLayout() {
        if (mFloatingIconImage == null) return

        val padding =
            context.resources.getDimensionPixelOffset(R.dimen.settings_dialog_hover_icon_custom_thumbnail_padding)
        mThumbnail!!.setPadding(padding, padding, padding, padding)
        mThumbnail!!.setImageBitmap(mFloatingIconImage)
        customDataAvailable = true
    }

    private fun setViewDataForPreload() {
        mThumbnail = mContentView!!.findViewById(R.id.dialog_thumbnail)
        if (mThumbnail == null) return

        // With no bitmap held, the default drawable is shown and the thumbnail root gets vertical
        // padding of half the icon size; for example, a 48px size gives 24px at top and bottom.
        if (mFloatingIconImage == null) {
            mThumbnail!!.setImageResource(R.drawable.ic_spen_theme_ic_aircommand_circle_floating)
            val padding = (context.resources
                .getDimension(R.dimen.settings_dialog_floating_icon_image_size) / 2).toInt()
            mContentView!!.findViewById<View>(R.id.dialog_thumbnail_root).setPaddingRelative(
                0,
                padding,
                0,
                padding
            )
        }
        customDataAvailable = false
        mThumbnail!!.clipToOutline = false
    }

    override fun addEventListeners() {
        // Order in the click: write the preference, apply and dismiss, then reload drawables of
        // type 1; the loaded type is forwarded as arg1 of the message so the activity's handler
        // can refresh its list.
        mPositiveButtonClickListener = DialogInterface.OnClickListener { _, _ ->
            PreferenceUtils.writeInteger(context, "floating_icon", position)
            Log.i(TAG, "floating_icon = $position")

            doPositiveForFloatingIcon()

            val metadataContainer = mSettingsActivity!!.metadataContainer
            metadataContainer?.loadDrawables(1, object :
                MetadataContainer.DrawableLoadedListener {
                override fun onLoaded(type: Int) {
                    mMainHandler!!.sendMessage(
                        mMainHandler!!.obtainMessage(
                            SettingsActivity.MSG_NOTIFY_LIST_CHANGES, type, 0
                        )
                    )
                }
            })
        }
    }

    override fun addEventListenersForCustom() {
        // Only the custom layout has this button; the picked image comes back through
        // setSelectedImage.
        mEditGalleryButton?.setOnClickListener { sendIntentForSelectImage() }
    }

    override fun addEventListenersForPreload() {}

    override fun getSavedInstance(): Bundle = TODO("Not yet implemented")

    override fun setSavedInstance(stateBundle: Bundle?) {
        TODO("Not yet implemented")
    }

    /**
     * A null Intent leaves the dialog unchanged. Otherwise the picture is loaded at the thumbnail
     * size, rounded, clipped to its outline and padded, and the positive button is enabled.
     */
    fun setSelectedImage(data: Intent?) {
        if (data == null) return

        mImageUri = data.data
        val size = context.resources
            .getDimensionPixelSize(R.dimen.settings_dialog_hover_icon_custom_thumbnail_image_size)

        val bitmap = FloatingIconUtils.getRotatedBitmap(context, mImageUri, size , size)
        // If no bitmap could be loaded, makeRoundedIconImage returns null and leaves
        // mFloatingIconImage as it was.
        mThumbnail!!.setImageBitmap(makeRoundedIconImage(bitmap))
        // clipToOutline should be set in order to make rounded floating icon image
        mThumbnail!!.clipToOutline = true
        getButton(BUTTON_POSITIVE).isEnabled = true
        // Re-applies padding and the image from mFloatingIconImage, which makeRoundedIconImage has
        // just set.
        setThumbnailLayout()
    }

    /**
     * Builds the icon as a centered square crop, then a downscale, then a circle bitmap; the two
     * intermediate bitmaps are recycled after the circle bitmap exists, and the input bitmap is
     * left alone.
     */
    private fun makeRoundedIconImage(bitmap: Bitmap?): Bitmap? {
        if (bitmap == null) return null

        // get crop bitmap
        val cropBitmap = getCropBitmap(bitmap)
        // get scaled bitmap
        val scaledBitmap = getScaledBitmap(cropBitmap)
        // circle crop
        mFloatingIconImage = ImageUtils.createCircleBitmap(context, scaledBitmap)
        cropBitmap.recycle()
        scaledBitmap.recycle()

        return mFloatingIconImage
    }

    private fun getScaledBitmap(bitmap: Bitmap): Bitmap {
        val scale = getScale(bitmap)
        val scaledSize = (bitmap.width * scale).toInt()
        return Bitmap.createScaledBitmap(bitmap, scaledSize, scaledSize, false)
    }

    /**
     * Returns the factor that fits both sides within the floating icon image size. For example,
     * with a 200x200 bitmap and a 100px limit, min(0.5, 0.5) = 0.5 gives 100x100. Bitmaps already
     * within the limit keep factor 1.
     */
    private fun getScale(bitmap: Bitmap?): Float {
        if (bitmap == null) return 1.0f

        val maxSize =
            context.resources.getDimension(R.dimen.settings_dialog_floating_icon_image_size)
        val width = bitmap.width.toFloat()
        val height = bitmap.height.toFloat()
        if (width <= maxSize && height <= maxSize) return 1.0f

        val scaleWidth: Float = maxSize / width
        val scaleHeight: Float = maxSize / height
        return Math.min(scaleWidth, scaleHeight) // fit
    }

    /**
     * Takes the largest centered square; for example, 400x300 gives a 300px side at x = 50, y = 0.
     */
    private fun getCropBitmap(bitmap: Bitmap): Bitmap {
        val minDimension = if (bitmap.width > bitmap.height) bitmap.height else bitmap.width
        val x = (bitmap.width - minDimension) / 2
        val y = (bitmap.height - minDimension) / 2

        return Bitmap.createBitmap(bitmap, x, y, minDimension, minDimension)
    }

    private fun sendIntentForSelectImage() {
        mSettingsActivity?.sendIntentForSelectImage(SettingsActivity.ACTIVITY_REQUEST_CODE_CUSTOM_FLOATING_ICON_IMAGE)
    }

    companion object {
        private val TAG = "FloatingIconDialog"
    }

    private fun doPositiveForFloatingIcon() {
        if (mImageUri == null) cancel()
        setFloatingIconToAirCommand(mMetadata)
        dismiss()
    }

    private fun setFloatingIconToAirCommand(metadata: Metadata?) {
        if (metadata == null) return

        // On unsupported devices it only logs, so nothing is saved or sent, although the
        // "floating_icon" preference has already been written.
        if (!Features.isCustomBackgroundSupported(context)) {
            Log.e(TAG, "Current AirCommand isn't support set the custom floating icon.")
            return
        }

        // The image is saved only for a custom item whose description is not "Default" and that
        // holds a bitmap; setAllToAirCommand runs in every case that passes the feature check.
        if (metadata.description != "Default" && mIsCustom && mFloatingIconImage != null) {
            FloatingIconUtils.saveFloatingIcon(context, mFloatingIconImage)
        }
        FloatingIconUtils.setAllToAirCommand(context, mSettingsActivity?.service)
    }
}
