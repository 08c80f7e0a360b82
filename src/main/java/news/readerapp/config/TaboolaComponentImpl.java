/*
 * Exposes a hot keywords handler obtained from a TaboolaModule. The builder requires the module
 * and an AppComponent and passes both to the private constructor, which keeps the module.
 */
package news.readerapp.config;

import com.cyratra.android.plus.core.HotKeywordsHandlerBase;

import news.readerapp.taboola.TaboolaConfigProvider;
import news.readerapp.taboola.TaboolaModule;

public final class TaboolaComponentImpl implements TaboolaComponent {
    private final TaboolaModule taboolaModule;

    public static TaboolaComponentBuilder builder() {
        return new TaboolaComponentBuilder();
    }

    @Override
    public HotKeywordsHandlerBase getHotKeywordsHandler() {
        // No provider or caching here: each call goes back to TaboolaConfigProvider with the
        // module, so whether callers share one handler depends on that method.
        return TaboolaConfigProvider.proxyProvideTaboolaConfig(taboolaModule);
    }

    private TaboolaComponentImpl(final TaboolaModule taboolaModuleParam,
            final AppComponent appComponentParam) {
        this.taboolaModule = taboolaModuleParam;

    }

    public static final class TaboolaComponentBuilder {
        private TaboolaModule taboolaModule;

        private AppComponent appComponent;

        public TaboolaComponentBuilder taboolaModule(final TaboolaModule taboolaModule) {
            dagger.internal.Preconditions.checkNotNull(taboolaModule);
            this.taboolaModule = taboolaModule;
            return this;
        }

        public TaboolaComponentBuilder appComponent(final AppComponent appComponent) {
            dagger.internal.Preconditions.checkNotNull(appComponent);
            this.appComponent = appComponent;
            return this;
        }

        public TaboolaComponent build() {
            // Throws IllegalStateException naming the missing class, checking the module before
            // the component.
            dagger.internal.Preconditions.checkBuilderRequirement(taboolaModule,TaboolaModule.class);
            dagger.internal.Preconditions.checkBuilderRequirement(appComponent,AppComponent.class);
            return new TaboolaComponentImpl(taboolaModule,appComponent);
        }

        private TaboolaComponentBuilder() {
        }
    }
}
