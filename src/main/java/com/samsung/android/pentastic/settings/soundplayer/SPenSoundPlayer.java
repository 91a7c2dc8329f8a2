/*
 * Plays short system-stream sounds from a raw resource or a Uri and reports the end of each one to
 * a single listener with the caller's sound id. Both play methods reset the player, load the
 * source, apply the system stream's volume ratio, prepare and start synchronously, and then arm a
 * six-second timer. The timer, the completion callback and stop() are the three ways a sound ends,
 * and each may call the listener. Failures while loading or starting are only logged.
 */
package com.samsung.android.pentastic.settings.soundplayer;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;

import com.samsung.android.pentastic.common.Log;

import java.io.IOException;

public class SPenSoundPlayer extends MediaPlayer {
    private static final String TAG = SPenSoundPlayer.class.getSimpleName();

    private Context context;

    /**
     * Single listener, replaced by setListener; null means no callbacks.
     */
    SPenSoundPlayerListener listener;

    /**
     * Id of the sound started most recently; -1 once stop() runs.
     */
    int soundId = -1;

    // Resets the player if it is still playing six seconds after start.
    private CountDownTimer timer = new CountDownTimer(6000, 6000) {
        public void onTick(long millisUntilFinished) {
        }

        // Resets only a sound that is still playing and passes the listener the current soundId,
        // the same id natural completion would report.
        public void onFinish() {
            if (isPlaying()) {
                reset();
                if (listener != null) {
                    listener.onSoundComplete(soundId);
                }
            }
        }
    };


    public interface SPenSoundPlayerListener {
        void onSoundComplete(int soundId);
    }

    public SPenSoundPlayer(Context context) {
        super();

        this.context = context;
        // On natural completion the timer is cancelled so it cannot fire a second callback for the
        // same sound.
        setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (listener != null) {
                    cancelTimer();
                    listener.onSoundComplete(soundId);
                }
            }
        });
    }

    /**
     * Maps the system stream's current level onto the player's 0..1 gain, e.g. cur 7 of max 14
     * gives 0.5; a missing audio service or a non-positive max gives 0, which plays silently.
     */
    private float getVolumeRatio() {
        float volume = 0.0f;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return volume;
        }
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
        if (max <= 0) {
            return volume;
        }
        int cur = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
        volume = ((float) cur) / ((float) max);
        Log.debug(TAG, "max = " + max + ", cur = " + cur + ", volume = " + volume);
        return volume;
    }

    private void restartTimer() {
        timer.cancel();
        timer.start();
    }

    final void cancelTimer() {
        timer.cancel();
    }

    public void playRawResource(int soundId, int rawId) {
        // Negative resource ids are ignored without any callback.
        if (rawId < 0) {
            return;
        }
        try {
            // The descriptor is closed when this block ends, after start().
            try (AssetFileDescriptor afd = context.getResources().openRawResourceFd(rawId);) {
                if (afd != null) {
                    // reset() returns the player to the idle state that setDataSource requires,
                    // which stops any sound still playing.
                    reset();
                    setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    AudioAttributes attr = new AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_SYSTEM).build();
                    setAudioAttributes(attr);

                    float volume = getVolumeRatio();
                    setVolume(volume, volume);

                    prepare();
                    start();
                    // soundId is set only after start() succeeds, so after a failure the previous
                    // id remains.
                    this.soundId = soundId;
                    restartTimer();
                }
            }
        } catch (IOException | IllegalStateException | SecurityException e) {
            Log.error(TAG, "cannot play sound = " + e);
        }
    }

    public void playUri(int soundId, Uri uri) {
        if (uri == null) {
            return;
        }
        try {
            // Same sequence as playRawResource, but loaded through the context's content
            // resolution for the Uri.
            reset();
            setDataSource(this.context, uri);
            AudioAttributes attr = new AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_SYSTEM).build();
            setAudioAttributes(attr);

            float volume = getVolumeRatio();
            setVolume(volume, volume);

            prepare();
            start();
            this.soundId = soundId;
            restartTimer();
        } catch (IOException | IllegalStateException | SecurityException e) {
            Log.error(TAG, "cannot play sound = " + e);
        }
    }

    public void setListener(SPenSoundPlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void stop() {
        // Stops playback, cancels the timer and resets the player before anything is reported.
        super.stop();
        cancelTimer();
        reset();
        // Cleared before the callback, so a listener always receives -1 after stop(), not the id
        // that was playing.
        soundId = -1;
        if (listener != null) {
            listener.onSoundComplete(soundId);
        }
    }
}
