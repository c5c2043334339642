// Stand-in for the VPN SDK (not served by any registry): no tunnel, so a rule routes nothing.
package com.anchorfree.sdk.rules;

import java.util.List;

public class TrafficRule {

    public static class Builder {

        private Builder() {
        }

        public static Builder bypass() {
            return new Builder();
        }

        public TrafficRule fromDomains(List<String> domains) {
            return new TrafficRule();
        }
    }
}
