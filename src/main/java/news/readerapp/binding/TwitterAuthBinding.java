/*
 * Binds an existing sign-in screen view tree with a ConstraintLayout root, exposing its sign-in
 * button and icon. bind looks up two guidelines without checking them, then requires six further
 * ids in order, throwing with the name of the first absent one. The exposed fields take shorter
 * names than their ids: signInButton is twitter_sign_in_btn and signInIcon is twitter_sign_in_ic.
 */
package news.readerapp.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.newsplace.app.R;

public final class TwitterAuthBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button signInButton;

  /**
   * Typed as plain View, so any widget class under twitter_sign_in_ic satisfies the lookup.
   */
  @NonNull
  public final View signInIcon;

  private TwitterAuthBinding(@NonNull ConstraintLayout rootView,
      @Nullable Guideline cardBottomGuideline, @Nullable Guideline cardTopGuideline,
      @NonNull Guideline guidelineHalf, @NonNull ConstraintLayout preOauthContainer,
      @NonNull TextView twitterAuthMsgTv, @NonNull TextView twitterAuthTitleTv,
      @NonNull Button twitterSignInBtn, @NonNull View twitterSignInIc) {
    this.rootView = rootView;
    this.signInButton = twitterSignInBtn;
    this.signInIcon = twitterSignInIc;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TwitterAuthBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Optional guidelines, absent in some layout variants
      Guideline cardBottomGuideline = rootView.findViewById(R.id.cardBottomGuideline);

      // These lookups do not set id, which stays unassigned until guidelineHalf; every break
      // follows that assignment, so the throw path always has an id.
      Guideline cardTopGuideline = rootView.findViewById(R.id.cardTopGuideline);

      // First required lookup; a missing guidelineHalf is reported even if the guidelines above
      // are also absent.
      id = R.id.guidelineHalf;
      Guideline guidelineHalf = rootView.findViewById(id);
      if (guidelineHalf == null) {
        break missingId;
      }

      id = R.id.pre_oauth_container;
      ConstraintLayout preOauthContainer = rootView.findViewById(id);
      if (preOauthContainer == null) {
        break missingId;
      }

      id = R.id.twitter_auth_msg_tv;
      TextView twitterAuthMsgTv = rootView.findViewById(id);
      if (twitterAuthMsgTv == null) {
        break missingId;
      }

      id = R.id.twitter_auth_title_tv;
      TextView twitterAuthTitleTv = rootView.findViewById(id);
      if (twitterAuthTitleTv == null) {
        break missingId;
      }

      id = R.id.twitter_sign_in_btn;
      Button twitterSignInBtn = rootView.findViewById(id);
      if (twitterSignInBtn == null) {
        break missingId;
      }

      id = R.id.twitter_sign_in_ic;
      View twitterSignInIc = rootView.findViewById(id);
      if (twitterSignInIc == null) {
        break missingId;
      }

      return new TwitterAuthBinding((ConstraintLayout) rootView, cardBottomGuideline,
          cardTopGuideline, guidelineHalf, preOauthContainer, twitterAuthMsgTv, twitterAuthTitleTv,
          twitterSignInBtn, twitterSignInIc);
    }
    // Example: with twitter_sign_in_btn absent, the resource name of R.id.twitter_sign_in_btn ends
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
