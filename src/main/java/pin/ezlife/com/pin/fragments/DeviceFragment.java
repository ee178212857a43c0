/*
 * Shows a device dashboard: a six-entry category list (general, CPU, GPU, memory, storage,
 * network) and three circular gauges for battery temperature, RAM use and internal storage use.
 * onCreateView builds the list, starts the network lookup task whose onFetchData fills lsInfo, and
 * attaches a tiny GLSurfaceView so that onSurfaceCreated captures GPU strings into static fields.
 * A tap first goes through an interstitial ad callback, then builds the matching Infos list and
 * replaces the parent container with a detail fragment. Between onResume and onPause a background
 * thread refreshes the gauges every two seconds, using the temperature that battery broadcasts
 * store through showState.
 */
package pin.ezlife.com.pin.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.jackandphantom.circularprogressbar.CircleProgressbar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import pin.ezlife.com.pin.R;
import pin.ezlife.com.pin.activities.MainActivity;
import pin.ezlife.com.pin.ad.Callback;
import pin.ezlife.com.pin.ad.MyAds;
import pin.ezlife.com.pin.adapter.DeviceAdapter;
import pin.ezlife.com.pin.entity.Infos;
import pin.ezlife.com.pin.entity.ItemDevice;
import pin.ezlife.com.pin.entity.NetworkInfo;
import pin.ezlife.com.pin.interfaces.OnBatteryStateListener;
import pin.ezlife.com.pin.interfaces.OnItemClickListener;
import pin.ezlife.com.pin.receiver.ChargingReceiver;
import pin.ezlife.com.pin.utils.CpuInfoManager;
import pin.ezlife.com.pin.utils.FilterNumberString;
import pin.ezlife.com.pin.utils.GetNetworkInfoTask;
import pin.ezlife.com.pin.utils.SharedPreferencesGlobalUtil;
import pin.ezlife.com.pin.utils.Utils;

/**
 * Acts as item click handler, network fetch listener, battery listener and GL renderer at once; of
 * the renderer callbacks only onSurfaceCreated does any work.
 */
public class DeviceFragment extends BaseFragment implements OnItemClickListener, GetNetworkInfoTask.OnFetchDataListener, GLSurfaceView.Renderer, OnBatteryStateListener {
    /**
     * Passed once to GetNetworkInfoTask in each onCreateView; the parsed reply comes back through
     * onFetchData.
     */
    public static final String urlInfo = "http://ip-api.com/json";
    private RecyclerView recyclerDeviceDetail;
    private RelativeLayout rlRoot;

    private CircleProgressbar progressBatteryTemp;
    private CircleProgressbar progressRAM;
    private CircleProgressbar progressROM;
    private TextView txtRamProgress, txtStorageProgress;
    /**
     * The order of these entries is the position used by the switch in setItemClick, so reordering
     * them changes which detail list each row opens.
     */
    private List<ItemDevice> deviceList;
    private DeviceAdapter deviceAdapter;
    /**
     * Starts empty and is replaced wholesale by onFetchData; a tap on Network before the fetch
     * completes passes this empty list to the detail fragment.
     */
    private List<Infos> lsInfo = new ArrayList<>();
    private ChargingReceiver receiver;
    /**
     * Written by showState from battery broadcasts and read on the UI thread by the refresh
     * thread; stays 0 until the first broadcast arrives.
     */
    private int temp = 0;
    private GLSurfaceView mGlSurfaceView;
    /**
     * Static, so shared by every instance of the fragment; written on the GL thread in
     * onSurfaceCreated, read on the main thread, and empty until a surface has been created.
     */
    private static String gpuRenderer = "";
    private static String gpuVendor = "";
    private static String gpuVersion = "";
    private static final String gpuExtension = "";
    private TextView txtBatteryTemp;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device, container, false);
        deviceList = new ArrayList<>();
        deviceList.add(new ItemDevice(R.drawable.ic_general, "General"));
        deviceList.add(new ItemDevice(R.drawable.ic_cpu, "CPU"));
        deviceList.add(new ItemDevice(R.drawable.ic_gpu, "GPU"));
        deviceList.add(new ItemDevice(R.drawable.ic_memory, "Memory"));
        deviceList.add(new ItemDevice(R.drawable.ic_storage, "Storage"));
        deviceList.add(new ItemDevice(R.drawable.ic_network, "Network"));
        // Must run before the adapter and GLSurfaceView steps below, which use
        // recyclerDeviceDetail and rlRoot.
        initView(view);
        // Runs asynchronously; this method returns before the result arrives.
        new GetNetworkInfoTask(this).execute(urlInfo);
        deviceAdapter = new DeviceAdapter(deviceList);
        deviceAdapter.setItemClick(this);
        // The renderer callbacks only start once a GLSurfaceView is attached. This one is attached
        // here, so the GPU strings are read before the GPU item is first opened.
        mGlSurfaceView = new GLSurfaceView(getActivity());
        mGlSurfaceView.setRenderer(this);
        // Added at 1 by 1 pixel so the surface exists without taking visible room in the layout.
        rlRoot.addView(mGlSurfaceView, 1, 1);
        recyclerDeviceDetail.setAdapter(deviceAdapter);
        // Only created here; it is registered in onResume and unregistered in onPause.
        receiver = new ChargingReceiver();
        receiver.onBatteryStateListener(this);
        return view;
    }


    private void initView(View view) {
        progressRAM = view.findViewById(R.id.device_progress_ram);
        progressROM = view.findViewById(R.id.device_progress_storage);
        progressBatteryTemp = view.findViewById(R.id.progress_battery_temp);
        rlRoot = view.findViewById(R.id.layoutRoot);
        txtBatteryTemp = view.findViewById(R.id.txt_battery_temp);
        txtRamProgress = view.findViewById(R.id.device_ram_txt_progress);
        txtStorageProgress = view.findViewById(R.id.device_storage_txt_progress);
        recyclerDeviceDetail = view.findViewById(R.id.recycler_device_detail);
    }


    /**
     * Each Infos takes a label, a value and two ints; heading entries carry an empty value and 0
     * as the third argument, every other entry carries 1.
     */
    private List<Infos> getListGeneralInfo() {
        List<Infos> listInfo = new ArrayList<>();
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics reports the full display size, including the area used by system bars.
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        String screenResolution = "";
        Display display = windowManager.getDefaultDisplay();
        // The longer side is always written first, so a 1080 by 2340 portrait screen and its
        // landscape form both give "2340x1080".
        if (metrics.widthPixels > metrics.heightPixels) {
            screenResolution = metrics.widthPixels + "x" + metrics.heightPixels;
        } else {
            screenResolution = metrics.heightPixels + "x" + metrics.widthPixels;
        }
        // Pixels divided by dots per inch give each side in inches, and the diagonal follows from
        // Pythagoras: 1080/400 = 2.7 and 2340/400 = 5.85, sqrt(7.29 + 34.2225) ≈ 6.44.
        double wi = metrics.widthPixels / metrics.xdpi;
        double hi = metrics.heightPixels / metrics.ydpi;
        double x = Math.pow(wi, 2);
        double y = Math.pow(hi, 2);
        double screenInches = Math.sqrt(x + y);
        // Keeps at most two decimals and drops trailing zeros, so 6.4000 prints as "6.4".
        DecimalFormat df = new DecimalFormat("#.##");
        listInfo.add(new Infos(getString(R.string.general_Device_Information), "", 0, 0));
        listInfo.add(new Infos(getString(R.string.device), android.os.Build.MODEL, 1, 0));
        listInfo.add(new Infos(getString(R.string.general_Host_name), android.os.Build.MANUFACTURER, 1, 0));
        listInfo.add(new Infos(getString(R.string.general_Display), "", 0, 0));
        listInfo.add(new Infos(getString(R.string.general_Screen_Resolution), screenResolution, 1, 0));
        listInfo.add(new Infos(getString(R.string.general_Screen_Size), df.format(screenInches) + " \"", 1, 0));
        listInfo.add(new Infos(getString(R.string.general_Pixel_Density), Utils.getDensityInfo(getActivity()), 1, 0));
        listInfo.add(new Infos(getString(R.string.general_Operating), "", 0, 0));
        listInfo.add(new Infos("OS", "Android", 1, 0));
        listInfo.add(new Infos(getString(R.string.general_OS_Version), Build.VERSION.RELEASE, 1, 0));
        listInfo.add(new Infos(getString(R.string.general_OS_Level), Build.VERSION.SDK_INT + "", 1, 0));
        listInfo.add(new Infos(getString(R.string.general_MAC_Address), Utils.getMACAddress(getActivity()), 1, 0));
        listInfo.add(new Infos(getString(R.string.general_Board), Build.BOARD, 1, 0));
        listInfo.add(new Infos(getString(R.string.general_Brand), Build.BRAND, 1, 0));
        listInfo.add(new Infos(getString(R.string.general_Hardware), Build.HARDWARE, 1, 0));
        listInfo.add(new Infos(getString(R.string.general_OpenGL), Utils.getOPENGL(getActivity()), 1, 0));
        listInfo.add(new Infos(getString(R.string.general_Boottloader), Build.BOOTLOADER, 1, 0));
        listInfo.add(new Infos(getString(R.string.general_Kernel_Architecture), System.getProperty("os.arch"), 1, 0));
        listInfo.add(new Infos(getString(R.string.general_Kernel_Version), System.getProperty("os.version") + "(" + Build.VERSION.INCREMENTAL + ")", 1, 0));
        return listInfo;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private List<Infos> getListCpuInfo() {
        List<Infos> listInfo = new ArrayList<>();
        listInfo.add(new Infos(getString(R.string.cpu_CPU_Information), Utils.readCPUinfo(), 0, 0));
        String data = Utils.readCPUinfo();
        data = data.replace("\t", "-");
        // Double newlines are collapsed first so a blank line yields one separator instead of two,
        // which would otherwise leave an empty token between fields.
        data = data.replace("\n\n", "-");
        data = data.replace("\n", "-");
        // A line such as "Hardware\t: X" becomes the tokens "Hardware" and ": X"; a matching token
        // takes the following token, colons removed, as its value, giving " X".
        String[] array = data.split("-");
        if (array.length > 0) {
            for (int i = 0; i < array.length; i++) {
                if (array[i].equalsIgnoreCase("Hardware")) {
                    listInfo.add(new Infos(getString(R.string.cpu_CPU_Name), array[i + 1].replace(":", ""), 1, 0));
                } else if (array[i].equalsIgnoreCase(getString(R.string.cpu_Features)))
                    listInfo.add(new Infos(getString(R.string.cpu_Features), array[i + 1].replace(":", ""), 1, 0));
                else if (array[i].equalsIgnoreCase(getString(R.string.cpu_Features))) {
                    listInfo.add(new Infos(getString(R.string.cpu_Features), array[i + 1].replace(":", ""), 1, 0));
                }
            }
        }
        // Temperature and load rows are added only below API 26.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            float temperatureCPU = CpuInfoManager.getCpuTemp();
            String temp = "";
            // A negative reading leaves the temperature value as an empty string.
            if (temperatureCPU >= 0) {
                boolean isF = false;
                try {
                    // The stored preference is a string; Boolean.valueOf gives true only for
                    // "true" in any case, and anything else or a thrown exception keeps Celsius.
                    isF = Boolean.valueOf(SharedPreferencesGlobalUtil.getValue(getActivity(), "is_temp_F"));
                } catch (Exception e) {

                }
                // Fahrenheit truncates before adding 32: 40.5 °C gives 72.9, then 72, then 104.0,
                // shown as "104.0 °F".
                if (isF)
                    temp = (float) ((int) (temperatureCPU * 1.8) + 32) + " °F";
                else temp = temperatureCPU + " °C";
            }

            listInfo.add(new Infos(getString(R.string.cpu_Temperature), temp, 1, 0));
            // The value from readUsage is multiplied by 100 before "%" is appended.
            listInfo.add(new Infos(getString(R.string.cpu_CPU_Load), Utils.readUsage() * 100 + "%", 1, 0));
        }
        listInfo.add(new Infos(getString(R.string.cpu_Cores), Utils.getNumCores() + "", 1, 0));

        // Lists shorter than 14 entries are padded with empty rows up to 14; longer lists are left
        // as they are. The other list builders do the same.
        if (listInfo.size() < 14) {
            while (listInfo.size() < 14) listInfo.add(new Infos("", "", 1, 0));
        }
        return listInfo;
    }

    private List<Infos> getListGpuInfo() {
        List<Infos> listInfo = new ArrayList<>();
        listInfo.add(new Infos(getString(R.string.gpu_GPU_informations), "", 0, 0));
        // These static values come from onSurfaceCreated on the GL thread, for the surface attached
        // in onCreateView or on an earlier visit.
        listInfo.add(new Infos(getString(R.string.gpu_Renderer), gpuRenderer, 1, 0));
        listInfo.add(new Infos(getString(R.string.gpu_Vendor), gpuVendor, 1, 0));
        listInfo.add(new Infos(getString(R.string.gpu_Version), gpuVersion, 1, 0));
        if (listInfo.size() < 14) {
            while (listInfo.size() < 14) listInfo.add(new Infos("", "", 1, 0));
        }
        // A fresh GLSurfaceView is attached on each call so that onSurfaceCreated runs again and
        // refreshes the GPU strings for the next visit; the one before is removed.
        rlRoot.removeView(mGlSurfaceView);
        mGlSurfaceView = new GLSurfaceView(getActivity());
        mGlSurfaceView.setRenderer(this);
        mGlSurfaceView.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        rlRoot.addView(mGlSurfaceView);
        return listInfo;
    }

    /**
     * Memory values come from Utils in megabytes; usage is total minus free, for example 3800 −
     * 1200 gives "2600 MB". It uses its own calls rather than the two rows above.
     */
    private List<Infos> getListMemoryInfo() {
        List<Infos> listInfo = new ArrayList<>();
        listInfo.add(new Infos(getString(R.string.ram_Informations), "", 0, 0));
        listInfo.add(new Infos(getString(R.string.ram_Total_Memory), Utils.getTotalMemory(getActivity()) + " MB", 1, 0));
        listInfo.add(new Infos(getString(R.string.ram_Free_Memory), Utils.getFreeMemory(getActivity()) + " MB", 1, 0));
        listInfo.add(new Infos(getString(R.string.ram_Usage_Memory), Utils.getTotalMemory(getActivity()) - Utils.getFreeMemory(getActivity()) + " MB", 1, 0));
        if (listInfo.size() < 14) {
            while (listInfo.size() < 14) listInfo.add(new Infos("", "", 1, 0));
        }
        return listInfo;
    }

    private List<Infos> getListStorageInfo() {
        List<Infos> listInfo = new ArrayList<>();
        listInfo.add(new Infos(getString(R.string.storage_Storage_Informations), "", 0, 0));
        // The storage values are the strings returned by Utils, used without further formatting.
        listInfo.add(new Infos(getString(R.string.storage_Total_Avaiable), Utils.getTotalExternalMemorySize(), 1, 0));
        listInfo.add(new Infos(getString(R.string.storage_Free), Utils.getAvailableExternalMemorySize(), 1, 0));
        if (listInfo.size() < 14) {
            while (listInfo.size() < 14) listInfo.add(new Infos("", "", 1, 0));
        }
        return listInfo;
    }

    /**
     * Returns the Wi-Fi link speed reported by WifiManager, or 0 when there is no connection info;
     * requireNonNull throws NullPointerException when the fragment has no activity.
     */
    public int getWifiSpeed() {
        if (Objects.requireNonNull(getActivity()).getApplicationContext() != null) {
            WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                return wifiInfo.getLinkSpeed();
            }
        }
        return 0;

    }

    /**
     * Loops until onPause clears isRunning, posting one gauge update every two seconds to
     * progressBatteryTemp's handler so that all view changes happen on the main thread.
     */
    public class ThreadDeviceCheck extends Thread {
        boolean isRunning = false;

        public ThreadDeviceCheck() {
            isRunning = true;
        }

        @Override
        public void run() {
            while (isRunning) {
                // No update is posted while the fragment is detached, but the loop keeps sleeping
                // and checking.
                if (isAdded() && progressBatteryTemp != null)
                    progressBatteryTemp.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBatteryTemp.setProgress(temp);
                            txtBatteryTemp.setText(temp + "°C");
                            float freeRAM = Utils.getFreeMemory(getActivity());
                            float totalRAM = Utils.getTotalMemory(getActivity());
                            // RAM use as a whole percentage: total 4000 and free 1000 give 3000 ×
                            // 100 / 4000 = 75.
                            int ramProgress = (int) ((totalRAM - freeRAM) * 100 / totalRAM);
                            progressRAM.setProgress(ramProgress);
                            txtRamProgress.setText(ramProgress + "%");
                            try {
                                // Both sizes are stripped to their digits and parsed; a string
                                // that does not parse throws and is caught below, so only the
                                // storage gauge is skipped while battery and RAM still update.
                                int total = Integer.valueOf(FilterNumberString.filterNumber(Utils.getTotalInternalMemorySize()));
                                int available = Integer.valueOf(FilterNumberString.filterNumber(Utils.getAvailableInternalMemorySize()));
                                // Float arithmetic before truncation: total 64 and available 16
                                // give 48 × 100 / 64 = 75.
                                int progressRom = (int) ((total - available) * 100.0F / total);
                                progressROM.setProgress(progressRom);
                                txtStorageProgress.setText(progressRom + "%");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                try {
                    // The sleep sets both the refresh period and how long a stopped thread can
                    // outlive onPause before it exits.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // A thread started by a later resume may hold the field by now.
            if (threadDeviceCheck == this) threadDeviceCheck = null;
        }
    }

    /**
     * The currently running refresh thread, or null when none has been started since the last
     * pause.
     */
    private ThreadDeviceCheck threadDeviceCheck;

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Battery-changed broadcasts are sticky, so registering delivers the current battery
            // state right away; the receiver calls back into showState through the listener set in
            // onCreateView.
            Objects.requireNonNull(getActivity()).registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Guards against starting a second thread when one is already recorded.
        if (threadDeviceCheck == null) {
            threadDeviceCheck = new ThreadDeviceCheck();
            threadDeviceCheck.start();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Paired with the registration in onResume; an exception from unregistering a receiver
            // that was never registered is caught.
            Objects.requireNonNull(getActivity()).unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (threadDeviceCheck != null) {
            // The field is cleared at once so the next onResume starts a fresh thread, even if
            // this one is still inside its sleep.
            threadDeviceCheck.isRunning = false;
            threadDeviceCheck = null;
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void setItemClick(List ls, int positon) {
        MyAds.showInterFull(getContext(), new Callback() {
            @Override
            public void callBack(Object data, int code) {
                switch (positon) {
                    case 0:
                        if (getActivity() != null)
                            ((MainActivity) getActivity()).replaceFragment(FragmentDeviceDetail.newInstance(getListGeneralInfo()), R.id.parent);
                        break;
                    case 1:
                        if (getActivity() != null)
                            ((MainActivity) getActivity()).replaceFragment(FragmentDeviceDetail.newInstance(getListCpuInfo()), R.id.parent);
                        break;
                    case 2:
                        if (getActivity() != null)
                            ((MainActivity) getActivity()).replaceFragment(FragmentDeviceDetail.newInstance(getListGpuInfo()), R.id.parent);
                        break;
                    case 3:
                        if (getActivity() != null)
                            ((MainActivity) getActivity()).replaceFragment(FragmentDeviceDetail.newInstance(getListMemoryInfo()), R.id.parent);
                        break;
                    case 4:
                        if (getActivity() != null)
                            ((MainActivity) getActivity()).replaceFragment(FragmentDeviceDetail.newInstance(getListStorageInfo()), R.id.parent);
                        break;
                    case 5:
                        if (getActivity() != null)
                            ((MainActivity) getActivity()).replaceFragment(FragmentDeviceDetail.newInstance(lsInfo), R.id.parent);
                        break;
                }
            }
        });
    }

    @Override
    public void onFetchData(NetworkInfo networkInfo) {
        lsInfo = new ArrayList<>();
        if (isAdded())
            lsInfo.add(new Infos(getString(R.string.net_Network_Status), Utils.getConnectivityStatusString(getActivity()), 1, 0));
        lsInfo.add(new Infos("AS", networkInfo.getAs(), 1, 0));
        lsInfo.add(new Infos("ORG", networkInfo.getOrg(), 1, 0));
        lsInfo.add(new Infos("ISP", networkInfo.getIsp(), 1, 0));
        lsInfo.add(new Infos("City", networkInfo.getCity(), 1, 0));
        lsInfo.add(new Infos("Country", networkInfo.getCountry(), 1, 0));
        lsInfo.add(new Infos("IP", networkInfo.getIp(), 1, 0));
        lsInfo.add(new Infos("Timezone", networkInfo.getTimeZone(), 1, 0));
        if (lsInfo.size() < 15) {
            while (lsInfo.size() < 14) lsInfo.add(new Infos("", "", 1, 0));
        }
    }

    /**
     * Runs on the GL thread each time a surface attached with this renderer is created; the three
     * strings replace the static values read by getListGpuInfo.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

        gpuRenderer = gl.glGetString(GL10.GL_RENDERER);
        gpuVendor = gl.glGetString(GL10.GL_VENDOR);
        gpuVersion = gl.glGetString(GL10.GL_VERSION);

    }

    @Override
    public void onDrawFrame(GL10 gl) {

    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

    }

    @Override
    public void showState(int voltage, int temp, long capacity) {
        temp = (int) ((temp / 10) * 0.9);
        this.temp = temp;
    }


    @Override
    public void chargingState(boolean isCharging) {

    }
}
