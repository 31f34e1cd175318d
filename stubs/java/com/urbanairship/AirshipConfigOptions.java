/*
 * Stand-in for the Urban Airship push SDK's config options. The stand-in talks to no push service,
 * so the keys are taken and not used.
 */
package com.urbanairship;

public class AirshipConfigOptions {

    /**
     * Every setter ignores its value, and build() gives empty options.
     */
    public static class Builder {

        public Builder setDevelopmentAppKey(String developmentAppKey) {
            return this;
        }

        public Builder setDevelopmentAppSecret(String developmentAppSecret) {
            return this;
        }

        public Builder setProductionAppKey(String productionAppKey) {
            return this;
        }

        public Builder setProductionAppSecret(String productionAppSecret) {
            return this;
        }

        public Builder setInProduction(boolean inProduction) {
            return this;
        }

        public Builder setFcmSenderId(String fcmSenderId) {
            return this;
        }

        public Builder setNotificationIcon(int notificationIcon) {
            return this;
        }

        public AirshipConfigOptions build() {
            return new AirshipConfigOptions();
        }
    }
}
