/*
 * Static helpers, many of them returning strings, that report device, network, SIM and locale
 * details, work with files and the clipboard, launch other apps, the browser, the mail client and
 * a store page, and route moreGame and exitGame to a platform wrapper chosen by the running
 * package name. Every Android call goes through get_activity(), which uses the activity given to
 * init() or, failing that, AppActivity.getInstance(), so one of them must be available before any
 * helper runs. Two more fields are shared across calls: the cached package name, and clipValue,
 * which setClipboardValue, setClipboardValueOnResume and getClipboardValue all read or write. Work
 * that touches UI components is posted with runOnUiThread, so those methods return before it has
 * run. A set of native methods is declared alongside the Java helpers, and nativeCall wraps one of
 * them.
 */
package com.mibetix.client.jni;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.mibetix.client.android.QrCodeScanUtil;
import com.mibetix.jellyblast.AppActivity;
import com.mibetix.jellyblast.JellyConstants;
import com.mibetix.platform.BaiduPlatformManager;
import com.mibetix.platform.CrashManager;
import com.mibetix.platform.anzhi.AnzhiPlatformManager;
import com.mibetix.platform.facebook.FacebookPlatformManager;
import com.mibetix.platform.oppo.OppoPlatformManager;
import com.mibetix.platform.qihoo.QihooPlatformManager;
import com.mibetix.purchase.IAPAiyouxiWrapper;
import com.mibetix.purchase.IAPGameBaseWrapper;
import com.mibetix.purchase.IAPMiWrapper;
import com.mibetix.purchase.IAPUcWrapper;
import com.mibetix.purchase.IAPVivoWrapper;
import com.mibetix.utils.MD5;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * @brief device manager
 * 
 */
@SuppressLint("DefaultLocale")
public class DeviceManager {
    public static final String TAG = "DeviceManager";
    /**
     * Holds the first activity passed to init(); get_activity() fills it lazily from
     * AppActivity.getInstance() when it is still null.
     */
    private static Activity _act = null;
    /**
     * Cached by get_packageName() after its first non-empty read, so the package name is looked up
     * only once.
     */
    private static String _packageName = null;

    /**
     * init the activity, only if none is set yet
     * 
     * @param activity
     */
    public static void init(Activity activity) {
        // Only the first non-null activity is kept, so calling init() again from a recreated
        // activity leaves the earlier reference in place.
        if (_act == null) {
            _act = activity;
        }
    }

    /**
     * Builds a "key=value; key=value" summary by calling each getter in turn, so one call queries
     * the telephony, connectivity and wifi services several times. When no MAC address is
     * available, macInfo and wifiMacInfo each hash their own fresh random UUID, so the two values
     * differ from each other.
     */
    public static String ToString() {
        String info = "openUDID=" + getOpenUDID();

        info += "; vendorID=" + getVendorID();

        info += "; networkStatus=" + getNetworkStatus();

        info += "; ispCode=" + getISPCode();

        info += "; name=" + getName();

        info += "; local=" + getLocal();

        info += "; osVersion=" + getOSVersion();

        info += "; deviceModel=" + getDeviceModel();

        info += "; macInfo=" + getMacInfo();

        info += "; proxy=" + getProxy();

        info += "; IMEI=" + getIMEI();

        info += "; carrier=" + getCarrier();

        info += "; wifiMacInfo=" + getWifiMacAddress();
        return info;
    }

    /**
     * 获取游戏本地版本号
     * 
     * @return 版本号
     */
    public static String getVersionName() {
        // Fallback returned when the package manager cannot find this package.
        String version = "1.0.0";
        try {
            version = get_activity().getPackageManager().getPackageInfo(
                    get_activity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 获取移动网络运营商
     * 
     * @return
     */
    public static String getCarrier() {
        // The fallback string is returned only when no telephony service exists; otherwise the
        // operator name comes back as reported, and it can be empty.
        TelephonyManager manager = (TelephonyManager) get_activity()
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            return manager.getNetworkOperatorName();
        }
        return "MFP-carrier";
    }

    /**
     * 获取android IMEI
     * 
     * @return imei
     */
    public static String getIMEI() {
        // When the telephony service is missing, an empty string is returned rather than null.
        TelephonyManager manager = (TelephonyManager) get_activity()
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            return manager.getDeviceId();
        } else {
            return "";
        }
    }

    /**
     * 检查网络是否有效
     * 
     * @return if it is
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) get_activity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // There is no try/catch here, unlike getNetworkStatus, so any failure from the
        // connectivity service reaches the caller.
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // This accepts a connecting network, so it can return true while getNetworkStatus still
        // reports "0", because that method requires isConnected().
        if (networkInfo != null && networkInfo.isAvailable()
                && networkInfo.isConnectedOrConnecting()) {
            return true;
        }

        return false;
    }

    /**
     * returns the network status, 0:no network,1:wifi,2:other
     * 
     * @return 网络状态值
     *         <ul>
     *         <li>0:无网络
     *         <li>1:WIFI
     *         <li>2:其他
     *         </ul>
     */
    public static String getNetworkStatus() {
        try {
            ConnectivityManager manager = (ConnectivityManager) get_activity()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            // Any network type other than wifi, such as mobile or ethernet, is reported as "2".
            if (info != null && info.isConnected() && info.isAvailable()) {
                int type = info.getType();
                return (type == ConnectivityManager.TYPE_WIFI) ? "1" : "2";

            } else {
                return "0";
            }
        } catch (Exception e) {
            // An exception, for example a null manager, is logged, and control falls through to
            // return "0".
            Log.e(TAG, e.toString());
        }

        return "0";
    }

    /**
     * 获取运营商标识
     * 
     * @return 运营商标识字符
     *         <ul>
     *         <li>3 电信
     *         <li>2 联通
     *         <li>1 其他
     *         </ul>
     */
    public static String getISPCode() {
        // Stays at 1 when the SIM operator matches neither check or when any exception is thrown,
        // for example a null manager.
        int code = 1;// 1-default,2-unicom,3-telecom
        try {
            TelephonyManager manager = (TelephonyManager) get_activity()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String operator = manager.getSimOperator();
            if (JellyConstants.isChinaUnicom(operator)) {
                code = 2;
            } else if (JellyConstants.isChinaTelecom(operator)) {
                code = 3;
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        return String.valueOf(code);
    }

    /**
     * get device model
     * 
     * @return
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * get device manufacture
     * 
     * @return
     */
    public static String getManufacture() {
        return Build.MANUFACTURER;
    }

    /**
     * get build user name
     * 
     * @return
     */
    public static String getName() {
        return Build.USER;
    }

    /**
     * get user IP address
     * 
     * @return
     */
    public static String getIP() {
        // Shortcut for the first non-loopback IPv4 address.
        return getIPAddress(true);
    }

    /**
     * 
     * @param useIPv4
     * @return
     */
    public static String getIPAddress(boolean useIPv4) {
        // Walks interfaces and their addresses in enumeration order and returns the first
        // non-loopback address of the requested family. A colon in the text form marks IPv6. If
        // nothing matches or anything throws, the result is an empty string.
        try {
            List<NetworkInterface> interfaces = Collections
                    .list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf
                        .getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        boolean isIPv4 = sAddr.indexOf(':') < 0;

                        if (useIPv4) {
                            if (isIPv4)
                                return sAddr;
                        } else {
                            if (!isIPv4) {
                                // Example: "fe80::1a2b%wlan0" is cut at '%' to "fe80::1a2b" and
                                // upper-cased to "FE80::1A2B".
                                int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                                return delim < 0 ? sAddr.toUpperCase() : sAddr
                                        .substring(0, delim).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        } // eat exceptions
        return "";
    }

    /**
     * get osversion
     * 
     * @return
     */
    public static String getOSVersion() {
        // Reads the JVM "os.version" system property, not Build.VERSION.RELEASE.
        return System.getProperty("os.version");
    }

    /**
     * get vendor id
     * 
     * @return
     */
    public static String getVendorID() {
        String androidID = Settings.Secure.getString(get_activity()
                .getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ID, one specific fixed value, or any ID shorter than 15 characters is turned into
        // an empty string, so callers must treat "" as no usable ID.
        if (null == androidID || androidID.equals("9774d56d682e549c")
                || androidID.length() < 15) {
            androidID = "";
        }
        return androidID;
    }

    /**
     * get open UDID
     * 
     * @return
     */
    public static String getOpenUDID() {
        // Returns the same value as getIMEI(), so it is empty when there is no telephony service.
        return getIMEI();
    }

    /**
     * returns the mac address of the wifi device, or the MD5 of a random UUID
     * if there is none
     * 
     * @return
     */
    public static String getMacInfo() {
        WifiManager manager = (WifiManager) get_activity().getSystemService(
                Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        String macAddr = "";
        // Separators are stripped, so "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF".
        if (info != null && info.getMacAddress() != null) {
            macAddr = info.getMacAddress().replace(":", "").replace(".", "");
        } else {
            // Without a MAC address, the value is MD5.MD5Encode of a new random UUID, which
            // changes on every call. If hashing throws, the empty string is kept.
            try {
                String uuid = UUID.randomUUID().toString();
                macAddr = MD5.MD5Encode(uuid);
            } catch (Exception e) {
                // Do Nothing
            }
        }

        return macAddr;
    }

    /**
     * get wifi mac address
     * 
     * @return
     */
    protected static String getWifiMacAddress() {
        // Builds its value the same way as getMacInfo: a MAC without separators, or the hash of a
        // fresh random UUID.
        WifiManager manager = (WifiManager) get_activity().getSystemService(
                Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        String macAddr = "";
        if (info != null && info.getMacAddress() != null) {
            macAddr = info.getMacAddress().replace(":", "").replace(".", "");
        } else {
            try {
                String uuid = UUID.randomUUID().toString();
                macAddr = MD5.MD5Encode(uuid);
            } catch (Exception e) {
                // Do Nothing
            }
        }

        return macAddr;
    }

    /**
     * get proxy
     * 
     * @return
     */
    public static String getProxy() {
        String proxyHost = System.getProperty("http.proxyHost");
        String proxyPort = System.getProperty("http.proxyPort");
        if (TextUtils.isEmpty(proxyHost) || TextUtils.isEmpty(proxyPort)) {
            return "";
        } else {
            return proxyHost + ":" + proxyPort;
        }
    }

    /**
     * get tel
     * 
     * @return
     */
    public static String getTel() {
        // Always returns an empty string.
        return "";
    }

    /**
     * get local info
     * 
     * @return
     */
    public static String getLocal() {
        // Returns the same value as getLanguage().
        return getLanguage();
    }

    /**
     * get device language
     * 
     * @return
     */
    public static String getLanguage() {
        // Locale.toString() joins language and country with an underscore, for example "en_US", or
        // gives only "en" when no country is set.
        return Locale.getDefault().toString();
    }

    /**
     * call advertising identifier function for facebook platform
     * 
     * @return
     */
    public static void callAdvertisingID() {
        // The advertising-ID call runs only for one exact package name; every other build does
        // nothing.
        if ("com.jellyblast.cmcm".equals(get_packageName())) {
            FacebookPlatformManager.callAdvertisingID();
        }
    }

    /**
     * send request for game invitation
     * 
     * @param reqContent
     *            the invite information string
     */
    public static void sendInviteRequest(String reqContent) {
        // Delegates to the FacebookPlatformManager singleton with the request string as given.
        FacebookPlatformManager.getInstance().inviteFriend(reqContent);
    }

    /**
     * send share content request for FACEBOOK
     * 
     * @param type
     *            message type to share
     * @param title
     *            title
     * @param desc
     *            description of message
     * @param url
     *            user url address
     * @param imgpath
     *            image to share
     */
    public static void sendShareContentRequest(String type, String title,
            String desc, String url, String imgpath) {
        // The five arguments are passed through unchanged and in the same order.
        FacebookPlatformManager.getInstance().shareContent(type, title, desc,
                url, imgpath);
    }

    /**
     * send photo for FACEBOOK
     * 
     * @param imgpath
     *            photo path
     */
    public static void sendPhoto(String imgpath) {
        // Shares a single image through FacebookPlatformManager.
        FacebookPlatformManager.getInstance().shareImage(imgpath);
    }

    /**
     * 获取当前cpu时间
     * 
     * @return 当前cpu时间
     */
    public static String getCpuTime() {
        // elapsedRealtime counts milliseconds since boot, including deep sleep, and integer
        // division truncates to whole seconds, so 125430 ms gives "125".
        long currentTime = SystemClock.elapsedRealtime() / 1000;
        return "" + currentTime;
    }

    /**
     * 获取外部存储公有目录
     * 
     * @return 公有目录路径
     */
    public static String getExternalStoragePublicDirectory() {
        // Returns the shared Pictures directory path, whether or not that directory exists yet.
        File dir = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return dir.getAbsolutePath();
    }

    /**
     * 移除文件
     * 
     * @param filePath
     *            文件路径
     * @return
     */
    public static String removeFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            // The result of delete() is ignored, and the method returns an empty string in every
            // case.
            file.delete();
        }
        return "";
    }

    /**
     * 获取指定目录下的文件名
     * 
     * @param dirPath
     *            目录路径
     * @return 文件名
     */
    public static String getFileListInFolder(String dirPath) {
        String fileNames = "";
        File dir = new File(dirPath);
        // listFiles() gives null when the path is not a readable directory, which yields "";
        // otherwise the names are joined by commas in listing order, for example "a.png,b.png",
        // with no trailing comma.
        File[] files = dir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; ++i) {
                File f = files[i];
                fileNames += f.getName();
                if (i < files.length - 1) {
                    fileNames += ",";
                }
            }
        }
        return fileNames;
    }

    /**
     * 获取移动国家码
     * 
     * @return MCC（移动国家码（Mobile Country Code））
     */
    public static String getMCC() {
        TelephonyManager manager = (TelephonyManager) get_activity()
                .getSystemService(Context.TELEPHONY_SERVICE);
        String operator = manager.getSimOperator();
        String mcc = "";
        // The first three characters of the SIM operator code form the MCC, so "12345" gives
        // "123". A null operator or one shorter than three characters gives "".
        if (operator != null && operator.length() >= 3) {
            mcc = operator.substring(0, 3);
        }
        return mcc;
    }

    /**
     * 获取移动网络代码
     * 
     * @return MNC 移动网络代码（Mobile Network Code）
     */
    public static String getMNC() {
        TelephonyManager manager = (TelephonyManager) get_activity()
                .getSystemService(Context.TELEPHONY_SERVICE);
        String operator = manager.getSimOperator();
        String mnc = "";
        if (operator != null && operator.length() >= 3) {
            // Everything after the first three characters is the MNC, so "12345" gives "45". An
            // operator of exactly three characters gives "".
            mnc = operator.substring(3, operator.length());
        }
        return mnc;
    }

    /**
     * 获取SIM卡厂商标识
     * 
     * @return sim 序列号
     */
    public static String getICCID() {
        String simSN = "";
        try {
            TelephonyManager manager = (TelephonyManager) get_activity()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception is passed to CrashManager and the empty default is returned. The
            // service can still return null, which callers must handle.
            simSN = manager.getSimSerialNumber();
        } catch (Exception e) {
            CrashManager.catchException(e, TAG);
        }
        return simSN;
    }

    /**
     * 获取省份编号
     * 
     * @return 省份编号，未获取到则为0
     */
    public static String getProvince() {
        // 根据ICCID前缀截取省份或归属地代号
        String iccid = getICCID();
        String CMCCCodePre = "898600";
        String CTCCCodePre = "898603";
        String CMCCCodePre2 = "898602";
        String CUCCCodePre = "898601";

        String defaultProvince = "0";

        // Requiring more than 12 characters keeps every substring below in range; the longest, for
        // the "898603" prefix, ends at index 12.
        if (iccid != null && iccid.length() > 12) {
            String iccidPrefix = iccid.substring(0, 6);
            if (iccidPrefix.equalsIgnoreCase(CMCCCodePre)
                    || iccidPrefix.equalsIgnoreCase(CMCCCodePre2)) {
                // Example: for "89860012345678901234" the characters at indexes 8 and 9 give "34".
                // Any other prefix, or a shorter ICCID, falls through to "0".
                return iccid.substring(8, 10);
            } else if (iccidPrefix.equalsIgnoreCase(CUCCCodePre)) {
                return iccid.substring(9, 11);
            } else if (iccidPrefix.equalsIgnoreCase(CTCCCodePre)) {
                return iccid.substring(9, 12);
            }
        }

        return defaultProvince;
    }

    /**
     * 获取android游戏包路径
     * 
     * @return
     */
    public static String getPackagePath() {
        Activity activity = get_activity();
        // getPackageCodePath() returns the path of the installed APK file.
        return activity.getPackageCodePath();
    }

    /**
     * 获取android中的Activity
     * 
     * @return
     */
    private static Activity get_activity() {
        // Lazy fallback used when init() was never called. It can still yield null if AppActivity
        // has no instance, and every caller then fails.
        if (_act == null) {
            _act = AppActivity.getInstance();
        }
        return _act;
    }

    /**
     * 获取android游戏包包名
     * 
     * @return 游戏包包名
     */
    private static String get_packageName() {
        // Checked with isEmpty rather than a null test, so an empty cached value is looked up
        // again.
        if (TextUtils.isEmpty(_packageName)) {
            _packageName = get_activity().getPackageName();
        }
        return _packageName;
    }

    /**
     * 检查应用是否存在
     * 
     * @param pkg
     *            应用包名
     * 
     * @return <ul>
     *         <li>0 不存在
     *         <li>1 存在
     *         </ul>
     */
    public static String isAppInstalled(String pkg) {
        PackageManager manager = get_activity().getPackageManager();
        // Lists every installed package on each call and compares exact names, so a null or
        // differently-cased name gives "0".
        List<PackageInfo> pinfo = manager.getInstalledPackages(0);
        List<String> allPkg = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); ++i) {
                allPkg.add(pinfo.get(i).packageName);
            }
        }
        return(allPkg.contains(pkg)?"1":"0");
    }

    /**
     * 进入微信程序
     */
    public static void gotoWechat() {
        try {
            // Launches a fixed external package's launcher activity in a new task. If that app is
            // absent, the ActivityNotFoundException goes to CrashManager instead of reaching the
            // caller.
            Intent intent = new Intent();
            ComponentName cn = new ComponentName("com.tencent.mm",
                    "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cn);
            AppActivity.getInstance().startActivity(intent);
        } catch (Exception e) {
            CrashManager.catchException(e, TAG);
        }
    }

    /**
     * 打开url
     * 
     * @param strURL
     *            an url String
     */
    public static String openUrl(String strURL) {
        try {
            Uri uri = Uri.parse(strURL);
            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(strURL));
            // The explicit browser component is tried first. If no activity matches it, a plain
            // ACTION_VIEW intent lets the system pick a handler, and failures from either path go
            // to CrashManager.
            it.setComponent(new ComponentName("com.android.browser",
                    "com.android.browser.BrowserActivity"));
            if (isIntentAvailable(get_activity(), it)) {
                get_activity().startActivity(it);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                get_activity().startActivity(intent);
            }
        } catch (Exception e) {
            CrashManager.catchException(e, TAG);
        }
        return "";
    }

    /**
     * check whether an activity can handle the intent
     * 
     * @param context
     *            context used to query the package manager
     * @param intent
     *            intent to resolve
     * @return TRUE:at least one activity matches,FALSE: none
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(
                intent, PackageManager.GET_ACTIVITIES);
        // True when at least one activity resolves the intent. Callers use it so that
        // startActivity is not called with an intent nothing can handle.
        return resolveInfo.size() > 0;
    }

    /**
     * Cached clipboard text shared by the three clipboard methods. getClipboardValue returns this
     * cache, not a fresh read of the system clipboard.
     */
    private static String clipValue = "";

    /**
     * set clip board value
     * 
     * @param str
     *            string for clipboard
     * @return
     */
    public static String setClipboardValue(String str) {
        // The cache is updated at once, while the system clipboard is written later on the UI
        // thread. If two calls land before the runnables run, both runnables write the latest
        // value.
        clipValue = str;
        Runnable runnable = new Runnable() {
            @SuppressWarnings("deprecation")
            @SuppressLint("InlinedApi")
            public void run() {
                // From Honeycomb on, the clip is written with the content ClipboardManager;
                // earlier versions fall back to the text ClipboardManager.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    try {
                        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) get_activity()
                                .getSystemService(
                                        Context.CLIPBOARD_SERVICE);
                        if (clipboard != null) {
                            android.content.ClipData clip = android.content.ClipData
                                    .newPlainText("jellyblast", clipValue);
                            clipboard.setPrimaryClip(clip);
                        }
                    } catch (Exception e) {
                        CrashManager.catchException(e, TAG);
                    }

                } else {
                    try {
                        android.text.ClipboardManager clipboard = (android.text.ClipboardManager) get_activity()
                                .getSystemService(
                                        Context.CLIPBOARD_SERVICE);
                        if (clipboard != null) {
                            clipboard.setText(clipValue);
                        }
                    } catch (Exception e) {
                        CrashManager.catchException(e, TAG);
                    }
                }

            }
        };

        // Posted through AppActivity.getInstance() rather than get_activity(), so this needs that
        // instance to exist.
        AppActivity.getInstance().runOnUiThread(runnable);

        return "";
    }

    public static void setClipboardValueOnResume(Activity act) {
        // Copies the system clipboard into clipValue, reading only the text of the first clip
        // item. If there is no clip or no text, the previous cached value stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                ClipboardManager clipboard = (ClipboardManager) act
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null
                        && clipboard
                                .hasPrimaryClip()) {
                    ClipData clip = clipboard
                            .getPrimaryClip();
                    if (clip != null && clip.getItemAt(0) != null) {
                        if (clip.getItemAt(0).getText() != null) {
                            clipValue = clip.getItemAt(0).getText()
                                    .toString();
                        }
                    }
                }
            } catch (Exception e) {
                CrashManager.catchException(e, TAG);
            }

        } else {
            try {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) act
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                // On pre-Honeycomb devices, hasText() is checked before getText() is used.
                if (clipboard != null && clipboard.hasText()) {
                    clipValue = clipboard.getText().toString();
                }
            } catch (Exception e) {
                CrashManager.catchException(e, TAG);
            }
        }
    }

    /**
     * 获取剪切板内容
     * 
     * @return 剪切板内容
     */
    public static String getClipboardValue() {
        // Reflects the last value set here or pulled in by setClipboardValueOnResume.
        return clipValue;
    }

    /**
     * 发送邮件
     * 
     * @param emailMsg
     *            邮件消息 格式为（收件人地址##邮件主题##邮件内容）
     * @return <ul>
     *         <li>true 已打开邮件程序
     *         <li>false 无法发送
     *         </ul>
     */
    public static String sendMail(String emailMsg) {
        if (!TextUtils.isEmpty(emailMsg)) {
            String[] emailInfo = emailMsg.split("##");
            if (emailInfo.length >= 3) {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse(MAILTO + emailInfo[0]));
                intent.putExtra(Intent.EXTRA_SUBJECT, emailInfo[1]);
                intent.putExtra(Intent.EXTRA_TEXT, emailInfo[2]);
                // "true" means only that a mail activity was started, not that any mail was sent.
                if (isIntentAvailable(get_activity(), intent)) {
                    get_activity().startActivity(intent);
                    return "true";
                }
            }
        }
        return "false";
    }

    private static final String MAILTO = "mailto:";

    /**
     * 扫描二维码
     * 
     * @param scanStr
     *            扫描参数
     * @return 无
     */
    public static String scanQrCode(final String scanStr) {
        Runnable runnable = new Runnable() {
            public void run() {
                QrCodeScanUtil.getInstanse().scan(scanStr);
            }
        };
        // The scan starts on the UI thread after this returns, so the empty string carries no scan
        // result.
        get_activity().runOnUiThread(runnable);
        return "";
    }

    /**
     * 打开游戏中心
     * 
     * @return 无
     */
    public static String startMiGameActivity(String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The package name is appended as given to the custom URI scheme. Nothing happens when no
        // activity handles it, and launch exceptions are swallowed.
        intent.setData(Uri.parse("migamecenter://opendlg/" + packageName));
        if (DeviceManager.isIntentAvailable(DeviceManager.get_activity(), intent)) {
            try {
                DeviceManager.get_activity().startActivity(intent);
            } catch (Exception e) {
                // do nothing
            }
        }
        return "";
    }

    /**
     * 获取用户ID
     * 
     * @return<ul>
     *                      <li>int型
     *                      </ul>
     */
    public static native int nativeGetUserID();

    /**
     * 获取用户等级
     * 
     * @return<ul>
     *                      <li>int型
     *                      </ul>
     */
    public static native int nativeGetUserLevel();

    /**
     * 获取网关
     * 
     * @return <ul>
     *                      <li>String型
     *                      </ul>
     */
    public static native String nativeGateway();

    /**
     * 获取客户端版本
     * 
     * @return <ul>
     *                      <li>String型
     *                      </ul>
     */
    public static native String nativeClientVersion();

    /**
     * 获取当前的平台
     * 
     * @return <ul>
     *                      <li>int型
     *                      </ul>
     */
    public static native int nativeGetCurrentPlatform();

    /**
     * 根据所给action的值调用native函数
     * 
     * @param action
     *            要实现和调用的方法种类
     * @param val
     *            相应方法中所需要的参数
     * @return 无
     */
    private static native void nativeCallAction(String action, String val);

    /**
     * 调用native函数后恢复全屏显示
     * 
     * @param action
     * @param val
     */
    public static void nativeCall(String action, String val) {
        // The native action runs on the calling thread; restoring full screen is then queued on
        // the UI thread, so it runs after the native call returns.
        nativeCallAction(action, val);
        Runnable runnable = new Runnable() {
            public void run() {
                AppActivity.getInstance().setViewFullScreen();
            }
        };
        AppActivity.getInstance().runOnUiThread(runnable);
    }

    private static final String GP_MARKET_PACKAGE_NAME = "com.android.vending";
    private static final String GP_MARKET_LAUNCHER_URL_HANDLER_ACTIVITY_CLASS_NAME = "com.google.android.finsky.activities.LaunchUrlHandlerActivity";
    private static final String GP_MARKET_URI_PREFIX = "market://details?id=";
    private static final String GP_MARKET_DETAILS_WEB_URL = "http://play.google.com/store/apps/details?id=";
    private static final String WEB_URL_IDENTIFIER = "details?id=";

    @SuppressLint("DefaultLocale")
    public static void openDownloadUrl(String strUrl) {
        // The marker is found case-insensitively in the lowered copy, but the package name is cut
        // from the original string, so its case is kept. Anything after it, such as "&hl=en",
        // stays part of the name.
        String lowerUrl = strUrl.toLowerCase();
        boolean isGPMarket = lowerUrl.contains(WEB_URL_IDENTIFIER);
        if (isGPMarket) {
            String packageName = strUrl.substring(lowerUrl.indexOf(WEB_URL_IDENTIFIER)
                    + WEB_URL_IDENTIFIER.length());
            try {
                Activity activity = get_activity();
                Intent launchIntent = activity.getPackageManager()
                        .getLaunchIntentForPackage(GP_MARKET_PACKAGE_NAME);
                // A null launch intent means the store app is not installed. The
                // ActivityNotFoundException thrown here sends that case into the same web fallback
                // as a failed startActivity.
                if (null == launchIntent) {
                    throw (new ActivityNotFoundException());
                }

                launchIntent
                        .setComponent(new ComponentName(
                                GP_MARKET_PACKAGE_NAME,
                                GP_MARKET_LAUNCHER_URL_HANDLER_ACTIVITY_CLASS_NAME));
                launchIntent.setData(Uri.parse(GP_MARKET_URI_PREFIX
                        + packageName));
                activity.startActivity(launchIntent);
            } catch (android.content.ActivityNotFoundException anfe) {
                // Fallback opens the web details page for the same package through openUrl.
                openUrl(GP_MARKET_DETAILS_WEB_URL + packageName);
            }
        } else {
            openUrl(strUrl);
        }
    }

    public static void moreGame() {
        // Chosen by exact package name on the UI thread; a package with no branch only logs a
        // warning.
        Runnable r = new Runnable() {

            @Override
            public void run() {
                String pkg = DeviceManager.get_packageName();
                if ("com.mibetix.jelly".equals(pkg)) {
                    IAPAiyouxiWrapper.newInstance().moreGame();
                } else if ("com.mibetix.jelly.gamebase".equals(pkg)) {
                    IAPGameBaseWrapper.newInstance().moreGame();
                } else if ("com.mibetix.jelly.oppo".equals(pkg)) {
                    OppoPlatformManager.launchGameCenter();
                } else {
                    Log.w(TAG, "unsupport platform called: moreGame!");
                }
            }
        };
        DeviceManager.get_activity().runOnUiThread(r);
    }

    public static void exitGame() {
        Runnable r = new Runnable() {

            @Override
            public void run() {
                // Each supported package maps to its own platform wrapper's exit call; an unknown
                // package logs a warning and the game keeps running.
                String pkg = DeviceManager.get_packageName();
                if ("com.mibetix.jelly".equals(pkg)) {
                    IAPAiyouxiWrapper.newInstance().exitGame();
                } else if ("com.mibetix.jelly.gamebase".equals(pkg)) {
                    IAPGameBaseWrapper.newInstance().exitGame();
                } else if ("com.mibetix.jelly.baidu".equals(pkg)) {
                    BaiduPlatformManager.getInstance().exit();
                } else if ("com.mibetix.jelly.anzhi".equals(pkg)) {
                    AnzhiPlatformManager.getInstance().exit();
                } else if ("com.mibetix.jelly.official".equals(pkg)) {
                    IAPUcWrapper.newInstance().exitGame();
                } else if ("com.mibetix.jelly.qihoo".equals(pkg)) {
                    QihooPlatformManager.getInstance().exitGame();
                } else if ("com.mibetix.jelly.xiaomi".equals(pkg)) {
                    IAPMiWrapper.newInstance().exitGame();
                } else if ("com.mibetix.jelly.vivo".equals(pkg)) {
                    IAPVivoWrapper.newInstance().exitGame();
                } else {
                    Log.w(TAG, "unsupport platform called: exitGame!");
                }
            }
        };
        DeviceManager.get_activity().runOnUiThread(r);
    }

    public static void exit() {
        AppActivity.getInstance().finish();
        // The process is killed right after finish() is called, so lifecycle callbacks that would
        // run later, such as onDestroy, may not run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static String isMusicEnabled() {
        String ret = "1";
        // Only the gamebase package can turn music off; every other package always gets "1".
        String pkg = DeviceManager.get_packageName();
        if ("com.mibetix.jelly.gamebase".equals(pkg)
                && !IAPGameBaseWrapper.newInstance().isMusicEnabled()) {
            ret = "0";
        }
        return ret;
    }

    public static String logFacebookEvents(String jsonStr) {

        // The JSON string is passed unchanged to FacebookPlatformManager, and the method always
        // returns "".
        FacebookPlatformManager.getInstance().logFBEvent(jsonStr);

        return "";
    }

    public static void openFacebookGroupPage(String groupId) {
        // Passes the group ID unchanged to FacebookPlatformManager.
        FacebookPlatformManager.getInstance().openFacebookGroupPage(groupId);
    }

    public static void openFacebookFansPage(String pageId) {
        // Passes the page ID unchanged to FacebookPlatformManager.
        FacebookPlatformManager.getInstance().openFacebookFansPage(pageId);
    }
}
