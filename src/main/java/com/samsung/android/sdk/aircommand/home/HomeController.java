/*
 * Base class for a home UI component backed by a HomeEnvironment. Subclasses implement the
 * lifecycle and show and hide hooks, while the final initialize and release methods wrap onCreate
 * and onDestroy. initialize stores the LauncherUiState before calling onCreate, so a subclass can
 * read mLauncherUiState from onCreate onward. The environment is fixed at construction and read
 * through getHomeEnvironment.
 */
package com.samsung.android.sdk.aircommand.home;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;

import com.samsung.android.service.aircommand.base.util.StarterUtils;
import com.samsung.android.service.aircommand.ui.launcher.di.LauncherUiState;

public abstract class HomeController {

    private static final String PERMISSION_ACCESS_AIRCOMMAND = "com.samsung.android.service.aircommand.permission.ACCESS_AIRCOMMAND";
    public static final float VERSION = 1.0f;
    public LauncherUiState mLauncherUiState;
    private HomeEnvironment mHomeEnvironment;

    public HomeController(HomeEnvironment homeEnvironment) {
        this.mHomeEnvironment = homeEnvironment;
    }

    public HomeEnvironment getHomeEnvironment() {
        return this.mHomeEnvironment;
    }

    /**
     * The listener is not kept here; it is handed straight to onCreate, so the subclass must hold
     * on to it if it needs it later.
     */
    public final void initialize(Context context, HomeEventListener listener, LauncherUiState state) {
        this.mLauncherUiState = state;
        onCreate(context, listener);
    }

    /**
     * Delegates to StarterUtils with the caller's context; subclasses may override this.
     */
    public void launchSpenSettings(Context context) {
        StarterUtils.startSpenSettings(context);
    }

    public final void release() {
        onDestroy();
    }

    /**
     * The listener lets the caller learn when hiding has completed, which may be after an
     * animation.
     */
    public abstract void hide(boolean immediately, boolean animate, FinishListener listener);

    public abstract boolean isShowing();

    public abstract void onConfigurationChanged(Configuration configuration);

    public abstract void onCreate(Context context, HomeEventListener listener);

    public abstract void onDestroy();

    public abstract void onStart();

    public abstract void onStop();

    public abstract boolean show(ShowParams showParams);

    /**
     * Channel through which a subclass asks its host to hide it or to dismiss everything.
     */
    public interface HomeEventListener {
        void requestDismissAll(boolean withAnimation);

        void requestHide(boolean immediately);
    }

    public interface FinishListener {
        void onFinish();
    }

    /**
     * Both fields start as null, so a show implementation must accept either one unset.
     */
    public static class ShowParams {
        public Point buttonClickPos = null;
        public String trigger = null;
    }
}
