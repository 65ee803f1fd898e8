/*
 * Request codes Unity sends to the Android side. They are numbered apart from CodeA2U, so an equal
 * number in the two tables means different things: ExternalStorage is 11 here and 6 there.
 */
package com.miletra.sdk.utils;

/**
 * Unity发送给Android的消息码
 */
public interface CodeU2A
{
    int CopyAsset = 0;//拷贝资源
    int BatteryListenStart = 1;//启动电池监听
    int BatteryListenStop = 2;//停止电池监听
    int UniqueID = 3;
    int RequestManifestPermissions = 4;//检查权限
    int RequestPermission = 5;//申请权限
    int RestartApp = 6;//重启游戏
    int CopyContent = 7;
    int OpenWebView = 8;
    int Init = 9;
    int InstallAPK = 10;
    int ExternalStorage = 11;
    int CopyOneAsset = 12;
    /**
     * Platform requests start at 100.
     */
    int PlatformInit = 100;
    int PlatformLogin = 101;
    int PlatformLogout = 102;
    int PlatformSwitchAccount = 103;
    int PlatformPay = 104;
    int PayFinished = 105;
    int CreateRole = 106;
    int RoleLogin = 107;
    int RoleLevelUp = 108;
    int TencentLogin = 109;

    int ShareToFaceBook = 112;

    int GoToReview = 113;

    int AFTrackEvent = 1000;
}
