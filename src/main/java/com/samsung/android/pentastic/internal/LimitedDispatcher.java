/*
 * Caps how many tasks run at once on an underlying dispatcher. Submitted runnables go into a
 * shared queue, and up to parallelism copies of this object are dispatched as workers that drain
 * it. The worker count is read without the lock as a quick check, and it changes only under the
 * lock, in tryAcquireWorker or when a worker finds the queue empty. Resume scheduling goes to the
 * underlying dispatcher when it supports it, otherwise to a default scheduler.
 */
package com.samsung.android.pentastic.internal;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

public final class LimitedDispatcher extends BaseDispatcher implements Runnable, ResumeScheduler {
    /**
     * Counts the workers that are dispatched or running; it is volatile so the unlocked check in
     * dispatch sees recent updates.
     */
    private volatile int runningWorkers;

    public final BaseDispatcher dispatcher;
    public final ResumeScheduler fallbackDispatcher;
    public final Object lock;
    public final int parallelism;
    public final TaskQueue taskQueue;

    public LimitedDispatcher(BaseDispatcher dispatcher, int parallelism) {
        this.dispatcher = dispatcher;
        this.parallelism = parallelism;
        ResumeScheduler scheduler = dispatcher instanceof ResumeScheduler ? (ResumeScheduler) dispatcher : null;
        this.fallbackDispatcher = scheduler == null ? DefaultResumeScheduler.INSTANCE : scheduler;
        this.taskQueue = new TaskQueue();
        this.lock = new Object();
    }

    public final boolean tryAcquireWorker() {
        synchronized (this.lock) {
            int workers = this.runningWorkers;
            if (workers >= this.parallelism) {
                return false;
            }
            this.runningWorkers = workers + 1;
            return true;
        }
    }

    @Override // com.samsung.android.pentastic.internal.ResumeScheduler
    public final void schedule(CancellableResume cancellableResume) {
        this.fallbackDispatcher.schedule(cancellableResume);
    }

    @Override // com.samsung.android.pentastic.internal.BaseDispatcher
    public final void dispatch(CoroutineContext coroutineContext, Runnable runnable) {
        this.taskQueue.add(runnable);
        // The unlocked test skips the lock when every slot is busy, and a running worker still
        // picks up the queued task. With parallelism 2 and two workers running, the task simply
        // waits in the queue.
        if (this.runningWorkers >= this.parallelism || !tryAcquireWorker()) {
            return;
        }
        this.dispatcher.dispatch(this, this);
    }

    @Override // com.samsung.android.pentastic.internal.BaseDispatcher
    public final BaseDispatcher limitedParallelism(int parallelism) {
        CoroutineRunner.checkParallelism(parallelism);
        // A request for at least the current limit returns this dispatcher, since it would add no
        // constraint; a smaller limit gets a new limited view from the base class.
        return parallelism >= this.parallelism ? this : super.limitedParallelism(parallelism);
    }

    @Override // com.samsung.android.pentastic.internal.BaseDispatcher
    public final void dispatchYield(CoroutineContext coroutineContext, Runnable runnable) {
        this.taskQueue.add(runnable);
        if (this.runningWorkers >= this.parallelism || !tryAcquireWorker()) {
            return;
        }
        this.dispatcher.dispatchYield(this, this);
    }

    @Override // java.lang.Runnable
    public final void run() {
        int processed;
        while (true) {
            processed = 0;
            while (true) {
                // A worker pulls tasks until the queue is empty; an exception from one task is
                // reported and the loop goes on.
                Runnable runnable = (Runnable) this.taskQueue.removeFirst();
                if (runnable != null) {
                    try {
                        runnable.run();
                    } catch (Throwable throwable) {
                        CoroutineRunner.handleException(EmptyCoroutineContext.INSTANCE, throwable);
                    }
                    processed++;
                    // After a batch of tasks, hand the worker back to the underlying dispatcher if it asks for it.
                    if (processed >= 16 && this.dispatcher.isDispatchNeeded(this)) {
                        // The worker re-dispatches itself while keeping its slot, so
                        // runningWorkers is left alone here; processed is not reset, so past 16
                        // the check repeats after every task.
                        this.dispatcher.dispatch(this, this);
                        return;
                    }
                } else {
                    // Under the lock the worker gives up its slot, then rechecks the queue. A task
                    // added after the empty read may have found every slot taken and started no
                    // worker, so this worker takes its slot back and keeps draining instead of
                    // leaving that task stranded.
                    synchronized (this.lock) {
                        this.runningWorkers--;
                        if (this.taskQueue.size() == 0) {
                            return;
                        }
                        this.runningWorkers++;
                        Unit unit = Unit.INSTANCE;
                    }
                    break;
                }
            }
        }
    }
}
