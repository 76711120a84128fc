/*
 * Keeps the shown conversations in items and draws them through the inner ChatListAdapter.
 * initData registers the fragment with UserChatListHelper and asks ChatListPresenter for every
 * row. dataSuccess, ChatListChange, ChatListDelete and ChatListRefresh then rewrite items, always
 * on the UI thread through runOnUi, and insertPosition places each row. Selection is the checked
 * flag on each MChatListBean, while isLongClick says whether multi-select is on. topping and
 * deleteMulti only write through UserChatListHelper and leave items as it is.
 */
package com.fenleren.batmessage.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.fenleren.batlibrary.bean.responsebean.CipherInfoBean;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.TimeUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.ChatActivity;
import com.fenleren.batmessage.activity.ChatMainActivity;
import com.fenleren.batmessage.activity.GroupChatActivity;
import com.fenleren.batmessage.tempchat.ui.activity.TempChatActivity;
import com.fenleren.batmessage.activity.setting.PresetMessageActivity;
import com.fenleren.batmessage.base.BaseFragment;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.utils.CipherUtils;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.data.presenter.ChatListPresenter;
import com.fenleren.data.sql.sqlbean.MChatListBean;
import com.fenleren.data.sql.sqlbean.UserChatListBean;
import com.fenleren.data.sql.sqlhelper.UserChatListHelper;
import com.fenleren.picturevideoviewer.show.view.RingBean;
import com.fenleren.picturevideoviewer.show.view.RingHeadNetWork;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat-list tab of ChatMainActivity: one row per conversation of the user (UserChatListHelper
 * rows, and the temporary chats with strangers, which open TempChatActivity), pinned ones first by pin time, then the others by last message time. A row shows the
 * name, avatar, last message (or draft), time, unread count and pin mark.
 * <ul>
 * <li>Tap opens the conversation: ChatActivity for a single chat (PresetMessageActivity when the
 * friend set a preset cipher for the user), GroupChatActivity for groups, broadcasts and temp
 * groups.</li>
 * <li>Long press starts multi-select: the host is told through {@link OnChatLongClickListener},
 * and every change of the selection through {@link OnCheckNumListener} (count, selected pinned
 * rows, selected normal rows). The host then pins/unpins ({@link #topping(boolean)}), deletes
 * ({@link #deleteMulti()}) or selects all ({@link #setSelectAll(boolean)}).</li>
 * <li>Rows changed elsewhere come in through UserChatListHelper.ChatListDataListener.</li>
 * </ul>
 */
public class ChatFragment extends BaseFragment implements UserChatListHelper.ChatListDataListener, ChatListPresenter.View {
    private static final String TAG = "ChatFragment";

    /** Told when multi-select starts (true) or should end (false). */
    public interface OnChatLongClickListener {
        void onChatLongClick(boolean isLongClick);
    }

    /** Told the number of selected rows and which of them are pinned or normal. */
    public interface OnCheckNumListener {
        void onCheckNum(int checkedNum, List<MChatListBean> upItemList, List<MChatListBean> normalItemList);
    }

    /**
     * Either listener may stay null; every call site checks it first.
     */
    private OnChatLongClickListener onChatLongClickListener;
    private OnCheckNumListener onCheckNumListener;

    private View rootView;
    private RecyclerView recyclerView;
    private TextView networkTip;
    private TextView webTip;
    private TextView emptyView;
    private ChatListAdapter adapter;
    private ChatListPresenter presenter;

    /** Shown rows: pinned ones first. Touched on the main thread only. */
    private final List<MChatListBean> items = new ArrayList<>();
    /**
     * While isLongClick is false, dataSuccess clears every check. isConnected and isWebOnline are
     * read only by showTips.
     */
    private boolean isLongClick = false;
    private boolean isConnected = true;
    private boolean isWebOnline = false;

    public void setOnChatLongClickListener(OnChatLongClickListener listener) {
        this.onChatLongClickListener = listener;
    }

    public void setOnCheckNumListener(OnCheckNumListener listener) {
        this.onCheckNumListener = listener;
    }

    @Override
    protected void injectIn(AppComponent appComponent) {
        // The presenter is built directly with this fragment as its view, not taken from the
        // component.
        presenter = new ChatListPresenter(this);
    }

    /** The view is built in onCreateView. */
    @Override
    public View initView() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_chat, container, false);
        recyclerView = rootView.findViewById(R.id.chat_list);
        networkTip = rootView.findViewById(R.id.chat_list_network_tip);
        webTip = rootView.findViewById(R.id.chat_list_web_tip);
        emptyView = rootView.findViewById(R.id.chat_list_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new ChatListAdapter();
        recyclerView.setAdapter(adapter);
        // The bars are set from the current flags, so a state set before the view existed is shown
        // now.
        showTips();
        return rootView;
    }

    @Override
    public View initData() {
        // Replaces whatever listener the helper held; onDestroy calls removeChatListDataListener.
        UserChatListHelper.getSingleton().setChatListDataListener(this);
        resetList();
        return null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the tab comes back into view, every row is reloaded from the database.
        if (!hidden) {
            resetList();
        }
    }

    @Override
    public void onDestroy() {
        UserChatListHelper.getSingleton().removeChatListDataListener();
        super.onDestroy();
    }

    @Override
    protected void initViewWithTheme() {
        // Does nothing before onCreateView has run or once the fragment has no activity.
        if (rootView == null || getActivity() == null) {
            return;
        }
        TypedValue background = new TypedValue();
        Resources.Theme theme = getActivity().getTheme();
        // The background is taken from the theme attribute. If the attribute does not resolve, or
        // resolves to no resource id, the current background is kept. The rows are then rebound.
        if (theme.resolveAttribute(R.attr.backgroundWhite_202123, background, true) && background.resourceId != 0) {
            rootView.setBackgroundResource(background.resourceId);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    // ------------------------------------------------------------------ loading

    /** Reloads every row from the database; the selection is kept for rows still there. */
    public void resetList() {
        // The presenter may still be null if this is called before injectIn, so it is made on
        // demand.
        if (presenter == null) {
            presenter = new ChatListPresenter(this);
        }
        // dataSuccess does not use its isRefresh argument.
        presenter.requestAll(false);
    }

    @Override
    public void dataSuccess(boolean isRefresh, List<MChatListBean> upList, List<MChatListBean> normalList) {
        // The lists are merged on the calling thread: pinned rows first, then normal ones, each in
        // the order the presenter gave.
        List<MChatListBean> rows = new ArrayList<>();
        if (upList != null) {
            rows.addAll(upList);
        }
        if (normalList != null) {
            rows.addAll(normalList);
        }
        // Temp chats come from the helper at callback time, not from the presenter.
        List<MChatListBean> temps = UserChatListHelper.getSingleton().tempChats();
        runOnUi(() -> {
            // Checks are remembered by row id before items is cleared, and are then set again on
            // the incoming beans.
            List<Long> checkedIds = new ArrayList<>();
            for (MChatListBean bean : items) {
                if (bean.isChecked()) {
                    checkedIds.add(bean.getUserChatListBean().getId());
                }
            }
            items.clear();
            for (MChatListBean bean : rows) {
                // Beans with no row are dropped; every later use of items reads
                // getUserChatListBean without a null check.
                if (bean.getUserChatListBean() == null) {
                    continue;
                }
                // Example: ids 5 and 9 are checked and the reload returns 5 and 7. Row 5 stays
                // checked, 7 comes in unchecked and 9 is gone.
                bean.setChecked(isLongClick && checkedIds.contains(bean.getUserChatListBean().getId()));
                items.add(bean);
            }
            for (MChatListBean temp : temps) {
                // insertPosition reads items as filled so far, so each temp chat lands by its own
                // pin or message time among the rows already placed.
                items.add(insertPosition(temp.getUserChatListBean()), temp);
            }
            // Only the list, the empty text and the badge are refreshed here; the host's selection
            // count is not sent again.
            notifyList();
        });
    }

    @Override
    public void dataError(String msg) {
        LogUtil.e(TAG, "dataError::" + msg);
    }

    // ------------------------------------------------------------------ UserChatListHelper

    @Override
    public void ChatListChange(MChatListBean mChatListBean) {
        // Null beans, and beans without a row, are ignored.
        if (mChatListBean == null || mChatListBean.getUserChatListBean() == null) {
            return;
        }
        runOnUi(() -> {
            UserChatListBean row = mChatListBean.getUserChatListBean();
            // A row is matched by both type and queryId, so the same queryId under another type is
            // a different conversation.
            int index = indexOf(row.getType(), row.getQueryId());
            if (index >= 0) {
                // The new bean takes the check mark of the one it replaces. The old bean is
                // removed first so that insertPosition does not compare against it.
                mChatListBean.setChecked(items.get(index).isChecked());
                items.remove(index);
            }
            // Example: normal rows have message times 300, 200 and 100, and a changed normal row
            // has 250. The loop stops at the 200 row, index 1, and the order becomes 300, 250,
            // 200, 100.
            items.add(insertPosition(row), mChatListBean);
            notifyList();
        });
    }

    @Override
    public void ChatListDelete(int type, int queryId) {
        runOnUi(() -> {
            // An unknown row changes nothing and tells no one.
            int index = indexOf(type, queryId);
            if (index >= 0) {
                items.remove(index);
                notifyList();
                notifyCheckNum();
            }
        });
    }

    @Override
    public void ChatListRefresh() {
        runOnUi(() -> {
            // Clears the shown rows without reloading; the list stays empty until the next reload
            // or change.
            items.clear();
            notifyList();
            notifyCheckNum();
        });
    }

    // ------------------------------------------------------------------ host calls

    /** Starts or ends multi-select; ending it unchecks every row. */
    public void setLongClick(boolean longClick) {
        this.isLongClick = longClick;
        // Turning multi-select on leaves the checks as they are; only turning it off clears them.
        // The host is not sent a count here.
        if (!longClick) {
            for (MChatListBean bean : items) {
                bean.setChecked(false);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** Unchecks every row. */
    public void clearCheckedList() {
        for (MChatListBean bean : items) {
            bean.setChecked(false);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        notifyCheckNum();
    }

    /** Checks every row (true) or none (false). */
    public void setSelectAll(boolean selectAll) {
        for (MChatListBean bean : items) {
            bean.setChecked(selectAll);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        notifyCheckNum();
    }

    /**
     * Pins the checked rows (up true, pin time now) or unpins them (up false), then reloads the
     * list in its new order.
     */
    public void topping(boolean up) {
        // now is counted down once per newly pinned row, so three rows in list order get now,
        // now-1 and now-2. insertPosition puts a larger upTime first, so they keep their list
        // order.
        long now = System.currentTimeMillis();
        List<UserChatListBean> changed = new ArrayList<>();
        for (MChatListBean bean : items) {
            if (!bean.isChecked()) {
                continue;
            }
            UserChatListBean row = bean.getUserChatListBean();
            // Rows already in the wanted state are skipped and keep their old pin time.
            if (row.getIsUP() == up) {
                continue;
            }
            // The row in items is changed in place, so it holds the new pin state even if
            // updateData throws for it; positions in items are not changed here.
            row.setIsUP(up);
            // Each pinned row gets its own time so the order among them stays the list order.
            row.setUpTime(up ? now-- : 0);
            changed.add(row);
        }
        UserChatListHelper helper = UserChatListHelper.getSingleton();
        for (UserChatListBean row : changed) {
            // A failure is logged and the remaining rows are still written.
            try {
                helper.updateData(row);
            } catch (Exception e) {
                LogUtil.e(TAG, "topping::can not update queryId " + row.getQueryId() + ": " + e);
            }
        }
        LogUtil.d(TAG, "topping::up is: " + up + " and changed rows: " + changed.size());
    }

    /** Removes the checked conversations from the list (their messages stay). */
    public void deleteMulti() {
        // The rows are collected first, so a ChatListDelete callback that removes from items while
        // the deletes run cannot change the list being iterated.
        List<UserChatListBean> rows = new ArrayList<>();
        for (MChatListBean bean : items) {
            if (bean.isChecked()) {
                rows.add(bean.getUserChatListBean());
            }
        }
        UserChatListHelper helper = UserChatListHelper.getSingleton();
        for (UserChatListBean row : rows) {
            // items is not changed here; a row leaves the list only when a ChatListDelete callback
            // arrives, and multi-select stays on.
            helper.delete(row.getType(), row.getQueryId());
        }
        LogUtil.d(TAG, "deleteMulti::deleted rows: " + rows.size());
    }

    /** Shows or hides the no-network bar. */
    public void refreshNetworkState(boolean connected) {
        this.isConnected = connected;
        // May be called from any thread; the bars are changed on the UI thread.
        runOnUi(this::showTips);
    }

    /**
     * The web client's session changed (visible true: a web client signed in with this account).
     * The bar on top of the list tells the user that the web client reads the conversations, and
     * the rows are shown again.
     */
    public void needToChangeKey(boolean isVisible) {
        this.isWebOnline = isVisible;
        runOnUi(() -> {
            showTips();
            // The reload is started on the UI thread, after the bars are set.
            resetList();
        });
    }

    // ------------------------------------------------------------------ helpers

    private void showTips() {
        if (networkTip != null) {
            networkTip.setVisibility(isConnected ? View.GONE : View.VISIBLE);
        }
        if (webTip != null) {
            webTip.setVisibility(isWebOnline ? View.VISIBLE : View.GONE);
        }
    }

    private void notifyList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (emptyView != null) {
            // The empty text follows items after every change.
            emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        }
        if (getActivity() instanceof ChatMainActivity) { // the Chat tab's badge: the chats' unread messages
            ((ChatMainActivity) getActivity()).updateMsgCount(0, Utils.getInstance().getAllUnReadMsgCount());
        }
    }

    private void notifyCheckNum() {
        // Splits the checked rows by pin state; the count sent is their sum, that is, every
        // checked row.
        List<MChatListBean> upList = new ArrayList<>();
        List<MChatListBean> normalList = new ArrayList<>();
        for (MChatListBean bean : items) {
            if (bean.isChecked()) {
                if (bean.getUserChatListBean().getIsUP()) {
                    upList.add(bean);
                } else {
                    normalList.add(bean);
                }
            }
        }
        if (onCheckNumListener != null) {
            onCheckNumListener.onCheckNum(upList.size() + normalList.size(), upList, normalList);
        }
    }

    /**
     * Linear search; returns -1 when no row has both the type and the queryId.
     */
    private int indexOf(int type, int queryId) {
        for (int i = 0; i < items.size(); i++) {
            UserChatListBean row = items.get(i).getUserChatListBean();
            if (row.getType() == type && row.getQueryId() == queryId) {
                return i;
            }
        }
        return -1;
    }

    /** Where a row goes: pinned rows by pin time, then normal rows by message time, newest first. */
    private int insertPosition(UserChatListBean row) {
        for (int i = 0; i < items.size(); i++) {
            UserChatListBean other = items.get(i).getUserChatListBean();
            if (row.getIsUP()) {
                // A pinned row goes before the first normal row, or before the first pinned row
                // with an older pin time. Example: with pin times 50 and 30 and a new row at 40,
                // it goes in at index 1. With equal times it goes after the rows already there.
                if (!other.getIsUP() || other.getUpTime() < row.getUpTime()) {
                    return i;
                }
            } else if (!other.getIsUP() && other.getOldMessageTime() < row.getOldMessageTime()) {
                return i;
            }
        }
        // When no later place is found the row is appended, which is also the case when items is
        // empty.
        return items.size();
    }

    private void runOnUi(Runnable runnable) {
        Activity activity = getActivity();
        // With no activity the work is dropped, not queued.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            // Checked again when the runnable runs, since the fragment can be removed between
            // posting and running.
            if (isAdded()) {
                runnable.run();
            }
        });
    }

    private void onItemClick(MChatListBean bean) {
        // In multi-select a tap only toggles the row and reports the new count.
        if (isLongClick) {
            bean.setChecked(!bean.isChecked());
            adapter.notifyDataSetChanged();
            notifyCheckNum();
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        UserChatListBean row = bean.getUserChatListBean();
        int queryId = row.getQueryId();
        Intent intent;
        // isTempIn is tested before the type, so a temp chat always opens TempChatActivity.
        if (bean.isTempIn()) {
            intent = new Intent(activity, TempChatActivity.class);
            intent.putExtra("QueryId", queryId);
            intent.putExtra("nickName", bean.getName());
            intent.putExtra("avatar", bean.getAvater());
        } else if (row.getType() == 1) {
            // With a cipher the user goes to PresetMessageActivity with its content as secret;
            // QueryId is added in both cases.
            CipherInfoBean cipher = CipherUtils.getSingleton().IsHaveCipherToMe(queryId);
            if (cipher != null) {
                intent = new Intent(activity, PresetMessageActivity.class);
                intent.putExtra("secret", cipher.getCipherContent());
            } else {
                intent = new Intent(activity, ChatActivity.class);
            }
            intent.putExtra("QueryId", queryId);
        } else {
            intent = new Intent(activity, GroupChatActivity.class);
            // Group screens get QueryId as a String and the type as ChatType, while the single
            // chat gets an int QueryId.
            intent.putExtra("QueryId", String.valueOf(queryId));
            intent.putExtra("ChatType", row.getType());
        }
        AppManager.getAppManager().simpleStartActivity(activity, intent);
    }

    private boolean onItemLongClick(MChatListBean bean) {
        // Only the first long press turns multi-select on and tells the host. Later long presses
        // only check the row and never uncheck it.
        if (!isLongClick) {
            isLongClick = true;
            if (onChatLongClickListener != null) {
                onChatLongClickListener.onChatLongClick(true);
            }
        }
        bean.setChecked(true);
        adapter.notifyDataSetChanged();
        notifyCheckNum();
        // Returning true consumes the event, so no click follows.
        return true;
    }

    private String lastMessageText(MChatListBean bean) {
        UserChatListBean row = bean.getUserChatListBean();
        String draft = row.getDraftStr();
        // A draft takes precedence over everything else and is shown alone.
        if (!TextUtils.isEmpty(draft)) {
            return getString(R.string.chat_list_draft, draft);
        }
        if (bean.isReadBurn()) {
            return getString(R.string.chat_list_burn);
        }
        // status is the message's kind: a photo, file or gift shows as its name, text as it is
        String text = TextUtils.isEmpty(bean.getOldMessage()) ? "" : Utils.getInstance().getShowOldMessage(getActivity(), bean.getStatus(), bean.getOldMessage(), null);
        // Only when there is no text: getIs_call is a Boolean, and null counts as false.
        if (TextUtils.isEmpty(text) && row.getIs_call() != null && row.getIs_call()) {
            text = getString(R.string.chat_list_call);
        }
        // Rows of every type other than 1 get the sender's name as a prefix.
        if (row.getType() != 1 && !TextUtils.isEmpty(bean.getGroup_sender_name())) {
            text = getString(R.string.chat_list_sender, bean.getGroup_sender_name(), text);
        }
        // An @ mention takes the place of the reply mark; a missing name is shown as empty.
        if (bean.getAt() > 0) {
            text = getString(R.string.chat_list_at, bean.getAt_name() == null ? "" : bean.getAt_name(), text);
        } else if (bean.isHava_reply_msg()) {
            text = getString(R.string.chat_list_reply, text);
        }
        if (bean.getRead_state() == 2) { // the send state (status, 3, is a video)
            text = getString(R.string.chat_list_send_failed, text);
        }
        // The dissolved mark is applied last, so it wraps every other addition.
        if (bean.isDelete()) {
            text = getString(R.string.chat_list_group_dissolved, text);
        }
        return text;
    }

    private void showAvatar(ImageView view, MChatListBean bean) {
        String avatar = bean.getAvater() == null ? "" : bean.getAvater();
        String name = bean.getName() == null ? "" : bean.getName();
        // If either test accepts the avatar as a URL, Glide loads it cropped to a circle. The tag
        // is cleared so that a pending ring callback for this view no longer matches.
        if (Patterns.WEB_URL.matcher(avatar).matches() || URLUtil.isValidUrl(avatar)) {
            view.setTag(null);
            Glide.with(view).load(avatar).apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(view);
            return;
        }
        // Otherwise any Glide load on the reused view is cancelled, the logo is shown at once, and
        // the tag is set to the avatar followed by the name.
        Glide.with(view).clear(view);
        view.setImageResource(R.mipmap.logo1);
        String tag = avatar + name;
        view.setTag(tag);
        RingBean ring = new RingBean();
        ring.setName(name);
        ring.setAvater(avatar);
        // 1 for a single chat, 2 for every other type.
        ring.setType(bean.getUserChatListBean().getType() == 1 ? 1 : 2);
        // The height is read now, so a view not yet laid out passes 0.
        RingHeadNetWork.getInstence().getBitmap(ring, view.getHeight(), new RingHeadNetWork.BitmapListener() {
            @Override
            public void onListenerOk(String id, Bitmap bitmap) {
                view.post(() -> {
                    // The callback can arrive after the holder has been bound to another row. The
                    // bitmap is set only when the returned id still equals the view's tag,
                    // compared ignoring case, and on the view's thread.
                    if (id != null && id.equalsIgnoreCase(String.valueOf(view.getTag())) && bitmap != null) {
                        view.setImageBitmap(bitmap);
                    }
                });
            }

            @Override
            public void onError(String id) {
                LogUtil.d(TAG, "showAvatar::no ring avatar for " + id);
            }
        });
    }

    /**
     * Reads items directly; every change to items is followed by a full notifyDataSetChanged, with
     * no finer notifications.
     */
    private final class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.Holder> {
        final class Holder extends RecyclerView.ViewHolder {
            final CheckBox check;
            final ImageView avatar;
            final ImageView pin;
            final TextView name;
            final TextView time;
            final TextView message;
            final TextView unread;

            Holder(View itemView) {
                super(itemView);
                check = itemView.findViewById(R.id.chat_item_check);
                avatar = itemView.findViewById(R.id.chat_item_avatar);
                pin = itemView.findViewById(R.id.chat_item_pin);
                name = itemView.findViewById(R.id.chat_item_name);
                time = itemView.findViewById(R.id.chat_item_time);
                message = itemView.findViewById(R.id.chat_item_message);
                unread = itemView.findViewById(R.id.chat_item_unread);
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_list, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            MChatListBean bean = items.get(position);
            UserChatListBean row = bean.getUserChatListBean();
            // Every field is set on each bind, since holders are reused across rows.
            holder.check.setVisibility(isLongClick ? View.VISIBLE : View.GONE);
            holder.check.setChecked(bean.isChecked());
            // With no name, the queryId is shown.
            holder.name.setText(TextUtils.isEmpty(bean.getName()) ? String.valueOf(row.getQueryId()) : bean.getName());
            holder.message.setText(lastMessageText(bean));
            long time = row.getOldMessageTime();
            // A time of 0 or less shows nothing.
            holder.time.setText(time > 0 ? TimeUtils.getHHmm(time, holder.itemView.getContext()) : "");
            long unread = row.getUnreadMsgCount();
            if (unread > 0) {
                holder.unread.setVisibility(View.VISIBLE);
                // Counts above 99 show as 99+: 100 gives 99+, 99 gives 99.
                holder.unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
            } else {
                holder.unread.setVisibility(View.GONE);
            }
            holder.pin.setVisibility(row.getIsUP() ? View.VISIBLE : View.GONE);
            showAvatar(holder.avatar, bean);
            // The listeners capture this bind's bean and are replaced on the next bind.
            holder.itemView.setOnClickListener(v -> onItemClick(bean));
            holder.itemView.setOnLongClickListener(v -> onItemLongClick(bean));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
