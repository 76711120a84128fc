package com.fenleren.batlibrary.utils;

/**
 * Holds only compile-time constants. Callers compile them in as literal values, so changing a
 * value here has no effect on another class until that class is recompiled. Keep misspelled names
 * as they are, because renaming one breaks every caller that uses it.
 */
public class NettyMsgUtils {
    /**
     * The value 1 is shared with SET_CLIENT_NONCE and DEVICE_ANDROID. Only the field a value is
     * compared against tells them apart.
     */
    public final static int LITTLE_ENDIAN = 1;
    /**
     * In hex these are 0x22000000, 0x21000000, 0x24000000, 0x23000000, 0x25000000 and 0x26000000,
     * so only the top byte differs between the NOTIFY_ values.
     */
    public final static int NOTIFY_PREVIEW = 570425344;
    public final static int NOTIFY_DISPLAY = 553648128;
    public final static int NOTIFY_GPREVIEW = 603979776;
    public final static int NOTIFY_GDISPLAY = 587202560;
    public final static int NOTIFY_SOUND = 620756992;
    public final static int NOTIFY_VIBRATE = 637534208;
    /**
     * PING is an int but PONG is a String, so the two cannot be compared directly. String
     * constants in this class need equals(), not ==.
     */
    public final static int PING = -1;
    /**
     * Read as signed 32-bit ints, these QUERY_ values fall in the 0xA8000000 block. For example,
     * -1476394920 is 0xA8000058 and -1476394906 is 0xA8000066; the values step by 2 from 0x58 to
     * 0x68.
     */
    public final static int QUERY_CAN_PUBROOM = -1476394906;
    public final static int QUERY_CREATE_LIVE_ROOM = -1476394920;
    public final static int QUERY_FINISH_PUBROOM = -1476394910;
    public final static int QUERY_JOIN_LIVE_ROOM = -1476394918;
    public final static int QUERY_LEAVE_PUBROOM = -1476394914;
    public final static int QUERY_PUBROOM_MEMBERS = -1476394904;
    public final static int QUERY_SWITCH_PUBROOM = -1476394916;
    /**
     * Several REQUEST_ values repeat: 93, 97 through 103, 131 and 132 each belong to two or three
     * names. A switch can carry only one case label per value, so two names with equal values
     * cannot both be cases in the same switch.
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
    /**
     * These are eight lowercase hex digits held as text. Compare them with equals(); the same
     * digits in upper case do not match.
     */
    public final static String RESPOND_ACCEPT_P2P = "a5678a09";
    public final static String RESPOND_P2P_ROOM = "a5678a07";
    public final static String RESPOND_QUIT_ROOM = "a5678a0b";
    /**
     * These are negative ints in the same 0xA8000000 block as the QUERY_ values. For example,
     * -1476394950 is 0xA800003A and SEND_LIVE_MSG's -1476394704 is 0xA8000130. Keep them in int;
     * widening to long keeps the sign, so they will not equal an unsigned reading of the same
     * bits.
     */
    public final static int SEND_AGORA_MSG = -1476394950;
    public final static int SEND_AGORA_MSG_DIFF = -1476394947;
    public final static int SEND_BLACK_USER_FOR_BOARD = -1476394962;
    /**
     * The two SERPAY values lie outside the 0xA8000000 block. For example, -1485337307 is
     * 0xA7778D25.
     */
    public final static int SEND_CREATE_CHARGE_ORDER_BY_SERPAY = -1485337307;
    public final static int SEND_CREATE_VIP_CHARGE_ORDER_BY_SERPAY = -1485337305;
    public final static int SEND_GET_USER_CORE = -1476394995;
    public final static int SEND_LIVE_MSG = -1476394704;
    public final static int SEND_LIVE_ROOM_GIFT = -1485337293;
    public final static int SEND_MODEL_START_WORK = -1476394936;
    public final static int SEND_SCREEN_BLUR = -1476394939;
    /**
     * In hex this is 0xA6789A50, which is in neither the 0xA8000000 nor the 0xA777 range.
     */
    public final static int SEND_SINGLE_CHAT = -1502045616;
    public final static int SEND_TEMP_CHAT = -1476395007;
    public final static String KEEPALIVE = "keepAlive";
    
   
   
    public final static int ROOM_NO_FIND = 800;
    public final static int ROOM_CALL_BUS = 807;
    public final static int ROOM_STATE_ERROR = 802;

    /**
     * In hex, READ_STATUS is 0x34000000 and the four FRIEND_ADD_BY_ values are 0x32100000 through
     * 0x32400000, differing only in the second byte.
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
     * SECURE_DESTROY_PSWD is 0x12000000, and the four CLEAN_HISTORY_ kinds are 0x12200000 through
     * 0x12500000. CLEAN_HISTORY_INTERVAL is 0xA0000000, which is negative as an int.
     * SECRET_PROTECTION is 0x40000000, that is 1 << 30.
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
     * These keys are matched as exact, case-sensitive text, mixing camelCase and lowercase. The
     * FRIEND_ADD_BY_ strings share names with the PRIVACY_ ints but are separate constants, so
     * editing one leaves the other unchanged.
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
     * These reuse the values 1 and 2, so they cannot share one switch with LITTLE_ENDIAN,
     * DEVICE_ANDROID or any other field of equal value.
     */
    public static final int SET_CLIENT_NONCE = 1;
    public static final int SET_CLIENT_ECC = 2;

    public final static int REQUEST_UPDATE_USER_LANGUAGE_TYPE = 92;

    public final static int REQUEST_EMAIL_CODE = 47;
    public final static int REQUEST_VERSION_UPDTAE = 61;


    /**
     * This is a hex code held as text, not an int. Integer.toHexString produces lowercase digits
     * with no leading zeros, so it matches this form only for values whose top digit is nonzero.
     */
    public final static String CRC_UPDATE_USER_LANGUAGE_TYPE = "a7778b79";

    public final static int SERVER_SHARE_KEY_EMPTY = 405;

    public final static int RequestTimeOut = 409;


    /**
     * Status codes overlap the request codes: 207 is both LOGIN_ERROR_NUM_1 and
     * REQUEST_DAY_CONSUME_RANK, and 215 is both STATUS_INSUFF_INVITATION and REQUEST_TRON_ADDR.
     * Which field a value is compared against decides its meaning.
     */
    public final static int STATUS_NOT_OPEN = 214;



    public final static int LOGIN_ERROR_NUM = 206;
    public final static int LOGIN_ERROR_NUM_1 = 207;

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

    /**
     * These look decimal but are Strings. Comparing them against a number needs a conversion
     * first.
     */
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

    public final static int REQUEST_GET_GIFT_LIST = 132;
    public final static int REQUEST_SEND_GIFT = 131;
    /**
     * This equals REQUEST_GET_GIFT_LIST (132), so the two cannot both be case labels in one
     * switch.
     */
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
     * A hex literal above 0x7FFFFFFF is a negative int, so 0xa8000070 == -1476394896 and
     * 0xa8000076 == -1476394890.
     */
    public final static int CRC_WEEK_CONSUME_RANK =0xa8000070;
    public final static int CRC_WEEK_EARN_RANK =0xa8000076;

    public final static int REQUEST_SCREEN_BLUR = 191;


    public final static int REQUEST_BEGIN_MATCH = 149;





    /**
     * Each ACK string is its request value plus one, in lowercase hex. For example,
     * Integer.toHexString(CRC_WEEK_CONSUME_RANK + 1) gives "a8000071", and
     * Integer.toHexString(CRC_WEEK_EARN_RANK + 1) gives "a8000077".
     */
    public final static String CRC_WEEK_CONSUME_RANK_ACK ="a8000071";
    public final static String CRC_WEEK_EARN_RANK_ACK ="a8000077";

    /**
     * Private, so it is visible only inside this class.
     */
    private final static int DEVICE_ANDROID = 1;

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

    /**
     * These are also in the 0xA8000000 block. For example, SEND_ADD_COVER is 0xA8000024 and
     * SEND_READ_DUMMY_MOD is 0xA8000018.
     */
    public final static int SEND_ADD_COVER = -1476394972;
    public final static int SEND_DEL_COVER = -1476394976;
    public final static int SEND_GET_COVER = -1476394974;
    public final static int SEND_GET_TIME_LINE = -1476394968;
    public final static int SEND_READ_DUMMY_MOD = -1476394984;

}
