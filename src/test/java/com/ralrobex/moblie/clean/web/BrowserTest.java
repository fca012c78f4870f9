/*
 * Exercises the browser screens with Robolectric by clicking real views and following each started
 * intent into a newly built activity. The helpers chain this flow. quickLink and submit open
 * NavigationBrowserActivity and click a pager item or the search bar. follow checks the class of
 * the next started activity and builds it from that intent. loaded reads the last URL given to the
 * WebView shadow. idle advances the main looper's clock, which most steps need before posted work,
 * animations or timers take effect.
 */
package com.ralrobex.moblie.clean.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralrobex.moblie.clean.R;
import com.ralrobex.moblie.clean.particle.system.Particle;
import com.ralrobex.moblie.clean.particle.system.ParticleSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/** The safe browser: quick links, the search bar, bookmarks, the SSL warning and the clean-up screen. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    @Test
    public void quickLinkOpensTheSiteInTheBrowser() {
        // Position 1 of the first pager page is expected to be Google, so these quickLink tests
        // depend on the order of the quick-link list.
        assertEquals("https://www.google.com", loaded(quickLink(1)));
    }

    @Test
    public void searchBarSearchesForTextAndOpensABareHostOverHttp() {
        // Free text goes to the search URL, with the space encoded as %20.
        assertEquals("http://www.searchthis.com/web?mgct=sb&o=YOUR_PARTNER_ID&q=cheap%20flights",
                loaded(submit("cheap flights")));
        assertEquals("http://example.org", loaded(submit("example.org")));
        // A phrase that names a site among other words is searched, on either screen's bar.
        assertEquals("http://www.searchthis.com/web?mgct=sb&o=YOUR_PARTNER_ID&q=deals%20on%20amazon.com",
                loaded(submit("deals on amazon.com")));
        // Tapping the URL view shows the browser's own search field, and its DONE action must
        // follow the same search-or-host rule.
        WebBrowserActivity web = quickLink(0);
        web.findViewById(R.id.browser_url_editView).performClick();
        EditText edit = web.findViewById(R.id.browser_safe_search_etv);
        edit.setText("ebay.com gift cards");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("http://www.searchthis.com/web?mgct=sb&o=YOUR_PARTNER_ID&q=ebay.com%20gift%20cards", loaded(web));
    }

    @Test
    public void theOpenBrowserLoadsTheTargetOfANewIntent() {
        NavigationBrowserActivity nav = Robolectric.buildActivity(NavigationBrowserActivity.class).setup().get();
        // visit records a start intent on nav, and the browser is built from it.
        // startSearchActivity then queues a second intent, which newIntent delivers to the browser
        // that is already running.
        WebBrowserActivity.visit(nav, "https://www.google.com");
        ActivityController<WebBrowserActivity> web =
                Robolectric.buildActivity(WebBrowserActivity.class, started(nav, WebBrowserActivity.class)).setup();
        WebBrowserActivity.startSearchActivity(nav, "cats");
        web.newIntent(started(nav, WebBrowserActivity.class));
        assertEquals("http://www.searchthis.com/web?mgct=sb&o=YOUR_PARTNER_ID&q=cats", loaded(web.get()));
    }

    @Test
    public void bookmarkToggleStoresTheUrlAndASecondTapRemovesIt() {
        String url = "https://www.amazon.com";
        WebBrowserActivity web = quickLink(2);
        // The first tap stores the URL, and it is expected as the first bookmark, so the store
        // must be empty when this test starts.
        web.findViewById(R.id.browse_add_bookmarks_llyt).performClick();
        assertEquals(url, BookmarkManager.loadBookmarks().get(0).getUrl());

        // A fresh browser on the same link reads the stored bookmark, shows the pressed icon, and
        // a tap must remove it.
        WebBrowserActivity again = quickLink(2);
        assertEquals(R.drawable.browse_search_bookmarks_press, bookmarkIcon(again));
        again.findViewById(R.id.browse_add_bookmarks_llyt).performClick();
        assertFalse(BookmarkManager.isBookmarked(url));
        assertEquals(R.drawable.browse_search_bookmarks_normal, bookmarkIcon(again));
    }

    @Test
    public void cleanClearsTheDataAndTheAnimationReturnsToNavigation() {
        WebBrowserActivity web = quickLink(3);
        // Clean must clear the WebView cache and finish the browser, and it must start
        // ClearIngActivity, which follow checks.
        web.findViewById(R.id.browse_clean_llyt).performClick();
        assertTrue(shadowOf((WebView) web.findViewById(R.id.webView)).wasClearCacheCalled());
        assertTrue(web.isFinishing());

        ClearIngActivity clearing = follow(web, ClearIngActivity.class);
        // 3000 ms of looper time lets the clean-up run out; it then finishes and must start
        // navigation.
        idle(3000);
        assertTrue(clearing.isFinishing());
        follow(clearing, NavigationBrowserActivity.class);
    }

    @Test
    public void leavingTheCleanUpEarlyEndsItsTimersAndOpensNothing() throws InterruptedException {
        // Threads that exist before the test are recorded, so only timers started by
        // ClearIngActivity are checked afterwards.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<ClearIngActivity> clearing = Robolectric.buildActivity(ClearIngActivity.class).setup();
        // Back after 500 ms, then the full pause, stop and destroy, must cancel the pending work;
        // 3000 ms later no activity may have been started.
        idle(500);
        clearing.get().onBackPressed();
        clearing.pause().stop().destroy();
        idle(3000);
        assertNull(shadowOf(clearing.get()).getNextStartedActivity());
        // java.util.Timer threads are named Timer-N by default, and each new one must end within a
        // second, which shows its timer was cancelled.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("Timer-")) {
                thread.join(1000);
                assertFalse(thread.isAlive());
            }
        }
    }

    @Test
    public void particlesKeepARangeAcrossZeroAndASystemRunsAgain() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(context);
        Drawable star = context.getDrawable(R.drawable.star);
        final Set<Particle> narrow = new HashSet<>();
        // The angle range -30 to 30 crosses zero, and all 50 particles, each added once to the set
        // by the modifier, must have positive velocityX.
        new ParticleSystem(parent, 50, star, 700).addAngleRange(1, 1, -30, 30)
                .addModifier((p, time) -> narrow.add(p)).emitFromView(parent, 50);
        idle(100);
        assertEquals(50, narrow.size());
        for (Particle p : narrow) {
            assertTrue(p.velocityX > 0);
        }

        // After the first burst ends, a second burst of one moves only that one.
        final Set<Particle> moved = new HashSet<>();
        // A capacity of 2 with one particle per emit; after 1000 ms the first burst has ended, so
        // the second emit must move exactly one particle.
        ParticleSystem burst = new ParticleSystem(parent, 2, star, 700).addModifier((p, time) -> moved.add(p));
        burst.emitFromView(parent, 1);
        idle(1000);
        // Clearing the set before the second emit means any particle still moving from the first
        // burst would show up as an extra entry.
        moved.clear();
        burst.emitFromView(parent, 1);
        idle(100);
        assertEquals(1, moved.size());

        // A second start replaces the first, with one drawing view.
        FrameLayout field = new FrameLayout(context);
        ParticleSystem rising = new ParticleSystem(field, 2, star, 700);
        // The second startAt must replace the first drawing view instead of adding another, so
        // field keeps a single child.
        rising.startAt(0, 0, 10);
        rising.startAt(0, 0, 10);
        assertEquals(1, field.getChildCount());
    }

    @Test
    public void sslWarningProceedsOrCancelsAndGoesHome() {
        // sslError calls the client's onReceivedSslError directly. The warning dialog it raises
        // must call proceed on the positive button and cancel on the negative one.
        WebBrowserActivity web = quickLink(6);
        RecordingHandler first = sslError(web);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("proceed", first.answer);

        RecordingHandler second = sslError(web);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("cancel", second.answer);
        // After cancel the browser must start ClearIngActivity; the class assertion in started
        // checks this.
        started(web, ClearIngActivity.class);
    }

    private static WebBrowserActivity submit(String text) {
        NavigationBrowserActivity nav = Robolectric.buildActivity(NavigationBrowserActivity.class).setup().get();
        // Tapping the search text view shows the edit field. DONE must then finish navigation and
        // start the browser.
        nav.findViewById(R.id.browser_safe_search_tv).performClick();
        EditText edit = nav.findViewById(R.id.browser_safe_search_etv);
        edit.setText(text);
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(nav.isFinishing());
        return follow(nav, WebBrowserActivity.class);
    }

    private static WebBrowserActivity quickLink(int position) {
        NavigationBrowserActivity nav = Robolectric.buildActivity(NavigationBrowserActivity.class).setup().get();
        // Running pending posts lets the pager's RecyclerView lay out its holders; before layout,
        // findViewHolderForAdapterPosition returns null.
        idle(0);
        ViewPager pager = nav.findViewById(R.id.browse_navigation_viewpager);
        ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(position).itemView.performClick();
        return follow(nav, WebBrowserActivity.class);
    }

    private static RecordingHandler sslError(WebBrowserActivity web) {
        WebView view = web.findViewById(R.id.webView);
        RecordingHandler handler = new RecordingHandler();
        // The certificate and URL only fill in the error details; SSL_UNTRUSTED is the error the
        // client receives.
        SslCertificate certificate = new SslCertificate("www.booking.com", "Unknown CA", "", "");
        shadowOf(view).getWebViewClient().onReceivedSslError(view, handler,
                new SslError(SslError.SSL_UNTRUSTED, certificate, "https://www.booking.com"));
        idle(0);
        return handler;
    }

    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle(0);
    }

    /**
     * Takes the next started intent from the shadow, so each call uses one up. It fails with a
     * null dereference if nothing was started, or with an assertion if the class differs.
     */
    private static Intent started(Activity from, Class<?> next) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * The next activity is set up with the exact intent that was started, so its action, data and
     * extras reach onCreate.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> next) {
        return Robolectric.buildActivity(next, started(from, next)).setup().get();
    }

    private static String loaded(WebBrowserActivity web) {
        return shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    /**
     * getCreatedFromResId gives the resource id that the icon's drawable was loaded from, which is
     * compared with the bookmark drawables.
     */
    private static int bookmarkIcon(WebBrowserActivity web) {
        return shadowOf(((ImageView) web.findViewById(R.id.browse_add_bookmarks_img)).getDrawable()).getCreatedFromResId();
    }

    /**
     * idleFor advances the paused main looper's clock and runs every task that is due by then, so
     * 0 runs only what is already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Stores the name of the handler method that was called last; each press overwrites it, so
     * every test step reads a fresh handler.
     */
    static class RecordingHandler extends SslErrorHandler {
        String answer;

        @Override public void proceed() {
            answer = "proceed";
        }

        @Override public void cancel() {
            answer = "cancel";
        }
    }
}
