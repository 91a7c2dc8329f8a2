/*
 * A runnable that hands its stored context to one of four static calls, chosen by kind: 0 and 1 go
 * to AppCompatDelegate, while 2 and every other value go to ProfileInstallerInitializer.
 */
package com.samsung.android.pentastic.internal;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.profileinstaller.ProfileInstallerInitializer;

public final class DispatchingRunnable implements Runnable {
    public final int kind;
    public final Context triggerContext;

    public DispatchingRunnable(Context context, int kind) {
        this.kind = kind;
        this.triggerContext = context;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                AppCompatDelegate.a(this.triggerContext);
                return;
            case 1:
                AppCompatDelegate.b(this.triggerContext);
                return;
            case 2:
                ProfileInstallerInitializer.b(this.triggerContext);
                return;
            default:
                // Any kind outside 0 to 2 takes this branch.
                ProfileInstallerInitializer.a(this.triggerContext);
                return;
        }
    }
}
