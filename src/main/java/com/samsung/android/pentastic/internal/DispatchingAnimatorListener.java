/*
 * One animator update listener routes each frame to one of five static helpers, picked by the kind
 * fixed at construction, and passes along the two stored objects and the animator. Kinds 0 to 3
 * each name a helper, and any other value falls to the ViewPropertyAnimatorCompat one. The stored
 * objects are cast to the types that helper takes, so the kind and the constructor arguments must
 * match or the first frame throws ClassCastException.
 */
package com.samsung.android.pentastic.internal;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.View;

import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorUpdateListener;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.internal.ExpandCollapseAnimationHelper;
import com.google.android.material.oneui.floatingdock.FloatingPaneView;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.SnackbarContentLayout;

public final class DispatchingAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    /**
     * The roles depend on kind: for kind 2 triggerView holds a Rect, and for kind 3 target holds
     * the Rect while triggerView holds the FloatingPaneView.
     */
    public final Object target;
    public final Object triggerView;

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.kind) {
            case 0:
                AppBarLayout.a((AppBarLayout) this.target, (MaterialShapeDrawable) this.triggerView, valueAnimator);
                return;
            case 1:
                BaseTransientBottomBar.b((BaseTransientBottomBar) this.target, (SnackbarContentLayout) this.triggerView, valueAnimator);
                return;
            case 2:
                ExpandCollapseAnimationHelper.a((ExpandCollapseAnimationHelper) this.target, (Rect) this.triggerView, valueAnimator);
                return;
            case 3:
                FloatingPaneView.j((Rect) this.target, (FloatingPaneView) this.triggerView, valueAnimator);
                return;
            default:
                // Every kind outside 0 to 3, negative values included, lands here.
                ViewPropertyAnimatorCompat.a((ViewPropertyAnimatorUpdateListener) this.target, (View) this.triggerView, valueAnimator);
                return;
        }
    }

    public DispatchingAnimatorListener(int kind, Object target, Object triggerView) {
        this.kind = kind;
        this.target = target;
        this.triggerView = triggerView;
    }
}
