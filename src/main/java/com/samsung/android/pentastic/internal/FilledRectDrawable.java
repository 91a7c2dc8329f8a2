/*
 * Draws an animation layer as a solid-colored rectangle whose size and color come from the layer
 * model. getBounds maps that rectangle through the layer's bounds matrix. draw combines the
 * color's own alpha, the transform's opacity and the parent's alpha, then fills the rectangle's
 * four transformed corners as a path. A color filter is applied only after addValueCallback
 * registers one for the COLOR_FILTER property.
 */
package com.samsung.android.pentastic.internal;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public final class FilledRectDrawable extends DrawingLayer {
    /**
     * Stays null until a color filter callback is added; once it is set, it is applied on every
     * draw.
     */
    public ValueCallbackAnimation colorFilter;
    /**
     * These scratch objects are reused, so draw and getBounds allocate nothing per frame.
     */
    public final RectF bounds = new RectF();
    public final LayerPaint paint = new LayerPaint();
    public final float[] points = new float[8];
    public final Path path = new Path();
    public final LayerModel state;

    public FilledRectDrawable(AnimationStateHolder animationStateHolder, LayerModel layerModel) {
        super(animationStateHolder, layerModel);
        this.state = layerModel;
        // Starts transparent; draw sets the real alpha on each frame.
        this.paint.setAlpha(0);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(this.state.solidColor);
    }

    @Override // com.samsung.android.pentastic.internal.DrawingLayer
    public final void addValueCallback(ValueCallback callback, Object property) {
        super.addValueCallback(callback, property);
        if (property == LayerProperty.COLOR_FILTER) {
            this.colorFilter = new ValueCallbackAnimation(callback, null);
        }
    }

    @Override // com.samsung.android.pentastic.internal.DrawingLayer
    public final void getBounds(RectF outBounds, Matrix matrix, boolean applyParents) {
        super.getBounds(outBounds, matrix, applyParents);
        LayerModel model = this.state;
        float width = model.solidWidth;
        float height = model.solidHeight;
        RectF bounds = this.bounds;
        // Overwrites whatever the superclass put in outBounds with the model rectangle mapped
        // through boundsMatrix, so a 100 by 50 layer scaled by two reports 0,0 to 200,100.
        bounds.set(0.0f, 0.0f, width, height);
        this.boundsMatrix.mapRect(bounds);
        outBounds.set(bounds);
    }

    @Override // com.samsung.android.pentastic.internal.DrawingLayer
    public final void draw(Canvas canvas, Matrix matrix, int parentAlpha) {
        LayerModel model = this.state;
        int alpha = Color.alpha(model.solidColor);
        // A fully transparent model color skips drawing altogether, including the filter update.
        if (alpha != 0) {
            KeyframeAnimation opacityAnimation = this.transform.opacity;
            // Opacity runs from 0 to 100 and defaults to 100 when there is no opacity animation.
            // For color alpha 128, opacity 50 and parentAlpha 255, the result is 128/255 times
            // 50/100 times 1 times 255, which is 64; the int cast truncates any fraction.
            int paintAlpha = (int) (alpha / 255.0f * (opacityAnimation == null ? 100 : ((Integer) opacityAnimation.getValue()).intValue()) / 100.0f * (parentAlpha / 255.0f) * 255.0f);
            LayerPaint paint = this.paint;
            paint.setAlpha(paintAlpha);
            ValueCallbackAnimation filterAnimation = this.colorFilter;
            if (filterAnimation != null) {
                paint.setColorFilter((ColorFilter) filterAnimation.getValue());
            }
            // Truncation can give 0 even for a visible color, for example color alpha 1 at opacity
            // 50, and then nothing is drawn.
            if (paintAlpha > 0) {
                float[] points = this.points;
                points[0] = 0.0f;
                points[1] = 0.0f;
                points[2] = model.solidWidth;
                points[3] = 0.0f;
                points[4] = model.solidWidth;
                points[5] = model.solidHeight;
                points[6] = 0.0f;
                points[7] = model.solidHeight;
                // Mapping the four corners keeps the shape correct under rotation or skew, where
                // mapping a RectF would give an axis-aligned box.
                matrix.mapPoints(points);
                Path path = this.path;
                path.reset();
                path.moveTo(points[0], points[1]);
                path.lineTo(points[2], points[3]);
                path.lineTo(points[4], points[5]);
                path.lineTo(points[6], points[7]);
                path.lineTo(points[0], points[1]);
                path.close();
                canvas.drawPath(path, paint);
            }
        }
    }
}
