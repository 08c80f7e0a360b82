package news.readerapp.di;

import news.readerapp.mvp.twitter.OAuthView;

public final class ModuleBindingFactory implements f.a.a {
  public static OAuthView provideBinding(LayoutModule module) {
    // Returns whatever the module provides; the view is passed to e.a.b.e before it is handed out.
    OAuthView view =  module.provideOAuthView();
    e.a.b.e(view);
    return view;
  }
}
