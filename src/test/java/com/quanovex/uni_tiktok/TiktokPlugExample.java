package com.quanovex.uni_tiktok;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.quanovex.uni_tiktok.douyinapi.DouYinEntryActivity;
import com.ss.android.ugc.aweme.DouYinApp;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: plays the hosts' part around TiktokPlug (the uni-app page, the installed Douyin app and
 * the user's choice in it), calls each JS method once and prints what JS receives.
 * Run with: mvn test -Dtest=TiktokPlugExample
 */
@RunWith(RobolectricTestRunner.class)
public class TiktokPlugExample {
    /** The module on a new uni-app page, with Douyin installed at this version (null: not installed). */
    static TiktokPlug host(String douYinVersion) {
        // setup() takes the activity through create, start and resume, so the module gets a live
        // page Context as it would on a uni-app page.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        if (douYinVersion != null) {
            PackageInfo douYin = new PackageInfo();
            douYin.packageName = "com.ss.android.ugc.aweme";
            douYin.versionName = douYinVersion;
            // Registering this package is what makes Douyin count as installed, and versionName
            // decides which features are available. For example, "12.4.0" is below the 12.5.0
            // needed for FileProvider URIs.
            shadowOf(page.getPackageManager()).installPackage(douYin);
        }
        TiktokPlug plug = new TiktokPlug();
        // Set as the host would set it, before any JS method is called.
        plug.mWXSDKInstance = new WXSDKInstance(page);
        return plug;
    }

    static Activity page(TiktokPlug plug) {
        return (Activity) plug.mWXSDKInstance.getContext();
    }

    /** Douyin answers the last request sent to it, through the entry activity; returns that request. */
    static Intent answer(TiktokPlug plug, int errorCode, String errorMsg) {
        // This takes the request off the started-activity queue, so each call answers exactly one
        // request. With none pending it gets null and the call fails.
        Intent request = shadowOf(page(plug)).getNextStartedActivity();
        Robolectric.buildActivity(DouYinEntryActivity.class, DouYinApp.answer(request, errorCode, errorMsg)).create();
        // The entry activity replies by broadcast, and idling the main looper delivers it before
        // the caller looks at the results.
        shadowOf(Looper.getMainLooper()).idle();
        return request;
    }

    @Test
    public void run() {
        TiktokPlug plug = host("13.0.0");
        JSCallback js = result -> System.out.println("JS receives: " + result);
        String image = "file://" + page(plug).getFilesDir() + "/photo.jpg";

        plug.auth(JSON.parseObject("{scope:'user_info',state:'login'}"), js);
        System.out.println("Douyin got: " + answer(plug, 0, null).getExtras());
        plug.share(JSON.parseObject("{images:['" + image + "'],hashtags:['uniapp'],state:'share-1'}"), js);
        System.out.println("Douyin got: " + answer(plug, 0, "shared").getExtras());
        plug.shareContentTM(JSON.parseObject("{url:'https://example.com',title:'Hello',description:'A page'}"), js);
        System.out.println("Douyin got: " + answer(plug, 0, "sent").getExtras());
        plug.openRecord(JSON.parseObject("{hashtags:['uniapp'],state:'record-1'}"), js);
        System.out.println("Douyin got: " + answer(plug, 0, "opened").getExtras());
        System.out.println("JS receives: " + plug.currentVersion());
        plug.destroy();
    }
}
