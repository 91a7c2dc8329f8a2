/*
 * Plays one short sound at a time, from a raw resource or a URI, at the current system-stream
 * volume, and reports back with the position the caller gave. Each play call resets the player,
 * loads the source, prepares synchronously, starts, stores the position and restarts a 6-second
 * timer. The listener hears back when playback completes, when the timer fires while a sound is
 * still playing, or when stop() is called, which reports -1. Playback errors are logged rather
 * than thrown.
 */
package com.samsung.android.pentastic.settings.sound

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.CountDownTimer
import com.samsung.android.pentastic.common.Log
import java.io.IOException

class SPenSoundPlayer(private val context: Context): MediaPlayer() {

    interface SPenSoundPlayerListener {
        fun onPlayFinished(position: Int)
    }

    companion object {
        private const val TAG = "SPenSoundPlayer"
        /**
         * The interval equals the duration, so onTick has no useful work to do and the timer only
         * acts as a 6-second limit on how long a sound may play.
         */
        private const val TIME_MILLIS_IN_FUTURE: Long = 6000
        private const val TIME_MILLIS_COUNT_DOWN_INTERVAL: Long = 6000
    }

    /**
     * Stays -1 until a play call succeeds, and stop() sets it back to -1.
     */
    private var playPosition = -1
    private var listener: SPenSoundPlayerListener? = null
    private val countDownTimer = object: CountDownTimer(
        TIME_MILLIS_IN_FUTURE,
        TIME_MILLIS_COUNT_DOWN_INTERVAL
    ) {
        override fun onTick(millisUntilFinished: Long) {}
        override fun onFinish() {
            try {
                // Only a sound still running after 6 s is cut off and reported; if isPlaying
                // throws in an invalid player state, the error is logged.
                if (isPlaying) {
                    reset()
                    if (listener != null) listener!!.onPlayFinished(playPosition)
                }
            } catch (e: IllegalStateException) {
                Log.e(TAG, "SPenSoundPlayer.onFinish() : $e")
            }
        }
    }

    init {
        // Cancels the timer so onFinish cannot report this sound a second time. This happens only
        // when a listener is set.
        setOnCompletionListener {
            if (listener != null) {
                stopCountDown()
                listener!!.onPlayFinished(playPosition)
            }
        }
    }

    /**
     * Returns current over maximum for STREAM_SYSTEM, for example 5 of 15 gives about 0.33. A
     * maximum of zero or less returns 0, which is silent and avoids dividing by zero.
     */
    private fun getSystemVolume(): Float {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val max = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM)
        if (max <= 0) return 0f
        val cur = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM)
        val volume = cur.toFloat() / max.toFloat()
        Log.i(TAG, "max = " + max + ", cur = " + cur + ", volume = " + volume)
        return volume
    }

    private fun startCountDown() {
        // Cancelling first makes a new play call restart the full 6 s rather than keep the earlier
        // deadline.
        countDownTimer.cancel()
        countDownTimer.start()
    }

    private fun stopCountDown() = countDownTimer.cancel()

    fun play(position: Int, rsrcId: Int) {
        // A negative resource id plays nothing and does not notify the listener.
        if (rsrcId >= 0) {
            try {
                // use closes the descriptor when the block ends, after prepare and start. A null
                // descriptor returns from play without playing.
                context.resources.openRawResourceFd(rsrcId).use { fd ->
                    if (fd == null) return
                    // Reset puts the player back in the idle state, so setDataSource is valid
                    // whatever the previous sound left behind.
                    reset()
                    setDataSource(fd.fileDescriptor, fd.startOffset, fd.length)
                    // Routing to STREAM_SYSTEM keeps playback on the same stream whose volume
                    // getSystemVolume reads.
                    setAudioAttributes(AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_SYSTEM).build())
                    getSystemVolume().let {
                        setVolume(it, it)
                    }
                    prepare()
                    start()
                    // Set only after start succeeds; on a caught exception the previous position
                    // stays and no listener is told.
                    playPosition = position
                    startCountDown()
                }
            } catch (e: IOException) {
                Log.e(TAG, "cannot play sound = $e")
            } catch (e: IllegalStateException) {
                Log.e(TAG, "cannot play sound = $e")
            } catch (e: SecurityException) {
                Log.e(TAG, "cannot play sound = $e")
            }
        }
    }

    fun play(position: Int, soundUri: Uri?) {
        if (soundUri != null) {
            try {
                reset()
                setDataSource(context, soundUri)
                setAudioAttributes(AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_SYSTEM).build())
                getSystemVolume().let {
                    setVolume(it, it)
                }
                prepare()
                start()
                playPosition = position
                startCountDown()
            } catch (e: IOException) {
                Log.e(TAG, "cannot play sound = $e")
            } catch (e: IllegalStateException) {
                Log.e(TAG, "cannot play sound = $e")
            } catch (e: SecurityException) {
                Log.e(TAG, "cannot play sound = $e")
            }
        }
    }

    fun setSPenSoundListener(listener: SPenSoundPlayerListener?) {
        this.listener = listener
    }

    /**
     * Cancels the timer and resets before notifying, so the listener gets -1 and no later timer
     * callback follows.
     */
    override fun stop() {
        // stop() throws in the idle state, e.g. when the dialog's entry had no sound to play.
        try {
            super.stop()
        } catch (e: IllegalStateException) {
            Log.e(TAG, "SPenSoundPlayer.stop() : $e")
        }
        stopCountDown()
        reset()
        playPosition = -1
        if (listener != null) listener!!.onPlayFinished(playPosition)
    }
}
