/*
 * Exposes auth, share, contact sharing and the record page of the Douyin open SDK to Weex
 * JavaScript as module methods. Each call stores its JSCallback in _jsCallback, creates a fresh
 * DouYinOpenApi from the instance context and checks the app is installed. It then builds an SDK
 * request from the options JSON and calls setReceiver before launching the request. Bad input or
 * missing support is reported at once through the callback with a negative code. Results come back
 * later as "tiktokshare" broadcasts, which the inner receiver turns into JSON and passes to
 * whichever callback was stored last. The receiver is registered once, on first use, and is
 * removed in destroy.
 */
package com.quanovex.uni_tiktok;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.MicroAppInfo;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.ShareToContact;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.bytedance.sdk.open.douyin.model.ContactHtmlObject;
import com.bytedance.sdk.open.douyin.model.OpenRecord;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.io.File;
import java.util.ArrayList;

/**
 * As a DestroyableModule, this module gets the destroy override below as its teardown hook, which
 * is where the broadcast receiver is unregistered.
 */
public class TiktokPlug extends WXSDKEngine.DestroyableModule {
    /**
     * Reassigned at the start of every JS method, so it holds no state that carries from one
     * request to the next.
     */
    DouYinOpenApi douYinOpenApi;
    /**
     * Overwritten by every call, so each broadcast result goes to the most recent caller; if an
     * earlier request is still pending when a new one starts, its broadcast is delivered to the
     * newer callback.
     */
    private JSCallback _jsCallback;
    /**
     * Used only for logging inside the receiver.
     */
    private String TAG=TiktokPlug.class.getSimpleName();
    /**
     * Registered lazily on first use and kept for the module's lifetime. destroy unregisters it.
     */
    private BroadcastReceiver receiver;

    /**
     * Runs checks in a fixed order and returns on the first failure: app missing gives -5, empty
     * scope gives -6, empty state gives -7. Only when all three pass is the receiver registered
     * and authorize called.
     */
    @JSMethod(uiThread = true)
    public void auth(JSONObject options, JSCallback callback) {
        Log.e("auth", "=====");
        _jsCallback = callback;
        JSONObject data = new JSONObject();
        String scope = options.getString("scope");
        String state = options.getString("state");
        // The cast requires the Weex instance context to be an Activity; any other context type
        // throws ClassCastException here.
        douYinOpenApi = DouYinOpenApiFactory.create((Activity) mWXSDKInstance.getContext());
        //        判断用户是否安装抖音
        if (!douYinOpenApi.isAppInstalled()) {
            data.put("code", -5);
            data.put("msg", "未安装抖音");
            _jsCallback.invoke(data);
            return;
        }
        // TextUtils.isEmpty treats a missing key (null from getString) and an empty string the
        // same way.
        if (TextUtils.isEmpty(scope)) {
            data.put("code", -6);
            data.put("msg", "授权域 scope 不能为空");
            callback.invoke(data);
            return;
        }
        if (TextUtils.isEmpty(state)) {
            data.put("code", -7);
            data.put("msg", "授权请求 state 不能为空");
            callback.invoke(data);
            return;
        }
        Authorization.Request request = new Authorization.Request();
        // 用户授权时必选权限
        request.scope = scope;

        // 用于保持请求和回调状态，在返回参数中会原样带回
        request.state = state;

        // Registering before authorize means the receiver is already listening when the result
        // broadcast arrives.
        setReceiver();
        // 调用sdk的authorize接口在抖音中完成用户授权
        douYinOpenApi.authorize(request);
    }

    /**
     * Exactly one of images or videos must be present and non-empty. iscontact chooses between
     * shareToContacts and a normal share. The media object is built before validation, and any
     * validation failure returns before a request is sent.
     */
    @JSMethod(uiThread = true)
    public void share(JSONObject options, JSCallback callback) {
        _jsCallback = callback;
        douYinOpenApi = DouYinOpenApiFactory.create((Activity) mWXSDKInstance.getContext());
//        判断用户是否安装抖音
        if (!douYinOpenApi.isAppInstalled()) {
            JSONObject data = new JSONObject();
            data.put("code", -5);
            data.put("msg", "未安装抖音");
            _jsCallback.invoke(data);
            return;
        }
        ShareToContact.Request contactRequest = new ShareToContact.Request();
        Share.Request request = new Share.Request();

        // Both media branches fill this one list; at most one of them runs because their
        // conditions exclude each other.
        ArrayList<String> list = new ArrayList<>();
        JSONArray images = options.getJSONArray("images");
        JSONArray hashtags = options.getJSONArray("hashtags");
        JSONArray videos = options.getJSONArray("videos");
        String state = options.getString("state");
        boolean iscontact = options.getBooleanValue("iscontact");
        // When both arrays are present, neither media branch runs and the check further down
        // reports -8.
        if (images != null && videos == null) {
            if (douYinOpenApi.isShareSupportFileProvider() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 使用fileProvider传递需要分享的文件FileProvider形式：content://authority/path/to/file
                // 该形式可使第三方应用内的文件传输到其他应用
                for (int i = 0; i < images.size(); i++) {
                    list.add(getFileUri(images.getString(i).replace("file://", "")));
                }
            } else {
                // 使用filePath传递需要分享文件的路径File：file://path/to/file或/path/to/file
                for (int i = 0; i < images.size(); i++) {
                    list.add(images.getString(i).replace("file://", ""));
                }
            }
            // 构造一个ImageObject对象
            ImageObject imageObject = new ImageObject();
            // 设置图片路径;
            imageObject.mImagePaths = list;
            // 构造一个mediaContent对象
            MediaContent mediaContent = new MediaContent();
            // The same MediaContent is placed on both requests, so either request can be sent
            // later depending on iscontact.
            mediaContent.mMediaObject = imageObject;
            // 将mediaContent设置给分享的Request对象
            request.mMediaContent = mediaContent;
            contactRequest.mMediaContent = mediaContent;
        }

        if (videos != null && images == null) {
            if (douYinOpenApi.isShareSupportFileProvider() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 使用fileProvider传递需要分享的文件FileProvider形式：content://authority/path/to/file
                // 该形式可使第三方应用内的文件传输到其他应用
                for (int i = 0; i < videos.size(); i++) {
                    list.add(getFileUri(videos.getString(i).replace("file://", "")));
                }
            } else {
                // 使用filePath传递需要分享文件的路径File：file://path/to/file或/path/to/file
                for (int i = 0; i < videos.size(); i++) {
                    list.add(videos.getString(i).replace("file://", ""));
                }
            }
            VideoObject videoObject = new VideoObject();
            videoObject.mVideoPaths = list;
            // 构造一个mediaContent对象
            MediaContent mediaContent = new MediaContent();
            mediaContent.mMediaObject = videoObject;
            request.mMediaContent = mediaContent;
            contactRequest.mMediaContent = mediaContent;
            // Mini-program info is read only for video shares; image shares ignore the
            // microAppInfo key.
            JSONObject microAppInfo = options.getJSONObject("microAppInfo");
            Log.i("microAppInfo", "====" + microAppInfo);
            if (microAppInfo != null) {
                MicroAppInfo appInfo = new MicroAppInfo();
                //小程序标题
                appInfo.setAppTitle(microAppInfo.getString("title"));
                //描述
                appInfo.setDescription(microAppInfo.getString("description"));
                //小程序id
                appInfo.setAppId(microAppInfo.getString("appid"));
                //小程序地址
                appInfo.setAppUrl(microAppInfo.getString("url"));
                request.mMicroAppInfo = appInfo;
            }
        }
        // Validation comes after building. The checks at 166 and 173 rule out both-null and
        // both-present, so images is non-null whenever the next check sees videos == null.
        if (videos == null && images == null) {
            JSONObject data = new JSONObject();
            data.put("code", "-7");
            data.put("msg", "图片或视频至少要选择一项分享");
            _jsCallback.invoke(data);
            return;
        }
        if (videos != null && images != null) {
            JSONObject data = new JSONObject();
            data.put("code", "-8");
            data.put("msg", "图片或视频只能选择其中一项分享");
            _jsCallback.invoke(data);
            return;
        }
        if (videos == null && images.size() == 0) {
            JSONObject data = new JSONObject();
            data.put("code", "-9");
            data.put("msg", "参数 images 数组不能为空");
            _jsCallback.invoke(data);
            return;
        }
        // By the same reasoning, videos is non-null here whenever images is null.
        if (images == null && videos.size() == 0) {
            JSONObject data = new JSONObject();
            data.put("code", "-10");
            data.put("msg", "参数 videos 数组不能为空");
            _jsCallback.invoke(data);
            return;
        }
        // A missing or empty state is stored as "", so both requests always carry a non-null
        // state.
        if (!TextUtils.isEmpty(state)) {
            request.mState = state;
            contactRequest.mState = state;
        } else {
            request.mState = "";
            contactRequest.mState = "";
        }
        //#话题
        if (hashtags != null) {
            ArrayList<String> arrayList = new ArrayList<>();
            for (int i = 0; i < hashtags.size(); i++) {
                arrayList.add(hashtags.getString(i));
            }
            request.mHashTagList = arrayList;
        }
        // The html card is attached only to contactRequest, so it has an effect only when
        // iscontact is true.
        JSONObject html = options.getJSONObject("html");
        if (html != null) {
            String url = html.getString("url");//链接
            String description = html.getString("description");//描述
            String title = html.getString("title");//标题
            String imageUri = html.getString("imageUri");//封面图
            // 构造一个contactHtmlObject对象
            ContactHtmlObject contactHtmlObject = new ContactHtmlObject();
            // 设置H5所在网址
            contactHtmlObject.setHtml(url);
            // 设置描述
            contactHtmlObject.setDiscription(description);
            // 设置标题
            contactHtmlObject.setTitle(title);
            // 设置封面
            if (!TextUtils.isEmpty(imageUri)) {
                contactHtmlObject.setThumbUrl(imageUri);
            }
            // 将contactHtmlObject设置给分享到通讯录的Request对象
            contactRequest.htmlObject = contactHtmlObject;
        }
        // Registered before the branch, so the receiver is already in place even when the
        // contact-share support check fails below.
        setReceiver();
//        分享到通讯人
        if (iscontact) {
            //判断抖音版本是否支持分享至通讯人
            if (douYinOpenApi.isAppSupportShareToContacts()) {
                douYinOpenApi.shareToContacts(contactRequest);
            } else {
                JSONObject data = new JSONObject();
                data.put("code", "-11");
                data.put("msg", "当前版本不支持，分享到联系人");
                _jsCallback.invoke(data);
            }
        } else {
            // 调用sdk的share接口在抖音中完成分享
            douYinOpenApi.share(request);
        }
    }

    /**
     * Converts a plain file path into a FileProvider content URI string and grants the external
     * app read access to it. The authority is the package name plus ".fileprovider"; for package
     * "com.example.app" that is "com.example.app.fileprovider". It must match a provider declared
     * in the manifest whose paths cover the file, otherwise getUriForFile throws
     * IllegalArgumentException.
     */
    public String getFileUri(String url) {
        File file = new File(url);
        // 将file转换成fileProvider提供的Uri
        Uri fileUri = FileProvider.getUriForFile(mWXSDKInstance.getContext(), mWXSDKInstance.getContext().getPackageName() + ".fileprovider", file);
        // 授权给抖音访问路径
        mWXSDKInstance.getContext().grantUriPermission("com.ss.android.ugc.aweme", fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return fileUri.toString();
    }
    /**
     * 分享到通讯人
     */
    @JSMethod(uiThread = false)
    public void shareContentTM(JSONObject options, JSCallback callback) {
        // 传递callback回调成功与否的信息
        _jsCallback = callback;
        // Unlike the other methods, this one is exposed with uiThread = false, yet it still casts
        // the context to Activity and launches the share.
        douYinOpenApi = DouYinOpenApiFactory.create((Activity) mWXSDKInstance.getContext());
//        判断用户是否安装抖音
        if (!douYinOpenApi.isAppInstalled()) {
            JSONObject data = new JSONObject();
            data.put("code", -6);
            data.put("msg", "未安装抖音");
            _jsCallback.invoke(data);
            return;
        }
        ShareToContact.Request request = new ShareToContact.Request();
        JSONObject html = options.getJSONObject("html");
        if (html != null) {
            String url = html.getString("url");//链接
            String description = html.getString("description");//描述
            String title = html.getString("title");//标题
            String imageUri = html.getString("imageUri");//封面图

            // 构造一个contactHtmlObject对象
            ContactHtmlObject contactHtmlObject = new ContactHtmlObject();
            // 设置H5所在网址
            contactHtmlObject.setHtml(url);
            // 设置描述
            contactHtmlObject.setDiscription(description);
            // 设置标题
            contactHtmlObject.setTitle(title);
            // 设置封面
            if (!TextUtils.isEmpty(imageUri)) {
                contactHtmlObject.setThumbUrl(imageUri);
            }
            // 将contactHtmlObject设置给分享到通讯录的Request对象
            request.htmlObject = contactHtmlObject;
        }

        // When both html and a top-level url are given, this block runs second and replaces
        // request.htmlObject. Its cover image comes from coverUrl, not from imageUri as in the
        // html object.
        if (!TextUtils.isEmpty(options.getString("url"))) {
            //链接
            String url = options.getString("url");
            //描述
            String description = options.getString("description");
            //封面标题
            String title = options.getString("title");
            //封面图
            String image = options.getString("coverUrl");
            // 构造一个contactHtmlObject对象
            ContactHtmlObject contactHtmlObject = new ContactHtmlObject();
            // 设置H5所在网址
            contactHtmlObject.setHtml(url);
            // 设置描述
            contactHtmlObject.setDiscription(description);
            // 设置标题
            contactHtmlObject.setTitle(title);
            // 设置封面
            if (!TextUtils.isEmpty(image)) {
                contactHtmlObject.setThumbUrl(image);
            }
            // 将contactHtmlObject设置给分享到通讯录的Request对象
            request.htmlObject = contactHtmlObject;
        }
        String imageUrl = options.getString("imageUrl");
        if (!TextUtils.isEmpty(imageUrl)) {
            ArrayList<String> list = new ArrayList<>();
            if (douYinOpenApi.isShareSupportFileProvider() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                list.add(getFileUri(imageUrl.replace("file://", "")));
            } else {
                list.add(imageUrl.replace("file://", ""));
            }
            // 构造一个ImageObject对象
            ImageObject imageObject = new ImageObject();
            // 设置图片路径;
            imageObject.mImagePaths = list;
            // 构造一个mediaContent对象
            MediaContent mediaContent = new MediaContent();
            mediaContent.mMediaObject = imageObject;
            // 将mediaContent设置给分享到通讯录的Request对象
            request.mMediaContent = mediaContent;
        }
        // Registered before the support check, so it stays in place even when -11 is returned.
        setReceiver();
        //判断抖音版本是否支持分享至通讯人，支持则调用sdk的shareToContacts接口完成分享
        if (douYinOpenApi.isAppSupportShareToContacts()) {
            douYinOpenApi.shareToContacts(request);
        } else {
            JSONObject data = new JSONObject();
            data.put("code", "-11");
            data.put("msg", "当前版本不支持，分享到联系人");
            _jsCallback.invoke(data);
        }
    }


    /**
     * Hashtags, mini-program info and state are all optional. The record page opens only when the
     * installed app reports isSupportOpenRecordPage; otherwise -5 is returned.
     */
    @JSMethod(uiThread = true)
    public void openRecord(JSONObject options, JSCallback callback) {
        JSONArray hashtags = options.getJSONArray("hashtags");
        _jsCallback = callback;
        douYinOpenApi = DouYinOpenApiFactory.create((Activity) mWXSDKInstance.getContext());
//        判断用户是否安装抖音
        if (!douYinOpenApi.isAppInstalled()) {
            JSONObject data = new JSONObject();
            data.put("code", -6);
            data.put("msg", "未安装抖音");
            _jsCallback.invoke(data);
            return;
        }
        // 构造请求数据对象
        OpenRecord.Request request = new OpenRecord.Request();

        //#话题
        if (hashtags != null) {
            ArrayList<String> arrayList = new ArrayList<>();
            for (int i = 0; i < hashtags.size(); i++) {
                arrayList.add(hashtags.getString(i));
            }
            request.mHashTagList = arrayList;
        }
        JSONObject microAppInfo = options.getJSONObject("microAppInfo");
        if (microAppInfo != null) {
            MicroAppInfo appInfo = new MicroAppInfo();
            //小程序标题
            appInfo.setAppTitle(microAppInfo.getString("title"));
            //描述
            appInfo.setDescription(microAppInfo.getString("description"));
            //小程序id
            appInfo.setAppId(microAppInfo.getString("appid"));
            //小程序地址
            appInfo.setAppUrl(microAppInfo.getString("url"));
            request.mMicroAppInfo = appInfo;
        }

        // 用于识别请求和相应的状态
        if (options.getString("state") != null) {
            request.mState = options.getString("state");
        }

        // Here the receiver is registered only on the supported path, unlike in share and
        // shareContentTM.
        if (douYinOpenApi != null && douYinOpenApi.isSupportOpenRecordPage()) {
            setReceiver();
            douYinOpenApi.openRecordPage(request);
        } else {
            JSONObject data = new JSONObject();
            data.put("code", -5);
            data.put("msg", "该版本抖音不支持该功能, 需要抖音版本为12.6.0及其以上支持打开抖音拍摄页");
            _jsCallback.invoke(data);
        }
    }

    /**
     * Idempotent: the first call creates and registers the receiver, and later calls do nothing
     * until destroy sets the field back to null.
     */
    private void setReceiver() {
        if (receiver == null) {
            receiver = new receiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("tiktokshare");
            // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out, so a "tiktokshare"
            // intent must come from within this app to reach the module.
            ContextCompat.registerReceiver(mWXSDKInstance.getContext(), receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }


    /**
     * Maps a "tiktokshare" broadcast into the JSON given to the stored callback. The "type" extra
     * selects auth, share or openRecord handling, and the "code" extra becomes the result code.
     */
    public class receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG,"接收成功"+intent.getAction());
            JSONObject data = new JSONObject();
            if ("tiktokshare".equals(intent.getAction())) {
                String types = intent.getStringExtra("type");
                // Defaults to -1 when the broadcast carries no "code" extra, which falls into the
                // generic error branch for auth.
                int errorCode = intent.getIntExtra("code", -1);
                // For auth, code 0 returns authCode and state, and reports the grantedPermissions
                // extra under the key "scope"; -2 is reported as a cancelled authorization; any
                // other code passes the code and the msg extra through.
                if (types.equals("auth")) {
                    if (errorCode == 0) {
                        data.put("code", 0);
                        data.put("authCode", intent.getStringExtra("authCode"));
                        data.put("state", intent.getStringExtra("state"));
                        data.put("scope", intent.getStringExtra("grantedPermissions"));
                    } else if (errorCode == -2) {
                        data.put("code", -2);
                        data.put("msg", "取消授权");
                    } else {
                        data.put("code", errorCode);
                        data.put("msg", intent.getStringExtra("msg"));
                    }
                } else if (types.equals("share")) {
                    // Share and openRecord use the same mapping: the code is always included,
                    // state only on code 0, and msg in every case.
                    data.put("code", errorCode);
                    if (errorCode == 0) {
                        data.put("state", intent.getStringExtra("state"));
                    }
                    data.put("msg", intent.getStringExtra("msg"));
                } else if (types.equals("openRecord")) {
                    data.put("code", errorCode);
                    if (errorCode == 0) {
                        data.put("state", intent.getStringExtra("state"));
                    }
                    data.put("msg", intent.getStringExtra("msg"));
                }
                // Runs for every "tiktokshare" broadcast; an unrecognised type still invokes the
                // callback, with an empty object.
                _jsCallback.invoke(data);
            }
        }
    }

    /**
     * Returns a fixed string synchronously to JavaScript; it does not touch the SDK or the
     * receiver.
     */
    @JSMethod(uiThread = false)
    public String currentVersion() {
        return "0.1.7.1";
    }

    @Override
    public void destroy() {
        // Clearing the field after unregistering lets a later setReceiver register a new receiver,
        // and keeps destroy from unregistering the same receiver twice.
        if (receiver != null) {
            mWXSDKInstance.getContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
