// Stand-in for the Douyin open SDK's web page card, kept as the extras sent to Douyin.
package com.bytedance.sdk.open.douyin.model;

import android.os.Bundle;

public class ContactHtmlObject {
    public final Bundle values = new Bundle();

    public void setHtml(String url) {
        values.putString("html", url);
    }

    public void setDiscription(String description) {
        values.putString("description", description);
    }

    public void setTitle(String title) {
        values.putString("title", title);
    }

    public void setThumbUrl(String thumbUrl) {
        values.putString("thumbUrl", thumbUrl);
    }
}
