/*
 * Callback pair reporting either a loaded configuration response or a ConfigError.
 */
package com.cyratra.android.config;

import com.cyratra.lightnetwork.protocols.http.HttpResponse;

public interface ConfigCallback {
	void onConfigLoaded(HttpResponse response);
	void onConfigError(ConfigError error);
}
