/*
 * Exposes NotificationModule.buildNotificationChannel as a Provider<ConfigEditor> and checks the
 * chained result for null before returning it.
 */
package news.readerapp.taboola;

import com.cyratra.android.plus.core.ConfigEditor;

/**
 * Supplies the ConfigEditor from buildNotificationChannel. Each get() runs the chained calls on the module's
 * ConfigEditor again.
 */
public final class TaboolaNotificationChannelProvider implements javax.inject.Provider<ConfigEditor> {
  private final NotificationModule module;

  public TaboolaNotificationChannelProvider(NotificationModule module) {
    this.module = module;
  }

  public static TaboolaNotificationChannelProvider create(NotificationModule module) {
    return new TaboolaNotificationChannelProvider(module);
  }

  /**
   * Static path for use when a NotificationModule is at hand; any exception from the chained calls
   * reaches the caller unchanged.
   */
  public static ConfigEditor proxyBuildNotificationChannel(NotificationModule instance) {
    ConfigEditor channel = instance.buildNotificationChannel();
    // A null from withRetries becomes a NullPointerException here, so injection sites never
    // receive a null ConfigEditor.
    dagger.internal.Preconditions.checkNotNullFromProvides(channel);
    return channel;
  }

  @Override
  public ConfigEditor get() {
    return proxyBuildNotificationChannel(module);
  }
}
