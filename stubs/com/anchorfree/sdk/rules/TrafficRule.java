// Stand-in for the VPN SDK (not served by any registry): no tunnel, just enough for the app to run.
package com.anchorfree.sdk.rules;

import java.util.ArrayList;
import java.util.List;

public class TrafficRule {

    private final List<String> domains;

    private TrafficRule(List<String> domains) {
        this.domains = new ArrayList<>(domains);
    }

    public static class Builder {

        private Builder() {
        }

        public static Builder bypass() {
            return new Builder();
        }

        public TrafficRule fromDomains(List<String> domains) {
            return new TrafficRule(domains);
        }
    }
}
