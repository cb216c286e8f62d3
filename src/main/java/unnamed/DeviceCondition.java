/*
 * One-method check stored per name in DynamicThemeSupport's maps.
 */
package unnamed;

/** Whether a device of one manufacturer or brand supports dynamic colour. */
public interface DeviceCondition {
    boolean isSupported();
}
