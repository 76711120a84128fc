/*
 * Shows the chat-history messages that matched a search within one conversation, and lets the user
 * open that conversation at a chosen message. onCreate tints the status bar, binds the views and
 * calls initView. initView reads the result list, chatType, queryId and nickname from the
 * launching Intent, fills a SearchTwoAdapter and titles the screen with the nickname and the
 * record count. The adapter draws each row with the sender name, the message with the matched part
 * in blue, and an avatar loaded either by Glide or by RingHeadNetWork. chatType and queryId are
 * kept in fields because both the adapter's avatar fallback and onItemClick read them after setup.
 */
package com.fenleren.batmessage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenleren.batlibrary.bean.chatbean.search.SearchChatHistoryUserBean;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.holder.base.MatchingBaseViewHolder;
import com.fenleren.picturevideoviewer.show.view.RingBean;
import com.fenleren.picturevideoviewer.show.view.RingHeadNetWork;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 搜索聊天记录二级界面
 *
 */
public class SearchTwoActivity extends MvpActivity implements BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.ChatRecyclerView)
    RecyclerView mChatRecyclerView;

    @BindView(R.id.title_add_new)
    TextView title_add_new;

    @BindView(R.id.back_ll)
    LinearLayout back_ll;

    /**
     * Conversation kind from the Intent extra "chatType", -1 when absent; it picks the target
     * screen in onItemClick and the placeholder avatar in the adapter.
     */
    private int chatType;
    /**
     * Conversation id from the extra "queryId", -1 when absent; it is passed on as an int for type
     * 1 and as a String for the other types.
     */
    private int queryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_two);
        Window window = getWindow();
        // From API 21 the status bar color can be set directly; on older versions the first child
        // of the content view gets the same color as its background instead.
        if (Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(0xffb2b2b2);
        } else {
            ViewGroup decorView = findViewById(android.R.id.content);
            decorView.getChildAt(0).setBackgroundColor(0xffb2b2b2);
        }
        // Binding must come after setContentView so the annotated views exist, and before
        // initView, which uses them.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {

        //获取intent数据
        Intent intent = getIntent();
        List<SearchChatHistoryUserBean> data = new ArrayList<>();
        // A missing "Data" extra leaves the empty list, so the adapter and the count in the title
        // still work with zero rows.
        List<SearchChatHistoryUserBean> dataExtra = intent.getParcelableArrayListExtra("Data");
        if (dataExtra != null) {
            data = dataExtra;
        }
        chatType = intent.getIntExtra("chatType", -1);
        LogUtil.d("MvpActivity", "chatType is: " + chatType);
        queryId = intent.getIntExtra("queryId", -1);
        String nickName = intent.getStringExtra("Nickname");


        SearchTwoAdapter adapter = new SearchTwoAdapter(data);
        adapter.setOnItemClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mChatRecyclerView.setLayoutManager(layoutManager);
        mChatRecyclerView.setAdapter(adapter);

        // The records string is formatted with the row count, so three matches give the nickname,
        // a dash and that string filled with 3.
        String extra = getResources().getString(R.string.records, data.size());

        title_add_new.setText(nickName + "-" + extra);

        back_ll.setOnClickListener(view -> AppManager.getAppManager().simpleFinishActivity(this));

    }

    /**
     * Row adapter for item_search_chathistory; it is an inner class so it can read chatType and
     * call Glide and runOnUiThread against the activity.
     */
    public class SearchTwoAdapter extends BaseQuickAdapter<SearchChatHistoryUserBean, MatchingBaseViewHolder> {

        public SearchTwoAdapter(@Nullable List<SearchChatHistoryUserBean> data) {
            super(R.layout.item_search_chathistory, data);
        }

        @Override
        protected void convert(@NonNull MatchingBaseViewHolder helper, SearchChatHistoryUserBean item) {

            ImageView userAvater = helper.getView(R.id.headImage);
            TextView atHeadText = helper.getView(R.id.at_head);
            TextView userNikeName = helper.getView(R.id.userNikeName);

            String sendAvater = item.getAvater();
            String sendNickname = item.getSendNickname();
            String sendRemarks = item.getSendRemarks();

            // A non-empty remark replaces the sender's nickname as the displayed name.
            if(TextUtils.isEmpty(sendRemarks)){
                userNikeName.setText(sendNickname);
            }else {
                userNikeName.setText(sendRemarks);
            }

            //蓝色字体样式
            int blue = 0xff0000ff;
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(blue);
            // Start and Count give the position and length of the matched text within msg.
            int Start = item.getStringAddr().getStart();
            int Count = item.getStringAddr().getCount();


            String msg = item.getMsg();
            // A match that starts within the first 20 characters is shown in the full message,
            // with the span from Start to Start+Count.
            if (Start < 20) {
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(msg);
                stringBuilder.setSpan(blueSpan, Start, Start + Count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                atHeadText.setText(stringBuilder);
            } else {
                // For a later match, only five characters before it are kept and "..." is
                // prefixed, so the match always begins at 3+5 = 8; for example, Start 30 and Count
                // 4 keep msg from index 25 and color indices 8 to 12.
                String substring = msg.substring(Start - 5);
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder("..." + substring);
                stringBuilder.setSpan(blueSpan, 8, 8 + Count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                atHeadText.setText(stringBuilder);
            }

            // If either check accepts the avatar string as a URL, it goes to Glide; anything else
            // goes to RingHeadNetWork.
            boolean isHttp = Patterns.WEB_URL.matcher(sendAvater).matches();
            if (isHttp || URLUtil.isValidUrl(sendAvater)) {
                // Clearing the tag means a RingHeadNetWork callback still pending for this reused
                // view no longer matches, so it cannot overwrite the Glide image.
                userAvater.setTag(null);
                Glide.with(SearchTwoActivity.this)
                        .load(sendAvater)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .thumbnail(0.5f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL) // 设置缓存
                        .into(userAvater);
            } else {
                // Cancels any Glide load still aimed at this view, so a late Glide result cannot
                // replace the ring avatar.
                Glide.with(SearchTwoActivity.this).clear(userAvater);
                RingBean ringBean = new RingBean();
                ringBean.setName(sendNickname);
                ringBean.setAvater(sendAvater);
                ringBean.setType(chatType);

                // The tag records which row the view now shows; the callbacks below apply their
                // result only when their mark equals this tag, ignoring case, which drops results
                // that arrive after the view was rebound to another item.
                userAvater.setTag(sendAvater + sendNickname);
                RingHeadNetWork.getInstence().getBitmap(ringBean, userAvater.getHeight(), new RingHeadNetWork.BitmapListener() {
                    @Override
                    public void onListenerOk(String mark, Bitmap bmp) {
                        // Views are touched only inside runOnUiThread, since the callback is not
                        // assumed to arrive on the main thread.
                        runOnUiThread(() -> {
                            if (mark.equalsIgnoreCase(String.valueOf(userAvater.getTag()))) {
                                // With no bitmap, types 7 and 4 get their own placeholder; other
                                // types keep whatever image the view already shows.
                                if (bmp == null) {
                                    if (chatType == 7) {
                                        userAvater.setImageResource(R.mipmap.temporary_chat_avatars);
                                    } else {
                                        if (chatType == 4) {
                                            userAvater.setImageResource(R.mipmap.broadcast_head);
                                        }
                                    }
                                } else {
                                    userAvater.setImageBitmap(bmp);

                                }
                            }
                        });

                    }

                    @Override
                    public void onError(String mark) {
                        runOnUiThread(() -> {
                            if (mark.equalsIgnoreCase(String.valueOf(userAvater.getTag()))) {
                                // On error the view shows the logo1 image, again only if the tag
                                // still matches.
                                userAvater.setImageResource(R.mipmap.logo1);
                            }
                        });
                    }
                });
            }

        }
    }

    @Override
    protected void injectIn(AppComponent appComponent) {

    }

    /**
     * Opens the conversation given by chatType and queryId, passing the clicked match's time as
     * HistoryTime. Type 1 opens ChatActivity with an int id, and types 2, 4 and 7 open
     * GroupChatActivity with a String id plus ChatType. Any other type, including the -1 default,
     * does nothing.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        // The cast holds because the adapter is the SearchTwoAdapter built from
        // SearchChatHistoryUserBean items.
        SearchChatHistoryUserBean item = (SearchChatHistoryUserBean) adapter.getItem(position);
        Intent intent;

        switch (chatType) {
            case 1://单聊

                intent = new Intent(this, ChatActivity.class);
                intent.putExtra("QueryId", queryId);
                intent.putExtra("HistoryTime", item.getTime());
                AppManager.getAppManager().simpleStartActivity(this, intent);

                break;
            case 2://群聊
                intent = new Intent(this, GroupChatActivity.class);
                intent.putExtra("QueryId", String.valueOf(queryId));
                intent.putExtra("ChatType", chatType);
                intent.putExtra("HistoryTime", item.getTime());
                AppManager.getAppManager().simpleStartActivity(this, intent);

                break;
            case 4://系统消息
                intent = new Intent(this, GroupChatActivity.class);
                intent.putExtra("QueryId", String.valueOf(queryId));
                intent.putExtra("ChatType", chatType);
                intent.putExtra("HistoryTime", item.getTime());
                AppManager.getAppManager().simpleStartActivity(this, intent);

                break;
            case 7://临时会话
                intent = new Intent(this, GroupChatActivity.class);
                intent.putExtra("QueryId", String.valueOf(queryId));
                intent.putExtra("ChatType", chatType);
                intent.putExtra("HistoryTime", item.getTime());
                AppManager.getAppManager().simpleStartActivity(this, intent);

                break;
            default:
                break;
        }
    }
}
