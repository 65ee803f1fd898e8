/*
 * Performs one share or store-review action and then closes itself. The "type" extra picks the
 * path: "score" opens this app's store page, and any other value shows a Facebook share dialog for
 * the url or image extras. Each outcome goes through reportSuccess, reportCancel or reportError,
 * which notify the market listener for "score" and the share listener otherwise, then call finish.
 * The share dialog's callback fires only because onActivityResult forwards results to
 * callbackManager.
 */
package com.cy.yyjia.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.util.Logger;
import com.cy.yyjia.sdk.util.StringUtils;
import com.cy.yyjia.sdk.util.ToastUtils;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

public class ShareActivity extends Activity {

    private ShareActivity activity;
    private String url;
    private Bitmap image;
    private String shareType;
    private CallbackManager callbackManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        url = getIntent().getStringExtra("url");
        shareType = getIntent().getStringExtra("type");
        // The image arrives as a Parcelable Bitmap extra and may be null.
        image = getIntent().getParcelableExtra("image");
        // The feature request comes before any content; this activity sets no content view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only the exact type "score" takes the review path; null or any other type goes to
        // sharing.
        if (this.shareType != null && !this.shareType.isEmpty() && this.shareType.equals("score")) {
            openMarketReview();
        } else {
            shareContent(url, image);
        }

    }

    /**
     * Success is reported as soon as the store intent starts, not after the user reviews.
     */
    private void openMarketReview() {
        try {
            Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
            reportSuccess();
        } catch (Exception e) {
            ToastUtils.showError(this, "您的手機沒有安裝Android應用市場");
            e.printStackTrace();
            reportError("launchReview failed ");
        }
    }

    private void shareContent(String url, Bitmap image) {
        // The callback manager is created only on the share path, where the dialog registers with
        // it.
        callbackManager = CallbackManager.Factory.create();
        ShareLinkContent shareLinkContent = null;
        // A null or empty url leaves shareLinkContent null, so the image is used if one was given.
        if (!StringUtils.isEmpty(url)) {
            shareLinkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(url))
                    .build();
        }

        SharePhotoContent sharePhotoContent = null;
        if (image != null) {
            SharePhoto sharePhoto = new SharePhoto.Builder()
                    .setBitmap(image)
                    .build();
            sharePhotoContent = new SharePhotoContent.Builder()
                    .addPhoto(sharePhoto)
                    .build();
        }
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Logger.d("fb share onSuccess");
                reportSuccess();
            }

            @Override
            public void onCancel() {
                Logger.d("fb share onCancel");
                reportCancel();
            }

            @Override
            public void onError(FacebookException e) {
                Logger.d("fb share onError" + e.toString());

                reportError(e.toString());
            }
        });

        // A link takes precedence over an image
        if (shareLinkContent != null)
            shareDialog.show(shareLinkContent);
        else if (sharePhotoContent != null)
            shareDialog.show(sharePhotoContent);
        else
            reportError("lost param url or image ");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        // Forwarding is needed so the ShareDialog result reaches the FacebookCallback registered
        // in shareContent.
        callbackManager.onActivityResult(requestCode, responseCode, intent);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            event.getRepeatCount();
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * shareType is passed to the share listener as received and may be null; each report helper
     * finishes the activity after notifying.
     */
    private void reportCancel() {
        if (shareType != null && !shareType.isEmpty() && shareType.equals("score")) {
            SdkCenter.getInstance().getMarketListener().onCancel();
        } else {
            SdkCenter.getInstance().getShareListener().onCancel(shareType);
        }
        this.finish();
    }

    private void reportError(String errorMsg) {
        if (shareType != null && !shareType.isEmpty() && shareType.equals("score")) {
            SdkCenter.getInstance().getMarketListener().onError(errorMsg);
        } else {
            SdkCenter.getInstance().getShareListener().onError(shareType, errorMsg);
        }
        this.finish();
    }

    private void reportSuccess() {
        if (shareType != null && !shareType.isEmpty() && shareType.equals("score")) {
            SdkCenter.getInstance().getMarketListener().onSuccess();
        } else {
            SdkCenter.getInstance().getShareListener().onSuccess(shareType);
        }
        this.finish();
    }

    @Override
    public void onBackPressed() {
        // Backing out of the activity counts as a cancel for whichever path is active.
        reportCancel();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            reportCancel();
        }
        return false;
    }

}
