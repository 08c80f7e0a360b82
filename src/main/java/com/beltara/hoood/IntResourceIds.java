/*
 * Fixed integer resource ids for the textColor and titleColor constants.
 */
package com.beltara.hoood;

public final class IntResourceIds {
	public static final int textColor = 2131099898;
	public static final int titleColor = 2131099899;
}
