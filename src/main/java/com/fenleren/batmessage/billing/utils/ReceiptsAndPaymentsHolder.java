/*
 * Renders one ReceiptsAndPayments ledger entry in an item_receipts_and_payments row. setData first
 * derives a title from the entry's goldCate and, for some categories, its status, type, game name
 * or JSON description. It then wires a row click that opens AddPayAccountActivity only for
 * withdrawal entries (goldCate 3), and fills icon, title, signed amount and order id only for type
 * 1 (diamond icon) or type 2 (bean icon) entries. The time text is set last, for every type.
 */
package com.fenleren.batmessage.billing.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.billing.ui.AddPayAccountActivity;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.BaseViewHolder;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiptsAndPaymentsHolder extends BaseViewHolder<ReceiptsAndPayments> {
    private Context mContext;
    private TextView tvTitle;
    private TextView tvTime;
    private TextView tvContent;
    private TextView tvOrderId;
    private ImageView coinLogo;
    private LinearLayout mainLL;
    private final static String TAG = "ReceiptsAndPaymentsHolder";

    public ReceiptsAndPaymentsHolder(ViewGroup parent, Context mContext) {
        super(parent, R.layout.item_receipts_and_payments);
        this.mContext = mContext;
        tvTitle = $(R.id.tv_title);
        tvTime = $(R.id.tv_time);
        tvContent = $(R.id.tv_number);
        tvOrderId = $(R.id.tv_orderId);
        coinLogo = $(R.id.iv_coin);
        mainLL = $(R.id.item_main);
    }

    @Override
    public void setData(ReceiptsAndPayments data) {
        LogUtil.d(TAG, "ReceiptsAndPayments data:" + data);
        super.setData(data);
        // Starts empty, so any goldCate not listed below (such as 5 or 27) and any unlisted status
        // within categories 1 and 3 leave the title blank.
        String title = "";
        int type = data.getType();
        long time = data.getTime();
        int diamond = data.getGold();
        double beans = data.getBean();
        boolean add = data.getAdd();
        int cate = data.getGoldCate();
        int status = data.getStatus();
        String description = data.getDescription();
        data.getGameId();
        String waterId = data.getWaterId();
        String gameName = data.getGameName();

        LogUtil.d(TAG, "cate" + cate + " status:" + status + " bean:" + beans + " time:" + time);
        switch (cate) {
            case 1:
                // Purchase entries map status 0 to 4 onto the loading, success, failure, cancel
                // and refund texts.
                switch (status) {
                    case 0:
                        title = mContext.getResources().getString(R.string.purchase_loading);
                        break;
                    case 1:
                        title = mContext.getResources().getString(R.string.purchase_successfully);
                        break;
                    case 2:
                        title = mContext.getResources().getString(R.string.purchase_failed);
                        break;
                    case 3:
                        title = mContext.getResources().getString(R.string.purchase_cancel);
                        break;
                    case 4:
                        title = mContext.getResources().getString(R.string.purchase_refund);
                        break;
                }
                break;
            case 2:
                title = mContext.getResources().getString(R.string.match_object);
                break;
            case 3:
                switch (status) {
                    case 0:
                        // Withdrawal titles are the withdraw_title text joined directly to the
                        // status text, with no separator added here.
                        title = mContext.getResources().getString(R.string.withdraw_title) + mContext.getResources().getString(R.string.withdraw_review);
                        break;
                    case 1:
                        title = mContext.getResources().getString(R.string.withdraw_title) + mContext.getResources().getString(R.string.withdraw_success);
                        break;
                    case 2:
                        title = mContext.getResources().getString(R.string.withdraw_title) + mContext.getResources().getString(R.string.withdraw_review_fail);
                        break;
                }
                break;
            case 4:
                // the record's game name is shown as the title
                title = gameName;
                break;
            case 6:
                // Type 1 entries are the diamond side, as the icon chosen below shows, so an
                // exchange recorded there gets exchange_bean and every other type gets
                // exchange_to_diamond.
                if (type == 1) {
                    title = mContext.getResources().getString(R.string.exchange_bean);
                } else {
                    title = mContext.getResources().getString(R.string.exchange_to_diamond);
                }
                break;
            case 7:
                // description must be a JSON object with a name key; for example {"name":"abc"}
                // makes the title history_send_gift formatted with abc. A malformed description or
                // a missing key throws JSONException, which is printed and leaves the title empty.
                try {
                    JSONObject jsonObject = new JSONObject(description);
                    String name = jsonObject.getString("name");
                    title = String.format(mContext.getResources().getString(R.string.history_send_gift), name);
                } catch (JSONException e) {
                    e.printStackTrace();
                    title = "";
                }
                break;
            // Categories 8 and 9 share one receive-gift title and the same parse-or-blank rule as
            // category 7.
            case 8:
            case 9:
                try {
                    JSONObject jsonObject = new JSONObject(description);
                    String name = jsonObject.getString("name");
                    title = String.format(mContext.getResources().getString(R.string.history_receive_gift), name);
                } catch (JSONException e) {
                    e.printStackTrace();
                    title = "";
                }
                break;
            case 10:
                // The activity key's value is used verbatim as the title, with no string resource
                // around it; category 28 below does the same.
                try {
                    JSONObject jsonObject = new JSONObject(description);
                    String activity = jsonObject.getString("activity");
                    title = activity;
                } catch (JSONException e) {
                    e.printStackTrace();
                    title = "";
                }
                break;
            // Categories 11 and 12 use call_with_someone, and 15 and 16 use
            // call_voice_with_someone, both filled with the name from the description.
            case 11:
            case 12:
                try {
                    JSONObject jsonObject = new JSONObject(description);
                    String name = jsonObject.getString("name");
                    title = String.format(mContext.getResources().getString(R.string.call_with_someone), name);
                } catch (JSONException e) {
                    e.printStackTrace();
                    title = "";
                }
                break;
            case 13:
                title = mContext.getResources().getString(R.string.choose_gender);
                break;
            case 14:
                title = mContext.getResources().getString(R.string.choose_country);
                break;
            case 15:
            case 16:
                try {
                    JSONObject jsonObject = new JSONObject(description);
                    String name = jsonObject.getString("name");
                    title = String.format(mContext.getResources().getString(R.string.call_voice_with_someone), name);
                } catch (JSONException e) {
                    e.printStackTrace();
                    title = "";
                }
                break;
            case 17:
                title = mContext.getResources().getString(R.string.pay_for_match);
                break;
            case 18:
                title = mContext.getResources().getString(R.string.pay_for_match_model);
                break;
            case 19:
                title = mContext.getResources().getString(R.string.pay_for_add_firend_msg);
                break;
            case 20:
                title = mContext.getResources().getString(R.string.third_send_diamond);
                break;
            case 21:
                title = mContext.getResources().getString(R.string.buy_plus_circle);
                break;
            case 22:
                title = mContext.getResources().getString(R.string.bat_plus_bonus);
                break;
            case 23:
                title = mContext.getResources().getString(R.string.bat_plus_refund);
                break;
            case 24:
                title = mContext.getResources().getString(R.string.task_reward_title);
                break;
            case 25:

                title = mContext.getResources().getString(R.string.match_1_bean);
                break;
            case 26:
                // Category 26 gets an empty title, the same result an unlisted category gets.
                title = "";
                break;
            case 28:
                try {
                    JSONObject jsonObject = new JSONObject(description);
                    String activity = jsonObject.getString("activity");
                    title = activity;
                } catch (JSONException e) {
                    e.printStackTrace();
                    title = "";
                }
                break;
            case 29:
            case 30:
                title = getContext().getResources().getString(R.string.go_to_live_room);
                break;
        }
        long orderId = data.getLongOrderId();
        // Holders are recycled, so the listener is set or cleared on every bind; without the else
        // branch a non-withdrawal row would keep the click of a withdrawal row shown earlier.
        if (cate == 3) {
            // The lambda captures status, waterId, description and orderId from this bind. Status
            // 1 opens the activity with from 3 and the waterId, status 2 with from 2 and the
            // description as failResult, status 0 with from 1; any other status does nothing on
            // tap. Each of the three cases passes orderId.
            mainLL.setOnClickListener(view -> {
                if (status == 1) {
                    Intent intent = new Intent(mContext, AddPayAccountActivity.class);
                    intent.putExtra("from", 3);
                    intent.putExtra("waterId", waterId);
                    intent.putExtra("orderId", orderId);
                    AppManager.getAppManager().simpleStartActivity(mContext, intent);
                } else if (status == 2) {
                    Intent intent = new Intent(mContext, AddPayAccountActivity.class);
                    intent.putExtra("from", 2);
                    intent.putExtra("failResult", description);
                    intent.putExtra("orderId", orderId);
                    AppManager.getAppManager().simpleStartActivity(mContext, intent);
                } else if (status == 0) {
                    Intent intent = new Intent(mContext, AddPayAccountActivity.class);
                    intent.putExtra("from", 1);
                    intent.putExtra("orderId", orderId);
                    AppManager.getAppManager().simpleStartActivity(mContext, intent);
                }
            });
        } else {
            mainLL.setOnClickListener(null);
        }
        // Only types 1 and 2 set the icon, title, amount and order id; for any other type these
        // views keep what the previous bind put there.
        if (type == 1) {
            coinLogo.setImageResource(R.mipmap.diamond_litter);
            tvTitle.setText(title);
            if (add) {
                // The add flag picks add_money or reduce_money as the pattern; diamonds are an
                // int, so a 50 diamond credit formats add_money with "50".
                tvContent.setText(String.format(mContext.getResources().getString(R.string.add_money), String.valueOf(diamond)));
            } else {
                tvContent.setText(String.format(mContext.getResources().getString(R.string.reduce_money), String.valueOf(diamond)));
            }
            tvOrderId.setText(String.format(mContext.getResources().getString(R.string.order_id), String.valueOf(orderId)));
        } else if (type == 2) {
            coinLogo.setImageResource(R.mipmap.bean_litter);
            tvTitle.setText(title);
            if (add) {
                // Beans are a double and go through Utils.doubleToString with 1 as the second
                // argument before the same add or reduce pattern.
                tvContent.setText(String.format(mContext.getResources().getString(R.string.add_money), Utils.getInstance().doubleToString(beans, 1)));
            } else {
                tvContent.setText(String.format(mContext.getResources().getString(R.string.reduce_money), Utils.getInstance().doubleToString(beans, 1)));
            }
            tvOrderId.setText(String.format(mContext.getResources().getString(R.string.order_id), String.valueOf(orderId)));
        }

        // A new SimpleDateFormat is made on each bind with the default locale and time zone; the
        // pattern has two spaces between date and time.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd  HH:mm:ss");
        // format(Object) accepts the boxed long because DateFormat treats a Number as milliseconds
        // since the epoch.
        tvTime.setText(format.format(time));
    }
}
