/*
 * Tracks battery temperature and plug state for the service and publishes temperature changes on
 * the EventBus. Construction registers a BatteryReceiver for ACTION_BATTERY_CHANGED and starts one
 * thread that takes a first ThermalUtils reading. Both paths pass readings through
 * updateTemperature into the synchronized applyTemperature. That method writes the value shown to
 * CleanApp.currentTemperature, using the static smoothedTemp baseline and the lastUpdateTime
 * stamp. The receiver reaches the monitor through SecurityService.batteryMonitor, so readings are
 * dropped until that field holds an instance.
 */
package com.ralrobex.moblie.clean.cleanjunk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.ralrobex.moblie.clean.CleanApp;
import com.ralrobex.moblie.clean.common.SecurityService;
import com.ralrobex.moblie.clean.common.event.TemperatureEvent;
import com.ralrobex.moblie.clean.common.util.ThermalUtils;

import org.greenrobot.eventbus.EventBus;

public final class BatteryMonitor {
    /**
     * Turns each broadcast temperature into whole degrees and posts a TemperatureEvent when it
     * differs from CleanApp.batteryTemperature. It also records whether the device is on AC or USB
     * power.
     */
    final class BatteryReceiver extends BroadcastReceiver {
        final BatteryMonitor monitor;

        BatteryReceiver(BatteryMonitor monitor) {
            this.monitor = monitor;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                // EXTRA_TEMPERATURE is in tenths of a degree Celsius; a missing extra yields 0,
                // which skips the temperature branch below.
                int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                if (temperature > 0) {
                    // Divides by ten until the value is at most 100, so 352 becomes 35 and 1005
                    // stops at 100.
                    while (temperature > 100) {
                        temperature = temperature / 10;
                    }
                }
                if (temperature != 0 && CleanApp.batteryTemperature != temperature) {
                    // Uses the monitor published in SecurityService.batteryMonitor, not the outer
                    // monitor field; while that is null, no reading is applied and no event is
                    // posted.
                    BatteryMonitor instance = SecurityService.batteryMonitor;
                    if (instance != null) {
                        instance.updateTemperature(temperature, 0);
                        TemperatureEvent event = new TemperatureEvent(temperature);
                        // Passes the value applyTemperature has just stored, which can differ from
                        // the raw reading the event carries.
                        event.onUpdate(CleanApp.currentTemperature);
                        EventBus.getDefault().post(event);
                    }
                }
                // Defaults to 1, which is BATTERY_PLUGGED_AC, so a broadcast without the extra
                // counts as charging; wireless or unplugged values clear the flag.
                int plugType = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 1);
                if (plugType == BatteryManager.BATTERY_PLUGGED_AC
                        || plugType == BatteryManager.BATTERY_PLUGGED_USB) {
                    monitor.charging = true;
                } else {
                    monitor.charging = false;
                }
            }
        }
    }

    /**
     * Takes a single ThermalUtils reading on the thread the constructor starts.
     */
    final class TemperatureReadTask implements Runnable {
        final BatteryMonitor monitor;

        TemperatureReadTask(BatteryMonitor monitor) {
            this.monitor = monitor;
        }

        @Override
        public final void run() {
            BatteryMonitor instance = SecurityService.batteryMonitor;
            if (instance != null) {
                instance.updateTemperature(ThermalUtils.getTemperature(monitor.service.getApplicationContext()),
                        0);
            }
        }
    }

    private static BatteryMonitor instance;
    private static int smoothedTemp;
    private static int fastTemp;
    private final BroadcastReceiver receiver;
    private boolean charging;
    /**
     * Written only by the cooling steps in cases 1 and 2 and starts at 0, so case 0 treats each
     * reading as fresh unless a cooling step ran within the last 15 minutes.
     */
    private long lastUpdateTime;
    private SecurityService service;

    private BatteryMonitor(SecurityService service) {
        receiver = new BatteryReceiver(this);
        // service must be assigned before the thread starts, because TemperatureReadTask reads
        // monitor.service.
        this.service = service;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        this.service.registerReceiver(receiver, filter);

        new Thread(new TemperatureReadTask(this)).start();
    }

    /**
     * Later calls return the first instance and ignore their argument.
     */
    public static BatteryMonitor getInstance(SecurityService service) {
        if (instance != null) {
            return instance;
        }
        instance = new BatteryMonitor(service);
        return instance;
    }

    private final void updateTemperature(int temperature, int changeFlag) {
        applyTemperature(temperature, changeFlag, 0);
    }

    /**
     * Case 0 takes a reading; cases 1 to 3 lower the stored temperatures by offset. Synchronized,
     * as the start-up thread and the battery broadcasts both apply readings.
     */
    private final synchronized void applyTemperature(int temperature, int changeFlag,
                                        int offset) {
        // Cases 1/2 fall through into 3 on purpose
        switch (changeFlag) {
            case 0:
                long currentTime = System.currentTimeMillis();
                // 900000 ms is 15 minutes. Past that since the last cooling step, the reading
                // becomes the new baseline and is shown as it is.
                if (currentTime - lastUpdateTime > 900000L) {
                    int tempValue = temperature;
                    smoothedTemp = tempValue;
                    CleanApp.currentTemperature = tempValue;
                } else if (temperature > smoothedTemp) {
                    // Math.random()*10 % 3 lies in [0,3); adding 1 and truncating gives 1, 2 or 3.
                    // For example, baseline 40 and reading 42 show 37, 38 or 39.
                    CleanApp.currentTemperature = smoothedTemp - (int) (Math.random() * 10.0D % 3.0D + 1.0D);
                } else {
                    // A reading at or below the baseline is shown unchanged and does not move the
                    // baseline.
                    CleanApp.currentTemperature = temperature;
                }
                break;
            case 1:
            case 2:
                // A zero baseline is first seeded from the passed temperature, then lowered;
                // temperature 40 with offset 3 gives 37.
                if (smoothedTemp != 0) {
                    smoothedTemp -= offset;
                } else {
                    smoothedTemp = temperature;
                    smoothedTemp -= offset;
                }
                CleanApp.currentTemperature = smoothedTemp;
                // This stamp keeps case 0 at or below the lowered baseline for the next 15
                // minutes.
                lastUpdateTime = System.currentTimeMillis();
            case 3:
                if (fastTemp != 0) {
                    fastTemp -= offset;
                } else {
                    fastTemp = temperature;
                    fastTemp -= offset;
                }
                System.currentTimeMillis();
        }
    }
}
