package com.fenleren.batlibrary.utils;

/**
 * Constants that name message actions, byte order, client error codes and message command identifiers.
 */
public class NettyMsgUtils {

    /**
     * Action codes run from 1 to 28 with no gaps or repeats, so a new action takes the next unused
     * number. Two actions sharing a value could not be told apart by an int comparison.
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

    /**
     * This text key is matched as an exact string. Changing its value breaks any lookup still
     * written against "acthead".
     */
    public static final String ACT_HEAD = "acthead";


    /**
     * From here on, command ids are kept as lowercase hexadecimal text. A String equals check is
     * exact, so "a7778b1d" and "A7778B1D" count as different values. A zero-padded spelling also
     * differs from an unpadded one.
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
    /**
     * This text is seven characters with no leading zero. That is the form Integer.toHexString
     * produces for values below 0x10000000. It will not equal an eight-digit, zero-padded
     * rendering of the same number.
     */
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
     * Same scheme: -1485337291 is 0xa7778d35, and Integer.toHexString(-1485337291) yields
     * "a7778d35". Its reply, CRC_QUERY_ORDER_STATUS_ACK, is "a7778d36", one higher. Any id above
     * 0x7fffffff is negative when held in a Java int.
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
     * Kept as an int, not text. -1476394898 is the signed 32-bit form of 0xa800006e (4294967296 -
     * 1476394898 = 2818572398 = 0xa8000000 + 0x6e). Its reply, CRC_DAY_CONSUME_RANK_ACK, is
     * "a800006f", one higher. The positive decimal 2818572398 does not fit in an int, but the
     * literal 0xa800006e gives this same value.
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
     * -1476394900 is 0xa800006c, one below its reply CRC_QUERY_USER_TOTAL_INFO_ACK, "a800006d".
     */
    public static final int CRC_QUERY_USER_TOTAL_INFO = -1476394900;

    /**
     * -1476394902 is 0xa800006a. Its reply, CRC_PUBROOM_PAY_TICKET_INROOM_ACK, is "a800006b".
     */
    public static final int CRC_PUBROOM_PAY_TICKET_INROOM = -1476394902;

    /**
     * -1476394884 is 0xa800007c. CRC_TRON_ADDR, "a800007d", sits one above it.
     */
    public static final int CRC_QUERY_TRON_ADDR = -1476394884;
    /**
     * -1476394892 is 0xa8000074, one below CRC_DAY_EARN_RANK_ACK, "a8000075".
     */
    public static final int CRC_DAY_EARN_RANK = -1476394892;

    /**
     * -1476394886 is 0xa800007a, one below CRC_RATING_RANK_ACK, "a800007b".
     */
    public static final int CRC_RATING_RANK = -1476394886;
    /**
     * -1476394882 is 0xa800007e. Its reply, CRC_QUERY_INCOME_PERDAY_ACK, is "a800007f".
     */
    public static final int CRC_QUERY_INCOME_PERDAY = -1476394882;
    /**
     * -1476394894 is 0xa8000072, one below CRC_MONTH_CONSUME_RANK_ACK, "a8000073".
     */
    public static final int CRC_MONTH_CONSUME_RANK = -1476394894;
    /**
     * -1476394888 is 0xa8000078, one below CRC_MONTH_EARN_RANK_ACK, "a8000079".
     */
    public static final int CRC_MONTH_EARN_RANK = -1476394888;

    /*
     * Error code from client side.
     * */
    public static final int CONNECT_SERVER_ERROR = 499;
    /**
     * Client-side codes 400 to 403 are kept distinct from CONNECT_SERVER_ERROR at 499. A new code
     * has to avoid all five values so callers can still tell the cases apart by number alone.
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
     * The string values, not the constant names, are what get matched. Renaming a constant changes
     * nothing, but changing its text breaks every lookup made with the old text.
     */
    public static final String CONTACTS = "contacts";
    public static final String CHAT = "chat";
    public static final String CLEAN_HISTORY_INFOM = "cleanHistoryInfom";
    public static final String CLEAN_HISTORY_TIME = "cleanHistoryTime";
    public static final String CLEAN_HISTORY_CHAT = "cleanHistoryChat";
    public static final String CLEAN_HISTORY_GCHAT = "cleanHistoryGChat";
    public static final String ADD_BY_OTHERS_FLAG = "addByOtherFlag";
    public static final String BALANCE = "balance";
}
