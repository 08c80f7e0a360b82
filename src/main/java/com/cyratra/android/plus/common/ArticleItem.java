/*
 * Declares an empty public class that has no fields, constructors or methods.
 */
package com.cyratra.android.plus.common;

public class ArticleItem {
}
