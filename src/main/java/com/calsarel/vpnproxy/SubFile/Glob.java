/*
 * Public static strings used across the app: the app name and links for the privacy page,
 * developer page, store listing and speed test.
 */
package com.calsarel.vpnproxy.SubFile;

public class Glob {

    public static String app_name = "VPN Proxy Free";
    public static String privacy_link = "https://privacy.example/privacy-policy/app.html";
    public static String acc_link = "https://play.google.com/store/apps/developer?id=Sample+Studio";
    public static String app_link = "https://play.google.com/store/apps/details?id=com.calsarel.vpnproxy";
    public static String speed_test_link = "https://proof.ovh.net/files/1Mb.dat";
}
