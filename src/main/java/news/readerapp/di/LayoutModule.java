package news.readerapp.di;

import android.content.Context;
import android.util.DisplayMetrics;

import news.readerapp.ReaderApplication;
import news.readerapp.flatStories.StoryListView;
import news.readerapp.base.MainThreadOnly;
import news.readerapp.mvp.base.MainView;
import news.readerapp.mvp.twitter.OAuthView;
import news.readerapp.mvp.settings.SettingsView;
import news.readerapp.mvp.country.CountryView;
import news.readerapp.mvp.splash.SplashView;
import news.readerapp.view.main.view.DisplayUtils;
import news.readerapp.view.main.view.feed.FeedListView;
import news.readerapp.view.main.view.feed.PreviewView;

/**
 * Wraps one MainThreadOnly object and hands it out as whichever view interface a presenter needs.
 * Each getter casts, so the object must implement every interface that is actually requested, or
 * the call throws ClassCastException.
 */
public class LayoutModule {
  private MainThreadOnly dataSource;

  private boolean isSmallScreen;

  private int columnCount;

  public LayoutModule(MainThreadOnly dataSource) {
    this.dataSource = dataSource;
    // detectSmallScreen must run before columnsFor, because the column count is derived from its
    // result.
    this.isSmallScreen = detectSmallScreen();
    this.columnCount = columnsFor(isSmallScreen);
  }

  int getColumnCount() {
    return columnCount;
  }

  boolean isSmallScreen() {
    return isSmallScreen;
  }

  // Screen diagonal in inches, from pixel size and density
  private boolean detectSmallScreen() {
    // Reads the screen through the application component. This constructor therefore requires that
    // component to exist first.
    Context context = ReaderApplication.getCoreComponent().getContext();
    int width = DisplayUtils.getScreenWidth(context);
    int height = DisplayUtils.getScreenHeight(context);
    double density = DisplayUtils.getDensity(context, null) * DisplayMetrics.DENSITY_DEFAULT;
    // Example: with width 1080, height 1920 and density 3, the sides are 2.25 and 4.0 inches, and
    // the root gives about 4.59. That is at most 4.9, so the result is true.
    return Math.sqrt((Math.pow(width / density, 2)) + (Math.pow(height / density, 2))) <= 4.9;
  }

  CountryView getSourceModule() {
    return (CountryView) this.dataSource;
  }

  StoryListView getFlatStoriesModule() {
    return (StoryListView) this.dataSource;
  }

  MainView getFeedModule() {
    return (MainView) this.dataSource;
  }

  SettingsView getSettingsModule() {
    return (SettingsView) this.dataSource;
  }

  SplashView getGalleryModule() {
    return (SplashView) this.dataSource;
  }

  FeedListView getCategoryModule() {
    return (FeedListView) this.dataSource;
  }

  PreviewView getCategoryViewModule() {
    return (PreviewView) this.dataSource;
  }

  OAuthView getTwitterModule() {
    return (OAuthView) this.dataSource;
  }

  /**
   * A true flag gives 3 columns and a false flag gives 8.
   */
  private int columnsFor(boolean isSmallScreen) {
    return isSmallScreen ? 3 : 8;
  }
}
