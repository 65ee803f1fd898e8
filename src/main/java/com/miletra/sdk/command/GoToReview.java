/*
 * Calls SdkManager.goMarket when the GoToReview code arrives; no message fields are read, and
 * exceptions reach the caller.
 */
package com.miletra.sdk.command;

import com.cy.yyjia.sdk.center.SdkManager;
import com.miletra.sdk.utils.CodeU2A;

import org.json.JSONObject;

/**
 * 去评价
 */
public class GoToReview implements ICommand
{
    @Override
    public void process(JSONObject msg) throws Exception
    {
        SdkManager.getInstance().goMarket();
    }

    @Override
    public int getCode()
    {
        return CodeU2A.GoToReview;
    }
}
