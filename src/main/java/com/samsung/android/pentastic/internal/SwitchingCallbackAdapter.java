/*
 * Implements many single-method callback interfaces in one class, each forwarding to a static
 * helper on the target object. For callbacks with two possible helpers, kind picks one: kind 0 for
 * perform, 10 for onApplyWindowInsets, 6 for onGoToTopClick, 4 for run. Any other kind takes the
 * alternate helper. Other callbacks ignore kind and always cast target to one fixed type. The
 * caller must pair each kind and target with the callback that will actually fire, or the cast
 * throws.
 */
package com.samsung.android.pentastic.internal;

import android.animation.Animator;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.core.state.Interpolator;
import androidx.constraintlayout.core.state.Transition;
import androidx.core.util.SeslFadingEdgeHelperImpl;
import androidx.core.util.SeslFadingEdgeLegacyHelperImpl;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.accessibility.AccessibilityManagerCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.core.widget.NestedScrollView;
import androidx.core.widget.SeslGoToTopController;
import androidx.core.widget.SeslGoToTopImageView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.animation.AnimatableView;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.canvas.CanvasCompat;
import com.google.android.material.carousel.MaskableFrameLayout;
import com.google.android.material.chip.SeslExpandableContainer;
import com.google.android.material.chip.SeslPeoplePicker;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.search.SearchBar;
import com.samsung.android.pentastic.ui.base.MainController;
import com.samsung.android.sdk.aircommand.home.IShortcutManager;

public final class SwitchingCallbackAdapter implements AccessibilityViewCommand, InputConnectionCompat.OnCommitContentListener, IShortcutManager.ShortcutChangeListener, CanvasCompat.CanvasOperation, SeslGoToTopController.OnGoToTopClickListener, AccessibilityManagerCompat.TouchExplorationStateChangeListener, AnimatableView.Listener, OnApplyWindowInsetsListener, SeslGoToTopImageView.WindowLocationProvider, SeslExpandableContainer.OnExpansionButtonClickedListener, Interpolator {
    /**
     * Only compared against 0, 4, 6 and 10; any other value selects the alternate branch.
     */
    public final int kind;
    /**
     * Its runtime type must match the callback in use, for example an Animator for onAnimationEnd.
     */
    public final Object target;

    public SwitchingCallbackAdapter(Object delegate, int kind) {
        this.kind = kind;
        this.target = delegate;
    }

    @Override
    public final boolean perform(View view, AccessibilityViewCommand.CommandArguments commandArguments) {
        int kind = this.kind;
        Object target = this.target;
        // Kind 0 uses BottomSheetDragHandleView; every other kind uses DrawerLayout.
        switch (kind) {
            case 0:
                return BottomSheetDragHandleView.a((BottomSheetDragHandleView) target, view, commandArguments);
            default:
                return DrawerLayout.b((DrawerLayout) target, view, commandArguments);
        }
    }

    @Override
    public final float getInterpolation(float progress) {
        // Here target must be a String, passed with progress to Transition.d.
        return Transition.d((String) this.target, progress);
    }

    @Override
    public final void onAnimationEnd() {
        ((Animator) this.target).start();
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        int kind = this.kind;
        Object target = this.target;
        // Kind 10 uses SeslFadingEdgeHelperImpl; every other kind uses the legacy helper.
        switch (kind) {
            case 10:
                return SeslFadingEdgeHelperImpl.a((SeslFadingEdgeHelperImpl) target, view, windowInsetsCompat);
            default:
                return SeslFadingEdgeLegacyHelperImpl.a((SeslFadingEdgeLegacyHelperImpl) target, view, windowInsetsCompat);
        }
    }

    @Override
    public final void onClick() {
        SeslPeoplePicker.b((SeslPeoplePicker) this.target);
    }

    @Override
    public final boolean onCommitContent(InputContentInfoCompat inputContentInfoCompat, int flags, Bundle bundle) {
        // The target View and all three commit arguments are passed through unchanged.
        return InputConnectionCompat.a((View) this.target, inputContentInfoCompat, flags, bundle);
    }

    @Override
    public final boolean onGoToTopClick() {
        int kind = this.kind;
        Object target = this.target;
        // Kind 6 uses NestedScrollView; every other kind uses RecyclerView.
        switch (kind) {
            case 6:
                return NestedScrollView.d((NestedScrollView) target);
            default:
                return RecyclerView.e((RecyclerView) target);
        }
    }

    @Override
    public final void onShortcutChanged() {
        // Forwards to MainController.requestShortcutUpdate on the target.
        MainController.requestShortcutUpdate((MainController) this.target);
    }

    @Override
    public final void onTouchExplorationStateChanged(boolean enabled) {
        SearchBar.c((SearchBar) this.target, enabled);
    }

    @Override
    public final void provideWindowOffset(int[] offset) {
        // The caller's offset array goes to SeslGoToTopController.a with the target.
        SeslGoToTopController.a((SeslGoToTopController) this.target, offset);
    }

    @Override
    public final void run(Canvas canvas) {
        int kind = this.kind;
        Object target = this.target;
        // Kind 4 uses MaskableFrameLayout; every other kind uses NavigationView.
        switch (kind) {
            case 4:
                MaskableFrameLayout.b((MaskableFrameLayout) target, canvas);
                return;
            default:
                NavigationView.a((NavigationView) target, canvas);
                return;
        }
    }
}
