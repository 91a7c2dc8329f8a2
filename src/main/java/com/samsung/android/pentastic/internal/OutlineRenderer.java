/*
 * Drawable contract extended with drawing an outline under a Matrix and updating RectF bounds.
 */
package com.samsung.android.pentastic.internal;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

public interface OutlineRenderer extends Drawable {
    void drawOutline(Canvas canvas, Matrix matrix, int i);

    void updateBounds(RectF rectF, Matrix matrix, boolean z);
}
