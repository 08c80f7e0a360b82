/*
 * Re-exports ten generated R.id ids as public constants: the shared title, text, icon and
 * big-image views, the paging arrows, and four multi-message views.
 */
package com.beltara.hoood;

/**
 * View ids in the notification layouts of {@link LayoutResources}.
 */
public final class ViewIdResources {
	public static final int title = R.id.beltara_title;
	public static final int text = R.id.beltara_text;
	public static final int icon = R.id.beltara_icon;
	public static final int bigImage = R.id.beltara_big_image;
	/**
	 * Same name as DrawableResources.arrowNext, but this is a view id, not a drawable, so the two
	 * are not interchangeable.
	 */
	public static final int arrowNext = R.id.beltara_arrow_next;
	public static final int arrowPrevious = R.id.beltara_arrow_previous;
	public static final int multiMessageImage = R.id.beltara_multi_message_image;
	public static final int multiMessageIndicator = R.id.beltara_multi_message_indicator;
	public static final int multiMessageText = R.id.beltara_multi_message_text;
	public static final int multiMessageTitle = R.id.beltara_multi_message_title;
}
