// Stand-in for the Douyin open SDK's video media: the paths or content URIs of the videos.
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class VideoObject {
    public ArrayList<String> mVideoPaths;
}
