package pin.ezlife.com.pin.entity;

/**
 * One row of a device detail list: type 0 is a section title, 1 a label with its value.
 */
public class Infos {
    private String name;
    private String info;
    private int type;
    private int icon;

    public Infos(String name, String info, int type, int icon) {
        this.name = name;
        this.info = info;
        this.type = type;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public int getType() {
        return type;
    }
}
