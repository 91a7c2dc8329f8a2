/*
 * Consumer that forwards each accepted value to one of four static FragmentManager handlers,
 * chosen by the type code set at construction, along with the stored manager.
 */
package com.samsung.android.pentastic.internal;

import android.content.res.Configuration;

import androidx.core.app.MultiWindowModeChangedInfo;
import androidx.core.app.PictureInPictureModeChangedInfo;
import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentManager;

public final class FragmentChangeConsumer implements Consumer {
    public final FragmentManager fragmentManager;
    public final int type;

    public FragmentChangeConsumer(FragmentManager fragmentManager, int i) {
        this.type = i;
        this.fragmentManager = fragmentManager;
    }

    @Override // androidx.core.util.Consumer
    public final void accept(Object obj) {
        int i = this.type;
        FragmentManager fragmentManager = this.fragmentManager;
        // The value is cast per type: 0 expects a Configuration, 1 an Integer, 2 a
        // MultiWindowModeChangedInfo, and any other type a PictureInPictureModeChangedInfo. A
        // mismatched object throws ClassCastException.
        switch (i) {
            case 0:
                FragmentManager.f(fragmentManager, (Configuration) obj);
                return;
            case 1:
                FragmentManager.a(fragmentManager, (Integer) obj);
                return;
            case 2:
                FragmentManager.e(fragmentManager, (MultiWindowModeChangedInfo) obj);
                return;
            default:
                FragmentManager.d(fragmentManager, (PictureInPictureModeChangedInfo) obj);
                return;
        }
    }
}
