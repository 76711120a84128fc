package com.fenleren.batlibrary.utils;

import com.google.gson.Gson;

/**
 * Holds the status codes the server replies with and the 32-bit command ids for requests sent to
 * it. The status codes are public static constants; the command ids are private to this class.
 */
public class NettyMsgUtils {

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
    /**
     * The band comment above counts 0-300 as success, so a range check also treats 201
     * (StatusUserNotFind), 205, 223 and 300 (StatusOtherDevices) as success; only an exact
     * comparison tells them apart from 200.
     */
    public static final int StatusOK = 200;
    public static final int StatusResetContent = 205;
    public static final int StatusUserNotFind = 201;

    /**
     * These codes share names with HTTP statuses but not their numbers: Bad Request is 420 here,
     * not 400. Compare against these constants, not against HTTP ones.
     */
    public static final int StatusBadRequest = 420;//非法传参
    public static final int StatusUnauthorized = 421;
    public static final int StatusForbidden = 423;//权限不足(没有加入群)
    public static final int StatusNotFound = 424;
    /**
     * 430 and 431 are not in the list above but fall inside its 400-600 failure band.
     */
    public static final int StatusNotFoundFriend = 430;
    public static final int StatusConflict = 429;
    public static final int StatusCodeError = 501;//验证码错误

    public static final int StatusBeSetBlack = 431;//被加人黑名单
    /**
     * 407 and 408 also fall in the 400-600 failure band, though they sit apart from the other
     * failure codes.
     */
    public static final int StatusMessageIdError = 407;

    /**
     * 223 lies inside the 0-300 success band, so a plain range check does not single out an order
     * timeout.
     */
    public static final int STATUS_ODERID_TIME_OUT = 223;

    public static final int WebCodeError = 408;

    private static NettyMsgUtils instance;

    /**
     * Each id is a private final int set from a constant, so it is a compile-time constant. Inside
     * this class it can serve as a switch case label, and the compiler copies its value into each
     * place that uses it.
     */
    private final int SEND_DC = 0x60469778;//发送给服务器的传递的dc key
    private final int SEND_CLIENT_NONCE = 0x12345678;//发送客户端的nonce
    private final int SEND_CLIENT_ECC = 0x45678901;//发送客户端的公钥
    private final int SEND_REGISTRATION = 0x67890123;//发送注册请求
    private final int SEND_INIT_PASSWORD = 0x66890123;//发送创建密码请求
    /**
     * This and every id from 0x80000000 upward is negative as a Java int. Compare it with a signed
     * 32-bit value read off the wire, not with an unsigned read widened to long.
     */
    private final int SEND_LOGIN_1 = 0x89012345;
    private final int SEND_LOGIN_2 = 0x88012345;
    /**
     * Worked number: 0xA0000001 is 2684354561 unsigned, but as an int it holds 2684354561 -
     * 4294967296 = -1610612735. A long read of the same four bytes gives 2684354561 and never
     * equals this constant.
     */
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
    /**
     * 0x80080080 has the sign bit set, so it is negative as an int, the same as the 0xA... and
     * 0xB... ids.
     */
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
    /**
     * Three auto-login ids sit apart from SEND_AUTO_LOGIN: a server-trust mode, a signature mode
     * and a newer signature mode. The two signature-mode ids carry the same Chinese comment but
     * different values.
     */
    private final int SEND_AUTO_LOGIN_1 = 0x90000001;//自动登录--服务器信任模式
    private final int SEND_AUTO_LOGIN_2 = 0x90000003;//签名鉴权模式
    private final int SEND_AUTO_LOGIN_NEW = 0x98888C1B;//签名鉴权模式
    private final int SEND_UPDATE_USER_LANGUAGE_TYPE = 0xA7778B79;//修改用户语言类型
    private final int SEND_USER_LAST_TIME = 0xA7778B7B; //用户最近出现在线的时间
    private final int SEND_DEVICE_MANAGE = 0xA7778B7D; //设备管理
    private final int SEND_GET_VIP_PROXY_LIST = 0xA7778B77;//获取VIP加速服务器列表

    //**************************ID服定义*******************************
    private final int SEND_UP_FILE = 0xB0000003;//文件上传
    /**
     * Together with SEND_UP_FILE above, the 0xB00000xx ids form the ID-server block under the
     * heading above. All of them are odd, from 0xB0000001 to 0xB0000009.
     */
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

    private Gson gson;


    /**
     * Private, so only code inside this class can create an instance. The Gson passed in is stored
     * as is and becomes the only state set here.
     */
    private NettyMsgUtils(Gson gson) {
        super();
        this.gson = gson;
    }


    public static final String VIBRATENOTIFY = "vibratenotify";

}
