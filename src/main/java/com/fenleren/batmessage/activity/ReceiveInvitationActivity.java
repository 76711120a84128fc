/*
 * Shows the current user's incoming friend requests and group invitations, keeps a local database
 * copy of them, and handles the user's accept or decline choices. On creation it asks the server
 * for the list when a network is connected and otherwise reads the stored copy. The server's reply
 * comes back through the MsgService callbacks, where it is turned into RequestAddFriendBean rows;
 * these replace the stored rows and fill the sorted adapter. When a row is acted on, getCall saves
 * the choice, the row index and the time in fields. The reply handlers read those fields to mark
 * the row handled or to remove it, always after moving onto the UI thread with runOnUiThread.
 */
package com.fenleren.batmessage.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;

import batprotobuf.Group;
import batprotobuf.Message;
import batprotobuf.MsgContact;
import batprotobuf.User;

import com.blankj.utilcode.util.NetworkUtils;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.DialogUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.NettyMsgUtils;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batlibrary.utils.UUIDGenerator;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.adapter.ReceiveInvitationAdapter;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.utils.ThemeUtils;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.view.FrontWhiteItemDivider;
import com.fenleren.batmessage.view.SwipeItemLayout;
import com.fenleren.batmessage.widget.easyrecyclerview.EasyRecyclerView;
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.BaseViewHolder;
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.fenleren.data.greendao.RequestAddFriendBeanDao;
import com.fenleren.data.sql.GreenDaoHelper;
import com.fenleren.data.sql.sqlbean.RequestAddFriendBean;
import com.fenleren.data.sql.sqlhelper.UserRequestAddHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Acts as the MsgService reply listener, the loading-dialog timeout listener and the row-action
 * callback for ReceiveInvitationAdapter, so all three feed state into this one screen.
 */
public class ReceiveInvitationActivity extends MvpActivity implements MsgService.ResDataListener, DialogUtils.IDialogTimeOut, ReceiveInvitationAdapter.HandleCallBack {

    /**
     * Stored as a bean's type and passed to refeshItemChange to choose how a row is matched: by
     * request id for SINGLE_REQUEST, by invitee and group id for GROUP_REQUEST.
     */
    private static final int SINGLE_REQUEST = 0;
    private static final int GROUP_REQUEST = 1;

    private RecyclerArrayAdapter adapter;

    private RequestAddFriendBeanDao mRequestAddFriendBeanDao;

    /**
     * Values for the state argument of loadData: server data replaces the stored rows, native data
     * only reads them.
     */
    public static final int REQUEST_SERVER_DATA = 0;
    public static final int REQUEST_NATIVE_DATA = 1;

    /**
     * Passed as the type argument of getOfflineMsgOrNotifyMsgList each time this screen asks for
     * its list.
     */
    public static final int ADD_FRIEND_REQUEST = 5;
    public static final int ADD_FRIEND_OR_SHAKE_REQUEST = 7;

    /**
     * Serves both as the key under which this screen registers with MsgService and as the text
     * that reply handlers look for in targetImpl.toString() before acting.
     */
    public static final String TAG = "ReceiveInvitationActivity";

    /**
     * Holds the rows in the order they were loaded, not sorted. refeshItemChange searches this
     * list, while the adapter holds the sorted view of the same beans.
     */
    private ArrayList<RequestAddFriendBean> mReqLists;

    private EasyRecyclerView mRecyclerView;


    /**
     * Each new view holder overwrites this field, so onDestroy closes only the last holder
     * created.
     */
    private ReceiveInvitationAdapter mHolder;

    private CustomTitleBar titleBar;
    /**
     * Set by getCall and read by the reply handlers. Because only one set of values is kept, a new
     * action replaces the values of the previous one.
     */
    private boolean isAgree;
    private int position;
    private String mTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        setContentView(R.layout.activity_receive_invitation);

        // The result is set at creation, so the caller always receives RESULT_OK.
        setResult(RESULT_OK);

        initView();

        initDate();
    }



    @Override
    protected void injectIn(AppComponent appComponent) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers again on every resume, in addition to the registration in initView, so this
        // screen is the listener for TAG whenever it returns to the front.
        MsgService.setDataListener(this, TAG);
    }

    private void initView() {

        MsgService.setDataListener(this, TAG);

        // The callback is set through a static method, so whichever activity called it last
        // receives getCall from every adapter row.
        ReceiveInvitationAdapter.setCallBack(this);

        mRecyclerView = findViewById(R.id.rv_request);


        LinearLayoutManager layoutManager = new LinearLayoutManager(this);


        mRecyclerView.setLayoutManager(layoutManager);

        TypedValue value = ThemeUtils.INSTANCE.getTypedValue(getTheme(), R.attr.DividerLineDrawable);
        // Draws the vertical-list divider from the theme's DividerLineDrawable attribute, so it
        // follows the active theme.
        FrontWhiteItemDivider divider = new FrontWhiteItemDivider(this, LinearLayoutManager.VERTICAL, value.resourceId, 40, 2);
        mRecyclerView.addItemDecoration(divider);

        // Lets a row be swiped open to reveal its actions without the list scrolling.
        mRecyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));

        adapter = new RecyclerArrayAdapter<RequestAddFriendBean>(this) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                mHolder = new ReceiveInvitationAdapter(parent, ReceiveInvitationActivity.this);
                return mHolder;
            }
        };


        mRecyclerView.setAdapter(adapter);

        // Pull-to-refresh sends the same list request as initDate after one second. The spinner is
        // stopped right after the request is sent, not when the reply arrives, and the list itself
        // is rebuilt when the reply is handled.
        mRecyclerView.setRefreshListener(() -> new Handler().postDelayed(() -> {

            TcpRequestHelper.getInstance().getOfflineMsgOrNotifyMsgList(SPUserUtils.getInstance().getUid(), ADD_FRIEND_REQUEST, 0, 0);

            if (mRecyclerView != null) {
                mRecyclerView.setRefreshing(false);
            }

        }, 1000));

        titleBar = findViewById(R.id.title_bar);


        initListener();

    }

    private void initListener() {

        titleBar.setOnTitleBarListener(type -> {
            switch (type) {
                case LEFT_IMG:
                    // The left image closes the screen; the right text asks the server to clear
                    // the request list, showing the loading dialog only when a network is
                    // connected.
                    AppManager.getAppManager().simpleFinishActivity(this);
                    break;
                case RIGHT_TEXT:
                    if (NetworkUtils.isConnected()) {
                        DialogUtils.getInstence().showDialog(this, getResources().getString(R.string.load_data));
                        TcpRequestHelper.getInstance().clearAddFriendList(false);
                    } else {
                        ToastShow(getResources().getString(R.string.no_network));
                    }
                    break;
            }
        });
    }


    private void initDate() {

        // Registered before the dialog is shown below, so a request that never answers ends in
        // dialogTimeOut.
        DialogUtils.getInstence().setDialogTimeOutListener(this);

        mRequestAddFriendBeanDao = GreenDaoHelper.getSingleTon().getmDaoSession().getRequestAddFriendBeanDao();

        mReqLists = new ArrayList<>();

        // With no network, no dialog is shown and the stored rows are loaded at once through the
        // native path.
        if (NetworkUtils.isConnected()) {
            DialogUtils.getInstence().showDialog(this, getResources().getString(R.string.load_data));
            LogUtil.d(TAG, "network is ok, load server data");

            TcpRequestHelper.getInstance().getOfflineMsgOrNotifyMsgList(SPUserUtils.getInstance().getUid(), ADD_FRIEND_REQUEST, 0, 0);
        } else {

            loadData(null, REQUEST_NATIVE_DATA);
        }


    }

    /**
     * Rebuilds the list from either the server reply (obj, state REQUEST_SERVER_DATA) or the
     * database (REQUEST_NATIVE_DATA). On the server path the stored rows from getAllRequest(0) are
     * deleted and the new ones inserted, each in one transaction, so the database matches the
     * latest reply; an empty reply empties it. Both paths then refill mReqLists and the adapter
     * and sort the adapter.
     */
    public void loadData(Object obj, int state) {

        List<RequestAddFriendBean> data = null;

        if (state == REQUEST_SERVER_DATA) {
            LogUtil.d(TAG, "get request list loadData");
            data = (List<RequestAddFriendBean>) obj;

            List<RequestAddFriendBean> request_data = UserRequestAddHelper.getInstence().getAllRequest(0);

            if (request_data != null && request_data.size() > 0) {
                mRequestAddFriendBeanDao.deleteInTx(request_data);
            }

            mRequestAddFriendBeanDao.insertInTx(data);

        } else if (state == REQUEST_NATIVE_DATA) {

            data = UserRequestAddHelper.getInstence().getAllRequest(0);
        }

        mReqLists.clear();
        mReqLists.addAll(data);

        adapter.clear();
        adapter.addAll(mReqLists);

        // Orders rows by status ascending, then by time descending. For example, rows (status 1,
        // time 300), (0, 100) and (0, 200) sort as (0, 200), (0, 100), (1, 300), so status-0 rows
        // come before handled rows. Times are parsed with Long.parseLong, so each stored time must
        // be a numeric string, as send_time in ResWithData is.
        adapter.sort((Comparator<RequestAddFriendBean>) (s1, s2) -> {
            if (s1.getMStatus() > s2.getMStatus()) {
                return 1;
            } else if (s1.getMStatus() < s2.getMStatus()) {
                return -1;
            } else {
                //按时间降序
                return Long.parseLong(s1.getMTime()) > Long.parseLong(s2.getMTime()) ? -1 : (Long.parseLong(s1.getMTime()) < Long.parseLong(s2.getMTime()) ? 1 : 0);
            }
        });

    }

    /**
     * Asks the server for the contact record of the newly accepted user; its reply is handled in
     * ResWithData, where the loading dialog is dismissed.
     */
    private void updateFriendList(int uid) {
        LogUtil.d(TAG, "update friend list");
        TcpRequestHelper.getInstance().getContactByUid(uid);
    }

    /**
     * Marks every matching row as handled (status 1) and redraws it in place on the UI thread. A
     * single request matches when the stored request id equals id; a group request matches when
     * both the invitee uid and the group id match. Rows with empty ids are skipped. The adapter is
     * not sorted again, so a handled row keeps its place until the next loadData. The logged index
     * is the last match in mReqLists, or -1 if none.
     */
    private void refeshItemChange(int state, int id, int gid) {

        // Reads the field once, so the posted runnable works on the list as it was when the call
        // was made.
        List<RequestAddFriendBean> reqLists = mReqLists;

        if (reqLists == null) {
            return;
        }

        runOnUiThread(() -> {
            int index = -1;

            for (int i = 0, len = reqLists.size(); i < len; i++) {
                RequestAddFriendBean requestAddFriendBean = reqLists.get(i);

                if (state == SINGLE_REQUEST) {

                    String item_req_id = requestAddFriendBean.getMReqID();
                    // The request id was stored from the peer uid in ResWithData, so here it is
                    // compared with the peer uid carried by the agree reply.
                    if (TextUtils.isEmpty(item_req_id) || Integer.valueOf(item_req_id) != id) {
                        continue;
                    }

                    requestAddFriendBean.setMStatus(1);

                    int count = adapter.getCount();
                    if (count > 0) {
                        try {
                            // Removing and inserting at the bean's own row (the adapter is sorted,
                            // mReqLists is not) replaces it, so the list length does not change.
                            int row = adapter.getPosition(requestAddFriendBean);
                            adapter.remove(row);
                            adapter.insert(requestAddFriendBean, row);

                            adapter.notifyDataSetChanged();

                            index = i;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {

                    String item_invited_id = requestAddFriendBean.getMInvitedUID();
                    String item_gid = requestAddFriendBean.getMGid();
                    if (TextUtils.isEmpty(item_gid) || TextUtils.isEmpty(item_invited_id)) {
                        continue;
                    }

                    if (Integer.valueOf(item_invited_id) == id && Integer.valueOf(item_gid) == gid) {

                        requestAddFriendBean.setMStatus(1);

                        int count = adapter.getCount();

                        if (count > 0) {
                            try {
                                int row = adapter.getPosition(requestAddFriendBean);
                                adapter.remove(row);
                                adapter.insert(requestAddFriendBean, row);

                                adapter.notifyDataSetChanged();

                                index = i;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    }

                }

            }
            LogUtil.d(TAG, "state is: " + state + " and refeshItemChange::index is: " + index);
        });
    }


    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters by TAG and removes the dialog timeout listener so that late replies and
        // timeouts no longer reach this destroyed screen.
        MsgService.closeListener(TAG);
        if (mHolder != null) {
            mHolder.closeListener();
        }

        DialogUtils.getInstence().removeDialogTimeOutListener();
    }

    /**
     * Used when a request returns no payload. For the list request handled here, the empty reply
     * is passed on as an empty server list, which also deletes the stored rows in loadData.
     */
    @Override
    public void ResNoData(String cliReqId, boolean isError, Object targetImpl) {

        runOnUiThread(() -> {



            // Replies are delivered with the object that made the request, and only those whose
            // string form contains TAG are handled here.
            if (targetImpl.toString().contains(TAG)) {
                switch (cliReqId) {

                    case "a7778b35":

                        List<RequestAddFriendBean> data = new ArrayList<RequestAddFriendBean>();

                        DialogUtils.getInstence().dismiss();
                        loadData(data, REQUEST_SERVER_DATA);

                        break;

                }
            }
        });
    }

    /**
     * Handles replies with a payload on the UI thread, switching on the client request id. Any
     * exception thrown in a branch, such as a failed cast or number parse, is caught at the end
     * and printed, so one bad reply does not stop later ones.
     */
    @Override
    public void ResWithData(String cliReqID, Object result, Object targetImpl) {

        LogUtil.d(TAG, "ResWithData::targetImpl is: " + targetImpl.toString());
        runOnUiThread(() -> {


            try {
                if (targetImpl.toString().contains(TAG)) {
                    switch (cliReqID) {
                        // The list reply: its result is cast to Message.Res_offline, and its
                        // related-info maps supply the user summaries and group info that the
                        // messages refer to by id.
                        case "a5678a05":

                            DialogUtils.getInstence().dismiss();


                            List<RequestAddFriendBean> request_data = new ArrayList<>();

                            Message.Res_offline res_offline = (Message.Res_offline) result;

                            Message.Related_info related_info = res_offline.getRltInfo();

                            Map<Integer, User.Im_user_summary> usrs_map = related_info.getUsrsMapMap();
                            Map<Integer, Group.Im_group_info> grps_map = related_info.getGroupsMapMap();

                            List<Message.Msg_template> msgs_list = res_offline.getMsgsList();

                            // Only messages flagged as service messages are used. Each one is
                            // parsed as Msg_service, and controlMessageServer turns it into a
                            // typed target. A message that fails to parse is skipped, and a null
                            // target adds no row.
                            for (Message.Msg_template msg_template : msgs_list) {

                                boolean is_service = msg_template.getIsService();
                                ByteString msg_data = msg_template.getMsgData();
                                Message.Msg_service msg_service = null;

                                if (is_service) {


                                    try {
                                        msg_service = Message.Msg_service.parseFrom(msg_data);

                                        String send_time = String.valueOf(msg_service.getSendTime());
                                        LogUtil.d(TAG, "ResWithData::sendTime is: " + send_time);

                                        //根据sub类型所代表的结构体，来使用对应的Related_info Map中的msg

                                        Object serviceTarget = NettyMsgUtils.getInstance(Iapplication.getInstance().getmGson()).controlMessageServer(msg_service);

                                        if (serviceTarget != null) {

                                            // Fields set after the type branches (fingerprint,
                                            // uid, time) are filled for any non-null target. A
                                            // target that is neither type shown below still adds a
                                            // row carrying only those fields and the user id.
                                            RequestAddFriendBean requestAddFriendBean
                                                    = new RequestAddFriendBean();
                                            requestAddFriendBean.setUserid(SPUserUtils.getInstance().getUid());

                                            if (serviceTarget instanceof MsgContact.Act_add_contact) {

                                                MsgContact.Act_add_contact add_contact
                                                        = ((MsgContact.Act_add_contact) serviceTarget);

                                                String greeting_msg = add_contact.getGreeting();
                                                User.Im_user_less_info peer_info = add_contact.getPeerInfo();

                                                int status = add_contact.getApproved();

                                                String greetingid = add_contact.getGreetingId();

                                                LogUtil.d(TAG, "ResWithData::greetingid is: " + greetingid
                                                        + " peerInfo.getIsBestNum:" + peer_info.getIsBestNum()
                                                        + " vip:" + peer_info.getVipGrade());

                                                requestAddFriendBean.setMStatus(status);
                                                // The peer's uid becomes the request id, which
                                                // refeshItemChange and the agree reply later match
                                                // against.
                                                requestAddFriendBean.setMReqID(String.valueOf(peer_info.getUid()));

                                                User.Im_user_summary user_summary = usrs_map.get(peer_info.getUid());

                                                requestAddFriendBean.setMNickname(peer_info.getNickName());
                                                requestAddFriendBean.setMAvatar(peer_info.getAvatar());

                                                // The best-number flag is true only when the peer
                                                // info reports exactly 1. The VIP grade is copied
                                                // only when the user summary map has an entry for
                                                // that uid.
                                                requestAddFriendBean.setIsBestNum(peer_info.getIsBestNum() == 1);
                                                if (user_summary != null) {
                                                    requestAddFriendBean.setPlusStep(user_summary.getVipGrade());
                                                }

                                                requestAddFriendBean.setMMessage(greeting_msg);
                                                requestAddFriendBean.setMType(SINGLE_REQUEST);

                                                requestAddFriendBean.setGreetingID(greetingid);

                                            } else if (serviceTarget instanceof Group.Act_invitation_to_group) {


                                                Group.Act_invitation_to_group invite_group = (Group.Act_invitation_to_group) serviceTarget;

                                                int gid = invite_group.getGid();

                                                int invited_uid = invite_group.getInviteeUid();
                                                int invite_uid = invite_group.getInvitorUid();

                                                // The group name and avatar come from the group info
                                                // in the related-info map, looked up by the
                                                // invitation's gid.
                                                Group.Im_group_info im_group_info = grps_map.get(gid);

                                                Group.Im_group group = im_group_info.getGroup();

                                                User.Im_user_summary user_summary_invite = usrs_map.get(invite_uid);
                                                User.Im_user_summary user_summary_invited = usrs_map.get(invited_uid);

                                                // Falls back to the name "bat" when the related-info
                                                // map has no summary for the inviter or the invitee.
                                                String invite_name = "bat";
                                                String invited_name = "bat";

                                                if (user_summary_invite != null) {
                                                    invite_name = user_summary_invite.getNickName();
                                                }

                                                if (user_summary_invited != null) {
                                                    invited_name = user_summary_invited.getNickName();
                                                }

                                                requestAddFriendBean.setMStatus(invite_group.getApproved());
                                                requestAddFriendBean.setMGid(String.valueOf(gid));
                                                requestAddFriendBean.setMInviterUID(String.valueOf(invite_uid));
                                                requestAddFriendBean.setMInvitedUID(String.valueOf(invited_uid));
                                                requestAddFriendBean.setMInviterName(invite_name);
                                                requestAddFriendBean.setMGroupName(group.getGroupName());
                                                requestAddFriendBean.setMGroupAvatar(group.getGroupAvatar());
                                                requestAddFriendBean.setMNickname(invited_name);

                                                requestAddFriendBean.setMType(GROUP_REQUEST);

                                            }

                                            // Each row gets a freshly generated fingerprint, so
                                            // the same request from two replies is stored as two
                                            // distinct rows.
                                            requestAddFriendBean.setMFP(UUIDGenerator.getUUID());
                                            requestAddFriendBean.setMUID(String.valueOf(SPUserUtils.getInstance().getUid()));
                                            requestAddFriendBean.setMTime(send_time);

                                            request_data.add(requestAddFriendBean);


                                        }
                                    } catch (InvalidProtocolBufferException e) {
                                        e.printStackTrace();
                                    }

                                }

                            }

                            // The rows are handed to the server path of loadData, which replaces
                            // the stored rows and redraws the list.
                            loadData(request_data, REQUEST_SERVER_DATA);


                            break;
                        case "acthead1":

                            LogUtil.d(TAG, "handle add friend request");

                            // fall through: reload the list as for a group request
                        case "acthead8":

                            // After either action reply, the dialog is closed and the full list is
                            // requested again, so it is rebuilt from the server.
                            LogUtil.d(TAG, "handle add group request");

                            DialogUtils.getInstence().dismiss();

                            TcpRequestHelper.getInstance().getOfflineMsgOrNotifyMsgList(SPUserUtils.getInstance().getUid(), ADD_FRIEND_REQUEST, 0, 0);

                            break;
                        // Reply to accepting or declining a friend request. On accept, the
                        // matching row is marked handled, the new contact is fetched, and the
                        // stored request is updated. On decline, the row at the saved position is
                        // removed and the stored request deleted, but only when that position is
                        // still inside the adapter.
                        case "a5678a01":

                            MsgContact.Res_agree_add_contact res_agree_add_contact = (MsgContact.Res_agree_add_contact) result;

                            int req_id = res_agree_add_contact.getPeerUid();


                            LogUtil.d(TAG, "CRC_RES_AGREE_CONTACT::req id is: " + req_id);

                            if (isAgree) {
                                LogUtil.d(TAG, "handle handleCreateSuccess friend request");
                                refeshItemChange(SINGLE_REQUEST, req_id, -1);

                                updateFriendList(req_id);

                                UserRequestAddHelper.getInstence().updateFriendRequest(String.valueOf(req_id), mTime);

                            } else {
                                //移出列表界面
                                if (adapter != null && adapter.getAllData() != null && adapter.getAllData().size() > position) {
                                    adapter.remove(position);
                                    UserRequestAddHelper.getInstence().deletFriendRequest(String.valueOf(req_id), mTime);
                                }
                            }

                            break;
                        case "a7778c46":

                            LogUtil.d(TAG, "CRC_RES_CONTACT::get user info suc");

                            DialogUtils.getInstence().dismiss();

                            break;
                        // Group-invitation reply whose result carries the invitee uid and gid.
                        // These are matched against the rows the same way as for a friend request.
                        case "acthead9":
                            Group.Act_invitation_to_group act = (Group.Act_invitation_to_group) result;

                            int invited_id = act.getInviteeUid();
                            int gid = act.getGid();

                            if (isAgree) {
                                LogUtil.d(TAG, "handle handleCreateSuccess group request");

                                DialogUtils.getInstence().dismiss();

                                LogUtil.d(TAG, "ACT_RCV_AGREE_GROUP_USER::invited_id id is: " + invited_id + " and gid is: " + gid);

                                refeshItemChange(GROUP_REQUEST, invited_id, gid);

                                UserRequestAddHelper.getInstence().updateGroupRequest(String.valueOf(gid), mTime);

                            } else {

                                //移出列表界面
                                if (adapter != null && adapter.getAllData() != null && adapter.getAllData().size() > position) {
                                    adapter.remove(position);
                                    UserRequestAddHelper.getInstence().deletGroupRequest(String.valueOf(gid), mTime);
                                }

                            }

                            break;

                        // For this reply, the invitee and group ids are read from the adapter row
                        // at the saved position instead of from the result. An empty id makes
                        // parseInt throw, which is caught by the outer catch.
                        case "a7678b0c":

                            RequestAddFriendBean currentBean = (RequestAddFriendBean) adapter.getItem(position);

                            String invited_uid = currentBean.getMInvitedUID();
                            String m_gid = currentBean.getMGid();

                            if (isAgree) {
                                LogUtil.d(TAG, "handle handleCreateSuccess group request");

                                DialogUtils.getInstence().dismiss();

                                refeshItemChange(GROUP_REQUEST, Integer.parseInt(invited_uid), Integer.parseInt(m_gid));

                                UserRequestAddHelper.getInstence().updateGroupRequest(String.valueOf(m_gid), mTime);
                            } else {

                                if (adapter != null && adapter.getAllData() != null && adapter.getAllData().size() > position) {
                                    adapter.remove(position);
                                    UserRequestAddHelper.getInstence().deletGroupRequest(String.valueOf(m_gid), mTime);
                                }

                            }

                            break;
                        default:
                            break;
                    }
                } else {
                    LogUtil.e(TAG, "impl ResWithData listener error in ReceiveInvitationActivity");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        });


    }

    /**
     * Every error closes the loading dialog and shows the server's message. For error code 201,
     * the row at the saved position is also removed when that index is still in range, for example
     * position 2 with 3 rows.
     */
    @Override
    public void Error(int errorCode, String msg, Object targetImpl) {
        runOnUiThread(() -> {
            LogUtil.d(TAG, "request error: " + msg);
            DialogUtils.getInstence().dismiss();

            ToastShow(msg);


            if (errorCode == 201 && position >= 0 && position < adapter.getCount()) {
                adapter.remove(position);
            }
        });

    }

    /**
     * Called when the loading dialog times out. It shows the no-network message, and the list
     * keeps whatever it last held.
     */
    @Override
    public void dialogTimeOut() {

        LogUtil.d(TAG, "dialogTimeOut::reqeust time out");

        ToastShow(getResources().getString(R.string.no_network));

    }

    /**
     * Saves the user's choice, the adapter row index and the row's time, so the reply handlers
     * above know which row to update or remove and which stored request to change.
     */
    @Override
    public void getCall(boolean agree, int index, String time) {
        isAgree = agree;
        position = index;
        mTime = time;
    }

}
