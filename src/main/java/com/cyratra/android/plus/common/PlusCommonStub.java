package com.cyratra.android.plus.common;

/**
 * Common base of the configs parsed from the SDK plus remote config (core, sdk plus, widget, home
 * screen news); the parsers' generic bound.
 */
public abstract class PlusCommonStub {
}
