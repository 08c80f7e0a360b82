/*
 * Keeps one ConfigProvider for the reader graph. The factories in this package call its
 * package-private methods to read that provider and its app config.
 */
package news.readerapp.di.providers;

import androidx.annotation.NonNull;

import news.readerapp.data.config.model.AppConfig;
import news.readerapp.data.config.model.ConfigProvider;

/**
 * Module of the reader graph that holds the loaded config.
 */
public class ConfigHolder {
    private final ConfigProvider configProvider;

    public ConfigHolder(@NonNull ConfigProvider configProvider) {
        this.configProvider = configProvider;
    }

    ConfigProvider provideConfigProvider() {
        return configProvider;
    }

    AppConfig provideAppConfig() {
        return configProvider.getAppConfig();
    }
}
