/*
 * Accepts a config JSON only when it has every CoreConfig required field and its "killSwitch"
 * object has every KillSwitchConfig required field.
 */
package com.cyratra.android.plus.core;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.cyratra.android.plus.common.JsonEventMatcher;
import com.cyratra.android.plus.core.kill_switch.KillSwitchConfig;

class CoreConfigValidator extends JsonEventMatcher
{
    @Override
    public boolean matches(@NonNull JsonElement configJson)
    {
        // Gson throws here if the config is not a JSON object.
        JsonElement killSwitchConfigJson = configJson.getAsJsonObject().get("killSwitch");

        return hasAllKeys(configJson, CoreConfig.getRequiredFields()) && hasAllKeys(killSwitchConfigJson, KillSwitchConfig.getRequiredFields());
    }
}
