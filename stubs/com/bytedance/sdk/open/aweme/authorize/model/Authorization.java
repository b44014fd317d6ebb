// Stand-in for the Douyin open SDK's authorization request and response.
package com.bytedance.sdk.open.aweme.authorize.model;

import com.bytedance.sdk.open.douyin.api.BaseResp;

public class Authorization {
    public static class Request {
        public String scope;
        public String state;
    }

    public static class Response extends BaseResp {
        public String authCode;
        public String grantedPermissions;
    }
}
