// Stand-in for the Douyin open SDK's mini-program card, kept as the extras sent to Douyin.
package com.bytedance.sdk.open.aweme.base;

import android.os.Bundle;

public class MicroAppInfo {
    public final Bundle values = new Bundle();

    public void setAppTitle(String title) {
        values.putString("appTitle", title);
    }

    public void setDescription(String description) {
        values.putString("description", description);
    }

    public void setAppId(String appId) {
        values.putString("appId", appId);
    }

    public void setAppUrl(String url) {
        values.putString("appUrl", url);
    }
}
