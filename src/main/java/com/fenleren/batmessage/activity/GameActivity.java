package com.fenleren.batmessage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;

import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.NettyMsgUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.cameara.CamearaActivity;
import com.fenleren.batmessage.activity.feeds.FeedsEditActivity;
import com.fenleren.batmessage.activity.feeds.FeedsShare;
import com.fenleren.batmessage.billing.ui.ShareChooseContactAtivity;
import com.fenleren.batmessage.billing.ui.ShareChooseGroupActivity;
import com.fenleren.batmessage.billing.ui.ShareGameActivity;
import com.fenleren.batmessage.billing.utils.GameUtil;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.data.utils.FeedUtils;
import com.luck.picture.lib.entity.LocalMedia;

/**
 * Plays an H5 game of the game center: the page of the "gameUrl" extra (Utils.toPlayGame), with
 * JavaScript and DOM storage on as the games need. The page opens once the server has answered the
 * player's game token (which the main screen also stores), given to it as its "token" parameter.
 * The title bar's Share takes a picture of the page and offers it (ShareGameActivity) to the feed,
 * a friend's or a group's chat, or another app.
 */
public class GameActivity extends ShowWebActivity implements MsgService.ResDataListener {
    private static final String TAG = "GameActivity";
    private String gameUrl;

    @Override
    protected String pageUrl() {
        return getIntent().getStringExtra("gameUrl");
    }

    @Override
    protected void load(String url) {
        titleBar.setRightText(getString(R.string.view_share));
        gameUrl = url;
        MsgService.setDataListener(this, TAG);
        TcpRequestHelper.getInstance().getGameToken();
    }

    @Override
    protected void onRightText() {
        Bitmap page = Bitmap.createBitmap(webView.getMeasuredWidth(), webView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        webView.draw(new Canvas(page));
        LocalMedia media = CamearaActivity.photoMedia(Utils.getInstance().saveBitmap(this, page));
        // ShareGameActivity reports the choice: feed 1, friend 2, group 3, other apps 4
        GameUtil.Companion.getInstance().setShareListener(shareType -> {
            Intent intent;
            if (shareType == 1) {
                intent = new Intent(this, FeedsEditActivity.class).putExtra("feed_from", FeedUtils.getInstance().SCREEN_SHOT);
            } else if (shareType == 2) {
                intent = new Intent(this, ShareChooseContactAtivity.class);
            } else if (shareType == 3) {
                intent = new Intent(this, ShareChooseGroupActivity.class);
            } else {
                FeedsShare.Companion.getInstance().shareImg(this, Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), page, null, null)));
                return;
            }
            AppManager.getAppManager().simpleStartActivity(this, intent.putExtra("albumFile", media));
        });
        AppManager.getAppManager().simpleStartActivity(this, new Intent(this, ShareGameActivity.class));
    }

    @Override
    public void ResWithData(String op, Object info, Object from) {
        if (NettyMsgUtils.CRC_GET_GAME_TOKEN_ACK.equals(op) && String.valueOf(from).contains(TAG)) {
            runOnUiThread(() -> {
                if (webView != null && webView.getUrl() == null) {
                    webView.loadUrl(Uri.parse(gameUrl).buildUpon().appendQueryParameter("token", (String) info).build().toString());
                }
            });
        }
    }

    @Override
    public void Error(int type, String info, Object from) {
    }

    @Override
    public void ResNoData(String op, boolean info, Object from) {
    }

    @Override
    protected void onDestroy() {
        MsgService.closeListener(TAG);
        GameUtil.Companion.getInstance().closeShareListener();
        super.onDestroy();
    }
}
