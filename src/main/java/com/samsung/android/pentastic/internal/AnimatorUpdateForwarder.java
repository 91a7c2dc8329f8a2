/*
 * Relays each animator frame to the holder's progress receiver. It reads the receiver from the
 * shared AnimationStateHolder on every update, so a receiver set or cleared later applies from the
 * next frame. The value comes from the holder's own animator, not the animation argument.
 */
package com.samsung.android.pentastic.internal;

import android.animation.ValueAnimator;

/** Forwards {@link ValueAnimator} update events to the holder's {@link ProgressReceiver}. */
public final class AnimatorUpdateForwarder implements ValueAnimator.AnimatorUpdateListener {
  public final AnimationStateHolder host;

  public AnimatorUpdateForwarder(AnimationStateHolder holder) {
    this.host = holder;
  }

  @Override
  public final void onAnimationUpdate(ValueAnimator animation) {
    ProgressReceiver listener = this.host.progressReceiver;
    if (listener != null) {
      listener.setProgress(this.host.animator.getAnimatedValue());
    }
  }
}
