// Stand-in for the Douyin open SDK's open-record-page request and response.
package com.bytedance.sdk.open.douyin.model;

import com.bytedance.sdk.open.aweme.base.MicroAppInfo;
import com.bytedance.sdk.open.douyin.api.BaseResp;

import java.util.ArrayList;

public class OpenRecord {
    public static class Request {
        public ArrayList<String> mHashTagList;
        public MicroAppInfo mMicroAppInfo;
        public String mState;
    }

    public static class Response extends BaseResp {
    }
}
