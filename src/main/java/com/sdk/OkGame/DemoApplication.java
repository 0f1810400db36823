/*
 * At process start, after LApplication's own onCreate, reads the channel id and the channel info
 * map through ChannelReaderUtil and only logs them. It writes "null" when the map is null or when
 * the channel is null or empty.
 */
package com.sdk.OkGame;

import android.text.TextUtils;
import android.util.Log;

import com.EldaLio.common.LApplication;
import com.sdk.OkGame.channel.ChannelReaderUtil;

import java.util.Map;

public class DemoApplication extends LApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        String channel = ChannelReaderUtil.getChannel(getApplicationContext());
        Map<String, String> channelInfoMap = ChannelReaderUtil.getChannelInfoMap(getApplicationContext());
        if (channelInfoMap != null) {
            Log.i("获取到的channelInfoMap == ", "" + channelInfoMap.toString() + "");
        } else {
            Log.i("获取到的channelInfoMap == ", "channelInfoMap: null");
        }
        if (!TextUtils.isEmpty(channel)) {
            Log.i("获取到的渠道标识 ===== ", "onCreate: " + channel + "");
        } else {
            Log.i("获取到的渠道标识 ===== ", "onCreate: null");
        }

    }
}
