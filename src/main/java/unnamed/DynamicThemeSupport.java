/*
 * Static lookup tables, filled once in the static initializer, that map manufacturer and brand
 * names to a DeviceCondition. Most names map to a condition that always holds; samsung maps to
 * OneUiVersionCheck.
 */
package unnamed;

import com.dorvetec.app.R;

import java.util.HashMap;
import java.util.Map;

/** The devices below API 33 that support dynamic colour, keyed by lower-case name. */
public final class DynamicThemeSupport {
    /**
     * Attribute array holding only dynamicColorThemeOverlay, for a theme-attribute lookup.
     */
    public static final int[] overlayAttrs = {R.attr.dynamicColorThemeOverlay};
    public static final Map<String, DeviceCondition> supportedManufacturers = new HashMap<>();
    public static final Map<String, DeviceCondition> supportedBrands = new HashMap<>();

    static {
        // One shared lambda serves every unconditional entry. Keys are lower case, so a name such
        // as "Google" matches only after lower-casing.
        DeviceCondition always = () -> true;
        for (String name : new String[]{"fcnt", "google", "hmd global", "infinix",
                "infinix mobility limited", "itel", "kyocera", "lenovo", "lge", "meizu", "motorola",
                "nothing", "oneplus", "oppo", "realme", "robolectric", "sharp", "shift", "sony",
                "tcl", "tecno", "tecno mobile limited", "vivo", "wingtech", "xiaomi"}) {
            supportedManufacturers.put(name, always);
        }
        // Samsung devices need One UI 4.1 or later.
        supportedManufacturers.put("samsung", new OneUiVersionCheck());
        supportedBrands.put("asus", always);
        supportedBrands.put("jio", always);
    }
}
