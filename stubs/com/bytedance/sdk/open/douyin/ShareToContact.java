// Stand-in for the Douyin open SDK's share-to-contact request and response.
package com.bytedance.sdk.open.douyin;

import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.douyin.api.BaseResp;
import com.bytedance.sdk.open.douyin.model.ContactHtmlObject;

public class ShareToContact {
    public static class Request {
        public MediaContent mMediaContent;
        public String mState;
        public ContactHtmlObject htmlObject;
    }

    public static class Response extends BaseResp {
    }
}
