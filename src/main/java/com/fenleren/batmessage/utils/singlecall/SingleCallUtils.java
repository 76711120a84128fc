/*
 * Starts and resumes one-to-one WebRTC calls by registering a PeerConnectionClient with
 * WebRtcManager and handing the call data to SingleCallService through a bound connection.
 * initCallByMatch and initCallEngine decide whether a new peer is needed and then call bindCallSv.
 * bindCallSv stores the caller flag, call type, peer user and create flag in fields of the shared
 * instance before binding. When the service connects, CallSerivceConntion reads those fields and
 * starts the call, but only if no match info is stored. When match info is stored, gotoWebRtcCall
 * must be called after the connection to run the same start step.
 */
package com.fenleren.batmessage.utils.singlecall;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.fenleren.batlibrary.bean.requestbean.BaseBean;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batlibrary.utils.UUIDGenerator;
import com.fenleren.batlibrary.utils.inter.CallSuccessListener;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.netty.WebRtcHandler;
import com.fenleren.batmessage.service.SingleCallService;
import com.fenleren.batmessage.utils.MatchUtils;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.utils.ToastUtil;
import com.fenleren.batmessage.utils.UiChangeControlUtils;
import com.fenleren.batmessage.utils.notifyutils.NotifyUtils;
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;
import com.fenleren.data.sql.sqlhelper.UserFriendsHelper;
import com.fenleren.data.sql.sqlhelper.UserSingleChatMessageHelper;
import com.fenleren.webrtc.manager.WebRtcManager;
import com.fenleren.webrtc.utils.PeerConnectionClient;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds the per-call state between a bind request and the service connection; callers reach it
 * through getInstance.
 */
public class SingleCallUtils {
    private static final String TAG = "SingleCallUtils";
    private static SingleCallUtils mSingleCallUtils;
    /**
     * Most recent connection passed to bindService; bindCallSv unbinds the one it replaces, and
     * unbindCallSv clears it.
     */
    private CallSerivceConntion newSerivceConntion;
    /**
     * Set when the service connects and cleared only in onServiceDisconnected, so it can outlive
     * unbindCallSv.
     */
    private SingleCallService mCallService;
    /**
     * False when resuming a call whose peer already exists (initCallEngine with a matching fid),
     * true when a new PeerConnectionClient was just registered.
     */
    private boolean mCreatePeerConnection;
    private boolean mIsInitor; //true is caller, false is receiver
    private int mStatus; //call type, 91 video or 92 audio
    /**
     * Peer user handed to the service: from the match info in initCallByMatch, or from the friends
     * table in initCallEngine.
     */
    private UserFriendsInfoBean mUserFriendsInfoBean;

    /**
     * Lazily creates the one shared instance under the class lock, so concurrent first calls get
     * the same object.
     */
    public static SingleCallUtils getInstance(){
        synchronized(SingleCallUtils.class){
            if(mSingleCallUtils == null){
                synchronized (SingleCallUtils.class){
                    mSingleCallUtils = new SingleCallUtils();
                }
            }
        }
        return mSingleCallUtils;
    }

    //operatingType: 1 and 2 accept the matched room (1 keeps the p2p type, 2 clears the match), anything else only starts the call
    public void initCallByMatch(int type,boolean isInitor){
        // Peers are keyed by the user id as a string; only a caller is stopped by an existing
        // peer, while a receiver goes on to accept.
        boolean inTheP2POK = WebRtcManager.IsHaveOnePeer(String.valueOf(type));
        int operatingType = MatchUtils.Companion.getInstance().getOperatingType();
        LogUtil.d(TAG,"initCallByMatch::self in p2p state is: " + inTheP2POK + " and initor is: "+ isInitor+" operatingType:"+operatingType);
        if(inTheP2POK && isInitor){
            LogUtil.d(TAG,"initCallByMatch::already in a call");
            return;
        }

        // Every branch below needs match user info and passes 91 as the call type, whatever the
        // peer's media setting.
        if(!isInitor){
            if(operatingType==1){
                UserFriendsInfoBean matchUserInfo = MatchUtils.Companion.getInstance().getMatchUserInfo();
                LogUtil.d(TAG,"initCallByMatch matchUserInfo"+matchUserInfo);
                if(matchUserInfo!=null){
                    PeerConnectionClient client = new PeerConnectionClient(isInitor,type);
                    WebRtcManager.AddMediaPeer(String.valueOf(type),client);
                    bindCallSv(true,isInitor,91,matchUserInfo,"start in one");
                    // Accepts the room with the flag true and then resets operatingType to 0, so a
                    // later call falls to the plain start branch; match info is left as it is, so
                    // if it is non-empty the connection callback skips the start and
                    // gotoWebRtcCall has to do it.
                    TcpRequestHelper.getInstance().requestAcceptRoom(type,true,3);
                    SPCommonUtils.getInstance().setP2PType(3);
                    MatchUtils.Companion.getInstance().setOperatingType(0);
                }else {
                    LogUtil.d(TAG,"initCallByMatch::matchUserInfo is null");
                }
            }else if(operatingType==2){
                UserFriendsInfoBean matchUserInfo = MatchUtils.Companion.getInstance().getMatchUserInfo();
                LogUtil.d(TAG,"initCallByMatch matchUserInfo"+matchUserInfo);
                if(matchUserInfo!=null){
                    PeerConnectionClient client = new PeerConnectionClient(isInitor,type);
                    WebRtcManager.AddMediaPeer(String.valueOf(type),client);
                    bindCallSv(true,isInitor,91,matchUserInfo,"start in one");
                    // Accepts with the flag false, then clears the P2P type and the match info; an
                    // empty match info is what lets the connection callback start the call itself.
                    TcpRequestHelper.getInstance().requestAcceptRoom(type,false,3);
                    SPCommonUtils.getInstance().setP2PType(0);
                    SPCommonUtils.getInstance().setMatchInfo("");
                    MatchUtils.Companion.getInstance().setOperatingType(0);
                }else {
                    LogUtil.d(TAG,"initCallByMatch::matchUserInfo is null");
                }
            }else {
                UserFriendsInfoBean matchUserInfo = MatchUtils.Companion.getInstance().getMatchUserInfo();
                LogUtil.d(TAG,"initCallByMatch matchUserInfo"+matchUserInfo);
                if(matchUserInfo!=null){
                    PeerConnectionClient client = new PeerConnectionClient(isInitor,type);
                    WebRtcManager.AddMediaPeer(String.valueOf(type),client);
                    bindCallSv(true,isInitor,91,matchUserInfo,"start in one");
                }else {
                    LogUtil.d(TAG,"initCallByMatch::matchUserInfo is null");
                }
            }
        }else {
            // A caller only creates the peer and binds; no room request is sent from here.
            UserFriendsInfoBean matchUserInfo = MatchUtils.Companion.getInstance().getMatchUserInfo();
            LogUtil.d(TAG,"initCallByMatch matchUserInfo"+matchUserInfo);
            if(matchUserInfo!=null){
                PeerConnectionClient client = new PeerConnectionClient(isInitor,type);
                WebRtcManager.AddMediaPeer(String.valueOf(type),client);
                bindCallSv(true,isInitor,91,matchUserInfo,"start in one");
            }else {
                LogUtil.d(TAG,"initCallByMatch::matchUserInfo is null");
            }
        }



    }

    /**
     * Starts or resumes a call with the friend whose id is type; callType is 91 or 92, as in
     * mStatus. The friend must be in the local friends table, or the method shows a toast and
     * returns.
     */
    public void initCallEngine(int type, String remarkName, int callType,boolean isInitor){
        boolean inTheP2POK = WebRtcManager.IsHaveOnePeer(String.valueOf(type));
        LogUtil.d(TAG,"initCallEngine::self in p2p state is: " + inTheP2POK + " and initor is: "+ isInitor+ " and status is: "+ callType);
        if(inTheP2POK && isInitor){
            LogUtil.d(TAG,"initCallEngine::already in a call");
            return;
        }
        LogUtil.d(TAG,"========initCallEngine========");
        UserFriendsInfoBean userFriendsInfoBean = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(type);
        if(userFriendsInfoBean == null){
            LogUtil.d(TAG,"initCallEngine::user is null");
            if(isInitor){
                ToastUtil.showLong("Dial failure. Please wait for a second try.");
            }else {
                ToastUtil.showLong(remarkName+" : asked for a call and failed.");
            }
            return;
        }
        LogUtil.d(TAG,"initCallEngine::initor is: " + isInitor + " and type is: "+callType);
        if(!isInitor){
            NotifyUtils.getInstance().wakeUpAndUnlock();
        }
        // GetMediaPeer returns a single current peer, so a peer for another user means this side
        // is already busy.
        PeerConnectionClient client = WebRtcManager.GetMediaPeer();
        if(client!=null){
            int fid = client.getFid();
            LogUtil.d(TAG,"initCallEngine::peer is not null and fid is\uff1a "+type + " and peer user is is: "+fid);
            // Example: in a call with user 7, a call arrives from user 9 (type 9); fid 7 != 9, so
            // this side records a call message and signals user 9 instead of switching.
            if(fid != type){
                //type is the user id of the caller
                if(!isInitor){
                    //send call request
                    String newMessageUUid = UUIDGenerator.getUUID();
                    String showmesage;
                    if(callType==91){ //video call
                        showmesage = Iapplication.getInstance().getmActivity().getResources().getString(R.string.video_call_out_show);
                    }else {
                        showmesage = Iapplication.getInstance().getmActivity().getResources().getString(R.string.audio_call_out_show);
                    }
                    String matchInfo = SPCommonUtils.getInstance().getMatchInfo();
                    if(TextUtils.isEmpty(matchInfo)){ //execute when no match
                        UserSingleChatMessageHelper.getSingleton().insertCallData(isInitor,false,false,
                                newMessageUUid, type, callType, 3,
                                true, showmesage,null);
                    }
                    UserFriendsInfoBean bean =  new UserFriendsInfoBean();
                    bean.setFid(type);
                    bean.setRemark(remarkName);
                    // The bean carries only the caller's id and remark name; the current call is
                    // left untouched.
                    WebRtcHandler.getInstance().sendSignalling(12,UUIDGenerator.getUUID(),bean,-1);
                }else {
                    //already in a call with another user
                    ToastUtil.showLong(Iapplication.getInstance().getmActivity().getString(R.string.you_are_in_call));
                }
            }else {
                // Same user as the current peer: rebinds without creating a peer, taking direction
                // and type from the existing client rather than the arguments, e.g. a
                // video-enabled client gives 91 even when callType is 92.
                int type1 = client.isEnableVideo()?91:92;
                bindCallSv(false,client.isInitiator(),type1, userFriendsInfoBean,"start in two");
            }
        }else {
            LogUtil.d(TAG,"initCallEngine::peer is null and fid is\uff1a "+type);
            // The client is built with the friend's stored fid but registered under type as a
            // string.
            PeerConnectionClient peerConnectionClient = new PeerConnectionClient(isInitor, userFriendsInfoBean.getFid());
            WebRtcManager.AddMediaPeer(String.valueOf(type),peerConnectionClient);

            bindCallSv(true,isInitor,callType, userFriendsInfoBean,"start in one");
        }
    }

    //posts code 1001 for type 92, otherwise 1002
    public void receivedAnswer(int type){
        // Exceptions are printed and swallowed, so this never throws to its caller.
        try {
            LogUtil.d(TAG, "receivedAnswer::type is: " + type);
            BaseBean bean = new BaseBean<>();
            if (type == 92) {
                bean.setCode(1001);
            } else {
                bean.setCode(1002);
            }

            EventBus.getDefault().post(bean);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //binds the call service, which then starts the call with the stored data
    public void bindCallSv(final boolean creat, final boolean is, final int sta, final UserFriendsInfoBean user, String from){
        // Fields are set before binding because the connection reads them later, on the main
        // thread. A new connection replaces the old one, which is unbound once the new binding
        // has been requested, so the service stays alive across the switch.
        LogUtil.d(TAG ,"bindCallSv::from is: " + from);
        mCreatePeerConnection = creat;
        mIsInitor = is;
        mStatus = sta;
        mUserFriendsInfoBean = user;
        // The from argument only appears in the log; creat, is, sta and user reach initCallData
        // once the service connects.
        Intent cintIntent = new Intent(Iapplication.getInstance(), SingleCallService.class);
        CallSerivceConntion oldConnection = newSerivceConntion;
        newSerivceConntion = new CallSerivceConntion();
        Iapplication.getInstance().bindService(cintIntent, newSerivceConntion, Context.BIND_AUTO_CREATE);
        if(oldConnection != null){
            Iapplication.getInstance().unbindService(oldConnection);
        }

    }

    /**
     * Releases the current binding, even if the service has not connected yet. mCallService is not cleared here, since Android
     * does not call onServiceDisconnected for an explicit unbind.
     */
    public void unbindCallSv(){
        // Only the newest connection needs unbinding, since bindCallSv already released the
        // earlier ones; nulling it turns a second call into a no-op instead of unbinding a
        // connection that is no longer registered.
        if(mCallService != null || newSerivceConntion != null){
            if(newSerivceConntion != null){
                Iapplication.getInstance().unbindService(newSerivceConntion);
                newSerivceConntion =  null;
            }
        }
    }

    /**
     * Runs the start step that onServiceConnected skips when match info is set, using the fields
     * from the last bindCallSv; it does nothing until the service has connected.
     */
    public void gotoWebRtcCall(){
        LogUtil.d(TAG,"gotoWebRtcCall start");
        if(mCallService != null){
            // The UI listener hears of success before the service shows its notification and sets
            // up the call.
            CallSuccessListener callSuccessListener = UiChangeControlUtils.Companion.getCallSuccessListener();
            if(callSuccessListener!=null){
                callSuccessListener.callSuccess();
            }

            mCallService.showCallNOtify();
            mCallService.initCallData( mIsInitor,mStatus,  mUserFriendsInfoBean,mCreatePeerConnection);
            LogUtil.d(TAG,"CallSerivceConntion::bind server ok and connect call server");
        }
    }

    /**
     * Each bind gets its own instance, so the previous binding can be released separately.
     */
    private class CallSerivceConntion implements ServiceConnection{
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A binder of another type is ignored, leaving mCallService as it was.
            if (service instanceof SingleCallService.GetNettyClient) {
                SingleCallService.GetNettyClient nettyBridge =
                        (SingleCallService.GetNettyClient) service;
                mCallService = nettyBridge.getService();
                //no match, start call server
                if(TextUtils.isEmpty(SPCommonUtils.getInstance().getMatchInfo()) && mCallService != null){
                    mCallService.showCallNOtify();
                    mCallService.initCallData( mIsInitor,mStatus,  mUserFriendsInfoBean,mCreatePeerConnection);
                    LogUtil.d(TAG,"CallSerivceConntion::bind server ok and connect call server");
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the connection to the service is lost, e.g. if its process dies;
            // gotoWebRtcCall then does nothing until a new connection arrives.
            mCallService = null;
        }
    }
}
