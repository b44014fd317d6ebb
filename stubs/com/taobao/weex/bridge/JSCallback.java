// Stand-in for the uni-app/Weex host's callback that hands a result back to JS.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);
}
