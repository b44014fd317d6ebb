// Stand-in for the Douyin app: plays the user's choice in Douyin by building Douyin's reply to a
// request that the SDK stand-in started, addressed to the caller's entry activity.
package com.ss.android.ugc.aweme;

import android.content.Intent;

import java.util.UUID;

public class DouYinApp {
    public static Intent answer(Intent request, int errorCode, String errorMsg) {
        String type = request.getStringExtra("type");
        Intent reply = new Intent()
                .setClassName(request.getStringExtra("callerPackage"), request.getStringExtra("callerActivity"))
                .putExtra("type", type)
                .putExtra("errorCode", errorCode)
                .putExtra("errorMsg", errorMsg)
                .putExtra("state", request.getStringExtra("state"));
        if ("auth".equals(type) && errorCode == 0) {
            reply.putExtra("authCode", UUID.randomUUID().toString());
            reply.putExtra("grantedPermissions", request.getStringExtra("scope"));
        }
        return reply;
    }
}
