/*
 * Enum of hook groups. Declaration order sets the order of the settings rows, the diagnostics
 * sections and the generated report keys.
 */
package unnamed;

/**
 * The hook groups that HookInstaller installs, each with the id its log lines and status keys use.
 */
public enum HookScope {
    SPLASH_COLD("AD-01"),
    SPLASH_HOT("AD-02"),
    FEED_AD_FILTER("AD-03"),
    REFRESH_AD_BLOCK("AD-04"),
    BANNER_AD_BLOCK("AD-05"),
    FLOAT_AD_BLOCK("AD-06"),
    POPUP_AD_BLOCK("AD-07"),
    SEARCH_AD_BLOCK("AD-08"),
    AD_PRELOAD_BLOCK("AD-09"),
    SHAKE_AD_BLOCK("AD-10"),
    REWARD_VIDEO_BLOCK("AD-11"),
    INTERSTITIAL_AD_BLOCK("AD-12"),
    CSJ_MALL_AD_BLOCK("AD-13"),
    UPDATE_DIALOG_BLOCK("UI-01"),
    CLIPBOARD_AD_BLOCK("PV-01");

    /**
     * Id such as "AD-05", joined to prefixes like "reg." to form status keys.
     */
    public final String id;

    HookScope(String id) {
        this.id = id;
    }
}
