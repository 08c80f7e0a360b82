/*
 * Re-exports thirteen generated R.layout ids as public constants in two families, single
 * notifications and multi-message packs. Each family has a base collapsed and a base expanded
 * layout plus numbered variants.
 */
package com.beltara.hoood;

/**
 * Notification layouts: single notifications and multi-message packs, collapsed and expanded, with
 * the variants a payload can pick ("cl", "el").
 */
public final class LayoutResources {
	/**
	 * Base collapsed layout; Type1 and Type2 below are its alternatives.
	 */
	public static final int notificationCollapsed = R.layout.beltara_notification_collapsed;
	public static final int notificationCollapsedType1 = R.layout.beltara_notification_collapsed_type1;
	public static final int notificationCollapsedType2 = R.layout.beltara_notification_collapsed_type2;
	/**
	 * Expanded single notifications have three numbered variants, one more than any other group.
	 */
	public static final int notificationExpanded = R.layout.beltara_notification_expanded;
	public static final int notificationExpandedType1 = R.layout.beltara_notification_expanded_type1;
	public static final int notificationExpandedType2 = R.layout.beltara_notification_expanded_type2;
	public static final int notificationExpandedType3 = R.layout.beltara_notification_expanded_type3;
	/**
	 * Multi-message layouts mirror the single ones, with two variants each for collapsed and
	 * expanded.
	 */
	public static final int multiMessageCollapsed = R.layout.beltara_multi_message_collapsed;
	public static final int multiMessageCollapsedType1 = R.layout.beltara_multi_message_collapsed_type1;
	public static final int multiMessageCollapsedType2 = R.layout.beltara_multi_message_collapsed_type2;
	public static final int multiMessageExpanded = R.layout.beltara_multi_message_expanded;
	public static final int multiMessageExpandedType1 = R.layout.beltara_multi_message_expanded_type1;
	public static final int multiMessageExpandedType2 = R.layout.beltara_multi_message_expanded_type2;
}
