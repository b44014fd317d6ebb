// Stand-in for the Douyin open SDK's image media: the paths or content URIs of the images.
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class ImageObject {
    public ArrayList<String> mImagePaths;
}
