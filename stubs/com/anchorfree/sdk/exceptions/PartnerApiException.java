// Stand-in for the VPN SDK (not served by any registry): no tunnel, just enough for the app to run.
package com.anchorfree.sdk.exceptions;

import com.anchorfree.vpnsdk.exceptions.VpnException;

// A VpnException, as the SDK's callbacks hand every backend error on as one.
public class PartnerApiException extends VpnException {

    private final String content;

    public PartnerApiException(String content) {
        super(content);
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
