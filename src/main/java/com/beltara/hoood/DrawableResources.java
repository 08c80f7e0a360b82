/*
 * Re-exports five generated R.drawable ids as public constants, fixed when the class loads and
 * holding no other state.
 */
package com.beltara.hoood;

/**
 * Drawables of the push part's notifications.
 */
public final class DrawableResources {
	public static final int defaultIcon = R.drawable.beltara_default_icon;
	public static final int placeholderImage = R.drawable.beltara_placeholder_image;
	public static final int arrowNext = R.drawable.beltara_arrow_next;
	public static final int arrowPrevious = R.drawable.beltara_arrow_previous;
	public static final int indicator = R.drawable.beltara_indicator;
}
