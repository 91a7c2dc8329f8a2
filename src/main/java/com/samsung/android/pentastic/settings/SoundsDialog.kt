/*
 * Implements the settings dialog for picking the S Pen sound, with an extra custom mode for
 * choosing separate attach and detach sound files. In custom mode each row starts a file picker
 * through the owning activity, and the activity hands the picked Uri back through
 * setCustomSoundsFile, which holds it and shows the file name. Pressing the positive button stores
 * the chosen position, copies held custom files only in custom mode, applies the sound to the
 * system and notifies the list. Dismissing also stops any sound that is still playing.
 */
package com.samsung.android.pentastic.settings

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.samsung.android.pentastic.R
import com.samsung.android.pentastic.common.Log
import com.samsung.android.pentastic.common.OnSingleClickListener
import com.samsung.android.pentastic.common.utils.LocalFileUtils
import com.samsung.android.pentastic.common.utils.PreferenceUtils
import com.samsung.android.pentastic.common.utils.SoundFileUtils
import com.samsung.android.pentastic.settings.data.Metadata

/**
 * The metadata argument must not be null, because it is unwrapped with !! before it reaches the
 * base class.
 */
class SoundsDialog(context: Context, metadata: Metadata?) : ApplyDialog(context, metadata!!) {
    companion object {
        private const val TAG = "SoundsDialog"

        /**
         * Action of the picker intent built in sendIntentForSoundPicker; SELECT_CATEGORY_MUSIC
         * travels with it as the category extra.
         */
        private const val MY_FILES_PICKER = "com.sec.android.app.myfiles.PICK_DATA"
        private const val SELECT_CATEGORY_MUSIC = 4
    }

    private var mAttachSoundFileNameView: TextView? = null
    private var mDetachSoundFileNameView: TextView? = null
    /**
     * Both Uris stay null until the user picks a file for that slot, so either may still be null
     * when the positive button is pressed.
     */
    private var mAttachSoundUri: Uri? = null
    private var mDetachSoundUri: Uri? = null

    /**
     * Nothing is saved or restored here, so picked Uris are not carried through this pair of
     * methods.
     */
    override fun setSavedInstance(savedInstanceState: Bundle?) {}

    override fun getSavedInstance(): Bundle {
        return Bundle()
    }

    override fun addEventListeners() {
        // Order matters: the position is written first, custom files are saved before the sound is
        // applied to the system, and the list is notified last with dataType as arg1 and position
        // as arg2.
        mPositiveButtonClickListener = DialogInterface.OnClickListener { _, _ ->
            PreferenceUtils.writeInteger(context, "sounds", position)
            Log.i(TAG, "sounds = $position")

            if (mMetadata!!.isCustom) {
                doPositiveForSound()
                Log.i(TAG, "attach_file_name = " + PreferenceUtils.readString(context, "attach_file_name", null))
                Log.i(TAG, "detach_file_name = " + PreferenceUtils.readString(context, "detach_file_name", null))
            }

            SoundFileUtils.setSPenSoundIntoSystem(context, mSettingsActivity!!.spenGestureManager, mMetadata)
            mMainHandler!!.sendMessage(mMainHandler!!.obtainMessage(SettingsActivity.MSG_NOTIFY_LIST_CHANGES, mMetadata!!.dataType, position))
        }
    }

    override fun addEventListenersForCustom() {
        // Each row passes its own request code, so the activity's result handler can tell the
        // attach pick from the detach pick.
        mContentView!!.findViewById<View>(R.id.attach_sound_root).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(view: View) {
                sendIntentForSoundPicker(SettingsActivity.ACTIVITY_REQUEST_CODE_CUSTOM_ATTACH_SOUND)
            }
        })

        mContentView!!.findViewById<View>(R.id.detach_sound_root).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(view: View) {
                sendIntentForSoundPicker(SettingsActivity.ACTIVITY_REQUEST_CODE_CUSTOM_DETACH_SOUND)
            }
        })
    }

    /**
     * The base dismiss runs first, then the shared player is stopped so a preview does not keep
     * playing after the dialog closes.
     */
    override fun dismiss() {
        super.dismiss()
        mSettingsActivity!!.soundPlayer!!.stop()
    }

    /**
     * Only the custom layout has the file-name views, so initSoundsView must not run for the plain
     * layout.
     */
    override fun initView(metadata: Metadata?) {
        if (metadata!!.isCustom) {
            setLayout(R.layout.settings_dialog_sounds_layout_custom)
            initSoundsView()
        } else {
            setLayout(R.layout.settings_dialog_sounds_layout)
        }
    }

    private fun initSoundsView() {
        mAttachSoundFileNameView = mContentView!!.findViewById<TextView>(R.id.attach_sound_file_name)
        mDetachSoundFileNameView = mContentView!!.findViewById<TextView>(R.id.detach_sound_file_name)

        updateSoundFileNames()
    }

    /**
     * customDataAvailable ends up true if either slot has a saved file, for example attach missing
     * and detach present gives true; it is false only when both are missing.
     */
    private fun updateSoundFileNames() {
        // Index 0 is the attach slot and 1 is the detach slot, matching saveSoundFile in
        // doPositiveForSound.
        var nameOfAttachFile = SoundFileUtils.getDisplayFileName(context, 0)
        if (nameOfAttachFile == null) {
            nameOfAttachFile = context.resources.getString(R.string.custom_sounds_sub_title_no_sounds)
            customDataAvailable = false
        } else {
            customDataAvailable = true
        }
        mAttachSoundFileNameView!!.text = nameOfAttachFile

        var nameOfDetachFile = SoundFileUtils.getDisplayFileName(context, 1)
        if (nameOfDetachFile == null) {
            nameOfDetachFile = context.resources.getString(R.string.custom_sounds_sub_title_no_sounds)
        } else {
            customDataAvailable = true
        }
        mDetachSoundFileNameView!!.text = nameOfDetachFile
    }

    private fun sendIntentForSoundPicker(soundType: Int) {
        val intent = Intent(MY_FILES_PICKER).apply {
            putExtra("SELECTOR_CATEGORY_TYPE", SELECT_CATEGORY_MUSIC)
            putExtra("CONTENT_TYPE", "audio/*")
        }
        // The request code doubles as the sound type, which the result path later passes to
        // setCustomSoundsFile.
        mSettingsActivity!!.startActivityForResult(intent, soundType)
    }

    /**
     * A null Uri, as from a cancelled pick, leaves the current choice and views unchanged.
     */
    fun setCustomSoundsFile(uri: Uri?, soundType: Int) {
        if (uri == null) return

        val noSoundFile = context.resources.getString(R.string.custom_sounds_sub_title_no_sounds)

        // Only 0 selects the attach slot; any other value is treated as the detach slot.
        if (soundType == 0) {
            mAttachSoundUri = uri
            mAttachSoundFileNameView!!.text = LocalFileUtils.getFileNameFromUri(context, uri, noSoundFile)
        } else {
            mDetachSoundUri = uri
            mDetachSoundFileNameView!!.text = LocalFileUtils.getFileNameFromUri(context, uri, noSoundFile)
        }

        // A successful pick enables the positive button so the new file can be applied.
        getButton(BUTTON_POSITIVE).isEnabled = true
        customDataAvailable = true
    }

    /**
     * Called from the positive listener with whatever Uris were picked, in attach then detach
     * order.
     */
    fun doPositiveForSound() {
        SoundFileUtils.saveSoundFile(context, mAttachSoundUri, 0)
        SoundFileUtils.saveSoundFile(context, mDetachSoundUri, 1)
    }

}
