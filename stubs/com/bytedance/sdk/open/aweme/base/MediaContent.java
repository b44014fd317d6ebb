// Stand-in for the Douyin open SDK's media holder: an ImageObject or a VideoObject.
package com.bytedance.sdk.open.aweme.base;

public class MediaContent {
    public Object mMediaObject;
}
