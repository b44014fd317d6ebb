// Stand-in for the Douyin open SDK's handler of Douyin's replies.
package com.bytedance.sdk.open.douyin.api;

public interface IApiEventHandler {
    void onResp(BaseResp resp);
}
