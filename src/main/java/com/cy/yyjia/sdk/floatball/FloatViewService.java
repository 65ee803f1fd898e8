/*
 * A bound service whose binder hands callers the service itself, so they call its methods
 * directly. createFloatView inflates the ball, hidden, into an activity's content. Show and hide
 * switch its visibility, and remove detaches it and clears the field. All these calls share the
 * one view field, so show and hide do nothing before create or after remove.
 */
package com.cy.yyjia.sdk.floatball;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.util.ResUtils;

/**
 * Bound service that keeps the float ball: a small view over the game's activity that opens the
 * account center when tapped.
 */
public class FloatViewService extends Service {

    private final IBinder binder = new LocalBinder();

    private View floatView;

    /**
     * A local binder works only within the same process and returns the service object itself.
     */
    public class LocalBinder extends Binder {
        public FloatViewService getService() {
            return FloatViewService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Puts the ball at the activity's top left, hidden until showFloatView.
     */
    public void createFloatView(Activity activity) {
        floatView = activity.getLayoutInflater().inflate(ResUtils.getLayoutId(activity, "yyj_sdk_float_ball"), null);
        floatView.setVisibility(View.GONE);
        floatView.setOnClickListener(v -> SdkCenter.getInstance().showAccountCenter());
        activity.addContentView(floatView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
    }

    public void showFloatView(Activity activity) {
        if (floatView != null) {
            floatView.setVisibility(View.VISIBLE);
        }
    }

    public void hideFloatView(Activity activity) {
        if (floatView != null) {
            floatView.setVisibility(View.GONE);
        }
    }

    public void removeFloatView(Activity activity) {
        // The parent is null once the view is detached, for example on a second remove, and the
        // field is cleared either way.
        if (floatView != null && floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        floatView = null;
    }
}
