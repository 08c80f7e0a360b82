/*
 * Matcher that accepts a JSON element only when it holds every key that SdkPlusConfig reports as
 * required.
 */
package com.cyratra.android.plus.core;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.cyratra.android.plus.common.JsonEventMatcher;

class SdkPlusConfigValidator extends JsonEventMatcher {

  @Override
  public boolean matches(@NonNull JsonElement jsonElement) {
    return hasAllKeys(jsonElement, SdkPlusConfig.getRequiredFields());
  }
}
