/*
 * Turns each reply that Douyin starts this activity with into a broadcast. onCreate gives the
 * launching Intent to the SDK, which calls back onResp with a typed response. onResp copies the
 * type, error code, message and state into extras before the activity finishes.
 */
package com.quanovex.uni_tiktok.douyinapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.BaseResp;
import com.bytedance.sdk.open.douyin.api.IApiEventHandler;
import com.bytedance.sdk.open.douyin.model.OpenRecord;

/**
 * Started by Douyin with its reply. Hands the reply on to TiktokPlug's receiver as the
 * "tiktokshare" broadcast, limited to this app.
 */
public class DouYinEntryActivity extends Activity implements IApiEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DouYinOpenApiFactory.create(this).handleIntent(getIntent(), this);
        // Finishing straight after handling keeps this activity from staying on screen or in the
        // back stack.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Intent intent = new Intent("tiktokshare").setPackage(getPackageName());
        // Only authorization replies carry authCode and grantedPermissions; other reply types send
        // just the common extras below.
        if (resp instanceof Authorization.Response) {
            intent.putExtra("type", "auth");
            intent.putExtra("authCode", ((Authorization.Response) resp).authCode);
            intent.putExtra("grantedPermissions", ((Authorization.Response) resp).grantedPermissions);
        } else {
            // share and share-to-contact replies are both reported as "share"
            intent.putExtra("type", resp instanceof OpenRecord.Response ? "openRecord" : "share");
        }
        intent.putExtra("code", resp.errorCode);
        intent.putExtra("msg", resp.errorMsg);
        intent.putExtra("state", resp.state);
        sendBroadcast(intent);
    }
}
