/*
 * Returns the OAuthView a LayoutModule supplies, failing through Dagger's null check if the module
 * gives null.
 */
package news.readerapp.di;

import news.readerapp.mvp.twitter.OAuthView;

public final class ModuleBindingFactory {
  public static OAuthView provideBinding(LayoutModule module) {
    OAuthView view =  module.getTwitterModule();
    dagger.internal.Preconditions.checkNotNullFromProvides(view);
    return view;
  }
}
