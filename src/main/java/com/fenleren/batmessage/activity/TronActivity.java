/*
 * Shows the chosen deposit package and fetches the user's TRON address. onCreate fills the package
 * texts from two parallel arrays indexed by goodId, registers this screen as a MsgService listener
 * under TAG, and sends queryTronAddress. The reply comes to ResWithData, which accepts it only for
 * op "a800007d" and takes the address as a plain String or a Base.StringValue. On the main thread
 * it then stores the address, shows it and draws its QR code. copyAddress reads that stored
 * address, so taps before the reply do nothing.
 */
package com.fenleren.batmessage.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.xys.libzxing.zxing.encoding.EncodingUtils;

import batprotobuf.Base;
import butterknife.BindView;

/**
 * USDT (TRON) deposit: shows the package chosen in the recharge screen (the "goodId" extra, 0..5:
 * 175/350/700/1750/3500/7000 beans for 5/10/20/50/100/200 USDT, as the recharge grid shows them),
 * and the user's own TRON wallet address from the server (queryTronAddress, answered under
 * "a800007d") as text and QR code, with a copy button.
 */
public class TronActivity extends MvpActivity implements MsgService.ResDataListener {
    private static final String TAG = "TronActivity";
    /**
     * COINS and PRICES are parallel: index i of one belongs to index i of the other. Both must
     * keep the same length, because the bounds check uses COINS only.
     */
    private static final String[] COINS = {"175", "350", "700", "1750", "3500", "7000"};
    private static final String[] PRICES = {"5u", "10u", "20u", "50u", "100u", "200u"};

    @BindView(R.id.code_img)
    ImageView codeImage;
    @BindView(R.id.coin_tv)
    TextView coin_tv;
    @BindView(R.id.price_tv)
    TextView price_tv;
    @BindView(R.id.moblie_contact_back)
    LinearLayout moblie_contact_back;
    @BindView(R.id.address_tv)
    TextView address_tv;
    @BindView(R.id.copy_iv)
    ImageView copy_iv;

    /**
     * Null until the server's reply is shown; copyAddress checks it.
     */
    private String address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tron);
        // The value is -1 when the extra is missing. Any index outside 0..5 leaves the package
        // texts as the layout has them.
        int goodId = getIntent().getIntExtra("goodId", -1);
        LogUtil.d(TAG, "onCreate::goodId is: " + goodId);
        if (goodId >= 0 && goodId < COINS.length) {
            coin_tv.setText(COINS[goodId]);
            price_tv.setText(PRICES[goodId]);
        }
        moblie_contact_back.setOnClickListener(v -> AppManager.getAppManager().finishActivity(this));
        copy_iv.setOnClickListener(v -> copyAddress());
        address_tv.setOnClickListener(v -> copyAddress());
        // Registered before the query is sent, so the reply finds a listener.
        MsgService.setDataListener(this, TAG);
        TcpRequestHelper.getInstance().queryTronAddress();
    }

    @Override
    protected void onDestroy() {
        MsgService.closeListener(TAG);
        super.onDestroy();
    }

    private void copyAddress() {
        // Empty until showAddress runs, so a tap before the reply does nothing.
        if (TextUtils.isEmpty(address)) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("address", address));
            toastShow(getString(R.string.tron_address_copied));
        }
    }

    private void showAddress(String addr) {
        address = addr;
        address_tv.setText(addr);
        // The QR code is a square half the screen width, e.g. 540 by 540 px on a screen 1080 px
        // wide.
        int size = getResources().getDisplayMetrics().widthPixels / 2;
        Bitmap qr = EncodingUtils.getInstance().createQRCode(addr, size, size, null, EncodingUtils.MODE_WHITE_BACKGROUND);
        // A null bitmap leaves the image view as it was.
        if (qr != null) {
            codeImage.setImageBitmap(qr);
        }
    }

    @Override
    public void ResWithData(String op, Object info, Object from) {
        // Replies are matched by op, not by from, so any reply with this op that arrives while the
        // screen is listening fills the address.
        if (!"a800007d".equals(op)) {
            return;
        }
        String addr = null;
        if (info instanceof String) {
            addr = (String) info;
        } else if (info instanceof Base.StringValue) {
            addr = ((Base.StringValue) info).getValue();
        } else {
            LogUtil.e(TAG, "ResWithData::address reply of unknown type: " + info);
        }
        if (!TextUtils.isEmpty(addr)) {
            // Copied into an effectively final local, because the lambda cannot capture addr,
            // which is assigned in several branches.
            String finalAddr = addr;
            runOnUiThread(() -> showAddress(finalAddr));
        }
    }

    @Override
    public void Error(int type, String info, Object from) {
        // An error is shown only when from mentions TAG and its text is not empty.
        if (from != null && from.toString().contains(TAG) && !TextUtils.isEmpty(info)) {
            runOnUiThread(() -> toastShow(info));
        }
    }

    /**
     * Replies without data carry no address, so they are ignored.
     */
    @Override
    public void ResNoData(String op, boolean info, Object from) {
    }
}
