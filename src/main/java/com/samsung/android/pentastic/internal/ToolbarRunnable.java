package com.samsung.android.pentastic.internal;

import androidx.appcompat.widget.Toolbar;

/** Runnable that either collapses the action view or invalidates the menu of a captured Toolbar. */
public final class ToolbarRunnable implements Runnable {

  public final int action;
  public final Toolbar toolbar;

  public ToolbarRunnable(Toolbar toolbar, int action) {
    this.action = action;
    this.toolbar = toolbar;
  }

  @Override
  public final void run() {
    // Action 0 collapses the expanded action view; every other value invalidates the menu.
    switch (this.action) {
      case 0:
        this.toolbar.collapseActionView();
        break;
      default:
        this.toolbar.invalidateMenu();
        break;
    }
  }
}
