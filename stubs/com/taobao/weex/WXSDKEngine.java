// Stand-in for the uni-app/Weex host's engine: only the module base class that the plug-in extends.
package com.taobao.weex;

public class WXSDKEngine {
    public abstract static class DestroyableModule {
        public WXSDKInstance mWXSDKInstance;

        public abstract void destroy();
    }
}
