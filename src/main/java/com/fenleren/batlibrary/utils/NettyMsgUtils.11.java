package com.fenleren.batlibrary.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import batprotobuf.Base;
import batprotobuf.Group;
import batprotobuf.Message;
import batprotobuf.MsgContact;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.fenleren.batlibrary.MyConfig;
import com.fenleren.batlibrary.encryption.AESIIEncryAndDecryUtils;
import com.fenleren.batlibrary.encryption.Curve25519EnADeUtils;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Description :处理消息组包解包
 *
 */
public class NettyMsgUtils {
    private static String TAG = "NettyMsgUtils";

    //封装要发送到不同渠道的数据体
    private byte[] assemblyChannelData(int crcId, ByteString data) {
        // The shared secret comes from the server public key and the client private key, so both
        // must be stored before any packet is assembled. The same secret is used below both to
        // build message_key and to derive the AES key and IV.
        byte[] tmpByte = Curve25519EnADeUtils.calculateShareSecret(SPUserUtils.getInstance().getServerPubKey(), SPCommonUtils.getInstance().getClientPriKey());   //客户端根据服务器公钥和客户端私钥计算共享秘钥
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
            enfra = AESIIEncryAndDecryUtils.aesEncryptByte(bat_data.toByteArray(), aesKey, aesIv);

            // The body is authKeyId, then message_key, then the ciphertext, in that order.
            // authKeyId goes in the clear ahead of the encrypted part.
            byte[] final_data = byteMergerAll(ToInt64Binary(authKeyId, 1),
                    message_key, enfra);
            // The length prefix counts only final_data, not its own bytes.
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
        // Any crypto failure is only printed, and the caller gets null instead of a packet.
        return null;
    }

    /**
     * 控制信息回调
     */
    public interface CodeListener {
         /**
          * Receives a control result together with its crcId and an info string.
          */
         void Listener(Object obj, int CrcId, String Info);

    }

    public String settingInfoProcess(int result) {
        // Each name is matched by two consecutive codes.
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
        // For codes not listed, the decimal text is tested. Any negative value whose text starts
        // with "-16", such as -1600, maps to "cleanHistoryTime". Everything else gives an empty
        // string.
        String tmp = String.valueOf(result);
        if (tmp.startsWith("-16")) {
            return "cleanHistoryTime";
        }
        return "";
    }

    public void setSwitch(long switchInt) {
        char[] switches = new char[64];
        // This builds a 64-char bit string with the most significant bit first, so index 0 is bit
        // 63. Each setting reads one 4-char group. For example, 1L << 60 gives "0001" at 0..4, so
        // ONLY_I_CAN_ADD is stored as true. Chars 60..64 (bits 3..0) are never read.
        for (int i = 0; i < switches.length; i++) {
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
        // Only chars 12..16 (bits 19..16) are read. For example, 65536 sets bit 16, which gives
        // "0001" and enables IS_ENABLE_FEED_ALL.
        putSwitch(switchStr.substring(12, 16), SPUserUtils.UserSetting.IS_ENABLE_FEED_ALL);
    }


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
        // The last group carries two flags, so it goes to putMoreSwitch rather than putSwitch.
        putMoreSwitch(switchStr.substring(28, 32), SPUserUtils.UserSetting.SOUND_VIBRATION_STATUS);
    }

    //根据取到的4位开关值保存对应设置
    private void putSwitch(String state, SPUserUtils.UserSetting userSetting) {
        LogUtil.d(TAG, "putSwitch::data is: " + state + " and state is： " + userSetting);
        // Only "0001" stores true. "0000" and any other pattern, such as "0010", store false.
        boolean isSwitch = false;
        if ("0000".equals(state))
            isSwitch = false;
        else if ("0001".equals(state))
            isSwitch = true;

        // A setting without a case here, such as SOUND_VIBRATION_STATUS, writes nothing.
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
        try {
            Message.Msg_Action msgAction = msg_service.getAction();
            int actionType = msgAction.getActionType();
            ByteString actionInfo = msgAction.getActionInfo();
            // Only action types 1, 2 and 8 are parsed, and each yields a different protobuf type.
            // Other types, or a parse failure, return null, so callers must check both null and
            // the runtime type.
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


    public static void writeFilemethod(String str_txt2) {
        String path = MyConfig.BAT_DOCUMENTS_DIR;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The file name is appended with no separator, so BAT_DOCUMENTS_DIR must end with one.
        String filePath = path + "log.txt";

        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String ds = simpleDateFormat1.format(new Date(System.currentTimeMillis()));
        BufferedWriter out = null;
        try {
            // The file is opened in append mode, so each call adds one line to log.txt. Any
            // failure is only printed.
            out = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(filePath, true)));

            // The timestamp is written directly in front of the text, with nothing between them.
            String tmpStr2 = "time:" + ds;
            out.write(tmpStr2);
            out.write(str_txt2 + "\n");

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
        FileInputStream fis;
        try {
            //创建文件
            File file = new File(outFile);
            if (!file.exists()) {
                file.createNewFile();
            }
            //输出流
            FileOutputStream fos = new FileOutputStream(file);

            //循环遍历文件流
            for (int i = 0; i < files.size(); i++) {
                //获取文件对象
                File f = files.get(i);

                //文件输入流
                fis = new FileInputStream(f);
                // The buffer is sized from available(). The loop stops when read returns 0 or -1.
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
        // This is the SOCKS5 greeting: version 5, then two methods offered, 0x00 (no
        // authentication) and 0x02 (username/password).
        byte b1 = 0x05;
        byte b2 = (byte) 0x02;
        byte b3 = 0x00;
        byte b4 = (byte) 0x02;
        return new byte[]{b1, b2, b3, b4};
    }

    //socks5发送连接信息
    public byte[] buildProxySendConnectInfo(String ip) {
        LogUtil.d(TAG, "buildProxySendConnectInfo::targetIp is: " + ip);
        if (TextUtils.isEmpty(ip))
            return null;
        String[] split = ip.split("\\.");
        LogUtil.d(TAG, "buildProxySendConnectInfo::split len is: " + split.length);
        // Only a dotted IPv4 string with four parts is accepted. Host names and other inputs
        // return null.
        if (split.length == 4) {
            // This is a SOCKS5 CONNECT request: version 5, command 1 (CONNECT), reserved 0, and
            // address type 1 (IPv4).
            byte b1 = 0x05;
            byte b2 = 0x01;
            byte b3 = 0x00;
            byte b4 = 0x01;
            // byteValue keeps the low 8 bits, so an octet like 200 becomes (byte) -56, which is
            // still 0xC8 on the wire. A non-numeric part throws NumberFormatException.
            byte b5 = Integer.valueOf(split[0], 10).byteValue();
            byte b6 = Integer.valueOf(split[1], 10).byteValue();
            byte b7 = Integer.valueOf(split[2], 10).byteValue();
            byte b8 = Integer.valueOf(split[3], 10).byteValue();
            // The destination port is always 80, sent as two bytes with the high byte first.
            byte b9 = 0x00;
            byte b10 = (byte) 0x50;
            return new byte[]{b1, b2, b3, b4, b5, b6, b7, b8, b9, b10};
        }
        return null;
    }

    //获取国家编码
    public String getCountryCode(Context context) {
        String countryId = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            // The SIM country ISO code is upper-cased before it is returned. The locale fallback
            // below is returned as the locale gives it.
            countryId = tm.getSimCountryIso();
            if (!TextUtils.isEmpty(countryId)) {
                LogUtil.d(TAG, "simCountryIso:" + countryId);
                return countryId.toUpperCase();
            }
            // From API level N on, the first of the configured locales is used.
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
        LogUtil.d(TAG, "buildProxyAuthInfo::name is: " + name);
        // A null or empty name or password returns null instead of a request.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(pwd)) {
            // This is the username/password sub-negotiation: version 1, then name length, name,
            // password length, password.
            byte b0 = (byte) 0x01;
            // The lengths are char counts passed through Byte.parseByte, so a name or password
            // longer than 127 chars throws NumberFormatException.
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
}
