/*
 * Opens the private "data" preferences file once, on first use, and shares it along with the key
 * names that DeviceUtil and FileUtil read and write.
 */
package com.miletra.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.miletra.sdk.GameApp;

public class SPUtils
{
    private static SharedPreferences data;

    public static SharedPreferences get()
    {
        if (data == null)
        {
            // GameApp.I must already exist when this first runs.
            data = GameApp.I.getSharedPreferences("data", Context.MODE_PRIVATE);
        }
        return data;
    }

    //资源拷贝状态
    public static final String ASSET_IS_COPIED = "asset_is_copied";

    //上次拷贝时候的游戏版本
    public static final String LAST_COPY_VERSION = "last_copy_version";

    //唯一标识
    public static final String UNIQUE_ID = "uniqueID";

    //mac地址
    public static final String MAC = "mac";
}
