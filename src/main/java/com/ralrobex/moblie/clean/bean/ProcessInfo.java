package com.ralrobex.moblie.clean.bean;

import java.io.Serializable;

/**
 * Process information
 */

public class ProcessInfo implements Serializable {
    /**
     * Defaults hold until a setter runs: pid -1, empty strings rather than null, zero memory and
     * CPU usage, not system, not running.
     */
    int pid = -1;
    String appName = "";
    String packageName = "";
    long memory = 0;
    float cpuUsage = 0.0f;
    boolean system = false;

    boolean running = false;

    /**
     * Get CPU usage rate
     *
     * @return cpuUsage
     */
    public float getCpuUsage() {
        return cpuUsage;
    }

    /**
     * get memory
     *
     * @return memory
     */
    public long getMemory() {
        return memory;
    }

    /**
     * get pid
     *
     * @return pid
     */
    public int getPid() {
        return pid;
    }

    /**
     * Is it a system process
     *
     * @return boolean
     */
    public boolean isSystem() {
        return system;
    }

    /**
     * Is it a running process
     *
     * @return boolean
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * Get application name
     *
     * @return appName
     */
    public String getAppName() {
        return appName;
    }

    @Override
    public String toString() {
        // Output spans two lines, the package name and then the CPU usage as a float such as 0.0.
        return "packagename:" + packageName + "\nCpu:" + cpuUsage;
    }

    /**
     * Get package name
     *
     * @return packageName
     */
    public String getPackageName() {
        return packageName;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }


    public void setMemory(long memory) {
        this.memory = memory;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Setting application name
     *
     * @param appName
     */
    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }
}
