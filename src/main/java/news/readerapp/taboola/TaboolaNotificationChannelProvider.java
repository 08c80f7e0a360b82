package news.readerapp.taboola;

import com.cyratra.android.plus.core.j0;

/**
 * Supplies the j0 from buildNotificationChannel. Each get() runs the chained calls on the module's
 * j0 again.
 */
public final class TaboolaNotificationChannelProvider implements javax.inject.Provider<j0> {
  private final NotificationModule module;

  public TaboolaNotificationChannelProvider(NotificationModule module) {
    this.module = module;
  }

  public static TaboolaNotificationChannelProvider create(NotificationModule module) {
    return new TaboolaNotificationChannelProvider(module);
  }

  public static j0 proxyBuildNotificationChannel(NotificationModule instance) {
    j0 channel = instance.buildNotificationChannel();
    dagger.internal.Preconditions.checkNotNullFromProvides(channel);
    return channel;
  }

  @Override
  public j0 get() {
    return proxyBuildNotificationChannel(module);
  }
}
