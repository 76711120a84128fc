/*
 * Renders a mixed search-result list in which each SearchBean carries a view type and a payload
 * object. convert picks a handler from the holder's view type, and each handler casts
 * item.getData() to the payload class for that type. Title, ending, contact, chat and chat-history
 * rows fill their layouts and mark the matched text in blue with spans built from start and count
 * offsets. They also request avatars from RingHeadNetWork, whose callbacks apply an image only
 * when the returned key still equals the tag set on the ImageView before the request. Call rows
 * bind nothing.
 */
package com.fenleren.batmessage.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.fenleren.batlibrary.bean.chatbean.search.SearchBean;
import com.fenleren.batlibrary.bean.chatbean.search.SearchChatBean;
import com.fenleren.batlibrary.bean.chatbean.search.SearchChatHistoryBean;
import com.fenleren.batlibrary.bean.chatbean.search.SearchChatHistoryUserBean;
import com.fenleren.batlibrary.bean.chatbean.search.SearchFriendBean;
import com.fenleren.batlibrary.bean.chatbean.search.SearchTitleBean;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.holder.base.MatchingBaseViewHolder;
import com.fenleren.batmessage.utils.CipherUtils;
import com.fenleren.batmessage.utils.UserNameUtils;
import com.fenleren.picturevideoviewer.show.view.RingBean;
import com.fenleren.picturevideoviewer.show.view.RingHeadNetWork;

import java.util.ArrayList;
import java.util.Objects;

/**
 * @describe 搜索适配器
 */
public class SearchAdapter extends BaseMultiItemQuickAdapter<SearchBean, MatchingBaseViewHolder> {
    /**
     * View-type ids paired with layouts in the constructor. CONTACTS and CHAT share one layout and
     * differ only in which handler fills it.
     */
    public static final int TITLE = 10;
    public static final int CALL = 11;
    public static final int CONTACTS = 12;
    public static final int CHAT = 13;
    public static final int ENDING = 14;
    public static final int CHATHISTORY = 15;

    private Context context;
    public SearchAdapter(Context context) {
        // The adapter starts with no items, so rows appear only after data is given to the base
        // adapter.
        super(null);
        addItemType(TITLE, R.layout.item_search_title);
        addItemType(CALL, R.layout.item_search_call);
        addItemType(CONTACTS, R.layout.item_search_chat);
        addItemType(CHAT, R.layout.item_search_chat);
        addItemType(ENDING, R.layout.item_search_end);
        addItemType(CHATHISTORY,R.layout.item_search_chathistory);
        this.context = context;

    }

    @Override
    protected void convert(MatchingBaseViewHolder helper, SearchBean item) {
        // Dispatch uses the holder's view type, so each handler's payload cast is correct only
        // when the bean's type and data class agree. If they do not, the cast throws
        // ClassCastException. Unknown types bind nothing.
        switch (helper.getItemViewType()) {
            case TITLE:
                HandlerTitle(helper, item);
                break;
            case CALL:
                HandlerCall(helper, item);
                break;
            case CONTACTS:
                HandlerContacts(helper, item);
                break;
            case CHAT:
                HandlerChat(helper, item);
                break;
            case ENDING:
                HandlerEnding(helper, item);
                break;
            case CHATHISTORY:
                HandlerChathistory(helper, item);
                break;
            default:
                break;
        }
    }
    //聊天记录
    private void HandlerChathistory(MatchingBaseViewHolder helper, SearchBean item) {
        ImageView userAvater = helper.getView(R.id.headImage);//头像
        TextView atHeadTv = helper.getView(R.id.at_head);//搜集聊天记录
        ImageView headImg = helper.getView(R.id.headImg);
        TextView userNikeName = helper.getView(R.id.userNikeName);
        ImageView plus_icon_show = helper.getView(R.id.plus_icon_show);

        // Each history row carries one conversation plus the list of its messages that matched the
        // query.
        SearchChatHistoryBean data = (SearchChatHistoryBean) item.getData();
        String nikeName = data.getNickname();
        String remark = data.getRemarks();
        int qureyToid = data.getQueryId();
        //设置昵称
        if (TextUtils.isEmpty(remark)) {
            userNikeName.setText(nikeName);
        } else {
            userNikeName.setText(remark);
        }
        // Any nonzero plus step shows the icon, and zero hides it. Setting both states resets a
        // recycled row.
        if(data.getPlusStep()==0){
            plus_icon_show.setVisibility(View.GONE);
        } else {
            plus_icon_show.setVisibility(View.VISIBLE);
        }
        if(data.isBestNum()){
            UserNameUtils.getInstance().setTextColorStyles(userNikeName);
        }else{
            UserNameUtils.getInstance().setTextColorBlack(userNikeName, context);
        }
        //判断是群聊还是私聊
        if (data.getChatType() == 2) {
            headImg.setVisibility(View.VISIBLE);
        } else {
            headImg.setVisibility(View.GONE);
        }
        //设置聊天内容显示
        ArrayList<SearchChatHistoryUserBean> list= data.getList();
        int recordCount = list.size();
        // With several matching messages, the row shows a count summary instead of a message.
        // indexOf finds the first place the key appears in the formatted string. For example, with
        // 3 records and key "abc", the span colors those three characters where they first appear.
        if(recordCount>1){
            String key = data.getEqStr();
            String record_text = atHeadTv.getContext().getResources().getString(R.string.related_records,recordCount,key);
            int start = record_text.indexOf(key);
            int count = key.length();
            SpannableStringBuilder style = new SpannableStringBuilder(record_text);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.BLUE);
            style.setSpan(span, start, start + count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            atHeadTv.setText(style);
        }else {
            // A single match is shown only when IsHaveCipherToMe returns null for this
            // conversation id. Otherwise the text is replaced with asterisks.
            if(CipherUtils.getSingleton().IsHaveCipherToMe(qureyToid)==null){
            SearchChatHistoryUserBean userBean=list.get(0);
            int index= userBean.getStringAddr().getStart();
            int count =userBean.getStringAddr().getCount();
            String searchChatHistory=userBean.getMsg();
            String messageString ;
            int indexNew = 0;
            // The message is cut when the match sits far in. For a match at index 30 with count 2,
            // the text becomes "..." plus substring(25), so the match moves to 3 + 5 = 8 and the
            // span covers 8 to 10. A match at index 0 to 19 keeps the whole message and its own
            // index.
            if (index < 20) {
                messageString = searchChatHistory;
                indexNew=index;
            } else {
                String indexContent = searchChatHistory.substring(index - 5);
                messageString = "..." + indexContent;
                indexNew=8;
            }
            SpannableStringBuilder style = new SpannableStringBuilder(messageString);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.BLUE);
            style.setSpan(span, indexNew, indexNew + count,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            atHeadTv.setText(style);
            }else {
                atHeadTv.setText("*****");
            }
        }

        //加载头像
        RingBean ringBean = new RingBean();
        ringBean.setName(data.getNickname());
        ringBean.setAvater(data.getAvater());
        ringBean.setType(data.getChatType());
            // Callbacks are posted with runOnUiThread, so context must be an Activity or the cast
            // in them throws. The result is applied only when its key equals this row's tag.
            userAvater.setTag(Objects.toString(data.getAvater(), "") + Objects.toString(data.getNickname(), ""));
            // The requested size is the view's current height, which is 0 when the row has not yet
            // been laid out.
            RingHeadNetWork.getInstence().getBitmap(ringBean, userAvater.getHeight(), new RingHeadNetWork.BitmapListener() {
                @Override
                public void onListenerOk(String singles, final Bitmap bitmap) {
                    Activity activity = (Activity) context;
                    if (activity != null && userAvater != null) {
                        activity.runOnUiThread(() -> {
                            // The key is compared with the tag ignoring case. A row rebound to
                            // another conversation has a new tag, so a late result for the old one
                            // is dropped.
                            if (singles.equalsIgnoreCase(String.valueOf(userAvater.getTag()))) {
                                userAvater.setImageBitmap(bitmap);
                            }
                        });
                    }
                }

                @Override
                public void onError(String key) {
                    Activity activity = (Activity) context;
                    if (activity != null && userAvater != null) {
                        activity.runOnUiThread(() -> {
                            if (key.equalsIgnoreCase(String.valueOf(userAvater.getTag()))) {
                                // On error the app logo stands in, again only when the key still
                                // matches this row.
                                userAvater.setImageResource(R.mipmap.logo1);
                            }
                        });
                    }
                }
            });
    }

    //通话记录
    private void HandlerCall(MatchingBaseViewHolder helper, SearchBean item) {
    }

    //搜索结尾
    private void HandlerEnding(MatchingBaseViewHolder helper, SearchBean item) {
        // The payload for an ending row is a plain String. Null becomes empty so a recycled row's
        // old text is cleared.
        String ending = (String) item.getData();
        if (ending == null) {
            ending = "";
        }
        helper.setText(R.id.endTv, ending);
    }

    //搜索聊天群聊
    private void HandlerChat(MatchingBaseViewHolder helper, SearchBean item) {
        ImageView userAvater = helper.getView(R.id.headImage);//头像
        LinearLayout megRe = helper.getView(R.id.megRe);//属于联系人，或者群聊
        TextView atHeadTv = helper.getView(R.id.at_head);
        ImageView headImg = helper.getView(R.id.headImg);
        TextView userNikeName = helper.getView(R.id.userNikeName);

        SearchChatBean data = (SearchChatBean) item.getData();
        // The nickname serves both as the shown name and as part of the avatar key below.
        String showText = data.getNickname();
        String avater = data.getAvater();
        int type = data.getChatType();
        int index = data.getIndex();
        //设置昵称
        userNikeName.setText(data.getNickname());
        //判断是群聊还是私聊
        if (type == 2) {
            headImg.setVisibility(View.VISIBLE);
        } else {
            headImg.setVisibility(View.GONE);
        }
        //如果有匹配结果
        switch (index) {
            case 0:
                megRe.setVisibility(View.GONE);
                break;
            case 1:
                megRe.setVisibility(View.VISIBLE);
                atHeadTv.setText(context.getResources().getString(R.string.contain) + data.getMembernickname());
                break;
            case 2:
                megRe.setVisibility(View.VISIBLE);
                atHeadTv.setText(context.getResources().getString(R.string.contain) + data.getMembernickname() + "(" + data.getMemberremark() + ")");
                break;
            default:
                break;
        }

        RingBean ringBean = new RingBean();
        ringBean.setName(showText);
        ringBean.setAvater(avater);
        ringBean.setType(type);

            // This key joins avatar and nickname by plain concatenation, so a null part appears as
            // the text "null". The callbacks compare against this exact string.
            userAvater.setTag(avater+showText);
        RingHeadNetWork.getInstence().getBitmap(ringBean, userAvater.getHeight(), new RingHeadNetWork.BitmapListener() {
            @Override
            public void onListenerOk(String singles, final Bitmap bitmap) {
                Activity activity = (Activity) context;
                if (activity != null && userAvater != null) {
                    activity.runOnUiThread(() -> {
                        if (singles.equalsIgnoreCase(String.valueOf(userAvater.getTag()))) {
                            // A null bitmap falls back to a built-in image for chat types 7 and 4.
                            // For any other type the ImageView keeps whatever it showed before.
                            if (bitmap == null) {
                                if (type == 7) {
                                    userAvater.setImageResource(R.mipmap.temporary_chat_avatars);
                                } else if (type == 4) {
                                    userAvater.setImageResource(R.mipmap.broadcast_head);
                                }
                            } else {
                                userAvater.setImageBitmap(bitmap);
                            }

                        }
                    });
                }
            }

            @Override
            public void onError(String key) {
                Activity activity = (Activity) context;
                if (activity != null && userAvater != null) {
                    activity.runOnUiThread(() -> {
                        if (key.equalsIgnoreCase(String.valueOf(userAvater.getTag()))) {
                            // Errors show the logo regardless of chat type.
                            userAvater.setImageResource(R.mipmap.logo1);
                        }
                    });
                }
            }
        });
    }

    //搜索联系人
    private void HandlerContacts(MatchingBaseViewHolder helper, SearchBean item) {
        ImageView userAvater = helper.getView(R.id.headImage);//头像
        LinearLayout megRe = helper.getView(R.id.megRe);//ID
        RelativeLayout idRe = helper.getView(R.id.titleRe);//名字昵称
        TextView atHeadTv = helper.getView(R.id.at_head);
        ImageView headImg = helper.getView(R.id.headImg);
        TextView userNikeName = helper.getView(R.id.userNikeName);
        ImageView plus_icon_show = helper.getView(R.id.plus_icon_show);

        SearchFriendBean data = (SearchFriendBean) item.getData();
        // index names the field that matched. 0 is the id, 1 is the remark and 2 is the nickname.
        // start and count locate the match inside that field alone.
        int index = data.getIndex();
        // Plus icon and name color follow the same rules as the chat-history rows.
        if(data.getPlusStep()==0){
            plus_icon_show.setVisibility(View.GONE);
        } else {
            plus_icon_show.setVisibility(View.VISIBLE);
        }
        if(data.isBestNum()){
            UserNameUtils.getInstance().setTextColorStyles(userNikeName);
        }else{
            UserNameUtils.getInstance().setTextColorBlack(userNikeName, context);
        }
        String remark = data.getRemark();
        String nickName = data.getNickname();
        int start = data.getStringAddr().getStart();
        int count = data.getStringAddr().getCount();
        //高亮处理字段
        ForegroundColorSpan span = new ForegroundColorSpan(Color.BLUE);
        SpannableStringBuilder style;
        // With a remark set, the remark is the shown name, so a remark match is colored in the
        // name line itself and the detail line is hidden.
        if (!TextUtils.isEmpty(remark)) {   //设置了备注
            userNikeName.setText(remark);
            switch (index) {
                case 0:
                    megRe.setVisibility(View.VISIBLE);//设置显示
                    String bat_id = context.getResources().getString(R.string.bat_id);
                    int bat_id_length = bat_id.length();
                    String batId = bat_id + data.getId();
                    style = new SpannableStringBuilder(batId);
                    // Offsets are shifted by the label length because the id follows the label.
                    // For a 4-character label, start 2 and count 3, the span covers 6 to 9.
                    style.setSpan(span, start + bat_id_length, start + count + bat_id_length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    atHeadTv.setText(style);
                    break;
                case 1:
                    megRe.setVisibility(View.GONE);//设置显示
                    style = new SpannableStringBuilder(userNikeName.getText().toString());
                    style.setSpan(span, start, count + start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    userNikeName.setText(style);
                    break;
                case 2:
                    megRe.setVisibility(View.VISIBLE);
                    String Nickname = context.getResources().getString(R.string.Nickname);
                    int Nicknamelength = Nickname.length();
                    String keyName = Nickname + " : " + nickName;
                    style = new SpannableStringBuilder(keyName);
                    // The extra 3 skips the " : " separator between label and nickname. For an
                    // 8-character label, start 0 and count 2, the span covers 11 to 13.
                    style.setSpan(span, start + Nicknamelength + 3, start + count + Nicknamelength + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    atHeadTv.setText(style);
                    break;
                default:
                    break;
            }
        } else { //没有设置备注
            // Without a remark, the nickname is the shown name, and the roles of cases 1 and 2
            // swap compared with the branch above.
            userNikeName.setText(nickName);
            switch (index) {
                case 0:
                    megRe.setVisibility(View.VISIBLE);//设置显示
                    String bat_id = context.getResources().getString(R.string.bat_id);
                    int bat_id_length = bat_id.length();
                    String batId = bat_id + data.getId();
                    style = new SpannableStringBuilder(batId);
                    style.setSpan(span, start + bat_id_length, start + count + bat_id_length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    atHeadTv.setText(style);
                    break;
                case 1:
                    megRe.setVisibility(View.VISIBLE);//设置显示
                    String remarkLabel = context.getResources().getString(R.string.remark);
                    int Remarklength = remarkLabel.length();
                    String keyName = remarkLabel + " : " + remark;
                    style = new SpannableStringBuilder(keyName);
                    // The span uses the same label length plus 3 shift as the nickname case above.
                    style.setSpan(span, start + Remarklength + 3, start + count + Remarklength + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    atHeadTv.setText(style);
                    break;
                case 2:
                    megRe.setVisibility(View.GONE);//设置显示
                    style = new SpannableStringBuilder(userNikeName.getText().toString());
                    style.setSpan(span, start, count + start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    userNikeName.setText(style);
                    break;
                default:
                    break;
            }
        }
        RingBean ringBean = new RingBean();
        ringBean.setName(data.getNickname());
        ringBean.setAvater(data.getAvater());
        // Contact avatars always use type 1, whatever the friend's data holds.
        ringBean.setType(1);
            // Objects.toString turns null parts into empty strings, so this key never contains
            // "null".
            userAvater.setTag(Objects.toString(data.getAvater(), "") + Objects.toString(data.getNickname(), ""));
            RingHeadNetWork.getInstence().getBitmap(ringBean, userAvater.getHeight(), new RingHeadNetWork.BitmapListener() {
                @Override
                public void onListenerOk(String singles, final Bitmap bitmap) {
                    Activity activity = (Activity) context;
                    if (activity != null && userAvater != null) {
                        activity.runOnUiThread(() -> {
                            if (singles.equalsIgnoreCase(String.valueOf(userAvater.getTag()))) {
                                userAvater.setImageBitmap(bitmap);
                            }
                        });
                    }
                }

                @Override
                public void onError(String key) {
                    Activity activity = (Activity) context;
                    if (activity != null && userAvater != null) {
                        activity.runOnUiThread(() -> {
                            if (key.equalsIgnoreCase(String.valueOf(userAvater.getTag()))) {
                                userAvater.setImageResource(R.mipmap.logo1);
                            }
                        });
                    }
                }
            });
    }

    //搜索标题
    private void HandlerTitle(MatchingBaseViewHolder helper, SearchBean item) {
        // The title row's more link is registered with addOnClickListener, so the base adapter's
        // child-click listener receives taps on it. isShow decides whether the link is visible.
        SearchTitleBean data = (SearchTitleBean) item.getData();
        View moreReBox = helper.getView(R.id.moreLL);
        helper.addOnClickListener(R.id.moreLL);
        if (data.isShow()) {
            moreReBox.setVisibility(View.VISIBLE);
        } else {
            moreReBox.setVisibility(View.GONE);
        }
        String title = data.getTitle();
        // A null title becomes empty so a recycled title row does not keep old text.
        if (title == null) {
            title = "";
        }
        helper.setText(R.id.titleTv, title);
    }
}
