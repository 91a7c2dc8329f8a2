/*
 * An immutable fill description for a shape, holding its name, fill rule, animatable color and
 * opacity, and enabled and hidden flags. It produces a ShapeFillContent for drawing.
 */
package com.samsung.android.pentastic.internal;

import android.graphics.Path;

public final class ShapeFill implements ContentModel {
    
	public final String name;
	public final AnimatableProperty color;
	public final AnimatableProperty opacity;
	public final Path.FillType fillRule;
	public ShapeFill(String name, boolean fillEnabled, Path.FillType fillRule, AnimatableProperty color, AnimatableProperty opacity, boolean hidden) {
		this.name = name;
		this.fillEnabled = fillEnabled;
		this.fillRule = fillRule;
		this.color = color;
		this.opacity = opacity;
		this.hidden = hidden;
	}

	@Override
	public final String toString() {
		// The color label is printed with no value, and only fillEnabled's value appears.
		return "ShapeFill{color=, fillEnabled=" + this.fillEnabled + '}';
	}

	@Override
    public final DrawContent toContent(ValueTarget sampleDrawable, LayerBase layer) {
        // Each call builds a new content object for the given drawable and layer.
        return new ShapeFillContent(sampleDrawable, layer, this);
    }
	public final boolean fillEnabled;
	public final boolean hidden;
}
