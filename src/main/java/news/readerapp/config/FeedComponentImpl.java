package news.readerapp.config;

import com.cyratra.android.plus.core.j0;

import news.readerapp.taboola.NotificationModule;
import news.readerapp.taboola.NotifierProvider;
import news.readerapp.taboola.TaboolaNotificationChannelProvider;
import news.readerapp.preferences.AppPreferences;
import news.readerapp.settings.NotificationToggle;
import news.readerapp.settings.UserSettingsStore;

/**
 * Notification graph. The notifier comes from NotificationModule; settings and preferences are
 * fetched from AppComponent on each get.
 */
public final class FeedComponentImpl implements FeedComponent {
    private f.a.a<j0> taboolaNotifierProvider;

    private f.a.a<UserSettingsStore> userSettingsProvider;

    private f.a.a<AppPreferences> preferencesProvider;

    private f.a.a<NotificationToggle> notificationToggleProvider;

    public static FeedComponentBuilder builder() {
        return new FeedComponentBuilder();
    }

    /**
     * The toggle must be built last because it reads the three providers assigned before it.
     */
    private void initialize(final NotificationModule notificationModuleParam,
            final AppComponent appComponentParam) {
        this.taboolaNotifierProvider = e.a.a.a(TaboolaNotificationChannelProvider.create(notificationModuleParam));
        this.userSettingsProvider = new FeedSessionProvider(appComponentParam);
        // Despite its name, this adapter supplies AppPreferences through getArticleRepository.
        this.preferencesProvider = new NetworkManagerProvider(appComponentParam);
        // The same notifier provider backs both getTaboolaNotifier and the toggle.
        this.notificationToggleProvider = e.a.a.a(NotifierProvider.create(notificationModuleParam, taboolaNotifierProvider, userSettingsProvider, preferencesProvider));
    }

    @Override
    public NotificationToggle getFeedManager() {
        return notificationToggleProvider.get();
    }

    @Override
    public j0 getTaboolaNotifier() {
        return taboolaNotifierProvider.get();
    }

    private FeedComponentImpl(final NotificationModule notificationModuleParam,
            final AppComponent appComponentParam) {

        initialize(notificationModuleParam, appComponentParam);

    }

    /**
     * Adapter over AppComponent.getArticleRepository, which returns AppPreferences.
     */
    private static final class NetworkManagerProvider implements f.a.a<AppPreferences> {
        private final AppComponent appComponent;

        NetworkManagerProvider(final AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public AppPreferences get() {
            AppPreferences appPreferences = this.appComponent.getArticleRepository();
            e.a.b.d(appPreferences);
            return appPreferences;
        }
    }

    private static final class FeedSessionProvider implements f.a.a<UserSettingsStore> {
        private final AppComponent appComponent;

        FeedSessionProvider(final AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public UserSettingsStore get() {
            UserSettingsStore feedRepository = this.appComponent.getFeedRepository();
            e.a.b.d(feedRepository);
            return feedRepository;
        }
    }

    public static final class FeedComponentBuilder {
        private NotificationModule notificationModule;

        private AppComponent appComponent;

        public FeedComponentBuilder notificationModule(final NotificationModule notificationModule) {
            e.a.b.b(notificationModule);
            this.notificationModule = notificationModule;
            return this;
        }

        public FeedComponentBuilder appComponent(final AppComponent appComponent) {
            e.a.b.b(appComponent);
            this.appComponent = appComponent;
            return this;
        }

        /**
         * Both notificationModule and appComponent must be set. Neither has a default.
         */
        public FeedComponent build() {
            e.a.b.a(notificationModule,NotificationModule.class);
            e.a.b.a(appComponent,AppComponent.class);
            return new FeedComponentImpl(notificationModule,appComponent);
        }

        private FeedComponentBuilder() {
        }
    }
}
