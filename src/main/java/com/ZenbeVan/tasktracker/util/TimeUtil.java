package com.ZenbeVan.tasktracker.util;

public class TimeUtil {

    /**
     * Formats an age in its largest units, e.g. 42s, 5m, 1h 30m (5,400,000 ms) or 2d 3h.
     */
    public static String formatAgo(long millis) {
        long seconds = millis / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        long days = hours / 24;
        if (minutes == 0) return seconds + "s";
        if (hours == 0) return minutes + "m";
        if (days == 0) return hours + "h " + (minutes % 60) + "m";
        return days + "d " + (hours % 24) + "h";
    }
}
