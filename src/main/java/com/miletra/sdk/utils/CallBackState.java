/*
 * Integer outcomes a callback reports: cancelled, succeeded or failed.
 */
package com.miletra.sdk.utils;

/**
 * 回调状态
 */
public interface CallBackState
{
    int Cancel = 0;
    int Success = 1;
    int Error = 2;
}
