/*
 * Fixed integer resource ids for the nextLabel and previousLabel constants.
 */
package com.beltara.hoood;

public final class StringResourceIds {
	public static final int nextLabel = 2131951884;
	public static final int previousLabel = 2131951885;
}
