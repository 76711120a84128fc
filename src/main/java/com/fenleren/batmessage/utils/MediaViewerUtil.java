package com.fenleren.batmessage.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;

import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batmessage.activity.MediaViewerActivity;
import com.fenleren.picturevideoviewer.show.bean.ZlFullMeidoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开聊天图片/视频的全屏浏览 (MediaViewerActivity), 可左右翻看会话中的所有图片和视频
 */
public class MediaViewerUtil {
    private static final String TAG = "MediaViewerUtil";

    /**
     * @param view       the clicked picture: the viewer opens growing out of it
     * @param fp         the clicked message, shown first
     * @param activity   the chat screen
     * @param chatType   1 single chat, 2 group chat, 21 temporary chat
     * @param mediaLists the pictures and videos of the chat, in order
     */
    public static void startShow(View view, String fp, Activity activity, int chatType, List<ZlFullMeidoInfo> mediaLists) {
        if (null == activity || activity.isFinishing() || null == mediaLists || mediaLists.isEmpty()) {
            LogUtil.e(TAG, "startShow: nothing to show");
            return;
        }
        Intent intent = new Intent(activity, MediaViewerActivity.class);
        intent.putParcelableArrayListExtra("mediaLists", new ArrayList<>(mediaLists));
        intent.putExtra("fp", fp);
        intent.putExtra("chat_type", chatType);
        if (null != view && view.getWidth() > 0 && view.getHeight() > 0) {
            ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0,
                    view.getWidth(), view.getHeight());
            activity.startActivity(intent, options.toBundle());
        } else {
            activity.startActivity(intent);
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
