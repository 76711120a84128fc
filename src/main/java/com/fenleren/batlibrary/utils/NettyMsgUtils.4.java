package com.fenleren.batlibrary.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;
import batprotobuf.Base;
import batprotobuf.Message;

import com.google.gson.Gson;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.fenleren.batlibrary.bean.nio.ServerMessageUtils;
import com.fenleren.batlibrary.encryption.AESIIEncryAndDecryUtils;
import com.fenleren.batlibrary.encryption.Curve25519EnADeUtils;
import com.fenleren.batlibrary.encryption.ShaEncryUtils;
import com.fenleren.batmessage.DataStructProtos;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.log4j.Logger;

public class NettyMsgUtils {
    private static NettyMsgUtils instance;
    private static String TAG = "NettyMsgUtils";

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
        byte[] data;
        LogUtil.d(TAG, "NewDataPackaging::state is:" + state + " and code is:" + code);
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

    public void NewDataParsing(byte[] datas, CodeListener codeListener) {
        if (datas == null || datas.length <= 0) {
            return;
        }
        printHexBinary(" get:", datas.length, datas);
        if (datas.length < 28) {    //Length + AuthKeyId + Msg Key
            LogUtil.d(TAG, "data is error");
            return;
        }
        byte[] lenData = subBytes(datas, 0, 4);  //1 -4
        lenData = changeBytes(lenData);
        int len = Byte2Int(lenData);
        int lenRe = datas.length - 4;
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

        byte[] auth_key_id_data = subBytes(datas, 4, 8);  //5 -12
        auth_key_id_data = changeBytes(auth_key_id_data);
        long auth_key_id = bytesToLong(auth_key_id_data);

        byte[] nonce_data = subBytes(datas, 12, 16);  //13 -28

        int auth_id = Byte2Int(nonce_data);
        if (auth_id == 0) {      // msg key 前4字节为0 为普通数据   ---> pb
            int destPos = 28;
            int length = len - 24;
            byte[] data = subBytes(datas, destPos, length);
            Base.Bat_data_without_header bat_data_without_header = null;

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
            String OxCrcId = Integer.toHexString(crcId);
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
            SPUserUtils.getInstance().setAuthKeyId(auth_key_id);
            int destPos2 = 28;
            int length2 = len - 24;         //除去Length和AuthKeyId和Msg Key的长度
            byte[] encry_data = subBytes(datas, destPos2, length2);
            LogUtil.d(TAG, "==========encry data==========> " + Base64.encodeToString(encry_data, Base64.DEFAULT));
            byte[] ecc_signe_server_pub = SPUserUtils.getInstance().getServerPubKey();
            if (ecc_signe_server_pub == null) {
                return;
            }
            byte[] client_pri_key = SPCommonUtils.getInstance().getClientPriKey();
            byte[] shareKey = Curve25519EnADeUtils.calculateShareSecret(ecc_signe_server_pub, client_pri_key);
            LogUtil.d(TAG, "crcId:解包");
            HashMap<String, byte[]> map = DeriveAESKey(nonce_data, shareKey);
            byte[] aes_key = map.get("aesKey");
            byte[] aes_iv = map.get("aesIv");
            if (aes_key == null || aes_iv == null) {
                return;
            }
            //aes解密数据
            try {
                byte[] newdata = AESIIEncryAndDecryUtils.aesDecryptByte(encry_data, aes_key, aes_iv);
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
                    ByteString salt = innerHeader.getSalt();
                    SPUserUtils.getInstance().putSalt(salt);
                    String OxCrcId = Integer.toHexString(crcId);
                    LogUtil.d(TAG, "OxCrcId=" + OxCrcId);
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
        if (!ServerMessageUtils.isIsWriteFile()) {
            return;
        }
        String hex = "";
        for (int i = 0; i < data.length; i++) {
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
                WeakReference<byte[]> bytesReference = new WeakReference<>(bos.toByteArray());
                byte[] weakByte = bytesReference.get();
                return weakByte;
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
        LogUtil.d(TAG, "getFileByBytes::byte file size is: " + bytes.length + " and file path is: " + filePath + " and file name is: " + fileName);
        WeakReference<BufferedOutputStream> fileOutputStreamWeakReference = null;
        WeakReference<FileOutputStream> fileOutputStreamWeakReferenceFos = null;
        WeakReference<File> fileWeakReference = null;
        try {
            File dir = new File(filePath);

            if (!dir.exists() && !dir.isDirectory()) {// 判断文件目录是否存在
                dir.mkdirs();
            }
            fileWeakReference = new WeakReference<>(new File(dir, fileName));
            fileOutputStreamWeakReferenceFos = new WeakReference<>(new FileOutputStream(fileWeakReference.get()));
            fileOutputStreamWeakReference = new WeakReference<>(new BufferedOutputStream(fileOutputStreamWeakReferenceFos.get()));
            fileOutputStreamWeakReference.get().write(bytes);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        } catch (Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                if (fileOutputStreamWeakReference != null && fileOutputStreamWeakReference.get() != null) {
                    fileOutputStreamWeakReference.get().flush();
                    fileOutputStreamWeakReference.get().close();
                }
                if (fileOutputStreamWeakReferenceFos != null && fileOutputStreamWeakReferenceFos.get() != null) {
                    fileOutputStreamWeakReferenceFos.get().flush();
                    fileOutputStreamWeakReferenceFos.get().close();
                }
            } catch (Exception e) {
                System.out.println(e.getMessage());
                e.printStackTrace();
            }
        }
    }

    public byte[] byteMergerAll(byte[]... values) {
        int length_byte = 0;
        for (int i = 0; i < values.length; i++) {
            length_byte += values[i].length;
        }
        WeakReference<byte[]> bytesWeakReference = new WeakReference<>(new byte[length_byte]);
        byte[] all_byte = bytesWeakReference.get();
        int countLength = 0;
        for (int i = 0; i < values.length; i++) {
            byte[] b = values[i];
            System.arraycopy(b, 0, all_byte, countLength, b.length);
            countLength += b.length;
        }
        return all_byte;
    }

    public byte[] byteMergerAll(List<byte[]> values) {
        int length_byte = 0;
        for (int i = 0; i < values.size(); i++) {
            length_byte += values.get(i).length;
        }
        WeakReference<byte[]> byteWeakReference = new WeakReference<>(new byte[length_byte]);
        byte[] all_byte = byteWeakReference.get();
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

        int iRet = ((arr[0] & 0xFF) << 24) | ((arr[1] & 0xFF) << 16) | ((arr[2] & 0xFF) << 8) | (arr[3] & 0xFF);

        return iRet;
    }

    /**
     * 生成随机数
     *
     * @param len
     * @return
     */
    public byte[] randomCrcnoce(int len) {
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

        byte[] nonce_cs = byteMergerAll(client_nonce, server_nonce);
        byte[] nonce_cs_sha1 = ShaEncryUtils.shaEncry(nonce_cs, "SHA-1");

        byte[] nonce_sc = byteMergerAll(server_nonce, client_nonce);
        byte[] nonce_sc_sha1 = ShaEncryUtils.shaEncry(nonce_sc, "SHA-1");

        byte[] nonce_cc = byteMergerAll(client_nonce, client_nonce);
        byte[] nonce_cc_sha1 = ShaEncryUtils.shaEncry(nonce_cc, "SHA-1");


        byte[] sub_nonce_cs_sha1 = subBytes(nonce_cs_sha1, 0, 20);
        byte[] sub_client_nonce = subBytes(client_nonce, 0, 4);
        byte[] sub_server_nonce = subBytes(nonce_sc_sha1, 0, 12);

        byte[] tmp_aes_key_exc = byteMergerAll(sub_nonce_cs_sha1, sub_server_nonce);

        tmp_aes_key = new byte[tmp_aes_key_exc.length];

        for (int i = 0; i < tmp_aes_key_exc.length; i++) {
            tmp_aes_key[i] = (byte) (tmp_aes_key_exc[i] & 0xff);
        }

        TcpMesUtils.setTmp_aes_key(tmp_aes_key_exc);

        byte[] tmp_aes_iv_exc;

        byte[] sub_nonce_byte = subBytes(nonce_sc_sha1, 12, 8);   //sc
        tmp_aes_iv_exc = byteMergerAll(sub_nonce_byte, nonce_cc_sha1, sub_client_nonce);
        tmp_aes_iv_exc = subBytes(tmp_aes_iv_exc, 0, 16);

        tmp_aes_iv = subBytes(tmp_aes_iv_exc, 0, 16);

        TcpMesUtils.setTmp_aes_iv(tmp_aes_iv);
    }
}
