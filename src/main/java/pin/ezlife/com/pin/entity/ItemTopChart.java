/*
 * Holds one entry of the score list as eight text fields, built whole through the eight-argument
 * constructor or empty and then filled by setters. The score stays text, so a caller that ranks or
 * compares entries must parse it itself.
 */
package pin.ezlife.com.pin.entity;

/**
 * One device's score as the score server lists it, or as this device posts it. Every field is
 * text, as the server sends it.
 */
public class ItemTopChart {
    private String logId;
    private String deviceModel;
    private String osName;
    private String osVersion;
    private String deviceName;
    private String deviceId;
    private String logTime;
    /**
     * Kept as the server's text, for example "650"; nothing here checks that it is a number, so a
     * caller's parse can fail on odd input.
     */
    private String batteryScore;

    public ItemTopChart() {
    }

    /**
     * Arguments go to the fields in their declared order, so callers must pass logId first and
     * batteryScore last.
     */
    public ItemTopChart(String logId, String deviceModel, String osName, String osVersion,
                        String deviceName, String deviceId, String logTime, String batteryScore) {
        this.logId = logId;
        this.deviceModel = deviceModel;
        this.osName = osName;
        this.osVersion = osVersion;
        this.deviceName = deviceName;
        this.deviceId = deviceId;
        this.logTime = logTime;
        this.batteryScore = batteryScore;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getOsName() {
        return osName;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getBatteryScore() {
        return batteryScore;
    }

    public void setBatteryScore(String batteryScore) {
        this.batteryScore = batteryScore;
    }
}
