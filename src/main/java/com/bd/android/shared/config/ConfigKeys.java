/*
 * Holds the string keys under which configuration values are looked up: several experiments, the
 * rate-us and what's-new cards, app lock settings, an OS version threshold and a privacy check
 * period.
 */
package com.bd.android.shared.config;

public class ConfigKeys {
    //Keys used to look up configuration values

    public static final String KEY_EXPERIMENT1 = "malware_card_experiment_colour";

    public static final String KEY_EXPERIMENT2 = "rate_us_text_snap_photo_experiment";

    /**
     * The numbered experiment names say nothing of the feature, so only the string value
     * identifies it; this one is in camelCase, unlike the rest.
     */
    public static final String KEY_EXPERIMENT3 = "rateUsDisplayLocation";

    public static final String KEY_EXPERIMENT_RATE_US = "rate_us_descriptive_experiment";

    public static final String KEY_EXPERIMENT4 = "upsell_card_layout_experiment";

    public static final String KEY_SPHOTO_NOTIF_ENABLED = "sphoto_notif_enabled";

    public static final String KEY_RATE_US_COUNT_SCAN = "rate_us_count_scan";

    public static final String KEY_RATE_US = "rate_us_card_enabled";

    public static final String KEY_RATE_US_DELTA_TIME = "rate_us_delta_time";

    public static final String KEY_WHATS_NEW = "whats_new_card_enabled";

    public static final String KEY_APPLOCK_TOAST_PERIOD = "applock_toast_period";

    public static final String KEY_APPLOCK_LEGACY_MODE = "applock_legacy_mode";

    public static final String KEY_WS_OS_VERSION = "ws_accessibility_os_version_threshold";

    public static final String KEY_ACCOUNT_PRIVACY_CHECK_PERIOD = "account_privacy_check_period";
}
