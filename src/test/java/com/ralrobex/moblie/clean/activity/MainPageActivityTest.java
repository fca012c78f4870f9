/*
 * Tests MainPageActivity on a simulated device with fixed RAM and storage and no usage access.
 * Setup pauses frame delivery, seeds memory and storage and opens the page; the tests check the
 * card figures, the tiles that open screens directly, the usage-access and storage-permission
 * detours before the boost and junk-clean screens, a ring drawn without colours, and the double
 * back press. The helpers click, drain started intents and answer the latest dialog.
 */
package com.ralrobex.moblie.clean.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.widget.TextView;

import com.ralrobex.moblie.clean.R;
import com.ralrobex.moblie.clean.cleanjunk.JunkCleanActivity;
import com.ralrobex.moblie.clean.memory.BoostActivity;
import com.ralrobex.moblie.clean.view.CircularProgressView;
import com.ralrobex.moblie.clean.web.NavigationBrowserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainPageActivityTest {
    /**
     * Both storage permissions, used for the denial result and the later grant.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private MainPageActivity main;

    @Before
    public void openMainPage() {
        // Frames come with the clock, so the endless icon turns can be seen mid-way.
        ShadowChoreographer.setPaused(true);
        // 4 GB of RAM with 1.5 GB free (62% used); 64 GB of storage with 16 GB free (75% used).
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        memory.availMem = 3L << 29;
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 16 << 20, 4 << 20, 4 << 20);
        // MODE_DEFAULT leaves usage access ungranted, so the boost tile starts out blocked.
        usageAccess(AppOpsManager.MODE_DEFAULT);
        main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        // One second of clock lets start-up work and the first frames run before each test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void cardsShowRamAndStorageAndIconsTurn() {
        // RAM sits in the boost card, storage in the junk-clean card.
        assertEquals("62", text(R.id.ll_memory_boost, R.id.storage_size));
        assertEquals("75", text(R.id.ll_garbage_collection, R.id.memory_size));
        // Only the used/total shape is checked, since the GB figures' decimals depend on
        // formatting.
        assertTrue(text(R.id.ll_garbage_collection, R.id.main_storage).matches("[\\d.]+ GB/[\\d.]+ GB"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(main.findViewById(R.id.iv_m1).getRotation() > 0);
        assertTrue(main.findViewById(R.id.iv_s1).getRotation() > 0);
    }

    @Test
    public void plainTilesOpenTheirScreens() {
        assertEquals(LotteryAnimActivity.class.getName(), screen(click(R.id.img_gift)));
        assertEquals(SetActivity.class.getName(), screen(click(R.id.img_setting)));
        assertEquals(NavigationBrowserActivity.class.getName(), screen(click(R.id.ll_screaty_collection)));
    }

    @Test
    public void boostAsksForUsageAccessThenOpens() {
        // Without usage access the tile starts no screen and shows a dialog instead.
        assertNull(screen(click(R.id.ll_memory_boost)));
        ShadowActivity.IntentForResult settings = dialogOk();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.intent.getAction());
        assertEquals(2222, settings.requestCode);

        // The user returns without granting: nothing opens. After granting, the boost opens.
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        // Both returns carry RESULT_CANCELED, so the activity decides by checking access itself,
        // not by the result code.
        assertNull(opened());
        usageAccess(AppOpsManager.MODE_ALLOWED);
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        Intent boost = opened();
        assertEquals(BoostActivity.class.getName(), boost.getComponent().getClassName());
        assertTrue(boost.getBooleanExtra("flag_from_inner_button", false));

        // With access held, the app manager opens at once.
        assertEquals(AppManagerActivity.class.getName(), screen(click(R.id.ll_app_manager)));
    }

    @Test
    public void junkCleanAsksForStorageThenOpens() {
        assertNull(screen(click(R.id.relativeLayout)));
        // The request also shows up as a started activity for result under 2220; reading it here
        // clears it, so dialogOk later gets the settings intent.
        assertEquals(2220, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals(2220, shadowOf(main).getNextStartedActivityForResult().requestCode);

        // A permanent denial offers the app's settings page; coming back with the permissions
        // granted opens the junk clean.
        main.onRequestPermissionsResult(2220, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // With both permissions denied the activity shows a dialog whose OK starts the settings
        // page under 2221.
        ShadowActivity.IntentForResult settings = dialogOk();
        assertEquals(2221, settings.requestCode);
        // Granting before the result arrives lets the return path find the permissions held and
        // open the junk clean.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        Intent clean = opened();
        assertEquals(JunkCleanActivity.class.getName(), clean.getComponent().getClassName());
        assertTrue(clean.getBooleanExtra("flag_from_inner_button", false));

        // With the permissions held, the card opens the junk clean directly.
        assertEquals(JunkCleanActivity.class.getName(), screen(click(R.id.ll_garbage_collection)));
    }

    @Test
    public void ringWithoutColoursDraws() {
        // A ring given neither a ring colour nor ring colours.
        CircularProgressView ring = new CircularProgressView(main);
        ring.setProgress(0.5f);
        // Passes if drawing throws nothing; no pixels are checked.
        ring.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void backTwiceExits() {
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.quithint), ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** The screen the click opened, or null. */
    private Intent click(int id) {
        main.findViewById(id).performClick();
        // Lets ButterKnife's click debouncer re-arm.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return opened();
    }

    /** The last of this app's screens started since the last look, or null. */
    private Intent opened() {
        Intent opened = null;
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            // Implicit intents, which have no component, are skipped, so the result is the last
            // explicit screen; all recorded starts are drained either way.
            opened = next.getComponent() == null ? opened : next;
        }
        return opened;
    }

    private static String screen(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private ShadowActivity.IntentForResult dialogOk() {
        // Taps the positive button of the most recent alert dialog and idles so its click handling
        // runs; the next started-for-result intent is what OK launched.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return shadowOf(main).getNextStartedActivityForResult();
    }

    private String text(int card, int id) {
        return ((TextView) main.findViewById(card).findViewById(id)).getText().toString();
    }

    private void usageAccess(int mode) {
        Context context = RuntimeEnvironment.getApplication();
        // Sets the GET_USAGE_STATS app op for this app's uid and package; MODE_ALLOWED grants
        // usage access.
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName(), mode);
    }
}
