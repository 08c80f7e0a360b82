package com.beltara.hoood;

public final class StringResourceIds {
	/**
	 * Fixed string resource ids; they must match the generated resources of the app.
	 */
	public static final int firstStringId = 2131951884;
	public static final int secondStringId = 2131951885;
}
