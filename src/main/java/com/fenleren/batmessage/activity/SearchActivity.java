/*
 * Runs a search screen that updates its results as the user types. Each text change cancels any
 * pending message with `what` 100 and posts a new one 500 ms later, so a search runs only once
 * typing pauses. `handData` passes the text to the `SearchDataUtils` singleton. It flattens the
 * friends, groups and chat-history matches into one list of `SearchBean` rows: a title row of type
 * 10 before each non-empty section, then at most three result rows of types 12, 13 and 15. The
 * last result is kept in `query`, which `Open` reads to insert or remove the rows past the third
 * when a section's more view is clicked. Clicks on result rows open chat, group chat,
 * preset-message or second-level search screens, chosen by row type, chat type and whether a
 * cipher record exists for the id.
 */
package com.fenleren.batmessage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenleren.batlibrary.bean.chatbean.search.SearchBean;
import com.fenleren.batlibrary.bean.chatbean.search.SearchChatBean;
import com.fenleren.batlibrary.bean.chatbean.search.SearchChatHistoryBean;
import com.fenleren.batlibrary.bean.chatbean.search.SearchChatHistoryUserBean;
import com.fenleren.batlibrary.bean.chatbean.search.SearchFriendBean;
import com.fenleren.batlibrary.bean.chatbean.search.SearchTitleBean;
import com.fenleren.batlibrary.bean.responsebean.CipherInfoBean;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.FontUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.setting.PresetMessageActivity;
import com.fenleren.batmessage.adapter.SearchAdapter;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.utils.AnimationUtils;
import com.fenleren.batmessage.utils.CipherUtils;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.batmessage.utils.search.SearchDataUtils;
import com.fenleren.batmessage.widget.ClearEditText;
import com.fenleren.data.sql.sqlbean.SearchDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own text watcher and its own item, child and view click listener, so every
 * callback wired in `onCreate` lands on this instance.
 */
public class SearchActivity extends MvpActivity implements TextWatcher, BaseQuickAdapter.OnItemClickListener, View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.ClearEditText)
    ClearEditText mClearEditText;
    @BindView(R.id.ChatRecyclerView)
    RecyclerView mChatRecyclerView;
    private SearchAdapter searchAdapter;
    /**
     * Holds the result of the most recent search, or null when it found nothing. `handData`
     * replaces it at the same time as the rows, so `Open` always expands from the lists that
     * produced the rows on screen.
     */
    private SearchDataBean query;

    private int queryType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);
        ButterKnife.bind(this);
        // From here on every edit to the field feeds `onTextChanged` and the delayed search.
        mClearEditText.addTextChangedListener(this);
        FontUtils.getInstance().setFont(this, mClearEditText, "fonts/TypoPRO-Muli-Light.TTF");
        searchAdapter = new SearchAdapter(this);
        // Whole-row clicks go to `onItemClick`, and clicks on child views such as the more view go
        // to `onItemChildClick`.
        searchAdapter.setOnItemClickListener(this);
        searchAdapter.setOnItemChildClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mChatRecyclerView.setLayoutManager(layoutManager);
        mChatRecyclerView.setAdapter(searchAdapter);
    }

    @Override
    protected void injectIn(AppComponent AppComponent) {
    }

    @OnClick(R.id.backRe)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backRe://返回按钮
                // The back row is the only view handled here; closing goes through `AppManager`
                // rather than a bare finish.
                AppManager.getAppManager().simpleFinishActivity(this);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Dropping the pending message before posting a new one makes this a debounce. Typing
        // "abc" quickly posts three messages, but only the one carrying "abc" survives, and it
        // fires 500 ms after the last keystroke.
        handler.removeMessages(100);
        Message message = new Message();
        // Copied to a String so the message carries the text as it is now, not the live editable
        // that keeps changing.
        message.obj = charSequence.toString();
        message.what = 100;
        handler.sendMessageDelayed(message, 500);
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Rows are dispatched by view type. The cases 12, 13 and 15 are the values `handData` sets
        // on friend, group and chat-history rows; any other type, such as title rows, does nothing
        // on click.
        int itemViewType = adapter.getItemViewType(position);
        switch (itemViewType){
            case 12:
                SearchBean s = (SearchBean) adapter.getItem(position);
                SearchFriendBean data_f = (SearchFriendBean) s.getData();
                int fid = data_f.getFid();
                // A non-null cipher record for the friend sends the user through
                // `PresetMessageActivity` with the cipher content as "secret"; without one the
                // chat opens directly.
                CipherInfoBean bean = CipherUtils.getSingleton().IsHaveCipherToMe(fid);
                if (bean != null) {
                    Intent intent = new Intent(this, PresetMessageActivity.class);//预设密码
                    intent.putExtra("secret",bean.getCipherContent());
                    intent.putExtra("QueryId",fid);
                    AppManager.getAppManager().simpleStartActivity(this, intent);//预设密码
                } else {
                    Intent intent = new Intent(this, ChatActivity.class);//普通
                    intent.putExtra("QueryId",fid);
                    AppManager.getAppManager().simpleStartActivity(this, intent);
                }
                break;


            case 13:
                SearchBean s1 = (SearchBean) adapter.getItem(position);
                SearchChatBean data_g = (SearchChatBean) s1.getData();
                int chatType = data_g.getChatType();
                int queryId = data_g.getQueryId();
                // Chat types 2, 4 and 7 all open `GroupChatActivity` with the same extras, with
                // `QueryId` sent as a String, unlike the int given to `ChatActivity`. Any other
                // chat type does nothing.
                switch (chatType){
                    case 2:
                        Intent intent1 = new Intent(this, GroupChatActivity.class);//普通
                        intent1.putExtra("QueryId", String.valueOf(queryId));
                        intent1.putExtra("ChatType", chatType);
                        AppManager.getAppManager().simpleStartActivity(this, intent1);//普通
                        break;
                    case 4://密聊
                        Intent intent = new Intent(this, GroupChatActivity.class);
                        intent.putExtra("QueryId", String.valueOf(queryId));
                        intent.putExtra("ChatType", chatType);
                        AppManager.getAppManager().simpleStartActivity(this, intent);//密聊
                        break;
                    case 7://群组对话
                        Intent intent2 = new Intent(this, GroupChatActivity.class);
                        intent2.putExtra("QueryId", String.valueOf(queryId));
                        intent2.putExtra("ChatType", chatType);
                        AppManager.getAppManager().simpleStartActivity(this, intent2);//群组对话
                        break;
                }
                break;

            case 15:
                SearchBean s2 = (SearchBean) adapter.getItem(position);
                SearchChatHistoryBean data_h= (SearchChatHistoryBean) s2.getData();
                ArrayList<SearchChatHistoryUserBean> list = data_h.getList();
                int chatType_h = data_h.getChatType();
                int queryId_h = data_h.getQueryId();
                // More than one matching message in a conversation leads to a list of the matches.
                // Exactly one match jumps straight into the chat at that message's time, so the
                // else branch needs the list to hold at least one entry.
                if (list.size() > 1){
                    CipherInfoBean bean_h = CipherUtils.getSingleton().IsHaveCipherToMe(queryId_h);
                    if (bean_h != null) {
                        Intent intent = new Intent(this, PresetMessageActivity.class);//预设密码
                        intent.putExtra("secret",bean_h.getCipherContent());
                        intent.putExtra("QueryId",queryId_h);
                        // Only this path adds the "SearchActivity" extra, alongside the match
                        // list, chat type and nickname.
                        intent.putExtra("SearchActivity","SearchActivity");
                        intent.putParcelableArrayListExtra("Data",list);
                        intent.putExtra("chatType",chatType_h);
                        intent.putExtra("Nickname",data_h.getNickname());
                        AppManager.getAppManager().simpleStartActivity(this, intent);//预设密码
                    } else {
                        // With no cipher record, the matches are shown in `SearchTwoActivity`,
                        // with `queryId` under a lower-case key.
                        Intent intent = new Intent(this, SearchTwoActivity.class);
                        intent.putParcelableArrayListExtra("Data",list);
                        intent.putExtra("chatType",chatType_h);
                        intent.putExtra("queryId", queryId_h);
                        intent.putExtra("Nickname",data_h.getNickname());
                        AppManager.getAppManager().simpleStartActivity(this, intent);
                    }
                }else {
                    SearchChatHistoryUserBean userBean = list.get(0);
                    // Only chat type 1 is checked for a cipher record and opens `ChatActivity`;
                    // types 2, 4 and 7 open `GroupChatActivity`, and other types do nothing.
                    switch (chatType_h){
                        case 1:
                            CipherInfoBean bean_h_b = CipherUtils.getSingleton().IsHaveCipherToMe(queryId_h);
                            if (bean_h_b != null) {
                                Intent intent = new Intent(this, PresetMessageActivity.class);//预设密码
                                intent.putExtra("secret",bean_h_b.getCipherContent());
                                intent.putExtra("QueryId",queryId_h);
                                // `HistoryTime` is the time of the single match, passed so the
                                // chat can be opened at that message.
                                intent.putExtra("HistoryTime",userBean.getTime());
                                AppManager.getAppManager().simpleStartActivity(this, intent);//预设密码
                            } else {
                                Intent intent = new Intent(this, ChatActivity.class);//普通
                                intent.putExtra("QueryId",queryId_h);
                                intent.putExtra("HistoryTime",userBean.getTime());
                                AppManager.getAppManager().simpleStartActivity(this, intent);
                            }
                            break;
                        case 2:
                            Intent intent1 = new Intent(this, GroupChatActivity.class);//普通
                            intent1.putExtra("QueryId", String.valueOf(queryId_h));
                            intent1.putExtra("ChatType", chatType_h);
                            intent1.putExtra("HistoryTime",userBean.getTime());
                            AppManager.getAppManager().simpleStartActivity(this, intent1);//普通
                            break;
                        case 4://密聊
                            Intent intent = new Intent(this, GroupChatActivity.class);
                            intent.putExtra("QueryId", String.valueOf(queryId_h));
                            intent.putExtra("ChatType", chatType_h);
                            intent.putExtra("HistoryTime",userBean.getTime());
                            AppManager.getAppManager().simpleStartActivity(this, intent);//密聊
                            break;
                        case 7://群组对话
                            Intent intent2 = new Intent(this, GroupChatActivity.class);//群组对话
                            intent2.putExtra("QueryId", String.valueOf(queryId_h));
                            intent2.putExtra("ChatType", chatType_h);
                            intent2.putExtra("HistoryTime",userBean.getTime());
                            AppManager.getAppManager().simpleStartActivity(this, intent2);//群组对话
                            break;
                    }
                }
                break;

        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.moreLL:
                // The more view sits in a title row, so the row just after it is the section's
                // first result, and its view type tells which section to expand or collapse.
                int itemViewType = adapter.getItemViewType(position + 1);
                // The expanded state is read from the adapter data: an expanded section has a
                // fourth result row right after the three shown under the title.
                ImageView dropImg = view.findViewById(R.id.dropImg);
                // For example, with a title at 0 and five friends, collapsed rows 0 to 3 are
                // shown, so index 4 is the next title or past the end; expanded, index 4 is the
                // fourth friend.
                boolean expanded = position + 4 < adapter.getData().size()
                        && adapter.getItemViewType(position + 4) == itemViewType;
                if (!expanded) {
                    // The tag records the new state on the view, but the decision above is made
                    // from the adapter data.
                    view.setTag(true);
                    AnimationUtils.getInstance().rotateArrow(dropImg,false);
                    Open(itemViewType,position,true);
                }else {
                    view.setTag(false);
                    AnimationUtils.getInstance().rotateArrow(dropImg,true);
                    Open(itemViewType,position,false);
                }
                break;
        }
    }
    //展开
    private void Open(int Type,int Position,boolean show){
        // `Position` is the title row, and its three visible results are at Position+1 to
        // Position+3, so extra rows always go in or come out at Position+4.
        try {
            List<SearchBean> addData = new ArrayList<>();
            switch (Type){
                case 12:
                    ArrayList<SearchFriendBean> friends = query.getFriends();
                    if (show){
                        for (int i=0 ;i<friends.size();i++){
                            // Only items from index 3 on are added, since the first three are
                            // already shown. With five friends, indices 3 and 4 land at Position+4
                            // and Position+5.
                            if (i>=3){
                                SearchFriendBean searchFriendBean = friends.get(i);
                                SearchBean searchBean = new SearchBean();
                                searchBean.setType(12);
                                searchBean.setData(searchFriendBean);
                                addData.add(searchBean);
                            }
                        }
                        // The extra rows are inserted as one block right after the third result.
                        searchAdapter.addData(Position+4,addData);
                    }else {
                        List<SearchBean> data = searchAdapter.getData();
                        // Collapsing removes size-3 rows, always at the same index, because each
                        // removal shifts the next extra row into Position+4. The bound check stops
                        // removal at the end of the list; with five friends, two rows go.
                        for (int i=0 ;i<friends.size()-3;i++){
                            if ((Position+4) < data.size()){
                                data.remove(Position+4);
                            }
                        }
                        // The list was edited directly rather than through the adapter, so the
                        // whole view is refreshed.
                        searchAdapter.notifyDataSetChanged();
                    }
                    break;


                // Same insert and remove scheme as for friends, applied to group rows of type 13.
                case 13:
                    ArrayList<SearchChatBean> groups = query.getGroups();
                    if (show){
                        for (int i=0 ;i<groups.size();i++){
                            if (i>=3){
                                SearchChatBean searchFriendBean = groups.get(i);
                                SearchBean searchBean = new SearchBean();
                                searchBean.setType(13);
                                searchBean.setData(searchFriendBean);
                                addData.add(searchBean);
                            }
                        }
                        searchAdapter.addData(Position+4,addData);
                    }else {
                        List<SearchBean> data = searchAdapter.getData();
                        for (int i=0 ;i<groups.size()-3;i++){
                            if ((Position+4) < data.size()){
                                data.remove(Position+4);
                            }
                        }
                        searchAdapter.notifyDataSetChanged();
                    }
                    break;
    
    
                // Same scheme again, for chat-history rows of type 15.
                case 15:
                    ArrayList<SearchChatHistoryBean> chatHistoryBeans = query.getChatHistoryBeans();
                    if (show){
                        for (int i=0 ;i<chatHistoryBeans.size();i++){
                            if (i>=3){
                                SearchChatHistoryBean searchChatHistoryBean = chatHistoryBeans.get(i);
                                SearchBean searchBean = new SearchBean();
                                searchBean.setType(15);
                                searchBean.setData(searchChatHistoryBean);
                                addData.add(searchBean);
                            }
                        }
                        searchAdapter.addData(Position+4,addData);
    
                    }else {
                        List<SearchBean> data = searchAdapter.getData();
                        for (int i=0 ;i<chatHistoryBeans.size()-3;i++){
                            if ((Position+4) < data.size()){
                                data.remove(Position+4);
                            }
                        }
                        searchAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        Utils.getInstance().closeJp(this,mClearEditText);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Removing every pending message means no delayed search can reach `handData` after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
        // The search singleton is cleared before the activity finishes being destroyed.
        SearchDataUtils.getSingleton().clear();
        super.onDestroy();
    }

    /**
     * The handler is built during field initialization on the main thread, so its callback, and
     * with it `handData` and every adapter update, runs on the UI thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 100:
                    handData((String) message.obj);
                    break;
            }
            // Returning true marks the message as handled, so the Handler's own `handleMessage` is
            // not called.
            return true;
        }
    });

    /**
     * Rebuilds the whole list for one query string, in the order contacts, groups, chat history.
     * For example, five friends, two groups and no history give a title, three friends, a title
     * and two groups: seven rows.
     */
    private void handData(String data) {
        List<SearchBean> searchBeans = new ArrayList<>();
        SearchBean searchBean;
        //好友
        query = SearchDataUtils.getSingleton().query(data);
        // A null result empties the list instead of leaving the previous search's rows.
        if (query != null) {//不为空
            ArrayList<SearchFriendBean> friends = query.getFriends();
            // A null or empty section adds no title and no rows, so empty sections never show a
            // header.
            if (friends != null && friends.size()>0) {
                //头
                int size = friends.size();
                SearchBean searchBean_t = new SearchBean();
                searchBean_t.setType(10);
                SearchTitleBean searchTitleBean = new SearchTitleBean();
                searchTitleBean.setTitle(getResources().getString(R.string.Contact));
                // The title's show flag is true only when rows are hidden, that is, with more than
                // three results.
                if (size>3) {
                    searchTitleBean.setShow(true);
                }else {
                    searchTitleBean.setShow(false);
                }
                searchBean_t.setData(searchTitleBean);
                searchBeans.add(searchBean_t);
                //内容
                if (size>3){
                    for (int i=0;i<3;i++){
                        SearchFriendBean searchFriendBean = friends.get(i);
                        searchBean = new SearchBean();
                        searchBean.setType(12);
                        searchBean.setData(searchFriendBean);
                        searchBeans.add(searchBean);
                    }
                }else {
                    for (SearchFriendBean firends:friends) {
                        searchBean = new SearchBean();
                        searchBean.setType(12);
                        searchBean.setData(firends);
                        searchBeans.add(searchBean);
                    }
                }
            }
            ArrayList<SearchChatBean> groups = query.getGroups();
            // Group section, built the same way with the Groups_Chat title and type 13 rows.
            if (groups != null && groups.size()>0) {
                //头
                int size = groups.size();
                SearchBean searchBean_t = new SearchBean();
                searchBean_t.setType(10);
                SearchTitleBean searchTitleBean = new SearchTitleBean();
                searchTitleBean.setTitle(getResources().getString(R.string.Groups_Chat));
                if (size>3) {
                    searchTitleBean.setShow(true);
                }else {
                    searchTitleBean.setShow(false);
                }
                searchBean_t.setData(searchTitleBean);
                searchBeans.add(searchBean_t);

                if (size>3){
                    for (int i=0;i<3;i++){
                        SearchChatBean searchChatBean = groups.get(i);
                        searchBean = new SearchBean();
                        searchBean.setType(13);
                        searchBean.setData(searchChatBean);
                        searchBeans.add(searchBean);
                    }
                }else {
                    for (SearchChatBean chatBean:groups) {
                        searchBean = new SearchBean();
                        searchBean.setType(13);
                        searchBean.setData(chatBean);
                        searchBeans.add(searchBean);
                    }
                }
            }
            ArrayList<SearchChatHistoryBean> chatHistoryBeans = query.getChatHistoryBeans();
            // Chat-history section, built the same way with the ChatHistory title and type 15
            // rows.
            if (chatHistoryBeans != null && chatHistoryBeans.size()>0) {
                //头
                int size = chatHistoryBeans.size();
                SearchBean searchBean_t = new SearchBean();
                searchBean_t.setType(10);
                SearchTitleBean searchTitleBean = new SearchTitleBean();
                searchTitleBean.setTitle(getResources().getString(R.string.ChatHistory));
                if (size>3) {
                    searchTitleBean.setShow(true);
                }else {
                    searchTitleBean.setShow(false);
                }
                searchBean_t.setData(searchTitleBean);
                searchBeans.add(searchBean_t);
                //内容
                if (size>3){
                    for (int i=0;i<3;i++){
                        SearchChatHistoryBean searchChatHistoryBean = chatHistoryBeans.get(i);
                        searchBean = new SearchBean();
                        searchBean.setType(15);
                        searchBean.setData(searchChatHistoryBean);
                        searchBeans.add(searchBean);
                    }
                }else {
                    for (SearchChatHistoryBean firends:chatHistoryBeans) {
                        searchBean = new SearchBean();
                        searchBean.setType(15);
                        searchBean.setData(firends);
                        searchBeans.add(searchBean);
                    }
                }
            }

            // The new list replaces the old one in full, which also drops any rows that `Open` had
            // expanded.
            searchAdapter.replaceData(searchBeans);
        } else {
            // The adapter's own list is cleared in place, so it must be followed by a full
            // refresh.
            searchAdapter.getData().clear();
            searchAdapter.notifyDataSetChanged();
        }
    }

}
