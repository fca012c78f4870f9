/*
 * Home screen of the in-app browser: a grid of quick links in a pager, a More button with a popup
 * menu, and a search bar that stays hidden until the search text is tapped or the screen is
 * started with state 1. Typing switches the engine icon between a web icon and a search-engine
 * icon and shows a clear button. Pressing Done either opens the text as an address or searches for
 * it through WebBrowserActivity, then finishes this screen. One click listener serves the bar's
 * touch area, clear button and icon, and dispatches on the view id.
 */
package com.ralrobex.moblie.clean.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrobex.moblie.clean.R;
import com.ralrobex.moblie.clean.common.BaseActivity;
import com.ralrobex.moblie.clean.util.KeyboardUtils;

import java.util.List;

public class NavigationBrowserActivity extends BaseActivity {
    private EditText searchEdit;
    private RelativeLayout searchLayout;
    private ImageView clearImage;
    private ImageView engineIcon;
    /**
     * Intent extra read in onCreate. The value 1 opens the screen with the search bar already
     * showing; any other value, or a missing extra (read as 0), leaves it hidden.
     */
    public static final String EXTRA_ACTIVITY_STATE = "extra_activity_state";

    /**
     * Shared by the three search-bar areas registered in bindViews; an id that matches none of
     * them does nothing.
     */
    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id != R.id.browser_safe_search_clear_layout) {
                if (id != R.id.browser_safe_search_icon_layout) {
                    if (id == R.id.browser_safe_search_touch_layout) {
                        hideSearchBar(view);
                    }
                } else {
                    onIconClick(view);
                }
            } else {
                onClearClick(view);
            }
        }

        private void onIconClick(View view) {
        }

        // Hides the whole bar and the keyboard but keeps the typed text, which showSearchBar
        // clears on the next open.
        private void hideSearchBar(View view) {
            searchLayout.setVisibility(View.GONE);
            KeyboardUtils.hideKeyboard(searchEdit);
        }

        // Emptying the text also fires the TextWatcher, which hides the clear button and resets
        // the engine icon; the call below hides the button directly.
        private void onClearClick(View view) {
            searchEdit.setText("");
            setVisibilityForClearImage(false);
        }
    };

    /**
     * Each call inflates a new menu and shows it as a dropdown under the button; every entry only
     * dismisses the popup.
     */
    public static void onMoreClick(final View button) {
        final PopupWindow popupWindow = new PopupWindow(button.getContext());
        View contentView = LayoutInflater.from(button.getContext()).inflate(R.layout.browse_menu_layout, null);
        contentView.findViewById(R.id.browse_menu_bookmarks_llyt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();

            }
        });
        // The shortcut and notification entries are hidden, so only the bookmarks entry can be
        // tapped.
        View addShortCut = contentView.findViewById(R.id.browse_menu_add_shortcut_llyt);
        addShortCut.setVisibility(View.GONE);
        addShortCut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();

            }
        });
        View openNotify = contentView.findViewById(R.id.browse_menu_open_notify_llyt);
        openNotify.setVisibility(View.GONE);
        openNotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();

            }
        });
        popupWindow.setContentView(contentView);
        // Set explicitly, since before Android 6 a popup built from a Context has size 0 x 0.
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(button);
    }

    /**
     * Opens the screen with no state extra, which onCreate reads as 0, so the search bar stays
     * hidden.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, NavigationBrowserActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser_navigation);
        bindViews();
        setupQuickLinks();
        findViewById(R.id.browser_safe_more_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMoreClick(view);
            }
        });
        findViewById(R.id.browser_safe_search_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSearchBar();
            }
        });
        // Checked after bindViews, because showSearchBar needs searchLayout and searchEdit to be
        // set.
        int state = getIntent().getIntExtra(EXTRA_ACTIVITY_STATE, 0);
        if (state == 1) {
            showSearchBar();
        }
    }

    /**
     * Pass 1 as state to open with the search bar shown and the keyboard up.
     */
    public static void start(Context context, int state) {
        Intent starter = new Intent(context, NavigationBrowserActivity.class);
        starter.putExtra(EXTRA_ACTIVITY_STATE, state);
        context.startActivity(starter);
    }


    public void setVisibilityForClearImage(boolean visible) {
        this.clearImage.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    private void showSearchBar() {
        // The guard keeps a second tap on the search text from wiping text that is already typed.
        if (this.searchLayout.getVisibility() != View.VISIBLE) {
            this.searchLayout.setVisibility(View.VISIBLE);
            this.searchEdit.setText("");
            this.searchEdit.requestFocus();
            KeyboardUtils.showKeyboard(this.searchEdit);
        }
    }

    private void bindViews() {
        this.searchLayout = (RelativeLayout) findViewById(R.id.browser_safe_search_layout);
        this.searchEdit = (EditText) findViewById(R.id.browser_safe_search_etv);
        // Makes the keyboard's action key report IME_ACTION_DONE, which the listener below waits
        // for.
        this.searchEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        this.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Any other action returns false so the system handles it. For Done, "example.com"
                // has a link and no space, so it is visited. "hello" has no link and "news
                // example.com" has a space, so both are searched. trim means leading or trailing
                // spaces do not count. Linkify.addLinks also marks the found address inside the
                // editable text.
                if (i != EditorInfo.IME_ACTION_DONE) {
                    return false;
                }

                // Open the text directly if it is one web address (no space inside), otherwise search for it
                if (!Linkify.addLinks(searchEdit.getText(), Linkify.WEB_URLS)
                        || searchEdit.getText().toString().trim().contains(" ")) {
                    WebBrowserActivity.startSearchActivity(NavigationBrowserActivity.this, searchEdit.getText().toString());
                    NavigationBrowserActivity.this.finish();
                } else {
                    WebBrowserActivity.visit(NavigationBrowserActivity.this, NavigationBrowserActivity.this.searchEdit.getText().toString());
                    NavigationBrowserActivity.this.finish();
                }

                // Runs after finish has been requested; finish does not end the activity at once,
                // so hiding the keyboard still takes effect.
                KeyboardUtils.hideKeyboard(NavigationBrowserActivity.this.searchEdit);
                return true;
            }
        });
        this.searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Uses the same address test as the Done handler, so the icon shows which action
                // Done will take.
                if (Linkify.addLinks(searchEdit.getText(), Linkify.WEB_URLS)
                        && !searchEdit.getText().toString().trim().contains(" ")) {
                    engineIcon.setImageResource(R.drawable.browser_safe_search_web_icon);
                } else {
                    engineIcon.setImageResource(R.drawable.browser_safe_search_bing_icon);
                }

                // The clear button shows only while there is text.
                setVisibilityForClearImage(!TextUtils.isEmpty(charSequence));

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Bound after the watcher is added, which works because the watcher only reads engineIcon
        // once the text changes, after bindViews returns.
        this.engineIcon = (ImageView) findViewById(R.id.browser_safe_search_icon_img);
        this.clearImage = (ImageView) findViewById(R.id.browser_safe_search_clear_img);
        this.findViewById(R.id.browser_safe_search_touch_layout).setOnClickListener(this.searchClickListener);
        this.findViewById(R.id.browser_safe_search_clear_layout).setOnClickListener(this.searchClickListener);
        this.findViewById(R.id.browser_safe_search_icon_layout).setOnClickListener(this.searchClickListener);
    }

    /**
     * Builds the quick-link grid in code, four columns wide, from SafeSite.getSafeSites, and
     * places it as the first page of the pager.
     */
    private void setupQuickLinks() {
        final RecyclerView quickRecyclerView = new RecyclerView(this);
        List<SafeSite> sites = SafeSite.getSafeSites();
        quickRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        quickRecyclerView.setAdapter(new QuickLinkAdapter(this, sites));
        ViewPager viewPager = (ViewPager) findViewById(R.id.browse_navigation_viewpager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                if (position == 0) {
                    container.addView(quickRecyclerView);
                    return quickRecyclerView;
                }
                return null;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);

            }
        });

    }

}
