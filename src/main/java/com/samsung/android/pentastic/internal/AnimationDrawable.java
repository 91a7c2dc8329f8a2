/*
 * Holds font and text lookup maps, an animator state, and the asset manager of the view that hosts
 * a drawable callback.
 */
package com.samsung.android.pentastic.internal;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.HashMap;

public final class AnimationDrawable {
	public final String fontExtension;
	public final AnimatorState animator;
	public final AssetManager assets;
	public final HashMap fontMap;
	public final HashMap textMap;

	public AnimationDrawable(Drawable.Callback callback) {
		this.animator = new AnimatorState();
		this.fontMap = new HashMap();
		this.textMap = new HashMap();
		this.fontExtension = ".ttf";
		// Assets can only come from a View's context, so any other callback gets null assets and a
		// logged warning.
		if (!(callback instanceof View)) {
			LottieLog.warning("LottieDrawable must be inside of a view for images to work.");
			this.assets = null;
			return;
		}
		View view = (View) callback;
		Context context = view.getContext();
		this.assets = context.getAssets();
	}
}
