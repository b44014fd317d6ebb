// Stand-in for the Douyin open SDK's common part of Douyin's replies.
package com.bytedance.sdk.open.douyin.api;

public class BaseResp {
    public int errorCode;
    public String errorMsg;
    public String state;
}
