/*
 * A model that builds drawable content for a given layer.
 */
package com.samsung.android.pentastic.internal;

public interface ContentModel {
    public abstract DrawContent toContent(ValueTarget sampleDrawable, LayerBase layer);
}
