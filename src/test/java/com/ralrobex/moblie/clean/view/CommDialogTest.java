/*
 * Drives the rating dialog that the main page shows on its first open, using Robolectric. The
 * @Before step builds MainPageActivity and takes the latest dialog. Each test then clicks views on
 * that same dialog through tap(), which idles the main looper after every click. One test checks
 * that submitting with no rating shows a toast and keeps the dialog open, and that four stars fill
 * the first four images, open the store page and set is_comm. The other checks that a low rating
 * starts a SENDTO intent and that tv_later and iv_rem each hide the dialog after it is shown
 * again.
 */
package com.ralrobex.moblie.clean.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.ralrobex.moblie.clean.R;
import com.ralrobex.moblie.clean.activity.MainPageActivity;
import com.ralrobex.moblie.clean.applock.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CommDialogTest {
    private MainPageActivity main;
    private CommDialog dialog;

    @Before
    public void openMainPage() {
        // The main page's launch rule shows the rating dialog on the first open.
        main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        // The cast assumes the CommDialog is the last dialog shown during setup; any dialog shown
        // after it would make this cast fail.
        dialog = (CommDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void fourStarsOpenTheStorePage() {
        tap(R.id.tv_submit);
        assertEquals(main.getString(R.string.please_score), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        tap(R.id.iv_star4);
        int[] stars = {R.id.iv_star1, R.id.iv_star2, R.id.iv_star3, R.id.iv_star4, R.id.iv_star5};
        for (int i = 0; i < stars.length; i++) {
            ImageView star = dialog.findViewById(stars[i]);
            // Indices 0 to 3 (the tapped star and those before it) must come from star_2, and
            // index 4 from star_1.
            assertEquals(i < 4 ? R.drawable.star_2 : R.drawable.star_1,
                    shadowOf(star.getDrawable()).getCreatedFromResId());
        }
        tap(R.id.tv_submit);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
        assertTrue(AppPrefs.getInstance().getBoolean("is_comm"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void lowRatingMailsAndLaterCloses() {
        tap(R.id.iv_star2);
        tap(R.id.tv_submit);
        assertEquals(Intent.ACTION_SENDTO, shadowOf(main).getNextStartedActivity().getAction());
        assertFalse(dialog.isShowing());

        // The same dialog instance is shown again, so its views and click listeners carry over to
        // the tv_later and iv_rem checks.
        show();
        tap(R.id.tv_later);
        assertFalse(dialog.isShowing());
        show();
        tap(R.id.iv_rem);
        assertFalse(dialog.isShowing());
    }

    private void show() {
        dialog.show();
        // Idling after show lets posted show work run before the next tap, and the same 100 ms
        // lets the click debouncer re-arm, as in tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void tap(int id) {
        dialog.findViewById(id).performClick();
        // Lets ButterKnife's click debouncer re-arm.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
