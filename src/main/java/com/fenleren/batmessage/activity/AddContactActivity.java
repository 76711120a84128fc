/*
 * Screen for finding and adding contacts: it shows the user's own number and offers a personal
 * code screen, user search, an email or SMS invite, phonebook import and a QR scanner. The camera
 * and contacts permissions are checked before the scanner or phonebook opens, and a denial brings
 * up a dialog that can ask again. A scan result comes back through onActivityResult, is split into
 * a prefix and an ID kept in mHead and mID, and the prefix decides which TcpRequestHelper request
 * is sent. success and error then react to returned objects or failures using the values from that
 * last scan, while the MsgService listener is registered in onResume and closed in onDestroy.
 */
package com.fenleren.batmessage.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import batprotobuf.Group;
import batprotobuf.User;

import butterknife.OnClick;

import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.phonebook.PhonebookActivity;
import com.fenleren.batmessage.activity.setting.BatEditInfoActivity;
import com.fenleren.batmessage.activity.setting.CountryBean;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.utils.CreateQRcodeUtils;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.utils.UserNameUtils;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.view.dialog.ChoiceCountryDialog;
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;
import com.fenleren.data.sql.sqlbean.UserGroupInfoBean;
import com.fenleren.data.sql.sqlhelper.UserGroupInfoBeanHelper;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.util.ArrayList;

public class AddContactActivity extends MvpActivity implements MsgService.ResDataListener {

    public final static String TAG = "AddContactActivity";
    /**
     * Request code for the camera permission; onRequestPermissionsResult treats every other code
     * as the contacts request.
     */
    public static final int MY_PERMISSION_REQUEST_CODE = 10000;
    public static final int MY_PERMISSION_CONTACT_CODE = 10001;
    /**
     * Each permission array is used both for checkPermissionAllGranted and for requestPermissions.
     */
    private String[] permissionList = {Manifest.permission.CAMERA};
    private String[] permissionContact = {Manifest.permission.READ_CONTACTS};

    private TextView my_id_tv;
    private String MyBatID;
    private CustomTitleBar titleBar;

    /**
     * The token and user ID are read again on each scan result, and a scan is handled only when
     * both are non-empty.
     */
    private String mToken, mUID;
    /**
     * Prefix and ID split from the most recent scan; success and error read them later, so they
     * always reflect the last code scanned.
     */
    private String mHead, mID;
    /**
     * Country list filled once in onCreate by getCountryList and handed to the country dialog.
     */
    private ArrayList<CountryBean> cardItem = new ArrayList<>();
    private ChoiceCountryDialog choiceCountryDialog = null;

    /**
     * No dependencies are injected for this screen.
     */
    @Override
    protected void injectIn(AppComponent appComponent) {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact);
        my_id_tv = findViewById(R.id.my_id_tv);
        titleBar = findViewById(R.id.title_bar);

        // The stored number is shown only when it is non-empty, and it gets the special text style
        // when the account has a best number.
        MyBatID = SPUserUtils.getInstance().getBatMsgNub();
        if (!TextUtils.isEmpty(MyBatID)) {
            my_id_tv.setText(MyBatID);
        }
        if (SPUserUtils.getInstance().isBestNum()) {
            UserNameUtils.getInstance().setTextColorStyles(my_id_tv);
        }
        // getCountryList runs here so cardItem is filled before the contact button can open the
        // country dialog.
        initListener();
        getCountryList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered again on every resume under TAG; ResWithData later checks its flags against
        // the same TAG.
        MsgService.setDataListener(this, AddContactActivity.TAG);
    }

    /**
     * Only the left title image is handled, and it closes this screen.
     */
    private void initListener() {
        //标题键点击监听
        titleBar.setOnTitleBarListener((view) -> {
            switch (view) {
                case LEFT_IMG:
                    AppManager.getAppManager().simpleFinishActivity(mActivity);
                    break;
            }
        });
    }

    /**
     * One handler for the six bound views, dispatched by view ID.
     */
    @OnClick({R.id.my_id_ll, R.id.scan_tv, R.id.fix_filter_edit,
            R.id.general_btn, R.id.message_btn, R.id.contact_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.my_id_ll:
                Intent myCodeIntent = new Intent(this, MyCodeActivity.class);
                myCodeIntent.putExtra("myCode", SPUserUtils.getInstance().getBatMsgNub());
                myCodeIntent.putExtra("nickName", SPUserUtils.getInstance().getNickName());
                myCodeIntent.putExtra("headurl", SPUserUtils.getInstance().getAvatar());
                myCodeIntent.putExtra("isBestNum", SPUserUtils.getInstance().isBestNum());
                myCodeIntent.putExtra("chattype", 1); //普通个人码
                AppManager.getAppManager().simpleStartActivity(this, myCodeIntent);
                break;
            case R.id.scan_tv:
                Scan();
                break;
            case R.id.fix_filter_edit:
                Intent searchIntent = new Intent(this, SearchUserActivity.class);
                AppManager.getAppManager().simpleStartActivity(this, searchIntent);
                break;
            case R.id.general_btn:
                sendEmail();
                break;
            case R.id.message_btn:
                // A null message makes sendSMS build the default invite text.
                sendSMS(null);
                break;
            // With permission held, a country code must be chosen once before the phonebook opens;
            // chooseCountry stores it, so later taps go straight to the phonebook.
            case R.id.contact_btn:
                boolean hasContactPermission = checkPermissionAllGranted(permissionContact);
                String country_num = SPUserUtils.getInstance().getContactCountryNum();
                if (hasContactPermission) {
                    if (TextUtils.isEmpty(country_num)) {
                        chooseCountry();
                    } else {
                        AppManager.getAppManager().simpleStartActivity(this, new Intent(this, PhonebookActivity.class));
                    }
                } else {        //请求权限
                    ActivityCompat.requestPermissions(this, permissionContact, MY_PERMISSION_CONTACT_CODE);
                }
                break;
        }
    }

    /**
     * Opens an SMS composer with no recipient; when sMessage is empty the body is the two invite
     * strings with the user's number between them. Any failure to start is caught and printed.
     */
    private void sendSMS(String sMessage) {
        try {
            Uri uri = Uri.parse("smsto:");
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra("sms_body", TextUtils.isEmpty(sMessage) ? getResources().getString(R.string.add_friend_by_eamil_1)
                    + SPUserUtils.getInstance().getBatMsgNub() + getResources().getString(R.string.add_friend_by_eamil_2) : sMessage);
            AppManager.getAppManager().simpleStartActivity(this,intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same invite text as sendSMS through an email app chooser, with its own subject
     * line; unlike sendSMS it has no try/catch.
     */
    private void sendEmail() {
        Uri uri = Uri.parse("mailto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.add_friend_by_email_0));
        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.add_friend_by_eamil_1)
                + SPUserUtils.getInstance().getBatMsgNub() + getResources().getString(R.string.add_friend_by_eamil_2));
        AppManager.getAppManager().simpleStartActivity(this,Intent.createChooser(intent, "please choose email type!"));
    }

    /**
     * With camera permission the scanner opens for a result with request code 0; otherwise
     * permission is requested and onRequestPermissionsResult opens the scanner once it is granted.
     */
    public void Scan() {
        boolean hasCameraPermission = checkPermissionAllGranted(permissionList);

        if (hasCameraPermission) {
            Intent intent = new Intent(this, CaptureActivity.class);
            AppManager.getAppManager().simpleStartActivityForResult(this, intent, 0);
        } else {        //请求权限
            ActivityCompat.requestPermissions(this, permissionList, MY_PERMISSION_REQUEST_CODE);
        }
    }

    //判断权限集合
    private boolean checkPermissionAllGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // 只要有一个权限没有被授予, 则直接返回 false
                return false;
            }
        }
        // An empty array returns true, since no permission was found missing.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean isAllGranted;
        if (requestCode == MY_PERMISSION_REQUEST_CODE) { //相机权限
            isAllGranted = true;
            // Any single denial makes the whole request count as denied; an empty grantResults
            // leaves isAllGranted true.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }
            if (isAllGranted) {//已获取权限
                Intent intent = new Intent(this, CaptureActivity.class);
                AppManager.getAppManager().simpleStartActivityForResult(this, intent, 0);
            } else {                // 重新请求权限
                // The positive button requests the same permission with the same code again, so
                // this method runs once more with the new answer.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getResources().getString(R.string.Permission_title_camera));
                builder.setPositiveButton(getResources().getString(R.string.Set), (dialog, which) -> {
                    ActivityCompat.requestPermissions(this, permissionList, MY_PERMISSION_REQUEST_CODE);
                });
                builder.setNegativeButton(getResources().getString(R.string.Cancel), (dialog, which) -> {
                });
                builder.show();
            }
        } else {                                        //联系人权限
            isAllGranted = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }
            String country_num = SPUserUtils.getInstance().getContactCountryNum();
            if (isAllGranted) {//已获取权限
                if (TextUtils.isEmpty(country_num)) {
                    chooseCountry();
                } else {
                    AppManager.getAppManager().simpleStartActivity(this, new Intent(this, PhonebookActivity.class));
                }
            } else {                // 重新请求权限
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getResources().getString(R.string.Permission_title_contact));
                builder.setPositiveButton(getResources().getString(R.string.Set), (dialog, which) -> {
                    ActivityCompat.requestPermissions(this, permissionContact, MY_PERMISSION_CONTACT_CODE);
                });
                builder.setNegativeButton(getResources().getString(R.string.Cancel), (dialog, which) -> {
                });
                builder.show();
            }
        }
    }

    /**
     * Any OK result is handled regardless of request code; in this class the scanner is the only
     * screen started for a result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The scanner returns the decoded text in the "result" extra.
            String result = data.getExtras().getString("result");
            mToken = SPUserUtils.getInstance().getToken();
            mUID = String.valueOf(SPUserUtils.getInstance().getUid());
            if (!TextUtils.isEmpty(result) && !TextUtils.isEmpty(mToken) && !TextUtils.isEmpty(mUID)) {
                // Splits at the last '=' or, if there is none, the last '/', keeping the separator
                // in the head. For "x/?add_friend=123" index 13 becomes 14, giving head
                // "x/?add_friend=" and ID "123"; with neither character, index -1 becomes 0, so
                // the head is empty and the whole text is the ID.
                int index = result.lastIndexOf("=");
                if (index < 0) {
                    index = result.lastIndexOf("/");
                }
                mHead = result.substring(0, ++index);
                mID = result.substring(index);
                LogUtil.d(AddContactActivity.TAG, "head is: " + mHead + " and id is: " + mID);

                // Checked in this order, so a head containing both "add_friend" and "group" is
                // treated as an add-friend code.
                if (mHead.contains("add_friend")) {
                    TcpRequestHelper.getInstance().searchContact(mID, true);
                } else if (mHead.contains("temporary")) {
                    // 临时聊天码不发请求
                } else if (mHead.contains("group")) {
                    // A non-numeric ID leaves gid at 0, and the group request is still sent.
                    int gid = 0;
                    try {
                        gid = Integer.valueOf(mID);
                    } catch (NumberFormatException e) {
                    }
                    TcpRequestHelper.getInstance().getGroupInfo(gid, 2);
                } else if (mHead.contains("web_login")) {
                    try {
                        TcpRequestHelper.getInstance().webLogin(mID);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                LogUtil.e(AddContactActivity.TAG, "result is empty");
            }
        }
    }

    /**
     * Reacts by object type: a user summary opens the edit screen or a contact profile, a
     * UserGroupInfoBean is stored and opens a group chat, and an Im_group opens the chat, a join
     * screen or a toast depending on membership. Objects of any other type are ignored.
     */
    public void success(Object data) {
        if (data instanceof User.Im_user_summary_pubkey) {
            // 获取用户信息成功
            User.Im_user_summary_pubkey info = (User.Im_user_summary_pubkey) data;
            int fid = info.getUid();

            // Scanning one's own code opens the profile edit screen instead of a contact page.
            if (fid == SPUserUtils.getInstance().getUid()) {
                Intent intent = new Intent(this, BatEditInfoActivity.class);
                AppManager.getAppManager().simpleStartActivity(this, intent);
            } else {
                UserFriendsInfoBean friend = new UserFriendsInfoBean();
                friend.setNickname(info.getNickName());
                friend.setIsBestNum(info.getIsBestNum() == 1 ? true : false);
                friend.setPlus(info.getVipGrade());
                friend.setAvatar(info.getAvatar());
                friend.setFid(fid);
                // Friend status 1 means already a friend; it goes to ContactInfoActivity as 1 or 0
                // together with the uid.
                boolean isfriend = (info.getFriendStatus() == 1) ? true : false;
                Intent intent = new Intent(this, ContactInfoActivity.class);
                intent.putExtra("isfriend", isfriend ? 1 : 0);
                intent.putExtra("fid", fid);
                AppManager.getAppManager().simpleStartActivity(this, intent);
            }
        } else if (data instanceof UserGroupInfoBean) {
            UserGroupInfoBean group = (UserGroupInfoBean) data;
            // The gid comes from the last scanned ID, so this needs mID to still hold a numeric
            // value.
            group.setGid(Integer.valueOf(mID));
            UserGroupInfoBeanHelper.getInstence().handleFirstIntoGroupOrBroadCast(group, AddContactActivity.this, false, false, true);
            Intent intent = new Intent(this, GroupChatActivity.class);
            intent.putExtra("QueryId", String.valueOf(group.getGid()));
            intent.putExtra("ChatType", 7);
            AppManager.getAppManager().simpleStartActivity(this, intent);
            // This screen is closed right after the group chat is started.
            AppManager.getAppManager().simpleFinishActivity(this);
        } else if (data instanceof Group.Im_group) {
            Group.Im_group group = (Group.Im_group) data;
            boolean member = group.getMember();
            // For a non-member, joinable 1 means only members can invite, so just a toast is
            // shown; any other value opens the join screen with state 0.
            int joinable = group.getJoinable();
            if (member) {
                Intent intent = new Intent(this, GroupChatActivity.class);
                intent.putExtra("QueryId", String.valueOf(group.getGroupId()));
                intent.putExtra("ChatType", 2);
                AppManager.getAppManager().simpleStartActivity(this, intent);
            } else {            // 未入群
                if (1 == joinable) {    // 群成员全邀请
                    Toast.makeText(this, getResources().getString(R.string.prohibited_to_join_members), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(this, JoinGroupActivity.class);
                    intent.putExtra("gid", String.valueOf(group.getGroupId()));
                    intent.putExtra("state", 0);
                    intent.putExtra("avatar", group.getGroupAvatar());
                    intent.putExtra("groupName", group.getGroupName());
                    AppManager.getAppManager().simpleStartActivity(this, intent);
                }
            }
        }
    }

    /**
     * The message is chosen by comparing the full head of the last scan, ignoring case, against
     * the add-friend and temporary-chat prefixes; any other head is only logged.
     */
    public void error(String errInfo) {
        /*
         扫描二维码后请求失败的提示：
         添加联系人二维码，临时聊天室二维码分别给出错误提示
        * */
        LogUtil.d(TAG, "error::" + errInfo);
        if (mHead.equalsIgnoreCase("https://www.chat-service.example/?add_friend=")) { //扫描到添加联系人二维码
            toastShow(getString(R.string.add_friend_error));
        } else if (mHead.equalsIgnoreCase("https://www.chat-service.example/?temporary=")) { //扫描到临时聊天室二维码
            // A parser error saying an object was expected but a string arrived is shown as the
            // join error, and every other error as the temporary-chat error.
            if (errInfo != null && errInfo.contains("BEGIN_OBJECT but was STRING")) {
                LogUtil.d(TAG, "joined temp chat");
                toastShow(getResources().getString(R.string.jion_error));
            } else {
                toastShow(getString(R.string.join_tempchat_error));
            }
        } else { //扫描到其他二维码
            LogUtil.d(TAG, "reqeust scan error!!!");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener registered under TAG in onResume.
        MsgService.closeListener(TAG);
    }

    /**
     * Responses without data are ignored on this screen.
     */
    @Override
    public void ResNoData(String cmd, boolean success, Object flags) {

    }

    /**
     * Acts on the UI thread and only when flags name this screen; the two listed commands pass
     * their data to CreateQRcodeUtils.resultQrCode, and every other command is dropped.
     */
    @Override
    public void ResWithData(String cmd, Object data, Object flags) {
        runOnUiThread(() -> {
            if (flags.toString().contains(AddContactActivity.TAG)) {
                switch (cmd) {
                    case "a56780a0":
                    case "a7678b06":
                        runOnUiThread(() -> {
                            CreateQRcodeUtils.getInstance().resultQrCode(this, data);
                        });
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Every error is logged and shown as a toast, whatever its flags.
     */
    @Override
    public void Error(int ee, String error, Object flags) {
        runOnUiThread(() -> {
            LogUtil.d(AddContactActivity.TAG, "request error: " + error);
            ToastShow(error);
        });
    }

    /**
     * 选择国家码
     */
    private void chooseCountry() {
        // A new dialog is built from cardItem on each call; the chosen country's number is stored
        // before the phonebook opens, which lets onClick skip this dialog next time.
        choiceCountryDialog = new ChoiceCountryDialog(this, cardItem);
        choiceCountryDialog.show();
        choiceCountryDialog.setOnChoiceListener((data) -> {
            String countrynum = data.getCountryNum();
            SPUserUtils.getInstance().setContactCountryNum(countrynum);
            Intent intent = new Intent(this, PhonebookActivity.class);
            AppManager.getAppManager().simpleStartActivity(this,intent);
        });
    }

    //国家码
    private void getCountryList(){
        // Each entry has the form name*number and is split on '*', with its array index as the id;
        // an entry without '*' throws ArrayIndexOutOfBoundsException at conarr[1].
        String[] contact_country_arr = getResources().getStringArray(R.array.country_code_list);
        for ( int i = 0, leng = contact_country_arr.length; i < leng; i++) {
            String[] conarr= contact_country_arr[i].split("\\*");
            String countryname=conarr[0];
            String countrynum=conarr[1];
            CountryBean countryBean = new CountryBean(i,countryname,countrynum);
            cardItem.add(countryBean);
        }
        // Names longer than 20 characters are cut to their first 20 plus "...", so a 25-character
        // name is shown as 23 characters.
        for (int i = 0; i < cardItem.size(); i++) {
            if(cardItem.get(i).getCountryName().length()>20){
                String cont=cardItem.get(i).getCountryName().substring(0,20)+"...";
                cardItem.get(i).setCountryName(cont);
            }
        }
    }
}
