package com.fenleren.batmessage.activity;

import android.net.Uri;

import com.fenleren.batlibrary.utils.NettyMsgUtils;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.utils.TcpRequestHelper;

/**
 * Plays an H5 game of the game center: the page of the "gameUrl" extra (Utils.toPlayGame), with
 * JavaScript and DOM storage on as the games need. The page opens once the server has answered the
 * player's game token (which the main screen also stores), given to it as its "token" parameter.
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
        gameUrl = url;
        MsgService.setDataListener(this, TAG);
        TcpRequestHelper.getInstance().getGameToken();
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
        super.onDestroy();
    }
}
