// Stand-in for the VPN SDK (not served by any registry): no tunnel, just enough for the app to run.
package com.anchorfree.partner.api.response;

public class User {
}
