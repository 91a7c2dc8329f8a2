/*
 * Robolectric tests for the pen sounds part of the settings screen. They cover picking custom
 * attach and detach files through the file picker, previewing a sound from a list item's play
 * button or its dialog, and the video previews that start after a scroll settles or on stylus
 * hover. Each test installs the host with Host.install, launches the settings screen through
 * AppStart, and reaches the sounds list through the sounds helper. The main looper is driven by
 * hand through idle, so delayed work such as a sound ending or a video starting runs only when a
 * test lets fake time pass.
 */
package com.samsung.android.pentastic.settings

import android.app.Activity
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import com.samsung.android.pentastic.R
import com.samsung.android.pentastic.common.utils.PreferenceUtils
import host.AppStart
import host.Host
import host.PickedFiles
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer

/** The pen sounds dialog and the list's play button; the list's video previews. */
@RunWith(RobolectricTestRunner::class)
class SoundsDialogTest {
    /**
     * This is a getter rather than a stored value, so it fetches the running application on every
     * use.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Returns the row of sound choices: child 3 of root_layout holds the sounds section, and its
     * list_item_layout has one child per choice. The tests use index 0 as Default, 2 as Heart, 3
     * as Crocro and 7 as Custom.
     */
    private fun sounds(activity: Activity) =
        activity.findViewById<ViewGroup>(R.id.root_layout).getChildAt(3).findViewById<ViewGroup>(R.id.list_item_layout)

    /**
     * Runs every main looper task due within ms milliseconds of fake time. With the default of 0
     * it runs only the tasks already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** A short 8-bit mono WAV: a square wave of the given half period. */
    private fun wav(halfPeriod: Int): ByteArray {
        // The 800 samples flip between +0x40 and -0x40 every halfPeriod samples. With halfPeriod
        // 4, samples 0..3 are 0x40 and samples 4..7 are -0x40. Each half period therefore yields
        // different bytes, so the byte comparisons below can tell the files apart.
        val samples = ByteArray(800) { (if (it / halfPeriod % 2 == 0) 0x40 else -0x40).toByte() }
        // Builds a 44-byte header in little-endian order, as WAV requires. The RIFF size is 36
        // plus the data size, which is the file length minus the 8 bytes of the RIFF id and size;
        // a 16-byte fmt chunk follows.
        return ByteBuffer.allocate(44 + samples.size).order(ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray()).putInt(36 + samples.size).put("WAVEfmt ".toByteArray()).putInt(16)
            // Writes format 1 (PCM), 1 channel, 8000 samples a second, 8000 bytes a second, block
            // align 1 and 8 bits per sample. At that rate the 800 samples last a tenth of a
            // second.
            putShort(1).putShort(1).putInt(8000).putInt(8000).putShort(1).putShort(8)
            put("data".toByteArray()).putInt(samples.size).put(samples)
        }.array()
    }

    @Test
    fun customAttachAndDetachFilesFromFilePicker() {
        // The half periods 4 and 9 make ding and dong differ, which is what lets the later
        // assertions show which file landed where.
        val ding = wav(4).also { File(app.cacheDir, "ding.wav").writeBytes(it) }
        val dong = wav(9).also { File(app.cacheDir, "dong.wav").writeBytes(it) }
        // Registers PickedFiles under its authority so that the content URIs handed back as the
        // picker's result resolve in this test.
        Robolectric.setupContentProvider(PickedFiles::class.java, PickedFiles.AUTHORITY)
        Host.install()
        val activity = AppStart.launch()
        sounds(activity).getChildAt(7).performClick() // Custom
        val dialog = ShadowDialog.getLatestDialog() as SoundsDialog
        // Before any file is picked, the dialog's OK button starts out disabled.
        assertFalse(dialog.getButton(BUTTON_POSITIVE).isEnabled)

        // Clicking each root starts the picker for a result. The test answers with a content URI
        // that names the file, once for attach and once for detach.
        for ((root, name) in listOf(R.id.attach_sound_root to "ding.wav", R.id.detach_sound_root to "dong.wav")) {
            dialog.findViewById<View>(root).performClick()
            val pick = shadowOf(activity).nextStartedActivityForResult
            assertEquals("com.sec.android.app.myfiles.PICK_DATA", pick.intent.action)
            shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                Intent().setData(Uri.parse("content://${PickedFiles.AUTHORITY}/$name")))
        }
        assertEquals("ding.wav", dialog.findViewById<TextView>(R.id.attach_sound_file_name).text.toString())
        assertEquals("dong.wav", dialog.findViewById<TextView>(R.id.detach_sound_file_name).text.toString())
        dialog.getButton(BUTTON_POSITIVE).performClick()
        AppStart.settle()

        // Choice 7 is saved. Each stored name carries a suffix, 0 for attach and 1 for detach, and
        // the copy under filesDir uses that same suffixed name.
        assertEquals(7, PreferenceUtils.readInteger(app, "sounds", -1))
        assertEquals("ding.wav0", PreferenceUtils.readString(app, "attach_file_name", null))
        assertEquals("dong.wav1", PreferenceUtils.readString(app, "detach_file_name", null))
        assertArrayEquals(dong, File(app.filesDir, "dong.wav1").readBytes())
        // Both sounds reach the pen service as the exact bytes that were picked.
        assertArrayEquals(ding, Host.penService.attachSound)
        assertArrayEquals(dong, Host.penService.detachSound)

        // A picked file whose stored copy (name plus type) can't be written, its name being of the longest
        // length: the stored sound stays.
        val long = "x".repeat(251) + ".wav"
        // The name is 251 x's plus .wav, which is 255 characters; the stored name with its 0
        // suffix would be 256.
        File(app.cacheDir, long).writeBytes(wav(6))
        sounds(activity).getChildAt(7).performClick()
        val again = ShadowDialog.getLatestDialog() as SoundsDialog
        again.findViewById<View>(R.id.attach_sound_root).performClick()
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().setData(Uri.parse("content://${PickedFiles.AUTHORITY}/$long")))
        again.getButton(BUTTON_POSITIVE).performClick()
        AppStart.settle()

        // Once the copy of the long name fails, the earlier attach copy and the attach sound held
        // by the pen service keep ding's bytes.
        assertArrayEquals(ding, File(app.filesDir, "ding.wav0").readBytes())
        assertArrayEquals(ding, Host.penService.attachSound)
    }

    @Test
    fun playButtonPreviewsSoundUntilItEnds() {
        Host.install()
        val activity = AppStart.launch() as SettingsActivity
        // While the sound plays, the play icon switches to the stop drawable.
        val play = sounds(activity).getChildAt(2).findViewById<ImageView>(R.id.play) // Heart
        play.performClick()
        // soundPlayer belongs to the activity, and both the list's play button and the dialogs use
        // it, as this test and the next show.
        assertTrue(activity.soundPlayer!!.isPlaying)
        assertEquals(R.drawable.ic_spen_sound_stop, shadowOf(play.drawable).createdFromResId)

        // The player's completion fires only once fake time passes; after that the icon returns to
        // the play drawable.
        idle(1000) // the sound lasts a second
        assertFalse(activity.soundPlayer!!.isPlaying)
        assertEquals(R.drawable.settings_list_item_ic_play, shadowOf(play.drawable).createdFromResId)
    }

    @Test
    fun dialogPreviewStopsOnCloseAndTapStopsListPreview() {
        Host.install()
        val activity = AppStart.launch() as SettingsActivity
        // The player follows a real one's state rules (a call in a wrong state puts it in its error state).
        shadowOf(activity.soundPlayer!!).invalidStateBehavior = ShadowMediaPlayer.InvalidStateBehavior.EMULATE
        sounds(activity).getChildAt(3).performClick() // Crocro: its dialog previews the sound
        assertTrue(activity.soundPlayer!!.isPlaying)
        // Cancelling the dialog stops the preview the dialog started.
        ShadowDialog.getLatestDialog().cancel()
        assertFalse(activity.soundPlayer!!.isPlaying)

        sounds(activity).getChildAt(0).performClick() // Default has no sound: closing stops an idle player
        ShadowDialog.getLatestDialog().cancel()
        idle()
        // The Default dialog still closes, even though the player never played anything.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        // On child 4's play button, the first tap starts the preview and the second stops it,
        // which also restores the play icon.
        val play = sounds(activity).getChildAt(4).findViewById<ImageView>(R.id.play)
        play.performClick()
        play.performClick() // a second tap stops it
        idle()
        assertFalse(activity.soundPlayer!!.isPlaying)
        assertEquals(R.drawable.settings_list_item_ic_play, shadowOf(play.drawable).createdFromResId)
    }

    @Test
    fun videoOfItemInViewPlaysAfterScrollStopsAndOnHover() {
        Host.install()
        val activity = AppStart.launch()
        val items = sounds(activity)
        // The list's parent is the horizontal scroll view, and that view's parent is the section
        // placed inside root_scroll_view.
        val scroll = items.parent as View
        // Builds an event at (5, 5) with the given source: touchscreen for the drag, stylus for
        // the hover.
        fun event(action: Int, source: Int = InputDevice.SOURCE_TOUCHSCREEN) =
            MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 5f, 5f, 0).apply { this.source = source }

        val third = items.getChildAt(3)
        activity.findViewById<View>(R.id.root_scroll_view).scrollTo(0, (scroll.parent as View).top) // the sounds list in view
        scroll.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN))
        scroll.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE))
        // Between MOVE and UP the test centres the item at index 3 in the scroll view, the way a
        // finger drag would.
        scroll.scrollTo(third.left + third.width / 2 - scroll.width / 2, 0) // the finger moves the list
        scroll.dispatchTouchEvent(event(MotionEvent.ACTION_UP))
        // 400 ms after the finger lifts, the item in view shows its video, pointed at its raw
        // resource URI.
        idle(400)
        val video = third.findViewById<VideoView>(R.id.video)
        assertEquals(View.VISIBLE, video.visibility)
        assertEquals("android.resource://${app.packageName}/${R.raw.sound_crocro}", shadowOf(video).videoURIString)
        shadowOf(video).onPreparedListener.onPrepared(null) // the media framework has the clip ready
        // Once the clip is prepared and another second passes, the thumbnail is hidden and the
        // video plays.
        idle(1000)
        assertEquals(View.INVISIBLE, third.findViewById<View>(R.id.video_thumbnail).visibility)
        assertTrue(video.isPlaying)

        val fifth = items.getChildAt(5)
        val fifthVideo = fifth.findViewById<VideoView>(R.id.video)
        // A stylus hover over another item starts that item's preview without any scroll.
        fifth.dispatchGenericMotionEvent(event(MotionEvent.ACTION_HOVER_ENTER, InputDevice.SOURCE_STYLUS))
        assertEquals(View.VISIBLE, fifthVideo.visibility)
        assertEquals("android.resource://${app.packageName}/${R.raw.sound_cooki}", shadowOf(fifthVideo).videoURIString)
    }
}
