/*
 * Holds constants shared by the subscription package: the alarm action string, a one-day span in
 * milliseconds, the MIN_INT sentinel for unset values, hour bounds and the result codes given to
 * listeners and observers.
 */
package com.bd.android.connect.subscriptions;

import com.bd.android.connect.ConnectResult;

public class SubscriptionDEFINES {
    final static String ACTION_CHECK_SUBSCRIPTION = "com.bd.connect.subscription.action.CHECK_SUBSCRIPTION";
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms; SubscriptionInfo divides by it to turn milliseconds
     * into days.
     */
    static final long TIMESTAMP_1_DAY = 86400000L;

    // min int
    static final int MIN_INT = Integer.MIN_VALUE;

    static final int MIN_HOUR_CHECK_SUB = 8;
    static final int MAX_HOUR_CHECK_SUB = 22;

    /**
     * The 2000s describe subscription state, the 3000s redeem outcomes and 4000 a trial refusal;
     * the manager can also hand back raw HTTP codes or its own negative fallbacks, so a result
     * need not be one of these.
     */
    public static final class RESULT_CODE extends ConnectResult {
        public static final int SUBSCRIPTION_VALID = 2000;
        public static final int SUBSCRIPTION_NOT_VALID = 2001;
        public static final int NO_SUBSCRIPTION = 2002;
        public static final int DEVICE_QUOTA_EXCEEDED = 2003;
        /**
         * Read back as the status when none has been stored.
         */
        public static final int SUBSCRIPTION_UNKNOWN = 2004;

        public static final int REDEEM_CODE_INVALID = 3000;
        public static final int REDEEM_CODE_ALREADY_USED = 3001;
        public static final int REDEEM_CODE_DO_NOT_MATCH = 3002;
        public static final int REDEEM_CODE_EXISTING_BETTER = 3003;

        public static final int TRIAL_ID_ALREADY_USED = 4000;
    }
}
