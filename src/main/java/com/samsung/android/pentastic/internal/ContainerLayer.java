/*
 * Wraps a layer model's contents in one LayerContentGroup and routes this layer's bounds, drawing
 * and key path lookups to that group. The constructor builds a GroupModel named "__container" from
 * the model's contents, creates the group with this layer as its owner, and then calls
 * setContents. Bounds start from the AbstractLayer result and are then passed to the group
 * together with boundsMatrix. Drawing and key path resolution go straight through with their
 * arguments unchanged.
 */
package com.samsung.android.pentastic.internal;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Layer whose drawing, bounds and key path resolution go through a single root content group. */
public final class ContainerLayer extends AbstractLayer {

    public final LayerContentGroup root;

    public ContainerLayer(AnimationStateHolder lottieDrawable, LayerModel layerModel) {
        super(lottieDrawable, layerModel);
        GroupModel containerLayer = new GroupModel(layerModel.contents, "__container", false);
        LayerContentGroup compositionLayer = new LayerContentGroup(lottieDrawable, this, containerLayer);
        this.root = compositionLayer;
        List emptyList = Collections.EMPTY_LIST;
        // The same shared empty list is passed for both arguments.
        compositionLayer.setContents(emptyList, emptyList);
    }

    @Override // com.samsung.android.pentastic.internal.AbstractLayer
    public final void computeBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        super.computeBounds(outBounds, parentMatrix, applyParents);
        this.root.getBounds(outBounds, this.boundsMatrix, applyParents);
    }

    @Override // com.samsung.android.pentastic.internal.AbstractLayer
    public final void draw(Canvas canvas, Matrix parentMatrix, int alpha) {
        // The parent matrix and alpha reach the group unchanged; this method adds no transform or
        // alpha of its own.
        this.root.drawContents(canvas, parentMatrix, alpha);
    }

    @Override // com.samsung.android.pentastic.internal.AbstractLayer
    public final void resolveKeyPath(KeyPathSpec keyPath, int depth, ArrayList accumulator, KeyPathSpec currentPartialKeyPath) {
        this.root.resolveContentKeyPath(keyPath, depth, accumulator, currentPartialKeyPath);
    }
}
