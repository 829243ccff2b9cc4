package adapter;

/**
 * One row of a list: a label and its value, which may be null.
 */
public class DeviceInfoItem {
    final String label;
    final String value;

    public DeviceInfoItem(String label, String value) {
        this.label = label;
        this.value = value;
    }
}
