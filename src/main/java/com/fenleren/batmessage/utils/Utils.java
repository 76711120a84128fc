/*
 * Holds the app's shared helpers behind one lazily created singleton, plus request and result code
 * constants used when activities are started for a result. Friend and group-member lists pass
 * through the addSortLetters helpers, which assign a first pinyin letter through createSortLetter;
 * the list is then sorted with PinyinComparator and interleaved with header rows for the list
 * adapters. Message previews flow from getShowOldMessage into getNotifyMsg for 'prefix=key'
 * notices. Picked files flow from transferFileUriToRealPath into two cursor helpers, which copy
 * the file into app storage on Android Q and later. Other methods turn times, sizes and counts
 * into display text, drive the launcher badge and the keep-alive service, and check the TCP
 * connection; the instance keeps throttle timestamps for matching and games.
 */
package com.fenleren.batmessage.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatBaseBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatTextBean;
import com.fenleren.batlibrary.bean.requestbean.MatchContactRequestBean;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.LanguageUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batlibrary.utils.TimeUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.GameActivity;
import com.fenleren.batmessage.activity.WelcomeActivity;
import com.fenleren.batmessage.activity.setting.PassCodeActivity;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.bean.BackBean;
import com.fenleren.batmessage.netty.CheckServerConnectState;
import com.fenleren.batmessage.netty.ServiceHandler;
import com.fenleren.batmessage.service.KeepLiveService;
import com.fenleren.data.sql.sqlbean.TempChatListBean;
import com.fenleren.data.sql.sqlbean.UserChatListBean;
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;
import com.fenleren.data.sql.sqlbean.UserGroupFriendMembersBean;
import com.fenleren.data.sql.sqlhelper.TempChatListHelper;
import com.fenleren.data.sql.sqlhelper.UserChatListHelper;
import com.fenleren.data.sql.sqlhelper.UserRequestAddHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Every caller shares the instance from getInstance, so its instance fields, such as the throttle
 * timestamps, act as state for the whole app.
 */
public class Utils {
    private static final String TAG = "Utils_Constants";

    /**
     * Request codes passed when activities are started for a result; the result comes back keyed
     * by the same number, so the codes one activity handles need to stay distinct.
     */
    public static final int REQUESTCODE_OPEN_ALBUM = 200;
    public static final int REQUESTCODE_BIND_PHONENUM = 108;
    public static final int REQUESTCODE_BIND_EMAIL = 109;
    public static final int REQUESTCODE_SET_LOGIN_PWD = 111;
    public static final int REQUESTCODE_AT_GROUPMENBER = 113;
    public static final int REQUESTCODE_SET_AUTODESTORY = 114;
    public static final int REQUESTCODE_SET_ANONYMITY = 115;
    public static final int REQUEST_CODE_CHOOSE_PAY_ACCOUNT = 116;

    public static final int REQUEST_CODE_CHOOSE_COVER = 117;

    public static final int REQUESTCODE_TRANSFER_GROUP_GOD = 110;

    private static final int RESPONSECODE_DEFAULT = 300;
    /**
     * Process-wide flags that the shown code reads and writes only through the static accessors
     * near the end of the class; being static, they are shared apart from the singleton instance.
     */
    private static boolean isCheck = false;
    private static boolean updownFlag = false;
    public static final String SPLIT_NAME = "b<a<t";

    //修改姓名界面回调
    public static final int REQUESTCODE_MODIFY_DEFAULT = 100;
    public static final int REQUESTCODE_MODIFY_NICKNAME = 101;
    public static final int REQUESTCODE_MODIFY_AVATAR = 102;

    public static final int REQUESTCODE_MODIFY_GROUP_NICKNAME = 103;
    public static final int REQUESTCODE_MODIFY_GROUP_AVATAR = 104;
    public static final int REQUESTCODE_MODIFY_GROUP_SELF_NICKNAME = 106;

    //密码锁设置和去除
    public static final int REQUEST_SHOW_PASSCODE_PAGE = 600;
    public static final int REQUESTCODE_SET_PASSCODE_DESTORY = 112;
    public static final int REQUESTCODE_VIEW_GROUP_INFO = 105;
    //显示主界面
    public static final int RESPONSE_SHOW_MAIN_PAGE = 601;

    /**
     * Not final and never assigned here, so it holds 0 unless other code sets it; showAlertDialog
     * leaves out the Cancel button when its action equals this value.
     */
    public static int ALERT_ACTION_ONLY_OK;

    public static final int RESPONSECODE_MODIFY_GROUP_NAME = 301;
    public static final int RESPONSECODE_QUIT_DELETET_GROUP = 302;
    public static final int RESPONSECODE_MODIFY_GROUP_SELF_NICKNAME = 303;
    public static final int RESPONSECODE_MODIFY_NOT_CLEAR_SEARCH_RESULT = 305;
    public static final int RESPONSECODE_SET_BAT_ID = 306;

    public static final int FEED_PRIVATE_STATUS = 2066;


    public static final int REQUESTCODE_GET_FRIEND_INFO_TO_ADDGROUP = 206;

    public static final int REQUESTCOE_SEND_ADDRESS = 205;

    public static final int REQUESTCOE_PICK_FILE = 209;

    public static final String TYPE = "addFromType";

    public static final int REQUESTCODE_FORWARD = 207;

    public static final int REQUESTCOE_TIME_MSG = 210;

    //礼物
    public static final int REQUEST_CODE_GIFT = 211;


    public enum UserType {
        USER, FRIEND, GROUP, GROUP_SELF, BROADCAST, COVER
    }


    public static final int REQUESTCODE_CAMERA = 202;

    public static final int REQUESTCOE_SEND_CAMEARA = 208;

    public static final int REQUESTCODE_CREATE_BCARD = 204;
    /**
     * Time of the previous toPlayGame call, or 0 before the first one; it is an instance field,
     * but all callers go through getInstance, so it throttles game launches across the whole app.
     */
    private long gameLastTime = 0;
    /**
     * Time of the previous toMatch call, or 0 before the first one; it is shared app-wide through
     * the singleton in the same way.
     */
    private long matchLastTime = 0;

    /**
     * Item type set on friend rows by the list builders below, while the inserted section rows get
     * TYPE_HEADER.
     */
    public static final int TYPE_DATA = 2;
    public static final int TYPE_DIAMOND = 2;

    public static final int TYPE_FRIEND_DATA = 3;
    public static final int TYPE_RECENT_CHAT_DATA = 4;

    /**
     * This line must stay above Maxwidth and the other width fields. Static initializers run in
     * textual order, and those fields call getInstance, so a null assignment placed after them
     * would wipe the instance they created.
     */
    private static Utils utils = null;

    public static final int TYPE_HEADER = 1;
    public static final int TYPE_BEAN = 1;

    /**
     * Computed once, when the class loads, so Iapplication.getInstance() must already return the
     * application by then; dp2px rounds, so 133 dp at density 3.0 gives 399 px.
     */
    public static int Maxwidth = getInstance().dp2px(Iapplication.getInstance(),133);
    public static int Max2width = getInstance().dp2px(Iapplication.getInstance(),110);
    public static int minwidth = getInstance().dp2px(Iapplication.getInstance(),73);

    //获取实例
    public static Utils getInstance() {
        if (utils == null) {
            synchronized (Utils.class) {
                if (utils == null) {
                    utils = new Utils();
                }
            }
        }

        return utils;
    }


    /**
     * Splits a duration in milliseconds into day, hour, minute, second and millisecond parts by
     * successive subtraction, but only the day and hour parts reach the returned BackBean.
     * Example: 90,061,001 ms gives day 1 and hour 1, and the remaining 1 min 1 s 1 ms is not
     * returned.
     */
    public BackBean formatTimes(long ms) {

        int ss = 1000;
        int mi = ss * 60;
        int hh = mi * 60;
        // The day length, 86,400,000, still fits in an int, so the int unit sizes don't overflow;
        // the parts are long because ms is.
        int dd = hh * 24;

        long day = ms / dd;
        long hour = (ms - day * dd) / hh;
        long minute = (ms - day * dd - hour * hh) / mi;
        long second = (ms - day * dd - hour * hh - minute * mi) / ss;
        long milliSecond = ms - day * dd - hour * hh - minute * mi - second * ss;

        String strDay = day < 10 ? "" + day : "" + day;// 天
        String strHour = hour < 10 ? "" + hour : "" + hour;// 小时
        String strMinute = minute < 10 ? "" + minute : "" + minute;// 分钟
        String strSecond = second < 10 ? "" + second : "" + second;// 秒
        String strMilliSecond = milliSecond < 10 ? "0" + milliSecond : ""
                + milliSecond;// 毫秒
        strMilliSecond = milliSecond < 100 ? "0" + strMilliSecond : ""
                + strMilliSecond;

        BackBean backBean = new BackBean();
        backBean.setDay(day);
        backBean.setHour(hour);
        return backBean;
    }

    public String timeStamp2Date(Long totalTime) {
        String date = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Formats the epoch-millisecond Long, parses the text back and formats it again, which
            // gives 'yyyy-MM-dd HH:mm:ss' in the default time zone; the result stays null only if
            // the parse step throws.
            date = sdf.format(sdf.parse(sdf.format(totalTime)));

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    public int timeStampDay(Long totalTime) {
        int date = -1;
        SimpleDateFormat sdf = new SimpleDateFormat("dd");
        try {
            // Does the same round trip with the pattern 'dd', which gives the day of the month
            // from 1 to 31, or -1 if parsing fails.
            date = Integer.parseInt(sdf.format(sdf.parse(sdf.format(totalTime))));

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }


    /**
     * Builds a string of exactly length decimal digits, each one drawn on its own from
     * java.util.Random; a length of 0 or less gives an empty string. Leading zeros are kept, so
     * '0042' is a possible result.
     */
    public String getRandom64(int length) {
        String bigNumbers = "0123456789";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(bigNumbers.length());
            sb.append(bigNumbers.charAt(number));
        }

        return sb.toString();
    }

    /**
     * Scales by the display density and adds 0.5 before truncating, which rounds to the nearest
     * pixel: 10 dp at density 2.75 is 27.5 + 0.5 = 28. dip2px below truncates instead and gives 27
     * for the same input.
     */
    public int dp2px(Context mContext, float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    //将文本中的表情标记替换为表情图片
    @SuppressWarnings("static-access")
    SpannableString getEmotionContent(final Context context, final TextView emotionTxtv, final String source) {
        // Package-private. Scans the text for bracketed tokens and covers each one found in
        // EmotionUtils.EMOTION_STATIC_MAP with a square image span. The characters stay in the
        // string, so copying the text still yields the token.
        SpannableString spannableString = new SpannableString(source);
        Resources res = context.getResources();

        // Matches a '[' followed by one or more CJK ideographs or word characters and then a ']',
        // e.g. '[smile]'; the whole match, brackets included, is the map key.
        String regexEmotion = "\\[([\u4e00-\u9fa5\\w])+\\]";
        Pattern patternEmotion = Pattern.compile(regexEmotion);
        Matcher matcherEmotion = patternEmotion.matcher(spannableString);
        while (matcherEmotion.find()) {
            // 获取匹配到的具体字符
            String key = matcherEmotion.group();
            // 匹配字符串的开始位置
            int start = matcherEmotion.start();
            // 利用表情名字获取到对应的图片
            Integer imgRes = EmotionUtils.EMOTION_STATIC_MAP.get(key);

            // Tokens with no entry in the map are left as plain text.
            if (imgRes != null) {
                // 压缩表情图片
                int size = (int) emotionTxtv.getTextSize() * 13 / 8;
                Bitmap bitmap = BitmapFactory.decodeResource(res, imgRes);
                // A new bitmap is decoded and scaled for every match, including repeats of the
                // same token.
                Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
                ImageSpan span = new ImageSpan(context, scaleBitmap);
                // EXCLUSIVE_EXCLUSIVE keeps text typed right at either edge from becoming part of
                // the image span.
                spannableString.setSpan(span, start, start + key.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
        }
        return spannableString;
    }

    public String getCurrentTime(String chatType) {
        SimpleDateFormat formatter;
        // Only 'callinfo', in any letter case, gets the short hour:minute form; any other value,
        // null included, gets the 14-digit compact timestamp.
        if ("callinfo".equalsIgnoreCase(chatType)) {
            formatter = new SimpleDateFormat("HH:mm");
        } else {
            formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        }
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间

        return formatter.format(curDate);
    }

    /**
     * 格式化时间
     */
    public String long2String(long time) {
        //由于此时的time单位是ms，所以要除1000得到s
        int totalTime = (int) time / 1000;
        // Produces mm:ss, padding each side to two digits; minutes are not carried into hours.
        // Example: 125,000 ms is 125 s, so minute 2 and second 5 give '02:05', while 6,000 s gives
        // '100:00'.
        int minute = totalTime / 60;
        int second = totalTime % 60;
        String result = "";
        if (minute < 10) {
            if (second < 10) {
                result = "0" + minute + ":0" + second;
            } else {
                result = "0" + minute + ":" + second;
            }
        } else {
            if (second < 10) {
                result = minute + ":0" + second;
            } else {
                result = minute + ":" + second;
            }
        }
        return result;
    }

    /**
     * Turns group members into a sectioned list for an adapter. addSortLettersForGroupMenberData
     * converts the members and gives them letters, PinyinComparator sorts them, and a TYPE_HEADER
     * row goes in before each run of equal sort letters. Sorted letters A, A, B give header,
     * member, member, header, member.
     */
    public List<UserFriendsInfoBean> initDataForGroupMenber(List<UserGroupFriendMembersBean> friendsList, boolean isShowExtra) {
        List<UserFriendsInfoBean> mContactsTmp = new ArrayList<>();
        // -1 can never equal the hash of a one-character string, since such a hash is the
        // character's own value, so the first member kept always opens a section.
        int lastHash = -1;

        List<UserFriendsInfoBean> sortedList = addSortLettersForGroupMenberData(friendsList, isShowExtra);

        Collections.sort(sortedList, new PinyinComparator());
        for (int i = 0; i < sortedList.size(); i++) {
            int status = sortedList.get(i).getStatus();
            // Members with status 7 are left out of the list and open no section.
            if (7 == status) {
                continue;
            }

            String letters = sortedList.get(i).getSortLetter();
            if (TextUtils.isEmpty(letters)) {
                letters = "#";
            }

            // A new section starts when the letter's hash changes; for the single letters that
            // createSortLetter produces, equal hashes mean equal letters.
            int currentHash = letters.hashCode();
            if (currentHash != lastHash) {
                lastHash = currentHash;

                UserFriendsInfoBean mContactsHeader = new UserFriendsInfoBean();
                mContactsHeader.setItemType(TYPE_HEADER);
                // The header gets the raw sort letter, not the '#' substituted above, so an empty
                // letter produces a header with an empty letter.
                mContactsHeader.setSortLetter(sortedList.get(i).getSortLetter());
                mContactsTmp.add(mContactsHeader);
            }

            UserFriendsInfoBean mContactsBean = sortedList.get(i);
            // The bean from addSortLetters is reused as the row itself and marked as a data row
            // with chat type 1.
            mContactsBean.setChatType(1);
            mContactsBean.setItemType(TYPE_DATA);
            mContactsTmp.add(mContactsBean);
        }

        return mContactsTmp;

    }

    /**
     * Builds the friends list for an adapter. ring_friends come first, unchanged and without
     * headers; the other friends get sort letters, are sorted with PinyinComparator and are
     * grouped under TYPE_HEADER rows. When headPositonMap is given, it is cleared and refilled:
     * each letter and each friend's fid string maps to its index in the returned list, counting
     * the ring_friends rows.
     */
    public List<UserFriendsInfoBean> initContactData(List<UserFriendsInfoBean> user_friends_info,
                                                     List<UserFriendsInfoBean> ring_friends, Map<String, Integer> headPositonMap) {
        List<UserFriendsInfoBean> mContacts = new ArrayList<>();
        if (null != headPositonMap) {
            headPositonMap.clear();
        }

        if (null != ring_friends && ring_friends.size() > 0) {
            mContacts.addAll(ring_friends);
        }

        int lastHash = -1;
        // addSortLettersForData returns a new list holding the same bean objects, minus status 7,
        // so the sort does not reorder the caller's list, though the beans themselves are changed
        // in place.
        user_friends_info = addSortLettersForData(user_friends_info);
        Collections.sort(user_friends_info, new PinyinComparator());

        for (int i = 0; i < user_friends_info.size(); i++) {
            int status = user_friends_info.get(i).getStatus();
            if (7 == status) {
                continue;
            }

            String letters = user_friends_info.get(i).getSortLetter();
            if (TextUtils.isEmpty(letters)) {
                letters = "#";
            }

            int currentHash = letters.hashCode();
            if (currentHash != lastHash) {
                lastHash = currentHash;

                UserFriendsInfoBean mContactsHeader = new UserFriendsInfoBean();
                mContactsHeader.setItemType(TYPE_HEADER);
                // Unlike initDataForGroupMenber, the header here stores the letter after the '#'
                // substitution, so the header and its map key match.
                mContactsHeader.setSortLetter(letters);
                mContacts.add(mContactsHeader);

                if (null != headPositonMap) {
                    // indexOf finds the first list element equal to the header just added; with
                    // two ring_friends and a first letter of A, the A header lands at index 2.
                    int index = mContacts.indexOf(mContactsHeader);
                    LogUtil.d(TAG, "initContactData::insert head position is: " + index + " and letters is: " + letters);
                    headPositonMap.put(letters, index);
                }
            }

            UserFriendsInfoBean mContactsBean = user_friends_info.get(i);
            mContactsBean.setChatType(1);
            mContactsBean.setItemType(TYPE_DATA);
            mContacts.add(mContactsBean);

            if (null != headPositonMap) {
                int index = mContacts.indexOf(mContactsBean);
                String fid = String.valueOf(mContactsBean.getFid());
                LogUtil.d(TAG, "initContactData::insert body position is: " + index + " and fid is: " + fid);
                // Letter keys and fid keys share one map, so a caller can find the row position of
                // either a section or a single friend.
                headPositonMap.put(fid, index);
            }
        }

        return mContacts;

    }

    /**
     * Copies each group member into a new UserFriendsInfoBean and skips the signed-in user by uid.
     * With isOpenAno the remark and avatar shown are the anonymous ones, but the sort letter still
     * comes from the real remark, so anonymous members are placed as if by their real names. A
     * member whose remark is null is dropped, not lettered '#'.
     */
    private List<UserFriendsInfoBean> addSortLettersForGroupMenberData(List<UserGroupFriendMembersBean> friendsList, boolean isOpenAno) {
        List<UserFriendsInfoBean> mContactsTmp = new ArrayList<>();
        String nickname;
        for (int i = 0; i < friendsList.size(); i++) {
            UserGroupFriendMembersBean tmpBean = friendsList.get(i);
            //过滤自己
            if (tmpBean.getFid() == SPUserUtils.getInstance().getUid()) {
                continue;
            }

            UserFriendsInfoBean mContactsBean = new UserFriendsInfoBean();
            mContactsBean.setNickname(tmpBean.getRemark());
            mContactsBean.setIsBestNum(tmpBean.getIsBestNum());
            mContactsBean.setPlus(tmpBean.getPlusStep());
            if (isOpenAno) {
                mContactsBean.setRemark(tmpBean.getAnonymousName());
                mContactsBean.setAvatar(tmpBean.getAnonymousAvatar());
            } else {
                mContactsBean.setRemark(tmpBean.getRemark());
                mContactsBean.setAvatar(tmpBean.getAvatar());
            }
            mContactsBean.setFid(tmpBean.getFid());
            mContactsBean.setChatType(1);
            nickname = tmpBean.getRemark();
            if (nickname != null) {
                String pinyin = createSortLetter(nickname);
                mContactsBean.setSortLetter(pinyin);
                mContactsTmp.add(mContactsBean);
            }
        }
        return mContactsTmp;
    }

    /**
     * Gives each friend a sort letter from the remark, or from the nickname when the remark is
     * empty. Status 7 entries are dropped. The returned list holds the caller's own bean objects,
     * which are changed in place.
     */
    private List<UserFriendsInfoBean> addSortLettersForData(List<UserFriendsInfoBean> friendsList) {
        List<UserFriendsInfoBean> mContactsTmp = new ArrayList<>();
        String nickname, remark, sortSource;
        for (int i = 0; i < friendsList.size(); i++) {
            int status = friendsList.get(i).getStatus();
            if (7 == status) {
                continue;
            }

            UserFriendsInfoBean mContactsBean = friendsList.get(i);
            nickname = mContactsBean.getNickname();
            remark = mContactsBean.getRemark();
            sortSource = remark;
            if (TextUtils.isEmpty(sortSource)) {
                sortSource = nickname;
            }

            LogUtil.d(TAG, "addSortLettersForData::remark is: " + remark + " and nick name is: " + nickname);
            if (!TextUtils.isEmpty(sortSource)) {
                String pinyin = createSortLetter(sortSource);
                mContactsBean.setSortLetter(pinyin);
            } else {
                // When both remark and nickname are empty, only status 6 entries get the unknown
                // name, the '#' letter and cleared best-number and plus values; entries with other
                // statuses keep whatever sort letter they already had.
                if (status == 6) {
                    // Reads the string through the current activity held by Iapplication, which
                    // must be set when this runs.
                    mContactsBean.setNickname(Iapplication.getInstance().getmActivity().getResources().getString(R.string.unKnow));
                    mContactsBean.setIsBestNum(false);
                    mContactsBean.setPlus(0);
                    mContactsBean.setSortLetter("#");
                }
            }

            mContactsBean.setChatType(1);
            mContactsTmp.add(mContactsBean);
        }
        return mContactsTmp;
    }

    /**
     * Converts the name to pinyin with CharacterParser and keeps the first character in upper
     * case. Only A-Z passes; anything else, including digits, symbols and an empty conversion,
     * becomes '#'. Examples: 'zhang' gives 'Z', '3rd' gives '#'.
     */
    public String createSortLetter(String strNickName) {
        String pinyin = CharacterParser.getPingYin(strNickName);
        String sortString = "";
        if (!TextUtils.isEmpty(pinyin)) {
            sortString = pinyin.substring(0, 1).toUpperCase();
        } else {
            sortString = "#";
        }

        //正则表达式，判断首字母是否是英文字母
        if (sortString.matches("[A-Z]")) {
            return sortString;
        } else {
            return "#";
        }

    }

    //关闭键盘事件
    public void closeJp(Activity mActivity) {
        // Without a focused view there is no window token to hide against, so nothing happens.
        // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED, as openJp does.
        if (mActivity.getCurrentFocus() != null) {
            try {
                ((InputMethodManager) Objects.requireNonNull(mActivity.getSystemService(mActivity.INPUT_METHOD_SERVICE)))
                        .hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides the keyboard by the given field's window token, so it works even with no focused view;
     * flags of 0 hide it however it was shown.
     */
    public void closeJp(Context context, EditText edit) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
        }
    }


    //复制
    public void copy(String content) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) Iapplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        // Trims surrounding whitespace before copying, so content must be non-null; the clip label
        // is null.
        if (null != cmb) {
            cmb.setPrimaryClip(ClipData.newPlainText(null, content.trim()));
        }
    }

    /**
     * Shows a confirm dialog. context builds the dialog, while activity and action choose what the
     * buttons do. For a PassCodeActivity, action 100 closes the passcode on confirm and passes
     * true to setPassCodeToolbarCancel on Cancel; action 101 opens the destroy code on confirm and
     * passes false to setDestroyCodeToolbarCancel on Cancel. For a WelcomeActivity, confirm
     * finishes the activity. An action equal to ALERT_ACTION_ONLY_OK shows only the confirm
     * button.
     */
    public void showAlertDialog(Context context, String title, String info, final Activity activity, final int action) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);//设置标题
        builder.setMessage(info); // 设置内容
        if (action != ALERT_ACTION_ONLY_OK) {
            // The button labels come from the current activity held by Iapplication, not from
            // context.
            builder.setNegativeButton(Iapplication.getInstance().getmActivity().getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (activity instanceof PassCodeActivity) {
                        switch (action) {
                            case 100:
                                ((PassCodeActivity) activity).setPassCodeToolbarCancel(true);
                                break;
                            case 101:
                                ((PassCodeActivity) activity).setDestroyCodeToolbarCancel(false);
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        }

        builder.setPositiveButton(Iapplication.getInstance().getmActivity().getResources().getString(R.string.DO), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (activity instanceof PassCodeActivity) {
                    switch (action) {
                        case 100:
                            ((PassCodeActivity) activity).closePassCode();
                            break;
                        case 101:
                            ((PassCodeActivity) activity).openDestroyCode();
                            break;
                        default:
                            break;
                    }
                } else if (activity instanceof WelcomeActivity) {
                    try {
                        AppManager.getAppManager().simpleFinishActivity(activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        AlertDialog myAlertDialog = builder.create();
        // Not cancelable, so back or a tap outside cannot close it; only a button does.
        myAlertDialog.setCancelable(false);
        myAlertDialog.show();

        // Reaches the platform dialog's private controller by reflection to color the message red.
        // If the field names are not found, the exception is printed and the message keeps its
        // default color.
        try {
            Field mAlert = AlertDialog.class.getDeclaredField("mAlert");
            mAlert.setAccessible(true);
            Object mAlertController = mAlert.get(myAlertDialog);
            Field mMessage = mAlertController.getClass().getDeclaredField("mMessageView");
            mMessage.setAccessible(true);
            TextView mMessageView = (TextView) mMessage.get(mAlertController);
            mMessageView.setTextColor(Color.RED);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        // getButton returns the button only after show(), so this line must stay below the show
        // call.
        myAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);

        Window dialogWindow = myAlertDialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams p = dialogWindow.getAttributes(); //获取对话框当前的参值
            // Sets a fixed window of 320 by 210 dp; setAttributes is needed for the changed copy
            // to take effect.
            p.width = dp2px(context, 320.0f); // 宽度
            p.height = dp2px(context, 210.0f); // 高度

            myAlertDialog.getWindow().setAttributes(p);     //设置生效

        }
    }


    /**
     * 显示旧消息  兼容会话列
     */
    public String getShowOldMessage(Activity mActivity, int contentType, String content, String sourceUser) {
        // Summarizes a stored message by content type for the conversation list. Text is shown as
        // is, media types become a localized label, and both get a 'sender: ' prefix when
        // sourceUser is set. Notice types go through getNotifyMsg without that prefix and may
        // return null. Types 101-103 give fixed creation texts, and any other type returns content
        // unchanged.
        LogUtil.d(TAG, "getShowOldMessage::status is: " + contentType + " and context is: " + content);
        String prefix = "";
        // Null content returns '' before any type check, even for types that don't use the
        // content.
        if (null == content || mActivity == null) {
            return "";
        }
        if (!TextUtils.isEmpty(sourceUser)) {
            prefix = sourceUser + ": ";
        }

        switch (contentType) {
            case 0:
                return prefix + content;
            case 1:
                return prefix + mActivity.getString(R.string.picture);
            case 2:
                return prefix + mActivity.getString(R.string.phonetics);
            case 3:
                return prefix + mActivity.getString(R.string.get_video);
            case 4:
                return prefix + mActivity.getString(R.string.address);
            case 5:
                return prefix + mActivity.getString(R.string.contact);
            case 6:
                return prefix + mActivity.getString(R.string.get_file);
            case 8:
                return prefix + mActivity.getString(R.string.get_gift);
            case 10:
            case 13:
            case 14:
            case 15:
            case 16:
            case 22:
            case 56:
            case 57:
            case 91:
            case 92:
            case 108:
                return getNotifyMsg(mActivity, content);
            case 101:
                return mActivity.getString(R.string.create_group_call);
            case 102:
                return mActivity.getString(R.string.create_broad_call);
            case 103:
                return mActivity.getString(R.string.create_temp_chat_call);
            default:
                return content;
        }


    }

    /**
     * 抽出旧消息的转换
     */
    public String getShowOldMessage(Activity mActivity, ChatBaseBean item) {
        // Does the same for a ChatBaseBean, keyed by item type, whose numbering differs from the
        // contentType overload: a picture is 2 here but 1 there. The text kinds 1, 21, 33 and 35
        // are read through a ChatTextBean cast; if the bean is another class, the
        // ClassCastException is caught and '' is returned, as for any unlisted type.
        if (null == item || mActivity == null) {
            return "";
        }
        try {
            switch (item.getItemType()) {
                case 1:
                case 21:
                case 33:
                    return ((ChatTextBean) item).getContent();
                case 2:
                    return mActivity.getString(R.string.picture);
                case 3:
                    return mActivity.getString(R.string.phonetics);
                case 6:
                    return mActivity.getString(R.string.get_video);
                case 7:
                    return mActivity.getString(R.string.address);
                case 4:
                    return mActivity.getString(R.string.contact);
                case 5:
                    return mActivity.getString(R.string.get_file);
                case 39:
                    return mActivity.getString(R.string.get_gift);
                case 35:
                    return ((ChatTextBean) item).getContent();
                case 40:
                    return mActivity.getString(R.string.vesion_low);
                default:
                    return "";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Uses the same code numbers as the contentType overload of getShowOldMessage, but with no
     * prefix and no notice handling; 0 and unlisted codes return content. Labels are read through
     * Iapplication's current activity.
     */
    public String getMessageByStatus(int status, String content) {
        switch (status) {
            case 1:
                return Iapplication.getInstance().getmActivity().getResources().getString(R.string.picture);
            case 2:
                return Iapplication.getInstance().getmActivity().getResources().getString(R.string.phonetics);
            case 3:
                return Iapplication.getInstance().getmActivity().getResources().getString(R.string.get_video);
            case 4:
                return Iapplication.getInstance().getmActivity().getResources().getString(R.string.address);
            case 5:
                return Iapplication.getInstance().getmActivity().getResources().getString(R.string.contact);
            case 6:
                return Iapplication.getInstance().getmActivity().getResources().getString(R.string.get_file);
            case 8:
                return Iapplication.getInstance().getmActivity().getResources().getString(R.string.get_gift);
            default:
                return content;
        }
    }

    //根据内容获取提示内容
    public String getNotifyMsg(Activity activity, String content) {
        // Decodes a notice stored as 'prefix=key' into the prefix followed by the localized text
        // for key. Example: 'xyz=join_text' gives 'xyz' plus the join_text string, and
        // '=revoke_mgs' gives just the revoke string. Returns null for empty content or a null
        // activity.
        if (TextUtils.isEmpty(content) || null == activity) {
            LogUtil.d(TAG, "getNotifyMsg::content is null");
            return null;
        }

        String msg = "";
        String[] split = content.split("=");
        // Content with no '=', or with nothing after it, is returned unchanged: 'a=' splits into
        // one part because split drops trailing empty strings. Parts after a second '=' are
        // ignored.
        if (!content.contains("=") || split.length < 2) {
            LogUtil.d(TAG, "getNotifyMsg::content is invaild");
            return content;
        }

        String prefix = "";
        if (!TextUtils.isEmpty(split[0])) {
            prefix = split[0];
        }

        LogUtil.d(TAG, "getNotifyMsg::split[0] is: " + split[0] + "split[1] is: " + split[1]);

        String type = split[1];
        // The key is first mapped to a number used only inside this method, then to a resource. An
        // unknown key leaves -1, so the result is just the prefix.
        int switchValue = -1;
        switch (type) {
            case "notify_modify_groupname":
                switchValue = 1;
                break;
            case "notify_modify_groupavatar":
                switchValue = 0;
                break;
            case "open_anonymous_group":
                switchValue = 2;
                break;
            case "close_anonymous_group":
                switchValue = 3;
                break;
            case "revoke_mgs":
                switchValue = 4;
                break;
            case "group_god_clean_content":
                switchValue = 5;
                break;
            case "head_group_god_clean_content":
                switchValue = 6;
                break;
            case "add_text_self":
                switchValue = 7;
                break;
            case "join_temp_text":
                switchValue = 8;
                break;
            case "join_text":
                switchValue = 9;
                break;
            case "head_delete_text":
                switchValue = 10;
                break;
            case "delete_text":
                switchValue = 11;
                break;
            case "head_out_text":
                switchValue = 12;
                break;
            case "out_text":
                switchValue = 13;
                break;
            case "group_diss":
                switchValue = 14;
                break;
            case "who_are_group_god":
                switchValue = 15;
                break;
            case "audio_call_out_show":
                switchValue = 16;
                break;
            case "video_call_out_show":
                switchValue = 17;
                break;
            case "srceen_shot_notify":
                switchValue = 18;
                break;
            case "you_emptied_all_news":
                switchValue = 19;
                break;
            case "decry_error_notify":
                switchValue = 20;
                break;
            case "reject_message":
                switchValue = 21;
                break;
            case "been_cancelled":
                switchValue = 22;
                break;
            case "revalidation":
                switchValue = 23;
                break;
            default:
                break;
        }


        switch (switchValue) {
            case 0:
                msg = activity.getResources().getString(R.string.notify_modify_groupavatar);
                break;
            case 1:
                msg = activity.getResources().getString(R.string.notify_modify_groupname);
                break;
            case 2:
                msg = activity.getResources().getString(R.string.open_anonymous_group);
                break;
            case 3:
                msg = activity.getResources().getString(R.string.close_anonymous_group);
                break;
            case 4:
                msg = activity.getResources().getString(R.string.revoke_mgs);
                break;
            case 5:
                msg =activity.getResources().getString(R.string.group_god_clean_content);
                break;
            case 6:
                // Keys starting with 'head_', like who_are_group_god, put one more string in front
                // of the text the plain key would give.
                msg = activity.getResources().getString(R.string.group_god_clean_head)
                        + activity.getResources().getString(R.string.group_god_clean_content);
                break;
            case 7:
                msg = activity.getResources().getString(R.string.add_text_self);
                break;
            case 8:
                msg = activity.getResources().getString(R.string.join_temp_text);
                break;
            case 9:
                msg = activity.getResources().getString(R.string.join_text);
                break;
            case 10:
                msg = activity.getResources().getString(R.string.you) + activity.getResources().getString(R.string.delete_text);
                break;
            case 11:
                msg = activity.getResources().getString(R.string.delete_text);
                break;
            case 12:
                msg = activity.getResources().getString(R.string.you) + activity.getResources().getString(R.string.out_text);
                break;
            case 13:
                msg = activity.getResources().getString(R.string.out_text);
                break;
            case 14:
                msg = activity.getResources().getString(R.string.group_diss);
                break;
            case 15:
                msg = activity.getString(R.string.you) + activity.getResources().getString(R.string.who_are_group_god);
                break;
            case 16:
                msg = activity.getResources().getString(R.string.audio_call_out_show);
                break;
            case 17:
                msg = activity.getResources().getString(R.string.video_call_out_show);
                break;
            case 18:
                msg = activity.getResources().getString(R.string.srceen_shot_notify);
                break;
            case 19:
                msg = activity.getResources().getString(R.string.you_emptied_all_news);
                break;
            case 20:
                msg = activity.getResources().getString(R.string.decry_error_notify);
                break;
            case 21:
                msg = activity.getResources().getString(R.string.reject_message);
                break;
            case 22:
                msg = activity.getResources().getString(R.string.been_cancelled);
                break;
            case 23:
                // The revalidation notice joins two strings, the message and its click hint.
                msg = activity.getResources().getString(R.string.revalidation) + activity.getResources().getString(R.string.revalidation_click);
                break;
            default:
                LogUtil.d(TAG, "getNotifyMsg::no case");
                break;
        }

        LogUtil.d(TAG, "getNotifyMsg::get result is: " + prefix + msg);
        return prefix + msg;
    }

    /**
     * Removes every match of regex from string. With no regex it strips leading and trailing
     * whitespace, so '  hi there ' becomes 'hi there'. Null or empty input returns ''.
     */
    public String replaceBlank(String string, String regex) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        Pattern pAll;
        if (TextUtils.isEmpty(regex)) {
            pAll = Pattern.compile("^\\s*|\\s*$"); //去除空格正则
        } else {
            pAll = Pattern.compile(regex);
        }

        Matcher m = pAll.matcher(string);
        return m.replaceAll("");
    }

    public boolean isEmail(String strEmail) {
        if (null == strEmail || "".equals(strEmail)) {
            return false;
        }
        Pattern p = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        Matcher m = p.matcher(strEmail);
        return m.matches();
    }

    //验证是否是整数
    public boolean isInteger(String value) {
        // The pattern allows an optional sign followed by any number of digits, so '+' or '-'
        // alone also match. Integer.valueOf then rejects those and anything outside the int range,
        // such as '2147483648', and the exception becomes false.
        boolean check = false;
        if (TextUtils.isEmpty(value)) {
            return false;
        }

        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        if (pattern.matcher(value).matches()) {
            try {
                Integer.valueOf(value);
                check = true;
            } catch (Exception e) {
                check = false;
            }
        }

        return check;
    }

    //动态角标
    private int getAllUnreadCount() {
        // Badge total: unread messages over all chat-list rows, plus the unread friend-request
        // count and the new-version count from UserRequestAddHelper. Unlike getAllUnReadMsgCount,
        // temporary chats are not included.
        int unreadRequestCount = UserRequestAddHelper.getInstence().getUnreadRequestCount();
        int newVersionCount = UserRequestAddHelper.getInstence().getHaveNewVersion();
        LogUtil.d(TAG, "getAllUnreadCount-->ge unread request is: " + unreadRequestCount + " and have new version is: " + newVersionCount);
        int unreadChat = 0;
        List<UserChatListBean> mAllUserChatBeans = UserChatListHelper.getSingleton().getAllUserChatListBean();
        if (mAllUserChatBeans != null && mAllUserChatBeans.size() > 0) {
            int size = mAllUserChatBeans.size();
            LogUtil.d(TAG, "getAllUnreadCount-->unread chat list size is: " + size);
            for (int i = 0; i < size; i++) {
                long unreadMsgCount = mAllUserChatBeans.get(i).getUnreadMsgCount();
                // The compound += narrows each long count back to int without an explicit cast.
                unreadChat += unreadMsgCount;
            }
        }

        LogUtil.d(TAG, "getAllUnreadCount-->get unread chat is: " + unreadChat);
        unreadChat = unreadChat + unreadRequestCount + newVersionCount;

        return unreadChat;
    }

    /**
     * 获取聊天列及临时会话的未读数总和
     */
    public int getAllUnReadMsgCount() {
        // Sums unread messages over both the chat list and the temporary chat list; requests and
        // version notices are not counted. A null or empty list adds 0.
        int unreadChat = 0;
        List<UserChatListBean> mAllUserChatBeans = UserChatListHelper.getSingleton().getAllUserChatListBean();
        List<TempChatListBean> allTempChatList = TempChatListHelper.getSingleton().getAllTempChatList();
        if (mAllUserChatBeans != null && mAllUserChatBeans.size() > 0) {
            int size = mAllUserChatBeans.size();
            LogUtil.d(TAG, "getAllUnReadMsgCount-->unread chat list size is: " + size);
            for (int i = 0; i < size; i++) {
                long unreadMsgCount = mAllUserChatBeans.get(i).getUnreadMsgCount();
                unreadChat += unreadMsgCount;
            }
        }

        if (allTempChatList != null && allTempChatList.size() > 0) {
            int size = allTempChatList.size();
            LogUtil.d(TAG, "getAllUnReadMsgCount-->unread chat allTempChatList size is: " + size);
            for (int i = 0; i < size; i++) {
                long unreadMsgCount = allTempChatList.get(i).getUnreadMsgCount();
                unreadChat += unreadMsgCount;
            }
        }
        LogUtil.d(TAG, "getAllUnReadMsgCount-->get unread chat is: " + unreadChat);

        return unreadChat;
    }

    /**
     * 设置角标值
     */
    public void setBadgeCount(int chatCount, boolean forceRefresh) {
        // forceRefresh sets the launcher badge to 0 and skips the database reads. Otherwise the
        // badge is chatCount plus getAllUnreadCount: chatCount 3, with 2 unread in chats, 1
        // request and no new version, gives 6.
        int advanceUnread = 0;
        if (!forceRefresh) {
            advanceUnread = getInstance().getAllUnreadCount();
        }

        int badgeCount = forceRefresh ? 0 : chatCount + advanceUnread;
        LogUtil.d(TAG, "badgeCount is； " + badgeCount + " and exist is: " + forceRefresh);
        ShortcutBadger.applyCount(Iapplication.getInstance(), badgeCount);

    }

    /**
     * 19 is the KitKat API level; older devices get false.
     */
    public boolean checkAndroidVersionIsOK() {
        int version = android.os.Build.VERSION.SDK_INT;
        boolean isOk = false;
        LogUtil.d(TAG, "get android sdk version is: " + version);
        //这里只对市面上4.4以上手机开放
        if (version >= 19) {
            isOk = true;
        }
        return isOk;
    }

    /**
     * 转换服务端语言格式
     */
    public String formartLanguage(String language) {
        // Maps the server's language code to the local one: 'zh-s' and 'zh-t' become 'zh-cn' and
        // 'zh-tw', and the other listed codes pass through unchanged. An empty or unlisted code
        // returns '' and sends the device's language back to the server through TcpRequestHelper,
        // so the local setting replaces the server's.
        String localLanguage = "";
        if (TextUtils.isEmpty(language)) {
            LogUtil.d(TAG, "formartLanguage::get null from server and reset local");
            TcpRequestHelper.getInstance().updateLanguageType(LanguageUtils.getLanguageForServer(Iapplication.getInstance()));
            return localLanguage;
        }

        switch (language) {
            case "zh-s":
                //简体中文
                localLanguage = "zh-cn";
                break;
            case "zh-t":
                //繁体中文
                localLanguage = "zh-tw";
                break;
            case "en":
                //英语
                localLanguage = "en";
                break;
            case "ar":
                //阿拉伯语
                localLanguage = "ar";
                break;
            case "in":
                //印尼语
                localLanguage = "in";
                break;
            case "de":
                //德语
                localLanguage = "de";
                break;
            case "ja":
                //日语
                localLanguage = "ja";
                break;
            case "ko":
                localLanguage = "ko";
                break;
            case "th":
                localLanguage = "th";
                break;
            case "ru":
                localLanguage = "ru";
                break;
            case "vi":
                localLanguage = "vi";
                break;
            case "fr":
                localLanguage = "fr";
                break;
            case "es":
                localLanguage = "es";
                break;
            default:
                LogUtil.d(TAG, "formartLanguage::get auto from server and reset local");
                TcpRequestHelper.getInstance().updateLanguageType(LanguageUtils.getLanguageForServer(Iapplication.getInstance()));
                break;
        }

        return localLanguage;
    }

    /**
     * 获取当前app语言包 US CN TW UK
     */
    public String getLanguageEnv() {
        // Reads the country of the app's configuration locale, not its language; only CN, TW, UK
        // and US are recognized, and any other country gives ''.
        Resources resources = Iapplication.getInstance().getResources();
        String language = resources.getConfiguration().locale.getCountry();
        String env = "";
        if ("CN".equals(language)) {
            env = "CN";
        } else if ("TW".equals(language)) {
            env = "TW";
        } else if ("UK".equals(language)) {
            env = "UK";
        } else if ("US".equals(language)) {
            env = "US";
        }

        return env;
    }

    /**
     * 检测 tcp 服务器链接状态
     * 链接不正常时重启服务，正常时发送心跳并延迟复查链接状态
     */
    public void checkAliveServer() {
        // Does nothing while the welcome init flag is set. If the TCP check fails, a signed-in
        // user (getWhetherToGoOut false, getIsRegisted true) is flagged for auto-login, and the
        // service restarts on the saved server IP index. If the socket looks fine, a ping is sent:
        // on success CheckServerConnectState runs again 5 s later, and if the ping cannot be sent
        // the server is restarted.
        boolean welcomeStatus = SPCommonUtils.getInstance().isWelcomeInit();
        LogUtil.i(TAG, "checkAliveServer::welcomeInit is: " + welcomeStatus);
        if (!welcomeStatus) {
            boolean socketStatus = ServiceHandler.getInstance().tcpServerIsOk(TAG);
            if (!socketStatus) {
                LogUtil.i(TAG, "checkAliveServer::restart server");
                boolean noNeedLogin = SPCommonUtils.getInstance().getWhetherToGoOut();
                boolean hasRegisted = SPCommonUtils.getInstance().getIsRegisted();
                LogUtil.d(TAG, "checkAliveServer::login state is: " + noNeedLogin + " and regist state is:" + hasRegisted);
                //此方法只针对已经登录状态
                if (!noNeedLogin && hasRegisted) {
                    SPCommonUtils.getInstance().setNeedAutoLogin(true, "Utils_Constants_ServiceHeartTimeout");
                }

                int newCurrentIPIndex = SPCommonUtils.getInstance().getCurrentConnectIPIndex();

                ServiceHandler.getInstance().startNewApiService(TAG + "checkAliveServer restart", newCurrentIPIndex);
            } else {
                boolean status = TcpRequestHelper.getInstance().sendPing();
                LogUtil.d(TAG, "checkAliveServer::Server OK and need check and send result is: " + status);
                if (status) {
                    LogUtil.d(TAG, "double check connect state in p two");
                    // Removing the pending check first keeps at most one delayed
                    // CheckServerConnectState queued, however often this method runs.
                    Iapplication.getInstance().getDelyHander().removeCallbacks(CheckServerConnectState.getInstance());
                    Iapplication.getInstance().getDelyHander().postDelayed(CheckServerConnectState.getInstance(), 5000L);
                } else {
                    ServiceHandler.getInstance().restartServer(TAG + "_checkAliveServer");
                }
            }
        }
    }

    /**
     * 选择文件
     */
    public void startFileViewer(Activity mActivity) {
        // Lets the user pick any openable file of any MIME type; the result comes back to the
        // activity under REQUESTCOE_PICK_FILE.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*"); //设置类型 */*文件
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        AppManager.getAppManager().simpleStartActivityForResult(mActivity, intent, REQUESTCOE_PICK_FILE);
    }

    /**
     * 不同版本获取本地文件真实路径
     */
    public String transferFileUriToRealPath(Context context, Uri fileUri) {
        String filePath = null;
        // Resolves a picked Uri to a file path by its shape. Document Uris are decoded by provider
        // authority, other content Uris go to getPathFromUri, and file Uris give their own path.
        // On Android Q and later, paths from the cursor helpers can be copies made in app storage.
        // Any case not matched returns null.
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, fileUri)) {
            if (isExternalStorageDocument(fileUri)) {
                String docId = DocumentsContract.getDocumentId(fileUri);
                String[] split = docId.split(":");
                // Document ids here look like 'primary:Download/a.pdf'. Only the primary volume is
                // resolved, to the external storage root plus the part after the colon; other
                // volumes leave filePath null.
                String type = split[0];
                LogUtil.d(TAG, "transferFileUriToRealPath::isExternalStorageDocument->docId is: " + docId);
                if ("primary".equalsIgnoreCase(type)) {
                    filePath = Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isDownloadsDocument(fileUri)) {
                String id = DocumentsContract.getDocumentId(fileUri);
                LogUtil.d(TAG, "transferFileUriToRealPath::isDownloadsDocument->id is: " + id);
                // A 'raw:' id already holds the absolute path after the prefix, and that path is
                // returned directly.
                if (id.startsWith("raw:")) {
                    return id.replaceFirst("raw:", "");
                }
                Uri contentUri = null;
                // From Android O the document Uri is queried as it is; before O the id is appended
                // to the public downloads Uri, which needs a numeric id.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    contentUri = fileUri;
                } else {
                    contentUri =
                            ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                }

                filePath = getDataColumn(context, contentUri, null, null);
            } else if (isMediaDocument(fileUri)) {
                String docId = DocumentsContract.getDocumentId(fileUri);
                String[] split = docId.split(":");
                String type = split[0];
                LogUtil.d(TAG, "transferFileUriToRealPath::isMediaDocument->type is: " + type);
                Uri contentUri = null;

                // A type other than image, video or audio leaves contentUri null for the query.
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                // The media id after the colon, as in 'image:42', selects the single matching row.
                String selection = "_id=?";
                String[] selectionArgs = new String[]{split[1]};

                filePath = getDataColumn(context, contentUri, selection, selectionArgs);
            }
        } else if ("content".equalsIgnoreCase(fileUri.getScheme())) {
            filePath = getPathFromUri(context, fileUri, null, null);
        } else if ("file".equalsIgnoreCase(fileUri.getScheme())) {
            filePath = fileUri.getPath();
        }

        return filePath;
    }

    /**
     * Get the value of the data column for this Uri. This is useful for
     * MediaStore Uris, and other file-based ContentProviders.
     * On Android Q and above the file is copied to the app's documents directory.
     *
     * @param context The context.
     * @param uri The Uri to query.
     * @param selection (Optional) Filter used in the query.
     * @param selectionArgs (Optional) Selection arguments used in the query.
     * @return The file path, or null if nothing was found.
     */
    private String getDataColumn(Context context, Uri uri, String selection,
                                 String[] selectionArgs) {
        // Queries the data path and _ID columns and uses the first row; with no data column it
        // takes the Uri's own path instead. From Android Q the file is streamed into the app's
        // external documents folder under the same name, replacing any earlier copy, and the
        // copy's path is returned.
        LogUtil.d(TAG, "getDataColumn::do getDataColumn");
        Cursor cursor = null;
        final String column = MediaStore.Video.Media.DATA;
        InputStream input = null;
        FileOutputStream fos = null;
        final String[] projection = {
                column, MediaStore.Video.Media._ID
        };
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // The row id lets the stream be opened on the item Uri: when uri is a table such
                // as the images collection, openInputStream needs the id appended.
                int columnId_index = cursor.getColumnIndex(MediaStore.Video.Media._ID);
                int videoId = -1;
                if (columnId_index >= 0) {
                    videoId = cursor.getInt(columnId_index);
                }

                int columnIndex = cursor.getColumnIndex(column);
                String filepath = "";

                if (columnIndex < 0) {
                    filepath = uri.getPath();
                } else {
                    filepath = cursor.getString(columnIndex);

                }
                LogUtil.d(TAG, "getDataColumn::file path is: " + filepath);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    File picture = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
                    String androidQPath = "";

                    if (!picture.exists()) {
                        picture.mkdirs();
                    }

                    File file = new File(filepath);
                    // The copy keeps only the source's file name, so two sources with the same
                    // name share one target file.
                    File outputFile = new File(picture, file.getName());
                    fos = new FileOutputStream(outputFile);
                    //以下是 AndroidQ拷贝文件的方法
                    Uri mediaUri = null;
                    if (videoId >= 0) {
                        mediaUri = ContentUris.withAppendedId(uri, videoId);
                    } else {
                        mediaUri = uri;
                    }

                    input = context.getContentResolver().openInputStream(mediaUri);
                    if (null == input) {
                        // When no stream can be opened, the original path is returned and no copy
                        // is made.
                        return filepath;
                    }

                    // Copies in 10 KiB chunks until read returns -1.
                    byte[] buffer = new byte[1024 * 10];
                    int len;
                    while ((len = input.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    androidQPath = outputFile.getPath();
                    filepath = androidQPath;
                    LogUtil.d(TAG, "复制文件成功  androidQPath::" + androidQPath);
                }

                return filepath;
            } else {
                LogUtil.d(TAG, "getDataColumn::can not find from data");
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "getDataColumn::error is: " + e.getMessage());
            e.printStackTrace();
        } finally {
            // The finally block closes the cursor and both streams on every path, the early
            // returns included.
            if (cursor != null) {
                cursor.close();
            }

            try {
                if (null != input) {
                    input.close();
                }
                if (null != fos) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        LogUtil.d(TAG, "getDataColumn::no data");
        // Reached when the query finds no row or something in the try block throws.
        return null;
    }

    //此包含安卓Q 返回的路径
    private String getPathFromUri(Context context, Uri uri, String selection, String[] selectionArgs) {
        // Works like getDataColumn, but it queries only the data column and opens the stream on
        // uri itself, for plain content Uris that already point at a single item.
        LogUtil.d(TAG, "getDataColumn::do getDataColumn");
        Cursor cursor = null;
        final String column = MediaStore.Video.Media.DATA;
        InputStream input = null;
        FileOutputStream fos = null;
        final String[] projection = {
                column
        };
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(column);
                String filepath = "";

                if (columnIndex < 0) {
                    filepath = uri.getPath();
                } else {
                    filepath = cursor.getString(columnIndex);

                }
                LogUtil.d(TAG, "getDataColumn::file path is: " + filepath);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    File picture = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
                    String androidQPath = "";

                    if (!picture.exists()) {
                        picture.mkdirs();
                    }

                    File file = new File(filepath);
                    File outputFile = new File(picture, file.getName());
                    fos = new FileOutputStream(outputFile);
                    //以下是 AndroidQ拷贝文件的方法
                    input = context.getContentResolver().openInputStream(uri);
                    if (null == input) {
                        return filepath;
                    }

                    byte[] buffer = new byte[1024 * 10];
                    int len;
                    while ((len = input.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    androidQPath = outputFile.getPath();
                    filepath = androidQPath;
                    LogUtil.d(TAG, "复制文件成功  androidQPath::" + androidQPath);
                }

                return filepath;
            } else {
                LogUtil.d(TAG, "getDataColumn::can not find from data");
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "getDataColumn::error is: " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            try {
                if (null != input) {
                    input.close();
                }
                if (null != fos) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        LogUtil.d(TAG, "getDataColumn::no data");
        return null;
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is ExternalStorageProvider.
     */
    private boolean isExternalStorageDocument(Uri uri) {
        String authority = uri.getAuthority();
        LogUtil.d(TAG, "isExternalStorageDocument::authority is: " + authority);
        // Compares against the authority of the system's external-storage documents provider; a
        // Uri with no authority gives false.
        return "com.android.externalstorage.documents".equals(authority);
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is DownloadsProvider.
     */
    private boolean isDownloadsDocument(Uri uri) {
        String authority = uri.getAuthority();
        LogUtil.d(TAG, "isDownloadsDocument::authority is: " + authority);
        // Compares against the authority of the downloads documents provider.
        return "com.android.providers.downloads.documents".equals(authority);
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is MediaProvider.
     */
    private boolean isMediaDocument(Uri uri) {
        String authority = uri.getAuthority();
        LogUtil.d(TAG, "isMediaDocument::authority is: " + authority);
        // Compares against the authority of the media documents provider, whose ids carry an
        // 'image:', 'video:' or 'audio:' prefix.
        return "com.android.providers.media.documents".equals(authority);
    }

    //获取文件类型icon 根据文件名
    public int getFileIcon(String fileName) {
        // getFileFormat compares the whole argument with each extension, so this expects an
        // extension such as 'pdf', as returned by getFormatName(false, name). 'PDF' also maps to
        // PDF because case is ignored, while 'a.pdf' matches nothing and gives the unknown icon.
        if (TextUtils.isEmpty(fileName)) {
            return FormatFileEnum.UNKNOWN.ICON;
        }
        return Utils.FormatFileEnum.getFileFormat(fileName).ICON;
    }

    public String getFileType(String fileName) {
        // Does the same lookup but returns the type tag: 'docx' gives 'word', and empty input
        // gives 'unknown'.
        if (TextUtils.isEmpty(fileName)) {
            return FormatFileEnum.UNKNOWN.TYPE;
        }

        return Utils.FormatFileEnum.getFileFormat(fileName).TYPE;
    }

    //获取文件类型后缀名
    public String getFormatName(boolean isGetName, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        //去除首尾空格
        fileName = fileName.trim();
        // Splits at the last dot: for 'a.tar.gz' the name is 'a.tar' and the extension 'gz'. A dot
        // at index 0, as in '.nomedia', or no dot at all returns the whole trimmed name in both
        // modes; a trailing dot gives an empty extension.
        int index = fileName.lastIndexOf(".");
        LogUtil.d(TAG, "getFormatName::index is: " + index);
        if (index > 0) {
            if (isGetName) {
                return fileName.substring(0, index);
            } else {
                return fileName.substring(index + 1);
            }
        } else {
            return fileName;
        }
    }

    /**
     * Maps file extensions to a type tag and an icon resource. getFileFormat returns the first
     * constant, in declaration order, whose FORMATS contains the argument. UNKNOWN has no formats
     * and serves as the fallback; IMG, VIDEO and UNKNOWN share one icon.
     */
    public enum FormatFileEnum {
        IMG("img", R.mipmap.wenhao, "jpg", "jpeg", "gif", "png", "bmp", "tiff"),
        MP3("mp3", R.mipmap.mp3, "mp3", "wav", "wma", "aac"),
        VIDEO("video", R.mipmap.wenhao, "avi", "flv", "mpg", "mpeg", "mp4", "3gp", "mov", "rmvb", "mkv", "webm", "ogg"),
        TXT("txt", R.mipmap.txt, "txt"),
        WORD("word", R.mipmap.word, "docx", "dotx", "doc", "dot", "pagers"),
        EXCEL("excel", R.mipmap.excel, "xls", "xlsx", "xlt", "xltx"),
        PPT("ppt", R.mipmap.ppt, "ppt", "pptx"),
        PDF("pdf", R.mipmap.pdf, "pdf"),
        ZIP("zip", R.mipmap.zip, "zip", "rar", "7z", "tar"),
        UNKNOWN("unknown", R.mipmap.wenhao);

        public String TYPE;
        public int ICON;
        public String[] FORMATS;

        //构造器
        private FormatFileEnum(String type, int icon, String... formats) {
            TYPE = type;
            ICON = icon;
            FORMATS = formats;
        }

        public static FormatFileEnum getFileFormat(String format) {
            FormatFileEnum[] formatEnumArray = FormatFileEnum.values();
            for (FormatFileEnum formatFileEnum : formatEnumArray) {
                String[] formatArray = formatFileEnum.FORMATS;
                for (String f : formatArray) {
                    if (f.equalsIgnoreCase(format)) { //忽略大小写
                        return formatFileEnum;
                    }
                }
            }

            return UNKNOWN;
        }
    }

    //换算文件大小
    public String formetFileSize(long fileS) {//使用DecimalFormat格式化文件大小
        // Picks the largest binary unit below the size, with 1024-based thresholds, and prints two
        // decimals: 512 gives '512.00B', 1536 gives '1.50KB', and 1,572,864 gives '1.50MB'. Zero
        // is handled on its own as '0B'.
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString;
        if (fileS == 0) {
            return "0B";
        } else if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    public long getWeeOfToday() {
        // Returns the start of the current day in the device's default time zone, in epoch
        // milliseconds.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * 转化成特定格式时间
     */
    public String formatTime(long timeStamp, String format) {
        // An empty format falls back to 'yyyy-MM-dd HH:mm'; the output uses the default locale, so
        // any month names follow the device language.
        if (TextUtils.isEmpty(format)) {
            format = "yyyy-MM-dd HH:mm";
        }
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());

        return sdf.format(new Date(timeStamp));
    }


    public String formatTime(Context mContext, long lastTime) {
        // Picks a relative label from the gap to the server clock. Over 24 hours gives the date as
        // 'dd/MM/yyyy', over an hour the whole hours, over a minute the whole minutes, and
        // anything less the 'just' text. Example: a gap of exactly 7,200,000 ms shows 2 hours,
        // while exactly 3,600,000 ms falls to the minute branch as 60. A timestamp ahead of the
        // server clock gets the 'just' text.
        if (TimeUtils.getServerTime() - lastTime > 86400000L) {
            return formatTime(lastTime, "dd/MM/yyyy");
        } else if (TimeUtils.getServerTime() - lastTime > 3600000L) {
            long hour = (TimeUtils.getServerTime() - lastTime) / (3600000L);
            LogUtil.d(TAG, "server time - lastTime:" + (TimeUtils.getServerTime() - lastTime) + "==>hour:" + hour);
            return String.format(mContext.getString(R.string.hour_format_time), String.valueOf(hour));
        } else if (TimeUtils.getServerTime() - lastTime > 60000L) {
            long minute = (TimeUtils.getServerTime() - lastTime) / (60000L);
            LogUtil.d(TAG, "server time - lastTime:" + (TimeUtils.getServerTime() - lastTime) + "==>minute:" + minute);
            return String.format(mContext.getString(R.string.minute_format_time), String.valueOf(minute));
        } else {
            return mContext.getString(R.string.just_format_time);
        }
    }

    /**
     * 是否已绑定手机号或邮箱
     */
    public boolean havePhoneOrEmail() {
        // True when either the stored phone number or the stored email is non-empty.
        String phoneNum = SPCommonUtils.getInstance().getAccountPhoneNumber();
        String emailStr = SPCommonUtils.getInstance().getAccountEmail();

        boolean isNotNull = false;

        if (TextUtils.isEmpty(phoneNum) == false || TextUtils.isEmpty(emailStr) == false) {
            isNotNull = true;
        }

        return isNotNull;
    }

    public boolean isGooglePlayServicesAvailable(Context context) {

        // Asks GoogleApiAvailability twice, once for the log and once for the check. Only SUCCESS
        // counts as available, so a state such as an update being required returns false.
        int ret = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        LogUtil.d(TAG, "response code==>" + ret);
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            return true;
        }
        return false;
    }

    public String getFileErrorNotifyText(Activity activity, int fileDownloadStatus) {
        // When activity is null, resources come from Iapplication's current activity. Status -1,
        // -2 and -3 have their own texts; -4 and every other value give the generic
        // download-failed text.
        boolean isAcitivityNull = activity == null;
        String defaultText = "";
        Resources resources = null;
        if (!isAcitivityNull) {
            resources = activity.getResources();
        } else {
            resources = Iapplication.getInstance().getmActivity().getResources();
        }

        defaultText = resources.getString(R.string.media_download_fail);

        switch (fileDownloadStatus) {
            case -1:
                defaultText = resources.getString(R.string.media_not_exist);
                break;
            case -2:
                defaultText = resources.getString(R.string.media_breakdown);
                break;
            case -4:
                defaultText = resources.getString(R.string.media_download_fail);
                break;
            case -3:
                defaultText = resources.getString(R.string.init_download_error);
                break;
            default:
                break;
        }

        return defaultText;
    }

    /**
     * Looks for KeepLiveService by class name among the running services; a null or empty list
     * means it is not running.
     */
    private boolean isServiceRunning() {
        boolean isRunning = false;
        ActivityManager manager = (ActivityManager) Iapplication.getInstance().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(Integer.MAX_VALUE);
        if (runningServices == null || runningServices.size() == 0) {
            return false;
        }

        for (int i = 0; i < runningServices.size(); i++) {
            if (runningServices.get(i).service.getClassName().equals(KeepLiveService.class.getName())) {
                isRunning = true;
                break;
            }
        }

        LogUtil.d(TAG, "isServiceRunning isRunning:" + isRunning);
        return isRunning;
    }


    /**
     * Starts KeepLiveService only when it is not already listed as running. From Android O the
     * start goes through startForegroundService, and the service must then call startForeground
     * promptly. Any exception from the start is printed and swallowed.
     */
    public void startKeepLiveServer() {
        try {
            boolean status = isServiceRunning();
            if (!status) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Iapplication.getInstance().startForegroundService(new Intent(Iapplication.getInstance(), KeepLiveService.class));
                } else {
                    Iapplication.getInstance().startService(new Intent(Iapplication.getInstance(), KeepLiveService.class));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopKeepLiveServer() {
        try {
            // Clears the service's static handler reference before the system is asked to stop the
            // service; exceptions are printed and swallowed.
            KeepLiveService.mHandler = null;
            Iapplication.getInstance().stopService(new Intent(Iapplication.getInstance(), KeepLiveService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain static accessors with no synchronization; isCheck and updownFlag are shared by every
     * caller in the process.
     */
    public static boolean isIsCheck() {
        return isCheck;
    }

    public static void setIsCheck(boolean isCheck) {
        Utils.isCheck = isCheck;
    }

    public static boolean isUpdownFlag() {
        return updownFlag;
    }

    public static void setUpdownFlag(boolean updownFlag) {
        Utils.updownFlag = updownFlag;
    }

    /***
     * 获取联系人结果集
     *
     * @param resolver ：ContentResoler对象
     * @param tag      ：log的tag
     */
    public List<MatchContactRequestBean> getContacts(ContentResolver resolver, String tag) {
        // Returns one MatchContactRequestBean per phone number, each tagged with its contact's
        // display name: a contact with two numbers gives two beans, and one with no number gives
        // none. It runs one phone query per contact, so the cost grows with the address book, and
        // it needs contacts read permission.
        List<MatchContactRequestBean> phones = new ArrayList<>();
        MatchContactRequestBean matchContactRequestBean;
        Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null, null);
        String contactId;
        String name;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                contactId = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts._ID)) + "";
                name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                LogUtil.d(tag, "name is: " + name);
                //获取联系人的电话号码
                String whereName = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId;
                Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, whereName, null, null);
                HashMap<String, String> map = new HashMap<>();
                while (phoneCursor.moveToNext()) {
                    matchContactRequestBean = new MatchContactRequestBean();
                    String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    LogUtil.d(tag, "phoneNumber is: " + phoneNumber);
                    matchContactRequestBean.setBookName(name);
                    matchContactRequestBean.setPhone(phoneNumber);
                    phones.add(matchContactRequestBean);
                }
                phoneCursor.close();
            }
            cursor.close();
        }
        return phones;
    }

    /**
     * 生成至少含两位数字的随机字符串
     *
     * @param allIsNumberType 是否全部为数字
     * @param length          生成随机字符串的长度
     */
    public String createRandom(boolean allIsNumberType, int length) {

        // Draws length characters, each uniformly with Math.random, from digits only or from
        // digits plus lower-case letters without 'l' and 'o'. It redraws the whole string until at
        // least two of its characters are digits, so length must be at least 2 or the loop never
        // ends; in digits-only mode one pass is then always enough.
        String chars = "";
        if (allIsNumberType) {
            //数字
            chars = "1234567890";
        } else {
            chars = "1234567890abcdefghijkmnpqrstuvwxyz";
        }
        int i; //生成的随机数
        int len = chars.length();
        boolean isOk = false;
        String strRet = "";
        do {
            strRet = "";
            int numNumber = 0;
            for (int n = 0; n < length; n++) {
                i = (int) Math.floor(Math.random() * len);
                char temp = chars.charAt(i);
                if ('0' <= temp && temp <= '9') {
                    numNumber++;
                }
                strRet += chars.charAt(i);
            }

            if (numNumber >= 2) {
                isOk = true;
            } else {
                isOk = false;
            }

        } while (!isOk);

        return strRet;
    }

    /**
     * 打开输入法键盘
     */
    public void openJp(Activity mActivity, EditText editText) {
        // Asks the input method to show for editText with SHOW_FORCED, then toggles it with the
        // same forced flag; a keyboard shown this way stays up when closeJp(Activity) hides with
        // HIDE_NOT_ALWAYS.
        InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * 检测软键盘是否已打开
     */
    public boolean isJpInputShow(Activity mActivity) {
        // Infers the answer from the input method being active and the window having a focused
        // view; it does not measure the keyboard. Before the window has a decor view it returns
        // false.
        boolean inputFlag = false;
        //当前焦点是否能弹出输入法
        final View decorView = mActivity.getWindow().peekDecorView();

        if (null != decorView) {

            InputMethodManager inputMethodManager =
                    (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

            inputFlag = inputMethodManager.isActive() && (mActivity.getWindow().getCurrentFocus() != null);
        }

        //是否弹出输入法
        return inputFlag;

    }


    /**
     * 将毫秒数转换成时分秒值
     */
    public String formatTime(long time) {
        // Writes only the non-zero parts, in day, hour, minute, second order, with d, h, ′ and ″
        // as the units: 3,723,000 ms gives '1h2′3″', and anything under one second gives ''.
        long day = time / (24 * 3600 * 1000);   //天
        long hour = time % (24 * 3600 * 1000) / (3600 * 1000);    //时
        long minute = time % (24 * 3600 * 1000) % (3600 * 1000) / (60 * 1000);    //分
        long second = time % (24 * 3600 * 1000) % (3600 * 1000) % (60 * 1000) / 1000; //秒
        StringBuffer buffer = new StringBuffer();
        if (day > 0) {
            buffer.append(day);
            buffer.append("d");
        }
        if (hour > 0) {
            buffer.append(hour);
            buffer.append("h");
        }
        if (minute > 0) {
            buffer.append(minute);
            buffer.append("′");
        }
        if (second > 0) {
            buffer.append(second);
            buffer.append("″");
        }
        return buffer.toString();
    }

    public int getYearOrMonth(long time, boolean isYear) {
        // The year comes back as an offset from 1900, the java.util.Date.getYear convention, and
        // the month is 0-based, with January as 0. Both follow the default time zone.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        if (isYear) {
            return cal.get(Calendar.YEAR) - 1900;
        } else {
            return cal.get(Calendar.MONTH);

        }

    }

    public boolean getActivateInfo(Context mContext) {
        // Reads 'selectTime' and 'activateTime' from the 'userInfo' preferences. A selectTime of
        // '1', '3', '6' or '12' allows 30, 90, 180 or 360 days after activateTime, counted in
        // seconds, and returns true until that window has passed. Any other non-empty value
        // returns true, and a missing or 'empty' value returns false. Example: '3' with activation
        // 100 days ago gives false.
        SharedPreferences userInfo = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String selectTime = userInfo.getString("selectTime", "empty");
        long activateTime = userInfo.getLong("activateTime", 0);
        boolean showActivate = false;
        long currentTime = System.currentTimeMillis();
        long differenceTime = (currentTime - activateTime) / 1000;
        if (!TextUtils.isEmpty(selectTime) && !"empty".equals(selectTime)) {
            if (selectTime.equals("1")) {
                // 360 days in seconds is 31,104,000, well inside the int range, so these products
                // don't overflow.
                showActivate = !(differenceTime > (30 * 24 * 60 * 60));
            } else if (selectTime.equals("3")) {
                showActivate = !(differenceTime > (90 * 24 * 60 * 60));
            } else if (selectTime.equals("6")) {
                showActivate = !(differenceTime > (180 * 24 * 60 * 60));
            } else if (selectTime.equals("12")) {
                showActivate = !(differenceTime > (360 * 24 * 60 * 60));
            } else {
                showActivate = true;
            }
        }

        return showActivate;
    }

    public static String getPostTime(Context context, long nTime) {
        // Labels a post time against TimeUtils.getCurrentTime. An earlier year shows 'Month
        // d,yyyy' plus the clock time; the same month and day shows minutes or hours ago; any
        // other day shows 'Month d,' plus the clock time. Month names come from string resources,
        // and the clock part comes from getTime.
        LogUtil.d(TAG, "getPostTime");
        String msg = "";
        long currentTime = TimeUtils.getCurrentTime();
        LogUtil.d(TAG, "getPostTime currentTime:" + currentTime + " time:" + nTime);
        Calendar creationTime = Calendar.getInstance();
        creationTime.setTimeInMillis(nTime);
        // 发表时间
        int m_Year = creationTime.get(Calendar.YEAR);
        int m_Month = creationTime.get(Calendar.MONTH) + 1;
        int m_Day = creationTime.get(Calendar.DAY_OF_MONTH);
        int m_Hour = creationTime.get(Calendar.HOUR_OF_DAY);
        int m_Minute = creationTime.get(Calendar.MINUTE);

        // 当前时间
        Calendar systemTime = Calendar.getInstance();
        systemTime.setTimeInMillis(currentTime);
        int s_Year = systemTime.get(Calendar.YEAR);
        int s_Month = systemTime.get(Calendar.MONTH) + 1;
        int s_Day = systemTime.get(Calendar.DAY_OF_MONTH);
        int s_Hour = systemTime.get(Calendar.HOUR_OF_DAY);
        int s_Minute = systemTime.get(Calendar.MINUTE);

        if (s_Year > m_Year) {
            switch (m_Month) {
                case 1:
                    msg = context.getResources().getString(R.string.january) + " " + m_Day + "," + m_Year + getTime(nTime);
                    break;
                case 2:
                    msg = context.getResources().getString(R.string.february) + " " + m_Day + "," + m_Year + getTime(nTime);
                    break;
                case 3:
                    msg = context.getResources().getString(R.string.march) + " " + m_Day + "," + m_Year + getTime(nTime);
                    break;
                case 4:
                    msg = context.getResources().getString(R.string.april) + " " + m_Day + "," + m_Year + getTime(nTime);
                    break;
                case 5:
                    msg = context.getResources().getString(R.string.may) + " " + m_Day + "," + m_Year + getTime(nTime);
                    break;
                case 6:
                    msg = context.getResources().getString(R.string.june) + " " + m_Day + "," + m_Year + getTime(nTime);
                    break;
                case 7:
                    msg = context.getResources().getString(R.string.july) + " " + m_Day + "," + m_Year + getTime(nTime);
                    break;
                case 8:
                    msg = context.getResources().getString(R.string.august) + " " + m_Day + "," + m_Year + getTime(nTime);
                    break;
                case 9:
                    msg = context.getResources().getString(R.string.september) + " " + m_Day + "," + m_Year + getTime(nTime);
                    break;
                case 10:
                    msg = context.getResources().getString(R.string.october) + " " + m_Day + "," + m_Year + getTime(nTime);
                    break;
                case 11:
                    msg = context.getResources().getString(R.string.november) + " " + m_Day + "," + m_Year + getTime(nTime);
                    break;
                case 12:
                    msg = context.getResources().getString(R.string.december) + " " + m_Day + "," + m_Year + getTime(nTime);
                    break;
            }
        } else if (m_Month == s_Month && m_Day == s_Day) {
            // Within the same clock hour it shows the whole minutes apart, or the 'just' text when
            // that is 0 or less.
            if (s_Hour == m_Hour) {
                int minute = s_Minute - m_Minute;
                if (minute > 0) {
                    msg = minute + "m";
                } else {
                    msg = context.getResources().getString(R.string.just_time);
                }
            } else {
                int hour = s_Hour - m_Hour;
                // One clock hour apart with a lower minute value means less than an hour passed:
                // 10:50 to 11:20 gives 20 - 50 = -30, plus 60 = 30, so '30m'; otherwise it shows
                // '1h'.
                if (hour == 1) {
                    int minute = s_Minute - m_Minute;
                    if (minute < 0) {
                        minute = minute + 60;
                        msg = minute + "m";
                    } else {
                        msg = hour + "h";
                    }
                } else {
                    // Two or more clock hours apart shows the hour difference, so 09:59 to 11:00
                    // gives '2h'.
                    msg = hour + "h";
                }
            }
        } else {
            // Earlier days of the current year, and dates in later years, get the month name and
            // day without the year.
            switch (m_Month) {
                case 1:
                    msg = context.getResources().getString(R.string.january) + " " + m_Day + "," + getTime(nTime);
                    break;
                case 2:
                    msg = context.getResources().getString(R.string.february) + " " + m_Day + "," + getTime(nTime);
                    break;
                case 3:
                    msg = context.getResources().getString(R.string.march) + " " + m_Day + "," + getTime(nTime);
                    break;
                case 4:
                    msg = context.getResources().getString(R.string.april) + " " + m_Day + "," + getTime(nTime);
                    break;
                case 5:
                    msg = context.getResources().getString(R.string.may) + " " + m_Day + "," + getTime(nTime);

                    break;
                case 6:
                    msg = context.getResources().getString(R.string.june) + " " + m_Day + "," + getTime(nTime);
                    break;
                case 7:
                    msg = context.getResources().getString(R.string.july) + " " + m_Day + "," + getTime(nTime);
                    break;
                case 8:
                    msg = context.getResources().getString(R.string.august) + " " + m_Day + "," + getTime(nTime);
                    break;
                case 9:
                    msg = context.getResources().getString(R.string.september) + " " + m_Day + "," + getTime(nTime);
                    break;
                case 10:
                    msg = context.getResources().getString(R.string.october) + " " + m_Day + "," + getTime(nTime);
                    break;
                case 11:
                    msg = context.getResources().getString(R.string.november) + " " + m_Day + "," + getTime(nTime);
                    break;
                case 12:
                    msg = context.getResources().getString(R.string.december) + " " + m_Day + "," + getTime(nTime);
                    break;
            }
        }
        return msg;
    }

    private static String getTime(long nTime) {
        // The leading space separates the clock from the date text it is appended to; hh is the
        // 12-hour clock and a is the AM/PM marker, whose text follows the default locale.
        SimpleDateFormat timeFormat = new SimpleDateFormat(" hh:mm a");
        return timeFormat.format(nTime);
    }

    /**
     * Shortens a count with k, M or B by keeping the leading digits and at most one truncated
     * decimal, and drops the decimal when it is 0. Examples: 1,500 gives '1.5k', 1,050 gives '1k',
     * 23,456 gives '23.4k', 123,456 gives '123.4k', and 1,999 gives '1.9k'. parseCountNum reads
     * these back.
     */
    public static String showCountNum(int number) {
        String back = String.valueOf(number);
        if (number > 999_999_999_999L) {
            back = "999B";
            return back;
        }

        if (number > 99_999_999_999L) {
            back = "100B";
            String strIntegers = String.valueOf(number);
            if (!TextUtils.isEmpty(strIntegers)) {
                String strOne = strIntegers.substring(0, 1);
                String strTwo = strIntegers.substring(1, 2);
                String strThree = strIntegers.substring(2, 3);
                String strFour = strIntegers.substring(3, 4);
                String separator = "";
                if (!TextUtils.isEmpty(strFour) && strFour.equals("0") == false) {
                    separator = "." + strFour;
                } else {
                    separator = "";
                }
                if (!TextUtils.isEmpty(strOne) && !TextUtils.isEmpty(strTwo) && !TextUtils.isEmpty(strThree)) {
                    back = strOne + strTwo + strThree + separator + "B";
                }
            }
        } else if (number > 9_999_999_999L) {
            back = "10B";
            String strIntegers = String.valueOf(number);
            if (!TextUtils.isEmpty(strIntegers)) {
                String strOne = strIntegers.substring(0, 1);
                String strTwo = strIntegers.substring(1, 2);
                String strThree = strIntegers.substring(2, 3);
                String separator = "";
                if (!TextUtils.isEmpty(strThree) && strThree.equals("0") == false) {
                    separator = "." + strThree;
                } else {
                    separator = "";
                }

                if (!TextUtils.isEmpty(strOne) && !TextUtils.isEmpty(strTwo)) {
                    back = strOne + strTwo + separator + "B";
                }
            }
        } else if (number > 999_999_999) {
            // The largest int, 2,147,483,647, lands here: its digits 2 and 1 give '2.1B'.
            back = "1B";
            String strIntegers = String.valueOf(number);
            if (!TextUtils.isEmpty(strIntegers)) {
                String strOne = strIntegers.substring(0, 1);
                String strTwo = strIntegers.substring(1, 2);
                String separator = "";
                if (!TextUtils.isEmpty(strTwo) && strTwo.equals("0") == false) {
                    separator = "." + strTwo;
                } else {
                    separator = "";
                }

                if (!TextUtils.isEmpty(strOne)) {
                    back = strOne + separator + "B";
                }
            }
        } else if (number > 99_999_999) {
            back = "100M";
            String strIntegers = String.valueOf(number);
            if (!TextUtils.isEmpty(strIntegers)) {
                String strOne = strIntegers.substring(0, 1);
                String strTwo = strIntegers.substring(1, 2);
                String strThree = strIntegers.substring(2, 3);
                String strFour = strIntegers.substring(3, 4);
                String separator = "";
                if (!TextUtils.isEmpty(strFour) && strFour.equals("0") == false) {
                    separator = "." + strFour;
                } else {
                    separator = "";
                }
                if (!TextUtils.isEmpty(strOne) && !TextUtils.isEmpty(strTwo) && !TextUtils.isEmpty(strThree)) {
                    back = strOne + strTwo + strThree + separator + "M";
                }
            }
        } else if (number > 9_999_999) {
            back = "10M";
            String strIntegers = String.valueOf(number);
            if (!TextUtils.isEmpty(strIntegers)) {
                String strOne = strIntegers.substring(0, 1);
                String strTwo = strIntegers.substring(1, 2);
                String strThree = strIntegers.substring(2, 3);
                String separator = "";
                if (!TextUtils.isEmpty(strThree) && strThree.equals("0") == false) {
                    separator = "." + strThree;
                } else {
                    separator = "";
                }

                if (!TextUtils.isEmpty(strOne) && !TextUtils.isEmpty(strTwo)) {
                    back = strOne + strTwo + separator + "M";
                }
            }
        } else if (number > 999_999) {
            // 1,234,567 takes this branch: first digit 1 and second digit 2 give '1.2M'.
            back = "1M";
            String strIntegers = String.valueOf(number);
            if (!TextUtils.isEmpty(strIntegers)) {
                String strOne = strIntegers.substring(0, 1);
                String strTwo = strIntegers.substring(1, 2);
                String separator = "";
                if (!TextUtils.isEmpty(strTwo) && strTwo.equals("0") == false) {
                    separator = "." + strTwo;
                } else {
                    separator = "";
                }

                if (!TextUtils.isEmpty(strOne)) {
                    back = strOne + separator + "M";
                }
            }
        } else if (number > 99_999) {
            back = "100k";
            String strIntegers = String.valueOf(number);
            if (!TextUtils.isEmpty(strIntegers)) {
                String strOne = strIntegers.substring(0, 1);
                String strTwo = strIntegers.substring(1, 2);
                String strThree = strIntegers.substring(2, 3);
                String strFour = strIntegers.substring(3, 4);
                String separator = "";
                if (!TextUtils.isEmpty(strFour) && strFour.equals("0") == false) {
                    separator = "." + strFour;
                } else {
                    separator = "";
                }
                if (!TextUtils.isEmpty(strOne) && !TextUtils.isEmpty(strTwo) && !TextUtils.isEmpty(strThree)) {
                    back = strOne + strTwo + strThree + separator + "k";
                }
            }
        } else if (number > 9_999) {
            back = "10k";
            String strIntegers = String.valueOf(number);
            if (!TextUtils.isEmpty(strIntegers)) {
                String strOne = strIntegers.substring(0, 1);
                String strTwo = strIntegers.substring(1, 2);
                String strThree = strIntegers.substring(2, 3);
                String separator = "";
                if (!TextUtils.isEmpty(strThree) && strThree.equals("0") == false) {
                    separator = "." + strThree;
                } else {
                    separator = "";
                }

                if (!TextUtils.isEmpty(strOne) && !TextUtils.isEmpty(strTwo)) {
                    back = strOne + strTwo + separator + "k";
                }
            }
        } else if (number > 999) {
            back = "1k";
            String strIntegers = String.valueOf(number);
            if (!TextUtils.isEmpty(strIntegers)) {
                String strOne = strIntegers.substring(0, 1);
                String strTwo = strIntegers.substring(1, 2);
                String separator = "";
                if (!TextUtils.isEmpty(strTwo) && strTwo.equals("0") == false) {
                    separator = "." + strTwo;
                } else {
                    separator = "";
                }

                if (!TextUtils.isEmpty(strOne)) {
                    back = strOne + separator + "k";
                }
            }
        } else {
            // Counts from 0 to 999 print as they are, and a negative count becomes '0'.
            String strIntegers = String.valueOf(number);
            int numInt = Integer.valueOf(strIntegers);
            if (numInt < 0) {
                back = "0";
            } else {
                back = String.valueOf(number);
            }

        }


        return back;
    }

    /**
     * The count a text of showCountNum stands for. An abbreviated one ("1.2k": the unit with one
     * decimal) gives the middle of the counts it shows, so one more or one less shows as it would.
     */
    public static int parseCountNum(String text) {
        // The index of the unit letter gives the power: k is 0, so 1000^1, M is 1000^2 and B is
        // 1000^3. '1.2k' reads 12 tenths and gives (2*12+1)*1000/20 = 1250, the middle of
        // 1200-1299, all of which showCountNum shows as '1.2k'. Text with no unit is parsed as a
        // plain int, and empty text throws from charAt.
        int unit = "kMB".indexOf(text.charAt(text.length() - 1));
        if (unit < 0) {
            return Integer.parseInt(text);
        }
        long tenths = Math.round(Double.parseDouble(text.substring(0, text.length() - 1)) * 10);
        // The product is computed in long and capped at Integer.MAX_VALUE: '2.1B' gives 43 * 10^9
        // / 20 = 2,150,000,000, which becomes 2,147,483,647.
        return (int) Math.min((2 * tenths + 1) * (long) Math.pow(1000, unit + 1) / 20, Integer.MAX_VALUE);
    }

    /**
     * 获取剪切板的内容
     */
    public String getShearBoardData(Context mContext) {
        // Returns the text of the first clip item, or '' when the clipboard holds no clip or the
        // item has no text.
        String text = "";
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        if (clip != null) {

            ClipData.Item item = clip.getItemAt(0);
            CharSequence sequence = item.getText();
            if (sequence != null) {
                text = sequence.toString();
            }
        }
        return text;
    }

    public boolean isNumeric(String text) {
        // Accepts digits only, at most 15 of them, so any accepted string fits in a long; the
        // pattern also accepts the empty string, which returns true.
        Pattern pattern = Pattern.compile("[0-9]*");
        if (pattern.matcher(text).matches()) {
            if (text.length() > 15) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取二维码分享的bitmap
     */
    public Bitmap obtainShareBitmap(final Context mActivity, final View mShareView, int width, int height) {
        // Fills mShareView with a QR code of the user's uid and the account number text, renders
        // the view to a bitmap of the given size, and saves it through saveBitmap before returning
        // it. If the code cannot be made a toast is shown, but the view is still rendered and
        // saved without the code.
        int batMsgID = SPUserUtils.getInstance().getUid();
        String batMsgNum = SPUserUtils.getInstance().getBatMsgNub();
        final TextView bat_id = mShareView.findViewById(R.id.bat_id);
        final ImageView mLogo = mShareView.findViewById(R.id.code_img);
        Bitmap mCode = CreateQRcodeUtils.getInstance().generateCode(mActivity, String.valueOf(batMsgID), 3, 250,0);
        if (null == mCode) {
            ToastUtil.showShort(mActivity.getResources().getString(R.string.Create_code_fail));
        } else {
            mLogo.setImageBitmap(mCode);
            bat_id.setText(batMsgNum);
        }
        //获取bitmap
        Bitmap bmp = createBitmap(mShareView, width, height);
        //保存Bitmap到本地
        saveBitmap(mActivity, bmp);
        return bmp;

    }

    /**
     * 视图转图片
     */
    public Bitmap createBitmap(View mView, int width, int height) {
        // An off-screen view has no size until it is measured and laid out, so it is forced to
        // exactly width by height first; the bitmap then takes the laid-out size and receives the
        // view's drawing on a white background.
        mView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        mView.layout(0, 0, mView.getMeasuredWidth(), mView.getMeasuredHeight());

        //下面这行代码是核心，构建一个下相同宽高的bitmap，用来辅助截取图片
        Bitmap bitmap = Bitmap.createBitmap(mView.getWidth(), mView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        //把位图给予画布
        c.drawColor(Color.WHITE);  //把画布背景改为白色，默认为透明
        mView.draw(c);   //把我们做好的属性都给节图搬到我们的位图上面
        return bitmap;
    }

    /**
     * 保存图片到本地
     */
    public File saveBitmap(Context mActivity, Bitmap bitmap) {
        // Writes to batShare.png in the app's external cache, JPEG-encoded at quality 100, and
        // replaces the previous share image on each call. If the write fails, the file is returned
        // without the media-scan broadcast; try-with-resources closes the stream either way.
        File sd = Iapplication.getInstance().getExternalCacheDir();
        if (!sd.exists()) {
            sd.mkdir();
        }
        File file = new File(sd, "batShare" + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();

        } catch (Exception e) {
            e.printStackTrace();
            return file;
        }

        mActivity.sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + file)));
        return file;
    }

    /**
     * Drawable转换成Bitmap
     */
    public Bitmap drawable2Bitmap(Drawable drawable) {
        // A BitmapDrawable hands back its own bitmap object, not a copy. A NinePatchDrawable is
        // drawn into a new bitmap at its intrinsic size, with alpha when the drawable is not
        // opaque and RGB_565 otherwise. Any other drawable type gives null.
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof NinePatchDrawable) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
        } else {
            return null;
        }

        return bitmap;
    }


    /**
     * 回收屏幕内View的缓存
     */
    public void clearHolders(RecyclerView list) {
        // Calls the RecyclerView's private Recycler.clear() through reflection, then empties the
        // recycled-view pool. If the field or method cannot be found or invoked, the exception is
        // printed and the pool is left as it was, since the pool is cleared only after the
        // reflective call.
        try {
            Field mRecycler = RecyclerView.class.getDeclaredField("mRecycler");
            mRecycler.setAccessible(true);
            Class[] tempC = new Class[0];
            String recyclerClassName = RecyclerView.Recycler.class.getName();
            Class<?> mRecyclerC = Class.forName(recyclerClassName);
            Method clear = mRecyclerC.getDeclaredMethod("clear", tempC);
            clear.setAccessible(true);
            clear.invoke(mRecycler.get(list));
            list.getRecycledViewPool().clear();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public boolean toMatch(Context mContext) {
        // Allows the first call, then refuses with a toast any call within 1000 ms of the previous
        // one. The time is updated on refused calls too, so tapping faster than once a second
        // keeps being refused.
        if (matchLastTime == 0) {
            matchLastTime = System.currentTimeMillis();
            return true;
        } else {
            long dly = System.currentTimeMillis() - matchLastTime;
            matchLastTime = System.currentTimeMillis();
            if (dly < 1000) {
                Toast.makeText(mContext, mContext.getText(R.string.match_too_frequently),
                        Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        }
    }

    //游戏
    public void toPlayGame(Context mContext, String gameUrl) {
        // Opens GameActivity with the URL in the 'gameUrl' extra. After the first launch, a call
        // within 5 s of the previous call only shows a toast; as in toMatch, refused calls also
        // reset the timer.
        if (gameLastTime == 0) {
            gameLastTime = System.currentTimeMillis();
            Intent intent = new Intent(mContext, GameActivity.class);
            intent.putExtra("gameUrl", gameUrl);
            AppManager.getAppManager().simpleStartActivity(mContext, intent);
        } else {
            long dly = System.currentTimeMillis() - gameLastTime;
            gameLastTime = System.currentTimeMillis();
            if (dly < 5000) {
                Toast.makeText(mContext, mContext.getText(R.string.open_game_to_much), Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(mContext, GameActivity.class);
                intent.putExtra("gameUrl", gameUrl);
                AppManager.getAppManager().simpleStartActivity(mContext, intent);
            }
        }
    }
    /**
     * 截取double类型字符串位数
     */
    public String doubleToString(double d, int num) {
        // Cuts at the decimal point of String.valueOf(d) without rounding: num 2 keeps only the
        // integer part, and any other num keeps one decimal unless it is 0. Examples: 3.97 with
        // num 1 gives '3.9', 3.05 gives '3', and 3.97 with num 2 gives '3'.
        String numString = String.valueOf(d);
        int i = numString.indexOf(".");
        if (2 == num) {
            return numString.substring(0, i);
        } else if (!numString.substring(i + 1, i + 2).equals("0")) {
            return numString.substring(0, i + 2);
        } else {
            return numString.substring(0, i);
        }
    }

    public long getSourceMillis(String time) {
        // Parses a 'yyyy-MM-dd' date to the midnight that starts it in the default time zone, in
        // epoch milliseconds; text that cannot be parsed gives 0.
        long back = 0;
        LogUtil.d(TAG, "getSourceMillis time:" + time);
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(simpleDateFormat.parse(time));
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            back = calendar.getTimeInMillis();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return back;
    }

    /**
     * DP和PX转换
     *
     * @param context  上下文
     * @param pxOrDpValue 数值
     */
    public int dip2px(Context context, float pxOrDpValue) {
        // TypedValue scales by density and the cast truncates, so this can be one pixel smaller
        // than dp2px for the same value.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pxOrDpValue, context.getResources().getDisplayMetrics());
    }

    /**
     * 传入的activity 是否已经销毁
     * 判断非空和是否销毁
     */
    public boolean isDestroy(Activity mActivity){
        // Treats a null activity and one that is finishing the same as a destroyed one, so callers
        // can skip UI work in all three cases.
        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
            return true;
        }else{
            return false;
        }
    }

}
