/*
 * Builder gathers service, tag, network, charging, persistence, period and flex in seconds;
 * build() copies them into a task.
 */
package com.google.android.gms.gcm;

/**
 * Stand-in for Google Play services' PeriodicTask (Play services is not on this machine): a task
 * that runs once per period (seconds), within the flex time at the end of each period.
 */
public class PeriodicTask extends Task {

    final long period;
    final long flex;

    private PeriodicTask(Builder builder) {
        super(builder.serviceName, builder.tag, builder.requiredNetwork, builder.requiresCharging,
                builder.updateCurrent, builder.persisted);
        this.period = builder.period;
        this.flex = builder.flex;
    }

    public static class Builder {
        private String serviceName;
        private String tag;
        private int requiredNetwork = NETWORK_STATE_CONNECTED;
        private boolean requiresCharging;
        private boolean updateCurrent;
        private boolean persisted;
        private long period;
        private long flex;

        public Builder setService(Class<? extends GcmTaskService> service) {
            this.serviceName = service.getName();
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setPeriod(long periodInSeconds) {
            this.period = periodInSeconds;
            return this;
        }

        public Builder setFlex(long flexInSeconds) {
            this.flex = flexInSeconds;
            return this;
        }

        public Builder setPersisted(boolean isPersisted) {
            this.persisted = isPersisted;
            return this;
        }

        public Builder setRequiredNetwork(int requiredNetworkState) {
            this.requiredNetwork = requiredNetworkState;
            return this;
        }

        public Builder setRequiresCharging(boolean requiresCharging) {
            this.requiresCharging = requiresCharging;
            return this;
        }

        public Builder setUpdateCurrent(boolean updateCurrent) {
            this.updateCurrent = updateCurrent;
            return this;
        }

        /**
         * Checks nothing, where Play services throws IllegalArgumentException when no period was
         * set.
         */
        public PeriodicTask build() {
            return new PeriodicTask(this);
        }
    }
}
