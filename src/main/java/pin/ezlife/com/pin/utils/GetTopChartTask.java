package pin.ezlife.com.pin.utils;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pin.ezlife.com.pin.entity.ItemTopChart;

/**
 * GETs params[0], expects an object with a "data" array, and returns one ItemTopChart per element.
 */
public class GetTopChartTask extends AsyncTask<String, Void, List<ItemTopChart>> {

    private OnFetchDataListener listener;
    public final static String REQUEST_METHOD = "GET";
    public final static String KEY_DATA = "data";
    public final static String KEY_LOG_ID = "logId";
    public final static String KEY_DEVICE_MODEL = "deviceModel";
    public final static String KEY_OS_NAME = "osName";
    public final static String KEY_OS_VERSION = "osVersion";
    public final static String KEY_DEVICE_NAME = "deviceName";
    public final static String KEY_DEVICE_ID = "deviceId";
    public final static String KEY_LOG_TIME = "logTime";
    public final static String KEY_BATTERY_SCORE = "batteryScore";

    // Hàm khởi tạo
    public GetTopChartTask(OnFetchDataListener event) {
        listener = event;
    }

    @Override
    protected List<ItemTopChart> doInBackground(String... params) {
        // Khởi tạo SB
        StringBuffer buffer = new StringBuffer();
        // Lấy dữ liệu từ mảng params truyền vào
        String url = params[0];

        // On a bad URL or I/O error the buffer stays empty or partial, and parsing still runs.
        try {
            // Mở kết nối URL
            URL link = new URL(url);
            HttpURLConnection httpURLConnection = (HttpURLConnection) link.openConnection();
            // Thiết lập Phương thức (method) truyền
            httpURLConnection.setRequestMethod(REQUEST_METHOD);
            // Khởi tạo InputStream
            InputStream inputStream = httpURLConnection.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String tmp;
            // Lặp vòng lặp while đọc từng dòng và truyền vào SB
            while ((tmp = bufferedReader.readLine()) != null) {
                buffer.append(tmp);
            }
            // Một số thao tác đóng kết nối
            bufferedReader.close();
            httpURLConnection.disconnect();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Return về data từ hàm fetchData
        List<ItemTopChart> result = fetchData(buffer.toString());
        return result;
    }

    /**
     * Returns an empty list, never null, when the text is not JSON or has no "data" array. If
     * parsing fails midway, the items already read are kept.
     */
    private List<ItemTopChart> fetchData(String dataJSon) {
        List<ItemTopChart> result = new ArrayList<>();
        try {
            // Khởi tạo JSONObjecy truyền vào dãy data được lấy
            JSONObject jsonObject = new JSONObject(dataJSon);
            // Lấy về dãy JSON của mảng "Data" qua JSONArray
            JSONArray jsonArray = jsonObject.optJSONArray(KEY_DATA);
            if (jsonArray == null) {
                return result;
            }

            // Lặp vòng lặp For để lấy toàn bộ dữ liệu từ mảng ra dạng object
            for (int i = 0; i < jsonArray.length(); i++) {
                // Lấy Object bằng hàm optJSONObject()
                JSONObject object = jsonArray.optJSONObject(i);
                // Dùng optString để lấy dữ liệu
                String logId = object.optString(KEY_LOG_ID);
                String deviceModel = object.optString(KEY_DEVICE_MODEL);
                String osName = object.optString(KEY_OS_NAME);
                String osVersion = object.optString(KEY_OS_VERSION);
                String deviceName = object.optString(KEY_DEVICE_NAME);
                String deviceId = object.optString(KEY_DEVICE_ID);
                String logTime = object.optString(KEY_LOG_TIME);
                // optString turns a numeric score into its text form, and gives an empty string
                // when the key is missing.
                String batteryScore = object.optString(KEY_BATTERY_SCORE);

                // Add các dữ liệu đã bóc tách xong vào một ArrayList
                result.add(new ItemTopChart(logId, deviceModel, osName, osVersion, deviceName, deviceId, logTime, batteryScore));

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    @Override
    protected void onPostExecute(List<ItemTopChart> result) {
        // Runs on the main thread with whatever list doInBackground produced.
        super.onPostExecute(result);
        // Trả về dữ liệu từ OnPostExecute() đã được add ở trên
        listener.onFetchData(result);
    }

    // Ủy quyền
    public interface OnFetchDataListener {
        // Phương thức trả về dành cho người gọi
        void onFetchData(List<ItemTopChart> result);
    }
}
