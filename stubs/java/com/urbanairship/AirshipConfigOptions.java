/*
 * Stand-in for the Urban Airship push SDK's config options, under the names the app calls. The
 * stand-in talks to no push service, so the keys are taken and not used.
 */
package com.urbanairship;

public class AirshipConfigOptions {

    public static class Builder {

        public Builder b(String developmentAppKey) {
            return this;
        }

        public Builder c(String developmentAppSecret) {
            return this;
        }

        public Builder j(String productionAppKey) {
            return this;
        }

        public Builder k(String productionAppSecret) {
            return this;
        }

        public Builder g(boolean inProduction) {
            return this;
        }

        public Builder e(String fcmSenderId) {
            return this;
        }

        public Builder c(int notificationIcon) {
            return this;
        }

        public AirshipConfigOptions a() {
            return new AirshipConfigOptions();
        }
    }
}
