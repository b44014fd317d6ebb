// Stand-in for the Douyin open SDK's API: checks the installed Douyin app through the package
// manager, sends each request to Douyin as an Intent and reads Douyin's reply Intent back.
package com.bytedance.sdk.open.douyin.api;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.MicroAppInfo;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.ShareToContact;
import com.bytedance.sdk.open.douyin.model.OpenRecord;

public class DouYinOpenApi {
    public static final String DOUYIN_PACKAGE = "com.ss.android.ugc.aweme";
    public static final String ACTION_REQUEST = "com.bytedance.sdk.open.douyin.REQUEST";

    private final Activity activity;

    public DouYinOpenApi(Activity activity) {
        this.activity = activity;
    }

    public boolean isAppInstalled() {
        return installedDouYin() != null;
    }

    public boolean isShareSupportFileProvider() {
        return installedAtLeast("12.5.0");
    }

    public boolean isAppSupportShareToContacts() {
        return installedAtLeast("11.4.0");
    }

    public boolean isSupportOpenRecordPage() {
        return installedAtLeast("12.6.0");
    }

    public boolean authorize(Authorization.Request request) {
        return send(request("auth", request.state).putExtra("scope", request.scope));
    }

    public boolean share(Share.Request request) {
        Intent intent = request("share", request.mState).putStringArrayListExtra("hashtags", request.mHashTagList);
        return send(withMedia(intent, request.mMediaContent).putExtra("microAppInfo", values(request.mMicroAppInfo)));
    }

    public boolean shareToContacts(ShareToContact.Request request) {
        Intent intent = withMedia(request("contact", request.mState), request.mMediaContent);
        return send(intent.putExtra("html", request.htmlObject == null ? null : request.htmlObject.values));
    }

    public boolean openRecordPage(OpenRecord.Request request) {
        Intent intent = request("record", request.mState).putStringArrayListExtra("hashtags", request.mHashTagList);
        return send(intent.putExtra("microAppInfo", values(request.mMicroAppInfo)));
    }

    /** Reads Douyin's reply into the typed response of the request it answers. */
    public boolean handleIntent(Intent intent, IApiEventHandler handler) {
        if (intent == null || !intent.hasExtra("errorCode")) {
            return false;
        }
        String type = intent.getStringExtra("type");
        BaseResp resp;
        if ("auth".equals(type)) {
            Authorization.Response auth = new Authorization.Response();
            auth.authCode = intent.getStringExtra("authCode");
            auth.grantedPermissions = intent.getStringExtra("grantedPermissions");
            resp = auth;
        } else if ("contact".equals(type)) {
            resp = new ShareToContact.Response();
        } else if ("record".equals(type)) {
            resp = new OpenRecord.Response();
        } else {
            resp = new Share.Response();
        }
        resp.errorCode = intent.getIntExtra("errorCode", 0);
        resp.errorMsg = intent.getStringExtra("errorMsg");
        resp.state = intent.getStringExtra("state");
        handler.onResp(resp);
        return true;
    }

    private Intent request(String type, String state) {
        return new Intent(ACTION_REQUEST).setPackage(DOUYIN_PACKAGE)
                .putExtra("type", type)
                .putExtra("state", state)
                .putExtra("callerPackage", activity.getPackageName())
                .putExtra("callerActivity", activity.getPackageName() + ".douyinapi.DouYinEntryActivity");
    }

    private static Intent withMedia(Intent intent, MediaContent content) {
        if (content != null && content.mMediaObject instanceof ImageObject) {
            intent.putStringArrayListExtra("images", ((ImageObject) content.mMediaObject).mImagePaths);
        } else if (content != null && content.mMediaObject instanceof VideoObject) {
            intent.putStringArrayListExtra("videos", ((VideoObject) content.mMediaObject).mVideoPaths);
        }
        return intent;
    }

    private static Bundle values(MicroAppInfo info) {
        return info == null ? null : info.values;
    }

    /**
     * Each request here returns true once the activity is started, unlike the Douyin SDK, whose
     * request methods can return false when a request is not sent.
     */
    private boolean send(Intent intent) {
        activity.startActivity(intent);
        return true;
    }

    private PackageInfo installedDouYin() {
        try {
            return activity.getPackageManager().getPackageInfo(DOUYIN_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Compares the installed versionName with a minimum, number by number. */
    private boolean installedAtLeast(String minimum) {
        PackageInfo installed = installedDouYin();
        if (installed == null || installed.versionName == null) {
            return false;
        }
        String[] have = installed.versionName.split("\\.");
        String[] need = minimum.split("\\.");
        for (int i = 0; i < need.length; i++) {
            int part = i < have.length ? Integer.parseInt(have[i]) : 0;
            if (part != Integer.parseInt(need[i])) {
                return part > Integer.parseInt(need[i]);
            }
        }
        return true;
    }
}
