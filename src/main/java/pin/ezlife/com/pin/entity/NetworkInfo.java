/*
 * Holds the connection details that one lookup returns. The seven-argument constructor sets them
 * all at once, and there are no setters, so they can only be read back through the getters.
 */
package pin.ezlife.com.pin.entity;

/**
 * What the IP-info service tells of this device's connection. The no-argument form has every
 * field null.
 */
public class NetworkInfo {
    private String as;
    private String org;
    private String isp;
    private String city;
    private String country;
    private String ip;
    private String timeZone;

    /**
     * Every getter returns null on an instance made here, so callers that show these fields must
     * handle null.
     */
    public NetworkInfo() {
    }

    public NetworkInfo(String as, String org, String isp, String city, String country, String ip,
                       String timeZone) {
        this.as = as;
        this.org = org;
        this.isp = isp;
        this.city = city;
        this.country = country;
        this.ip = ip;
        this.timeZone = timeZone;
    }

    public String getAs() {
        return as;
    }

    public String getOrg() {
        return org;
    }

    public String getIsp() {
        return isp;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getIp() {
        return ip;
    }

    public String getTimeZone() {
        return timeZone;
    }
}
