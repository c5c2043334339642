// Stand-in for the VPN SDK (not served by any registry): no tunnel, just enough for the app to run.
package com.anchorfree.sdk;

public class NotificationConfig {

    private final String title;
    private final String connectedTitle;
    private final String connectedMessage;
    private final int smallIconId;
    private final String channelId;

    /**
     * Nothing in this stub reads these fields, so unlike the real SDK the config shapes no VPN
     * notification.
     */
    private NotificationConfig(Builder builder) {
        title = builder.title;
        connectedTitle = builder.connectedTitle;
        connectedMessage = builder.connectedMessage;
        smallIconId = builder.smallIconId;
        channelId = builder.channelId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String title;
        private String connectedTitle;
        private String connectedMessage;
        private int smallIconId;
        private String channelId;

        private Builder() {
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder inConnected(String title, String message) {
            connectedTitle = title;
            connectedMessage = message;
            return this;
        }

        public Builder smallIconId(int smallIconId) {
            this.smallIconId = smallIconId;
            return this;
        }

        public Builder channelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public NotificationConfig build() {
            return new NotificationConfig(this);
        }
    }
}
