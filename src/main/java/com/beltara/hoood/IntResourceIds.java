package com.beltara.hoood;

public final class IntResourceIds {
	/**
	 * Fixed resource ids; they must match the generated resources of the app.
	 */
	public static final int firstResourceId = 2131099898;
	public static final int secondResourceId = 2131099899;
}
