/*
 * Opens the boost list twice against one running SecurityService. The first time every other row
 * is unticked and the choice is saved; the second time each listed row's tick must match that
 * choice. TaskCleaner.getUserWhitelist is where the test expects the unticked packages to land
 * before the list is reopened.
 */
package com.ralrobex.moblie.clean.memory;

import static com.ralrobex.moblie.clean.memory.BoostTest.app;
import static com.ralrobex.moblie.clean.memory.BoostTest.openBoost;
import static com.ralrobex.moblie.clean.memory.BoostTest.rows;
import static com.ralrobex.moblie.clean.memory.BoostTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.ralrobex.moblie.clean.R;
import com.ralrobex.moblie.clean.bean.FileEntry;
import com.ralrobex.moblie.clean.bean.TaskCleaner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** A row the user unticks stays unticked when the boost list is opened again. */
@RunWith(RobolectricTestRunner.class)
public class BoostChoiceTest {

    @After
    public void tearDown() {
        BoostTest.stopService();
    }

    @Test
    public void untickedAppStaysUntickedInTheNextScan() throws Exception {
        BoostTest.installApps(30);
        BoostActivity first = openBoost(new Intent(app, BoostActivity.class));
        ListView list = first.findViewById(R.id.swipProcessList);
        List<FileEntry> rows = rows(list);
        Set<String> unticked = new HashSet<>();
        for (int i = 0; i < rows.size(); i += 2) {
            // Adapter positions run one ahead of rows, which skips the header. getView builds a
            // fresh row view bound to that entry, so its checkbox can be clicked even when off
            // screen.
            list.getAdapter().getView(i + 1, null, list).findViewById(R.id.check_layout).performClick();
            unticked.add(rows.get(i).title);
        }
        first.findViewById(R.id.ll_title).performClick();
        // Waits until every unticked package is in the user whitelist, so the second scan cannot
        // start before the choice is stored.
        waitFor(() -> TaskCleaner.getUserWhitelist(app).containsAll(unticked) ? true : null);

        BoostActivity next = openBoost(new Intent(app, BoostActivity.class));
        Set<Boolean> states = new HashSet<>();
        for (FileEntry row : rows((ListView) next.findViewById(R.id.swipProcessList))) {
            assertEquals(row.title, !unticked.contains(row.title), row.selected);
            states.add(row.selected);
        }
        // Both kinds were listed again (each app is left out at random three times in ten).
        assertEquals(2, states.size());
    }
}
