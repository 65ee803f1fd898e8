/*
 * Routes JSON messages between Unity and Java. initCommandMap fills a static map from code to
 * ICommand by scanning the app's dex entries. onUnityMessage reads the integer "code" from an
 * incoming JSON string and hands the whole object to the matching command. sendMessageToUnity goes
 * the other way: it adds the code to a parameter map and sends the map's JSON to the SDKUtility
 * object's HandleSdkMessage method, unless the app is in demo mode.
 */
package com.miletra.sdk;

import com.miletra.sdk.command.CmdInit;
import com.miletra.sdk.command.ICommand;
import com.miletra.sdk.utils.LogUtil;
import com.unity3d.player.UnityPlayer;

import dalvik.system.DexFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UnityMsgHandler {
    /**
     * Keyed by each command's getCode value; filled by initCommandMap and addCommand and read by
     * onUnityMessage.
     */
    private final static HashMap<Integer, ICommand> allCommand = new HashMap<>();

    /**
     * 初始化自动收集unity向SDK发消息命令
     */
    public static void initCommandMap() {
        try {
            // Clearing first means a second call rebuilds the map from the scan instead of keeping
            // commands from an earlier run.
            allCommand.clear();

            new CmdInit();

            String packageName = "com.miletra.sdk.command";
            List<String> names = getClassName(packageName);
            for (String className : names) {
                // Any exception in this loop, from loading or instantiating a class, ends the
                // whole scan in the outer catch, so commands later in the list stay unregistered.
                Class<?> commandClass = Class.forName(className);
                LogUtil.debug("initCommandMap", className);
                //过滤掉接口
                if (!commandClass.isInterface()) {
                    if (ICommand.class.isAssignableFrom(commandClass)) {
                        // Commands are created through a no-argument constructor; a matching class
                        // without one throws and stops the scan as described above.
                        ICommand command = (ICommand) commandClass.newInstance();
                        addCommand(command);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("initCommandMap", e);
        }
    }

    public static void addCommand(ICommand command) {
        // A second command with the same code replaces the first one.
        allCommand.put(command.getCode(), command);
    }

    public static void onUnityMessage(String msg) {
        try {
            LogUtil.debug("onUnityMessage", msg);
            JSONObject cmdJson = new JSONObject(msg);
            // A message that is not valid JSON, or that has no integer "code", throws here and is
            // only logged. Exceptions thrown by command.process are caught and logged the same
            // way.
            int code = cmdJson.getInt("code");

            ICommand command = allCommand.get(code);
            if (command == null) {
                LogUtil.e("onUnityMessage", "未知命令" + code);
                return;
            }

            command.process(cmdJson);
        } catch (Exception e) {
            LogUtil.e("onUnityMessage", e);
        }
    }

    /**
     * 获取某个包名下的所有类
     *
     * @param packageName 包路径
     * @return 类的完整名称
     * @throws IOException io error
     */
    public static List<String> getClassName(String packageName) throws IOException {
        List<String> classNameList = new ArrayList<>();
        DexFile df = new DexFile(GameApp.I.getPackageCodePath());
        Enumeration<String> enumeration = df.entries();
        while (enumeration.hasMoreElements()) {
            String className = enumeration.nextElement();
            // A substring test, not a prefix test, so any dex entry whose name contains the
            // package string is included, such as nested classes and subpackages.
            if (className.contains(packageName)) {
                classNameList.add(className);
            }
        }
        df.close();
        return classNameList;
    }

    public static void sendMessageToUnity(int code) {
        sendMessageToUnity(code, null);
    }

    public static void sendMessageToUnity(int code, Map<String, Object> params) {
        if (params == null) {
            params = new HashMap<>();
        }

        // The caller's map is changed in place. For example, a call with code 5 and no map sends
        // {"code":5}, while a passed map keeps the added "code" entry afterwards.
        params.put("code", code);

        JSONObject json = new JSONObject(params);

        // Demo mode returns after logging, so nothing reaches UnitySendMessage.
        if (GameApp.I.isDemo()) {
            LogUtil.debug("发送消息到unity", json.toString());
            return;
        }

        UnityPlayer.UnitySendMessage("SDKUtility", "HandleSdkMessage", json.toString());
    }
}
