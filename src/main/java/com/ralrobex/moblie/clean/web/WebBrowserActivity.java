/*
 * Hosts a browser around an X5WebView: callers start it with a url or a search text, handleIntent
 * turns that into a page load, and a listener on the web view feeds page start, progress, title,
 * finish and error events back into the toolbar, progress bar and bookmark icon. The fields
 * currentUrl and currentTitle record the shown page; loads and the listener write them, and reload
 * and bookmarking read them. A search bar opens a typed address or a search url, and pressing back
 * with no history, the clean button or a refused certificate warning wipes web data and moves to
 * ClearIngActivity.
 */
package com.ralrobex.moblie.clean.web;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrobex.moblie.clean.R;
import com.ralrobex.moblie.clean.common.BaseActivity;
import com.ralrobex.moblie.clean.util.DeviceInfo;
import com.ralrobex.moblie.clean.util.KeyboardUtils;
import com.ralrobex.moblie.clean.view.X5WebView;

public class WebBrowserActivity extends BaseActivity {

  /**
   * Intent extra holding either the address to open or the text to search for, chosen by the
   * extra_flag value.
   */
  public static final String EXTRA_TARGET_URL = "extra_target_url";
  private static final String TAG = WebBrowserActivity.class.getSimpleName();
  /**
   * extra_flag value that makes handleIntent search for the text; any other value, or none, treats
   * the text as an address.
   */
  public static final int FLAG_SEARCH = 1;
  /**
   * States of the listener's loadState. A load starts in LOADING_START and moves to success only
   * from there, so an error state set earlier in the same load is not overwritten by a later
   * finish or full progress.
   */
  public static final int LOADING_START = 0;
  public static final int LOADING_SUCCESS = 1;
  public static final int SSL_ERROR = 2;
  public static final int NORMAL_ERROR = 3;

  private X5WebView webView;
  private ImageView backImage;
  private ImageView forwardImage;
  private ImageView refreshImage;
  private RelativeLayout searchLayout;
  private EditText searchEditText;
  private ImageView searchIcon;
  private ImageView searchClearImage;
  private TextView urlTextView;
  private ImageView iconImage;
  private ProgressBar progressBar;
  private ValueAnimator progressAnimator;
  private LinearLayout settingLayout;
  private ImageView stopImage;
  private ImageView bookmarkIcon;
  private String currentTitle;
  private String currentUrl;
  private boolean bookmarkFlag;

  /**
   * Starts the browser with the search flag, so the text is sent to the search url rather than
   * opened as an address.
   */
  public static void startSearchActivity(Context context, String searchText) {
    Intent starter = new Intent(context, WebBrowserActivity.class);
    starter.putExtra("extra_flag", FLAG_SEARCH);
    starter.putExtra(EXTRA_TARGET_URL, searchText);
    context.startActivity(starter);
  }

  /**
   * 使用webview 打开指定的链接
   *
   * @param context
   */
  public static void visit(Context context, String url) {
    Intent starter = new Intent(context, WebBrowserActivity.class);
    starter.putExtra("extra_flag", 2);
    starter.putExtra(EXTRA_TARGET_URL, url);
    context.startActivity(starter);
  }

  /**
   * Receives the web view's callbacks; loadState, certWarningShown and progress belong to this
   * listener and carry across pages, with progress reset at each page start.
   */
  private X5WebView.X5WebViewListener listener = new X5WebView.X5WebViewListener() {
    public int loadState;
    public boolean certWarningShown;
    public int progress;

    @Override public void onPageStarted(WebView view, String url, final Bitmap favicon) {
      // Resetting progress to 0 reopens onProgressChanged, which ignores updates once a page has
      // reached 100.
      loadState = LOADING_START;
      progress = 0;
      currentUrl = url;
      progressBar.setProgress(0);
      onLoadStarted();
      Log.e(TAG, url);
      // The bookmark icon is rechecked here as well as in loadPage, so it matches whichever url
      // the listener reports as started.
      updateBookmarkIcon(BookmarkManager.isBookmarked(url));

      updateStopRefresh(false);
    }

    @Override public void onPageFinished(WebView view, String url) {
      if (loadState == LOADING_START) {
        loadState = LOADING_SUCCESS;
        onLoadFinished();
      }
      // Forces the bar to 100 in case the last progress report was lower; when progress already
      // reached 100 this call is ignored.
      onProgressChanged(view, 100);
      currentUrl = url;
      // Back and forward icons are refreshed once the finished page is in the history.
      if (view != null) {
        updateNavigationButtons();
      }

      updateStopRefresh(true);
    }

    @Override public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      loadState = NORMAL_ERROR;
      onLoadFinished();
    }

    @Override public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
      loadState = NORMAL_ERROR;
      onLoadFinished();
    }

    @Override public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
      Log.e(TAG, error.getPrimaryError() + "," + error.getCertificate().toString());
      // While a warning dialog is open certWarningShown stays true, so further certificate errors
      // add no second dialog; either button clears it again.
      if (!certWarningShown) {
        AlertDialog.Builder builder = new AlertDialog.Builder(WebBrowserActivity.this);
        builder.setTitle("Warning! Your connection is not secure.");
        builder.setMessage("You attempted to reach "
            + currentUrl
            + ", but the server presented a certificate issued by entity that is no trusted by "
            + "your device' system.\n"
            + "You should not proceed. especially if you have never seen this warning before for "
            + "this site");
        builder.setPositiveButton("Proceed anyway", new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            certWarningShown = false;
            handler.proceed();
            dialog.dismiss();
          }
        });
        builder.setNegativeButton("Back to home", new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            certWarningShown = false;
            handler.cancel();
            dialog.dismiss();
            // Refusing leaves the browser entirely: web data is wiped and the activity finishes.
            clearBrowsingData(null);
          }
        });
        builder.create().show();
      }
      // These run whether or not a dialog was shown, so the load stays in SSL_ERROR until the next
      // page start, even if the user proceeds.
      loadState = SSL_ERROR;
      onLoadFinished();
      certWarningShown = true;
    }

    @Override public void onProgressChanged(WebView view, int newProgress) {
      // Once progress reaches 100 later reports are dropped until onPageStarted resets it.
      // Example: reports 30, 80, 100 animate the bar three times, and a stray 90 after that is
      // ignored.
      if (progress < 100) {
        progress = newProgress;
        animateProgress(progress);
        // Full progress counts as success only if no error has been recorded for this load.
        if (progress == 100 && loadState == LOADING_START) {
          loadState = LOADING_SUCCESS;
          onLoadFinished();
        }
      }
    }

    @Override public void onReceivedTitle(WebView view, String title) {
      Log.e(TAG, title + "");
      // The page title replaces whatever loadPage put in the bar, which was the url or the search
      // text.
      urlTextView.setText(title);
      currentTitle = title;
    }
  };

  @Override public void onBackPressed() {
    // Back walks the web history; at its first page the activity does not just close but clears
    // browsing data and moves to ClearIngActivity.
    if (webView != null && webView.canGoBack()) {
      webView.goBack();
    } else {
      clearBrowsingData(null);
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_browser_web);
    Toolbar commonToolbar = (Toolbar) findViewById(R.id.common_toolbar);
    setSupportActionBar(commonToolbar);
    initUrlBarViews();
    initNavigationViews();
    initSearchBar();
    // handleIntent runs last because loadPage uses the web view, search layout, title text and
    // bookmark icon set up before it.
    webView = (X5WebView) findViewById(R.id.webView);

    X5WebView.setX5WebViewListener(listener);

    handleIntent();
  }

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // handleIntent reads getIntent(), so the new intent's url or search replaces the old one.
    setIntent(intent);
    handleIntent();
  }

  public void setVisibilityForClearImage(boolean visible) {
    searchClearImage.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  private void onLoadStarted() {
  }

  private void onLoadFinished() {
  }

  private void updateNavigationButtons() {
    updateBackIcon(webView.canGoBack());
    updateForwardIcon(webView.canGoForward());
  }

  /**
   * true after a page finishes shows refresh and hides stop; false while a page loads does the
   * reverse.
   */
  private void updateStopRefresh(boolean show) {
    refreshImage.setVisibility(show ? View.VISIBLE : View.GONE);
    stopImage.setVisibility(show ? View.GONE : View.VISIBLE);
  }

  private void initNavigationViews() {
    progressBar = (ProgressBar) findViewById(R.id.browser_progress_bar);
    backImage = (ImageView) findViewById(R.id.browse_back_img);
    forwardImage = (ImageView) findViewById(R.id.browse_forward_img);
    bookmarkIcon = (ImageView) findViewById(R.id.browse_add_bookmarks_img);
    findViewById(R.id.browse_back_llyt).setOnClickListener(navClickListener);
    findViewById(R.id.browse_forward_llyt).setOnClickListener(navClickListener);
    findViewById(R.id.browse_clean_llyt).setOnClickListener(navClickListener);
    findViewById(R.id.browse_add_bookmarks_llyt).setOnClickListener(navClickListener);
    findViewById(R.id.browse_home_llyt).setOnClickListener(navClickListener);
  }

  private void initSearchBar() {
    searchLayout = (RelativeLayout) findViewById(R.id.browser_safe_search_layout);
    searchEditText = (EditText) findViewById(R.id.browser_safe_search_etv);
    searchEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
    searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          // Text that is one web address, with no space inside, is opened, anything else is
          // searched for, so a phrase that names a site among other words is searched
          if (!Linkify.addLinks(searchEditText.getText(), Linkify.WEB_URLS)
              || searchEditText.getText().toString().trim().contains(" ")) {
            searchFor(searchEditText.getText().toString());
          } else {
            openUrl(searchEditText.getText().toString());
          }
          KeyboardUtils.hideKeyboard(searchEditText);
          return true;
        }
        return false;
      }
    });
    searchEditText.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      // Linkify.addLinks returns true if any web address appears anywhere in the text. It also
      // adds link spans to the editable. The icon takes the same test as on Done.
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (Linkify.addLinks(searchEditText.getText(), Linkify.WEB_URLS)
            && !searchEditText.getText().toString().trim().contains(" ")) {
          searchIcon.setImageResource(R.drawable.browser_safe_search_web_icon);
        } else {
          searchIcon.setImageResource(R.drawable.browser_safe_search_bing_icon);
        }
        setVisibilityForClearImage(!TextUtils.isEmpty(s));
      }

      @Override public void afterTextChanged(Editable s) {

      }
    });
    searchIcon = (ImageView) findViewById(R.id.browser_safe_search_icon_img);
    searchClearImage = (ImageView) findViewById(R.id.browser_safe_search_clear_img);
    findViewById(R.id.browser_safe_search_touch_layout).setOnClickListener(safeSearchClickListener);
    findViewById(R.id.browser_safe_search_clear_layout).setOnClickListener(safeSearchClickListener);
    findViewById(R.id.browser_safe_search_icon_layout).setOnClickListener(safeSearchClickListener);
  }

  /**
   * 进度条的进度
   *
   * @param progress 进度值
   */
  private void animateProgress(final int progress) {
    if (progressBar.getVisibility() == View.GONE) {
      progressBar.setVisibility(View.VISIBLE);
    }

    // 有上次运行的progressAnimator 那么取消动画
    if (progressAnimator != null) {
      // Its end listener goes first, so cancelling a run to 100 does not hide the bar.
      progressAnimator.removeAllListeners();
      progressAnimator.cancel();
    }

    // Starts from the bar's current value, so a new target continues from where the cancelled
    // animation stopped. Example: bar at 42 and target 80 animates from 42 to 80 over one second.
    progressAnimator = ValueAnimator.ofFloat(progressBar.getProgress(), progress);

    progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        float currentProgress = (Float) animation.getAnimatedValue();
        progressBar.setProgress((int) currentProgress);
      }
    });
    progressAnimator.setDuration(1000);
    progressAnimator.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Only an animation that reaches 100 hides the bar; the next animateProgress call shows it
        // again.
        if (progress >= 100) {
          progressBar.setVisibility(View.GONE);
        }
      }
    });
    progressAnimator.start();
  }

  private void initUrlBarViews() {
    iconImage = (ImageView) findViewById(R.id.browser_icon_img);
    urlTextView = (TextView) findViewById(R.id.browser_url_editView);
    stopImage = (ImageView) findViewById(R.id.browser_search_close_img);
    refreshImage = (ImageView) findViewById(R.id.browser_search_refresh_img);
    settingLayout = (LinearLayout) findViewById(R.id.browser_search_setting_llyt);
    settingLayout.setOnClickListener(toolbarClickListener);
    stopImage.setOnClickListener(toolbarClickListener);
    refreshImage.setOnClickListener(toolbarClickListener);
    urlTextView.setOnClickListener(toolbarClickListener);
    iconImage.setOnClickListener(toolbarClickListener);
  }

  private void loadPage(String url, String title) {
    Log.e(TAG, "load Url :" + url);
    // The search overlay is hidden so the page is visible while it loads.
    searchLayout.setVisibility(View.GONE);
    // currentUrl is set before loading so reload and bookmarking act on this page even before the
    // listener reports it.
    currentUrl = url;
    webView.loadUrl(url);
    // Called before the load takes effect, so the icons reflect the history as it was;
    // onPageFinished updates them again.
    updateNavigationButtons();
    currentTitle = title;
    urlTextView.setText(title);
    updateBookmarkIcon(BookmarkManager.isBookmarked(url));
  }

  private void searchFor(String text) {
    // The raw search text becomes the bar title until the page reports its own.
    loadPage(buildSearchUrl(text), text);
  }

  private void updateBookmarkIcon(boolean bookmarked) {
    bookmarkIcon.setImageResource(
        bookmarked ? R.drawable.browse_search_bookmarks_press : R.drawable.browse_search_bookmarks_normal);
  }

  private void handleIntent() {
    // -1 marks a missing flag. With no target extra, the intent's data string is opened, so an
    // intent carrying its address as data works too.
    int flag = getIntent().getIntExtra("extra_flag", -1);
    if (flag == FLAG_SEARCH) {
      searchFor(getIntent().getStringExtra(EXTRA_TARGET_URL));
    } else {
      String url = getIntent().getStringExtra(EXTRA_TARGET_URL);
      openUrl(TextUtils.isEmpty(url) ? getIntent().getDataString() : url);
    }
  }

  private void updateForwardIcon(boolean canGoForward) {
    forwardImage.setImageResource(
        canGoForward ? R.drawable.browse_search_enter_click : R.drawable.browse_search_enter_no_click);
  }

  private String buildSearchUrl(String text) {
    String url = "http://www.searchthis.com/web?mgct=sb&o=YOUR_PARTNER_ID&q={query}";
    // The text is percent-encoded before it replaces {query}; for example cheap flights becomes
    // cheap%20flights, and a null text leaves the query empty.
    url = url.replace("{query}", text == null ? "" : Uri.encode(text));
    if (url.contains("{local}")) {
      url = url.replace("{local}", DeviceInfo.getLocale(this));
    }
    if (url.contains("{aid}")) {
      url = url.replace("{aid}", DeviceInfo.getAndroidId(this));
    }
    if (url.contains("{device_id}")) {
      url = url.replace("{device_id}", DeviceInfo.getAndroidId(this));
    }
    return url;
  }

  private void openUrl(String url) {
    if (!url.startsWith("http://") && !url.startsWith("https://")) {
      url = "http://" + url;
    }
    loadPage(url, url);
  }

  /**
   * Handles the search overlay's three tap targets: the clear button, the engine icon, and the
   * touch layout, which closes the overlay and keyboard.
   */
  private View.OnClickListener safeSearchClickListener = new View.OnClickListener() {

    @Override public void onClick(View v) {
      int id = v.getId();
      switch (id) {
        case R.id.browser_safe_search_clear_layout:
          clearText(v);
          break;
        case R.id.browser_safe_search_icon_layout:
          onSearchIconClick(v);
          break;
        case R.id.browser_safe_search_touch_layout:
          hideSearchBar(v);
          break;
      }
    }

    private void onSearchIconClick(View v) {
    }

    // Setting empty text also fires onTextChanged, which hides the clear button; the explicit call
    // keeps it hidden either way.
    private void clearText(View v) {
      searchEditText.setText("");
      setVisibilityForClearImage(false);
    }

    private void hideSearchBar(View v) {
      searchLayout.setVisibility(View.GONE);
      KeyboardUtils.hideKeyboard(searchEditText);
    }
  };
  private View.OnClickListener toolbarClickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      int id = v.getId();
      switch (id) {
        case R.id.browser_url_editView:
          showSearchBar();
          break;
        case R.id.browser_search_close_img:
          stopLoading();
          break;
        case R.id.browser_icon_img:
          showPopup(v);
          break;
        case R.id.browser_search_refresh_img:
          reload();
          break;
        case R.id.browser_search_setting_llyt:
          openMoreMenu(v);
          break;
      }
    }

    private void showSearchBar() {
      // Fills the box only when the overlay opens, so tapping the bar again does not overwrite
      // text being typed.
      if (searchLayout.getVisibility() != View.VISIBLE) {
        searchLayout.setVisibility(View.VISIBLE);
        searchEditText.setText(currentUrl);
        searchEditText.requestFocus();
        KeyboardUtils.showKeyboard(searchEditText);
      }
    }

    private void stopLoading() {
      webView.stopLoading();
    }

    private void showPopup(View anchor) {
      new PopupWindow();
    }

    private void reload() {
      if (webView != null) {
        // Reloads by loading currentUrl, which the listener keeps at the latest started or
        // finished url, so a redirected page reloads at its final address.
        webView.loadUrl(currentUrl);
      }
    }

    private void openMoreMenu(View v) {
      NavigationBrowserActivity.onMoreClick(v);
    }
  };
  private View.OnClickListener navClickListener = new View.OnClickListener() {
    @Override public void onClick(View view) {
      switch (view.getId()) {
        case R.id.browse_back_llyt:
          goBack(view);
          break;
        case R.id.browse_forward_llyt:
          goForward(view);
          break;
        case R.id.browse_clean_llyt:
          clearBrowsingData(view);
          break;
        case R.id.browse_add_bookmarks_llyt:
          toggleBookmark(view);
          break;
        case R.id.browse_home_llyt:
          goHome(view);
          break;
      }
    }

    private void goBack(View v) {
      if (webView != null && webView.canGoBack()) {
        webView.goBack();
      }
    }

    private void goForward(View v) {
      if (webView != null && webView.canGoForward()) {
        webView.goForward();
      }
    }

    private void toggleBookmark(View v) {
      // The decision follows the stored list, not the icon: if currentUrl is stored the tap
      // removes it, otherwise it adds it.
      if (!BookmarkManager.isBookmarked(currentUrl)) {
        // An empty title falls back to the bar text, which holds the page title or, before one
        // arrives, the loaded url or search text.
        if (TextUtils.isEmpty(currentTitle)) {
          currentTitle = urlTextView.getText().toString();
        }
        BookmarkManager.addBookmark(currentTitle, currentUrl, bookmarkFlag);
        updateBookmarkIcon(true);
      } else {
        updateBookmarkIcon(false);
        BookmarkManager.removeBookmark(currentUrl);
      }
    }

    private void goHome(View v) {
      // The navigation screen is started and this one finished, so back from there does not return
      // to this page.
      NavigationBrowserActivity.start(WebBrowserActivity.this);
      finish();
    }
  };

  private void clearBrowsingData(View v) {
    // Deletes all web storage, the cache including files on disk and the back history, then starts
    // ClearIngActivity and closes this screen.
    WebStorage.getInstance().deleteAllData();
    webView.clearCache(true);
    webView.clearHistory();
    Intent intent = new Intent(this, ClearIngActivity.class);
    startActivity(intent);
    finish();
  }

  private void updateBackIcon(boolean canGoBack) {
    backImage.setImageResource(canGoBack ? R.drawable.browse_search_back_click : R.drawable.browse_search_back_no_click);
  }
}
