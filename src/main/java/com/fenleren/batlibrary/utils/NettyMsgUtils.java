/*
 * Builds and parses the binary frames a messaging client exchanges with its server, and holds the
 * numeric and text codes both directions use. NewDataPackaging picks an assembler by a state
 * string and a request code. Most assemblers wrap a protobuf message through assemblyChannelData,
 * which adds an inner header, derives a per-message AES key and IV from a Curve25519 shared secret
 * and a message key, encrypts, and prefixes the auth key id, the message key and a little-endian
 * length. NewDataParsing reverses this: a zero first word in the message-key slot marks a plain
 * frame, and anything else is decrypted, checked with verificationMessageKey and handed to a
 * CodeListener. Keys, ids, salt and the message id counter are read from and written to
 * SPUserUtils, SPCommonUtils and SPUserKeyUtils, so call order across requests matters. Helpers
 * for byte order, hash-based key derivation, settings bit fields, file I/O and SOCKS5 proxy
 * handshakes complete the class.
 */
package com.fenleren.batlibrary.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import batprotobuf.Account;
import batprotobuf.Base;
import batprotobuf.Broadcast;
import batprotobuf.Charge;
import batprotobuf.DialogOuterClass;
import batprotobuf.Game;
import batprotobuf.Gift;
import batprotobuf.Greeting;
import batprotobuf.Group;
import batprotobuf.Message;
import batprotobuf.MessageAgora;
import batprotobuf.Modstage;
import batprotobuf.MsgContact;
import batprotobuf.MsgP2P;
import batprotobuf.Proxy;
import batprotobuf.Pubroom;
import batprotobuf.Setting;
import batprotobuf.Shake;
import batprotobuf.Shop;
import batprotobuf.StrangerFinder;
import batprotobuf.Task;
import batprotobuf.User;
import batprotobuf.UsersMid;
import batprotobuf.Wallet;
import batprotobuf.Web;
import com.fenleren.batlibrary.MyConfig;
import com.fenleren.batlibrary.bean.nio.ServerMessageUtils;
import com.fenleren.batlibrary.bean.nio.SrpBean;
import com.fenleren.batlibrary.bean.nio.group.GroupChatMessageBean;
import com.fenleren.batlibrary.bean.nio.single.ChatMessageBean;
import com.fenleren.batlibrary.bean.requestbean.RequestFileBean;
import com.fenleren.batlibrary.encryption.AESIIEncryAndDecryUtils;
import com.fenleren.batlibrary.encryption.Curve25519EnADeUtils;
import com.fenleren.batlibrary.encryption.RsaEncryAndDecryUtils;
import com.fenleren.batlibrary.encryption.ShaEncryUtils;
import com.fenleren.batmessage.DataStructProtos;
import com.fenleren.batmessage.bean.SendGiftBean;
import com.fenleren.batmessage.bean.VideoChatBean;
import com.google.gson.Gson;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;
import proto.GoodId;

/**
 * Constants that name message actions, byte order, client error codes and message command identifiers.
 */
public class NettyMsgUtils {

    /**
     * Action type numbers carried in a Msg_Action. controlMessageServer compares actionType
     * against 1, 2 and 8, which are ACT_ADD_CONTACT, AGREE_ADD_CONTACT and ACT_INVITE_GROUP_USER
     * here, and returns null for every other value in this list, so adding handling for another
     * action means adding a branch there as well.
     */
    public static final int ACT_ADD_CONTACT = 1;
    public static final int AGREE_ADD_CONTACT = 2;
    public static final int ACT_P2P_ROOM_EST = 3;
    public static final int ACT_P2P_ROOM_ACPT = 4;
    public static final int ACT_P2P_ROOM_DESTROY = 5;
    public static final int ACT_CHANGE_SDP = 6;
    public static final int ACT_CHANGE_ICE = 7;
    public static final int ACT_INVITE_GROUP_USER = 8;
    public static final int ACT_RCV_AGREE_GROUP_USER = 9;
    public static final int ACT_CREATE_GROUP = 10;
    public static final int ACT_KICK_FROM_GROUP = 11;
    public static final int ACT_GROUP_DISSMISS = 12;
    public static final int ACT_GROUP_ANONY_SWITCH = 13;
    public static final int ACT_GROUP_ANONY_JOINABLE = 14;
    public static final int ACT_GROUP_UPATE_NAME = 15;
    public static final int ACT_GROUP_UPATE_INFO = 16;
    public static final int ACT_GROUP_UPATE_AVATAR = 17;
    public static final int ACT_GROUP_UPATE_OWNER = 18;
    public static final int ACT_CANCEL_MSG = 19;
    public static final int ACT_CANCEL_GROUP_MSG = 20;
    public static final int ACT_CHANGE_PUBKEY = 21;
    public static final int ACT_SECRET_UPDATE = 22;
    public static final int ACT_P2P_ROOM_REQ = 23;
    public static final int ACT_FORECE_OFFLINE = 24;
    public static final int ACT_P2P_ROOM_V2A = 25;
    public static final int ACT_SCREEN_CAPTURED = 26;
    public static final int ACT_BE_KICK_FROM_GROUP = 27;
    public static final int ACT_USER_READ_MAX_FP = 28;

    public static final String ACT_HEAD = "acthead";


    /**
     * Receive-side command ids kept as text. NewDataParsing turns the int crc id into a string
     * with Integer.toHexString, which gives lowercase digits and drops leading zeros, so a
     * constant only matches when written the same way: the DC reply is compared as the
     * seven-character "5162463". A negative crc id always prints as eight digits whose first digit
     * is 8 to f.
     */
    public static final String CRC_CHANGE_PHONE_ACK = "a7778b1d";
    public static final String CRC_UPDATE_PSWD_ACK = "a7778b15";
    public static final String CRC_UPDATE_EMAIL_ACK = "a7778b2f";
    public static final String CRC_UPDATE_PHONE_ACK = "a7778b2b";
    public static final String CRC_UPDATE_BLACKLIST_ACK = "a7778b31";
    public static final String CRC_UPDATE_PUBKEY_ACK = "a7778b33";
    public static final String CRC_QUERY_SECRET_ACK = "a7778b3d";
    public static final String CRC_CREATE_SECRET_ACK = "a7778b37";
    public static final String CRC_UPDATE_SECRET_ACK = "a7778b39";
    public static final String CRC_DELETE_SECRET_ACK = "a7778b3b";
    public static final String CRC_CLEAN_REQS_ACK = "a7778b35";
    public static final String CRC_INFO_INPUTING_ACK = "a7778b56";
    public static final String CRC_INFO_PEER_INPUTING = "a7778b55";
    public static final String CRC_INFO_PUSH_TOKEN_ACK = "a7678b0e";
    public static final String CRC_INFO_KICK_QUIT_GROUP_ACK = "a7678b10";
    public static final String CRC_BIND_INVITOR_ACK = "a7778b9e";

    public static final String CRC_UPDATE_DISSMIS_GROUP_ACK = "a7678b16";
    public static final String CRC_UPDATE_SWITCH_GROUP_JOINABLE_ACK = "a7678b14";
    public static final String CRC_UPDATE_SWITCH_GROUP_ANONY_ACK = "a7778b05";
    public static final String CRC_REQ_CHANGE_GROUP_NAME_ACK = "a777c08";
    public static final String CRC_REQ_CHANGE_GROUP_INFO_ACK = "a7778c0a";
    public static final String CRC_REQ_CHANGE_GROUP_AVATAR_ACK = "a7778c09";
    public static final String CRC_REQ_CHANGE_GROUP_OWNER_ID_ACK = "a7778c07";
    public static final String CRC_REQ_CHANGE_GROUP_USER_REMARK_ACK = "a7778c0b";
    public static final String CRC_REQ_CHANGE_GROUP_USER_RESTRICTION_ACK = "a7778c0c";
    public static final String CRC_REQ_CHANGE_GROUP_USER_NODISTURB_ACK = "a7778c0d";
    public static final String CRC_REQ_TRIGGER_WEB_LOGOUT = "a7778b68";
    public static final String CRC_REQ_SCREEN_CAPTURED = "a7778b5d";
    public static final String CRC_READ_DUMMY_MOD = "a8000019";
    public static final String CRC_LIVE_ROOM_GIFT = "a7778d34";
    public static final String CRC_MOD_LIST = "a7778d17";
    public static final String CRC_MOD_DETAIL = "a7778d19";
    public static final String CRC_ONLINE_MOD_DETAIL = "a7778d1b";
    public static final String CRC_GET_LAST_DAY_EARN_BEANS_SERPAY_ACK = "a7778d26";
    public static final String CRC_GET_VIP_LAST_DAY_EARN_BEANS_SERPAY_ACK = "a7778d28";

    public static final String CRC_RES_ALL_GROUP_INFO = "a7678b08";
    public static final String CRC_IP_CHECK_ACK = "67890122";

    public static final String CRC_MEDIA_LOGIN_ACK = "b0000002";
    public static final String CRC_RECEIVE_LIVE_GIFT = "a7778c76";
    public static final String CRC_SEND_LIVE_GIFT_ACK = "a7778c78";
    public static final String CRC_AGREE_TO_GROUP_ACK = "a7678b0c";
    public static final String CRC_INTEREST_ID_ACK = "a7778b9a";

    public static final String CRC_ERS_GOOD_ID_MAIN_PAGE = "a7778b96";
    public static final String CRC_ERS_GOOD_ID_BY_GRADE_PAGE = "a7778b98";
    public static final String CRC_REMOVE_ALL_BROADCAST_ACK = "a7778b8a";
    public static final String CRC_UPDATE_BROADCAST_USERS_ACK = "a7778b8e";
    public static final String CRC_PULL_BROADCAST_USERS_ACK = "a7778b8c";
    public static final String CRC_CANCEL_MATCH_ACK = "a7778c85";
    public static final String CRC_BEGIN_MATCH_ACK = "a7778c83";
    public static final String CRC_MATCHED_PEER = "a7778c86";
    public static final String CRC_MATCHED_TIMED_OUT = "a7778c87";
    public static final String CRC_SFROOM_TIMED_OUT = "a7778c90";
    public static final String CRC_SFPEER_HANOFF = "a7778c91";
    public static final String CRC_SFDIALAGORA_ACK = "a7778c93";
    public static final String CRC_SFAGORACHAT_REQINFO = "a7778c94";
    public static final String CRC_JUMP_MATCHED_PEER = "a7778c95";
    public static final String CRC_SFREJECTAGORA_ACK = "a7778c97";
    public static final String CRC_SFJOINED_ROOM_INFO = "a7778c98";
    public static final String CRC_SFAGORA_REJECTED_BYPEER = "a7778c99";
    public static final String CRC_MATCHED_CANCELED = "a7778c8c";
    public static final String CRC_MATCHED_JOIN_ROOM_ACK = "a7778c89";
    public static final String CRC_MATCHED_QUIT_ROOM_ACK = "a7778c8b";
    public static final String CRC_ROOM_HEAR_BEAT_ACK = "a7778c8e";
    public static final String CRC_SFROOM_IN_SUFFICIENT_BALANCE = "a7778c8f";
    public static final String CRC_GET_FREE_ONLINE_USER_ACK = "a800000c";
    public static final String CRC_CHANGE_SDP_TO_ACK = "a5678a0d";
    public static final String CRC_CHANGE_ICE_TO_ACK = "a5678a10";
    public static final String CRC_CREATE_WITHDRAW_PSWD_ACK = "a7778c52";
    public static final String CRC_DO_SHAKE_ACK = "a7778c44";

    public static final String CRC_DO_GREETING_ACK = "a7778c48";
    public static final String CRC_GET_GREETING_OFFLINE_COUNT_ACK = "a7778c4a";
    public static final String CRC_CLEAR_GREETING_OFFLINE_COUNT_ACK = "a7778c4c";
    public static final String CRC_GET_USER_CORE_ACK = "a800000e";
    public static final String CRC_DEL_WITHDRAW_ACCOUNT_ACK = "a7778c5a";
    public static final String CRC_SET_DEFALT_WITHDRAW_ACCOUNT_ACK = "a7778c5c";
    public static final String CRC_GET_WITHDRAW_ACCOUNT_LIST_ACK = "a7778c5e";
    public static final String CRC_CHANGE_WITHDRAW_PSWD_ACK = "a7778c64";
    public static final String CRC_GET_WITHDRAW_RATE_ACK = "a7778c68";

    public static final String CRC_BIND_GOOD_ID_ACK = "a7778c00";
    public static final String CRC_RES_INTERESTED_ID_BY_PAGE = "a7778c02";
    public static final String CRC_READ_MSG_ACK = "a6678b08";
    public static final String CRC_GET_BALANCE_ACK = "a7778c6e";
    public static final String CRC_GET_BENAS_TO_DIAMOND_RATE_ACK = "a7778c6c";
    public static final String CRC_BENAS_TO_DIAMOND_ACK = "a7778c6a";
    public static final String CRC_GET_GOLD_HISTORY_ACK = "a7778c42";
    public static final String CRC_GET_PRODUCTS_ACK = "a7778c40";
    public static final String CRC_RES_COUNT_INVITED = "a7778c04";
    public static final String CRC_MSG_NORMAL = "aaaaffff";
    public static final String CRC_MSG_NORMAL_TEMP = "a8000009";
    public static final String CRC_MSG_SVC = "aaaa0000";
    public static final String CRC_MSG_SVC_TEMP = "a800000a";
    public static final String CRC_RES_INVITED_BY_ME = "a7778b94";
    public static final String CRC_RES_GET_USER_INFO = "a7778b51";
    public static final String CRC_RES_SET_FRIEND_REMARK = "a7778b49";

    public static final String CRC_RES_DEL_FRIEND = "a7778b53";
    public static final String CRC_RES_TURN = "a7778b75";
    public static final String CRC_SYNC_READ_BAR_MSG = "a7778b76";
    public static final String CRC_RES_WEB_LOGIN_STATUS = "a7778b70";
    public static final String CRC_RES_WEB_LOGOUT = "a7778b6e";
    public static final String CRC_RES_UPDATE_SWITCH_GROUP_REVIEW_JOIN = "a7778b6c";
    public static final String CRC_RES_UPGRADE_STATUS = "97778c1d";
    public static final String CRC_RES_VIP_PROXY_LIST = "a7778b78";
    public static final String CRC_RES_USER_LAST_TIME = "a7778b7c";
    public static final String CRC_RES_DEVICE_MANAGE = "a7778b7e";
    public static final String CRC_RES_LOGIN_PHONE_EMAIL = "a7778b4b";
    public static final String CRC_RES_AUTH_WEB_TOKEN = "a7778c17";
    public static final String CRC_RES_AUTH_OFFICIAL_WEB_TOKEN = "a7778c71";
    public static final String CRC_RES_AUTH_OLD_PSWD = "87778b5e";
    public static final String CRC_RES_PHONE_BOOK = "a7778b41";
    public static final String CRC_RES_SMS_CODE = "a7778b19";
    public static final String CRC_RES_EMAIL_CODE = "a7778b2d";
    public static final String CRC_RES_REPORT = "a7778c15";
    public static final String CRC_RES_VERIFY_SMS_CODE = "a7778b47";
    public static final String CRC_RES_CONTACT = "a6789a57";
    public static final String CRC_RES_PURCHASED_PRODUCTS = "a7778d0d";
    public static final String CRC_RES_SHOP_LIST = "a7778d0b";
    public static final String CRC_RES_CREAT_VIP_ORDER = "a7778d07";
    public static final String CRC_RES_GOOD_ID_INFO = "a7778b9c";
    public static final String CRC_RES_CONTACT_BY_UID_WITH_GREETING_ACK = "a7778c46";

    public static final String CRC_RCV_MSG_AGORA = "a800003c";
    public static final String CRC_RES_GET_VIP = "a7778d05";
    public static final String CRC_RES_CHECK_VIP_ORDER = "a7778d15";
    public static final String CRC_RES_PURCHASE = "a7778d0f";
    public static final String CRC_RES_SET_COUNTRY = "a7778d13";
    public static final String CRC_RES_THIRD_LOGIN = "98888c1e";

    public static final String CRC_RES_LOGIN_1 = "90123456";
    public static final String CRC_RES_DC = "5162463";
    public static final String CRC_RES_LOGIN_2 = "99123456";
    public static final String CRC_RES_CAPTCHA = "56789a12";
    public static final String CRC_RES_BATID_STATUS = "99223456";
    public static final String CRC_RES_OFFLINE = "a5678a05";
    public static final String CRC_RES_AGREE_CONTACT = "a5678a01";
    public static final String CRC_RES_AUTO_LOGIN_V2 = "98888c2b";
    public static final String CRC_RES_DIALOGS = "a5678a03";
    public static final String CRC_RES_NOTICE_MAX_ID = "a7778b4f";
    public static final String CRC_RES_ALL_CONTACTS = "a6789a55";
    public static final String CRC_RES_SEARCH_CONTACT = "a56780a0";
    public static final String CRC_RES_GROUP_USERS = "a7678b04";
    public static final String CRC_RES_GROUP_INFO = "a7678b06";
    public static final String CRC_RES_ALL_SETTINGS = "a6789a53";
    public static final String CRC_RES_SET_SWITCH = "a56789a4";
    public static final String CRC_RES_FIND_FILE = "b000000a";
    public static final String CRC_RES_OFFLINE_MSG_TEMP = "a8000004";
    public static final String CRC_READ_MSG_TEMP_ACK = "a8000008";
    public static final String CRC_SEND_MSG_TEMP_ACK = "a8000002";
    public static final String CRC_RES_UP_FILE = "b0000004";
    public static final String CRC_RES_GET_FILE = "b0000006";
    public static final String CRC_RES_UPDATE_AVATAR = "a456789a";
    public static final String CRC_RES_DEL_FILE = "b0000008";
    public static final String CRC_RES_AUTO_LOGIN = "a0000002";
    public static final String CRC_RES_VERSION = "97778c19";
    public static final String CRC_RES_LOGOUT = "a6678b04";
    public static final String CRC_RES_CLEAN_ACCOUNT = "a6678b06";
    public static final String CRC_RES_CREATE_GROUP = "a7678b02";
    public static final String CRC_RES_VERIFY_EMAIL_CODE = "a7778b45";
    public static final String CRC_RES_INVITE_TO_GROUP = "a7678b0a";
    public static final String CRC_RES_SECRET_MEMBER = "a7778b3f";

    public static final String CRC_RES_CANCEL_MSG = "a7778b02";
    public static final String CRC_RES_CANCEL_GROUP_MSG = "a7778b0f";

    public static final String CRC_RES_ADD_CONTACT = "a56789a2";

    public static final String CRC_RES_AUTO_LOGIN_REQ1 = "90000002";
    public static final String CRC_RES_AUTO_LOGIN_REQ2 = "90000004";
    public static final String CRC_RES_UPDATE_PSWD = "a2345678";
    public static final String CRC_RES_INIT_PSWD = "77901234";
    public static final String CRC_RESET_PSWD_ACK = "78001236";
    public static final String CRC_SET_SERVER_ECC = "34567890";
    public static final String CRC_SET_SESSION_INFO = "56789012";
    /**
     * Unlike its text neighbours this id is an int. assembleBalanceData passes the same number,
     * -1485337291, as the crc id for request code 214, so the two must change together.
     */
    public static final int CRC_QUERY_ORDER_STATUS = -1485337291;


    public static final String CRC_GET_GIFT_LIST_ACK = "a7778c75";
    public static final String CRC_GET_RECOMMENDATION_ACK = "a7778c60";
    public static final String CRC_ADD_COVER_ACK = "a8000025";
    public static final String CRC_SET_INVISIBILITY = "a7778c20";
    public static final String CRC_UPDATE_INVISIBLE_LIST_ACK = "a7778c19";
    public static final String CRC_DEL_COVER_ACK = "a8000021";
    public static final String CRC_GET_COVER_ACK = "a8000023";
    public static final String CRC_SYNC_TIME_ACK = "66678a0f";
    public static final String CRC_SEND_AGORA_MSG_ACK = "a800003b";
    public static final String CRC_MODEL_START_WORK_ACK = "a8000049";
    public static final String CRC_RCV_SCREEN_BLUR = "a8000046";
    public static final String CRC_GET_HOT_TAB_ACK = "a8000053";
    public static final String CRC_CREATE_PUBROOM_ACK = "a8000059";
    public static final String CRC_SEND_SCREEN_BLUR_ACK = "a8000047";
    public static final String CRC_CHECK_CHARGE_ORDER_ACK = "a7778c3e";
    public static final String CRC_JOIN_PUBROOM_ACK = "a800005b";
    public static final String CRC_LEAVE_PUBROOM_ACK = "a800005f";
    public static final String CRC_PUBROOM_FINISH_ACK = "a8000063";
    public static final String CRC_QUERY_CAN_PUBROOM_ACK = "a8000067";
    public static final String CRC_QUERY_PUBROOM_MEMBERS_ACK = "a8000069";
    public static final String CRC_QUERY_INCOME_PERDAY_ACK = "a800007f";
    public static final String CRC_RATING_RANK_ACK = "a800007b";


    /**
     * Send-side rank ids kept as ints. assembleContactData passes -1476394898 for request 207, and
     * the values of CRC_MONTH_CONSUME_RANK, CRC_DAY_EARN_RANK, CRC_MONTH_EARN_RANK and
     * CRC_RATING_RANK for requests 209, 210, 212 and 213, all with an empty payload.
     */
    public static final int CRC_DAY_CONSUME_RANK = -1476394898;
    public static final String CRC_DAY_CONSUME_RANK_ACK = "a800006f";

    public static final String CRC_CHECK_PHONE_BOOK_ACK = "a7778c22";
    public static final String CRC_GET_MODEL_PRICE_ACK = "a7778c9e";

    public static final String CRC_PAY_ADD_FRIEND_ACK = "a7778d01";
    public static final String CRC_GET_MATCH_CRITERIA_PRICE_ACK = "a7778d03";

    public static final String CRC_COMPLAIN_ACK = "a7778ca6";
    public static final String CRC_FLUSH_MATCH_HISTORY_ACK = "a7778ca4";
    public static final String CRC_MATCH_HISTORY_LIST_ACK = "a7778ca2";
    public static final String CRC_GET_COUNTRY_LIST_ACK = "a7778c9c";
    public static final String CRC_SFROOM_START = "a7778da1";
    public static final String CRC_SWITCH_PUBROOM_ACK = "a800005d";
    public static final String CRC_PUBROOM_WARNING = "a800006e";
    public static final String CRC_PUBROOM_USER_STATE_CHANGE = "a8000061";
    public static final String CRC_PUBROOM_STATE_CHANGE = "a8000060";

    public static final String CRC_PUBROOM_PAY_TICKET_INROOM_ACK = "a800006b";

    public static final String CRC_BLACK_USER_FOR_BOARD_ACK = "a800002f";

    public static final String CRC_APPLY_ITEM_DECORATE_ACK = "a7778d11";
    public static final String CRC_NEW_SEND_GIFT_ACK = "a7778c80";
    public static final String CRC_GET_TASK_LIST_RES = "a7778d1d";
    public static final String CRC_GET_REMAINING_TASK_RES = "a7778d1f";

    public static final String CRC_ERR_REPORT_ACK = "98888c2c";
    public static final String CRC_ADD_WITHDRAW_ACCOUNT_ACK = "a7778c58";
    public static final String CRC_QUERY_ORDER_STATUS_ACK = "a7778d36";
    public static final String CRC_GET_GAME_TOKEN_ACK = "a7778c66";
    public static final String CRC_SEND_LIVE_MSG_ACK = "a8000131";
    public static final String CRC_RCV_LIVE_MSG = "a8000132";
    public static final String CRC_CrcSfRestMin_BALANCE = "a7778c9f";
    public static final String CRC_GET_GAME_INFO_ACK = "a7778c54";
    public static final String CRC_GET_BEANS_LIST_ACK = "a7778c4e";
    public static final String CRC_MONTH_EARN_RANK_ACK = "a8000079";
    public static final String CRC_CREATE_CHARGE_ORDER_ACK = "a7778c3c";
    public static final String CRC_GET_AGORA_MSG_DIFF_ACK = "a800003e";
    public static final String CRC_RCV_READ_MSG = "a6678b07";
    public static final String CRC_ACK_MSG = "a6789a51";
    public static final String CRC_DAY_EARN_RANK_ACK = "a8000075";
    public static final String CRC_TRON_ADDR = "a800007d";
    public static final String CRC_GET_TIME_LINE = "a8000029";
    public static final String CRC_MONTH_CONSUME_RANK_ACK = "a8000073";
    public static final String CRC_SEND_GIFT_ACK = "a7778c73";
    public static final String CRC_QUERY_USER_TOTAL_INFO_ACK = "a800006d";
    /**
     * The number here is the crc id assembleContactData uses for request 206, and the one below is
     * the id assembleChatData uses for pubroom ticket payment, type 202.
     */
    public static final int CRC_QUERY_USER_TOTAL_INFO = -1476394900;

    public static final int CRC_PUBROOM_PAY_TICKET_INROOM = -1476394902;

    /**
     * Passed by assembleBalanceData as the crc id for request 215, the wallet address query;
     * CRC_QUERY_INCOME_PERDAY below is the id for request 216.
     */
    public static final int CRC_QUERY_TRON_ADDR = -1476394884;
    public static final int CRC_DAY_EARN_RANK = -1476394892;

    public static final int CRC_RATING_RANK = -1476394886;
    public static final int CRC_QUERY_INCOME_PERDAY = -1476394882;
    public static final int CRC_MONTH_CONSUME_RANK = -1476394894;
    public static final int CRC_MONTH_EARN_RANK = -1476394888;

    /*
     * Error code from client side.
     * */
    public static final int CONNECT_SERVER_ERROR = 499;
    /**
     * Client-side error codes. The values 400 to 403 and 499 are not reused by any of the server
     * status constants further down, so one int can be tested against both sets without ambiguity.
     */
    public static final int CLIENT_ARG_INVALID = 400;
    public static final int CLIENT_GROUP_NOT_OWNER = 401;
    public static final int CLIENT_KEY_INVALID = 402;
    public static final int CLIENT_REQUESTS_TOO_FAST = 403;

    // ***** ERROR AND CRC *****

    public static final String CRC_ERR = "400500ab";

    // ***** bigEndian  *****
    public static final int BIG_ENDIAN = 0;

    //***** TAGS and VALUE *****
    public static final String CONNECT_TCP_SUCCESS = "success";
    /**
     * State strings and setting keys. CONTACTS, CHAT and BALANCE are among the state values
     * NewDataPackaging compares, while the CLEAN_HISTORY_ texts and ADD_BY_OTHERS_FLAG are exactly
     * the strings settingInfoProcess returns for the matching codes.
     */
    public static final String CONTACTS = "contacts";
    public static final String CHAT = "chat";
    public static final String CLEAN_HISTORY_INFOM = "cleanHistoryInfom";
    public static final String CLEAN_HISTORY_TIME = "cleanHistoryTime";
    public static final String CLEAN_HISTORY_CHAT = "cleanHistoryChat";
    public static final String CLEAN_HISTORY_GCHAT = "cleanHistoryGChat";
    public static final String ADD_BY_OTHERS_FLAG = "addByOtherFlag";
    public static final String BALANCE = "balance";
    /**
     * Byte-order selectors for ToInt32Binary, ToInt64Binary and ToInt128Binary: 0 is big-endian
     * and 1 is little-endian. Every frame built in this class passes 1, so lengths and auth key
     * ids go out least significant byte first, and NewDataParsing reverses them before reading.
     */
    public final static int LITTLE_ENDIAN = 1;
    /**
     * Notification setting codes. settingInfoProcess maps each of these values, and the value one
     * higher, to a key string; for example 570425344 or 570425345 both give "preview".
     */
    public final static int NOTIFY_PREVIEW = 570425344;
    public final static int NOTIFY_DISPLAY = 553648128;
    public final static int NOTIFY_GPREVIEW = 603979776;
    public final static int NOTIFY_GDISPLAY = 587202560;
    public final static int NOTIFY_SOUND = 620756992;
    public final static int NOTIFY_VIBRATE = 637534208;
    public final static int PING = -1;
    /**
     * Pubroom command ids as ints. The same numbers appear as literals in the assemblers:
     * QUERY_CAN_PUBROOM in assembleSettingData case 195, and the create, join, switch, leave,
     * finish and members ids in assembleChatData types 196 to 201.
     */
    public final static int QUERY_CAN_PUBROOM = -1476394906;
    public final static int QUERY_CREATE_LIVE_ROOM = -1476394920;
    public final static int QUERY_FINISH_PUBROOM = -1476394910;
    public final static int QUERY_JOIN_LIVE_ROOM = -1476394918;
    public final static int QUERY_LEAVE_PUBROOM = -1476394914;
    public final static int QUERY_PUBROOM_MEMBERS = -1476394904;
    public final static int QUERY_SWITCH_PUBROOM = -1476394916;
    /**
     * Request codes are the second argument of NewDataPackaging. They only need to be unique
     * within one state string, because the state chooses the assembler first: 98, 99 and 100 mean
     * verification, password reset and phone/email verification under "login", but delete, find
     * and get under "file".
     */
    public final static int REQUEST_AUTO_LOGIN = 7;
    public final static int REQUEST_AUTO_LOGIN_NEW = 85;
    public final static int REQUEST_CREATE_GROUP = 20;
    public final static int REQUEST_DC = 0;
    public final static int REQUEST_INFO_INPUTING = 68;
    public final static int REQUEST_OFFLINE_GROUP_OK = 19;
    public final static int REQUEST_OFFLINE_GROUP_OK_V2 = 88;
    public final static int REQUEST_OFFLINE_SINGE_OK_V2 = 93;
    public final static int REQUEST_OFFLINE_SINGLE_OK = 18;
    public final static int REQUEST_P2P_ROOM = 15;
    public final static int REQUEST_PUSH_TOKEN = 76;
    public final static int REQUEST_QUERY_PUBROOM_MEMBERS = 201;
    public final static int REQUEST_QUERY_SECRET = 53;
    public final static String RESPOND_ACCEPT_P2P = "a5678a09";
    public final static String RESPOND_P2P_ROOM = "a5678a07";
    public final static String RESPOND_QUIT_ROOM = "a5678a0b";
    /**
     * Public send-side crc ids. Most equal a literal used by an assembler: SEND_SINGLE_CHAT is the
     * id assembleChatData uses for both single and group messages, SEND_TEMP_CHAT the id for type
     * 178, and SEND_LIVE_MSG the id for type 205.
     */
    public final static int SEND_AGORA_MSG = -1476394950;
    public final static int SEND_AGORA_MSG_DIFF = -1476394947;
    public final static int SEND_BLACK_USER_FOR_BOARD = -1476394962;
    public final static int SEND_CREATE_CHARGE_ORDER_BY_SERPAY = -1485337307;
    public final static int SEND_CREATE_VIP_CHARGE_ORDER_BY_SERPAY = -1485337305;
    public final static int SEND_GET_USER_CORE = -1476394995;
    public final static int SEND_LIVE_MSG = -1476394704;
    public final static int SEND_LIVE_ROOM_GIFT = -1485337293;
    public final static int SEND_MODEL_START_WORK = -1476394936;
    public final static int SEND_SCREEN_BLUR = -1476394939;
    public final static int SEND_SINGLE_CHAT = -1502045616;
    public final static int SEND_TEMP_CHAT = -1476395007;
    public final static String KEEPALIVE = "keepAlive";
    
   
   
    public final static int ROOM_NO_FIND = 800;
    public final static int ROOM_CALL_BUS = 807;
    public final static int ROOM_STATE_ERROR = 802;

    /**
     * Privacy setting codes. settingInfoProcess accepts each value or the value plus one and
     * returns the matching key; 872415232 gives "readStatus", the same text as READ_STATUS below.
     */
    public final static int PRIVACY_READ_STATUS = 872415232;
    public final static int PRIVACY_FRIEND_ADD_BY_PHONE = 839909376;
    public final static int PRIVACY_FRIEND_ADD_BY_BATID = 840957952;
    public final static int PRIVACY_FRIEND_ADD_BY_2DCODE = 842006528;
    public final static int PRIVACY_FRIEND_ADD_BY_EMAIL = 843055104;
    public final static int PRIVACY_INPUT_STATUS = 855638016;
    public final static int PRIVACY_INVISIBLE_ALL = 822083584;
    public final static int PRIVACY_FEED_ALL = 973078528;
    public final static int PRIVACY_OPEN_SCREEN_CAPTURE = 922746880;
    public final static int PRIVACY_ADD_BY_OTHERS_FLAG = 905969664;
    public final static int PRIVACY_PHONE_CONTACT_STATUS = 889192448;

    /**
     * SECURE_CLEAN_HISTORY_INTERVAL is the only negative code in this group. settingInfoProcess
     * recognises it, and any other number whose decimal text starts with "-16", as
     * "cleanHistoryTime".
     */
    public final static int SECURE_DESTROY_PSWD = 301989888;
    public final static int SECURE_SCREEN_LOCK_PSWD_OPEN = 285212672;
    public final static int SECURE_CLEAN_HISTORY_INTERVAL = -1610612736;
    public final static int SECURE_CLEAN_HISTORY_CALL = 304087040;
    public final static int SECURE_CLEAN_HISTORY_CHAT = 305135616;
    public final static int SECURE_CLEAN_HISTORY_GCHAT = 306184192;
    public final static int SECURE_CLEAN_HISTORY_INFOM = 307232768;
    public final static int SECRET_PROTECTION  = 1073741824;


    /**
     * Key strings returned by settingInfoProcess, for example LOCK_PSWD for the lock-password
     * codes. LOGIN, FILE, P2P, SETTING and GOODID double as state strings for NewDataPackaging.
     */
    public final static String LOGIN = "login";
    public final static String PREVIEW = "preview";
    public final static String READ_STATUS = "readStatus";
    public final static String FRIEND_ADD_BY_PHONE = "friendAddByPhone";
    public final static String FRIEND_ADD_BY_BATID = "friendAddByBatID";
    public final static String FRIEND_ADD_BY_2DCODE = "friendAddBy2DCode";
    public final static String FRIEND_ADD_BY_EMAIL = "friendAddByEmail";
    public final static String INPUT_STATUS = "inputStatus";
    public final static String FILE = "file";
    public final static String P2P = "p2p";
    public final static String GDISPLAY = "gdisplay";
    public final static String GPREVIEW = "gpreview";
    public final static String DISPLAY = "display";
    public final static String SETTING = "setting";
    public  final static String SOUNDNOTIFY = "soundnotify";
    public final static String SCREEN_CAPTURED = "screenCaptured";
    public final static String SET_SECRET_PROTECTION = "secretProtection";
    public final static String LOCK_PSWD = "lockPassword";
    public final static String DESTROY_PSWD = "destroyPassword";
    public final static String PHONE_CONTACT_STATUS = "phoneContactStatus";
    public final static String GOODID = "goodId";
    public final static int REQUEST_DEVICE_MANAGE = 94;
    public final static int REQUEST_GET_VIP_PROXY_LIST = 95;
    public final static int REQUEST_USER_LAST_TIME = 93;
    public final static int REQUEST_UPDATE_KEY = 46;
    public final static int REQUEST_IP_CHECK = 102;

    public final static int REQUEST_SEND_CAPTCHA = 97;
    public final static String INVISIBLE_ALL = "invisibleAll";

    /**
     * These equal the login request codes that send the RSA-encrypted client nonce (1) and the raw
     * client public key (2), both as plain frames with a zero message-key slot.
     */
    public static final int SET_CLIENT_NONCE = 1;
    public static final int SET_CLIENT_ECC = 2;

    public final static int REQUEST_UPDATE_USER_LANGUAGE_TYPE = 92;

    public final static int REQUEST_EMAIL_CODE = 47;
    public final static int REQUEST_VERSION_UPDTAE = 61;


    public final static String CRC_UPDATE_USER_LANGUAGE_TYPE = "a7778b79";

    public final static int SERVER_SHARE_KEY_EMPTY = 405;

    public final static int RequestTimeOut = 409;


    public final static int STATUS_NOT_OPEN = 214;



    public final static int LOGIN_ERROR_NUM = 206;
    public final static int LOGIN_ERROR_NUM_1 = 207;

    /**
     * Hex text of the crc id NewDataParsing treats as a pong: the plain-frame switch passes it to
     * the listener with a null object, because that reply carries no payload that is read.
     */
    public final static String PONG = "800808";


    public final static int SMS_HIGH_FREQUENCY_24HOURS = 503;
    public final static int SMS_HIGH_FREQENCY_1HOUR = 504;
    public final static int SMS_HIGH_FREQENCY_30SECS = 505;

    public final static int PHONE_BINDED = 425;

    public final static int EMAIL_BINDED = 426;

    public final static int LOGIN_TO_MANY = 406;

    public final static int SERVER_INTERNEL_ERR = 500;


    public final static int REQUEST_DESTORY_ACOUNT  = 21;

    public final static int STATUS_INSUFF_INVITATION = 215;
    public final static int STATUS_BALANCE_IS_NOT_ENOUGH= 224;
    public final static int REQUEST_GOOD_ID_MAIN_PAGE = 103;
    public final static int REQUEST_GOOD_ID_INFO = 106;
    public final static int REQUEST_GOOD_ID_BY_GRADE_PAGE = 104;
    public final static int REQUEST_INTERESTED_ID_BY_PAGE = 109;
    public final static int REQUEST_INTEREST_ID = 108;
    public final static int REQUEST_BIND_INVITOR = 107;
    public final static int REQUEST_BIND_GOOD_ID = 105;
    public final static int REQUEST_INVITED_BY_ME = 102;

    public final static int REQUEST_CHECK_CHARGE_ORDER = 122;
    public final static int REQUEST_CREATE_CHARGE_ORDER = 121;
    public final static int REQUEST_GET_GOLD_HISTORY = 123;

    public final static int REQUEST_BIND_OR_UNBIND_PHONE = 42;

    public final static int REQUEST_AGREE_INTO_GROUP = 26;

    public final static int REQUEST_CLEAD_ADD_GROUP_LIST = 49;
    public final static int REQUEST_UPDATE_USER_INFO = 45;
    public final static int REQUEST_SET_FRIEND_REMARK = 62;

    public final static String CRC_VERIFICATION_PHONE_EMAIL_ACK = "78001232";
    public final static int REQUEST_SMS_CODE = 41;
   
    public final static String CRC_VERIFICATION_CODE_ACK = "78001234";

    public final static String CRC_VIDEO_TO_AUDIO_RES = "a5678a1c";

    public final static int REQUEST_CHANGE_GROUP_NAME = 30;
    public final static int REQUEST_CHANGE_GROUP_INFO = 31;
    public final static int REQUEST_UPDATE_GROUP_ANONY = 28;
    public final static int REQUEST_UPDATE_GROUP_JION = 29;
    public final static int REQUEST_CHANGE_GROUP_AVATAR = 33;
    public final static int REQUEST_CHANGE_GROUP_USER_REMARK = 34;
    public final static int REQUEST_KICK_QUIT_GROUP = 27;

    public final static int REQUEST_CHANGE_GROUP_OWNER = 32;

    public final static int REQUEST_CHANGE_GROUP_USER_RESTRICTION = 35;
    public final static int REQUEST_CHANGE_GROUP_USER_NODISTURB = 36;

    public final static int REQUEST_ACCEPT_ROOM = 16;
    public final static int REQUEST_QUIT_ROOM = 17;

    public final static int REQUEST_CANCLE_GROUP_MSG = 58;
    public final static int REQUEST_CANCLE_SINGLE_MSG = 57;
    public final static int REQUEST_GET_ALL_SETTING = 60;
    public final static int REQUEST_VIDEO_TO_AUDIO = 69;


    public final static int REQUEST_LOGIN_BY_EMAIL_PHONE = 67;
    public final static int REQUEST_DELETE_FRIEND = 63;
    public final static int REQUEST_DISSMISS_GEOUP = 37;

    public final static int REQUEST_GET_ALL_GROUP_INFO = 70;
    public final static int REQUEST_GET_ALL_CONTACT = 12;
    public final static int REQUEST_GET_OFFLINE = 14;
    public final static int REQUEST_GET_GROUP_USERS = 23;
    public final static int REQUEST_GET_GROUP_INFO = 24;
    public final static int REQUEST_REPORT = 40;
    public final static int REQUEST_PHONE_BOOK = 56;
    public final static int REQUEST_GET_USER_INFO = 59;

    public final static int REQUEST_INVITE_GROUP = 25;
    public final static int REQUEST_AUTH_OLD_PSWD = 74;
    public final static int REQUEST_CREATE_SECRET = 50;
    public final static int REQUEST_DELETE_SECRET = 52;
    public final static int REQUEST_UPDATE_SECRET = 51;
    public final static int REQUEST_NOTICE_USER_READ_ID = 64;
    public final static int REQUEST_UPDATE_PASSWORD = 39;
    public final static int REQUEST_VERIFY_EMAIL_CODE = 55;
    public final static int REQUEST_VERIFY_SMS_CODE = 54;

    public final static int REQUEST_VERIFY_FRIEND = 75;

    public final static int REQUEST_INIT_PSWD = 4;

    public final static int REQUEST_LOGIN_1 = 5;
    public final static int REQUEST_LOGIN_2 = 6;
    public final static int REQUEST_DEL_WITHDRAW_ACCOUNT = 136;

    public final static int REQUEST_TRON_ADDR = 215;
    public final static int REQUEST_SET_DEFALT_WITHDRAW_ACCOUNT = 137;
    public final static int REQUEST_VERIFY_WITHDRAW_PSWD = 140;
    public final static int REQUEST_CHANGE_WITHDRAW_PSWD = 141;
    public final static int REQUEST_CREATE_WITHDRAW_PSWD = 133;

    /**
     * REQUEST_GET_GIFT_LIST and REQUEST_WITHDRAW_BEANS share 132. NewDataPackaging keeps them
     * apart by state: "chat" builds the gift list request and "balance" builds the withdrawal.
     */
    public final static int REQUEST_GET_GIFT_LIST = 132;
    public final static int REQUEST_SEND_GIFT = 131;
    public final static int REQUEST_WITHDRAW_BEANS = 132;
    public final static int REQUEST_GET_WITHDRAW_ACCOUNT_LIST = 138;
    public final static int REQUEST_ADD_WITHDRAW_ACCOUNT = 135;
    public final static int REQUEST_BEANS_TO_DIAMOND = 144;
    public final static int REQUEST_AGREE_ADD_CONTACT = 9;
    public final static int REQUEST_SEARCH_CONTACT = 10;

    public final static int REQUEST_LIVE_MSG = 205;
    public final static int REQUEST_PRODUCTS_AVATAR = 171;



    public final static String CRC_WITHDRAW_BEANS_ACK =  "a7778c50";
    public final static String CRC_VERIFY_WITHDRAW_PSWD_ACK =  "a7778c62";
    public final static int REQUEST_CHANGE_PHONE = 89;
    public final static String CRC_UPDATE_USER_INFO_ACK = "a7778b17";
    public final static String CRC_VERIFY_FRIEND_ACK = "a7778b58";


    public final static int REQEST_CREATE_LIVE_ROOM = 196;
    public final static int REQUEST_CAN_PUBROOM = 195;
    public final static int REQUEST_JOIN_LIVE_ROOM = 197;
    public final static int REQUEST_LEAVE_LIVE_ROOM = 199;
    public final static int REQUEST_FINISH_LIVE_ROOM = 200;
    public final static int REQUEST_SWITCH_LIVE_ROOM = 198;

    /**
     * Hex literals above 0x7fffffff, like these two, are negative ints in Java, in the same range
     * as the decimal rank ids declared earlier.
     */
    public final static int CRC_WEEK_CONSUME_RANK =0xa8000070;
    public final static int CRC_WEEK_EARN_RANK =0xa8000076;

    public final static int REQUEST_SCREEN_BLUR = 191;


    public final static int REQUEST_BEGIN_MATCH = 149;





    public final static String CRC_WEEK_CONSUME_RANK_ACK ="a8000071";
    public final static String CRC_WEEK_EARN_RANK_ACK ="a8000077";

    /**
     * assembleLoginData and assembleFileData pass the literal 1 to setDeviceType, the same value
     * as this constant.
     */
    private final static int DEVICE_ANDROID = 1;

    /**
     * Request codes for the remaining features. Several share numbers with codes above:
     * REQUEST_PULL_BROADCAST_USERS and REQUEST_GOOD_ID_MAIN_PAGE are both 103, told apart by the
     * state passed with them, "chat" versus "goodId".
     */
    public final static int REQUEST_ADD_CONTACT = 8;
    public final static int REQUEST_ADD_COVER = 184;
    public final static int REQUEST_AGORA_MSG = 189;
    public final static int REQUEST_AGORA_MSG_DIFF = 190;
    public final static int REQUEST_AUTO_LOGIN_1 = 90;
    public final static int REQUEST_AUTO_LOGIN_2 = 91;
    public final static int REQUEST_BIND_OR_UNBAIND_EMAIL = 48;
    public final static int REQUEST_CALL_GIFT = 204;
    public final static int REQUEST_CANCEL_MATCH = 150;
    public final static int REQUEST_CHANGE_ICE_TO = 66;
    public final static int REQUEST_CHANGE_SDP_TO = 65;
    public final static int REQUEST_CHECK_PHONE_BOOK = 120;
    public final static int REQUEST_CHECK_VIP_ORDER = 167;
    public final static int REQUEST_CLEAR_GREETING_COUNT = 130;
    public final static int REQUEST_CLEAR_MATCH_HISTORY = 155;
    public final static int REQUEST_COMPLAIN_MODEL = 148;
    public final static int REQUEST_CONTACT_BY_UID_WITH_GREETING = 126;
    public final static int REQUEST_CRC_RATING_RANK = 213;
    public final static int REQUEST_CREATE_CHARGE_BY_SERPAY = 193;
    public final static int REQUEST_CREATE_VIP_CHARGE_BY_SERPAY = 194;
    public final static int REQUEST_CREAT_VIP_ORDER = 166;
    public final static int REQUEST_DAY_CONSUME_RANK = 207;
    public final static int REQUEST_DAY_EARN_RANK = 210;
    public final static int REQUEST_DELETE_COVER = 185;
    public final static int REQUEST_DO_GREETING = 128;
    public final static int REQUEST_DO_SHAKE = 127;
    public final static int REQUEST_ERROR_REPORT = 87;
    public final static int REQUEST_FORGET_GET_CODE = 100;
    public final static int REQUEST_FORGET_VERIFIED_CODE = 98;
    public final static int REQUEST_GET_BALANCE = 146;
    public final static int REQUEST_GET_BEANS_TO_DIAMOND_RATE = 145;
    public final static int REQUEST_GET_BEAN_LIST = 131;
    public final static int REQUEST_GET_CONTACT_INFO = 11;
    public final static int REQUEST_GET_COUNTRY_LIST = 160;
    public final static int REQUEST_GET_COVER = 186;
    public final static int REQUEST_GET_DIALOG = 13;
    public final static int REQUEST_GET_FREE_ONLINE_USER = 181;
    public final static int REQUEST_GET_GAME_INFO = 134;
    public final static int REQUEST_GET_GAME_TOKEN = 142;
    public final static int REQUEST_GET_GREETING_COUNT = 129;
    public final static int REQUEST_GET_HOT_MOD_LIST = 203;
    public final static int REQUEST_GET_MODEL_DETAIL = 174;
    public final static int REQUEST_GET_MODEL_LIST = 173;
    public final static int REQUEST_GET_MODEL_PRICE = 161;
    public final static int REQUEST_GET_NOW_NUMBER = 110;
    public final static int REQUEST_GET_ONLINE_MOD_LIST = 175;
    public final static int REQUEST_GET_PLUS_INFO = 165;
    public final static int REQUEST_GET_PRODUCTS = 124;
    public final static int REQUEST_GET_RECOMMENDATION = 139;
    public final static int REQUEST_GET_REMAINING_TASK = 177;
    public final static int REQUEST_GET_SEND_TEMP_GIFT = 182;
    public final static int REQUEST_GET_TASK_LIST = 176;
    public final static int REQUEST_GET_TEMP_OFFLINE = 179;
    public final static int REQUEST_GET_TIME_LINE = 187;
    public final static int REQUEST_GET_USER_CORE = 183;
    public final static int REQUEST_GET_WEB_STATUS = 80;
    public final static int REQUEST_GET_WITHDRAW_RATE = 143;
    public final static int REQUEST_GROUPOFFLINE_TIKORDISS_READMSG = 81;
    public final static int REQUEST_INCOME_PERDAY = 216;
    public final static int REQUEST_LIVE_GIFT = 154;
    public final static int REQUEST_LOGIN_OUT = 22;
    public final static int REQUEST_MATCHED_JOIN_ROOM = 151;
    public final static int REQUEST_MATCHED_QUIT_ROOM = 152;
    public final static int REQUEST_MATCH_CRITERIA_PRICE = 164;
    public final static int REQUEST_MODEL_START_WORK = 192;
    public final static int REQUEST_MONTH_CONSUME_RANK = 209;
    public final static int REQUEST_MONTH_EARN_RANK = 212;
    public final static int REQUEST_PAY_ADD_FRIEND = 163;
    public final static int REQUEST_PRODUCTS_BUY = 170;
    public final static int REQUEST_PRODUCTS_LIST = 169;
    public final static int REQUEST_PUBROOM_PAY_TICKET = 202;
    public final static int REQUEST_PULL_BROADCAST_USERS = 103;
    public final static int REQUEST_QUERY_ORDER_STATUS = 214;
    public final static int REQUEST_QUERY_USER_TOTAL_INFO = 206;
    public final static int REQUEST_READ_BAR_MSG_CONFIRM = 79;
    public final static int REQUEST_READ_DUMMY_MOD = 188;
    public final static int REQUEST_READ_TEMP_MSG = 180;
    public final static int REQUEST_REMOVE_ALL_BROADCAST = 102;
    public final static int REQUEST_ROOM_HEAR_BEAT = 153;
    public final static int REQUEST_SCREEN_CAPTURED = 73;
    public final static int REQUEST_SECRET_MEMBER = 72;
    public final static int REQUEST_SEND_DELETE_FILE = 98;
    public final static int REQUEST_SEND_FIND_FILE = 99;
    public final static int REQUEST_SEND_GET_FILE = 100;
    public final static int REQUEST_SEND_MEDIA_LOGIN = 101;
    public final static int REQUEST_SEND_PROXY_INFO = 96;
    public final static int REQUEST_SEND_TEMP_CHAT = 178;
    public final static int REQUEST_SEND_UP_FILE = 97;
    public final static int REQUEST_SET_COUNTRY = 172;
    public final static int REQUEST_SET_NEW_PASSWORD = 99;
    public final static int REQUEST_SHOP_LIST = 168;
    public final static int REQUEST_SYC_TIEM = 84;
    public final static int REQUEST_THIRD_LOGIN = 162;
    public final static int REQUEST_TURN_IP = 86;
    public final static int REQUEST_UPDATE_BLACK_LIST = 44;
    public final static int REQUEST_UPDATE_INVISIBLE_LIST = 43;
    public final static int REQUEST_UPDATE_SWITCH_GROUP_REVIEW_JOIN = 78;
    public final static int REQUEST_UPGRADE_STATUS = 83;
    public final static int REQUEST_WEB_LOGIN = 71;
    public final static int REQUEST_WEB_LOGOUT = 77;
    public final static int REQUEST_WEB_OFFICIAL = 147;
    public final static int REQUEST_WEEK_CONSUME_RANK = 208;
    public final static int REQUEST_WEEK_EARN_RANK = 211;
    public final static int REQUETS_CANCEL_AGORA = 159;
    public final static int REQUETS_MATCH_HISTORY_LIST = 156;
    public final static int REQUETS_SF_DIAL_AGORA = 157;
    public final static int REQUETS_SF_REJECT_AGORA = 158;
    public final static int RQUEST_UPDATE_BROADCAST_USERS = 101;

    public final static int SEND_ADD_COVER = -1476394972;
    public final static int SEND_DEL_COVER = -1476394976;
    public final static int SEND_GET_COVER = -1476394974;
    public final static int SEND_GET_TIME_LINE = -1476394968;
    public final static int SEND_READ_DUMMY_MOD = -1476394984;


    private static String TAG = "NettyMsgUtils";
    //        *  0-300 : success
//             -> 200 : (OK)
//        *  400-600 : failed
//             -> 420 : (Bad Request)
//             -> 421 : (Unauthorized)
//             -> 423 : (Forbidden)
//             -> 424 : (Not Found)
//             -> 429 : (Conflict)
//             -> 501 : (CodeError)
    public static final int StatusOtherDevices = 300;
    public static final int StatusOK = 200;
    public static final int StatusResetContent = 205;
    public static final int StatusUserNotFind = 201;

    public static final int StatusBadRequest = 420;//非法传参
    public static final int StatusUnauthorized = 421;
    public static final int StatusForbidden = 423;//权限不足(没有加入群)
    public static final int StatusNotFound = 424;
    public static final int StatusNotFoundFriend = 430;
    public static final int StatusConflict = 429;
    public static final int StatusCodeError = 501;//验证码错误

    public static final int StatusBeSetBlack = 431;//被加人黑名单
    public static final int StatusMessageIdError = 407;

    public static final int STATUS_ODERID_TIME_OUT = 223;

    public static final int WebCodeError = 408;

    /**
     * Single shared instance, created lazily by getInstance while holding the class lock.
     */
    private static NettyMsgUtils instance;

    /**
     * Private command ids written as hex literals. Any value of 0x80000000 or more, such as
     * SEND_LOGIN_1, is a negative int once stored in an int field.
     */
    private final int SEND_DC = 0x60469778;//发送给服务器的传递的dc key
    private final int SEND_CLIENT_NONCE = 0x12345678;//发送客户端的nonce
    private final int SEND_CLIENT_ECC = 0x45678901;//发送客户端的公钥
    private final int SEND_REGISTRATION = 0x67890123;//发送注册请求
    private final int SEND_INIT_PASSWORD = 0x66890123;//发送创建密码请求
    private final int SEND_LOGIN_1 = 0x89012345;
    private final int SEND_LOGIN_2 = 0x88012345;
    private final int SEND_AUTO_LOGIN = 0xA0000001;
    private final int SEND_GET_DIALOG = 0xA5678A02;
    private final int SEND_GET_DIALOG_V2 = 0xA7778B77;
    private final int SEND_GET_OFFLINE = 0xA5678A04;
    private final int SEND_GET_TEMP_OFFLINE = 0xA8000003;
    private final int SEND_DESTORY_ACOUNT = 0xA6678B05;
    private final int SEND_LOGIN_OUT = 0xA6678B03;
    private final int SEND_LOGIN_BY_PHONE_EMAIL = 0x87778B4A;
    private final int SEND_WEB_LOGIN = 0xA7778C16;
    private final int SEND_AUTH_OLD_PASSWORD = 0x87778B5D;
    private final int SEND_PUSH_TOKEN = 0xA7678B0D;//发送推送Token;
    private final int SEND_WEB_LOGIN_OUT = 0xA7778B67;//退出电脑登陆;
    private final int SEND_ALL_SWITCH = 0xA56789A3;//获取所有拉取开关
    private final int SEND_UPDATE_PASSWORD = 0xA7778B14;//修改密码
    private final int SEND_REPORT = 0xA7778C14;//上报
    private final int SEND_SMS_CODE = 0x87778B18;//发送验证码
    private final int SEND_BIND_UNBIND_PHONE = 0xA7778B1A;//绑定/解绑手机号
    private final int SEND_UPDATE_INVISIBLE_LIST = 0xA7778C18;//设置隐身列表
    private final int SEND_UPDATE_BLACK_LIST = 0xA7778B30;//更新黑名单列表
    private final int SEND_UPDATE_USER_INFO = 0xA7778B16;//更新用户个人信息
    private final int SEND_UPDATE_KEY = 0xA7778B32;//更新公钥私钥
    private final int SEND_EMAIL_CODE = 0x87778B2C;//发送邮箱验证码
    private final int SEND_BIND_UNBIND_EMAIL = 0xA7778B2E;//绑定/解绑邮箱
    private final int SEND_CREATE_SECRET = 0xA7778B36;//创建密话
    private final int SEND_UPDATE_SECRET = 0xA7778B38;//更新密话
    private final int SEND_DELETE_SECRET = 0xA7778B3A;//删除密话
    private final int SEND_QUERY_SECRET = 0xA7778B3C;//判断是否是密话
    private final int SEND_VERIFY_SMS = 0xA7778B46;//校验短信验证码
    private final int SEND_VERIFY_EMAIL = 0xA7778B44;//校验邮箱验证码
    private final int SEND_GET_USER_INFO = 0xA7778B50;//获取用户信息
    private final int SEND_GET_ALL_SETTING = 0xA6789A52;//获取所有设置
    private final int SEND_VERSION_UPDATE = 0x97778C18;//app更新
    private final int SEND_SET_FRIEND_REMARK = 0xA7778B48;//设置好友备注
    private final int SEND_DELETE_FRIEND = 0xA7778B52;//删除好友
    private final int SEND_SECRET_MENBER = 0xA7778B3E;//密话成员
    private final int SEND_SCREEN_CAPTURED = 0xA7778B59;//截屏通知

    private final int SEND_ADD_CONTACT = 0xA56789A1;//添加新朋友
    private final int SEND_SEARCH_CONTACT = 0xA56789A0;//查找联系人
    private final int SEND_GET_ALL_CONTACT = 0xA6789A54;//获取所有联系人
    private final int SEND_GET_CONTACT_INFO = 0xA6789A56;//获取联系人信息
    private final int SEND_AGREE_ADD_CONTACT = 0xA56789A9;//同意添加新朋友

    private final int SEND_CLEAN_ADD_GROUP_LIST = 0xA7778B34;//清空邀请请求

    private final int SEND_PHONE_BOOK = 0xA7778B40;//添加手机通讯录
    private final int SEND_PING = 0x80080080; //服务器请求的PING请求;
    private final int SEND_CREAT_ROOM = 0xA5678A06; //创建房间
    private final int SEND_ACCEPT_ROOM = 0xA5678A08; //接受房间
    private final int SEND_QUIT_ROOM = 0xA5678A0A; //离开房间
    private final int SEND_CHANGE_SDP = 0xA5678A0C; //改变SDP
    private final int SEND_CHANGE_ICE = 0xA5678A0E; //改变ICE
    private final int SEND_CUT = 0xA5678A1A; //ICE-LITE切换线路
    private final int SEND_GROUP_BROACAST = 0xA6789A50; //发送组播
    private final int SEND_OFFLINE_SINGLE_OK_V2 = 0xA6678B0A; //返回确认属于单聊	可以从离线数据中删除
    private final int SEND_OFFLINE_GROUP_OK = 0xA6678B02; //返回确认属于群聊	可以从离线数据中删除
    private final int SEND_OFFLINE_GROUP_OK_V2 = 0xA6678B09; //返回确认属于群聊	可以从离线数据中删除
    private final int SEND_CREAT_GROUP = 0xA7678B01; //向服务器发送创建群聊
    private final int SEND_GET_GROUP_USERS = 0xA7678B03; //向服务端请求群用户的个人信息
    private final int SEND_GET_GROUP_INFO = 0xA7678B05; //向服务端请求群的个人信息
    private final int SEND_INVITE_GROUP = 0xA7678B09; //管理员邀请加入群
    private final int SEND_AGREE_INTO_GROUP = 0xA7678B0B; //同意加入群
    private final int SEND_KICK_QUIT_GROUP = 0xA7678B0F; //删除或踢出群
    private final int SEND_UPDATE_GROUP_ANOY = 0xA7778B04; //设置群匿名聊天规则
    private final int SEND_UPDATE_GROUP_JION = 0xA7678B13; //设置群加入规则
    private final int SEND_CHANGE_GROUP_NAME = 0xA7778B08; //修改群名称
    private final int SEND_CHAGE_GROUP_INFO = 0xA7778B0A; //修改群公告
    private final int SEND_CHANGE_GROP_OWER = 0xA7778B07; //修改群主
    private final int SEND_CHANGE_GROUP_AVATER = 0xA7778B09; //修改群头像
    private final int SEND_CHANGE_GROUP_USER_REMARK = 0xA7778B0B; //修改群用户昵称
    private final int SEND_CHANGE_GROUP_USER_RESTRICTION = 0xA7778B0C; //修改群用户禁言规则
    private final int SEND_CHANGE_GROUP_CHANGE_NODISTURB = 0xA7778B0D; //修改群用户消息免打扰规则
    private final int SEND_DISMISS_GROUP = 0xA7678B15; //用户向服务器发送解散群群
    private final int SEND_CANCLE_SINGLE_MSG = 0xA7778B01;//用户撤回消息
    private final int SEND_CANCLE_GROUP_MSG = 0xA7778B0E; //用户撤回群聊消息
    private final int SEND_NOTICE_READ_ID = 0xA7778B4E;//告知服务器己方已读单消息
    private final int SEND_INFO_INPUT = 0xA7778B54;//用户输入状态
    private final int SEND_GET_ALL_GROUP_INFO = 0xA7678B07; //向服务端请求多个群信息
    private final int SEND_VERIFY_FRIEND = 0xA7778B57; //验证好友

    private final int SEND_UPDATE_SWITCH_GROUP_REVIEW_JOIN = 0xA7778B6B; //向服务端开启，关闭初审入群
    private final int SEND_WEB_LOGIN_STATUS = 0xA7778B6F; //电脑登陆状态
    private final int SEND_CHANGE_PHONE = 0xA7778B1C; //修改手机号
    private final int SEND_CAPTCHA = 0x56789A11; //图形验证码

    private final int SEND_FORGET_GET_CODE = 0x78001231; //通过手机号获取注册验证码
    private final int SEND_FORGET_VERIFIED = 0x78001233; //验证码验证
    private final int SEND_SET_NEW_PASSWORD = 0x78001235; //修改新密码

    private final int SEND_IP_CHECK = 0x67890121; //IP检查

    private final int SEND_REMOVE_ALL_BROADCAST = 0xA7778B89; //组播全部删除
    private final int SEND_PULL_BROADCAST_USERS = 0xA7778B8B; //拉组播成员
    private final int SEND_READ_BAR_MSG_CONFIRM = 0xA7778B69; //群@消息已读确认
    private final int SEND_GROUPOFFLINE_TIKORDISS_READMSG = 0xA7778B65; //群消息数据返回
    private final int SEND_BATID_STATUS = 0x88112345;//BatID状态
    private final int SEND_UPGRADE_STATUS = 0x97778C1C;//版本状态
    private final int SEND_SYNC_TIME = 0x66678A0E; //同步服务器时间
    private final int SEND_REQUEST_TURN_IP = 0xA7778B74; //获取turn服务器ip
    private final int SEND_ERROR_REPORT = 0x98888C1C;//设备错误上报
    private final int SEND_AUTO_LOGIN_1 = 0x90000001;//自动登录--服务器信任模式
    private final int SEND_AUTO_LOGIN_2 = 0x90000003;//签名鉴权模式
    private final int SEND_AUTO_LOGIN_NEW = 0x98888C1B;//签名鉴权模式
    private final int SEND_UPDATE_USER_LANGUAGE_TYPE = 0xA7778B79;//修改用户语言类型
    private final int SEND_USER_LAST_TIME = 0xA7778B7B; //用户最近出现在线的时间
    private final int SEND_DEVICE_MANAGE = 0xA7778B7D; //设备管理
    private final int SEND_GET_VIP_PROXY_LIST = 0xA7778B77;//获取VIP加速服务器列表

    //**************************ID服定义*******************************
    private final int SEND_UP_FILE = 0xB0000003;//文件上传
    private final int SEND_DELETE_FILE = 0xB0000007;//文件删除
    private final int SEND_FIND_FILE = 0xB0000009;//文件拉取
    private final int SEND_GET_FILE = 0xB0000005;//获取文件
    private final int SEND_MEDIA_LOGIN = 0xB0000001;//服务器Sip登陆

    private final int SEND_UPDATE_BROADCAST_USERS = 0xA7778B8D; //更新组播
    private final int SEND_INVITED_BY_ME = 0xA7778B93; //我邀请的曝光列表
    private final int SEND_GOOD_ID_MAIN_PAGE = 0xA7778B95; //靓号主页
    private final int SEND_GOOD_ID_BY_GRADE_PAGE = 0xA7778B97; //级别分类下的靓号
    private final int SEND_GOOD_ID_INFO = 0xA7778B9B; //用户靓号详细信息
    private final int SEND_BIND_INVITOR = 0xA7778B9D; //绑定邀请人
    private final int SEND_INTEREST_ID = 0xA7778B99; //感兴趣的靓号
    private final int SEND_BIND_GOOD_ID = 0xA7778B9F; //绑定关联的靓号
    private final int SEND_INTERESTED_ID_BY_PAGE = 0xA7778C01; //换页或者重新获取感兴趣的靓号
    private final int SEND_GET_NUMBER = 0xA7778C03; //从靓号池获取靓号
    private final int SEND_CHECK_PHONE_BOOK = 0xA7778C21; //校验自己的手机通讯录

    private final int SEND_CREATE_CHARGE_ORDER = 0xA7778C3B;//创建充值订单
    private final int SEND_CHECK_CHARGE_ORDER = 0xA7778C3D;//查看充值订单是否成功
    private final int SEND_GET_GOLD_HISROTY = 0xA7778C41;//查看充值订单历史
    private final int SEND_GET_PRODUCTS = 0xA7778C3F;//获取产品列表
    private final int SEND_GET_BEAN_LIST = 0xA7778C4D;//获取灵豆历史记录
    private final int SEND_WITHDRAW_BEANS = 0xA7778C4F;//进行提现申请
    private final int SEND_CREATE_WITHDRAW_PSWD = 0xA7778C51;//设置提现密码
    private final int SEND_GET_GAME_INFO = 0xA7778C53;//游戏信息
    private final int SEND_ADD_WITHDRAW_ACCOUNT = 0xA7778C57;//新增提现账户
    private final int SEND_DEL_WITHDRAW_ACCOUNT = 0xA7778C59;//删除账户
    private final int SEND_SET_DEFALT_WITHDRAW_ACCOUNT = 0xA7778C5B;//设置默认账户
    private final int SEND_GET_WITHDRAW_ACCOUNT_LIST = 0xA7778C5D;//获取账户列表
    private final int SEND_GET_RECOMMENDATION = 0xA7778C5F;//获取推荐
    private final int SEND_VERIFY_WITHDRAW_PSWD = 0xA7778C61;//校验提现密码
    private final int SEND_CHANGE_WITHDRAW_PSWD = 0xA7778C63;//修改提现密码
    private final int SEND_GET_GAME_TOKEN = 0xA7778C65;//获取游戏token
    private final int SEND_GET_WITHDRAW_RATE = 0xA7778C67;//获取灵豆提现比例
    private final int SEND_BEANS_TO_DIAMOND = 0xA7778C69;//灵豆转化成钻石
    private final int SEND_GET_BEANS_TO_DIAMOND_RATE = 0xA7778C6B;//灵豆转化比例
    private final int SEND_GET_BALANCE = 0xA7778C6D;//获取用户灵豆与钻石
    private final int SEND_CONTACT_BY_UID_WITH_GREETING = 0xA7778C45;//搜索联系人
    private final int SEND_DO_SHAKE = 0xA7778C43;//摇一摇
    private final int SEND_DO_GREETING = 0xA7778C47;//打招呼-（加好友）
    private final int SEND_GET_GREETING_COUNT = 0xA7778C49;//获取未处理的加好友
    private final int SEND_CLEAR_GREETING_COUNT = 0xA7778C4B;//清空未处理的加好友
    private final int SEND_WEB_OFFICIAL = 0xA7778C70;//获取公网参数列表
    private final int SEND_GIFT = 0xA7778C72;//赠送礼物
    private final int SEND_GET_GIFT_LIST = 0xA7778C74;//获取礼物列表
    private final int SEND_TEMP_GIFT = 0xA7778C79;//临时赠送礼物列表
    private final int SEND_COMPLAIN_MODEL = 0xA7778CA5;//投诉模特

    private final int SEND_BEGIN_MATCH = 0xA7778C82;//开始匹配
    private final int SEND_CANCEL_MATCH = 0xA7778C84;//取消匹配
    private final int SEND_MATCHED_JOIN_ROOM = 0xA7778C88;//匹配成功加入房间
    private final int SEND_MATCHED_QUIT_ROOM = 0xA7778C8A;//匹配房间中退出
    private final int SEND_ROOM_HEAR_BEAT = 0xA7778C8D;//房间心跳
    private final int SEND_LIVE_GIFT = 0xA7778C77;//直播中赠送礼物
    private final int SEND_MATCH_HISTORY_LIST = 0xA7778CA1;//匹配管理--获取列表
    private final int SEND_FLUSH_MATCH_HISTORY = 0xA7778CA3;//匹配--通话中刷新类似列表
    //声网相关
    private final int SEND_SfDialAgora = 0xA7778C92;//请求连接声网
    private final int SEND_SfRejectAgora = 0xA7778C96;//对方拒绝连接声网
    private final int SEND_Cancel_Agora = 0xA7778C99;//终止声网

    private final int SEND_GET_COUNTRY_LIST = 0xA7778C9B;//获取国家列表（电话区号）
    private final int SEND_GET_MODEL_PRICE = 0xA7778C9D;//获取各模特收费标准

    private final int SEND_THIRD_LOGIN = 0x98888C1D;//第三方登录

    //VIP管理
    private final int SEND_PAY_ADD_FRIEND = 0xA7778D00;//获取单独付费添加好友
    private final int SEND_MATCH_CRITERIA_PRICE = 0xA7778D02;//匹配筛选价格
    private final int SEND_GET_PLUS_INFO = 0xA7778D04;//获取plus信息
    private final int SEND_CREAT_VIP_ORDER = 0xA7778D06;//创建VIP充值订单号

    private final int SEND_CHECK_VIP_ORDER = 0xA7778D14;//查看充值状态


    //装扮
    private final int SEND_REQ_SHOP_LIST = 0xA7778D0A;  //requestShopList
    private final int SEND_REQ__PRODUCTS = 0xA7778D0C;  //requestProducts
    private final int SEND_REQ_PURCHASE = 0xA7778D0E;   //requestPurchase
    private final int SEND_APPLY_ITEM_DECORATE = 0xA7778D10; //applyItem
    private final int SEND_SET_COUNTRY = 0xA7778D12; //selectCountry

    private final int SEND_GET_MOD_LIST = 0xA7778D16; //getModList
    private final int SEND_GET_MOD_DETAIL = 0xA7778D18; //getModDetail
    private final int SEND_GET_ONLINE_MOD_LIST = 0xA7778D1A; //getOnlineModList

    private final int SEND_GET_TASK_LIST_REQ = 0xA7778D1C;//任务中心列表
    private final int SEND_GET_REMAINING_TASK_REQ = 0xA7778D1E;//获取剩余任务


    private final int SEND_GET_READ_TEMP_MSG = 0xA8000007;//拉取离线命令
    private final int SEND_GET_FREE_ONLINE_USER = 0xA800000B;//获取免费在线用户列表
    private final int SEND_GET_HOT_MOD_LIST = 0xA8000052; //获取热门模特列表

    /**
     * Turns JSON text into chat and video-chat beans; set once by the constructor and shared by
     * every later call.
     */
    private Gson gson;


    /**
     * Private so that instances come only from getInstance.
     */
    private NettyMsgUtils(Gson gson) {
        super();
        this.gson = gson;
    }


    /**
     * Returned by settingInfoProcess for the NOTIFY_VIBRATE codes, alongside SOUNDNOTIFY for the
     * NOTIFY_SOUND codes.
     */
    public static final String VIBRATENOTIFY = "vibratenotify";


    /**
     * Lazily creates the shared instance under the class lock, so concurrent first calls still
     * build only one. The Gson passed on the first call is kept; arguments to later calls are
     * ignored even if they differ.
     */
    public static NettyMsgUtils getInstance(Gson gson) {
        synchronized (NettyMsgUtils.class) {
            if (instance == null) {
                instance = new NettyMsgUtils(gson);
            }
            return instance;
        }
    }

    /**
     * 组装数据
     *
     * @return
     */
    public byte[] NewDataPackaging(Context context, Object object, String state, int code, Bundle bundle) {
        // Dispatches on the state string to one assembler, which interprets object and code. An
        // unknown state gives null; an unknown code gives null from assembleLoginData and an empty
        // array from the other assemblers, and any assembler can also return null when
        // assemblyChannelData hits a cipher error. Only the chat assembler reads bundle, and
        // context is read only by the login, setting, chat and file assemblers.
        byte[] data;
        LogUtil.d(TAG, "NewDataPackaging::state is:" + state + " and code is:" + code);
        // The state literals compared below equal the public constants LOGIN, SETTING, CONTACTS,
        // KEEPALIVE, P2P, CHAT, FILE, GOODID and BALANCE, so callers can pass those constants.
        if ("login".equals(state)) {                          //登录
            data = assembleLoginData(context, object, code);
        } else if ("setting".equals(state)) {                 //用户设置
            data = assembleSettingData(context, object, code);
        } else if ("contacts".equals(state)) {                //联系人
            data = assembleContactData(object, code);
        } else if ("keepAlive".equals(state)) {               //心跳
            data = assembleKeepAliveData();
        } else if ("p2p".equals(state)) {                     //语音视频
            data = assembleP2PData(object, code);
        } else if ("chat".equals(state)) {                    //消息
            data = assembleChatData(context, object, code, bundle);
        } else if ("file".equals(state)) {                    //文件
            data = assembleFileData(context, object, code);
        } else if ("goodId".equals(state)) {                  //充值
            data = assembleGoodIdData(object, code);
        } else if ("balance".equals(state)) {                 //余额
            data = assembleBalanceData(object, code);
        } else {
            data = null;
        }
        return data;
    }

    /**
     * Parses one received frame and reports it through codeListener. Layout: 4-byte length, 8-byte
     * auth key id, 16-byte message key, then the body, with length and auth key id little-endian.
     * A message key whose first four bytes are zero marks a plain Bat_data_without_header,
     * dispatched with code 0 for five known crc ids. Otherwise the body is AES-decrypted with a
     * key derived from the message key and the shared secret, checked, and passed as Bat_data with
     * code 1. Framing, key and cipher failures return without calling the listener.
     */
    public void NewDataParsing(byte[] datas, CodeListener codeListener) {
        // Null or empty input is dropped silently; nothing is logged.
        if (datas == null || datas.length <= 0) {
            return;
        }
        // The hex dump reaches the log file only when ServerMessageUtils.isIsWriteFile() is true.
        printHexBinary(" get:", datas.length, datas);
        // 28 bytes is the smallest frame: 4 for the length, 8 for the auth key id and 16 for the
        // message key. Shorter input would make the slices below throw, so it is rejected first.
        if (datas.length < 28) {    //Length + AuthKeyId + Msg Key
            LogUtil.d(TAG, "data is error");
            return;
        }
        // The length field arrives least significant byte first; changeBytes reverses it so
        // Byte2Int, which reads big-endian, gets the right value. Example: wire bytes 48 00 00 00
        // become 00 00 00 48, which is 72.
        byte[] lenData = subBytes(datas, 0, 4);  //1 -4
        lenData = changeBytes(lenData);
        int len = Byte2Int(lenData);
        // The length counts every byte after itself, so a 100-byte frame should declare 96.
        int lenRe = datas.length - 4;
        // A mismatch is logged through a freshly configured log4j logger and then replaced by the
        // real length, so a wrong header never shifts the slices below; body slicing always uses
        // the bytes actually received.
        if (lenRe != len) {
            //输出日志
            Log4jConfigure log4jConfigure = new Log4jConfigure();
            log4jConfigure.configure();
            Logger logger = Logger.getLogger("NettyMsgUtils");
            logger.debug(TAG + "in=========================================================================in");
            logger.debug(TAG + "=====================realLength is: " + lenRe + " and backlength is : " + len + " =====================");
            logger.debug(TAG + "data:" + Arrays.toString(datas));
            logger.debug(TAG + "out=========================================================================out");
            len = lenRe;
        }

        // Bytes 4 to 11 hold the auth key id, also little-endian; reversing gives the big-endian
        // order bytesToLong reads.
        byte[] auth_key_id_data = subBytes(datas, 4, 8);  //5 -12
        auth_key_id_data = changeBytes(auth_key_id_data);
        long auth_key_id = bytesToLong(auth_key_id_data);

        // Bytes 12 to 27 are the 16-byte message key. It serves as the plain/encrypted flag and,
        // for encrypted frames, as the input to DeriveAESKey and verificationMessageKey.
        byte[] nonce_data = subBytes(datas, 12, 16);  //13 -28

        // Only the first four of the sixteen bytes are read here, big-endian; the test below only
        // asks whether they are all zero.
        int auth_id = Byte2Int(nonce_data);
        if (auth_id == 0) {      // msg key 前4字节为0 为普通数据   ---> pb
            // The body starts after the 28 header bytes and is len - 24 long, which is the total
            // size minus 28 because len already excludes its own 4 bytes. For a 100-byte frame:
            // len 96, body 72 bytes from offset 28, ending exactly at byte 100.
            int destPos = 28;
            int length = len - 24;
            byte[] data = subBytes(datas, destPos, length);
            Base.Bat_data_without_header bat_data_without_header = null;

            // A parse failure leaves the object null and ends the method below without a callback.
            try {
                bat_data_without_header = Base.Bat_data_without_header.parseFrom(data);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
            if (bat_data_without_header == null) {
                return;
            }
            int crcId = bat_data_without_header.getCrcId();
            ByteString no_header_data = bat_data_without_header.getData();
            // The int crc id becomes lowercase hex text without leading zeros, the form the CRC_
            // text constants are written in.
            String OxCrcId = Integer.toHexString(crcId);
            // Only five crc ids are handled on the plain path: DC info, server key, pong, time
            // sync and error. Any other id falls through and is only logged. Inside each case a
            // failed inner parse still calls the listener, with a null object, so listeners must
            // check for null.
            switch (OxCrcId) {
                case "5162463":          //服务器返回 DC信息
                    DataStructProtos.ResDc resDc = null;
                    try {
                        resDc = DataStructProtos.ResDc.parseFrom(no_header_data);
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                    }
                    codeListener.Listener(resDc, 0, OxCrcId);
                    break;
                case "34567890":         //服务器返回 公钥
                    DataStructProtos.Set_server_ecc set_server_ecc = null;
                    try {
                        set_server_ecc = DataStructProtos.Set_server_ecc.parseFrom(no_header_data);
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                    }
                    codeListener.Listener(set_server_ecc, 0, OxCrcId);
                    break;
                // The pong carries no payload that is read, so the listener gets null.
                case "800808":
                    codeListener.Listener(null, 0, OxCrcId);
                    break;
                case "66678a0f":  //同步时间返回
                    Message.Res_sync_timestamp res_sync_timestamp = null;
                    try {
                        res_sync_timestamp = Message.Res_sync_timestamp.parseFrom(no_header_data);
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                    }
                    codeListener.Listener(res_sync_timestamp, 0, OxCrcId);
                    break;
                case "400500ab":  //服务器返回错误信息
                    Base.Error error = null;
                    try {
                        error = Base.Error.parseFrom(no_header_data);
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                    }
                    codeListener.Listener(error, 0, OxCrcId);
                    break;
            }
            LogUtil.d(TAG, "OxCrcId=" + OxCrcId + " data=" + no_header_data.toString());
        } else {         // 非0为加密数据  --->对称解密aes
            // The auth key id from an encrypted frame is stored before any check passes, so even a
            // frame that later fails verification updates it.
            SPUserUtils.getInstance().setAuthKeyId(auth_key_id);
            int destPos = 28;
            int length = len - 24;         //除去Length和AuthKeyId和Msg Key的长度
            byte[] encry_data = subBytes(datas, destPos, length);
            LogUtil.d(TAG, "==========encry data==========> " + Base64.encodeToString(encry_data, Base64.DEFAULT));
            // Without a stored server public key no shared secret can be computed, so the frame is
            // dropped.
            byte[] ecc_signe_server_pub = SPUserUtils.getInstance().getServerPubKey();
            if (ecc_signe_server_pub == null) {
                return;
            }
            byte[] client_pri_key = SPCommonUtils.getInstance().getClientPriKey();
            // Curve25519 agreement of the server public key with the client private key gives the
            // shared secret; assemblyChannelData performs the same computation before it encrypts.
            byte[] shareKey = Curve25519EnADeUtils.calculateShareSecret(ecc_signe_server_pub, client_pri_key);
            LogUtil.d(TAG, "crcId:解包");
            // Key and IV depend on this frame's own message key, so each message is decrypted with
            // its own pair.
            HashMap<String, byte[]> map = DeriveAESKey(nonce_data, shareKey);
            byte[] aes_key = map.get("aesKey");
            byte[] aes_iv = map.get("aesIv");
            if (aes_key == null || aes_iv == null) {
                return;
            }
            //aes解密数据
            try {
                // The whole body is decrypted in one call; any cipher exception is caught below
                // and ends the method without a callback.
                byte[] newdata = AESIIEncryAndDecryUtils.aesDecryptByte(encry_data, aes_key, aes_iv);
                // The message key is recomputed from the shared secret and the decrypted bytes and
                // compared with the one on the wire, so a body that decrypts but was altered, or
                // was made with another secret, is rejected.
                boolean isPass = verificationMessageKey(nonce_data, shareKey, newdata);
                if (isPass) { //验证成功
                    Base.Bat_data bat_data = null;
                    try {
                        bat_data = Base.Bat_data.parseFrom(newdata);
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                    }
                    if (bat_data == null) {
                        return;
                    }
                    int crcId = bat_data.getCrcId();
                    Base.InnerHeader innerHeader = bat_data.getInnerHeader();
                    // The salt from the inner header is stored with putSalt; assemblyChannelData
                    // reads SPUserUtils.getSalt into every outgoing inner header.
                    long salt = innerHeader.getSalt();
                    SPUserUtils.getInstance().putSalt(salt);
                    String OxCrcId = Integer.toHexString(crcId);
                    LogUtil.d(TAG, "OxCrcId=" + OxCrcId);
                    // Code 1 tells the listener that o is a whole Bat_data whose payload still
                    // needs parsing according to its crc id.
                    codeListener.Listener(bat_data, 1, OxCrcId);
                } else {
                    LogUtil.d(TAG, "data is error");
                }
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Callback for NewDataParsing. code is 0 when o is an already-parsed plain message or null,
     * and 1 when o is a decrypted Base.Bat_data; OxCrcId is the crc id as lowercase hex text
     * without leading zeros.
     */
    public interface CodeListener {
        public void Listener(Object o, int code, String OxCrcId);
    }

    /**
     * int(32) to binary 二进制
     *
     * @param num
     * @return
     */
    public byte[] ToInt32Binary(int num, int LittleOrBitEndian) {
        // Writes num into a fresh 4-byte array. 0 selects big-endian and 1 little-endian; any
        // other value keeps ByteBuffer's default, which is big-endian. Example: 0x01020304 with 1
        // gives 04 03 02 01, and with 0 gives 01 02 03 04.
        byte[] bt = new byte[4];
        ByteBuffer bb = ByteBuffer.wrap(bt);
        if (0 == LittleOrBitEndian) {
            //高字节序：BIG_ENDIAN 是将第一个字节写到高位上面。 01 02 03 04 ==>>>> 01 02 03 04
            bb.order(ByteOrder.BIG_ENDIAN);
        } else if (1 == LittleOrBitEndian) {
            //低字节序：LITTLE_ENDIAN 是将第一个字节写到低位上面   01 02 03 04 ==>>>> 04 03 02 01
            bb.order(ByteOrder.LITTLE_ENDIAN);
        }

        bb.putInt(num);
        return bb.array();
    }

    /**
     * int(64) to binary 二进制
     *
     * @param num
     * @return
     */
    public byte[] ToInt64Binary(long num, int LittleOrBitEndian) {
        // Same as ToInt32Binary for a long and 8 bytes; every auth key id written into a frame
        // goes through here with 1.
        byte[] bt = new byte[8];
        ByteBuffer bb = ByteBuffer.wrap(bt);
        if (0 == LittleOrBitEndian) {

            //高字节序：BIG_ENDIAN 是将第一个字节写到高位上面   01 02 03 04, 05, 06, 07, 08 ==>>>> 01 02 03 04, 05, 06, 07, 08
            bb.order(ByteOrder.BIG_ENDIAN);
        } else if (1 == LittleOrBitEndian) {

            //低字节序：LITTLE_ENDIAN 是将第一个字节写到低位上面   01 02 03 04, 05, 06, 07, 08 ==>>>> 08 07 06 05, 04, 03, 02 01
            bb.order(ByteOrder.LITTLE_ENDIAN);
        }

        bb.putLong(num);
        return bb.array();
    }

    /**
     * int(128) to binary 二进制
     *
     * @param num
     * @return
     */
    public byte[] ToInt128Binary(long num, int LittleOrBitEndian) {
        // Only one long is written, filling the first 8 bytes; the last 8 stay zero. In
        // little-endian mode the value sits in bytes 0 to 7. Every caller passes 0, so the result
        // is 16 zero bytes, filling the message-key slot of a plain frame.
        byte[] bt = new byte[16];
        ByteBuffer bb = ByteBuffer.wrap(bt);
        if (0 == LittleOrBitEndian) {

            //高字节序：BIG_ENDIAN 是将第一个字节写到高位上面   01 02 03 04, 05, 06, 07, 08 ==>>>> 01 02 03 04, 05, 06, 07, 08
            bb.order(ByteOrder.BIG_ENDIAN);
        } else if (1 == LittleOrBitEndian) {

            //低字节序：LITTLE_ENDIAN 是将第一个字节写到低位上面   01 02 03 04, 05, 06, 07, 08 ==>>>> 08 07 06 05, 04, 03, 02 01
            bb.order(ByteOrder.LITTLE_ENDIAN);
        }
        bb.putLong(num);
        return bb.array();
    }

    /**
     * string to binary
     *
     * @param s
     * @return
     */
    public String stringToBinary(String s) {
        // Each char becomes its binary digits without leading zeros, followed by one space,
        // including after the last; "AB" gives "1000001 1000010 ". binaryToString reverses this.
        char[] strChar = s.toCharArray();
        String result = "";
        for (int i = 0; i < strChar.length; i++) {
            result += Integer.toBinaryString(strChar[i]) + " ";
        }
        return result;
    }

    /**
     * binary to string
     *
     * @param s
     * @return
     */
    public String binaryToString(String s) {
        // split drops trailing empty strings, so the trailing space left by stringToBinary does no
        // harm and the round trip restores the text. An empty input still splits into one empty
        // token, which BinstrToChar turns into char 0, so "" yields a one-character string.
        String[] strArray = s.split(" ");
        char[] charArray = new char[strArray.length];
        for (int i = 0; i < strArray.length; i++) {
            charArray[i] = BinstrToChar(strArray[i]);
        }
        return String.valueOf(charArray);
    }

    /**
     * 将二进制字符串转换成int数组
     *
     * @param binStr
     * @return
     */
    public static int[] BinstrToIntArray(String binStr) {
        // Subtracts 48, the code of '0', so '0' and '1' become 0 and 1. Other characters give
        // other numbers without any error: '2' gives 2 and 'a' gives 49.
        char[] temp = binStr.toCharArray();
        int[] result = new int[temp.length];
        for (int i = 0; i < temp.length; i++) {
            result[i] = temp[i] - 48;
        }
        return result;
    }

    /**
     * 将二进制转换成字符
     *
     * @param binStr
     * @return
     */
    public static char BinstrToChar(String binStr) {
        // Treats the last digit as bit 0 and shifts each earlier digit one place further: "101"
        // sums 1<<0 + 0<<1 + 1<<2 = 5. The sum is cast to char, so for strings longer than 16
        // digits only the low 16 bits survive.
        int[] temp = BinstrToIntArray(binStr);
        int sum = 0;
        for (int i = 0; i < temp.length; i++) {
            sum += temp[temp.length - 1 - i] << i;
        }
        return (char) sum;
    }

    /**
     * 以十六进制把数据写到日志文件
     *
     * @param tag  前缀
     * @param len  长度
     * @param data 数据
     */
    public static void printHexBinary(String tag, int len, byte[] data) {
        // Does nothing unless file logging is switched on through
        // ServerMessageUtils.isIsWriteFile().
        if (!ServerMessageUtils.isIsWriteFile()) {
            return;
        }
        String hex = "";
        for (int i = 0; i < data.length; i++) {
            // Masking with 0xff turns signed bytes into 0 to 255 before formatting, and single
            // digits are padded, so byte -1 prints "ff" and byte 10 prints "0a". len is only
            // logged; it does not limit how many bytes are dumped.
            String s = Integer.toHexString(data[i] & 0xff);
            if (s.length() == 1) {
                s = "0" + s;
            }
            hex = hex + " " + s;
        }
        writeFilemethod(tag + "len:" + len + " data:" + hex);
    }

    /**
     * 根据文件获取byte[]
     *
     * @param file 文件
     * @return byte[] 文件字节数组
     */
    public byte[] getBytesByFile(File file) {
        // Reads the whole file into memory in 1024-byte chunks. Returns null when the file does
        // not exist (the FileNotFoundException thrown below is caught), on any I/O error, and on
        // OutOfMemoryError after requesting a garbage collection. The int cast of the file length
        // only sizes the initial buffer.
        LogUtil.d(TAG, "getBytesByFile::in");
        BufferedInputStream fis = null;
        ByteArrayOutputStream bos = null;
        try {
            if (file.exists()) {
                // 创建ByteArrayOutputStream对象
                bos = new ByteArrayOutputStream((int) file.length());
                // 创建FileInputStream对象,从FileInputStream中读取数据
                fis = new BufferedInputStream(new FileInputStream(file));
                byte[] buffer = new byte[1024];
                int len;
                while ((len = fis.read(buffer, 0, 1024)) != -1) {
                    bos.write(buffer, 0, len);
                }
                return bos.toByteArray();
            } else {
                throw new FileNotFoundException("file not exists");
            }
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            System.gc();
        } catch (Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
        } finally {
            // This finally block runs on every path, including after the byte array has been taken
            // for the return, so both streams are closed in each case.
            try {
                if (fis != null) {
                    fis.close();
                }
                if (bos != null) {
                    bos.flush();
                    bos.close();
                }
            } catch (Exception e) {
                System.out.println(e.getMessage());
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 把byte[]写入文件
     *
     * @param bytes    文件字节数组
     * @param filePath 文件目录
     * @param fileName 文件名
     */
    public void getFileByBytes(byte[] bytes, String filePath, String fileName) {
        // Writes bytes to filePath/fileName, creating absent directories and replacing any
        // existing file. Errors are printed and swallowed, so callers get no signal of failure.
        LogUtil.d(TAG, "getFileByBytes::byte file size is: " + bytes.length + " and file path is: " + filePath + " and file name is: " + fileName);
        WeakReference<BufferedOutputStream> fileOutputStreamWeakReference = null;
        WeakReference<FileOutputStream> fileOutputStreamWeakReferenceFos = null;
        WeakReference<File> fileWeakReference = null;
        BufferedOutputStream bufferedOutputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            File dir = new File(filePath);

            // The mkdirs result is not checked; if the directory still cannot be used, the
            // FileOutputStream below throws and the exception is caught.
            if (!dir.exists() && !dir.isDirectory()) {// 判断文件目录是否存在
                dir.mkdirs();
            }
            File outFile = new File(dir, fileName);
            fileWeakReference = new WeakReference<>(outFile);
            fileOutputStream = new FileOutputStream(outFile);
            fileOutputStreamWeakReferenceFos = new WeakReference<>(fileOutputStream);
            bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
            fileOutputStreamWeakReference = new WeakReference<>(bufferedOutputStream);
            bufferedOutputStream.write(bytes);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        } catch (Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                // Flushing the buffered stream before closing pushes its remaining bytes into the
                // file stream, so the written file is complete.
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.flush();
                    bufferedOutputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }
            } catch (Exception e) {
                System.out.println(e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Concatenates the arrays in argument order into one new array: {1,2} and {3} give {1,2,3}. A
     * null argument throws NullPointerException in the length pass. Every frame in this class is
     * joined through byteMergerAll, so argument order is wire order.
     */
    public byte[] byteMergerAll(byte[]... values) {
        int length_byte = 0;
        for (int i = 0; i < values.length; i++) {
            length_byte += values[i].length;
        }
        byte[] all_byte = new byte[length_byte];
        WeakReference<byte[]> bytesWeakReference = new WeakReference<>(all_byte);
        int countLength = 0;
        for (int i = 0; i < values.length; i++) {
            byte[] b = values[i];
            System.arraycopy(b, 0, all_byte, countLength, b.length);
            countLength += b.length;
        }
        return all_byte;
    }

    /**
     * Same as the varargs form, for a list. The list is read twice, once to sum lengths and once
     * to copy, so it must not change in between.
     */
    public byte[] byteMergerAll(List<byte[]> values) {
        int length_byte = 0;
        for (int i = 0; i < values.size(); i++) {
            length_byte += values.get(i).length;
        }
        byte[] all_byte = new byte[length_byte];
        WeakReference<byte[]> byteWeakReference = new WeakReference<>(all_byte);
        int countLength = 0;
        for (int i = 0; i < values.size(); i++) {
            byte[] b = values.get(i);
            System.arraycopy(b, 0, all_byte, countLength, b.length);
            countLength += b.length;
        }
        return all_byte;
    }

    /**
     * 截取byte数组   不改变原数组
     *
     * @param b      原数组
     * @param off    偏差值（索引）
     * @param length 长度
     * @return 截取后的数组
     */
    public byte[] subBytes(byte[] b, int off, int length) {
        // Copies length bytes starting at off into a new array; the source is untouched. off +
        // length beyond the source throws ArrayIndexOutOfBoundsException and a negative length
        // throws NegativeArraySizeException, so callers check sizes first, as NewDataParsing does
        // with its 28-byte minimum.
        byte[] b1 = new byte[length];
        System.arraycopy(b, off, b1, 0, length);
        return b1;
    }

    /**
     * 反转数组 不改变原数组
     *
     * @param b 原数组
     * @return 反转后的数组
     */
    public static byte[] changeBytes(byte[] b) {
        // Returns a reversed copy: {1,2,3,4} becomes {4,3,2,1}. NewDataParsing uses it to turn
        // little-endian wire fields into the big-endian order Byte2Int and bytesToLong expect.
        int len = b.length;
        byte[] data = new byte[len];
        for (int i = 0; i < len; i++) {
            data[i] = b[len - i - 1];
        }
        return data;
    }

    /**
     * int from raw bytes array  长度转int
     *
     * @param arr
     * @return
     */
    public int Byte2Int(byte[] arr) {

        // Reads the first four bytes big-endian. Each byte is masked with 0xFF so negative bytes
        // do not sign-extend into higher bits: {0,0,1,0} gives 256 and {-1,-1,-1,-1} gives -1.
        // Extra bytes are ignored and fewer than four throw ArrayIndexOutOfBoundsException.
        return ((arr[0] & 0xFF) << 24) | ((arr[1] & 0xFF) << 16) | ((arr[2] & 0xFF) << 8) | (arr[3] & 0xFF);
    }

    /**
     * 生成随机数
     *
     * @param len
     * @return
     */
    public byte[] randomCrcnoce(int len) {
        // Fills len bytes from SecureRandom. nextInt(256) gives 0 to 255 and subtracting 128 maps
        // that onto -128 to 127, so every byte value is equally likely. A new SecureRandom is
        // created per call.
        byte[] arr = new byte[len];
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < len; i++) {
            arr[i] = (byte) (random.nextInt(256) - 128);
        }
        return arr;
    }

    /**
     * 生成tmp_AES_KEY 和 tmp_AES_IV
     */
    public void createAESKey(byte[] client_nonce, byte[] server_nonce) {
        // Derives a temporary AES key and IV from a 32-byte client nonce and a 16-byte server
        // nonce and stores them through TcpMesUtils instead of returning them. Wrong nonce lengths
        // are only logged, and then nothing is stored.
        byte[] tmp_aes_key;
        byte[] tmp_aes_iv;

        if (client_nonce.length != 32) {
            LogUtil.d(TAG, "client_nonce length != 32");
            return;
        }
        if (server_nonce.length != 16) {
            LogUtil.d(TAG, "server_nonce length != 16");
            return;
        }

        // Three SHA-1 digests of 20 bytes each, over client+server, server+client and
        // client+client; the order of the halves changes each digest.
        byte[] nonce_cs = byteMergerAll(client_nonce, server_nonce);
        byte[] nonce_cs_sha1 = ShaEncryUtils.shaEncry(nonce_cs, "SHA-1");

        byte[] nonce_sc = byteMergerAll(server_nonce, client_nonce);
        byte[] nonce_sc_sha1 = ShaEncryUtils.shaEncry(nonce_sc, "SHA-1");

        byte[] nonce_cc = byteMergerAll(client_nonce, client_nonce);
        byte[] nonce_cc_sha1 = ShaEncryUtils.shaEncry(nonce_cc, "SHA-1");


        // Taking 20 bytes of a 20-byte SHA-1 digest keeps the whole digest.
        byte[] sub_nonce_cs_sha1 = subBytes(nonce_cs_sha1, 0, 20);
        byte[] sub_client_nonce = subBytes(client_nonce, 0, 4);
        byte[] sub_server_nonce = subBytes(nonce_sc_sha1, 0, 12);

        // The key is the 20 bytes of the cs digest followed by the first 12 bytes of the sc
        // digest, 32 bytes in total.
        byte[] tmp_aes_key_exc = byteMergerAll(sub_nonce_cs_sha1, sub_server_nonce);

        tmp_aes_key = new byte[tmp_aes_key_exc.length];

        for (int i = 0; i < tmp_aes_key_exc.length; i++) {
            tmp_aes_key[i] = (byte) (tmp_aes_key_exc[i] & 0xff);
        }

        TcpMesUtils.setTmp_aes_key(tmp_aes_key_exc);

        byte[] tmp_aes_iv_exc;

        // The IV source is bytes 12 to 19 of the sc digest, then the cc digest, then four
        // client-nonce bytes, 32 bytes in all, cut to 16. After the cut only the 8 sc bytes and
        // the first 8 cc bytes remain, so the later bytes do not affect the IV.
        byte[] sub_nonce_byte = subBytes(nonce_sc_sha1, 12, 8);   //sc
        tmp_aes_iv_exc = byteMergerAll(sub_nonce_byte, nonce_cc_sha1, sub_client_nonce);
        tmp_aes_iv_exc = subBytes(tmp_aes_iv_exc, 0, 16);

        tmp_aes_iv = subBytes(tmp_aes_iv_exc, 0, 16);

        TcpMesUtils.setTmp_aes_iv(tmp_aes_iv);
    }


    /**
     * 派生AES密钥
     *
     * @param messageKey messageKey，长度必须为16
     * @param shareKey   共享密钥，长度必须为32
     * @return 派生出来的密钥对（aesKey, aesIv），长度不符时返回null
     */
    public HashMap<String, byte[]> DeriveAESKey(byte[] messageKey, byte[] shareKey) {
        // Returns null, not an empty map, when messageKey is not 16 bytes or shareKey not 32;
        // otherwise the map holds a 32-byte "aesKey" and a 16-byte "aesIv".
        HashMap<String, byte[]> astringList = new HashMap<>();
        if (messageKey.length != 16) {
            LogUtil.d(TAG, "messageKey length is not 16");
            return null;
        }
        if (shareKey.length != 32) {
            LogUtil.d(TAG, "shareKey length is not 32");
            return null;
        }
        // x is SHA-256 of the shared secret, 32 bytes. Joining share, x, share, x gives a 128-byte
        // buffer with share at 0-31 and 64-95 and x at 32-63 and 96-127.
        byte[] xBytes = ShaEncryUtils.shaEncry(shareKey, "SHA-256");
        xBytes = byteMergerAll(shareKey, xBytes, shareKey, xBytes);
        byte[] msgKeyLarge = xBytes;
        // sha256_a hashes the message key followed by bytes 0-35, which is all of share plus the
        // first 4 bytes of x. sha256_b hashes bytes 40-75, which is x from byte 8 on plus the
        // first 12 bytes of the second share, followed by the message key.
        byte[] sha256_a = ShaEncryUtils.shaEncry(byteMergerAll(messageKey, subBytes(msgKeyLarge, 0, 36)),
                "SHA-256");
        byte[] sha256_b = ShaEncryUtils.shaEncry(byteMergerAll(subBytes(msgKeyLarge, 40, 36), messageKey),
                "SHA-256");
        // The 32-byte key interleaves the two digests: bytes 0-7 of a, bytes 8-23 of b, then bytes
        // 24-31 of a.
        byte[] aesKey = byteMergerAll(subBytes(sha256_a, 0, 8),
                subBytes(sha256_b, 8, 16),
                subBytes(sha256_a, 24, 8));
        // The IV uses the mirror pattern b, a, b, 32 bytes; only the first 16, bytes 0-7 of b and
        // bytes 8-15 of a, are kept below.
        byte[] aesiv = byteMergerAll(subBytes(sha256_b, 0, 8),
                subBytes(sha256_a, 8, 16),
                subBytes(sha256_b, 24, 8));
        astringList.put("aesKey", aesKey);
        astringList.put("aesIv", subBytes(aesiv, 0, 16));
        LogUtil.d(TAG, "aesKey and aesIv derived");
        return astringList;
    }

    /**
     * 核对message key
     *
     * @param msgkey    协议本身带的msgkey
     * @param shareKey  算出来的 shareKey
     * @param genemsgid 算出来的msgid
     * @return 是否验证成功
     */
    public boolean verificationMessageKey(byte[] msgkey, byte[] shareKey, byte[] genemsgid) {
        // Recomputes the message key exactly as createMessageKey does and compares all 16 bytes.
        // It passes only when both the data and the shared secret equal those the sender used, and
        // because the key is taken over the plaintext, verification has to run after decryption.
        byte[] xBytes = ShaEncryUtils.shaEncry(shareKey, "SHA-256");
        xBytes = byteMergerAll(shareKey, xBytes, shareKey, xBytes);
        // Bytes 88 to 119 of the 128-byte buffer are the last 8 bytes of the second share copy
        // followed by the first 24 bytes of the second x copy.
        byte[] saltchat = subBytes(xBytes, 88, 32);
        byte[] msgkey_large = ShaEncryUtils.shaEncry(byteMergerAll(saltchat, genemsgid),
                "SHA-256");
        msgkey_large = subBytes(msgkey_large, 8, 16);
        return Arrays.equals(msgkey, msgkey_large);
    }

    /**
     * 生成 MessageKey
     *
     * @param shareKey  共享密钥
     * @param genemsgid 消息数据
     * @return 生成好的 MessageKey
     */
    public byte[] createMessageKey(byte[] shareKey, byte[] genemsgid) {
        // The message key is bytes 8 to 23 of SHA-256(saltchat + data), 16 bytes, with saltchat
        // cut from the same 128-byte buffer used in DeriveAESKey. assemblyChannelData computes it
        // over the unencrypted Bat_data, and the key then selects the AES key and IV, so it must
        // be computed before encryption.
        byte[] xBytes = ShaEncryUtils.shaEncry(shareKey, "SHA-256");
        xBytes = byteMergerAll(shareKey, xBytes, shareKey, xBytes);
        byte[] saltchat = subBytes(xBytes, 88, 32);
        byte[] msgkey_large = ShaEncryUtils.shaEncry(byteMergerAll(saltchat, genemsgid),
                "SHA-256");
        return subBytes(msgkey_large, 8, 16);
    }


    /**
     * 获取 MessageID
     *
     * @return messageID
     */
    public long getMessageID() {
        // Builds a time-based id and saves it, so each call, including those from
        // assemblyChannelData and shop purchase requests, advances the stored value. Seconds are
        // multiplied by 4.294967296e9, which is 2^32, so whole seconds land in the high 32 bits
        // and the fraction of a second below them: 1.5 s gives 6442450944.
        long localMessageId = SPUserKeyUtils.getInstance().getMessageId();
        LogUtil.d(TAG, "getMessageID::l ocalMessage:" + localMessageId);
        long messageId;
        // A stored 0 means no id has been issued yet. Both branches compute the same time value;
        // only the second compares it with the stored id.
        if (localMessageId == 0) {
            messageId = (long) ((TimeUtils.getCurrentTime() / 1000.0) * 4.294967296e9);
            LogUtil.d(TAG, "getMessageID::1 messageId:" + messageId);
        } else {
            messageId = (long) ((TimeUtils.getCurrentTime() / 1000.0) * 4.294967296e9);
            LogUtil.d(TAG, "getMessageID::2 messageId:" + messageId);
            // The ID is moved past the stored one whenever it does not exceed it. This keeps
            // IDs distinct and increasing, even within the same tick.
            if (messageId <= localMessageId) {
                messageId = localMessageId + 1;
                LogUtil.d(TAG, "getMessageID::3 messageId:" + messageId);
            }
        }
        SPUserKeyUtils.getInstance().setMessageId(messageId);
        LogUtil.d(TAG, "getMessageID::ok messageId:" + messageId);
        return messageId;
    }

    /**
     * 获取 salt
     *
     * @return salt
     */
    public long getSalt() {
        // Derives a salt from the current date and the stored auth key id. Year, month and day are
        // added as numbers before the string is built, so distinct days can give the same key:
        // month 1 day 2 and month 2 day 1 of the same year share a sum. The first 8 bytes of the
        // returned hash string are read as a big-endian long.
        long time = TimeUtils.getCurrentTime();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        int year = cal.get(Calendar.YEAR); // 获取当前年份
        // Calendar.MONTH counts from 0, so 1 is added to get the usual month number.
        int month = cal.get(Calendar.MONTH) + 1;// 获取当前月份
        int day = cal.get(Calendar.DAY_OF_MONTH); // 获取当前月份的日期号码
        String key = String.valueOf(year + month + day) + SPUserUtils.getInstance().getAuthKeyId() + "salt";
        byte[] saltSha = ShaEncryUtils.shaEncry(key, "SHA-256")
                .getBytes();
        return bytesToLong(subBytes(saltSha, 0, 8));
    }

    /**
     * byte[] to long (大端)
     *
     * @param bytes 最多8个字节
     * @return 对应的long值
     */
    public long bytesToLong(byte[] bytes) {
        // Puts the bytes at the start of an 8-byte buffer and reads a big-endian long. The read
        // needs exactly 8 bytes: after flip the limit equals bytes.length, so fewer than 8 throw
        // BufferUnderflowException, and more than 8 already overflow on put.
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.put(bytes, 0, bytes.length);
        ((Buffer) buffer).flip();//need flip
        return buffer.getLong();
    }


    /**
     * 获取APK版本
     *
     * @param context
     * @return 键versionCode,versionName
     */
    public HashMap<String, String> getVersionCode(Context context) {
        // Reads versionCode and versionName of this app's own package. If the lookup fails the map
        // is filled with "1" and "-1", so callers can always parse versionCode with
        // Integer.parseInt.
        HashMap<String, String> version = new HashMap<>();
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            String versionCode = info.versionCode + "";
            String versionName = info.versionName;
            version.put("versionCode", versionCode);
            version.put("versionName", versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (version.isEmpty()) {
            version.put("versionCode", "1");
            version.put("versionName", "-1");
        }
        return version;
    }


    /**
     * Builds handshake, login and account frames for the state "login". Cases 0, 1, 2 and 84 build
     * plain frames with a zeroed message-key slot; every other case goes through
     * assemblyChannelData and is encrypted. An unknown code returns null. Several cases also write
     * to SPUserUtils or SPCommonUtils, such as the avatar, bat id and password, so building a
     * frame is not free of side effects.
     */
    private byte[] assembleLoginData(Context context, Object o, int requestType)
    {
        String vUuid= SPCommonUtils.getInstance().getUUID();
        String vImei= SPCommonUtils.getInstance().getIMEI();
        // Without a stored IMEI the UUID is used for the plain IMEI field; the Imei field itself
        // is always given the UUID.
        if(TextUtils.isEmpty(vImei))
        {
            vImei=vUuid;
        }
        String vOsName= Build.MODEL;
        String vOsVersion= String.valueOf(Build.VERSION.SDK_INT);
        HashMap<String,String> vVersionMap=getVersionCode(context);
        String vLanguage=LanguageUtils.getLanguageForServer(context).toLowerCase().trim();
        try {
            // An empty ABI or one containing "86" appends "x86" to the model name sent to the
            // server, so a model "Foo" on an x86_64 device is reported as "Foox86". Errors here,
            // such as a null ABI, only skip the suffix.
            String aCpuAbi = Build.CPU_ABI;
            aCpuAbi=aCpuAbi.toLowerCase().trim();

            if(TextUtils.isEmpty(aCpuAbi) || aCpuAbi.contains("86")){
                vOsName+="x86";
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        // Device detail added to several requests through mergeDetail. The version code is parsed
        // from the map, which getVersionCode always fills with a number.
        Base.ConnDetail deivce=Base.ConnDetail.newBuilder().setDeviceType(1)
                .setDeviceName(vOsName)
                .setAppVersionName(vVersionMap.get("versionName"))
                .setAppVersionCode(Integer.parseInt(vVersionMap.get("versionCode")))
                .setLanguage(vLanguage)
                .setOsVersion(vOsVersion)
                .setImei(vUuid)
                .setPlainImei(vImei)
                .build();

        LogUtil.d(TAG,"DEVICE_ANDROID is: "+1+" " +
                " and equipment_name is: "+vOsName
                +" and version name is: "+vVersionMap.get("versionName")
                +" and version code is: "+vVersionMap.get("versionCode")
                +" and language is: "+vLanguage
                +" and imei is: "+vUuid
                +" and pimei is: "+vImei
        );

        switch (requestType)
        {
            // Plain DC request. The 16 zero bytes occupy the slot where an encrypted frame carries
            // its message key, and a zero first word there is what NewDataParsing tests to tell
            // plain frames from encrypted ones.
            case 0:
                // handshake frames: length prefix + auth key id + empty session id + payload
                DataStructProtos.ReqDc reqDc=DataStructProtos.ReqDc.newBuilder()
                        .setDetail(deivce)
                        .build();
                Base.Bat_data_without_header requestPqData=Base.Bat_data_without_header.newBuilder()
                        .setCrcId(1615239032)
                        .setData(ByteString.copyFrom(reqDc.toByteArray()))
                        .build();

                byte[] sessionID= ToInt128Binary(0,1);
                byte[] requestBuffer=ToInt64Binary(SPUserUtils.getInstance().getAuthKeyId(),1);

                byte[] key_sessionID=byteMergerAll(requestBuffer,sessionID,requestPqData.toByteArray());
                // The length is measured after joining, so it covers auth key id, zero block and
                // payload but not itself, matching the len check in NewDataParsing.
                byte[] length_data=ToInt32Binary(key_sessionID.length,1);
                return byteMergerAll(length_data,key_sessionID);
            case 1:
                // The client nonce is sent RSA-encrypted through RsaEncryAndDecryUtils; the frame
                // is otherwise built like case 0.
                byte[] nonce=(byte[])o;
                byte[] enc_nonce=RsaEncryAndDecryUtils.getInstence().rsaEncrytionII(nonce);
                DataStructProtos.Set_client_nonce _nonce=DataStructProtos.Set_client_nonce.newBuilder()
                        .setClientNonce(ByteString.copyFrom(enc_nonce))
                        .build();
                Base.Bat_data_without_header reqPqData=Base.Bat_data_without_header.newBuilder()
                        .setCrcId(305419896)
                        .setData(ByteString.copyFrom(_nonce.toByteArray()))
                        .build();

                byte[] re_sessionID=ToInt128Binary(0,1);
                byte[] re_requestID=ToInt64Binary(SPUserUtils.getInstance().getAuthKeyId(),1);
                byte[] re_key=byteMergerAll(re_requestID,re_sessionID,reqPqData.toByteArray());
                byte[] re_length=ToInt32Binary(re_key.length,1);
                return byteMergerAll(re_length,re_key);

            case 2:
                // o must be the raw client public key bytes; sent in a plain frame built like case
                // 0.
                byte[] pubkey=(byte[])o;
                DataStructProtos.Set_client_ecc _ecc=DataStructProtos.Set_client_ecc.newBuilder()
                        .setClientPubkey(ByteString.copyFrom(pubkey))
                        .build();
                Base.Bat_data_without_header reqSCePuk=Base.Bat_data_without_header.newBuilder()
                        .setCrcId(1164413185)
                        .setData(ByteString.copyFrom(_ecc.toByteArray()))
                        .build();

                byte[] reb_sessionID=ToInt128Binary(0,1);
                byte[] reb_requestID=ToInt64Binary(SPUserUtils.getInstance().getAuthKeyId(),1);
                byte[] reb_key=byteMergerAll(reb_requestID,reb_sessionID,reqSCePuk.toByteArray());
                byte[] reb_length=ToInt32Binary(reb_key.length,1);
                return byteMergerAll(reb_length,reb_key);


            // Password setup; o is an SrpBean carrying the SRP values. If no avatar is stored, one
            // of "1" to "5" is picked at random (nextInt(5) gives 0 to 4, plus one) and saved
            // before sending.
            case 4:
                SrpBean bin_bean=(SrpBean)o;

                Random rd=new Random();
                int fck_int=rd.nextInt(5);
                String avatart= SPUserUtils.getInstance().getAvatar();
                if(TextUtils.isEmpty(avatart))
                {
                    avatart= String.valueOf(fck_int+1);
                }
                SPUserUtils.getInstance().putAvatar(avatart);
                Account.Req_init_pswd req_init_pswd=Account.Req_init_pswd.newBuilder()
                        .setUuid(bin_bean.getUuid())
                        .setPubkey(SPUserKeyUtils.getInstance().getPubKey(SPUserUtils.getInstance().getServerUUID()))
                        .setNickName(ServerMessageUtils.getUserName())
                        .setAvatar(avatart)
                        .setV(ByteString.copyFrom(bin_bean.getV()))
                        .setS(ByteString.copyFrom(bin_bean.getS()))
                        .setPswdA(ByteString.copyFrom(bin_bean.getA()))
                        .setVTmp(ByteString.copyFrom(bin_bean.getTmepV()))
                        .setCaptchaAnswer(bin_bean.getCode())
                        .setCaptchaId(bin_bean.getGreet())
                        .setCode(getCountryCode(context))
                        .mergeDetail(deivce)
                        .build();

                return assemblyChannelData(1720254755,ByteString.copyFrom(req_init_pswd.toByteArray()));

            // First login step. The bat id and the bean's password are stored before the frame is
            // built, so they stay stored even if sending later fails.
            case 5:
                bin_bean=(SrpBean)o;

                boolean is_need_sv=bin_bean.isNeedSV();

                ServerMessageUtils.setBatId(String.valueOf(bin_bean.getBatId()));
                SPCommonUtils.getInstance().putLoginPassword(bin_bean.getPassword());

                User.Req_login_1 req_login_1=User.Req_login_1.newBuilder()
                        .setBatId(bin_bean.getBatId())
                        .setPswdA(ByteString.copyFrom(bin_bean.getA()))
                        .setNeedSv(is_need_sv)
                        .setDeviceToken("")
                        .mergeDetail(deivce)
                        .build();

                return assemblyChannelData(-1996414139,ByteString.copyFrom(req_login_1.toByteArray()));

            case 6:
                bin_bean=(SrpBean)o;

                User.Req_login_2 req_login_2=User.Req_login_2.newBuilder()
                        .setUid(bin_bean.getUid())
                        .setProof(ByteString.copyFrom(bin_bean.getM1()))
                        .setPubKey(bin_bean.getPubkey())
                        .setImei(vUuid)
                        .setVTmp(ByteString.copyFrom(bin_bean.getTmepV()))
                        .setPswdATmp(ByteString.copyFrom(bin_bean.getTmepA()))
                        .build();

                return assemblyChannelData(-2013191355,ByteString.copyFrom(req_login_2.toByteArray()));


            // Auto login: uid and bat id come from stored user data, not from the bean, and the
            // stored bat id must be numeric or Integer.parseInt throws NumberFormatException.
            case 7:
                bin_bean=(SrpBean)o;
                int uid= SPUserUtils.getInstance().getUid();
                byte[] bytes=bin_bean.getM1();

                LogUtil.d(TAG,"uid="+uid+" bytes="+bytes);

                User.Req_auto_login req_auto_login=User.Req_auto_login.newBuilder()
                        .setUid(SPUserUtils.getInstance().getUid())
                        .setBatId(Integer.parseInt(SPUserUtils.getInstance().getBatMsgNub()))
                        .setProof(ByteString.copyFrom(bin_bean.getM1()))
                        .mergeDetail(deivce)
                        .setImei(vUuid)
                        .build();

                return assemblyChannelData(-1610612735,ByteString.copyFrom(req_auto_login.toByteArray()));

            // Dialog list request, always asking for 20 entries.
            case 13:
                DialogOuterClass.Req_dialogs req_dialogs=DialogOuterClass.Req_dialogs.newBuilder()
                        .setUid(SPUserUtils.getInstance().getUid())
                        .setLimit(20)
                        .build();

                return assemblyChannelData(-1519941118,ByteString.copyFrom(req_dialogs.toByteArray()));

            // Offline-message request shaped by with_type: 1 sends an offset and a limit of 20; 3,
            // 5 and 6 send only type and id; 2, 4 and 7 are all sent as type 2 with an offset and
            // a limit taken from the unread count. Any other type leaves offline null and
            // toByteArray below throws NullPointerException.
            case 14:
                bin_bean=(SrpBean)o;
                int with_id=bin_bean.getWith_id();
                int with_type=bin_bean.getWith_type();


                Message.Req_offline offline=null;

                if(1==with_type){
                    int remain_unread_count=bin_bean.getRemain_unread_count();
                    LogUtil.d(TAG,"REQUEST_GET_OFFLINE::single offset id is: "+bin_bean.getOffset_id()+" and single remain_unread_count is: "+remain_unread_count);
                    offline=Message.Req_offline.newBuilder()
                            .setWithType(with_type)
                            .setWithId(with_id)
                            .setOffsetId(bin_bean.getOffset_id())
                            .setLimit(20)
                            .build();

                }else if(3==with_type||5==with_type||6==with_type)
                {
                    offline=Message.Req_offline.newBuilder()
                            .setWithType(with_type)
                            .setWithId(with_id)
                            .build();
                }
                else if(2==with_type||4==with_type||7==with_type)
                {
                    int remain_unread_count=bin_bean.getRemain_unread_count();
                    LogUtil.d(TAG,"REQUEST_GET_OFFLINE::offset id is: "+bin_bean.getOffset_id()+" and remain_unread_count is: "+remain_unread_count);
                    // A count above 20 is reduced by 20: 35 unread asks for 15, while 20 or fewer
                    // is sent unchanged, including 0.
                    if(remain_unread_count>20)
                    {
                        remain_unread_count=remain_unread_count-20;
                    }

                    offline=Message.Req_offline.newBuilder()
                            .setWithType(2)
                            .setWithId(with_id)
                            .setOffsetId(bin_bean.getOffset_id())
                            .setLimit(remain_unread_count)
                            .build();
                }

                return assemblyChannelData(-1519941116,ByteString.copyFrom(offline.toByteArray()));

            case 21:
                User.Req_clean_acount req_clean_acount=User.Req_clean_acount.newBuilder()
                        .build();

                return assemblyChannelData(-1503163643,ByteString.copyFrom(req_clean_acount.toByteArray()));

            case 22:

                User.Req_logout req_logout=User.Req_logout.newBuilder()
                        .build();

                return assemblyChannelData(-1503163645,ByteString.copyFrom(req_logout.toByteArray()));

            // isActive selects phone (true) or email (false) as the login value; the same flag is
            // sent as phoneOrEmail.
            case 67:
                bin_bean=(SrpBean)o;
                boolean is_phone=bin_bean.isActive();
                String value;
                if(is_phone)
                {
                    value=bin_bean.getPhone();
                }else
                {
                    value=bin_bean.getEmail();
                }

                User.login_by_email_phone email_phone=User.login_by_email_phone.newBuilder()
                        .setPhoneOrEmail(is_phone)
                        .setValue(value)
                        .setImei(vUuid)
                        .setReqId(bin_bean.getReqId())
                        .setCode(bin_bean.getCode())
                        .setS(ByteString.copyFrom(bin_bean.getS()))
                        .setV(ByteString.copyFrom(bin_bean.getV()))
                        .setPswdA(ByteString.copyFrom(bin_bean.getA()))
                        .setDeviceToken("")
                        .mergeDetail(deivce)
                        .build();

                return assemblyChannelData(-2022208694,ByteString.copyFrom(email_phone.toByteArray()));

            // Web login: the bean's object must be a Message.Related_info and greet holds the
            // token. The request also carries both stored keys for the current server UUID.
            case 71:
                bin_bean=(SrpBean)o;
                String web_token=bin_bean.getGreet();
                List<Web.sorted_dialog_id> sorted_dialog_ids=bin_bean.getSorted_dialog_ids();
                Message.Related_info related_info=(Message.Related_info)bin_bean.getObject();

                Web.req_auth_web_token auth_web_token=Web.req_auth_web_token.newBuilder()
                        .setToken(web_token)
                        .setRelatedInfo(related_info)
                        .setPubKey(SPUserKeyUtils.getInstance().getPubKey(SPUserUtils.getInstance().getServerUUID()))
                        .setPrivKey(SPUserKeyUtils.getInstance().getPriKey(SPUserUtils.getInstance().getServerUUID()))
                        .addAllSortedArr(sorted_dialog_ids)
                        .build();

                return assemblyChannelData(-1485337578,ByteString.copyFrom(auth_web_token.toByteArray()));

            case 74:
                User.Req_auth_old_pswd auth_old_pswd=User.Req_auth_old_pswd.newBuilder()
                        .setUid(SPUserUtils.getInstance().getUid())
                        .setOldPswd(SPCommonUtils.getInstance().getLoginPassword())
                        .mergeDetail(deivce)
                        .build();

                return assemblyChannelData(-2022208675,ByteString.copyFrom(auth_old_pswd.toByteArray()));

            // Push token registration; the token comes from greet and its tag from with_type.
            // Every "-1" in the language code is removed before sending.
            case 76:
                bin_bean=(SrpBean)o;
                String token=bin_bean.getGreet();
                int token_tag=bin_bean.getWith_type();
                String push_language=LanguageUtils.getLanguageForServer(context).toLowerCase().trim();
                push_language=push_language.replace("-1","");

                LogUtil.d(TAG,"REQUEST_PUSH_TOKEN::token is: "+token+" and token tag is: "+token_tag+" and push_language is: "+push_language);

                Message.Info_push_token push_token=Message.Info_push_token.newBuilder()
                        .setDeviceToken(token)
                        .setDeviceTokenTag(token_tag)
                        .setLanguage(push_language)
                        .build();

                return assemblyChannelData(-1486386419,ByteString.copyFrom(push_token.toByteArray()));

            case 77:
                User.req_trigger_web_logout web_logout=User.req_trigger_web_logout.newBuilder()
                        .build();

                return assemblyChannelData(-1485337753,ByteString.copyFrom(web_logout.toByteArray()));

            case 80:
                Web.req_web_login_status web_login_status=Web.req_web_login_status.newBuilder()
                        .build();

                return assemblyChannelData(-1485337745,ByteString.copyFrom(web_login_status.toByteArray()));

            // o must be an Integer; null throws NullPointerException on unboxing.
            case 83:
                int upgrade_bat_id=(Integer)o;
                User.req_upgrade_status upgrade_status=User.req_upgrade_status.newBuilder()
                        .setBatId(upgrade_bat_id)
                        .build();

                return assemblyChannelData(-1753773028,ByteString.copyFrom(upgrade_status.toByteArray()));

            // Time sync goes out as a plain frame like case 0, so it needs no shared secret; its
            // reply, "66678a0f", is one of the five crc ids NewDataParsing handles on the plain
            // path.
            case 84:
                Message.Req_sync_timestamp req_sync_timestamp=Message.Req_sync_timestamp.newBuilder()
                        .build();
                Base.Bat_data_without_header sync_request=Base.Bat_data_without_header.newBuilder()
                        .setCrcId(1718061582)
                        .setData(ByteString.copyFrom(req_sync_timestamp.toByteArray()))
                        .build();

                byte[] sync_session_id=ToInt128Binary(0,1);
                byte[] sync_key_id=ToInt64Binary(SPUserUtils.getInstance().getAuthKeyId(),1);
                byte[] sync_key=byteMergerAll(sync_key_id,sync_session_id,sync_request.toByteArray());
                byte[] sync_size=ToInt32Binary(sync_key.length,1);
                return byteMergerAll(sync_size,sync_key);

            // Returns null without a stored bat id, before parseInt could fail. pswd_a is
            // optional: the field is set only when the bean holds one.
            case 85:
                bin_bean=(SrpBean)o;
                byte[] pswd_a=bin_bean.getA();
                if(TextUtils.isEmpty(SPUserUtils.getInstance().getBatMsgNub()))
                {
                    LogUtil.d(TAG,"do auto login error of batid is null");
                    return null;
                }
                User.Req_auto_login_v2.Builder auto_login_v2_builder=User.Req_auto_login_v2.newBuilder()
                        .setUid(SPUserUtils.getInstance().getUid())
                        .setBatId(Integer.parseInt(SPUserUtils.getInstance().getBatMsgNub()))
                        .setProof(ByteString.copyFrom(bin_bean.getM1()))
                        .mergeDetail(deivce)
                        .setImei(vUuid);
                if(pswd_a!=null)
                {
                    auto_login_v2_builder.setPswdA(ByteString.copyFrom(bin_bean.getA()));
                }
                User.Req_auto_login_v2 auto_login_v2=auto_login_v2_builder.build();

                LogUtil.d(TAG,"do auto login and imei is: "+vUuid);

                return assemblyChannelData(-1735881701,ByteString.copyFrom(auto_login_v2.toByteArray()));

            // Two-step auto login: 90 sends uid and pswd_a, 91 sends the proof M1; both add the
            // device detail and the UUID.
            case 90:
                bin_bean=(SrpBean)o;
                User.req_auto_login_req1 auto_login_req1=User.req_auto_login_req1.newBuilder()
                        .setUid(SPUserUtils.getInstance().getUid())
                        .setPswdA(ByteString.copyFrom(bin_bean.getA()))
                        .mergeDetail(deivce)
                        .setImei(vUuid)
                        .build();

                return assemblyChannelData(-1879048191,ByteString.copyFrom(auto_login_req1.toByteArray()));

            case 91:
                bin_bean=(SrpBean)o;
                User.req_auto_login_req2 auto_login_req2=User.req_auto_login_req2.newBuilder()
                        .setUid(SPUserUtils.getInstance().getUid())
                        .setProof(ByteString.copyFrom(bin_bean.getM1()))
                        .mergeDetail(deivce)
                        .setImei(vUuid)
                        .build();

                return assemblyChannelData(-1879048189,ByteString.copyFrom(auto_login_req2.toByteArray()));

            // Captcha request: with_id is sent as width and with_type as height.
            case 97:
                bin_bean=(SrpBean)o;
                User.Req_captcha req_captcha=User.Req_captcha.newBuilder()
                        .setWighth(bin_bean.getWith_id())
                        .setHeight(bin_bean.getWith_type())
                        .mergeDetail(deivce)
                        .build();

                return assemblyChannelData(1450744337,ByteString.copyFrom(req_captcha.toByteArray()));

            case 98:
                bin_bean=(SrpBean)o;
                Setting.Verification_code verification_code=Setting.Verification_code.newBuilder()
                        .setReqId(bin_bean.getReqId())
                        .setPhoneOrEmail(bin_bean.isActive())
                        .setValue(bin_bean.getGreet())
                        .setCode(bin_bean.getCode())
                        .build();

                return assemblyChannelData(2013270579,ByteString.copyFrom(verification_code.toByteArray()));

            // Reset password; the stored bat id is parsed as a number, so an absent or non-numeric
            // one throws NumberFormatException.
            case 99:
                bin_bean=(SrpBean)o;
                Setting.Reset_pswd reset_pswd=Setting.Reset_pswd.newBuilder()
                        .setUid(SPUserUtils.getInstance().getUid())
                        .setBatId(Integer.parseInt(SPUserUtils.getInstance().getBatMsgNub()))
                        .setAuthToken(bin_bean.getGreet())
                        .setV(ByteString.copyFrom(bin_bean.getV()))
                        .setS(ByteString.copyFrom(bin_bean.getS()))
                        .setPswdA(ByteString.copyFrom(bin_bean.getA()))
                        .build();

                return assemblyChannelData(2013270581,ByteString.copyFrom(reset_pswd.toByteArray()));

            case 100:
                bin_bean=(SrpBean)o;
                Setting.Verification_phone_email verification_phone_email=Setting.Verification_phone_email.newBuilder()
                        .setBatId(bin_bean.getBatId())
                        .setPhoneOrEmail(bin_bean.isActive())
                        .setValue(bin_bean.getGreet())
                        .build();

                return assemblyChannelData(2013270577,ByteString.copyFrom(verification_phone_email.toByteArray()));

            case 102:
                User.ip_check ip_check=User.ip_check.newBuilder()
                        .build();

                return assemblyChannelData(1737031969,ByteString.copyFrom(ip_check.toByteArray()));

            case 147:
                String official_token=(String)o;
                Web.req_auth_official_web_token official_web_token=Web.req_auth_official_web_token.newBuilder()
                        .setToken(official_token)
                        .build();

                return assemblyChannelData(-1485337488,ByteString.copyFrom(official_web_token.toByteArray()));

            // o's string form must be JSON. An absent token becomes "" and an absent cate 0
            // through optString and optInt, while invalid JSON returns null.
            case 162:
                try {
                    JSONObject third_object=new JSONObject(o.toString());
                    String third_token=third_object.optString("token");
                    int third_cate=third_object.optInt("cate");
                    User.third_login_req third_login_req=User.third_login_req.newBuilder()
                            .setCate(third_cate)
                            .setToken(third_token)
                            .setImei(vUuid)
                            .setCountryCode(getCountryCode(context))
                            .mergeDetail(deivce)
                            .build();

                    return assemblyChannelData(-1735881699,ByteString.copyFrom(third_login_req.toByteArray()));
                }catch (JSONException ex){
                    ex.printStackTrace();
                    return null;
                }

            // The country code comes from getCountryCode: SIM country first, then locale.
            case 172:
                User.Set_country_req set_country_req=User.Set_country_req.newBuilder()
                        .setCountryCode(getCountryCode(context))
                        .build();

                return assemblyChannelData(-1485337326,ByteString.copyFrom(set_country_req.toByteArray()));

            // Same shape as case 14, but only types 1, 3, 5 and 6 are accepted; any other leaves
            // temp_offline null and the call below throws NullPointerException.
            case 179:
                bin_bean=(SrpBean)o;
                int temp_with_id=bin_bean.getWith_id();
                int temp_with_type=bin_bean.getWith_type();

                Message.Req_offline temp_offline=null;

                if(1==temp_with_type){
                    int remain_unread_count=bin_bean.getRemain_unread_count();
                    LogUtil.d(TAG,"REQUEST_GET_TEMP_OFFLINE::single offset id is: "+bin_bean.getOffset_id()+" and single remain_unread_count is: "+remain_unread_count);
                    temp_offline=Message.Req_offline.newBuilder()
                            .setWithType(temp_with_type)
                            .setWithId(temp_with_id)
                            .setOffsetId(bin_bean.getOffset_id())
                            .setLimit(20)
                            .build();
                }else if(3==temp_with_type||5==temp_with_type||6==temp_with_type)
                {
                    temp_offline=Message.Req_offline.newBuilder()
                            .setWithType(temp_with_type)
                            .setWithId(temp_with_id)
                            .build();
                }

                return assemblyChannelData(-1476395005,ByteString.copyFrom(temp_offline.toByteArray()));

            default:
                return null;
        }
    }


    /**
     * 组装设置信息
     *
     * @param data 请求数据
     * @param cmd  请求类型
     * @return 组装后的数据，未知请求类型时为空数组
     */
    private byte[] assembleSettingData(Context context, Object data, int cmd) {
        // Starts as an empty array, which is what an unknown cmd returns. Each case casts data to
        // the type it needs, so a wrong type throws ClassCastException.
        byte[] body = new byte[0];
        switch (cmd) {
            // data must be an Integer; it is sent unchanged as switchAndVal.
            case 0: //设置开关
                int switchInfo = (int) data;
                body = assemblyChannelData(-1519941213, ByteString.copyFrom(Setting.Req_set_switch.newBuilder()
                        .setSwitchAndVal(switchInfo)
                        .build().toByteArray()));
                return body;
            case 87:
                //向服务器上报客户端异常消息的请求
                HashMap<String, String> versionCode = getVersionCode(context);
                // The app version is reported as text; the fallback in getVersionCode keeps
                // parseInt from failing.
                int localVersionCode = Integer.parseInt(versionCode.get("versionCode"));
                SrpBean requestBean = (SrpBean) data;
                int mid = requestBean.getWith_id();
                int crcId = requestBean.getWith_type();
                int peerUid = requestBean.getFid();
                String fp = requestBean.getFp();
                String shareKey = requestBean.getGreet();
                String peerUidPubKey = requestBean.getPubkey();
                // Only the first and last 10 characters of the share key are reported, joined by
                // "_": a 32-character key becomes 21 characters. A key of 20 characters or fewer
                // sends nothing and the empty body is returned.
                int shareKeyLength = shareKey.length();
                if (shareKeyLength > 20) {
                    String realShareKey = shareKey.substring(0, 10) + "_" + shareKey.substring(shareKeyLength - 10);
                    body = assemblyChannelData(-1735881700, ByteString.copyFrom(Message.Info_client_err_report.newBuilder()
                            .setUid(SPUserUtils.getInstance().getUid())
                            .setPeerUid(peerUid)
                            .setCrcId(crcId)
                            .setMsgId(mid)
                            .setFp(fp)
                            .setVersion(String.valueOf(localVersionCode))
                            .setOs("android")
                            .setPbk(SPUserKeyUtils.getInstance().getPubKey(SPUserUtils.getInstance().getServerUUID()))
                            .setPeerPkb(peerUidPubKey)
                            .setSharekey(realShareKey)
                            .build().toByteArray()));
                }
                return body;
            case 89: //更换手机号
                SrpBean bean = (SrpBean) data;
                body = assemblyChannelData(-1485337828, ByteString.copyFrom(User.Change_phone.newBuilder()
                        .setReqId(bean.getReqId())
                        .setSmsCode(bean.getCode())
                        .setPhone(bean.getPhone())
                        .setChangeAuthCode(bean.getGreet())
                        .build().toByteArray()));
                return body;
            // Empty restraint query sent under the QUERY_CAN_PUBROOM id.
            case 195: //房间流控信息
                body = assemblyChannelData(-1476394906, ByteString.copyFrom(Pubroom.reqPubRoomRestrains.newBuilder()
                        .build().toByteArray()));
                return body;
            // data is the peer uid as an Integer; the timestamp is the current device time from
            // TimeUtils.
            case 73: //发送截屏通知
                int to = (int) data;
                body = assemblyChannelData(-1485337767, ByteString.copyFrom(Message.Info_screen_captured.newBuilder()
                        .setFrom(SPUserUtils.getInstance().getUid())
                        .setTo(to)
                        .setTs(TimeUtils.getCurrentTime())
                        .build().toByteArray()));
                return body;
            // data must be a boxed Long; an Integer throws ClassCastException.
            case 72: //密聊成员信息
                long secretId = (long) data;
                body = assemblyChannelData(-1485337794, ByteString.copyFrom(Setting.Req_secret_member.newBuilder()
                        .setSecretId(secretId)
                        .build()
                        .toByteArray()));
                return body;
            // data must be a Boolean.
            case 192:
                //配对改变请求
                boolean startPair = (boolean) data;
                body = assemblyChannelData(-1476394936, ByteString.copyFrom(StrangerFinder.startWork.newBuilder()
                        .setOn(startPair)
                        .build().toByteArray()));
                return body;

            // with_type is sent as tag and with_id as code.
            case 61: //请求版本
                SrpBean requestVersion = (SrpBean) data;
                body = assemblyChannelData(-1753773032, ByteString.copyFrom(Setting.Req_get_version.newBuilder()
                        .setTag(requestVersion.getWith_type())
                        .setCode(requestVersion.getWith_id())
                        .build().toByteArray()));
                return body;
            // The proof, salt, verifier and A are read from stored values for the key type, not
            // from the bean; the bean only chooses which stored set is used.
            case 39: //请求修改密码
                SrpBean requestChangePassword = (SrpBean) data;
                int keyType = requestChangePassword.getWith_type();
                body = assemblyChannelData(-1485337836, ByteString.copyFrom(User.Update_pswd.newBuilder()
                        .setKey(requestChangePassword.getWith_type())
                        .setOldProof(ByteString.copyFrom(SPCommonUtils.getInstance().getClientM1(keyType)))
                        .setS(ByteString.copyFrom(SPCommonUtils.getInstance().getClientS(keyType)))
                        .setV(ByteString.copyFrom(SPCommonUtils.getInstance().getClientV(keyType)))
                        .setPswdA(ByteString.copyFrom(SPCommonUtils.getInstance().getClientA(keyType)))
                        .build().toByteArray()));
                return body;

            // The bean's object must be a List<Integer> of uids.
            case 43: //请求修改不可见名单
                SrpBean srpBean = (SrpBean) data;
                List<Integer> integerList = (List<Integer>) srpBean.getObject();
                body = assemblyChannelData(-1485337576, ByteString.copyFrom(Setting.Update_invisible_list.newBuilder()
                        .addAllToWhom(integerList)
                        .build().toByteArray()));
                return body;
            // fid is the target uid and isAgree the blacklist state sent with it.
            case 44: //请求修改到黑名单
                SrpBean requestAddToBlackList = (SrpBean) data;
                int uid = requestAddToBlackList.getFid();
                boolean status = requestAddToBlackList.isAgree();
                body = assemblyChannelData(-1485337808, ByteString.copyFrom(Setting.Update_blacklist.newBuilder()
                        .setUid(uid)
                        .setStatus(status)
                        .build().toByteArray()));
                return body;
            case 50: //创建密聊
                SrpBean requestCreateSecret = (SrpBean) data;
                List<Integer> uidList = (List<Integer>) requestCreateSecret.getObject();
                body = assemblyChannelData(-1485337802, ByteString.copyFrom(Setting.Create_secret.newBuilder()
                        .addAllPeerUid(uidList)
                        .setSecret(requestCreateSecret.getGreet())
                        .build().toByteArray()));
                return body;
            case 51: //修改密聊
                SrpBean requestUpdateSecret = (SrpBean) data;
                List<Integer> updateUidList = (List<Integer>) requestUpdateSecret.getObject();
                // msgid carries the secret id here and in case 52.
                long updateSecretId = requestUpdateSecret.getMsgid();
                body = assemblyChannelData(-1485337800, ByteString.copyFrom(Setting.Update_secret.newBuilder()
                        .addAllPeerUid(updateUidList)
                        .setSecretId(updateSecretId)
                        .build().toByteArray()));
                return body;
            case 52: //删除密聊
                long deleteSecretId = ((SrpBean) data).getMsgid();
                body = assemblyChannelData(-1485337798, ByteString.copyFrom(Setting.Delete_secret.newBuilder()
                        .setSecretId(deleteSecretId)
                        .build().toByteArray()));
                return body;
            case 53: //获取密聊
                body = assemblyChannelData(-1485337796, ByteString.copyFrom(Setting.Query_secret.newBuilder()
                        .build().toByteArray()));
                return body;
            case 60: //获取所有设置
                SrpBean settingGetPrivacyList = (SrpBean) data;
                body = assemblyChannelData(-1502045614, ByteString.copyFrom(Setting.Req_get_all_settings.newBuilder()
                        .setUid(settingGetPrivacyList.getUid())
                        .setPswdA(ByteString.copyFrom(settingGetPrivacyList.getA()))
                        .setWhich(settingGetPrivacyList.getWith_type())
                        .build().toByteArray()));
                return body;
            case 62: //设置好友备注
                SrpBean setFriend = (SrpBean) data;
                body = assemblyChannelData(-1485337784, ByteString.copyFrom(Setting.Req_set_friend_remark.newBuilder()
                        .setUid(setFriend.getUid())
                        .setPeerId(setFriend.getFid())
                        .setRemark(setFriend.getRemark())
                        .build().toByteArray()));
                return body;
            case 63: //删除好友
                SrpBean delFriend = (SrpBean) data;
                body = assemblyChannelData(-1485337774, ByteString.copyFrom(Setting.Req_del_friend.newBuilder()
                        .setUid(delFriend.getUid())
                        .setPeerId(delFriend.getFid())
                        .build().toByteArray()));
                return body;
            case 59: //请求用户信息
                int userId = (int) data;
                body = assemblyChannelData(-1485337776, ByteString.copyFrom(User.Req_user_info.newBuilder()
                        .setUid(userId)
                        .build().toByteArray()));
                return body;
            // with_type is the key, greet the value and with_id the cover id; all three are always
            // set, whatever the key.
            case 45: //请求修改用户信息
                SrpBean setUserInfo = (SrpBean) data;
                int keyInfo = setUserInfo.getWith_type();
                String valueInfo = setUserInfo.getGreet();
                int coverId = setUserInfo.getWith_id();
                body = assemblyChannelData(-1485337834, ByteString.copyFrom(User.Update_user_info.newBuilder()
                        .setKey(keyInfo)
                        .setVal(valueInfo)
                        .setCoverId(coverId)
                        .build().toByteArray()));
                return body;
            // roomType is sent as type, fid as report id and with_type as report type; the object
            // must be a List<String> of images.
            case 40: //上报举报信息
                SrpBean reportBean = (SrpBean) data;
                List<String> uriList = (List<String>) reportBean.getObject();
                body = assemblyChannelData(-1485337580, ByteString.copyFrom(Setting.Req_report.newBuilder()
                        .setUid(reportBean.getUid())
                        .setType(reportBean.getRoomType())
                        .setReportId(reportBean.getFid())
                        .setReportType(reportBean.getWith_type())
                        .addAllImgs(uriList)
                        .build().toByteArray()));
                return body;
            // Uploads the stored public key for the current server UUID; data is not read.
            case 46: //上传公钥
                body = assemblyChannelData(-1485337806, ByteString.copyFrom(Setting.Update_pubKey.newBuilder()
                        .setPubkey(SPUserKeyUtils.getInstance().getPubKey(SPUserUtils.getInstance().getServerUUID()))
                        .build().toByteArray()));
                return body;
            case 41:
                SrpBean requestSmsCode = (SrpBean) data;
                body = assemblyChannelData(-2022208744, ByteString.copyFrom(User.Req_sms_code.newBuilder()
                        .setPhone(requestSmsCode.getPhone())
                        .setVerifyExist(requestSmsCode.isActive())
                        .build().toByteArray()));
                return body;
            case 42:
                SrpBean requestUpdatePhone = (SrpBean) data;
                body = assemblyChannelData(-1485337830, ByteString.copyFrom(User.Update_phone.newBuilder()
                        .setReqId(requestUpdatePhone.getReqId())
                        .setSmsCode(requestUpdatePhone.getCode())
                        .setPhone(requestUpdatePhone.getPhone())
                        .build().toByteArray()));
                return body;
            case 47:
                SrpBean requestEmailCode = (SrpBean) data;
                body = assemblyChannelData(-2022208724, ByteString.copyFrom(User.Req_email_code.newBuilder()
                        .setEmail(requestEmailCode.getEmail())
                        .setVerifyExist(requestEmailCode.isActive())
                        .build().toByteArray()));
                return body;
            case 55:
                SrpBean requestVerifyEmailCode = (SrpBean) data;
                body = assemblyChannelData(-1485337788, ByteString.copyFrom(User.Req_verrify_email_code.newBuilder()
                        .setEmail(requestVerifyEmailCode.getEmail())
                        .setEmailCode(requestVerifyEmailCode.getCode())
                        .build().toByteArray()));
                return body;
            case 54:
                SrpBean requestVerifySmsCode = (SrpBean) data;
                body = assemblyChannelData(-1485337786, ByteString.copyFrom(User.Req_verrify_sms_code.newBuilder()
                        .setReqId(requestVerifySmsCode.getReqId())
                        .setSmsCode(requestVerifySmsCode.getCode())
                        .build().toByteArray()));
                return body;
            case 48:
                SrpBean requestUpdateEmail = (SrpBean) data;
                body = assemblyChannelData(-1485337810, ByteString.copyFrom(User.Update_email.newBuilder()
                        .setEmailCode(requestUpdateEmail.getCode())
                        .setEmail(requestUpdateEmail.getEmail())
                        .build().toByteArray()));
                return body;
            case 95: {
                SrpBean vipProxyListRequest = (SrpBean) data;
                body = assemblyChannelData(-1485337737, ByteString.copyFrom(Proxy.Req_vip_proxy_list.newBuilder()
                        .setUid(vipProxyListRequest.getUid())
                        .setHash(vipProxyListRequest.getGreet())
                        .build().toByteArray()));
                return body;
            }
            // This case does not use assemblyChannelData: the proxy info goes out as plain
            // protobuf bytes framed only by a little-endian length, without auth key id or message
            // key, so the frame layout NewDataParsing expects does not apply to it.
            case 96: {
                SrpBean proxyInfoRequest = (SrpBean) data;
                String vipAccess = proxyInfoRequest.getCode();
                Proxy.Proxy_info.Builder proxyInfoBuilder = Proxy.Proxy_info.newBuilder();
                proxyInfoBuilder.setTargetDcUrl(proxyInfoRequest.getGreet());
                proxyInfoBuilder.setUid(SPUserUtils.getInstance().getUid());
                // VIP access is optional and left out when empty.
                if (!TextUtils.isEmpty(vipAccess)) {
                    proxyInfoBuilder.setVipAccess(vipAccess);
                }
                byte[] proxyInfoData = proxyInfoBuilder.build().toByteArray();

                LogUtil.d(TAG, "REQUEST_SEND_PROXY_INFO::body len is: " + proxyInfoData.length);
                //接入点数据手动组装：长度前缀 + 数据
                byte[] vipLength = ToInt32Binary(proxyInfoData.length, 1);
                body = byteMergerAll(vipLength, proxyInfoData);
                return body;
            }
            case 92: {
                SrpBean languageBean = (SrpBean) data;
                LogUtil.d(TAG, "REQUEST_UPDATE_USER_LANGUAGE_TYPE::uid is: "
                        + SPUserUtils.getInstance().getUid() + " and language is: " + languageBean.getLanguageType());
                body = assemblyChannelData(-1485337735, ByteString
                        .copyFrom(Setting.Req_update_user_longuage_type.newBuilder()
                                .setUid(SPUserUtils.getInstance().getUid())
                                .setLanguageType(languageBean.getLanguageType())
                                .build().toByteArray()));
                return body;
            }

            case 93: {
                SrpBean lastTimeBean = (SrpBean) data;
                body = assemblyChannelData(-1485337733, ByteString
                        .copyFrom(User.req_user_last_time.newBuilder()
                                .setUid(lastTimeBean.getUid())
                                .build().toByteArray()));
                return body;
            }

            case 94: {
                body = assemblyChannelData(-1485337731, ByteString.copyFrom(User.req_device_manage.newBuilder()
                        .build().toByteArray()));
                return body;
            }
        }
        return body;
    }

    /**
     * 组装联系人相关数据
     */
    private byte[] assembleContactData(Object param, int msgType) {
        // An unknown msgType returns the empty array. bodyData stays empty and is the payload of
        // the rank requests 207 to 213.
        byte[] data = new byte[0];
        byte[] bodyData = new byte[0];
        switch (msgType) {
            //检查电话簿
            case 120:
                // getStringList supplies the phone numbers to check.
                SrpBean checkPhoneBook = (SrpBean) param;
                MsgContact.Check_phone_book.Builder builder = MsgContact.Check_phone_book.newBuilder();
                builder.addAllRegionPhone(checkPhoneBook.getStringList());
                MsgContact.Check_phone_book checkPhoneBooks = builder.build();
                data = assemblyChannelData(-1485337567, ByteString.copyFrom(checkPhoneBooks.toByteArray()));
                break;
            //请求添加付费联系人
            case 163:
                // param must be an Integer uid.
                Integer uidInviteesPay = (Integer) param;
                MsgContact.req_add_contact_pay.Builder builderContactPay = MsgContact.req_add_contact_pay.newBuilder();
                builderContactPay.setInvitee(uidInviteesPay);
                MsgContact.req_add_contact_pay addContactPay = builderContactPay.build();
                data = assemblyChannelData(-1485337344, ByteString.copyFrom(addContactPay.toByteArray()));

                break;
            // search contact
            case 10:
                SrpBean srpBeanSearch = (SrpBean) param;
                MsgContact.Req_search_contact.Builder builderSearch = MsgContact.Req_search_contact.newBuilder();
                builderSearch.setSearchCriteria(srpBeanSearch.getGreet());
                builderSearch.setIsQr(srpBeanSearch.isActive());
                MsgContact.Req_search_contact reqSearchContact = builderSearch.build();
                data = assemblyChannelData(-1519941216, ByteString.copyFrom(reqSearchContact.toByteArray()));
                break;
            // all contacts
            case 12:
                // Paged contact list: with_id is the offset and the page size is fixed at 20.
                SrpBean srpBeanAll = (SrpBean) param;
                MsgContact.Req_all_contacts.Builder builderAll = MsgContact.Req_all_contacts.newBuilder();
                builderAll.setUid(srpBeanAll.getUid());
                builderAll.setOffset(srpBeanAll.getWith_id());
                builderAll.setLimit(20);
                MsgContact.Req_all_contacts contactsAll = builderAll.build();
                data = assemblyChannelData(-1502045612, ByteString.copyFrom(contactsAll.toByteArray()));

                break;
            // contact by id
            case 11:
                SrpBean srpBeanById = (SrpBean) param;
                MsgContact.Req_contact_by_id.Builder builderById = MsgContact.Req_contact_by_id.newBuilder();
                builderById.setUid(srpBeanById.getUid());
                MsgContact.Req_contact_by_id contactsById = builderById.build();
                data = assemblyChannelData(-1502045610, ByteString.copyFrom(contactsById.toByteArray()));

                break;
            // add contact
            case 8:
                // The sender uid is taken from stored user data; fid is the peer and greet the
                // greeting text.
                SrpBean srpBeanAdd = (SrpBean) param;
                MsgContact.Req_add_contact.Builder builderAdd = MsgContact.Req_add_contact.newBuilder();
                builderAdd.setUid(SPUserUtils.getInstance().getUid());
                builderAdd.setPeerUid(srpBeanAdd.getFid());
                builderAdd.setGreeting(srpBeanAdd.getGreet());
                MsgContact.Req_add_contact reqAddContact = builderAdd.build();
                data = assemblyChannelData(-1519941215, ByteString.copyFrom(reqAddContact.toByteArray()));

                break;
            // contact by id with greeting
            case 126:
                Integer uid = (Integer) param;
                MsgContact.Req_contact_by_id_with_greeting.Builder builderByIdWithGreet = MsgContact.Req_contact_by_id_with_greeting.newBuilder();
                builderByIdWithGreet.setUid(uid);
                MsgContact.Req_contact_by_id_with_greeting contactsByIdWithGreet = builderByIdWithGreet.build();
                data = assemblyChannelData(-1485337531, ByteString.copyFrom(contactsByIdWithGreet.toByteArray()));

                break;
            // agree to add contact
            case 9:
                SrpBean srpBeanAgree = (SrpBean) param;
                MsgContact.Req_agree_add_contact.Builder builderAgree = MsgContact.Req_agree_add_contact.newBuilder();
                builderAgree.setUid(SPUserUtils.getInstance().getUid());
                builderAgree.setPeerUid(srpBeanAgree.getFid());
                builderAgree.setAgreed(srpBeanAgree.isAgree());
                // The greeting id is optional; an empty fp leaves it unset.
                String greetId = srpBeanAgree.getFp();
                LogUtil.d(TAG, "REQUEST_AGREE_ADD_CONTACT::greeting id is: " + greetId);
                if (!TextUtils.isEmpty(greetId)) {
                    builderAgree.setGreetingId(greetId);
                }
                MsgContact.Req_agree_add_contact reqAgreeAddContact = builderAgree.build();
                data = assemblyChannelData(-1519941207, ByteString.copyFrom(reqAgreeAddContact.toByteArray()));

                break;
            // shake
            case 127:
                Integer gender = (Integer) param;
                Shake.shake.Builder builderShake = Shake.shake.newBuilder();
                builderShake.setGender(gender);
                Shake.shake shake = builderShake.build();
                data = assemblyChannelData(-1485337533, ByteString.copyFrom(shake.toByteArray()));
                break;
            // model detail
            case 174:
                Integer modUid = (Integer) param;  /* 模特id */
                Modstage.get_mod_detail.Builder builderModDetail = Modstage.get_mod_detail.newBuilder();
                builderModDetail.setUid(modUid);
                Modstage.get_mod_detail modDetail = builderModDetail.build();
                data = assemblyChannelData(-1485337320, ByteString.copyFrom(modDetail.toByteArray()));
                break;
            // model list page
            case 173:
                Integer modListPage = (Integer) param;
                Modstage.get_mod_list_page.Builder builderModList = Modstage.get_mod_list_page.newBuilder();
                builderModList.setPage(modListPage);
                Modstage.get_mod_list_page mod = builderModList.build();
                data = assemblyChannelData(-1485337322, ByteString.copyFrom(mod.toByteArray()));
                break;
            // model list page, sent on another channel id
            case 203:
                Integer modListPageOther = (Integer) param;
                Modstage.get_mod_list_page.Builder builderModListOther = Modstage.get_mod_list_page.newBuilder();
                builderModListOther.setPage(modListPageOther);
                Modstage.get_mod_list_page modPage = builderModListOther.build();
                data = assemblyChannelData(-1476394926, ByteString.copyFrom(modPage.toByteArray()));
                break;
            // online model list page
            case 175:
                Modstage.get_online_mod_list_page.Builder builderOnlineModList = Modstage.get_online_mod_list_page.newBuilder();
                Modstage.get_online_mod_list_page get_onlin_page = builderOnlineModList.build();
                data = assemblyChannelData(-1485337318, ByteString.copyFrom(get_onlin_page.toByteArray()));
                break;
            // clean all requests
            case 49:
                Boolean isGreet = (Boolean) param;
                Message.Clean_all_reqs.Builder builderCleanReqs = Message.Clean_all_reqs.newBuilder();
                builderCleanReqs.setIsGreeting(isGreet);
                Message.Clean_all_reqs req = builderCleanReqs.build();
                data = assemblyChannelData(-1485337804, ByteString.copyFrom(req.toByteArray()));
                break;
            // online free users
            case 181:
                Integer page = (Integer) param;
                UsersMid.ReqOnlineFreeUsers.Builder builderOnlineFree = UsersMid.ReqOnlineFreeUsers.newBuilder();
                builderOnlineFree.setPage(page);
                UsersMid.ReqOnlineFreeUsers rfu = builderOnlineFree.build();
                data = assemblyChannelData(-1476394997, ByteString.copyFrom(rfu.toByteArray()));
                break;
            // phone book
            case 56:
                List<String> phones = (List<String>) ((SrpBean) param).getObject();
                User.req_phone_book.Builder phoneBookBuilder = User.req_phone_book.newBuilder();
                phoneBookBuilder.addAllPhones(phones);
                User.req_phone_book build = phoneBookBuilder.build();
                data = assemblyChannelData(-1485337792, ByteString.copyFrom(build.toByteArray()));
                break;
            // clear greeting count
            case 130:
                Greeting.greeting_count_clear.Builder gc_clear = Greeting.greeting_count_clear.newBuilder();
                Greeting.greeting_count_clear countClear = gc_clear.build();
                data = assemblyChannelData(-1485337525, ByteString.copyFrom(countClear.toByteArray()));
                break;
            // greeting count
            case 129:
                Greeting.get_greeting_count.Builder gc_count = Greeting.get_greeting_count.newBuilder();
                Greeting.get_greeting_count counts = gc_count.build();
                data = assemblyChannelData(-1485337527, ByteString.copyFrom(counts.toByteArray()));
                break;
            // do greeting
            case 128:
                // param is a ready-built do_greeting message and is sent as it is.
                Greeting.do_greeting greeting = (Greeting.do_greeting) param;
                data = assemblyChannelData(-1485337529, ByteString.copyFrom(greeting.toByteArray()));
                break;
            // user core info
            case 183:
                Integer coreUid = (Integer) param;
                UsersMid.ReqUserCore.Builder rb = UsersMid.ReqUserCore.newBuilder();
                rb.setUid(coreUid);
                UsersMid.ReqUserCore core = rb.build();
                data = assemblyChannelData(-1476394995, ByteString.copyFrom(core.toByteArray()));
                break;
            // add cover
            case 184:
                // with_id is the cover category.
                SrpBean coverBean = (SrpBean) param;
                UsersMid.AddCoverReq.Builder ab = UsersMid.AddCoverReq.newBuilder();
                ab.setCate(coverBean.getWith_id());
                ab.setUrl(coverBean.getGreet());//卡片url
                UsersMid.AddCoverReq addCoverReq = ab.build();
                data = assemblyChannelData(-1476394972, ByteString.copyFrom(addCoverReq.toByteArray()));
                break;
            // delete cover
            case 185:
                Integer id = (Integer) param;
                UsersMid.DelCoverReq.Builder db = UsersMid.DelCoverReq.newBuilder();
                db.setId(id);//卡片id
                UsersMid.DelCoverReq delCoverReq = db.build();
                data = assemblyChannelData(-1476394976, ByteString.copyFrom(delCoverReq.toByteArray()));
                break;
            // user cover info
            case 186:
                Integer coverUid = (Integer) param;
                UsersMid.GetCoverReq.Builder getCoverR = UsersMid.GetCoverReq.newBuilder();
                getCoverR.setUid(coverUid);
                UsersMid.GetCoverReq covRReq = getCoverR.build();
                data = assemblyChannelData(-1476394974, ByteString.copyFrom(covRReq.toByteArray()));
                break;
            // user core plus feeds
            case 187:
                Integer feedsUid = (Integer) param;
                UsersMid.reqUserCorePlusFeeds.Builder ucf = UsersMid.reqUserCorePlusFeeds.newBuilder();
                ucf.setUid(feedsUid);
                UsersMid.reqUserCorePlusFeeds covF = ucf.build();
                data = assemblyChannelData(-1476394968, ByteString.copyFrom(covF.toByteArray()));
                break;
            // user total info
            case 206:
                Integer totalInfoUid = (Integer) param;
                UsersMid.reqUserTotalInfo.Builder rut = UsersMid.reqUserTotalInfo.newBuilder();
                rut.setUid(totalInfoUid);
                UsersMid.reqUserTotalInfo totalInfo = rut.build();
                data = assemblyChannelData(-1476394900, ByteString.copyFrom(totalInfo.toByteArray()));
                break;
            // requests sent with an empty body
            case 207:
                // These seven requests carry an empty payload and differ only in crc id; 207 uses
                // the value of CRC_DAY_CONSUME_RANK.
                data = assemblyChannelData(-1476394898, ByteString.copyFrom(bodyData));
                break;
            case 208:
                data = assemblyChannelData(-1476394896, ByteString.copyFrom(bodyData));
                break;
            case 209:
                data = assemblyChannelData(-1476394894, ByteString.copyFrom(bodyData));
                break;
            case 210:
                data = assemblyChannelData(-1476394892, ByteString.copyFrom(bodyData));
                break;
            case 211:
                data = assemblyChannelData(-1476394890, ByteString.copyFrom(bodyData));
                break;
            case 212:
                data = assemblyChannelData(-1476394888, ByteString.copyFrom(bodyData));
                break;
            case 213:
                data = assemblyChannelData(-1476394886, ByteString.copyFrom(bodyData));
                break;
            // stranger finder
            case 188:
                // uid is sent as mod id, with_id as seconds and avater as room id.
                SrpBean params = (SrpBean) param;
                StrangerFinder.ReadSfDummy.Builder rsf = StrangerFinder.ReadSfDummy.newBuilder();
                rsf.setModId(params.getUid());
                rsf.setSecond(params.getWith_id());
                rsf.setRoomId(params.getAvater());
                StrangerFinder.ReadSfDummy dummy = rsf.build();
                data = assemblyChannelData(-1476394984, ByteString.copyFrom(dummy.toByteArray()));
                break;
            default:
                break;
        }
        return data;
    }


    /**
     * 封装心跳数据
     */
    private byte[] assembleKeepAliveData() {
        // The ping carries the stored ping state and live room id. The frame is plain like the
        // handshake frames, so heartbeats neither advance the message id counter nor depend on the
        // shared secret.
        int state = SPCommonUtils.getInstance().getPingState();
        String liveRoomId = SPCommonUtils.getInstance().getLiveRoomId();
        LogUtil.d(TAG, "assembleKeepAliveData liveRoomId:" + liveRoomId);
        Base.Empty empty = Base.Empty.newBuilder().build();
        Message.Ping ping = Message.Ping.newBuilder().setNothing(empty).setExtraType(state).setPubroom(liveRoomId).build();
        Base.Bat_data_without_header bat_data_without_header = Base.Bat_data_without_header.newBuilder()
                .setCrcId(-2146959232)
                .setData(ByteString.copyFrom(ping.toByteArray())).build();
        byte[] zeroByte = ToInt128Binary(0L, 1);
        // auth key id, 128 zero bits, then the ping frame; prefixed with its length
        byte[] bodyData = byteMergerAll(ToInt64Binary(SPUserUtils.getInstance().getAuthKeyId(), 1)
                , zeroByte
                , bat_data_without_header.toByteArray());
        return byteMergerAll(ToInt32Binary(bodyData.length, 1), bodyData);
    }


    /**
     * 组装msg数据
     */
    private byte[] assembleP2PData(Object param, int msgType) {
        // An unknown msgType returns the empty array.
        byte[] data = new byte[0];
        switch (msgType) {
            // turn ip
            case 86:
                Message.Res_turn_ip.Builder b = Message.Res_turn_ip.newBuilder();
                Message.Res_turn_ip res_turn_ip = b.build();
                data = assemblyChannelData(-1485337740, ByteString.copyFrom(res_turn_ip.toByteArray()));
                break;
            // v2a request
            case 69:
                Integer v2aUid = (Integer) param;
                MsgP2P.req_v2a.Builder sb = MsgP2P.req_v2a.newBuilder();
                sb.setUid(v2aUid);  /* 用户id */
                MsgP2P.req_v2a req_v2a = sb.build();
                data = assemblyChannelData(-1519941094, ByteString.copyFrom(req_v2a.toByteArray()));
                break;
            // change sdp
            case 65:
                SrpBean sdpBean = (SrpBean) param;
                MsgP2P.Change_sdp_to.Builder sdpBuilder = MsgP2P.Change_sdp_to.newBuilder();
                sdpBuilder.setToUid(sdpBean.getFid());  //receiver_uid
                sdpBuilder.setEndSeq(sdpBean.getEndSeq());
                sdpBuilder.setFp(sdpBean.getFp());
                sdpBuilder.setSdp(ByteString.copyFrom(sdpBean.getSdp()));
                sdpBuilder.setSeq(sdpBean.getSeq());
                sdpBuilder.setActive(sdpBean.isActive());//是否主动
                MsgP2P.Change_sdp_to sdp = sdpBuilder.build();
                data = assemblyChannelData(-1519941108, ByteString.copyFrom(sdp.toByteArray()));
                break;
            // change ice
            case 66:
                SrpBean iceBean = (SrpBean) param;
                MsgP2P.Change_ice_to.Builder iceBuilder = MsgP2P.Change_ice_to.newBuilder();
                iceBuilder.setToUid(iceBean.getFid());  //receiver_uid
                iceBuilder.setFp(iceBean.getFp());
                iceBuilder.setIce(ByteString.copyFrom(iceBean.getIce()));//ice
                MsgP2P.Change_ice_to ice = iceBuilder.build();
                data = assemblyChannelData(-1519941106, ByteString.copyFrom(ice.toByteArray()));
                break;
            // request p2p room
            case 15:
                SrpBean roomBean = (SrpBean) param;
                int roomType = roomBean.getRoomType();
                String matchRoomId = "";
                // Room types 92 and 91 are sent as 2 and 3; other values pass unchanged. The same
                // mapping is repeated in cases 16 and 17, so a new value has to be added in all
                // three.
                if (roomType == 92) {
                    roomType = 2;
                } else if (roomType == 91) {
                    roomType = 3;
                }
                // A stored match info adds its room id; otherwise an empty id is sent.
                if (!TextUtils.isEmpty(SPCommonUtils.getInstance().getMatchInfo())) {
                    matchRoomId = getMatchInfoRoomId();
                    LogUtil.d(TAG, "REQUEST_P2P_ROOM roomId:" + matchRoomId);
                }
                MsgP2P.Req_room_est.Builder roomBuilder = MsgP2P.Req_room_est.newBuilder();
                roomBuilder.setFromUid(SPUserUtils.getInstance().getUid());  //sender
                roomBuilder.setToUid(roomBean.getFid());  //receiver_uid
                roomBuilder.setRoomType(roomType);
                roomBuilder.setMatchRoomId(matchRoomId);
                // The stored server public key must exist here, since ByteString.copyFrom reads
                // the array.
                ByteString pbkey = ByteString.copyFrom(SPUserUtils.getInstance().getServerPubKey());
                roomBuilder.setPbkey(pbkey);
                MsgP2P.Req_room_est req_room_est = roomBuilder.build();
                data = assemblyChannelData(-1519941114, ByteString.copyFrom(req_room_est.toByteArray()));
                break;
            // accept room
            case 16:
                SrpBean acceptBean = (SrpBean) param;
                int roomTypeReq = acceptBean.getRoomType();
                String matchRoomIdRe = "";
                if (roomTypeReq == 92) {
                    roomTypeReq = 2;
                } else if (roomTypeReq == 91) {
                    roomTypeReq = 3;
                }
                if (!TextUtils.isEmpty(SPCommonUtils.getInstance().getMatchInfo())) {
                    matchRoomIdRe = getMatchInfoRoomId();
                    LogUtil.d(TAG, "REQUEST_ACCEPT_ROOM roomId:" + matchRoomIdRe + " isAgree:" + acceptBean.isAgree());
                }
                MsgP2P.Accept_room_est.Builder acceptBuilder = MsgP2P.Accept_room_est.newBuilder();
                acceptBuilder.setFromUid(SPUserUtils.getInstance().getUid());//sender
                acceptBuilder.setToUid(acceptBean.getFid());//receiver_uid
                acceptBuilder.setAgreed(acceptBean.isAgree());
                acceptBuilder.setRoomType(roomTypeReq);//容纳类型
                acceptBuilder.setMatchRoomId(matchRoomIdRe);
                ByteString pbkeyReply = ByteString.copyFrom(SPUserUtils.getInstance().getServerPubKey());
                acceptBuilder.setPbkey(pbkeyReply);
                MsgP2P.Accept_room_est accept_room_est = acceptBuilder.build();
                data = assemblyChannelData(-1519941112, ByteString.copyFrom(accept_room_est.toByteArray()));
                break;
            // quit room
            case 17:
                SrpBean quitBean = (SrpBean) param;
                int roomTypeQ = quitBean.getRoomType();
                if (roomTypeQ == 92) {
                    roomTypeQ = 2;
                } else if (roomTypeQ == 91) {
                    roomTypeQ = 3;
                }
                MsgP2P.Req_room_quit.Builder quitBuilder = MsgP2P.Req_room_quit.newBuilder();
                quitBuilder.setFromUid(SPUserUtils.getInstance().getUid());//sender
                quitBuilder.setToUid(quitBean.getFid());//receiver_uid
                quitBuilder.setRoomType(roomTypeQ);//容纳类型
                // isAgree is sent as the online flag when quitting.
                quitBuilder.setOnline(quitBean.isAgree());
                MsgP2P.Req_room_quit req_room_quit = quitBuilder.build();
                data = assemblyChannelData(-1519941110, ByteString.copyFrom(req_room_quit.toByteArray()));
                break;
            default:
                break;
        }
        return data;
    }

    /**
     * 提取matchInfo中的room_id
     */
    private String getMatchInfoRoomId() {
        // Returns everything after the first underscore of the stored match info: "42_room_7"
        // gives "room_7". No underscore, or no stored value, gives an empty string.
        String roomId = "";
        String matchInfo = SPCommonUtils.getInstance().getMatchInfo();
        if (!TextUtils.isEmpty(matchInfo)) {
            int indexOf = matchInfo.indexOf("_");
            if (indexOf != -1) {
                roomId = matchInfo.substring(indexOf + 1);
            }
        }
        return roomId;
    }


    //组装文件请求服务器的数据
    private byte[] assembleFileData(Context context, Object obj, int type){
        // Builds the same device detail as assembleLoginData but without IMEI fields; an unknown
        // type returns the empty array.
        String phoneType = Build.MODEL;
        String androidVersion = String.valueOf(Build.VERSION.SDK_INT);
        HashMap<String,String> map = getVersionCode(context);
        String language = LanguageUtils.getLanguageForServer(context).toLowerCase().trim();
        try {
            String cpu = Build.CPU_ABI.toLowerCase().trim();
            if (TextUtils.isEmpty(cpu) || cpu.contains("86")) {
                phoneType = phoneType + "x86";
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        Base.ConnDetail connDetail = Base.ConnDetail.newBuilder().setDeviceType(1)
                .setDeviceName(phoneType)
                .setAppVersionName(map.get("versionName"))
                .setAppVersionCode(Integer.parseInt(map.get("versionCode")))
                .setLanguage(language).setOsVersion(androidVersion).build();

        byte [] remainData = new byte[0];
        switch (type){
            case 97:
                LogUtil.d(TAG,"========REQUEST_SEND_UP_FILE=======");
                // obj must be a RequestFileBean. Upload sends the lord hash, fileIndex as sheet
                // id, perHash as sheet hash and the data bytes; find and delete send only the lord
                // hash.
                RequestFileBean beanUp = (RequestFileBean) obj;
                remainData = assemblyChannelData(-1342177277, ByteString.copyFrom(batprotobuf.File.req_up_file
                        .newBuilder().setLordHash(beanUp.getLoadHash())
                        .setSheetId(beanUp.getFileIndex())
                        .setSheetHash(beanUp.getPerHash())
                        .setSheetData(ByteString.copyFrom(beanUp.getData())).mergeDetail(connDetail)
                        .build().toByteArray()));

                break;

            case 100:
                LogUtil.d(TAG,"========REQUEST_SEND_GET_FILE=======");
                RequestFileBean beanGet = (RequestFileBean) obj;
                remainData = assemblyChannelData(-1342177275, ByteString.copyFrom(batprotobuf.File.req_get_file
                .newBuilder().setLordHash(beanGet.getLoadHash())
                        .setSheetId(beanGet.getFileIndex())
                        .setSheetHash(beanGet.getPerHash())
                        .mergeDetail(connDetail).build().toByteArray()));

                LogUtil.d(TAG,"REQUEST_SEND_GET_FILE::per hash is: "+beanGet.getPerHash());
                break;

            case 99:
                LogUtil.d(TAG,"========REQUEST_SEND_FIND_FILE=======");
                RequestFileBean beanFind = (RequestFileBean) obj;
                remainData = assemblyChannelData(-1342177271, ByteString.copyFrom(batprotobuf.File.req_find_file
                        .newBuilder().setLordHash(beanFind.getLoadHash())
                        .mergeDetail(connDetail).build().toByteArray()));
                break;

            case 98:
                LogUtil.d(TAG,"========REQUEST_SEND_DELETE_FILE=======");
                RequestFileBean beanDel = (RequestFileBean) obj;
                remainData = assemblyChannelData(-1342177273, ByteString.copyFrom(batprotobuf.File.req_del_file
                        .newBuilder().setLordHash(beanDel.getLoadHash())
                        .mergeDetail(connDetail).build().toByteArray()));
                break;
        }

        return remainData;
    }

    //组装赛币数据
    private byte[] assembleBalanceData(Object obj, int type) {
        // An unknown type returns the empty array. Each case casts obj to its own type: (long)
        // casts need a boxed Long and (int) casts a boxed Integer, otherwise ClassCastException.
        byte[] remainData = new byte[0];
        switch (type) {
            // Cases 193 and 194 send the same message with different crc ids.
            case 193:
                int orderId = (int) obj;
                remainData = assemblyChannelData(-1485337307, ByteString.copyFrom(
                        Charge.create_charge_order_by_ser_pay.newBuilder()
                                .setGoodsId(orderId).build().toByteArray()));
                break;

            case 194:
                orderId = (int) obj;
                remainData = assemblyChannelData(-1485337305, ByteString.copyFrom(
                        Charge.create_charge_order_by_ser_pay.newBuilder()
                                .setGoodsId(orderId).build().toByteArray()));
                break;

            case 176:
                remainData = assemblyChannelData(-1485337316, ByteString.copyFrom(
                        Task.get_task_list_req.newBuilder().build().toByteArray()));
                break;

            case 177:
                int cate = (int) obj;
                remainData = assemblyChannelData(-1485337314, ByteString.copyFrom(
                        Task.get_remaining_task_num_req.newBuilder()
                                .setCate(cate).build().toByteArray()));
                break;

            // Pay way is set only for a non-zero with_type; with 0 the field is left out. Goods id
            // and country code are sent in both forms.
            case 121://创建充值订单
                SrpBean srpBean = (SrpBean) obj;
                int with_type = srpBean.getWith_type();
                remainData = assemblyChannelData(-1485337541, ByteString.copyFrom(
                        (with_type != 0 ? Charge.create_charge_order.newBuilder()
                                .setGoodsId(srpBean.getGid()).setPayWay(with_type).setCountry(srpBean.getCode()).build() :
                                Charge.create_charge_order.newBuilder().setGoodsId(srpBean.getGid()).setCountry(srpBean.getCode()).build()
                        ).toByteArray()
                ));
                break;

            case 124:
                int productType = (int) obj;
                Charge.get_products getProductReq = Charge.get_products.newBuilder()
                        .setProductType(productType).build();
                remainData = assemblyChannelData(-1485337537, ByteString.copyFrom(getProductReq.toByteArray()));
                break;

            case 123:
                // obj is a prebuilt get_order_list, as it is a prebuilt check_charge_order in case
                // 122.
                Charge.get_order_list getOrderReq = (Charge.get_order_list) obj;
                remainData = assemblyChannelData(-1485337535, ByteString.copyFrom(getOrderReq.toByteArray()));
                break;
            case 122://查询订单
                Charge.check_charge_order checkOrderReq = (Charge.check_charge_order) obj;
                remainData = assemblyChannelData(-1485337539, ByteString.copyFrom(checkOrderReq.toByteArray()));
                break;

            case 131:
                // Beans history page: obj is the number of entries to skip, and 20 are asked for.
                int skip_count = (int) obj;
                remainData = assemblyChannelData(
                        -1485337523,
                        ByteString.copyFrom(Charge.get_beans_list.newBuilder()
                                .setSkip(skip_count)
                                .setLimit(20).build().toByteArray()));
                break;

            case 132:
                // Withdrawal: password, bean amount from doubleData, account id from offset_id and
                // rate from endSeq.
                SrpBean srp02 = (SrpBean) obj;
                remainData = assemblyChannelData(
                        -1485337521,
                        ByteString.copyFrom(Game.withdraw_beans
                                .newBuilder()
                                .setPswd(srp02.getPassword())
                                .setBeans(srp02.getDoubleData())
                                .setWithdrawAccountId(srp02.getOffset_id())
                                .setWithdrawRate(srp02.getEndSeq()).build().toByteArray()));
                break;

            case 133:
                String psw = (String) obj;
                remainData = assemblyChannelData(
                        -1485337519,
                        ByteString.copyFrom(Game.create_withdraw_pswd
                                .newBuilder()
                                .setPswd(psw).build().toByteArray()));
                break;

            case 134:
                int page = (int) obj;
                remainData = assemblyChannelData(
                        -1485337517,
                        ByteString.copyFrom(Game.get_game_info
                                .newBuilder()
                                .setPage(page)
                                .setLimit(20).build().toByteArray()));
                break;

            // Account type is always sent as 1.
            case 135:
                String account = (String) obj;
                remainData = assemblyChannelData(
                        -1485337513,
                        ByteString.copyFrom(Game.add_withdraw_account
                                .newBuilder()
                                .setAccount(account)
                                .setAccountType(1).build().toByteArray()));
                break;

            case 136:
                long accountId = (long) obj;
                remainData = assemblyChannelData(
                        -1485337511,
                        ByteString.copyFrom(Game.del_withdraw_account
                                .newBuilder()
                                .setAccountId(accountId).build().toByteArray()));
                break;

            case 137:
                accountId = (long) obj;
                remainData = assemblyChannelData(
                        -1485337509,
                        ByteString.copyFrom(Game.set_defalt_withdraw_account
                                .newBuilder()
                                .setAccountId(accountId).build().toByteArray()));
                break;

            case 138:
                remainData = assemblyChannelData(
                        -1485337507,
                        ByteString.copyFrom(Game.get_withdraw_account_list
                                .newBuilder().build().toByteArray()));
                break;

            case 139:
                remainData = assemblyChannelData(
                        -1485337505,
                        ByteString.copyFrom(Game.get_recommendation.newBuilder().build().toByteArray()));
                break;

            case 140:
                remainData = assemblyChannelData(
                        -1485337503,
                        ByteString.copyFrom(Game.verify_withdraw_pswd
                                .newBuilder()
                                .setPswd((String) obj).build().toByteArray()));

                break;

            case 141:
                SrpBean srp05 = (SrpBean) obj;
                remainData = assemblyChannelData(
                        -1485337501,
                        ByteString.copyFrom(Game.change_withdraw_pswd
                                .newBuilder()
                                .setOldPswd(srp05.getGreet())
                                .setNewPswd(srp05.getPassword()).build().toByteArray()));
                break;

            case 142:
                remainData = assemblyChannelData(
                        -1485337499,
                        ByteString.copyFrom(Game.get_game_token
                                .newBuilder().build().toByteArray()));
                break;

            case 143:
                remainData = assemblyChannelData(
                        -1485337497,
                        ByteString.copyFrom(Game.get_withdraw_rate
                                .newBuilder().build().toByteArray()));
                break;

            // doubleData is sent as diamonds and doubleData2 as beans, wrapped in beans2Diamond
            // together with the password.
            case 144:
                SrpBean srp06 = (SrpBean) obj;
                Game.beans2Diamond bm2dia = Game.beans2Diamond
                        .newBuilder()
                        .setDiamond(srp06.getDoubleData())
                        .setBeans(srp06.getDoubleData2()).build();
                remainData = assemblyChannelData(
                        -1485337495,
                        ByteString.copyFrom(Game.beans_to_diamond
                                .newBuilder()
                                .setB2D(bm2dia)
                                .setPswd(srp06.getPassword()).build().toByteArray()));

                break;

            case 145:
                remainData = assemblyChannelData(
                        -1485337493,
                        ByteString.copyFrom(Game.get_beans_to_diamond_rate
                                .newBuilder().build().toByteArray()));
                break;

            case 146:
                remainData = assemblyChannelData(
                        -1485337491,
                        ByteString.copyFrom(Game.get_balance
                                .newBuilder().build().toByteArray()));
                break;

            case 165:
                remainData = assemblyChannelData(
                        -1485337340,
                        ByteString.copyFrom(User.Get_vip_req.newBuilder().build().toByteArray()));

                break;

            // Pay type is fixed at 1, as in case 167.
            case 166:
                String vip_id = (String) obj;
                remainData = assemblyChannelData(
                        -1485337338,
                        ByteString.copyFrom(User.Create_vip_order_req.newBuilder()
                                .setGoodsId(vip_id)
                                .setPayType(1).build().toByteArray()));

                break;

            // reqId carries the sign, greet the original JSON and code the order number.
            case 167:
                srp06 = (SrpBean) obj;
                remainData = assemblyChannelData(
                        -1485337324,
                        ByteString.copyFrom(User.Check_google_vip_order_req.newBuilder()
                                .setSign(srp06.getReqId())
                                .setOriginalJson(srp06.getGreet())
                                .setPayType(1)
                                .setOrderNo(srp06.getCode()).build().toByteArray()));
                break;

            case 164:
                remainData = assemblyChannelData(
                        -1485337342,
                        ByteString.copyFrom(StrangerFinder
                                .get_match_criteria_price
                                .newBuilder().build().toByteArray()));
                break;

            case 216:
                remainData = assemblyChannelData(
                        -1476394882,
                        ByteString.copyFrom(Charge
                                .query_my_income_per_day
                                .newBuilder().build().toByteArray()));
                break;

            case 214:
                long orderid = (long) obj;
                remainData = assemblyChannelData(
                        -1485337291,
                        ByteString.copyFrom(Charge
                                .query_order_status
                                .newBuilder()
                                .setOrderId(orderid).build().toByteArray()));
                break;

            case 215:
                remainData = assemblyChannelData(
                        -1476394884,
                        ByteString.copyFrom(Wallet
                                .query_self_wallet_addr
                                .newBuilder().build().toByteArray()));
                break;


        }

        return remainData;
    }

    //组装goodid的数据
    private byte[] assembleGoodIdData(Object obj, int type) {
        // An unknown type returns the empty array. Paged requests 104 and 109 ask for 18 items per
        // page.
        byte[] remainData = new byte[0];

        switch (type) {

            case 103:
                remainData = assemblyChannelData(
                        -1485337707,
                        ByteString.copyFrom(GoodId
                                .req_good_id_main_page
                                .newBuilder().build().toByteArray()));

                break;
            case 106:
                int gid = (int) obj;
                remainData = assemblyChannelData(
                        -1485337701,
                        ByteString.copyFrom(GoodId
                                .req_good_id_info
                                .newBuilder().setId(gid).build().toByteArray()));
                break;
            case 105:
                gid = (int) obj;
                remainData = assemblyChannelData(
                        -1485337697,
                        ByteString.copyFrom(GoodId
                                .Bind_good_bid
                                .newBuilder().setId(gid).build().toByteArray()));
                break;
            case 107:
                // The invitee is always the current user; fid is the invitor and isAgree is sent
                // as directAdd.
                SrpBean inviteBean = (SrpBean) obj;
                remainData = assemblyChannelData(
                        -1485337699,
                        ByteString.copyFrom(GoodId.bind_invitor
                                .newBuilder()
                                .setInvitee(SPUserUtils.getInstance().getUid())
                                .setInvitor(inviteBean.getFid())
                                .setDirectAdd(inviteBean.isAgree()).build().toByteArray()));
                break;

            case 108:
                SrpBean interestBean = (SrpBean) obj;
                remainData = assemblyChannelData(
                        -1485337703,
                        ByteString.copyFrom(GoodId
                                .interest_bid
                                .newBuilder()
                                .setInterest(interestBean.isAgree())
                                .setId(interestBean.getWith_id()).build().toByteArray()));
                break;

            case 104:
                // with_type is the grade and endSeq the offset.
                SrpBean gradeBean = (SrpBean) obj;
                remainData = assemblyChannelData(
                        -1485337705,
                        ByteString.copyFrom(GoodId
                                .req_good_id_by_grade_page
                                .newBuilder()
                                .setGrade(gradeBean.getWith_type())
                                .setOffset(gradeBean.getEndSeq())
                                .setLimit(18).build().toByteArray()));
                break;

            case 109:
                int skipCount = (int) obj;
                remainData = assemblyChannelData(
                        -1485337599,
                        ByteString.copyFrom(GoodId
                                .req_interested_by_page
                                .newBuilder()
                                .setUid(SPUserUtils.getInstance().getUid())
                                .setOffset(skipCount)
                                .setLimit(18).build().toByteArray()));
                break;

            case 110:
                remainData = assemblyChannelData(
                        -1485337597,
                        ByteString.copyFrom(GoodId
                                .req_count_invited
                                .newBuilder().build().toByteArray()));

                break;

            case 102:
                remainData = assemblyChannelData(
                        -1485337709,
                        ByteString.copyFrom(GoodId
                                .req_invited_by_me
                                .newBuilder().build().toByteArray()));
                break;

        }

        return remainData;
    }



    /**
     * Builds chat, group, match, shop, pubroom and gift frames for the state "chat". Branches are
     * tried in order and each passes its message through assemblyChannelData; a type matching no
     * branch returns the empty array.
     */
    private byte[] assembleChatData(Context context, Object data, int type, Bundle bundle) {
        byte[] msgByteArray = new byte[0];

        if(type == 1) {
            //单聊
            String singleMsg = (String) data;
            // data is JSON text for ChatMessageBean; MediaMessageProtoBufBuilder turns it into a
            // Msg_record using bundle.
            ChatMessageBean singleBean = gson.fromJson(singleMsg, ChatMessageBean.class);

            MediaMessageProtoBufBuilder singleMsgBuilder = MediaMessageProtoBufBuilder.getInstence(gson);
            Message.Msg_record req = singleMsgBuilder.buildSingleMsgRecord(singleBean, bundle, type);
            LogUtil.d(TAG, "assembleChatData::send single msg: " + req.toString());

            msgByteArray = assemblyChannelData(-1502045616, ByteString.copyFrom(req.toByteArray()));

        } else if(type == 2 || type == 4) {
            //群聊
            LogUtil.d(TAG, "assembleChatData::chat type is: " + type);
            // Types 2 and 4 both go through the group builder, which is given type as well; the
            // crc id is the same as for single messages.
            String groupMsg = (String) data;
            GroupChatMessageBean groupBean = gson.fromJson(groupMsg, GroupChatMessageBean.class);

            MediaMessageProtoBufBuilder groupMsgBuilder = MediaMessageProtoBufBuilder.getInstence(gson);
            Message.Msg_record req = groupMsgBuilder.buildGroupMsgRecord(groupBean, bundle, type);
            LogUtil.d(TAG, "assembleChatData::send group msg: " + req.toString());

            msgByteArray = assemblyChannelData(-1502045616, ByteString.copyFrom(req.toByteArray()));

        } else if(type == 103) {

            // data is the group id as an Integer.
            int groupId = (Integer) data;
            ByteString bodyBS = ByteString.copyFrom(Broadcast.Pull_broadcast_user_list.newBuilder().setGid(groupId).build().toByteArray());

            msgByteArray = assemblyChannelData(-1485337717, bodyBS);

        } else if (type == 102) {

            ByteString bodyBS = ByteString.copyFrom(Broadcast.Remove_all_broadcast_list.newBuilder().build().toByteArray());
            msgByteArray = assemblyChannelData(-1485337719, bodyBS);

        } else if (type == 101) {

            // fids and gid give the member list and the group.
            SrpBean srpBean = (SrpBean) data;

            ByteString bodyBS = ByteString.copyFrom(Broadcast.Update_broadcast_user_list.newBuilder().addAllUids(srpBean.getFids()).setGid(srpBean.getGid()).build().toByteArray());

            msgByteArray = assemblyChannelData(-1485337715, bodyBS);
        } else if (type == 178) {
            //单次聊天
            LogUtil.d(TAG, "REQUEST_SEND_TEMP_CHAT:tempMsg" + (String) data);
            String outerMsg = (String) data;
            // Temp chats use their own builder and crc id; the builder is always given chat type
            // 1.
            ChatMessageBean singleBean = gson.fromJson(outerMsg, ChatMessageBean.class);

            TempMediaMessageProtoBufBuilder singleMsgBuilder = TempMediaMessageProtoBufBuilder.getInstence(gson);
            Message.Msg_record req = singleMsgBuilder.buildSingleMsgRecord(singleBean, 1);
            LogUtil.d(TAG, "assembleChatData::send temp msg: " + req.toString());

            msgByteArray = assemblyChannelData(-1476395007, ByteString.copyFrom(req.toByteArray()));
        } else if (type == 149) {
            //寻找陌生人
            SrpBean srpBean = (SrpBean) data;
            // The match id is the current millisecond time as text, and it is stored with
            // setMatchId before sending.
            String matchId = String.valueOf(System.currentTimeMillis());
            String matchType = srpBean.getCode();

            LogUtil.d(TAG, "start matchId:" + matchId + " matchType:" + matchType);

            //缓存matchId
            SPCommonUtils.getInstance().setMatchId(matchId);

            StrangerFinder.begin_match.Builder builder = StrangerFinder.begin_match.newBuilder();
            builder.setGender(srpBean.getWith_type());
            builder.setCountry(srpBean.getGreet());
            builder.setMatchId(matchId);
            builder.setMatchType(matchType);
            builder.setOnlyMod(srpBean.isOther());

            Log.e("===========jump_Match", srpBean.getFid() + "");
            // fid -1 means no jump target; any other fid adds an ex_match with that uid and reqId
            // as the room id.
            if (srpBean.getFid() != -1) {
                StrangerFinder.ex_match.Builder ex_builder = StrangerFinder.ex_match.newBuilder();
                ex_builder.setUid(srpBean.getFid());
                ex_builder.setRoomId(srpBean.getReqId());
                builder.setEm(ex_builder.build());
                Log.e("===========jump_Match", builder.toString());
            }
            msgByteArray = assemblyChannelData(-1485337470, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 150) {

            String roomId = (String) data;
            StrangerFinder.cancel_match.Builder builder = StrangerFinder.cancel_match.newBuilder();
            builder.setRoomId(roomId);

            msgByteArray = assemblyChannelData(-1485337468, ByteString.copyFrom(builder.build().toByteArray()));

        } else if (type == 151) {

            String roomId = (String) data;
            StrangerFinder.join_room.Builder builder = StrangerFinder.join_room.newBuilder();
            builder.setRoomId(roomId);

            msgByteArray = assemblyChannelData(-1485337464, ByteString.copyFrom(builder.build().toByteArray()));

        } else if (type == 152) {

            String roomId = (String) data;
            StrangerFinder.quit_room.Builder builder = StrangerFinder.quit_room.newBuilder();
            builder.setRoomId(roomId);

            msgByteArray = assemblyChannelData(-1485337462, ByteString.copyFrom(builder.build().toByteArray()));

        } else if (type == 153) {

            SrpBean srpBean = (SrpBean) data;
            StrangerFinder.room_hear_beat.Builder builder = StrangerFinder.room_hear_beat.newBuilder();
            builder.setRoomId(srpBean.getGreet());
            builder.setPubRoomId(srpBean.getCode());
            builder.setPubRoomModId(srpBean.getUid());

            msgByteArray = assemblyChannelData(-1485337459, ByteString.copyFrom(builder.build().toByteArray()));

        } else if (type == 148) {
            SrpBean srpBean = (SrpBean) data;
            StrangerFinder.chat_complain.Builder builder = StrangerFinder.chat_complain.newBuilder();
            builder.setRoomId(srpBean.getReqId());
            builder.setContent(srpBean.getGreet());
            builder.addAllPictures(srpBean.getStringList());

            msgByteArray = assemblyChannelData(-1485337435, ByteString.copyFrom(builder.build().toByteArray()));

        } else if (type == 155) {
            StrangerFinder.flush_match_history.Builder builder = StrangerFinder.flush_match_history.newBuilder();
            msgByteArray = assemblyChannelData(-1485337437, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 156) {
            SrpBean srpBean = (SrpBean) data;
            StrangerFinder.match_history_list.Builder builder;

            // agora_type 0 requests the list without a tag; any other value adds with_type as the
            // tag. full is set to the sub type either way and the page size is 20.
            int subType = srpBean.getAgora_type();
            if(subType == 0){
                builder = StrangerFinder.match_history_list.newBuilder()
                        .setPage(srpBean.getWith_id())
                        .setPageSize(20)
                        .setFull(subType);
            } else{
                builder = StrangerFinder.match_history_list.newBuilder()
                        .setPage(srpBean.getWith_id())
                        .setPageSize(20)
                        .setTag(srpBean.getWith_type())
                        .setFull(subType);
            }
            msgByteArray = assemblyChannelData(-1485337439, ByteString.copyFrom(builder.build().toByteArray()));

        }else if (type == 157) {
            SrpBean srpBean = (SrpBean) data;
            // The pub room flag is always sent as true.
            StrangerFinder.dial_agora.Builder builder = StrangerFinder.dial_agora.newBuilder()
                    .setUid(srpBean.getFid())
                    .setAgoraType(srpBean.getAgora_type())
                    .setRoomType(srpBean.getRoomType())
                    .setPubRoomFlag(true);

            msgByteArray = assemblyChannelData(-1485337454, ByteString.copyFrom(builder.build().toByteArray()));

        } else if (type == 158) {
            String roomId = (String) data;
            StrangerFinder.reject_agora.Builder builder = StrangerFinder.reject_agora.newBuilder();
            builder.setRoomId(roomId);

            msgByteArray = assemblyChannelData(-1485337450, ByteString.copyFrom(builder.build().toByteArray()));

        }  else if (type == 159) {
            SrpBean srpBean = (SrpBean) data;
            StrangerFinder.agora_rejected_by_peer.Builder builder = StrangerFinder.agora_rejected_by_peer.newBuilder()
                    .setRoomId(srpBean.getReqId())
                    .setUid(srpBean.getFid());

            msgByteArray = assemblyChannelData(-1485337447, ByteString.copyFrom(builder.build().toByteArray()));

        } else if (type == 160) {

            // Sends the stored country list version and the server language code, lowercased.
            StrangerFinder.get_country_list.Builder builder = StrangerFinder.get_country_list.newBuilder()
                    .setVersion(SPCommonUtils.getInstance().getCountryVersion())
                    .setLang(LanguageUtils.getLanguageForServer(context).toLowerCase().trim());
            msgByteArray = assemblyChannelData(-1485337445, ByteString.copyFrom(builder.build().toByteArray()));

        } else if (type == 161) {
            int uid = (int) data;

            StrangerFinder.get_model_price.Builder builder = StrangerFinder.get_model_price.newBuilder()
                    .setUid(uid);

            msgByteArray = assemblyChannelData(-1485337443, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 191) {
            SrpBean srpBean = (SrpBean) data;
            StrangerFinder.screenBlur.Builder builder = StrangerFinder.screenBlur.newBuilder()
                    .setRoomId(srpBean.getReqId())
                    .setBlur(srpBean.isAgree())
                    .setTo(srpBean.getFid());

            msgByteArray = assemblyChannelData(-1476394939, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 189) {
            SrpBean srpBean = (SrpBean) data;
            MessageAgora.MsgRecordAgora.Builder builder = MessageAgora.MsgRecordAgora.newBuilder()
                    .setMsgFp(srpBean.getFp())
                    .setFrom(SPUserUtils.getInstance().getUid())
                    .setTo(srpBean.getFid())
                    .setMsg(srpBean.getGreet())
                    .setSendTime(System.currentTimeMillis())
                    .setRoomId(srpBean.getReqId())
                    .setLang(srpBean.getLanguageType());
            msgByteArray = assemblyChannelData(-1476394950, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 168) {
            SrpBean srpBean = (SrpBean) data;
            Shop.get_shop_list.Builder builder = Shop.get_shop_list.newBuilder();
            builder.setPage(srpBean.getWith_id());
            builder.setSubtype(srpBean.getAgora_type());
            msgByteArray = assemblyChannelData(-1485337334, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 169) {
            SrpBean srpBean = (SrpBean) data;
            Shop.get_purchase_list.Builder builder = Shop.get_purchase_list.newBuilder();
            builder.setPage(srpBean.getWith_id());
            builder.setSubtype(srpBean.getAgora_type());
            msgByteArray = assemblyChannelData(-1485337332, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 170) {
            SrpBean srpBean = (SrpBean) data;
            Shop.purchase_req.Builder builder = Shop.purchase_req.newBuilder();
            // The event id comes from getMessageID, so each purchase request advances the stored
            // message id counter once here and once more in assemblyChannelData.
            builder.setEventId(getMessageID());
            builder.setProductId(srpBean.getWith_id());
            msgByteArray = assemblyChannelData(-1485337330, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 171) {
            SrpBean srpBean = (SrpBean) data;
            Shop.apply_item_decorate.Builder builder = Shop.apply_item_decorate.newBuilder();
            builder.setProductId(srpBean.getWith_id());
            msgByteArray = assemblyChannelData(-1485337328, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 196) {
            SrpBean srpBean = (SrpBean) data;
            Pubroom.createPubRoom.Builder builder = Pubroom.createPubRoom.newBuilder()
                    .setPrivate(srpBean.isAgree())
                    .setPrice(srpBean.getWith_id());
            msgByteArray = assemblyChannelData(-1476394920, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 197) {
            SrpBean srpBean = (SrpBean) data;
            Pubroom.joinPubRoom.Builder builder = Pubroom.joinPubRoom.newBuilder()
                    .setModerator(srpBean.getUid())
                    .setPrivate(srpBean.isAgree())
                    .setPrice(srpBean.getWith_id())
                    .setRoomId(srpBean.getCode())
                    .setSecret(srpBean.getGreet());
            msgByteArray = assemblyChannelData(-1476394918, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 198) {
            SrpBean srpBean = (SrpBean) data;
            Pubroom.switchPubRoom.Builder builder = Pubroom.switchPubRoom.newBuilder()
                    .setUid(srpBean.getUid())
                    .setPrivate(srpBean.isAgree())
                    .setPrice(srpBean.getWith_id());
            msgByteArray = assemblyChannelData(-1476394916, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 199) {
            SrpBean srpBean = (SrpBean) data;
            Pubroom.leavePubRoom.Builder builder = Pubroom.leavePubRoom.newBuilder()
                    .setRoomId(srpBean.getCode())
                    .setModerator(srpBean.getUid());
            msgByteArray = assemblyChannelData(-1476394914, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 200) {
            SrpBean srpBean = (SrpBean) data;
            Pubroom.finishPubRoom.Builder builder = Pubroom.finishPubRoom.newBuilder()
                    .setUid(srpBean.getUid())
                    .setSecret(srpBean.getGreet());
            msgByteArray = assemblyChannelData(-1476394910, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 201) {
            SrpBean srpBean = (SrpBean) data;
            Pubroom.reqPubRoomMembers.Builder builder = Pubroom.reqPubRoomMembers.newBuilder()
                    .setRoomId(srpBean.getCode())
                    .setModId(srpBean.getUid())
                    .setPage(srpBean.getWith_id());
            msgByteArray = assemblyChannelData(-1476394904, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 202) {
            SrpBean srpBean = (SrpBean) data;
            Pubroom.payTicketInRoom.Builder builder = Pubroom.payTicketInRoom.newBuilder()
                    .setModerator((srpBean.getUid()))
                    .setRoomId(srpBean.getGreet());
            msgByteArray = assemblyChannelData(-1476394902, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 57) {
            SrpBean srpBean = (SrpBean) data;
            Message.Req_cancel_msgs.Builder builder = Message.Req_cancel_msgs.newBuilder()
                    .setToUid(srpBean.getFid())
                    .setCancelAll(srpBean.isAgree())
                    .setMsgFp(srpBean.getFp())
                    .setCanceledMsgFp(srpBean.getGreet());
            msgByteArray = assemblyChannelData(-1485337855, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 58) {
            SrpBean srpBean = (SrpBean) data;
            // The bean's object must be a List whose elements suit the msg fp list field.
            List fpList = (List) srpBean.getObject();
            Message.Req_cancel_group_msgs.Builder builder = Message.Req_cancel_group_msgs.newBuilder()
                    .setGroupId(srpBean.getGid())
                    .setMsgFp(srpBean.getFp())
                    .setCancelAll(srpBean.isAgree())
                    .addAllMsgFpList(fpList);
            msgByteArray = assemblyChannelData(-1485337842, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 78) {
            SrpBean srpBean = (SrpBean) data;
            Group.req_update_group_review_join.Builder builder = Group.req_update_group_review_join.newBuilder()
                    .setGid(srpBean.getWith_id())
                    .setSwitchOn(srpBean.isAgree());
            msgByteArray = assemblyChannelData(-1485337749, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 79) {
            // The same fp list fills both the peer and the self read lists.
            List fpList = (List) data;
            Message.Read_bar_msg_confirm.Builder builder = Message.Read_bar_msg_confirm.newBuilder()
                    .addAllPeerReadFp(fpList)
                    .addAllSlefReadFp(fpList);
            msgByteArray = assemblyChannelData(-1485337751, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 131) {
            SrpBean srpBean = (SrpBean) data;
            Gift.send_gift.Builder builder = Gift.send_gift.newBuilder()
                    .setTo(srpBean.getFid())
                    .setGiftId(srpBean.getWith_id())
                    .setPeerType(srpBean.getWith_type())
                    .setFp(srpBean.getFp());
            msgByteArray = assemblyChannelData(-1485337486, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 132) {
            int page = (Integer) data;
            Gift.get_gift_url_list.Builder builder = Gift.get_gift_url_list.newBuilder()
                    .setPage(page)
                    .setLimit(100);
            msgByteArray = assemblyChannelData(-1485337484, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 20) {
            //创建群
            SrpBean srpBean = (SrpBean) data;
            GroupChatMessageBean groupBean = srpBean.getGroupBean();
            List<Integer> fids = srpBean.getFids();
            int isAnonymous = groupBean.getIs_anonymous();
            int groupType = groupBean.getChat_type();
            // chat type 7 marks a temporary group, sent to the server as type 0
            boolean isTemp = groupType == 7;
            if (isTemp) {
                groupType = 0;
            }
            String groupAvatar = groupBean.getGroup_avatar();
            Group.Req_create_group.Builder builder = Group.Req_create_group.newBuilder();
            builder.setUid(SPUserUtils.getInstance().getUid());
            builder.setGroupName(groupBean.getGroup_name());
            // Avatar is optional; an empty one leaves the field unset.
            if (!TextUtils.isEmpty(groupAvatar)) {
                builder.setAvatar(groupAvatar);
            }
            builder.setIsTemp(isTemp);
            // is_anonymous 1 maps to true, any other value to false.
            builder.setIsAnonymous(isAnonymous == 1);
            builder.setGroupType(groupType);
            builder.addAllUids(fids);
            msgByteArray = assemblyChannelData(-1486386431, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 23) {
            SrpBean srpBean = (SrpBean) data;
            Group.Req_group_users.Builder builder = Group.Req_group_users.newBuilder()
                    .setGid(srpBean.getGid())
                    .setOffset(srpBean.getWith_id())
                    .setLimit(20);
            msgByteArray = assemblyChannelData(-1486386429, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 24) {
            int groupId = (Integer) data;
            Group.Req_group_info.Builder builder = Group.Req_group_info.newBuilder()
                    .setGid(groupId);
            msgByteArray = assemblyChannelData(-1486386427, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 25) {
            SrpBean srpBean = (SrpBean) data;
            Group.Req_invite_to_group.Builder builder = Group.Req_invite_to_group.newBuilder()
                    .setGid(srpBean.getGid())
                    .addAllUids(srpBean.getFids());
            msgByteArray = assemblyChannelData(-1486386423, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 26) {
            SrpBean srpBean = (SrpBean) data;
            Group.Agree_into_group.Builder builder = Group.Agree_into_group.newBuilder()
                    .setGid(srpBean.getGid())
                    .setInviteeUid(srpBean.getFid())
                    .setInvitorUid(srpBean.getUid())
                    .setFp(srpBean.getFp())
                    .setAgree(srpBean.isAgree());
            msgByteArray = assemblyChannelData(-1486386421, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 27) {
            SrpBean srpBean = (SrpBean) data;
            Group.Req_kick_quit_group.Builder builder = Group.Req_kick_quit_group.newBuilder()
                    .setGid(srpBean.getGid())
                    .setQuitUid(srpBean.getUid());
            msgByteArray = assemblyChannelData(-1486386417, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 28) {
            SrpBean srpBean = (SrpBean) data;
            Group.update_switch_group_anony.Builder builder = Group.update_switch_group_anony.newBuilder()
                    .setGid(srpBean.getGid())
                    .setSwitchOn(srpBean.isAgree());
            msgByteArray = assemblyChannelData(-1485337852, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 29) {
            SrpBean srpBean = (SrpBean) data;
            Group.update_switch_group_joinable.Builder builder = Group.update_switch_group_joinable.newBuilder()
                    .setGid(srpBean.getGid())
                    .setSwitchOn(srpBean.isAgree());
            msgByteArray = assemblyChannelData(-1486386413, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 30) {
            SrpBean srpBean = (SrpBean) data;
            Group.update_group_name.Builder builder = Group.update_group_name.newBuilder()
                    .setGid(srpBean.getGid())
                    .setGroupName(srpBean.getGroupName());
            msgByteArray = assemblyChannelData(-1485337848, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 31) {
            SrpBean srpBean = (SrpBean) data;
            Group.update_group_info.Builder builder = Group.update_group_info.newBuilder()
                    .setGid(srpBean.getGid())
                    .setGroupInfo(srpBean.getGreet());
            msgByteArray = assemblyChannelData(-1485337846, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 32) {
            SrpBean srpBean = (SrpBean) data;
            Group.update_group_owner.Builder builder = Group.update_group_owner.newBuilder()
                    .setGid(srpBean.getGid())
                    .setUid(srpBean.getUid());
            msgByteArray = assemblyChannelData(-1485337849, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 33) {
            SrpBean srpBean = (SrpBean) data;
            Group.update_group_avatar.Builder builder = Group.update_group_avatar.newBuilder()
                    .setGid(srpBean.getGid())
                    .setAvatar(srpBean.getAvater());
            msgByteArray = assemblyChannelData(-1485337847, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 34) {
            SrpBean srpBean = (SrpBean) data;
            Group.update_group_user_remark.Builder builder = Group.update_group_user_remark.newBuilder()
                    .setGid(srpBean.getGid())
                    .setUid(srpBean.getUid())
                    .setRemark(srpBean.getRemark());
            msgByteArray = assemblyChannelData(-1485337845, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 35) {
            SrpBean srpBean = (SrpBean) data;
            Group.update_group_user_addRestriction.Builder builder = Group.update_group_user_addRestriction.newBuilder()
                    .setGid(srpBean.getGid())
                    .setUid(srpBean.getUid())
                    .setSwitchOn(srpBean.isAgree());
            msgByteArray = assemblyChannelData(-1485337844, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 36) {
            SrpBean srpBean = (SrpBean) data;
            Group.update_group_user_no_disturb.Builder builder = Group.update_group_user_no_disturb.newBuilder()
                    .setGid(srpBean.getGid())
                    .setUid(srpBean.getUid())
                    .setSwitchOn(srpBean.isAgree());
            msgByteArray = assemblyChannelData(-1485337843, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 37) {
            SrpBean srpBean = (SrpBean) data;
            Group.update_dissmiss_group.Builder builder = Group.update_dissmiss_group.newBuilder()
                    .setGid(srpBean.getGid());
            msgByteArray = assemblyChannelData(-1486386411, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 64) {
            SrpBean srpBean = (SrpBean) data;
            Setting.Req_notice_user_read_id.Builder builder = Setting.Req_notice_user_read_id.newBuilder()
                    .setUid(srpBean.getUid())
                    .setMaxId(srpBean.getWith_id());
            msgByteArray = assemblyChannelData(-1485337778, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 68) {
            int uid = (Integer) data;
            Message.Info_inputing.Builder builder = Message.Info_inputing.newBuilder()
                    .setUid(uid);
            msgByteArray = assemblyChannelData(-1485337772, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 70) {
            SrpBean srpBean = (SrpBean) data;
            // Own uid plus an offset from with_id, up to 200 groups per page, filtered by
            // with_type.
            Group.Req_allgroup_info.Builder builder = Group.Req_allgroup_info.newBuilder()
                    .setUid(SPUserUtils.getInstance().getUid())
                    .setOffset(srpBean.getWith_id())
                    .setLimit(200)
                    .setGtype(srpBean.getWith_type());
            msgByteArray = assemblyChannelData(-1486386425, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 75) {
            int uid = (Integer) data;
            Base.User_id.Builder builder = Base.User_id.newBuilder()
                    .setUid(uid);
            msgByteArray = assemblyChannelData(-1485337769, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 81) {
            List fpList = (List) data;
            Message.Req_msg_req_read.Builder builder = Message.Req_msg_req_read.newBuilder()
                    .addAllFps(fpList);
            msgByteArray = assemblyChannelData(-1485337755, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 88) {
            // data must be a Map whose key and value types suit putAllGidFpMsgidMap.
            Map gidFpMap = (Map) data;
            Message.Info_read_group_msg_v2.Builder builder = Message.Info_read_group_msg_v2.newBuilder()
                    .putAllGidFpMsgidMap(gidFpMap);
            msgByteArray = assemblyChannelData(-1503163639, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 93) {
            // Types 93 and 180 build the same read message and differ only in crc id; isAgree sets
            // read and isActive sets del.
            SrpBean srpBean = (SrpBean) data;
            Map uidFpMap = (Map) srpBean.getObject();
            Message.Info_read_msg_v2.Builder builder = Message.Info_read_msg_v2.newBuilder()
                    .putAllUidFpLimitMap(uidFpMap)
                    .setRead(srpBean.isAgree())
                    .setDel(srpBean.isActive());
            msgByteArray = assemblyChannelData(-1503163638, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 180) {
            SrpBean srpBean = (SrpBean) data;
            Map uidFpMap = (Map) srpBean.getObject();
            Message.Info_read_msg_v2.Builder builder = Message.Info_read_msg_v2.newBuilder()
                    .putAllUidFpLimitMap(uidFpMap)
                    .setRead(srpBean.isAgree())
                    .setDel(srpBean.isActive());
            msgByteArray = assemblyChannelData(-1476395001, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 182) {
            SrpBean srpBean = (SrpBean) data;
            // Same gift message as type 131, sent under a different crc id.
            Gift.send_gift.Builder builder = Gift.send_gift.newBuilder()
                    .setTo(srpBean.getFid())
                    .setGiftId(srpBean.getWith_id())
                    .setPeerType(srpBean.getWith_type())
                    .setFp(srpBean.getFp());
            msgByteArray = assemblyChannelData(-1485337479, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 204) {
            SrpBean srpBean = (SrpBean) data;
            // Live gifts: 204 and 154 share the message, but only 154 sets a room id, taken from
            // greet, and uses the live-room gift id.
            Gift.send_live_gift.Builder builder = Gift.send_live_gift.newBuilder()
                    .setTo(srpBean.getFid())
                    .setGiftId(srpBean.getWith_id())
                    .setFp(srpBean.getFp())
                    .setMsgType(srpBean.getWith_type());
            msgByteArray = assemblyChannelData(-1485337481, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 154) {
            SrpBean srpBean = (SrpBean) data;
            Gift.send_live_gift.Builder builder = Gift.send_live_gift.newBuilder()
                    .setTo(srpBean.getFid())
                    .setGiftId(srpBean.getWith_id())
                    .setFp(srpBean.getFp())
                    .setMsgType(srpBean.getWith_type())
                    .setRoomId(srpBean.getGreet());
            msgByteArray = assemblyChannelData(-1485337293, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 205) {
            SrpBean srpBean = (SrpBean) data;
            // Same Agora message as type 189, sent with the live-message crc id instead.
            MessageAgora.MsgRecordAgora.Builder builder = MessageAgora.MsgRecordAgora.newBuilder()
                    .setMsgFp(srpBean.getFp())
                    .setFrom(SPUserUtils.getInstance().getUid())
                    .setTo(srpBean.getFid())
                    .setMsg(srpBean.getGreet())
                    .setSendTime(System.currentTimeMillis())
                    .setRoomId(srpBean.getReqId())
                    .setLang(srpBean.getLanguageType());
            msgByteArray = assemblyChannelData(-1476394704, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 190) {
            SrpBean srpBean = (SrpBean) data;
            // batId is sent as the msg id and reqId as the room id.
            MessageAgora.GetDiffMsgRecordAgora.Builder builder = MessageAgora.GetDiffMsgRecordAgora.newBuilder()
                    .setMsgId(srpBean.getBatId())
                    .setRoomId(srpBean.getReqId());
            msgByteArray = assemblyChannelData(-1476394947, ByteString.copyFrom(builder.build().toByteArray()));
        }

        return msgByteArray;
    }

/**
 * Description :处理消息组包解包
 *
 */

    //封装要发送到不同渠道的数据体
    private byte[] assemblyChannelData(int crcId, ByteString data) {
        // Encrypts one payload into a frame: shared secret, a new message id, an inner header with
        // auth key id, salt, session id, message id and seq no, then Bat_data with the crc id. A
        // message key is taken over that unencrypted Bat_data, the AES key and IV are derived from
        // it, and the data is encrypted. The frame is a little-endian length, the auth key id, the
        // 16-byte message key and the ciphertext, the layout NewDataParsing reads back.
        byte[] tmpByte = Curve25519EnADeUtils.calculateShareSecret(SPUserUtils.getInstance().getServerPubKey(), SPCommonUtils.getInstance().getClientPriKey());   //客户端根据服务器公钥和客户端私钥计算共享秘钥
        // Each call uses up one message id, stored at once, even if encryption later fails.
        long message_id = getMessageID();
        long authKeyId = SPUserUtils.getInstance().getAuthKeyId();
        Base.InnerHeader innerHeader = Base.InnerHeader.newBuilder().setAuthKeyId(authKeyId).setSalt(SPUserUtils.getInstance().getSalt())
                .setSessionId(SPUserUtils.getInstance().getSessionId()).setMessageId(message_id).setSeqNo(SPUserUtils.getInstance().getSeqNo()).build();
        Base.Bat_data bat_data = Base.Bat_data.newBuilder().setInnerHeader(innerHeader).setCrcId(crcId).setData(data).build();

        //由共享秘钥和bat_data生成message_key
        byte[] message_key = createMessageKey(tmpByte, bat_data.toByteArray());
        LogUtil.d(TAG, "封包crcId:" + crcId);
        //由message_key和共享秘钥派生AES密钥和初始向量
        HashMap<String, byte[]> map = DeriveAESKey(message_key, tmpByte);
        byte[] aesKey = map.get("aesKey");
        byte[] aesIv = map.get("aesIv");
        byte[] enfra = null;
        try {
            // AES runs over the same Bat_data bytes the message key was taken from, so the
            // receiver can recompute the key after decrypting, as verificationMessageKey does.
            enfra = AESIIEncryAndDecryUtils.aesEncryptByte(bat_data.toByteArray(), aesKey, aesIv);

            // The auth key id goes little-endian; the message key follows unchanged, and a
            // non-zero first word in it is what NewDataParsing takes as the mark of an encrypted
            // frame.
            byte[] final_data = byteMergerAll(ToInt64Binary(authKeyId, 1),
                    message_key, enfra);
            return byteMergerAll(ToInt32Binary(final_data.length, 1), final_data);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Any cipher exception is printed and null returned, which NewDataPackaging passes on to
        // its caller.
        return null;
    }


    /**
     * Maps a setting code to its key string. Each case accepts a base code and the next integer,
     * so 285212672 and 285212673 both give "lockPassword"; the bases equal SECURE_, NOTIFY_,
     * PRIVACY_ and SECRET_PROTECTION constants declared above. Codes not listed fall through to
     * the text test below.
     */
    public String settingInfoProcess(int result) {
        switch (result) {
            case 285212672:
            case 285212673:
                return "lockPassword";
            case 301989888:
            case 301989889:
                return "destroyPassword";
            case 553648128:
            case 553648129:
                return "display";
            case 570425344:
            case 570425345:
                return "preview";
            case 587202560:
            case 587202561:
                return "gdisplay";
            case 603979776:
            case 603979777:
                return "gpreview";
            case 620756992:
            case 620756993:
                return "soundnotify";
            case 637534208:
            case 637534209:
                return "vibratenotify";
            case 822083584:
            case 822083585:
                return "invisibleAll";
            case 839909376:
            case 839909377:
                return "friendAddByPhone";
            case 840957952:
            case 840957953:
                return "friendAddByBatID";
            case 842006528:
            case 842006529:
                return "friendAddBy2DCode";
            case 843055104:
            case 843055105:
                return "friendAddByEmail";
            case 855638016:
            case 855638017:
                return "inputStatus";
            case 872415232:
            case 872415233:
                return "readStatus";
            case 889192448:
            case 889192449:
                return "phoneContactStatus";
            case 905969664:
            case 905969665:
                return "addByOtherFlag";
            case 922746880:
            case 922746881:
                return "screenCaptured";
            case 304087040:
            case 304087041:
                return "cleanHistoryCall";
            case 305135616:
            case 305135617:
                return "cleanHistoryChat";
            case 306184192:
            case 306184193:
                return "cleanHistoryGChat";
            case 307232768:
            case 307232769:
                return "cleanHistoryInfom";
            case 1073741824:
            case 1073741825:
                return "secretProtection";
            default:
                break;
        }
        // A code whose decimal text begins with "-16", such as -1610612736 or -1610612700, gives
        // "cleanHistoryTime"; any other unlisted code gives an empty string.
        String tmp = String.valueOf(result);
        if (tmp.startsWith("-16")) {
            return "cleanHistoryTime";
        }
        return "";
    }

    /**
     * Unpacks a 64-bit settings word into stored privacy and security flags. The loop writes bit
     * 63 first, so the string reads most significant bit first and each 4-character slice holds
     * one setting: 0-3 is bits 63-60, 4-7 bits 59-56, and so on. Fifteen slices are read; the last
     * four characters, bits 3-0, are not. A long argument selects this overload, while an int
     * picks setSwitch(int).
     */
    public void setSwitch(long switchInt) {
        char[] switches = new char[64];
        for (int i = 0; i < switches.length; i++) {
            // Example: with only bit 60 set, slice 0-3 reads "0001", which putSwitch stores as
            // true for ONLY_I_CAN_ADD_STATUS, and every other slice stores false.
            switches[switches.length - 1 - i] = (char) (((switchInt >> i) & 1) + '0');
        }
        String switchStr = new String(switches);
        putSwitch(switchStr.substring(0, 4), SPUserUtils.UserSetting.ONLY_I_CAN_ADD_STATUS);
        putSwitch(switchStr.substring(4, 8), SPUserUtils.UserSetting.STEALTH_TO_EVERYONE_STATUS);
        putSwitch(switchStr.substring(8, 12), SPUserUtils.UserSetting.ADD_ME_WAY_PHONE_STATUS);
        putSwitch(switchStr.substring(12, 16), SPUserUtils.UserSetting.ADD_ME_WAY_BATID_STATUS);
        putSwitch(switchStr.substring(16, 20), SPUserUtils.UserSetting.ADD_ME_WAY_QR_STATUS);
        putSwitch(switchStr.substring(20, 24), SPUserUtils.UserSetting.ADD_ME_WAY_EMAIL_STATUS);
        putSwitch(switchStr.substring(24, 28), SPUserUtils.UserSetting.SCREEN_PSWD_STATUS);
        putSwitch(switchStr.substring(28, 32), SPUserUtils.UserSetting.DESTROY_PSWD_STATUS);
        putSwitch(switchStr.substring(32, 36), SPUserUtils.UserSetting.SCREEN_STATUS);
        putSwitch(switchStr.substring(36, 40), SPUserUtils.UserSetting.DESTROY_STATUS);
        putSwitch(switchStr.substring(40, 44), SPUserUtils.UserSetting.AUTO_CLEAR_HISTOTY_GROUPCHAT_STATUS);
        putSwitch(switchStr.substring(44, 48), SPUserUtils.UserSetting.AUTO_CLEAR_HISTORY_CHAT_STATUS);
        putSwitch(switchStr.substring(48, 52), SPUserUtils.UserSetting.AUTO_CLEAR_HISTORY_CALL_STATUS);
        putSwitch(switchStr.substring(52, 56), SPUserUtils.UserSetting.AUTO_CLEAR_HISTORY_NOTICE_STATUS);
        putSwitch(switchStr.substring(56, 60), SPUserUtils.UserSetting.AUTO_SCREEN_CAPTURED);

    }

    //订阅公众号开关
    public void setSwitch3(int switchInt) {
        char[] switches = new char[32];
        for (int i = 0; i < switches.length; i++) {
            switches[switches.length - 1 - i] = (char) (((switchInt >> i) & 1) + '0');
        }
        String switchStr = new String(switches);
        putSwitch(switchStr.substring(12, 16), SPUserUtils.UserSetting.IS_ENABLE_FEED_ALL);
    }


    /**
     * Unpacks a 32-bit notification word: seven 4-character slices, most significant first, go to
     * putSwitch, and the last slice, bits 3-0, goes to putMoreSwitch for sound and vibration.
     * Example: 3 ends in "0011", turning both sound and vibration on, while every other slice
     * reads "0000" and stores false.
     */
    public void setSwitch(int switchInt) {
        char[] switches = new char[32];
        for (int i = 0; i < switches.length; i++) {
            switches[switches.length - 1 - i] = (char) (((switchInt >> i) & 1) + '0');
        }
        String switchStr = new String(switches);
        putSwitch(switchStr.substring(0, 4), SPUserUtils.UserSetting.SHOW_NOTICE_STATUS);
        putSwitch(switchStr.substring(4, 8), SPUserUtils.UserSetting.SHOW_GROUP_NOTICE_STATUS);
        putSwitch(switchStr.substring(8, 12), SPUserUtils.UserSetting.SHOW_PREVIEW_STATUS);
        putSwitch(switchStr.substring(12, 16), SPUserUtils.UserSetting.SHOW_GROUP_PREVIEW_STATUS);
        putSwitch(switchStr.substring(16, 20), SPUserUtils.UserSetting.INPUT_DISPLAY_STATUS);
        putSwitch(switchStr.substring(20, 24), SPUserUtils.UserSetting.READING_DISPLAY_STATUS);
        putSwitch(switchStr.substring(24, 28), SPUserUtils.UserSetting.PHONE_USE_DISPLAY_STATUS);
        putMoreSwitch(switchStr.substring(28, 32), SPUserUtils.UserSetting.SOUND_VIBRATION_STATUS);
    }

    //根据取到的4位开关值保存对应设置
    private void putSwitch(String state, SPUserUtils.UserSetting userSetting) {
        LogUtil.d(TAG, "putSwitch::data is: " + state + " and state is： " + userSetting);
        // Only "0001" means on. "0000" and every other pattern, such as "0010" or "1001", leave
        // isSwitch false, so the setting is stored as off rather than left unchanged.
        boolean isSwitch = false;
        if ("0000".equals(state))
            isSwitch = false;
        else if ("0001".equals(state))
            isSwitch = true;

        // A setting with no case here, such as SOUND_VIBRATION_STATUS, stores nothing.
        switch (userSetting) {
            case SHOW_NOTICE_STATUS:
                SPUserUtils.getInstance().putSetting_SingleMsgNotify(isSwitch);
                break;
            case SHOW_GROUP_NOTICE_STATUS:
                SPUserUtils.getInstance().putSetting_GroupMsgNotify(isSwitch);
                break;
            case SHOW_PREVIEW_STATUS:
                SPUserUtils.getInstance().putSetting_SingleMsgPreview(isSwitch);
                break;
            case SHOW_GROUP_PREVIEW_STATUS:
                SPUserUtils.getInstance().putSetting_GroupMsgPreview(isSwitch);
                break;
            case INPUT_DISPLAY_STATUS:
                SPCommonUtils.getInstance().putSetting_InputState(isSwitch);
                break;
            case READING_DISPLAY_STATUS:
                SPCommonUtils.getInstance().putSetting_ReadingState(isSwitch);
                break;
            case PHONE_USE_DISPLAY_STATUS:
                SPUserUtils.getInstance().putSetting_PhoneState(isSwitch);
                break;

            //下面这些是有关隐私与安全的
            case ONLY_I_CAN_ADD_STATUS:
                SPUserUtils.getInstance().putSetting_OnlyICanAddPeople(isSwitch);
                break;
            case STEALTH_TO_EVERYONE_STATUS:
                SPUserUtils.getInstance().putSetting_Invisabe(isSwitch);
                break;
            case ADD_ME_WAY_PHONE_STATUS:
                SPUserUtils.getInstance().putSetting_MobilePhoneNumberSearch(isSwitch);
                break;
            case ADD_ME_WAY_BATID_STATUS:
                SPUserUtils.getInstance().putSetting_BatIdNumberSearch(isSwitch);
                break;
            case ADD_ME_WAY_QR_STATUS:
                SPUserUtils.getInstance().putSetting_PinCodeAdd(isSwitch);
                break;
            case ADD_ME_WAY_EMAIL_STATUS:
                SPUserUtils.getInstance().putSetting_EmailAdd(isSwitch);
                break;
            case SCREEN_PSWD_STATUS:
                SPUserUtils.getInstance().putIsSetScreenPwd(isSwitch);
                break;
            case DESTROY_PSWD_STATUS:
                SPUserUtils.getInstance().putIsSetDestoryPwd(isSwitch);
                break;
            case SCREEN_STATUS:
                SPUserUtils.getInstance().putSetting_WhetherPassword(isSwitch);
                break;
            case DESTROY_STATUS:
                SPUserUtils.getInstance().putSetting_WhetherDestroyPassword(isSwitch);
                break;
            case AUTO_CLEAR_HISTOTY_GROUPCHAT_STATUS:
                SPCommonUtils.getInstance().putSetting_GroupChatRecord(isSwitch);
                break;
            case AUTO_CLEAR_HISTORY_CHAT_STATUS:
                SPCommonUtils.getInstance().putSetting_ChatRecord(isSwitch);
                break;
            case AUTO_CLEAR_HISTORY_CALL_STATUS:
                SPCommonUtils.getInstance().putSetting_CallRecord(isSwitch);
                break;
            case AUTO_CLEAR_HISTORY_NOTICE_STATUS:
                SPCommonUtils.getInstance().putSetting_NotifyMeBeforeClean(isSwitch);
                break;
            case AUTO_SCREEN_CAPTURED:
                SPCommonUtils.getInstance().putSetting_ScreenCapture(isSwitch);
                break;
            case IS_ENABLE_FEED_ALL:
                SPCommonUtils.getInstance().putIsEnableFeedAll(isSwitch);
                break;
        }
    }

    /**
     * Acts only for SOUND_VIBRATION_STATUS; the other listed settings break without storing. The
     * low bit of the slice drives sound and the next bit vibration: "0001" sound only, "0010"
     * vibration only, "0011" both, "0000" neither. Any other pattern, such as "0100", leaves both
     * stored values unchanged.
     */
    private void putMoreSwitch(String state, SPUserUtils.UserSetting userSetting) {
        LogUtil.d(TAG, "putMoreSwitch::data is: " + state + " and state is： " + userSetting);
        switch (userSetting) {
            case SHOW_NOTICE_STATUS:
            case SHOW_GROUP_NOTICE_STATUS:
            case SHOW_PREVIEW_STATUS:
            case SHOW_GROUP_PREVIEW_STATUS:
            case INPUT_DISPLAY_STATUS:
            case READING_DISPLAY_STATUS:
            case PHONE_USE_DISPLAY_STATUS:
                break;
            case SOUND_VIBRATION_STATUS:
                //根据不同的情况保存值
                if ("0000".equals(state)) {
                    SPUserUtils.getInstance().putSetting_SoundNotify(false);
                    SPUserUtils.getInstance().putSetting_VibrateNotifyNotify(false);
                } else if ("0001".equals(state)) {
                    SPUserUtils.getInstance().putSetting_SoundNotify(true);
                    SPUserUtils.getInstance().putSetting_VibrateNotifyNotify(false);
                } else if ("0010".equals(state)) {
                    SPUserUtils.getInstance().putSetting_SoundNotify(false);
                    SPUserUtils.getInstance().putSetting_VibrateNotifyNotify(true);
                } else if ("0011".equals(state)) {
                    SPUserUtils.getInstance().putSetting_SoundNotify(true);
                    SPUserUtils.getInstance().putSetting_VibrateNotifyNotify(true);
                }
                break;
            case ONLY_I_CAN_ADD_STATUS:
            case STEALTH_TO_EVERYONE_STATUS:
            case ADD_ME_WAY_PHONE_STATUS:
            case ADD_ME_WAY_BATID_STATUS:
            case ADD_ME_WAY_QR_STATUS:
            case ADD_ME_WAY_EMAIL_STATUS:
            case SCREEN_PSWD_STATUS:
            case DESTROY_PSWD_STATUS:
            case SCREEN_STATUS:
            case DESTROY_STATUS:
            case AUTO_CLEAR_HISTOTY_GROUPCHAT_STATUS:
            case AUTO_CLEAR_HISTORY_CHAT_STATUS:
            case AUTO_CLEAR_HISTORY_CALL_STATUS:
            case AUTO_CLEAR_HISTORY_NOTICE_STATUS:
            case AUTO_SCREEN_CAPTURED:
                break;
        }
    }

    //获取委托对象 根据action type 获取到actionInfo
    public Object controlMessageServer(Message.Msg_service msg_service) {
        // Parses the action info of a service message by action type: 1 as Act_add_contact, 2 as
        // Res_agree_add_contact and 8 as Act_invitation_to_group. Other types and unparsable bytes
        // return null, so callers check the result and its class.
        try {
            Message.Msg_Action msgAction = msg_service.getAction();
            int actionType = msgAction.getActionType();
            ByteString actionInfo = msgAction.getActionInfo();
            if (1 == actionType) {
                return MsgContact.Act_add_contact.parseFrom(actionInfo);
            } else if (2 == actionType) {
                return MsgContact.Res_agree_add_contact.parseFrom(actionInfo);
            }
            else if (8 == actionType) {
                return Group.Act_invitation_to_group.parseFrom(actionInfo);
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Appends one line to log.txt in MyConfig.BAT_DOCUMENTS_DIR, creating the directory first. The
     * file name is joined to the path without a separator, so the configured directory needs a
     * trailing one for the file to land inside it. The time stamp and the text are written back to
     * back, and errors are printed and swallowed.
     */
    public static void writeFilemethod(String text) {
        String path = MyConfig.BAT_DOCUMENTS_DIR;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        String filePath = path + "log.txt";

        // SimpleDateFormat keeps mutable state, so a new instance per call avoids sharing one
        // across threads.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String ds = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        BufferedWriter out = null;
        try {
            // Opening with append true keeps earlier lines; the writer uses the platform default
            // charset.
            out = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(filePath, true)));

            out.write("time:" + ds);
            out.write(text + "\n");

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 合并文件
     *
     * @param outFile 目标文件路径
     * @param files   要合并的文件
     */
    public void mergeFile(String outFile, List<File> files) {
        // Concatenates files into outFile in list order, replacing any earlier content of outFile,
        // then deletes the source files. If anything fails the method returns early and the
        // sources are kept, so the merge can be run again.
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            //创建文件
            File file = new File(outFile);
            if (!file.exists()) {
                file.createNewFile();
            }
            //输出流
            fos = new FileOutputStream(file);

            //循环遍历文件流
            for (int i = 0; i < files.size(); i++) {
                //获取文件对象
                File f = files.get(i);

                //文件输入流
                fis = new FileInputStream(f);
                // The buffer is sized from available(), which for a local file is normally its
                // remaining length, so one read usually copies the whole file. An empty file gives
                // a zero-length buffer, read returns 0 and nothing is written for it.
                int len = fis.available();

                //读取文件
                byte[] b = new byte[len];
                int read;
                while ((read = fis.read(b)) > 0) {
                    //将流写入到文件中
                    fos.write(b, 0, read);
                }

                //刷新流
                fos.flush();

                //关闭流
                fis.close();
            }
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        //删除分段后的多个文件
        for (File f : files) {
            if (f.exists()) {
                f.delete();
            }
        }
    }

    /**************************************************************************************/
    /**************************************Socks5 START************************************/
    /**************************************************************************************/

    //socks5第一次交互发送支持的认证方式
    public byte[] buildProxyInitInfo() {
        // Fixed SOCKS5 greeting: version byte, count of offered methods, then the two method
        // bytes; the same four bytes on every call.
        byte b1 = 0x05;
        byte b2 = (byte) 0x02;
        byte b3 = 0x00;
        byte b4 = (byte) 0x02;
        return new byte[]{b1, b2, b3, b4};
    }

    //socks5发送连接信息
    public byte[] buildProxySendConnectInfo(String ip) {
        // Builds a SOCKS5 connect request for a dotted IPv4 address: four fixed header bytes, the
        // four address octets, then two fixed port bytes. Empty input or anything not split into
        // exactly four parts returns null; a non-numeric part throws NumberFormatException.
        LogUtil.d(TAG, "buildProxySendConnectInfo::targetIp is: " + ip);
        if (TextUtils.isEmpty(ip))
            return null;
        String[] split = ip.split("\\.");
        LogUtil.d(TAG, "buildProxySendConnectInfo::split len is: " + split.length);
        if (split.length == 4) {
            byte b1 = 0x05;
            byte b2 = 0x01;
            byte b3 = 0x00;
            byte b4 = 0x01;
            // byteValue keeps the low eight bits, so an octet of 200 becomes byte -56, which is
            // still 200 on the wire; a part above 255 such as 300 wraps to 44 without an error.
            byte b5 = Integer.valueOf(split[0], 10).byteValue();
            byte b6 = Integer.valueOf(split[1], 10).byteValue();
            byte b7 = Integer.valueOf(split[2], 10).byteValue();
            byte b8 = Integer.valueOf(split[3], 10).byteValue();
            byte b9 = 0x00;
            byte b10 = (byte) 0x50;
            return new byte[]{b1, b2, b3, b4, b5, b6, b7, b8, b9, b10};
        }
        return null;
    }

    //获取国家编码
    public String getCountryCode(Context context) {
        // Prefers the SIM country, upper-cased, so "us" becomes "US". With no SIM country, or no
        // TelephonyManager, it falls back to the country of the first configured locale, which can
        // be an empty string. From API 24 on the locale list is read; earlier versions read the
        // single locale field.
        String countryId = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            countryId = tm.getSimCountryIso();
            if (!TextUtils.isEmpty(countryId)) {
                LogUtil.d(TAG, "simCountryIso:" + countryId);
                return countryId.toUpperCase();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                countryId = context.getResources().getConfiguration().getLocales().get(0).getCountry();
            } else {
                countryId = context.getResources().getConfiguration().locale.getCountry();
            }
            LogUtil.d(TAG, "getCountryCode country:" + countryId);
            return countryId;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                countryId = context.getResources().getConfiguration().getLocales().get(0).getCountry();
            } else {
                countryId = context.getResources().getConfiguration().locale.getCountry();
            }
            LogUtil.d(TAG, "getCountryCode country:" + countryId);
            return countryId;
        }
    }


    //socks5第二次交互发送认证消息
    public byte[] buildProxyAuthInfo(String name, String pwd) {
        // SOCKS5 username/password sub-negotiation: one version byte, name length, name bytes,
        // password length, password bytes. A null or empty name or password returns null.
        LogUtil.d(TAG, "buildProxyAuthInfo::name is: " + name);
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(pwd)) {
            byte b0 = (byte) 0x01;
            // Lengths are character counts passed through Byte.parseByte, so a name or password
            // longer than 127 characters throws NumberFormatException.
            byte b1 = Byte.parseByte(String.valueOf(name.length()));
            byte b2 = Byte.parseByte(String.valueOf(pwd.length()));


            byte[] b_name = name.getBytes();
            byte[] b_pwd = pwd.getBytes();
            return byteMergerAll(new byte[]{b0}, new byte[]{b1}, b_name, new byte[]{b2}, b_pwd);
        }
        return null;
    }

    //获取reg_code
    private String getRegCode() {
        return "REG_CODE_PLACEHOLDER";
    }

    /**************************************************************************************/
    /**************************************Socks5 END**************************************/
    /**************************************************************************************/

    /**
     * 解析视频聊天中对方送的礼物（json）
     */
    public VideoChatBean analyticVideoChatGift(String jsonData) {
        // Wraps the peer's gift JSON in a new VideoChatBean; the gift itself is parsed into a
        // SendGiftBean by the shared Gson.
        VideoChatBean videoChatBean = new VideoChatBean();
        // Type 39 marks a gift received from the peer.
        videoChatBean.setType(39);
        videoChatBean.setSendGiftBean(gson.fromJson(jsonData, SendGiftBean.class));
        return videoChatBean;
    }

    /**
     * 解析视频聊天中对方的文字消息（json）
     */
    public VideoChatBean analyticVideoChatText(String jsonData) {
        // Parses the whole JSON into a VideoChatBean; Gson returns null for empty input, in which
        // case a blank bean is used. State 1 and the Agora reply type are then set on either,
        // overwriting any values from the JSON.
        VideoChatBean videoChatBean = gson.fromJson(jsonData, VideoChatBean.class);
        if (videoChatBean == null) {
            videoChatBean = new VideoChatBean();
        }
        videoChatBean.setState(1);
        videoChatBean.setType(Constants.MSG_TYPE_AGORA_REPLY);
        return videoChatBean;
    }
}
