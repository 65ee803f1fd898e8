package com.miletra.sdk;

import java.util.Map;

/**
 * Base of a platform SDK bridge: the platform SDK's init state and the argument map its callbacks
 * send to Unity.
 */
public class PlatformSdkMgr {

    public enum SdkInitState {
        UNKNOWN,
        LOADING,
        SUCCEED,
        FAILED
    }

    protected SdkInitState sdkInitState = SdkInitState.UNKNOWN;

    protected Map<String, Object> args;
}
