package unnamed;

/** A DeviceCondition that checks a feature of the device itself. */
public interface DeviceFeatureCheck extends DeviceCondition {
}
