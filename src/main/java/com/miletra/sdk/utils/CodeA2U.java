/*
 * Message codes passed as the first argument of UnityMsgHandler.sendMessageToUnity, as BatteryUtil
 * and FileUtil do; each value must stay unique and agree with the code Unity expects.
 */
package com.miletra.sdk.utils;

/**
 * Android发送给Unity的消息码
 */
public interface CodeA2U
{
    int AssetCopyFinished = 0;
    int BatteryLevel = 1;
    int BatteryCharging = 2;
    int SdkInitComplete = 3;
    int DeviceInfo = 4;
    int PushClientID = 5;
    int ExternalStorage = 6;
    int ExitGame = 7;
    int PermissionCallBack = 8;

    /**
     * Platform account, payment and sharing results use codes from 100 up.
     */
    int PlatformInitOk = 100;
    int PlatformInitFail = 101;
    int PlatformLoginOk = 102;
    int PlatformLoginFail = 103;
    int PlatformLoginCancel = 104;
    int PlatformLogoutOk = 105;
    int PlatformLogoutFail = 106;
    int PlatformSwitchAccountOk = 107;
    int PlatformPayOk = 108;
    int PlatformPayFail = 109;
    int PlatformPayCancel = 110;
    int PlatformRegisterOk = 111;
    int ShareState = 112;

    int ReviewState = 113;
}
