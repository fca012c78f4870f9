/*
 * Runs the app lock end to end in Robolectric against a fake package manager filled before each
 * test. The first test grants usage access, writes a pattern key and turns the lock on from
 * settings. It then runs the started service by hand, checks what the service stores, draws
 * patterns on the unlock view and reads the two app tabs. The second test covers the path where
 * usage access must be granted first. Helpers fake the touches, lay the window out at 1080x1920 so
 * views have sizes, and read the dot colours through a recording Canvas.
 */
package com.ralrobex.moblie.clean.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrobex.moblie.clean.R;
import com.ralrobex.moblie.clean.activity.SetActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * App lock from the settings row to the two app tabs, through the app's own service, pattern view
 * and key store. The pattern is drawn only in one test: GestureKeyStore fixes its file once per JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    /**
     * Robolectric's application; the fake package manager, app ops and private files that the
     * tests set up are all reached through it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** A system app, two user apps (one with two launcher activities) and one with no launcher entry. */
    @Before
    public void installApps() {
        // Clock is the only system app; nolauncher gets no launcher activity, so it is left out of
        // the stored list.
        install("com.example.clock", true, "Clock");
        install("com.example.notes", false, "Notes");
        install("com.example.game", false, "Game", "Editor");
        install("com.example.nolauncher", false);
    }

    @Test
    public void settingsRowLocksTheListBehindThePattern() throws Exception {
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        // The key for "L": (0,0) (1,0) (2,0) (2,1) (2,2), written in GestureKeyStore's format.
        try (FileOutputStream out = context.openFileOutput("gesture.key", 0)) {
            // Each cell is written as row*3+column, so (2,1) becomes 7; the file holds the SHA-1
            // digest of those five bytes.
            out.write(MessageDigest.getInstance("SHA-1").digest(new byte[]{0, 3, 6, 7, 8}));
        }

        SetActivity settings = Robolectric.buildActivity(SetActivity.class).setup().get();
        click(settings.findViewById(R.id.rl_lock));
        assertTrue(AppPrefs.getInstance().getBoolean("is_lock"));
        // With usage access allowed, the tap turns the lock on at once and closes settings instead
        // of asking for access.
        assertTrue(settings.isFinishing());

        // The service, as the system creates it, stores each launchable app once.
        Intent service = shadowOf(settings).getNextStartedService();
        assertEquals(LoadAppListService.class.getName(), service.getComponent().getClassName());
        // The shadow only records the service start, so the service is built from the recorded
        // intent and given one start command.
        Robolectric.buildService(LoadAppListService.class, service).create().startCommand(0, 1);
        JSONArray stored = new JSONArray(context.getSharedPreferences("comm_lock_info", 0)
                .getString("lock_list", "[]"));
        Set<String> packages = new HashSet<>();
        for (int i = 0; i < stored.length(); i++) {
            packages.add(stored.getJSONObject(i).getString("packageName"));
        }
        // Four entries: the test app's own package plus clock, notes and game. Game has two
        // launcher activities yet counts once.
        assertEquals(4, stored.length());
        assertEquals(new HashSet<>(Arrays.asList(context.getPackageName(),
                "com.example.clock", "com.example.notes", "com.example.game")), packages);

        Intent unlock = shadowOf(settings).getNextStartedActivity();
        assertEquals("lock_from_lock_main_activity", unlock.getStringExtra("lock_from"));
        GestureSelfUnlockActivity gesture =
                Robolectric.buildActivity(GestureSelfUnlockActivity.class, unlock).setup().get();
        LockPatternView patternView = gesture.findViewById(R.id.unlock_lock_view);
        // Without a layout the pattern view's width is 0, and draw and dotColours would put every
        // touch and dot at the origin.
        layout(gesture);

        // A wrong pattern shows in the Wrong colour, opens nothing and is cleared after a moment.
        draw(patternView, 0, 0, 0, 1, 0, 2, 1, 2);
        assertEquals(color(R.color.color_f24e4e), dotColours(patternView).get(0).intValue());
        assertNull(shadowOf(gesture).getNextStartedActivity());
        // The clear is a delayed post, and 600 ms of looper time runs it; after that all nine dots
        // share the plain white colour.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1, new HashSet<>(dotColours(patternView)).size());
        assertEquals(color(R.color.white), dotColours(patternView).get(0).intValue());

        // The stored pattern shows as Correct and opens the app list.
        draw(patternView, 0, 0, 1, 0, 2, 0, 2, 1, 2, 2);
        assertTrue(dotColours(patternView).contains(color(R.color.color_2496f6)));
        assertTrue(gesture.isFinishing());
        Intent next = shadowOf(gesture).getNextStartedActivity();
        assertEquals(ApplockActivity.class.getName(), next.getComponent().getClassName());

        // The list: a tab of system apps and one of third-party apps, each counting and listing its own.
        ApplockActivity applock = Robolectric.buildActivity(ApplockActivity.class, next).setup().get();
        TabLayout tabs = applock.findViewById(R.id.tab_layout);
        // The tabs appear only once the list has loaded, so the loop waits in real time until a
        // tab exists or 10 s have passed. It runs the main looper every 10 ms. A timeout then
        // fails on the tab count.
        for (long end = System.currentTimeMillis() + 10000;
                tabs.getTabCount() == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, tabs.getTabCount());
        // One system app (Clock) and three others: Notes, Game and the test app itself.
        assertEquals("系统应用 (1)", tabs.getTabAt(0).getText().toString());
        assertEquals("第三方应用 (3)", tabs.getTabAt(1).getText().toString());
        // The rows exist only after a layout, because rows() reads the ListView's attached
        // children.
        layout(applock);
        assertEquals("[Clock]", rows(applock));
        tabs.getTabAt(1).select();
        // The idle runs what the selection posted; the newly shown page then needs its own layout
        // before its rows exist.
        shadowOf(Looper.getMainLooper()).idle();
        layout(applock);
        assertTrue(rows(applock).contains("Notes") && rows(applock).contains("Game"));
        assertFalse(rows(applock).contains("Clock"));
    }

    @Test
    public void withoutUsageAccessTheRowAsksForItFirst() {
        // MODE_DEFAULT counts as not granted here, so the row asks for usage access instead of
        // starting the service.
        setUsageAccess(AppOpsManager.MODE_DEFAULT);
        SetActivity settings = Robolectric.buildActivity(SetActivity.class).setup().get();
        click(settings.findViewById(R.id.rl_lock));
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, request.intent.getAction());
        assertEquals(2008, request.requestCode);
        assertNull(shadowOf(settings).getNextStartedService());

        // Coming back without granting it changes nothing; once granted, the lock turns on.
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(settings).getNextStartedService());
        assertFalse(settings.isFinishing());
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        // The result code is RESULT_CANCELED again. The screen therefore decides by checking the
        // access mode anew, not by the code it gets back.
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(LoadAppListService.class.getName(),
                shadowOf(settings).getNextStartedService().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    /** A tap; the main looper then runs what it posted (ButterKnife's debounce re-enables clicks). */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each launcher activity becomes its own component, named package + "." + name, with a
     * MAIN/LAUNCHER filter. The label is the first activity name, or the package name when there
     * is none, so Game's two activities still give one app labelled "Game".
     */
    private void install(String packageName, boolean system, String... launcherActivities) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        packageInfo.applicationInfo.nonLocalizedLabel = launcherActivities.length > 0
                ? launcherActivities[0] : packageName;
        packageInfo.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(context.getPackageManager()).installPackage(packageInfo);
        for (String activity : launcherActivities) {
            ComponentName component = new ComponentName(packageName, packageName + "." + activity);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(context.getPackageManager()).addActivityIfNotPresent(component);
            shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, filter);
        }
    }

    /**
     * Sets the GET_USAGE_STATS op for this app's uid and package, which the lock row checks before
     * it turns on.
     */
    private void setUsageAccess(int mode) {
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName(), mode);
    }

    /**
     * Measures the whole window at exactly 1080x1920 pixels and lays it out at that size, so every
     * view gets real bounds.
     */
    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** Touches down on the first cell, moves over the others' centres and lifts (row, column pairs). */
    private static void draw(View view, int... cells) {
        // The view is split into three equal cells. On a view 900 wide each cell is 300 px, so the
        // pair (2,1) is touched at x=450, y=750.
        float cell = view.getWidth() / 3f;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action,
                    (cells[i + 1] + 0.5f) * cell, (cells[i] + 0.5f) * cell, 0));
        }
        // Every event shares one timestamp; the up event only ends the gesture after the moves.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** The colours the view paints its nine dots in, drawn dots first. */
    private static List<Integer> dotColours(View view) {
        final List<Integer> drawn = new ArrayList<>();
        final List<Integer> all = new ArrayList<>();
        // The code takes a radius of a tenth of a cell as a plain dot. Anything more than 1%
        // larger counts as part of the drawn path, and the slack absorbs float rounding.
        final float plain = view.getWidth() / 3f * 0.1f;
        view.draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                (radius > plain * 1.01f ? drawn : all).add(paint.getColor());
            }
        });
        // Drawn colours come first, so get(0) is a dot on the path whenever one exists, and
        // otherwise a plain dot.
        drawn.addAll(all);
        return drawn;
    }

    private int color(int id) {
        // The colour is a packed ARGB int, compared directly with what Paint.getColor recorded.
        return context.getResources().getColor(id);
    }

    /** The app names the shown tab lists. */
    private static String rows(ApplockActivity activity) {
        List<String> names = new ArrayList<>();
        android.support.v4.view.ViewPager pager = activity.findViewById(R.id.view_pager);
        // Takes the fragment for the pager's current position from TabPagerAdapter.getItem and
        // searches that fragment's view.
        View page = ((android.support.v4.app.Fragment) ((ApplockActivity.TabPagerAdapter) pager.getAdapter())
                .getItem(pager.getCurrentItem())).getView();
        ListView list = page.findViewById(R.id.app_list);
        // Only attached children are read, so the result depends on the layout done before the
        // call and holds at most the rows that fit.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.app_name)).getText().toString());
        }
        // List.toString gives the "[Clock]" form that the assertions compare against.
        return names.toString();
    }
}
