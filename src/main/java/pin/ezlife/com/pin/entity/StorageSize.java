package pin.ezlife.com.pin.entity;

/**
 * Storage size as a value with its unit suffix.
 */
public class StorageSize {
    /**
     * Public and unassigned by default: value starts at 0 and suffix at null.
     */
    public float value;
    public String suffix;
}
