/*
 * Builds a notification toggle and the ConfigEditor it works with from a NotificationModule,
 * borrowing the user settings store and app preferences from a parent AppComponent. initialize
 * first wires the editor provider and two adapter providers, then passes them to the toggle
 * factory. Both the toggle and the editor are created on first request and reused after that.
 */
package news.readerapp.config;

import com.cyratra.android.plus.core.ConfigEditor;

import news.readerapp.taboola.NotificationModule;
import news.readerapp.taboola.NotifierProvider;
import news.readerapp.taboola.TaboolaNotificationChannelProvider;
import news.readerapp.preferences.AppPreferences;
import news.readerapp.settings.NotificationToggle;
import news.readerapp.settings.UserSettingsStore;

public final class FeedComponentImpl implements FeedComponent {
    private javax.inject.Provider<ConfigEditor> taboolaNotifierProvider;

    private javax.inject.Provider<UserSettingsStore> userSettingsProvider;

    private javax.inject.Provider<AppPreferences> preferencesProvider;

    private javax.inject.Provider<NotificationToggle> notificationToggleProvider;

    public static FeedComponentBuilder builder() {
        return new FeedComponentBuilder();
    }

    private void initialize(final NotificationModule notificationModuleParam,
            final AppComponent appComponentParam) {
        this.taboolaNotifierProvider = dagger.internal.DoubleCheck.provider(TaboolaNotificationChannelProvider.create(notificationModuleParam));
        // These adapters are not wrapped in DoubleCheck, so every get asks the parent AppComponent
        // again; any caching is left to that component.
        this.userSettingsProvider = new UserSettingsStoreProvider(appComponentParam);
        this.preferencesProvider = new AppPreferencesProvider(appComponentParam);
        // Must stay after the three lines above: create receives the provider fields as they are
        // now, and an unassigned field would be passed as null. The toggle then shares the same
        // editor instance that getTaboolaNotifier returns.
        this.notificationToggleProvider = dagger.internal.DoubleCheck.provider(NotifierProvider.create(notificationModuleParam, taboolaNotifierProvider, userSettingsProvider, preferencesProvider));
    }

    @Override
    public NotificationToggle getNotificationToggle() {
        return notificationToggleProvider.get();
    }

    @Override
    public ConfigEditor getTaboolaNotifier() {
        return taboolaNotifierProvider.get();
    }

    private FeedComponentImpl(final NotificationModule notificationModuleParam,
            final AppComponent appComponentParam) {

        initialize(notificationModuleParam, appComponentParam);

    }

    /**
     * Bridges the parent's AppPreferences into this graph; get throws NullPointerException if the
     * parent returns null, so null is never passed on to the toggle factory.
     */
    private static final class AppPreferencesProvider implements javax.inject.Provider<AppPreferences> {
        private final AppComponent appComponent;

        AppPreferencesProvider(final AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public AppPreferences get() {
            AppPreferences appPreferences = this.appComponent.getAppPreferences();
            dagger.internal.Preconditions.checkNotNullFromComponent(appPreferences);
            return appPreferences;
        }
    }

    private static final class UserSettingsStoreProvider implements javax.inject.Provider<UserSettingsStore> {
        private final AppComponent appComponent;

        UserSettingsStoreProvider(final AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public UserSettingsStore get() {
            UserSettingsStore userSettingsStore = this.appComponent.getUserSettingsStore();
            dagger.internal.Preconditions.checkNotNullFromComponent(userSettingsStore);
            return userSettingsStore;
        }
    }

    public static final class FeedComponentBuilder {
        private NotificationModule notificationModule;

        private AppComponent appComponent;

        /**
         * Setters reject null with NullPointerException at once and return the builder for
         * chaining.
         */
        public FeedComponentBuilder notificationModule(final NotificationModule notificationModule) {
            dagger.internal.Preconditions.checkNotNull(notificationModule);
            this.notificationModule = notificationModule;
            return this;
        }

        public FeedComponentBuilder appComponent(final AppComponent appComponent) {
            dagger.internal.Preconditions.checkNotNull(appComponent);
            this.appComponent = appComponent;
            return this;
        }

        public FeedComponent build() {
            // Both the module and the parent component are required; a missing one throws
            // IllegalStateException naming that class, with the module checked first.
            dagger.internal.Preconditions.checkBuilderRequirement(notificationModule,NotificationModule.class);
            dagger.internal.Preconditions.checkBuilderRequirement(appComponent,AppComponent.class);
            return new FeedComponentImpl(notificationModule,appComponent);
        }

        private FeedComponentBuilder() {
        }
    }
}
