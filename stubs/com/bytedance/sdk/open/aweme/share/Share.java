// Stand-in for the Douyin open SDK's share request and response.
package com.bytedance.sdk.open.aweme.share;

import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.MicroAppInfo;
import com.bytedance.sdk.open.douyin.api.BaseResp;

import java.util.ArrayList;

public class Share {
    public static class Request {
        public MediaContent mMediaContent;
        public MicroAppInfo mMicroAppInfo;
        public String mState;
        public ArrayList<String> mHashTagList;
    }

    public static class Response extends BaseResp {
    }
}
