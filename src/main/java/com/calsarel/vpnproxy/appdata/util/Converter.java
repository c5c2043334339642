package com.calsarel.vpnproxy.appdata.util;

import java.util.Locale;

public class Converter {

    /**
     * A byte count as text: "0 B" to "999 B" as is, larger counts with one decimal and a unit of
     * powers of 1000 (kB, MB, ...) when si is set, else of 1024 (KiB, MiB, ...).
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
