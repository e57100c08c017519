/*
 * Measures this process's heap and processor use as whole percentages. The CPU figure compares CPU
 * time with elapsed time since the previous call, so the two static readings are shared state that
 * each call replaces.
 */
package com.lanneria.android.client.util;

import android.os.Process;
import android.os.SystemClock;

/**
 * Resource usage of this process, in percent, for the session statistics.
 */
public class StatisticsUtils {

    /**
     * Set when the class loads, so the first call measures from that moment.
     */
    private static long sLastCpuTime = Process.getElapsedCpuTime();
    private static long sLastWallTime = SystemClock.elapsedRealtime();

    /**
     * Used share of the largest heap the process may grow to.
     */
    public static int getMemoryUsagePercentage() {
        Runtime runtime = Runtime.getRuntime();
        long used = runtime.totalMemory() - runtime.freeMemory();
        // Example: 64 MB used of a 256 MB maximum gives 25.
        return (int) (used * 100 / runtime.maxMemory());
    }

    /**
     * CPU time the process used since the previous call, as a share of the time all cores had;
     * -1 when no time has passed.
     */
    public static synchronized int getCpuUsagePercentage() {
        long cpuTime = Process.getElapsedCpuTime();
        long wallTime = SystemClock.elapsedRealtime();
        long available = (wallTime - sLastWallTime) * Runtime.getRuntime().availableProcessors();
        // Both clocks count milliseconds. Example: 500 ms of CPU over 1000 ms on 4 cores gives 500
        // × 100 / 4000 = 12. The result is capped at 100.
        int result = available <= 0 ? -1 : (int) Math.min(100, (cpuTime - sLastCpuTime) * 100 / available);
        sLastCpuTime = cpuTime;
        sLastWallTime = wallTime;
        return result;
    }
}
