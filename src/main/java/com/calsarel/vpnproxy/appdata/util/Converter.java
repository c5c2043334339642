package com.calsarel.vpnproxy.appdata.util;

import java.util.Locale;

public class Converter {

    /**
     * A byte count as text: counts below the unit (1000 when si is set, else 1024) as is, such as
     * "0 B", larger ones with one decimal and a unit of its powers (kB, MB, ... or KiB, MiB, ...).
     */
    public static String humanReadableByteCountOld(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + " B";
        }
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), prefix);
    }
}
