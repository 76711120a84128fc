/*
 * Builds QR code bitmaps for friend, temporary-chat, group and share links, and routes scanned
 * codes to the matching action. dealScanResult splits the scanned text at its last '=' (or its
 * last '/') and picks a TcpRequestHelper request from keywords in the front part. Text that
 * matches no keyword is opened in ShowWebActivity. resultQrCode takes a result object, either a
 * Group.Im_group or a list of user infos, and starts the group chat, join, profile-edit or contact
 * screen. Generation and routing both depend on the prefix constants here.
 */
package com.fenleren.batmessage.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import batprotobuf.Group;
import batprotobuf.User;

import com.fenleren.batlibrary.bean.responsebean.SearchUserInfoBean;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.ContactInfoActivity;
import com.fenleren.batmessage.activity.GroupChatActivity;
import com.fenleren.batmessage.activity.JoinGroupActivity;
import com.fenleren.batmessage.activity.ShowWebActivity;
import com.fenleren.batmessage.activity.setting.BatEditInfoActivity;
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;
import com.fenleren.data.sql.sqlbean.UserGroupInfoBean;
import com.xys.libzxing.zxing.encoding.EncodingUtils;
import com.xys.libzxing.zxing.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：扫描生成二维码
 */
public class CreateQRcodeUtils {
    private static String TAG = "CreateQRcodeUtils";
    private static CreateQRcodeUtils createQRcodeUtils;
    /**
     * Type codes for generateCode that choose which prefix is prepended; any other value leaves
     * strCode unchanged.
     */
    public static final int ADD_FRIEND = 0;
    public static final int TEMPORARY = 1;
    public static final int GROUP = 2;
    public static final int GOOD_ID = 3;
    /**
     * These prefixes end in '=', so splitting at the last '=' in dealScanResult leaves just the id
     * in the back part.
     */
    public static final String ADD_FRIEND_HEAD = "https://www.chatapp.example/?add_friend=";
    public static final String ADD_TEMP_CHAT_HEAD = "https://www.chatapp.example/?temporary=";
    public static final String ADD_GROUP_CHAT_HEAD = "https://www.chatapp.example/?group=";
    public static final String SHARE_GOOD_ID = "http://share.shareapp.example:8013/?action=lhShare&batId=";
    /**
     * The older prefixes end in '/' and have no '=', which is why dealScanResult falls back to the
     * last '/'.
     */
    public static final String ADD_FRIEND_HEAD_OLD = "chatapp.example/add_friend/";
    public static final String ADD_TEMP_CHAT_HEAD_OLD = "chatapp.example/temporary/";

    /**
     * Lazily creates the shared instance, checking for null again inside the class lock.
     */
    public static CreateQRcodeUtils getInstance(){

        if (createQRcodeUtils == null){
            synchronized (CreateQRcodeUtils.class){
                if (createQRcodeUtils == null){
                    createQRcodeUtils  = new CreateQRcodeUtils();
                }
            }
        }
        return createQRcodeUtils;
    }

    /***
     * 生成二维码
     */
    public Bitmap generateCode(Context act,String strCode, int type, int dImension, int bgColor) {
        // Example: type ADD_FRIEND with "12345" gives the add_friend prefix followed directly by
        // 12345.
        if (type == ADD_FRIEND){
            strCode = ADD_FRIEND_HEAD + strCode;
        }else if (TEMPORARY == type){
            strCode = ADD_TEMP_CHAT_HEAD + strCode;
        }else if (GROUP == type){
            strCode = ADD_GROUP_CHAT_HEAD + strCode;
        }else if (GOOD_ID == type){
            strCode = SHARE_GOOD_ID + strCode;
        }

        // strCode must not be null when type matches none of the four codes, because length() is
        // called on it here.
        int length = strCode.length();

        // 含有中文字符时不生成二维码
        for (int i = 0; i < length; i++) {
            char character = strCode.charAt(i);
            if ((character >= '\u4e00' && character <= '\u9fa5')) {
                return null;
            }
        }

        Bitmap qrCode = null;
        // 初始化二维码信息
        if (strCode != null && !"".equals(strCode)) {
            qrCode = create(act,strCode, dImension, bgColor);
        }
        return qrCode;
    }

    /**
     * dImension is in dp and is converted to px for a square code of that size. No logo (null) is
     * passed, and bgColor goes straight to the encoder.
     */
    public Bitmap create(Context context,String mStrCode, int dImension, int bgColor) {
                /* dp转px */
        int dimension = DensityUtil.getInstance().dip2px(context, dImension);
        return EncodingUtils.getInstance().createQRCode(mStrCode,dimension, dimension, null, bgColor);
    }

    /**
     * 扫描二维码之后，添加联系人
     * @param context 上下文对象
     * @param result 结果对象
     */
    public void resultQrCode(Context context, Object result){
        //因为扫描二维码，可能是关注好友（她的返回对象是集合） 也有可能是添加群聊（它的返回对象是Im_group）
        if (result instanceof Group.Im_group){
            Group.Im_group im_group = ((Group.Im_group) result);
            //是否是临时会话的群
            boolean temp = im_group.getIsTemp();
            // For a non-temporary group, members go straight to GroupChatActivity with ChatType 2.
            // Non-members are stopped with a toast when joinable is 1, and are otherwise sent to
            // JoinGroupActivity with state 0.
            if (!temp) {
                //判断自己是否是群成员
                boolean self = im_group.getMember();
                //是否允许加入群聊
                int joinable = im_group.getJoinable();
                //判断如果是自己是群聊成员，那么直接进入群聊界面
                if (self) {
                    // 跳转进入群聊天界面
                    Intent intent = new Intent(context, GroupChatActivity.class);
                    intent.putExtra("QueryId",String.valueOf(im_group.getGroupId()));
                    intent.putExtra("ChatType", 2);
                    AppManager.getAppManager().simpleStartActivity(context,intent);
                } else {
                    if (1 == joinable) {
                        //群聊禁止加入
                        Toast.makeText(context, context.getResources().getString(R.string.prohibited_to_join_members), Toast.LENGTH_SHORT).show();
                    } else {
                        //否则进入申请群聊
                        Intent intent = new Intent(context, JoinGroupActivity.class);
                        intent.putExtra("gid",String.valueOf(im_group.getGroupId()));
                        intent.putExtra("state", 0);
                        intent.putExtra("avatar", im_group.getGroupAvatar());
                        intent.putExtra("groupName", im_group.getGroupName());
                        // canInto is true only when getIsReviewJoin returns 0.
                        intent.putExtra("canInto", 0 == im_group.getIsReviewJoin());
                        AppManager.getAppManager().simpleStartActivity(context,intent);
                    }
                }
            } else {
                //是否是群聊成员
                boolean self = im_group.getMember();
                if (self) {
                    // 跳转进入群聊天界面
                    Intent intent = new Intent(context, GroupChatActivity.class);
                    intent.putExtra("QueryId", String.valueOf(im_group.getGroupId()));
                    intent.putExtra("ChatType", 7);
                    AppManager.getAppManager().simpleStartActivity(context,intent);
                } else {
                    //临时群加别人的时候直接加入
                    List<Integer> uids = new ArrayList<>();
                    uids.add((SPUserUtils.getInstance().getUid()));
                    TcpRequestHelper.getInstance().inviteToGroup(im_group.getGroupId(), uids);
                    // 然后直接进入群聊窗口
                    Intent intent = new Intent(context, GroupChatActivity.class);
                    intent.putExtra("QueryId", String.valueOf(im_group.getGroupId()));
                    intent.putExtra("ChatType", 7);
                    AppManager.getAppManager().simpleStartActivity(context,intent);
                }
            }
        }

        if (result instanceof List){
            // The unchecked cast assumes every element is a User.Im_user_less_info; any other
            // element type throws ClassCastException in the loop below.
            List<User.Im_user_less_info> im_user_less_infoList = (List<User.Im_user_less_info>) result; //扫出来的结果

            List<SearchUserInfoBean> searchUserInfoBeans = new ArrayList<>();

            for (User.Im_user_less_info im_user_less_info : im_user_less_infoList){
                SearchUserInfoBean searchUserInfoBean = new SearchUserInfoBean();
                searchUserInfoBean.setmFid(im_user_less_info.getUid());
                searchUserInfoBean.setmBatMsgNum(String.valueOf(im_user_less_info.getBatId()));
                searchUserInfoBean.setmNickname(im_user_less_info.getNickName()); 
                searchUserInfoBean.setmAvatar(im_user_less_info.getAvatar());
                searchUserInfoBean.setUserType(im_user_less_info.getUserType());
                searchUserInfoBeans.add(searchUserInfoBean);
            }

            // Exactly one match is needed to continue. Zero or several matches show the qr_error
            // toast and log the failure.
            if (searchUserInfoBeans.size() == 1){//找到好友
                SearchUserInfoBean contact = searchUserInfoBeans.get(0);
                int fid = contact.getmFid();
                //如果扫到的是自己，则进入编辑个人资料界面
                if (fid ==  SPUserUtils.getInstance().getUid()){
                    AppManager.getAppManager().simpleStartActivity(context,new Intent(context, BatEditInfoActivity.class));
                }else {
                    //跳转到联系人详情
                    UserFriendsInfoBean friends = new UserFriendsInfoBean();
                    friends.setNickname(contact.getmNickname());
                    friends.setIsBestNum(contact.isBestNum());
                    friends.setPlus(contact.getPlusStep());
                    friends.setAvatar(contact.getmAvatar());
                    friends.setFid(fid);

                    Intent intent = new Intent(context, ContactInfoActivity.class);
                    intent.putExtra("isfriend", contact.isFriend());
                    intent.putExtra("fid", fid);
                    AppManager.getAppManager().simpleStartActivity(context,intent);
                }
            }else {
                //此处打印日志，到时候查看问题
                Toast.makeText(context, context.getResources().getString(R.string.qr_error), Toast.LENGTH_SHORT).show();
                LogUtil.e(TAG,"Failed to find friends");
            }

        }

        if (result instanceof UserGroupInfoBean){

        }
    }

    /**
     * 处理二维码扫描结果
     *
     * @param data 扫描到信息
     */
    public void dealScanResult(Context context, Intent data,String tag) {
        if (data == null) {
            return;
        }

        Bundle bundle = data.getExtras();
        if (bundle == null) {
            return;
        }
        // 拿到扫描到的内容
        String qrUrl = bundle.getString("result");

        LogUtil.d(TAG,"dealScanResult::scan result is: " + qrUrl);
        String resultSelfId = String.valueOf(SPUserUtils.getInstance().getUid());

        if (TextUtils.isEmpty(qrUrl) || TextUtils.isEmpty(resultSelfId)) {
            LogUtil.e(tag, "result is empty");
            return;
        }

        // 这里进行一次解析，通过?后的信息来对映服务器的不同接口
        String frontPart;
        String backPart;

        // Example: the group prefix followed by 88 puts pos at the '=', so frontPart ends with
        // "group=" and backPart is "88". With neither '=' nor '/', pos is -1, frontPart is empty
        // and backPart is the whole text, which ends in the web view.
        int pos = qrUrl.lastIndexOf("=");
        if (0 > pos){
            //防止历史版本二维码url串的问题
            pos = qrUrl.lastIndexOf("/");
        }

        frontPart = qrUrl.substring(0, pos+1);
        backPart = qrUrl.substring(pos+1);

        LogUtil.d(tag,"head is: " + frontPart + " and id is: " + backPart);

        // Keywords are tested in order against the front part only, and the first match wins.
        // "temporary" is therefore tried before "group".
        if (frontPart.contains("add_friend")){
            // 添加好友
            TcpRequestHelper.getInstance().searchContact(backPart, true);
        }else if (frontPart.contains("temporary")){
            // A non-numeric id makes Integer.valueOf throw; the exception is only logged and
            // nothing else happens.
            try {
                //添加临时会话的群
                TcpRequestHelper.getInstance().getGroupInfo(Integer.valueOf(backPart), 7);
            }catch (Exception e){
                LogUtil.d(TAG,e.getMessage(),e);
            }
        }else if (frontPart.contains("group") && !TextUtils.isEmpty(backPart) && TextUtils.isDigitsOnly(backPart)){
            try {
                //添加自己的群
                TcpRequestHelper.getInstance().getGroupInfo(Integer.valueOf(backPart), 2);
            }catch (Exception e){
                LogUtil.d(TAG,e.getMessage(),e);
            }
        }else if (frontPart.contains("web_login")){
            try {
                //web 登录
                TcpRequestHelper.getInstance().webLogin(backPart);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if (frontPart.contains("official_web")){
            //官网免登录
            TcpRequestHelper.getInstance().loginOfficialWeb(backPart);
        }else {
            //如果不是以上的情况 那么说明是web页面 直接通过webView展示
            showWebView(context,qrUrl);
        }

    }

    /**
     * 展示web页面
     */
    private void showWebView(Context context,String url){
        Intent intent = new Intent(context, ShowWebActivity.class);
        intent.putExtra("url",url);
        AppManager.getAppManager().simpleStartActivity(context,intent);
    }


}
