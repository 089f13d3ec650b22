/*
 * Builder gathers service, tag, network, charging and window; build() copies them into a
 * never-persisted task.
 */
package com.google.android.gms.gcm;

/**
 * Stand-in for Google Play services' OneoffTask (Play services is not on this machine): a task
 * that runs once inside its execution window (seconds from now).
 */
public class OneoffTask extends Task {

    final long windowStart;
    final long windowEnd;

    private OneoffTask(Builder builder) {
        super(builder.serviceName, builder.tag, builder.requiredNetwork, builder.requiresCharging,
                builder.updateCurrent, false);
        this.windowStart = builder.windowStart;
        this.windowEnd = builder.windowEnd;
    }

    public static class Builder {
        private String serviceName;
        private String tag;
        private int requiredNetwork = NETWORK_STATE_CONNECTED;
        private boolean requiresCharging;
        private boolean updateCurrent;
        private long windowStart;
        private long windowEnd;

        public Builder setService(Class<? extends GcmTaskService> service) {
            this.serviceName = service.getName();
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setExecutionWindow(long windowStartDelaySeconds, long windowEndDelaySeconds) {
            this.windowStart = windowStartDelaySeconds;
            this.windowEnd = windowEndDelaySeconds;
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
         * Checks nothing, where Play services throws IllegalArgumentException for a missing
         * service, tag or window.
         */
        public OneoffTask build() {
            return new OneoffTask(this);
        }
    }
}
