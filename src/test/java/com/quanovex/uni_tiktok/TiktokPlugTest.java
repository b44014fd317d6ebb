/*
 * Checks TiktokPlug's JS methods end to end under Robolectric. host builds a page with a chosen
 * Douyin version installed, or with none, and the method under test starts a request. answer then
 * plays Douyin's reply through DouYinEntryActivity, and every JSONObject passed to the callback
 * lands in results. Tests check both the extras of the Intent sent to Douyin and the fields that
 * JS receives.
 */
package com.quanovex.uni_tiktok;

import static com.quanovex.uni_tiktok.TiktokPlugExample.answer;
import static com.quanovex.uni_tiktok.TiktokPlugExample.host;
import static com.quanovex.uni_tiktok.TiktokPlugExample.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TiktokPlugTest {
    private final List<JSONObject> results = new ArrayList<>();
    /**
     * A callback value that is not a JSONObject throws ClassCastException here, which fails the
     * test.
     */
    private final JSCallback js = data -> results.add((JSONObject) data);

    /**
     * Checks the number of callbacks first, so an extra or missing one fails. It then compares
     * each code with equals, so assertCodes(-5, "-7") passes only for an Integer -5 followed by
     * the String "-7".
     */
    private void assertCodes(Object... codes) {
        assertEquals(codes.length, results.size());
        for (int i = 0; i < codes.length; i++) {
            assertEquals(codes[i], results.get(i).get("code"));
        }
    }

    @Test
    public void authReturnsAuthCodeStateAndGrantedScope() {
        TiktokPlug plug = host("13.0.0");
        plug.auth(JSON.parseObject("{scope:'user_info',state:'s1'}"), js);
        // On success the played reply carries a random authCode and the requested scope as
        // grantedPermissions, which is why authCode is only checked for being present.
        Intent request = answer(plug, 0, null);
        assertEquals("user_info", request.getStringExtra("scope"));
        assertCodes(0);
        assertEquals("s1", results.get(0).get("state"));
        assertEquals("user_info", results.get(0).get("scope"));
        assertNotNull(results.get(0).getString("authCode"));
    }

    /** FileProvider keeps its roots for the whole process while each test has its own data dir,
     * so this is the one test that makes content URIs; the others use a Douyin older than 12.5.0. */
    @Test
    public void shareSendsImagesAsFileProviderUrisWithHashtags() {
        TiktokPlug plug = host("13.0.0");
        String image = page(plug).getFilesDir() + "/a.jpg";
        String picked = Environment.getExternalStorageDirectory() + "/DCIM/b.jpg";
        plug.share(JSON.parseObject("{images:['file://" + image + "','" + picked + "'],hashtags:['tag'],state:'s2'}"), js);
        Intent request = answer(plug, 0, "ok");
        assertEquals("share", request.getStringExtra("type"));
        assertEquals(List.of("content://com.quanovex.uni_tiktok.fileprovider/files/a.jpg",
                "content://com.quanovex.uni_tiktok.fileprovider/external/DCIM/b.jpg"), request.getStringArrayListExtra("images"));
        assertEquals(List.of("tag"), request.getStringArrayListExtra("hashtags"));
        assertCodes(0);
        assertEquals("s2", results.get(0).get("state"));
        assertEquals("ok", results.get(0).get("msg"));
    }

    @Test
    public void shareSendsVideosWithMicroAppInfo() {
        // 12.4.0 is below 12.5.0, so paths go through unchanged, and the JS key appid becomes
        // appId.
        TiktokPlug plug = host("12.4.0");
        plug.share(JSON.parseObject("{videos:['/v.mp4'],microAppInfo:{title:'T',appid:'id',url:'u',description:'d'}}"), js);
        Intent request = answer(plug, 0, null);
        assertEquals(List.of("/v.mp4"), request.getStringArrayListExtra("videos"));
        assertEquals("id", request.getBundleExtra("microAppInfo").getString("appId"));
        assertEquals("T", request.getBundleExtra("microAppInfo").getString("appTitle"));
        assertCodes(0);
    }

    @Test
    public void shareWithIscontactSendsHtmlCardAndRawPathsToContactsOnOldDouYin() {
        TiktokPlug plug = host("12.4.0");
        plug.share(JSON.parseObject("{images:['file:///sdcard/a.jpg'],iscontact:true,state:'s3',html:{url:'https://h'}}"), js);
        Intent request = answer(plug, 0, null);
        assertEquals("contact", request.getStringExtra("type"));
        assertEquals(List.of("/sdcard/a.jpg"), request.getStringArrayListExtra("images"));
        assertEquals("https://h", request.getBundleExtra("html").getString("html"));
        assertCodes(0);
        assertEquals("s3", results.get(0).get("state"));
    }

    @Test
    public void shareContentTMSendsTopLevelUrlCardOverHtmlAndImage() {
        TiktokPlug plug = host("12.4.0");
        // Both html.url and a top-level url are given; the top-level one must win, and coverUrl
        // becomes the card's thumbUrl.
        plug.shareContentTM(JSON.parseObject("{html:{url:'https://old'},url:'https://new',title:'T',coverUrl:'c',imageUrl:'/i.png'}"), js);
        Intent request = answer(plug, 0, null);
        assertEquals("https://new", request.getBundleExtra("html").getString("html"));
        assertEquals("c", request.getBundleExtra("html").getString("thumbUrl"));
        assertEquals(List.of("/i.png"), request.getStringArrayListExtra("images"));
        assertCodes(0);
    }

    @Test
    public void openRecordSendsHashtagsMicroAppInfoAndState() {
        TiktokPlug plug = host("13.0.0");
        plug.openRecord(JSON.parseObject("{hashtags:['tag'],microAppInfo:{appid:'id'},state:'s4'}"), js);
        Intent request = answer(plug, 0, null);
        assertEquals(List.of("tag"), request.getStringArrayListExtra("hashtags"));
        assertEquals("id", request.getBundleExtra("microAppInfo").getString("appId"));
        assertCodes(0);
        assertEquals("s4", results.get(0).get("state"));
    }

    @Test
    public void currentVersionIsThePluginVersion() {
        assertEquals("0.1.7.1", new TiktokPlug().currentVersion());
    }

    @Test
    public void destroyStopsDeliveringResults() {
        TiktokPlug plug = host("13.0.0");
        plug.openRecord(new JSONObject(), js);
        // Destroying falls between the request and Douyin's reply: the reply still reaches the
        // entry activity, but nothing may reach JS.
        plug.destroy();
        answer(plug, 0, null);
        assertTrue(results.isEmpty());
    }

    @Test
    public void authReportsMissingAppEmptyOptionsAndDouYinErrors() {
        // Codes by case: no Douyin gives -5, no scope -6 and no state -7, then Douyin's own -2 and
        // -4 are passed through.
        host(null).auth(JSON.parseObject("{scope:'s',state:'x'}"), js);
        TiktokPlug plug = host("13.0.0");
        plug.auth(JSON.parseObject("{state:'x'}"), js);
        plug.auth(JSON.parseObject("{scope:'s'}"), js);
        plug.auth(JSON.parseObject("{scope:'s',state:'x'}"), js);
        answer(plug, -2, "cancel");
        plug.auth(JSON.parseObject("{scope:'s',state:'x'}"), js);
        answer(plug, -4, "denied");
        assertCodes(-5, -6, -7, -2, -4);
        // For -2 the plug's own message replaces Douyin's "cancel", while -4 keeps Douyin's text.
        assertEquals("取消授权", results.get(3).get("msg"));
        assertEquals("denied", results.get(4).get("msg"));
    }

    @Test
    public void shareRejectsMissingAppBadMediaAndUnsupportedContacts() {
        // Here no Douyin gives the Integer -5 and the rest are Strings: empty options -7, both
        // images and videos -8, empty images -9, empty videos -10, and contacts on 11.0.0 (below
        // 11.4.0) -11.
        host(null).share(new JSONObject(), js);
        TiktokPlug plug = host("13.0.0");
        plug.share(new JSONObject(), js);
        plug.share(JSON.parseObject("{images:['/a.jpg'],videos:['/v.mp4']}"), js);
        plug.share(JSON.parseObject("{images:[]}"), js);
        plug.share(JSON.parseObject("{videos:[]}"), js);
        host("11.0.0").share(JSON.parseObject("{images:['/a.jpg'],iscontact:true}"), js);
        assertCodes(-5, "-7", "-8", "-9", "-10", "-11");
    }

    @Test
    public void shareContentTMAndOpenRecordRejectMissingOrTooOldDouYin() {
        // The same causes give other codes here than in auth and share. No Douyin gives -6 for
        // both methods, while 11.0.0 gives the String -11 for shareContentTM and the Integer -5
        // for openRecord, which needs 12.6.0.
        TiktokPlug missing = host(null);
        missing.shareContentTM(new JSONObject(), js);
        missing.openRecord(new JSONObject(), js);
        TiktokPlug old = host("11.0.0");
        old.shareContentTM(new JSONObject(), js);
        old.openRecord(new JSONObject(), js);
        assertCodes(-6, -6, "-11", -5);
    }
}
