// Stand-in for the VPN SDK (not served by any registry): no tunnel, just enough for the app to run.
package com.anchorfree.sdk;

import com.anchorfree.sdk.rules.TrafficRule;

public class SessionConfig {

    private final String virtualLocation;

    private SessionConfig(Builder builder) {
        virtualLocation = builder.virtualLocation;
    }

    public String getVirtualLocation() {
        return virtualLocation;
    }

    // With no tunnel, the reason, the transport and the DNS rules change nothing: only the
    // virtual location is kept.
    public static class Builder {
        private String virtualLocation;

        public Builder withReason(String reason) {
            return this;
        }

        public Builder withVirtualLocation(String virtualLocation) {
            this.virtualLocation = virtualLocation;
            return this;
        }

        public Builder withTransport(String transport) {
            return this;
        }

        public Builder addDnsRule(TrafficRule rule) {
            return this;
        }

        public SessionConfig build() {
            return new SessionConfig(this);
        }
    }
}
