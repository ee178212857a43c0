package pin.ezlife.com.pin.utils;

public class FilterNumberString {

    /**
     * Keeps only the digits: "12.50 GB" gives "1250".
     */
    public static String filterNumber(String text) {
        return text.replaceAll("[^0-9]", "");
    }
}
