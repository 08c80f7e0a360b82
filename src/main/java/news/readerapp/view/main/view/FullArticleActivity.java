/*
 * Opens a page URL passed in the intent inside an in-app web view. start() builds the intent.
 * onCreate inflates the layout, creates the web view in code and hooks a client that shows the
 * progress bar from page start to page finish, then loads the URL. Back presses walk the web
 * view's history before leaving the activity, and onDestroy releases the web view.
 */
package news.readerapp.view.main.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import news.readerapp.base.BaseActivity;
import news.readerapp.binding.ActivityFullArticleBinding;

/**
 * Shows an article's page inside the app, in a web view under a back bar; the progress bar shows
 * while the page loads.
 */
public class FullArticleActivity extends BaseActivity {

    /**
     * Key for the page URL, which onCreate reads once.
     */
    static final String EXTRA_URL = "extra_article_url";

    private ActivityFullArticleBinding binding;
    private WebView webView;

    /** Opens the article page; the context may be the application's, so the activity gets a new task. */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, FullArticleActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityFullArticleBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.backText.setOnClickListener(v -> finish());

        // Built in code and added to the container below, so it lives exactly as long as this
        // activity and is destroyed in onDestroy.
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a client also keeps link navigation inside this web view instead of handing it
        // to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                binding.progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                binding.progressBar.setVisibility(View.GONE);
            }
        });
        binding.webViewContainer.addView(webView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        String url = getIntent().getStringExtra(EXTRA_URL);
        // Without a URL nothing loads and the web view stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
