/*
 * Applies a frame range to a target's frame controller. While the target has no composition, it
 * queues a copy of itself as a pending task instead.
 */
package com.samsung.android.pentastic.internal;

public final class DeferredFrameAction implements DeferredTask {
    public final int endFrame;
    public final int startFrame;
    public final ValueTarget drawable;
    public DeferredFrameAction(ValueTarget value,int startFrame,int endFrame) {
        this.drawable = value;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    @Override
    public final void run() {
        ValueTarget value = drawable;
        ValueRange composition = value.composition;
        int start = startFrame;
        int end = endFrame;

        // Without a composition yet, retry once it is set.
        if(composition == null) {
            value.pendingTasks.add(new DeferredFrameAction(value,start,end));
        } else {
            // Adding 0.99 stretches the end to just below the next frame, so the last frame is
            // fully covered. For example, a range of 10 to 20 becomes 10 to 20.99.
            value.frameController.setFrameRange(start,end + 0.99f);
        }
    }
}
