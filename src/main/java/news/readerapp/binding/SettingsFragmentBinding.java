/*
 * Binds fragment_settings to typed references for the settings screen: cards, switches, titles,
 * the order list and version text. Callers inflate, which creates the layout and may add it to a
 * parent before calling bind, or call bind on an existing tree. bind looks up each required child
 * one by one in a fixed order and throws NullPointerException naming the first missing id, so a
 * constructed instance never holds a null reference. The root is a LinearLayout and is stored
 * twice, as rootView and as rootLayout.
 */
package news.readerapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.newsplace.app.R;

/**
 * ViewBinding class representing the XML layout file fragment_settings.xml
 */
public final class SettingsFragmentBinding implements ViewBinding {
  /**
   * The root handed to bind; getRoot returns it, and rootLayout holds this same object.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Access your data card view.
   */
  @NonNull
  public final CardView cvAccessYourData;

  /**
   * Change theme card view.
   */
  @NonNull
  public final CardView cvChangeTheme;

  /**
   * Developer options view.
   */
  @NonNull
  public final AppCompatTextView developerOptions;

  /**
   * Home screen news title.
   */
  @NonNull
  public final TextView homeScreenNewsTitle;

  /**
   * Back icon view.
   */
  @NonNull
  public final ImageView ivBackIcon;

  /**
   * Option title view.
   */
  @NonNull
  public final TextView optionsTitle;

  /**
   * Order title view.
   */
  @NonNull
  public final TextView orderTitle;

  /**
   * The root layout of this view.
   */
  @NonNull
  public final LinearLayout rootLayout;

  /**
   * Recycler view showing the items to order.
   */
  @NonNull
  public final RecyclerView rvItemsOrder;

  /**
   * Found by id screen_scroll and cannot be the root, since the root must be a LinearLayout while
   * a NestedScrollView is a FrameLayout.
   */
  @NonNull
  public final NestedScrollView screenScroll;

  /**
   * Switch button to enable and disable home screen news.
   */
  @NonNull
  public final SwitchCompat switchAllowHomeScreenNews;

  /**
   * Switch button to enable and disable notifications.
   */
  @NonNull
  public final SwitchCompat switchAllowNotifications;

  /**
   * Text view to show about page title.
   */
  @NonNull
  public final TextView tvAbout;

  /**
   * Text view to show access your data page title.
   */
  @NonNull
  public final TextView tvAccessYourData;

  /**
   * Text view to show change theme title.
   */
  @NonNull
  public final TextView tvChangeTheme;

  /**
   * Text view to show contact information page title.
   */
  @NonNull
  public final TextView tvContactInformation;

  /**
   * Text view to show privacy policy page title.
   */
  @NonNull
  public final TextView tvPrivacyPolicy;

  /**
   * Text view to send feedback title.
   */
  @NonNull
  public final TextView tvSendFeedback;

  /**
   * Text view to show terms of use page title.
   */
  @NonNull
  public final TextView tvTermsOfUse;

  /**
   * TextView to show the title of the page.
   */
  @NonNull
  public final TextView tvTitle;

  /**
   * Text view to show user consent page title.
   */
  @NonNull
  public final TextView tvUserConsent;

  /**
   * Version information.
   */
  @NonNull
  public final TextView tvVersionNumber;

  /**
   * Switch button for the twitter session.
   */
  @NonNull
  public final SwitchCompat twitterLogoutSwitch;

  /**
   * Twitter option title view.
   */
  @NonNull
  public final TextView twitterLogoutTitle;

  /**
   * User consent card view.
   */
  @NonNull
  public final CardView userConsent;

  /**
   * The container that the settings screen shows (the root view itself in fragment_settings).
   */
  @NonNull
  public final LinearLayout bottomContainer;

  @NonNull
  public final TextView generalTitle;

  @NonNull
  public final TextView notificationsTitle;

  @NonNull
  public final TextView tvVersion;

  /**
   * Parameters must match bind's argument list position by position; many share a type such as
   * TextView or CardView, so two swapped arguments would still compile and bind the wrong view to
   * a field.
   */
  private SettingsFragmentBinding(@NonNull LinearLayout rootView, @NonNull CardView cvAccessYourData,
      @NonNull LinearLayout bottomContainer, @NonNull CardView cvChangeTheme,
      @NonNull CardView cvSendFeedback, @NonNull AppCompatTextView developerOptions,
      @NonNull TextView generalTitle, @NonNull TextView homeScreenNewsTitle,
      @NonNull ImageView ivBackIcon, @NonNull TextView notificationsTitle,
      @NonNull TextView optionsTitle, @NonNull TextView orderTitle,
      @NonNull LinearLayout rootLayout, @NonNull RecyclerView rvItemsOrder,
      @NonNull NestedScrollView screenScroll, @NonNull SwitchCompat switchAllowHomeScreenNews,
      @NonNull SwitchCompat switchAllowNotifications, @NonNull TextView themeTitle,
      @NonNull Toolbar toolbar, @NonNull TextView tvAbout, @NonNull TextView tvAccessYourData,
      @NonNull TextView tvChangeTheme, @NonNull TextView tvContactInformation,
      @NonNull TextView tvPrivacyPolicy, @NonNull TextView tvSendFeedback,
      @NonNull TextView tvTermsOfUse, @NonNull TextView tvTitle, @NonNull TextView tvUserConsent,
      @NonNull TextView tvVersion, @NonNull TextView tvVersionNumber,
      @NonNull SwitchCompat twitterLogoutSwitch, @NonNull TextView twitterLogoutTitle,
      @NonNull CardView userConsent, @NonNull LinearLayout userOrderContainer) {
    this.rootView = rootView;
    this.cvAccessYourData = cvAccessYourData;
    this.cvChangeTheme = cvChangeTheme;
    this.developerOptions = developerOptions;
    this.homeScreenNewsTitle = homeScreenNewsTitle;
    this.ivBackIcon = ivBackIcon;
    this.optionsTitle = optionsTitle;
    this.orderTitle = orderTitle;
    this.rootLayout = rootLayout;
    this.rvItemsOrder = rvItemsOrder;
    this.screenScroll = screenScroll;
    this.switchAllowHomeScreenNews = switchAllowHomeScreenNews;
    this.switchAllowNotifications = switchAllowNotifications;
    this.tvAbout = tvAbout;
    this.tvAccessYourData = tvAccessYourData;
    this.tvChangeTheme = tvChangeTheme;
    this.tvContactInformation = tvContactInformation;
    this.tvPrivacyPolicy = tvPrivacyPolicy;
    this.tvSendFeedback = tvSendFeedback;
    this.tvTermsOfUse = tvTermsOfUse;
    this.tvTitle = tvTitle;
    this.tvUserConsent = tvUserConsent;
    this.tvVersionNumber = tvVersionNumber;
    this.twitterLogoutSwitch = twitterLogoutSwitch;
    this.twitterLogoutTitle = twitterLogoutTitle;
    this.userConsent = userConsent;
    this.bottomContainer = bottomContainer;
    this.generalTitle = generalTitle;
    this.notificationsTitle = notificationsTitle;
    this.tvVersion = tvVersion;
  }

  /**
   * Declared to return LinearLayout rather than View, a covariant override of ViewBinding.getRoot,
   * so callers get the root's concrete type without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater cannot create layout params for the root, so its layout_
    // attributes are dropped until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view the inflated LinearLayout instead of parent;
    // parent must be non-null when attachToParent is true because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsFragmentBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    // Lookups run in the order written below, so with both cv_change_theme and tv_about absent the
    // message names cv_change_theme, the earlier of the two.
    missingId: {
      id = R.id.access_your_data;
      CardView cvAccessYourData = rootView.findViewById(id);
      if (cvAccessYourData == null) {
        break missingId;
      }

      // cvSendFeedback, themeTitle, toolbar and userOrderContainer must exist for binding to
      // succeed, yet the constructor keeps no field for them.
      id = R.id.bottom_container;
      // Looked up by id bottom_container; findViewById also checks the view it is called on, so
      // this is a separate view from the root only when the root does not carry that id.
      LinearLayout bottomContainer = rootView.findViewById(id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.cv_change_theme;
      CardView cvChangeTheme = rootView.findViewById(id);
      if (cvChangeTheme == null) {
        break missingId;
      }

      id = R.id.cv_send_feedback;
      CardView cvSendFeedback = rootView.findViewById(id);
      if (cvSendFeedback == null) {
        break missingId;
      }

      // The view under developer_options must be an AppCompatTextView; a plain TextView there
      // makes this assignment throw ClassCastException instead of the missing-view exception.
      id = R.id.developer_options;
      AppCompatTextView developerOptions = rootView.findViewById(id);
      if (developerOptions == null) {
        break missingId;
      }

      id = R.id.general_title;
      TextView generalTitle = rootView.findViewById(id);
      if (generalTitle == null) {
        break missingId;
      }

      id = R.id.home_screen_news_title;
      TextView homeScreenNewsTitle = rootView.findViewById(id);
      if (homeScreenNewsTitle == null) {
        break missingId;
      }

      id = R.id.iv_back_icon;
      ImageView ivBackIcon = rootView.findViewById(id);
      if (ivBackIcon == null) {
        break missingId;
      }

      id = R.id.notifications_title;
      TextView notificationsTitle = rootView.findViewById(id);
      if (notificationsTitle == null) {
        break missingId;
      }

      id = R.id.options_title;
      TextView optionsTitle = rootView.findViewById(id);
      if (optionsTitle == null) {
        break missingId;
      }

      id = R.id.order_title;
      TextView orderTitle = rootView.findViewById(id);
      if (orderTitle == null) {
        break missingId;
      }

      // No lookup: the root serves as rootLayout, so a root that is not a LinearLayout throws
      // ClassCastException here, after the lookups above have already succeeded.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.rv_items_order;
      RecyclerView rvItemsOrder = rootView.findViewById(id);
      if (rvItemsOrder == null) {
        break missingId;
      }

      id = R.id.screen_scroll;
      NestedScrollView screenScroll = rootView.findViewById(id);
      if (screenScroll == null) {
        break missingId;
      }

      id = R.id.switch_allow_home_screen_news;
      SwitchCompat switchAllowHomeScreenNews = rootView.findViewById(id);
      if (switchAllowHomeScreenNews == null) {
        break missingId;
      }

      id = R.id.switch_allow_notifications;
      SwitchCompat switchAllowNotifications = rootView.findViewById(id);
      if (switchAllowNotifications == null) {
        break missingId;
      }

      id = R.id.theme_title;
      TextView themeTitle = rootView.findViewById(id);
      if (themeTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_about;
      TextView tvAbout = rootView.findViewById(id);
      if (tvAbout == null) {
        break missingId;
      }

      id = R.id.tv_access_your_data;
      TextView tvAccessYourData = rootView.findViewById(id);
      if (tvAccessYourData == null) {
        break missingId;
      }

      id = R.id.tv_change_theme;
      TextView tvChangeTheme = rootView.findViewById(id);
      if (tvChangeTheme == null) {
        break missingId;
      }

      id = R.id.tv_contact_information;
      TextView tvContactInformation = rootView.findViewById(id);
      if (tvContactInformation == null) {
        break missingId;
      }

      id = R.id.tv_privacy_policy;
      TextView tvPrivacyPolicy = rootView.findViewById(id);
      if (tvPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.tv_send_feedback;
      TextView tvSendFeedback = rootView.findViewById(id);
      if (tvSendFeedback == null) {
        break missingId;
      }

      id = R.id.tv_terms_of_use;
      TextView tvTermsOfUse = rootView.findViewById(id);
      if (tvTermsOfUse == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_user_consent;
      TextView tvUserConsent = rootView.findViewById(id);
      if (tvUserConsent == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = rootView.findViewById(id);
      if (tvVersion == null) {
        break missingId;
      }

      id = R.id.tv_version_number;
      TextView tvVersionNumber = rootView.findViewById(id);
      if (tvVersionNumber == null) {
        break missingId;
      }

      // Like developer_options, this relies on an unchecked cast from findViewById: a view of
      // another type under this id throws ClassCastException.
      id = R.id.twitter_logout_switch;
      SwitchCompat twitterLogoutSwitch = rootView.findViewById(id);
      if (twitterLogoutSwitch == null) {
        break missingId;
      }

      id = R.id.twitter_logout_title;
      TextView twitterLogoutTitle = rootView.findViewById(id);
      if (twitterLogoutTitle == null) {
        break missingId;
      }

      id = R.id.user_consent;
      CardView userConsent = rootView.findViewById(id);
      if (userConsent == null) {
        break missingId;
      }

      // Last lookup; reaching the return means every id above resolved, so no argument passed to
      // the constructor can be null.
      id = R.id.user_order_container;
      LinearLayout userOrderContainer = rootView.findViewById(id);
      if (userOrderContainer == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, not the field declaration order, and
      // rootView and rootLayout both receive the same root.
      return new SettingsFragmentBinding((LinearLayout) rootView, cvAccessYourData,
          bottomContainer, cvChangeTheme, cvSendFeedback, developerOptions, generalTitle,
          homeScreenNewsTitle, ivBackIcon, notificationsTitle, optionsTitle, orderTitle,
          rootLayout, rvItemsOrder, screenScroll, switchAllowHomeScreenNews,
          switchAllowNotifications, themeTitle, toolbar, tvAbout, tvAccessYourData, tvChangeTheme,
          tvContactInformation, tvPrivacyPolicy, tvSendFeedback, tvTermsOfUse, tvTitle,
          tvUserConsent, tvVersion, tvVersionNumber, twitterLogoutSwitch, twitterLogoutTitle,
          userConsent, userOrderContainer);
    }
    // getResourceName turns the integer id into a full name of the form package:type/entry, so the
    // message shows which child of the layout is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null means callers of bind and inflate get either a complete
    // binding or an exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
