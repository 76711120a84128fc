package com.fenleren.batlibrary.utils;

import android.content.Context;
import android.text.TextUtils;
import batprotobuf.Message;
import batprotobuf.Proxy;
import batprotobuf.Pubroom;
import batprotobuf.Setting;
import batprotobuf.StrangerFinder;
import batprotobuf.User;
import com.google.protobuf.ByteString;
import com.fenleren.batlibrary.bean.nio.SrpBean;
import java.util.HashMap;
import java.util.List;

/**
 * Builds request bodies for the socket connection. Each command code maps to one protobuf message,
 * wrapped by assemblyChannelData with its own fixed int code.
 */
public class NettyMsgUtils {

    private static String TAG = "NettyMsgUtils";

    /**
     * 组装设置信息
     *
     * @param data 请求数据
     * @param cmd  请求类型
     * @return 组装后的数据，未知请求类型时为空数组
     */
    private byte[] assembleSettingData(Context context, Object data, int cmd) {
        // Starts empty so that an unknown cmd, or a case that builds nothing, returns a
        // zero-length array rather than null.
        byte[] body = new byte[0];
        switch (cmd) {
            case 0: //设置开关
                // This is an unboxing cast, so data must be a non-null Integer. Anything else
                // throws ClassCastException or NullPointerException.
                int switchInfo = (int) data;
                body = assemblyChannelData(-1519941213, ByteString.copyFrom(Setting.Req_set_switch.newBuilder()
                        .setSwitchAndVal(switchInfo)
                        .build().toByteArray()));
                return body;
            case 87:
                //向服务器上报客户端异常消息的请求
                HashMap<String, String> versionCode = getVersionCode(context);
                // If the map has no "versionCode" entry, parseInt gets null and throws
                // NumberFormatException before any body is built.
                int localVersionCode = Integer.parseInt(versionCode.get("versionCode"));
                SrpBean requestBean = (SrpBean) data;
                int mid = requestBean.getWith_id();
                int crcId = requestBean.getWith_type();
                int peerUid = requestBean.getFid();
                String fp = requestBean.getFp();
                String shareKey = requestBean.getGreet();
                String peerUidPubKey = requestBean.getPubkey();
                // A null greet throws NullPointerException here.
                int shareKeyLength = shareKey.length();
                // Keys of 20 chars or fewer are not reported at all. The body stays empty and the
                // caller receives a zero-length array.
                if (shareKeyLength > 20) {
                    // Keeps only the first and last 10 chars joined by "_". For example, a 64-char
                    // key becomes 10 + 1 + 10 = 21 chars.
                    String realShareKey = shareKey.substring(0, 10) + "_" + shareKey.substring(shareKeyLength - 10);
                    // Protobuf string setters throw NullPointerException on null, so fp and pubkey
                    // on the bean must be set.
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
            case 195: //房间流控信息
                // Empty request message: it encodes to zero bytes, so only the channel code
                // distinguishes it. The same holds for cases 53 and 94.
                body = assemblyChannelData(-1476394906, ByteString.copyFrom(Pubroom.reqPubRoomRestrains.newBuilder()
                        .build().toByteArray()));
                return body;
            case 73: //发送截屏通知
                int to = (int) data;
                body = assemblyChannelData(-1485337767, ByteString.copyFrom(Message.Info_screen_captured.newBuilder()
                        .setFrom(SPUserUtils.getInstance().getUid())
                        .setTo(to)
                        .setTs(TimeUtils.getCurrentTime())
                        .build().toByteArray()));
                return body;
            case 72: //密聊成员信息
                // data must be a boxed Long here. An Integer throws ClassCastException even though
                // its value would fit.
                long secretId = (long) data;
                body = assemblyChannelData(-1485337794, ByteString.copyFrom(Setting.Req_secret_member.newBuilder()
                        .setSecretId(secretId)
                        .build()
                        .toByteArray()));
                return body;
            case 192:
                //配对改变请求
                boolean startPair = (boolean) data;
                body = assemblyChannelData(-1476394936, ByteString.copyFrom(StrangerFinder.startWork.newBuilder()
                        .setOn(startPair)
                        .build().toByteArray()));
                return body;

            case 61: //请求版本
                SrpBean requestVersion = (SrpBean) data;
                body = assemblyChannelData(-1753773032, ByteString.copyFrom(Setting.Req_get_version.newBuilder()
                        .setTag(requestVersion.getWith_type())
                        .setCode(requestVersion.getWith_id())
                        .build().toByteArray()));
                return body;
            case 39: //请求修改密码
                SrpBean requestChangePassword = (SrpBean) data;
                // keyType is read once so that M1, S, V and A are all fetched for the same key
                // type that setKey sends.
                int keyType = requestChangePassword.getWith_type();
                body = assemblyChannelData(-1485337836, ByteString.copyFrom(User.Update_pswd.newBuilder()
                        .setKey(requestChangePassword.getWith_type())
                        .setOldProof(ByteString.copyFrom(SPCommonUtils.getInstance().getClientM1(keyType)))
                        .setS(ByteString.copyFrom(SPCommonUtils.getInstance().getClientS(keyType)))
                        .setV(ByteString.copyFrom(SPCommonUtils.getInstance().getClientV(keyType)))
                        .setPswdA(ByteString.copyFrom(SPCommonUtils.getInstance().getClientA(keyType)))
                        .build().toByteArray()));
                return body;

            case 43: //请求修改不可见名单
                SrpBean srpBean = (SrpBean) data;
                // Unchecked cast, so element types are not verified here. A null list or a null
                // element makes addAllToWhom throw NullPointerException.
                List<Integer> integerList = (List<Integer>) srpBean.getObject();
                body = assemblyChannelData(-1485337576, ByteString.copyFrom(Setting.Update_invisible_list.newBuilder()
                        .addAllToWhom(integerList)
                        .build().toByteArray()));
                return body;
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
                // Same rule as case 43: the list from getObject must be non-null and hold no null
                // entries.
                List<Integer> uidList = (List<Integer>) requestCreateSecret.getObject();
                body = assemblyChannelData(-1485337802, ByteString.copyFrom(Setting.Create_secret.newBuilder()
                        .addAllPeerUid(uidList)
                        .setSecret(requestCreateSecret.getGreet())
                        .build().toByteArray()));
                return body;
            case 51: //修改密聊
                SrpBean requestUpdateSecret = (SrpBean) data;
                List<Integer> uidList1 = (List<Integer>) requestUpdateSecret.getObject();
                // For this case the bean carries the secret id in its msgid field, not in with_id.
                long secretId1 = requestUpdateSecret.getMsgid();
                body = assemblyChannelData(-1485337800, ByteString.copyFrom(Setting.Update_secret.newBuilder()
                        .addAllPeerUid(uidList1)
                        .setSecretId(secretId1)
                        .build().toByteArray()));
                return body;
            case 52: //删除密聊
                long secretId2 = ((SrpBean) data).getMsgid();
                body = assemblyChannelData(-1485337798, ByteString.copyFrom(Setting.Delete_secret.newBuilder()
                        .setSecretId(secretId2)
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
            case 40: //上报举报信息
                SrpBean bean1 = (SrpBean) data;
                // Unchecked cast to a list of strings; a null list or null entry fails in
                // addAllImgs.
                List<String> uriList = (List<String>) bean1.getObject();
                body = assemblyChannelData(-1485337580, ByteString.copyFrom(Setting.Req_report.newBuilder()
                        .setUid(bean1.getUid())
                        .setType(bean1.getRoomType())
                        .setReportId(bean1.getFid())
                        .setReportType(bean1.getWith_type())
                        .addAllImgs(uriList)
                        .build().toByteArray()));
                return body;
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
            // Braces give this case its own scope, so its locals cannot clash with names declared
            // in earlier cases of the shared switch block.
            case 95: {
                SrpBean vipProxyListRequest = (SrpBean) data;
                body = assemblyChannelData(-1485337737, ByteString.copyFrom(Proxy.Req_vip_proxy_list.newBuilder()
                        .setUid(vipProxyListRequest.getUid())
                        .setHash(vipProxyListRequest.getGreet())
                        .build().toByteArray()));
                return body;
            }
            case 96: {
                SrpBean proxyInfoRequest = (SrpBean) data;
                String vipAccess = proxyInfoRequest.getCode();
                Proxy.Proxy_info.Builder proxyInfoBuilder = Proxy.Proxy_info.newBuilder();
                proxyInfoBuilder.setTargetDcUrl(proxyInfoRequest.getGreet());
                // The uid comes from stored login state, not from the request bean.
                proxyInfoBuilder.setUid(SPUserUtils.getInstance().getUid());
                // When vipAccess is null or empty, the field is left unset and stays absent from
                // the encoded message instead of being sent as an empty string.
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
                SrpBean bean8 = (SrpBean) data;
                LogUtil.d(TAG, "REQUEST_UPDATE_USER_LANGUAGE_TYPE::uid is: "
                        + SPUserUtils.getInstance().getUid() + " and language is: " + bean8.getLanguageType());
                body = assemblyChannelData(-1485337735, ByteString
                        .copyFrom(Setting.Req_update_user_longuage_type.newBuilder()
                                .setUid(SPUserUtils.getInstance().getUid())
                                .setLanguageType(bean8.getLanguageType())
                                .build().toByteArray()));
                return body;
            }

            case 93: {
                SrpBean bean9 = (SrpBean) data;
                body = assemblyChannelData(-1485337733, ByteString
                        .copyFrom(User.req_user_last_time.newBuilder()
                                .setUid(bean9.getUid())
                                .build().toByteArray()));
                return body;
            }

            case 94: {
                body = assemblyChannelData(-1485337731, ByteString.copyFrom(User.req_device_manage.newBuilder()
                        .build().toByteArray()));
                return body;
            }
        }
        // Reached only for a cmd with no matching case, because every case returns on its own.
        return body;
    }
}
