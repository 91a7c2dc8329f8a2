/*
 * Forwards a media player's completion to the video view when kind is 0, and to the sound player
 * for any other kind, casting the stored target to match.
 */
package com.samsung.android.pentastic.internal;

import android.media.MediaPlayer;

import com.samsung.android.pentastic.settings.sound.SPenSoundPlayer;
import com.samsung.android.pentastic.settings.view.PentasticVideoView;

public final class DispatchingCompletionListener implements MediaPlayer.OnCompletionListener {
    public final int kind;
    public final Object target;

    /**
     * The arguments come in the order target then kind, the reverse of the animator listener,
     * which takes kind first.
     */
    public DispatchingCompletionListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        switch (this.kind) {
            case 0:
                PentasticVideoView.notifyCompletion((PentasticVideoView) this.target, mediaPlayer);
                return;
            default:
                SPenSoundPlayer.handleCompletion((SPenSoundPlayer) this.target, mediaPlayer);
                return;
        }
    }
}
