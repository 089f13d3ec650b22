/*
 * Caches the parsed license JSON in one in-memory object whose fields Gson fills from the JSON
 * keys in the annotations. The instance is built lazily from the license string saved in
 * SubscriptionSettings, so that class must be initialized before the first getInstance. update
 * overwrites the fields in place, so references already handed out see the new data. Getters and
 * copyFrom share the instance lock. Unset numeric fields hold MIN_INT, which getDaysLeft uses to
 * tell a missing expiry from a real one.
 */
package com.bd.android.connect.subscriptions;

import android.support.annotation.NonNull;

import com.bd.android.connect.BDUtils;
import com.bd.android.connect.JsonUtil;
import com.google.gson.annotations.SerializedName;

import java.util.concurrent.TimeUnit;

import org.joda.time.DateTimeUtils;

class SubscriptionInfo {
    private static SubscriptionInfo mInstance = null;

    @SerializedName("type")
    private String mType = null;
    @SerializedName("bundle_id")
    private String mBundleId = null;
    @SerializedName("commercial_id")
    private String mCommercialId = null;
    //timestamp in seconds
    @SerializedName("expiry")
    private long mExpiry = SubscriptionDEFINES.MIN_INT;
    @SerializedName("last_update")
    private long mLastUpdate = SubscriptionDEFINES.MIN_INT;
    @SerializedName("life_cycle")
    private String mLifeCycle = null;
    @SerializedName("devices")
    private int mDevices = SubscriptionDEFINES.MIN_INT;
    //timestamp in seconds
    @SerializedName("server_time")
    private long mServerTime = SubscriptionDEFINES.MIN_INT;
    @SerializedName("status")
    private int mStatus = SubscriptionDEFINES.MIN_INT;


    @NonNull
    public static synchronized SubscriptionInfo getInstance() {
        if (mInstance == null) {
            // If the parser returns null, a blank instance whose fields all hold their sentinels
            // is used instead.
            SubscriptionInfo newObj = JsonUtil.fromJsonToObj(SubscriptionSettings.getInstance().getLicense(), SubscriptionInfo.class);
            mInstance = newObj == null ? new SubscriptionInfo() : newObj;
        }
        return mInstance;
    }

    public static void update(String subscriptionJson) {
        SubscriptionInfo newObj = JsonUtil.fromJsonToObj(subscriptionJson, SubscriptionInfo.class);
        // A null parse result resets every field to its sentinel or null by copying from a blank
        // instance.
        getInstance().copyFrom(newObj == null ? new SubscriptionInfo() : newObj);
    }

    /**
     * Copies field by field rather than replacing mInstance, so holders of the old reference see
     * the new values; synchronized so a reader never sees a half-copied mix.
     */
    private synchronized void copyFrom(@NonNull SubscriptionInfo newInfo) {
        this.mBundleId = newInfo.mBundleId;
        this.mCommercialId = newInfo.mCommercialId;
        this.mDevices = newInfo.mDevices;
        this.mExpiry = newInfo.mExpiry;
        this.mServerTime = newInfo.mServerTime;
        this.mLastUpdate = newInfo.mLastUpdate;
        this.mLifeCycle = newInfo.mLifeCycle;
        this.mStatus = newInfo.mStatus;
        this.mType = newInfo.mType;
    }

    public synchronized String getType() {
        return mType;
    }

    public synchronized String getBundleId() {
        return mBundleId;
    }

    public synchronized String getCommercialId() {
        return mCommercialId;
    }

    //timestamp
    public synchronized long getExpiry() {
        return mExpiry;
    }

    public synchronized long getLastUpdate() {
        return mLastUpdate;
    }

    public synchronized int getDevices() {
        return mDevices;
    }

    public synchronized String getLifeCycle() {
        return mLifeCycle;
    }

    //timestamp
    public synchronized long getServerTime() {
        return mServerTime;
    }

    public synchronized int getStatus() {
        return mStatus;
    }

    /**
     * Rounds up, so any part of a day counts as a whole one. Example: expiry 1,000,000 s and
     * server time 913,600 s differ by 86,400,000 ms, exactly 1.0 day, giving 1; server time
     * 913,601 s gives 0.99999, which also rounds up to 1. Returns MIN_INT when expiry is unset or
     * either time is zero.
     */
    public synchronized int getDaysLeft() {
        long expiry = SubscriptionDEFINES.MIN_INT;
        long server_time = SubscriptionDEFINES.MIN_INT;
        int days_left = SubscriptionDEFINES.MIN_INT;
        if (getExpiry() != SubscriptionDEFINES.MIN_INT) {
            expiry = TimeUnit.SECONDS.toMillis(getExpiry());
            // Debug builds measure against the device clock instead of the server-reported time.
            if (BDUtils.DEBUG)
                server_time = DateTimeUtils.currentTimeMillis();
            else
                server_time = TimeUnit.SECONDS.toMillis(getServerTime());

            // A zero timestamp is treated as missing, which leaves days_left at MIN_INT.
            if (expiry != 0 && server_time != 0) {
                long timeLeftMillis = (expiry - server_time);
                float numberOfDays = timeLeftMillis / (float) SubscriptionDEFINES.TIMESTAMP_1_DAY;
                days_left = (int) Math.ceil(numberOfDays);
            }
        }

        return days_left;
    }

}
