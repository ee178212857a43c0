package pin.ezlife.com.pin.utils;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import pin.ezlife.com.pin.entity.NetworkInfo;

/**
 * GETs params[0], maps the JSON object's fields to NetworkInfo and hands it to the listener on the
 * main thread.
 */
public class GetNetworkInfoTask extends AsyncTask<String, Void, NetworkInfo> {
    private OnFetchDataListener listener;
    private static final String REQUEST_METHOD = "GET";
    private static final String KEY_AS = "as";
    private static final String KEY_ORG = "org";
    private static final String KEY_ISP = "isp";
    private static final String KEY_CITY = "city";
    private static final String KEY_COUNTRY = "country";
    /**
     * The IP address is read from the "query" field.
     */
    private static final String KEY_IP = "query";
    private static final String KEY_TIMEZONE = "timezone";

    // Xây dựng phương thức khởi tạo với tham số là interface OnFetchDataListener

    public GetNetworkInfoTask(OnFetchDataListener event) {
        listener = event;
    }

    // Phương thức này đảm nhận việc thực thi dòng urlString truyền vào thông qua mảng params, chạy trên background thread
    @Override
    protected NetworkInfo doInBackground(String... params) {
        // Khởi tạo stringbuffer để chúng ta viết String vào trong đó
        StringBuffer buffer = new StringBuffer();
        // Lấy dòng URL đầu tiên tromg mảng params.
        String urlString = params[0];
        // On a bad URL or I/O error the buffer stays empty or partial, and parsing still runs.
        try {
            // Khởi tạo URL và mở kết nối kiểu HttpURLConnection, cấu hình thuộc tính,
            URL url = new URL(urlString);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Thiết lập phương thức thực thi.
            connection.setRequestMethod(REQUEST_METHOD);

            // Khởi tạo Stream và đưa data vào trong StringBuffer
            InputStream inputStream = connection.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String tmp;
            // Lines are joined without separators, which is harmless for JSON.
            while ((tmp = bufferedReader.readLine()) != null) {
                buffer.append(tmp);
            }
            bufferedReader.close();
            connection.disconnect();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Trả về data từ phương thức fetchData
        NetworkInfo result = this.fetchData(buffer.toString());
        // Trả về data result
        return result;
    }


    private NetworkInfo fetchData(String dataJson) {
        // Tạo instance
        NetworkInfo result = new NetworkInfo();
        // Empty or unparsable text yields the default NetworkInfo, never null.
        try {
            // Đưa chuỗi dữ liệu đã lấy vào đối tượng JSONObject
            JSONObject jsonObject = new JSONObject(dataJson);
            // Bóc tách dữ liệu đối tượng theo đúng cú pháp.
            String mAs = jsonObject.optString(KEY_AS);
            // optString gives an empty string for missing keys.
            String mOrg = jsonObject.optString(KEY_ORG);
            String mIsp = jsonObject.optString(KEY_ISP);
            String mCity = jsonObject.optString(KEY_CITY);
            String mCountry = jsonObject.optString(KEY_COUNTRY);
            String mIP = jsonObject.optString(KEY_IP);
            String mTimeZone = jsonObject.optString(KEY_TIMEZONE);
            result = new NetworkInfo(mAs, mOrg, mIsp, mCity, mCountry, mIP, mTimeZone);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(NetworkInfo result) {
        super.onPostExecute(result);
        // Runs on the main thread.
        listener.onFetchData(result);
    }

    // Callback trả kết quả cho người gọi
    public interface OnFetchDataListener {
        void onFetchData(NetworkInfo networkInfo);
    }
}
