/*
 * Builds each result screen (after boost, after junk clean, after quick clean) from the extras its
 * caller sends, then checks the cards in its result list and where their clicks lead. Robolectric
 * records started activities and permission requests instead of carrying them out. So cards()
 * idles the main looper before reading the list, and last() drains the started-activity queue to
 * find the screen a click opened. Permission, app-op and process state are set on shadows before
 * the click that reads them.
 */
package com.ralrobex.moblie.clean.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrobex.moblie.clean.R;
import com.ralrobex.moblie.clean.activity.MainPageActivity;
import com.ralrobex.moblie.clean.cleanjunk.JunkCleanActivity;
import com.ralrobex.moblie.clean.cleanjunk.JunkCleanFinishActivity;
import com.ralrobex.moblie.clean.memory.BoostActivity;
import com.ralrobex.moblie.clean.memory.BoostFinishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppOpsManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseFinishActivityTest {

    @Test
    public void afterBoostTheJunkCardStartsJunkClean() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BoostFinishActivity.class)
                .putExtra("from", "BoostActivity").putExtra("size", "245 MB");
        BoostFinishActivity finish = Robolectric.buildActivity(BoostFinishActivity.class, intent).setup().get();
        assertEquals("245 MB", text(finish, R.id.size));
        List<View> cards = cards(finish);
        assertEquals(1, cards.size());
        assertEquals("Junk Clean", text(cards.get(0), R.id.tv_junk_num));
        // Only the pattern is checked, since the amount is whatever the emulated storage yields.
        assertTrue(text(cards.get(0), R.id.tv_junk_type).matches("\\d+ MB junk found"));

        // Without storage permissions the card asks for them; with them it starts the junk clean.
        cards.get(0).performClick();
        assertEquals(2220, shadowOf(finish).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once granted, the same card starts the junk clean screen marked as coming from an in-app
        // button, and finishes this screen.
        cards.get(0).performClick();
        Intent clean = last(finish);
        assertEquals(JunkCleanActivity.class.getName(), clean.getComponent().getClassName());
        assertTrue(clean.getBooleanExtra("flag_from_inner_button", false));
        assertTrue(finish.isFinishing());
    }

    @Test
    public void afterJunkCleanTheBoostCardAsksForUsageAccess() {
        Context context = RuntimeEnvironment.getApplication();
        // Three identical process entries, so the card's count reads 3.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(
                Collections.nCopies(3, new ActivityManager.RunningAppProcessInfo("a", 100, null)));
        ShadowAppOpsManager appOps = shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE));
        // MODE_DEFAULT leaves usage access ungranted, so the card has to go through the dialog and
        // the settings screen.
        appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName(),
                AppOpsManager.MODE_DEFAULT);
        Intent intent = new Intent(context, JunkCleanFinishActivity.class)
                .putExtra("from", "JunkCleanActivity").putExtra("isJustCleaned", true);
        JunkCleanFinishActivity finish = Robolectric.buildActivity(JunkCleanFinishActivity.class, intent).setup().get();
        // isJustCleaned hides the size block and shows the just-cleaned tip instead.
        assertEquals(View.GONE, finish.findViewById(R.id.ll_clean_size).getVisibility());
        assertEquals(finish.getString(R.string.justcleaned_tip), text(finish, R.id.clean_compelete_tip));
        List<View> cards = cards(finish);
        assertEquals(1, cards.size());
        assertEquals("3 apps running in background", text(cards.get(0), R.id.tv_junk_type));

        cards.get(0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idled so work left on the main looper by the dialog button runs before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ShadowActivity.IntentForResult settings = shadowOf(finish).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.intent.getAction());
        assertEquals(2222, settings.requestCode);
        // Access is granted before the result is delivered, so the screen's handling of request
        // 2222 finds it allowed and opens BoostActivity.
        appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        shadowOf(finish).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertEquals(BoostActivity.class.getName(), last(finish).getComponent().getClassName());
    }

    @Test
    public void afterQuickCleanBothCardsShowAndReturnGoesHome() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FinishQuickActivity.class)
                .putExtra("from", "CleanQuickActivity");
        FinishQuickActivity finish = Robolectric.buildActivity(FinishQuickActivity.class, intent).setup().get();
        // Coming from the quick clean, the size view shows the result label in place of a size,
        // and the tip is hidden.
        assertEquals(finish.getString(R.string.result_label), text(finish, R.id.size));
        assertEquals(View.GONE, finish.findViewById(R.id.clean_compelete_tip).getVisibility());
        assertEquals(2, cards(finish).size());

        finish.findViewById(R.id.tv_return).performClick();
        Intent home = last(finish);
        assertEquals(MainPageActivity.class.getName(), home.getComponent().getClassName());
        // CLEAR_TOP returns to an existing main page instead of stacking a new one above the
        // finished screens.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(finish.isFinishing());
    }

    private static List<View> cards(Activity activity) {
        // Idling first runs pending main-looper work so the rows are laid out before counting.
        // Only attached children are looked at, and children without tv_junk_type, such as
        // headers, are skipped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView list = activity.findViewById(R.id.result_list);
        List<View> cards = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.tv_junk_type) != null) {
                cards.add(list.getChildAt(i));
            }
        }
        return cards;
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The last screen this one started. */
    private static Intent last(Activity activity) {
        Intent last = null;
        // getNextStartedActivity removes each intent from the queue, so this empties it. Intents
        // without a component are skipped, and null comes back when no explicit screen was
        // started.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            last = next.getComponent() == null ? last : next;
        }
        return last;
    }
}
