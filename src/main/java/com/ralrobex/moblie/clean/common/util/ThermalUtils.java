/*
 * Looks for a readable temperature in sysfs text files and returns it as an int, or 0 when none is
 * found. getTemperature tries the path saved under "global_temp_path" first, then scans
 * thermal_zone directories, then hwmon directories, then a fixed list of files. Whichever search
 * first finds a positive number saves its path in preferences and in CleanApp.globalTempPath, so
 * later calls go straight to that path. Raw values are divided by 10 until they are at most 100,
 * and most paths double small results; paths stored as values in the "temp_black_list_file"
 * preferences are never read by the searches.
 */
package com.ralrobex.moblie.clean.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralrobex.moblie.clean.CleanApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * 类说明：获取手机温度。
 */
public final class ThermalUtils {

    public static int getTemperature(Context context) {
        // Reads the saved path and also copies it into CleanApp.globalTempPath, which the checks
        // below use.
        final String batteryTemperatureBoard = CleanApp.globalTempPath = getAppPrefs(context).getString("global_temp_path", "");

        int result = 0;
        String batteryTemperatureText;

        if (!TextUtils.isEmpty(CleanApp.globalTempPath)
                && isNumeric((batteryTemperatureText = readFileText(batteryTemperatureBoard)).trim())) {
            // Example: "45000" becomes 4500, 450 and then 45; a reading of 15 is doubled to 30,
            // and 5 goes to 10 and then 20.
            result = Integer.parseInt(batteryTemperatureText.trim());

            while (result > 100) {
                result = result / 10;
            }
            // A reading of 0 skips the doubling and stays 0, so control falls through to the scans
            // below.
            while (result > 0 && result <= 19) {
                result = result << 1;
            }
        }

        // Still 0 when no path is saved, when the saved file is missing or not all digits, or when
        // it reads 0.
        if (result <= 0) {
            //Temperature not found, go search!
            result = findThermalZoneTemp("/sys/class/thermal/", "thermal_zone", "type", "temp", context);
            if (result > 0) {
                // A result found by a scan is returned at once, without the range check at the
                // end.
                return result;
            } else {
                result = findThermalZoneTemp("/sys/class/hwmon/", "hwmon", "name", "temp1_input", context);
                if (result > 0) {
                    return result;
                } else {
                    // Tried in this order; the first path with a positive reading wins.
                    ArrayList<String> batteryTempFiles = new ArrayList<>();
                    batteryTempFiles.add("/sys/class/i2c-adapter/i2c-4/4-004c/temperature");
                    batteryTempFiles.add("/sys/devices/system/cpu/cpu0/cpufreq/cpu_temp");
                    batteryTempFiles.add("/sys/devices/system/cpu/cpu0/cpufreq/FakeShmoo_cpu_temp");
                    batteryTempFiles.add("/sys/devices/platform/tegra-i2c.3/i2c-4/4-004c/temperature");
                    batteryTempFiles.add("/sys/devices/platform/omap/omap_temp_sensor.0/temperature");
                    batteryTempFiles.add("/sys/devices/platform/tegra_tmon/temp1_input");
                    batteryTempFiles.add("/sys/devices/platform/s5p-tmu/temperature");
                    batteryTempFiles.add("/sys/kernel/debug/tegra_thermal/temp_tj");
                    batteryTempFiles.add("/sys/class/hwmon/hwmon1/device/soc_temp_input");
                    batteryTempFiles.add("/sys/class/hwmon/hwmon2/device/soc_temp_input");
                    batteryTempFiles.add("/sys/devices/platform/s5p-tmu/curr_temp");
                    if (TextUtils.isEmpty(CleanApp.globalTempPath)) {
                        // With no saved path, the fixed list is searched directly.
                        return findTempFromList(batteryTempFiles, context);
                    } else {
                        //Testing KNOWN version
                        String batteryTemperatureValue = readFileText(CleanApp.globalTempPath);
                        if (isNumeric(batteryTemperatureValue.trim())) {
                            result = Integer.parseInt(batteryTemperatureValue.trim());

                            while (result > 100) {
                                result = result / 10;
                            }
                            // A 0 is left as is, or doubling it would never end.
                            while (result > 0 && result <= 20) {
                                result = result * 2;
                            }

                            if (result > 0) {
                                return result;
                            } else {
                                return findTempFromList(batteryTempFiles, context);
                            }
                        }
                        // The cached path gave no number: the fixed list is tried.
                        return findTempFromList(batteryTempFiles, context);
                    }
                }
            }
        }

        // Guard against out of range values
        if (result < 0 || result >= 125) {
            return 0;
        }

        return result;
    }

    public static String readFileText(String fileName) {
        // Each line is appended with "\n", so a one-line file holding "battery" reads as
        // "battery\n", which is why the type checks below compare against strings ending in a
        // newline. A missing file gives "", and a read error keeps whatever was read up to that
        // point.
        StringBuffer sb = new StringBuffer();
        File file = new File(fileName);
        if (!file.exists()) {
            return sb.toString();
        }
        // The reader is closed even when a read fails.
        try (BufferedReader bre = new BufferedReader(new FileReader(new File(fileName)))) {
            String str;
            while ((str = bre.readLine()) != null) {
                sb.append(str + "\n");
            }
        } catch (IOException e) {
        }
        return sb.toString();
    }

    /**
     * The values in this file, not the keys, are the blacklisted paths.
     */
    public static SharedPreferences getTempPrefs(Context context) {
        return context.getSharedPreferences("temp_black_list_file",
                Context.MODE_PRIVATE);
    }

    // Regex for validating numbers
    public static final boolean isNumeric(String str) {
        // Only digits are accepted, so "-5", "45.0" and "" all give false; callers trim first to
        // drop the newline that readFileText adds.
        return !TextUtils.isEmpty(str) && str.matches("^[0-9]*$");
    }

    /**
     * Scans directories under dirPath whose names start with namePrefix, reading each type file
     * and then its temp file. Returns 0 when nothing matches. Any exception ends the whole scan
     * with the current result.
     */
    private static int findThermalZoneTemp(String dirPath, String namePrefix, String type, String temp, Context c) {
        int result = 0;

        // Use the Try block in order to avoid crashes
        try {
            File myFile = new File(dirPath);
            if (myFile.exists()) {
                File[] files = myFile.listFiles();
                if (files != null) {
                    //Sort files by name
                    Arrays.sort(files);
                    // Names sort as text, so thermal_zone10 is visited before thermal_zone2, and
                    // the first usable directory ends the scan.
                    for (File fi : files) {
                        if (fi.isDirectory() && fi.getName().startsWith(namePrefix)) {
                            // The type file names the sensor; a directory without one is skipped.
                            final File disgusting_type_files = new File(fi.getAbsolutePath() + File.separator + type);
                            if (disgusting_type_files.exists()) {
                                // Compared with its trailing newline against the skip list below,
                                // so a type such as "battery" must be the file's only line to
                                // match the exact checks.
                                String disgusting_type_string = readFileText(disgusting_type_files.getAbsolutePath());
                                // Skip battery, charger and other unwanted sensor types
                                if (!disgusting_type_string.equalsIgnoreCase("battery\n")
                                        && !disgusting_type_string.equalsIgnoreCase("bms\n")
                                        && !disgusting_type_string.equalsIgnoreCase("ti-charger\n")
                                        && !disgusting_type_string.equalsIgnoreCase("ti-bms\n")
                                        && !disgusting_type_string.equalsIgnoreCase("mtktswmt\n")
                                        && !disgusting_type_string.equalsIgnoreCase("mtktspmic\n")
                                        && !disgusting_type_string.equalsIgnoreCase("mtktsabb\n")
                                        && !disgusting_type_string.equalsIgnoreCase("mtktsbattery\n")
                                        && !disgusting_type_string.equalsIgnoreCase("mtktsbuck\n")
                                        && !disgusting_type_string.equalsIgnoreCase("mtktsAP\n")
                                        && !disgusting_type_string.equalsIgnoreCase("GPU-therm\n")
                                        && !disgusting_type_string.equalsIgnoreCase("MEM-therm\n")
                                        && !disgusting_type_string.equalsIgnoreCase("PLL-therm\n")
                                        && !disgusting_type_string.equalsIgnoreCase("Tboard-therm\n")
                                        && !disgusting_type_string.equalsIgnoreCase("Tboard_tegra\n")
                                        && !disgusting_type_string.equalsIgnoreCase("Tdiode_tegra\n")
                                        && !disgusting_type_string.equalsIgnoreCase("therm_est\n")
                                        && !disgusting_type_string.equalsIgnoreCase("emmc_therm\n")
                                        && !disgusting_type_string.startsWith("pm8")
                                        && !disgusting_type_string.equalsIgnoreCase("pa_therm\n")
                                        && !disgusting_type_string.equalsIgnoreCase("chg_therm\n")
                                        && !disgusting_type_string.equalsIgnoreCase("wchg_therm\n")
                                        && !disgusting_type_string.contains("battery")
                                        && !disgusting_type_string.contains("max77854-fuelgauge")
                                        ) {
                                    // Reached only for a sensor type that is not skipped; the temp
                                    // file must exist and its path must not be blacklisted.
                                    File disgusting_temp_files = new File(fi.getAbsolutePath() + File.separator + temp);
                                    if (disgusting_temp_files.exists() && !isInBlackList(disgusting_temp_files.getAbsolutePath(), c)) {
                                        String temp_value_string = readFileText(disgusting_temp_files.getAbsolutePath());
                                        // A reading of 0 is passed over, so the scan moves on to
                                        // the next directory.
                                        if (isNumeric(temp_value_string.trim())
                                                && Integer.parseInt(temp_value_string.trim()) > 0) {
                                            result = Integer.parseInt(temp_value_string
                                                    .trim());
                                            // This path only scales down and never doubles:
                                            // "35000" gives 35, while "15" stays 15.
                                            while (result > 100) {
                                                result = result / 10;
                                            }
                                            // The path is saved with commit, which writes
                                            // synchronously, so the next getTemperature call reads
                                            // it from preferences first.
                                            CleanApp.globalTempPath = disgusting_temp_files
                                                    .getAbsolutePath();
                                            getAppPrefs(c).edit()
                                                    .putString("global_temp_path", CleanApp.globalTempPath)
                                                    .commit();
                                            return result;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Do nothing, just prevent a crash
        }
        return result;
    }

    /**
     * Walks the list in order and returns the first positive reading; paths that are blacklisted,
     * missing or not all digits are passed over.
     */
    private static int findTempFromList(ArrayList<String> list, Context c) {
        String temp_value_string;
        for (String path : list) {
            if (!isInBlackList(path, c)) {
                temp_value_string = readFileText(path);
                if (isNumeric(temp_value_string.trim())
                        && Integer.parseInt(temp_value_string.trim()) > 0) {
                    int result = Integer.parseInt(temp_value_string
                            .trim());
                    while (result > 100) {
                        result = result / 10;
                    }
                    // The reading is positive here, so the doubling ends: 5 gives 10, 20 and then
                    // 40.
                    while (result <= 20) {
                        result = result * 2;
                    }
                    // Saved the same way as the scan results, so later calls start from this path.
                    CleanApp.globalTempPath = path;
                    getAppPrefs(c).edit()
                            .putString("global_temp_path", CleanApp.globalTempPath)
                            .commit();
                    return result;
                }
            }
        }
        //Nothing is found, stop here and return 0
        return 0;
    }

    private static boolean isInBlackList(String path_name, Context c) {
        // Matches against the stored values; the keys play no part.
        Map<String, ?> blacklist = getTempPrefs(c).getAll();
        if (blacklist != null) {
            return blacklist.containsValue(path_name);
        } else {
            return false;
        }
    }

    /**
     * Holds "global_temp_path", the last path that gave a reading.
     */
    public static SharedPreferences getAppPrefs(Context context) {
        return context.getSharedPreferences("com.lionmobi.powerclean_preferences",
                Context.MODE_PRIVATE);
    }

}
