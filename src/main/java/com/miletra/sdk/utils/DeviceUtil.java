/*
 * Reads package version data, total memory and device identifiers through the application object
 * GameApp.I. getUniqueID joins getAndroidId and getLocalMac, hashes the result with Util.md5 and
 * caches it in SPUtils. getLocalMac caches its own result the same way, so the first successful
 * calls fix the values that later calls return.
 */
package com.miletra.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import com.miletra.sdk.GameApp;

import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;
import java.util.UUID;

public class DeviceUtil
{
    public static final String FAKE_MAC = "02:00:00:00:00:00";

    public static long getVersionCode()
    {
        long versionCode = 0;
        try
        {
            PackageInfo pi = GameApp.I.getApplicationContext().getPackageManager().getPackageInfo(GameApp.I.getPackageName(), 0);
            // API 28 and later expose the full long code; older versions only have the int field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            {
                versionCode = pi.getLongVersionCode();
            }
            else
            {
                versionCode = pi.versionCode;
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // A missing package leaves the result at 0, and FileUtil.copyAssets compares that
            // value with the stored copy version.
            LogUtil.e("getAppVersionCode", e);
        }
        return versionCode;
    }

    /**
     * 获取当前应用版本
     */
    public static String getVersionName()
    {
        try
        {
            PackageInfo pi = GameApp.I.getApplicationContext().getPackageManager().getPackageInfo(GameApp.I.getPackageName(), 0);
            return pi.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            LogUtil.e("getAppVersionName", e);
        }
        return "";
    }

    /**
     * 获取总内存，返回数据以字节为单位
     */
    public static long getTotalRAMSize()
    {
        ActivityManager am = (ActivityManager) GameApp.I.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the passed object in place, and totalMem is then read from it.
        am.getMemoryInfo(memoryInfo);
        return memoryInfo.totalMem;
    }

    /**
     * 获取Android ID，关闭应用、关闭手机、恢复出厂设置后值不会变
     */
    public static String getAndroidId()
    {
        String aid = Settings.System.getString(GameApp.I.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null id and one fixed value are both reported as an empty string, so getUniqueID falls
        // back to the MAC alone.
        if (aid == null || aid.equals("9774d56d682e549c"))
        {
            aid = "";
        }
        return aid;
    }

    /**
     * 获取一个固定的唯一值
     * <p>
     * 用户终端唯一标识解决方案：
     * Android ID ：系统会保存这个随机字符，而不会重复，除非恢复出厂设置，或者重刷rom
     * 手机mac地址：网卡的唯一地址，唯一标识一台设备，除非更换主板
     * <p>
     * 由以上两个可以计算一个唯一标识来标记用户，md5（Android ID + mac）
     */
    public static String getUniqueID()
    {
        String uniqueID = SPUtils.get().getString(SPUtils.UNIQUE_ID, "");
        // Any stored non-blank value wins, so the ID stays the same across launches until the
        // preferences are cleared.
        if (!uniqueID.trim().isEmpty())
        {
            return uniqueID;
        }
        else
        {
            String aid = getAndroidId();
            String mac = getLocalMac();
            String idSource = aid + mac;
            if (idSource.trim().isEmpty())
            {
                // With neither source available, a random UUID is hashed, so that device gets a
                // new ID whenever the stored one is lost.
                idSource = UUID.randomUUID().toString();
            }
            uniqueID = Util.md5(idSource);
            // md5 yields 32 lowercase hex digits, and upper-casing turns for example "0a1b" into
            // "0A1B".
            uniqueID = uniqueID.toUpperCase();
            SPUtils.get().edit().putString(SPUtils.UNIQUE_ID, uniqueID.trim()).apply();
        }

        return uniqueID;
    }

    /**
     * 获取Mac地址。Android6.0以上会返回02:00:00:00:00:00
     */
    public static String getLocalMac()
    {
        // 这段代码是保证只执行一次获取一次真正的MAC,否则会返回固定值:02:00:00:00:00:00，这个固定值会使设备码重复
        String macaddress = SPUtils.get().getString(SPUtils.MAC, "");
        // Only a non-blank cached value returns early. An empty string is stored on failure too,
        // so the lookup runs again on every call until an address is found.
        if (!macaddress.trim().isEmpty())
        {
            return macaddress;
        }

        try
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
                while (interfaces.hasMoreElements())
                {
                    NetworkInterface networkInterface = interfaces.nextElement();
                    // Only the wlan0 interface is used; if it reports no address, the loop stops
                    // without trying other interfaces.
                    if (!networkInterface.getName().equalsIgnoreCase("wlan0"))
                    {
                        continue;
                    }

                    byte[] addr = networkInterface.getHardwareAddress();
                    // 无法获取mac地址时返回null
                    if (addr == null)
                    {
                        break;
                    }

                    StringBuilder buf = new StringBuilder();
                    for (byte b : addr)
                    {
                        // %02X prints a byte as its unsigned value, so bytes {0x0A, -1} give
                        // "0A:FF:", and removing the trailing colon leaves "0A:FF".
                        buf.append(String.format("%02X:", b));
                    }
                    if (buf.length() > 0)
                    {
                        buf.deleteCharAt(buf.length() - 1);
                    }

                    macaddress = buf.toString();
                    break;

                }
            }
            else
            {

                WifiManager wifiManager = (WifiManager) GameApp.I.getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null)
                {
                    WifiInfo wInfo = wifiManager.getConnectionInfo();
                    if (wInfo != null && wInfo.getMacAddress() != null)
                    {
                        macaddress = wInfo.getMacAddress();
                    }
                }
            }
        }
        catch (Throwable e)
        {
            // Any failure, including a null interface list, leaves macaddress empty.
            e.printStackTrace();
        }

        // A fixed locale keeps the case mapping the same whatever the device language.
        macaddress = macaddress.toUpperCase(Locale.ENGLISH);

        // 这里捕获mac为0的情况，确保不会发送重复的“02:00:00:00:00:00”
        if (macaddress.equals(FAKE_MAC))
        {
            macaddress = "";
        }

        SPUtils.get().edit().putString(SPUtils.MAC, macaddress.trim()).apply();

        return macaddress;
    }
}
