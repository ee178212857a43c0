/*
 * Pairs an int image id with optional detail text; the one-argument constructor leaves detailInfo
 * null, so readers must allow for a missing description.
 */
package pin.ezlife.com.pin.entity;

public class ItemDevice {
    private int imgId;
    private String detailInfo;

    public ItemDevice(int imgId) {
        this.imgId = imgId;
    }

    public ItemDevice(int imgId, String detailInfo) {
        this.imgId = imgId;
        this.detailInfo = detailInfo;
    }

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public String getDetailInfo() {
        return detailInfo;
    }

    public void setDetailInfo(String detailInfo) {
        this.detailInfo = detailInfo;
    }
}
