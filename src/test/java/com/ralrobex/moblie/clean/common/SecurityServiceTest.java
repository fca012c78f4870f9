/*
 * Starts SecurityService as startService would and waits until it reports itself ready, with its
 * rule database loaded and its EventBus subscriber in place. It then checks the foreground
 * notification, the parsed rule maps, the package label cache and the temperature read from
 * battery broadcasts. Package and battery changes arrive as broadcasts, so the main looper is
 * idled after each before the effect is read. tearDown takes the service off the bus by hand
 * before destroying it.
 */
package com.ralrobex.moblie.clean.common;

import static com.ralrobex.moblie.clean.memory.BoostTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;

import com.ralrobex.moblie.clean.CleanApp;
import com.ralrobex.moblie.clean.cleanjunk.model.BoostScanRequestEvent;
import com.ralrobex.moblie.clean.common.util.RuleManager;
import com.ralrobex.moblie.clean.common.util.ThermalUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;

/** SecurityService comes up as after startService and serves the scans. */
@RunWith(RobolectricTestRunner.class)
public class SecurityServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<SecurityService> controller;

    @After
    public void tearDown() {
        // Unregister before destroy, as BoostTest.stopService does, so no destroyed service stays
        // on the shared default bus for the next test.
        EventBus.getDefault().unregister(controller.get());
        controller.destroy();
    }

    @Test
    public void serviceLoadsRulesKeepsLabelsAndReadsTheBattery() throws Exception {
        install("com.example.photo", "Photo Editor");
        // The device has no temperature sensor: those of the machine running the test are
        // blacklisted, so the battery broadcast gives the first reading.
        SharedPreferences.Editor blacklist = ThermalUtils.getTempPrefs(app).edit();
        // Every thermal and hwmon entry on the host machine gets both of its temperature-file keys
        // written. On a host without these folders, listFiles returns null and nothing is written.
        for (String dir : new String[]{"/sys/class/thermal", "/sys/class/hwmon"}) {
            File[] zones = new File(dir).listFiles();
            for (int i = 0; zones != null && i < zones.length; i++) {
                blacklist.putString(zones[i] + "t", zones[i] + "/temp").putString(zones[i] + "h", zones[i] + "/temp1_input");
            }
        }
        // commit writes synchronously, so the keys are in place before the service is created and
        // reads them.
        blacklist.commit();

        controller = Robolectric.buildService(SecurityService.class, new Intent(app, SecurityService.class))
                .create().startCommand(0, 1);
        SecurityService service = controller.get();
        // All three must hold; the subscriber check makes sure a BoostScanRequestEvent posted now
        // would reach the service.
        waitFor(() -> service.isReady() && service.isDatabaseLoaded()
                && EventBus.getDefault().hasSubscriberForEvent(BoostScanRequestEvent.class) ? true : null);

        Notification notification = shadowOf(service).getLastForegroundNotification();
        // A foreground notification needs a nonzero id, and the channel it names must be
        // registered, which the next check looks up.
        assertNotEquals(0, shadowOf(service).getLastForegroundNotificationId());
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel(notification.getChannelId()));

        // assets/cleardb: cache rules by package, app folders by category, custom paths by path.
        RuleManager rules = service.getRuleLoader();
        assertTrue(rules.getAppRules().containsKey("com.facebook.katana"));
        assertTrue(rules.getResidualRules().containsKey(".estrongs"));
        assertTrue(rules.getCustomPaths().containsKey("/baidu/tempdata"));

        // Labels are cached lower-cased: "Photo Editor" is stored as "photo editor".
        assertEquals("photo editor", service.getCache().get("com.example.photo"));
        install("com.example.maps", "Map Viewer");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.maps")));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.photo")));
        // Broadcasts are delivered on the main looper, so idling runs the service's receiver for
        // both before the cache is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("map viewer", service.getCache().get("com.example.maps"));
        assertFalse(service.getCache().containsKey("com.example.photo"));

        // EXTRA_TEMPERATURE is in tenths of a degree Celsius. 357 must give 35, not 36, so the
        // value is truncated rather than rounded; 412 gives 41.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 357));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(35, CleanApp.currentTemperature);
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 412));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(41, CleanApp.currentTemperature);
    }

    private void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // nonLocalizedLabel gives the package a label without any resources behind it.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
