package com.fenleren.batmessage.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.fenleren.batlibrary.encryption.AESIIEncryAndDecryUtils;
import com.fenleren.batlibrary.encryption.Curve25519EnADeUtils;
import com.fenleren.batlibrary.encryption.ShaEncryUtils;
import com.fenleren.batlibrary.utils.ImgUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPUserKeyUtils;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batlibrary.utils.ThreadPoolUtil;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;
import com.fenleren.data.sql.sqlhelper.UserFriendsHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 聊天文件上传前的处理: 图片压缩, 端对端加密, 计算 loadHash, 然后交给 NettyFileUtils 查找/分片上传.
 */
public class BatFileUtils {
    private static final String TAG = "BatFileUtils";

    /**
     * Pictures larger than this are sent as a compressed copy (ImgUtils.compressionPicture).
     */
    private static final long COMPRESS_MIN_SIZE = 512 * 1024;

    /**
     * The IV NettyFileUtils decrypts received files with.
     */
    private static final String FILE_IV = "YOUR_AES_KEY_16B";

    private static volatile BatFileUtils batFileUtils;

    private SendErrorLinstener sendErrorLinstener;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 上传结果: success(缩略图的 Base64 (可为空), 服务器上文件的 loadHash) / error(原因)
     */
    public interface UploadLisene {
        void success(String thumbnail, String loadHash);

        void error(String msg);
    }

    /**
     * 聊天界面显示发送失败的提示
     */
    public interface SendErrorLinstener {
        void sendError(String err);
    }

    public static BatFileUtils getInstance() {
        if (batFileUtils == null) {
            synchronized (BatFileUtils.class) {
                if (batFileUtils == null) {
                    batFileUtils = new BatFileUtils();
                }
            }
        }
        return batFileUtils;
    }

    private BatFileUtils() {
    }

    public void setSendErrorLinstener(SendErrorLinstener sendErrorLinstener) {
        this.sendErrorLinstener = sendErrorLinstener;
    }

    public void closeSendErrorLinstener() {
        this.sendErrorLinstener = null;
    }

    /**
     * Tells the chat screen on display that a file could not be sent.
     */
    public void notifyUploadError(String error) {
        LogUtil.e(TAG, "notifyUploadError: " + error);
        mainHandler.post(() -> {
            SendErrorLinstener listener = sendErrorLinstener;
            if (null != listener) {
                listener.sendError(Iapplication.getInstance().getResources().getString(R.string.message_send_fail));
            }
        });
    }

    /**
     * 上传前的检测与处理, on a pool thread.
     *
     * @param cacheFileSend a file sent again (forwarded or picked from the cache): a video's thumb is
     *                      already its Base64 thumbnail and pictures are not compressed again
     * @param localPath     the file to send
     * @param fp            the message's fingerprint
     * @param status        1 picture, 2 voice, 3 video, 6 file
     * @param fileext       the file's extension
     * @param thumb         a video's thumbnail (path, or Base64 when cacheFileSend); else unused
     * @param uid           the friend a single-chat file is encrypted for
     * @param encry         end-to-end encrypt the file (single chat only)
     * @param type          1 single chat, 2 group chat
     */
    public void uploadCompressionDetection(final boolean cacheFileSend, final String localPath, final String fp, final int status,
                                           final String fileext, final String thumb, final int uid, final boolean encry,
                                           final int type, final UploadLisene uploadLisene) {
        ThreadPoolUtil.execute(() -> {
            try {
                upload(cacheFileSend, localPath, fp, status, fileext, thumb, uid, encry, type, uploadLisene);
            } catch (Throwable e) {
                e.printStackTrace();
                LogUtil.e(TAG, "uploadCompressionDetection error: " + e);
                notifyUploadError(String.valueOf(e.getMessage()));
                if (null != uploadLisene) {
                    uploadLisene.error(String.valueOf(e.getMessage()));
                }
            }
        });
    }

    private void upload(boolean cacheFileSend, String localPath, String fp, int status, String fileext, String thumb,
                        int uid, boolean encry, int type, UploadLisene uploadLisene) throws Exception {
        Context context = Iapplication.getInstance();
        if (TextUtils.isEmpty(localPath) || !new File(localPath).isFile()) {
            LogUtil.e(TAG, "upload file not exist: " + localPath);
            notifyUploadError("file_not_exist");
            uploadLisene.error("file_not_exist");
            return;
        }
        String sendPath = localPath;
        // 图片压缩
        if (status == 1 && !cacheFileSend && new File(localPath).length() > COMPRESS_MIN_SIZE
                && !"gif".equalsIgnoreCase(fileext)) {
            File dir = new File(context.getCacheDir(), "upload");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String compressed = ImgUtils.compressionPicture(context, localPath, new File(dir, fp + ".jpg"));
            if (!TextUtils.isEmpty(compressed)) {
                sendPath = compressed;
            }
        }
        // 缩略图: a picture's is made from the picture itself, a video's from its thumb
        String thumbSource = status == 3 ? thumb : (status == 1 ? sendPath : null);
        boolean thumbHasValue = status == 3 && cacheFileSend;

        File sendFile = new File(sendPath);
        String loadHash;
        // Only single-chat files are end-to-end encrypted (the receiver decrypts with the
        // friend's key). NettyFileUtils deletes the file it is given when encry is set, so that
        // must then be the encrypted copy, never the user's file.
        boolean doEncry = encry && type == 1;
        if (doEncry) {
            byte[] secret = shareSecret(uid);
            if (null == secret) {
                notifyUploadError("no_share_secret");
                uploadLisene.error("no_share_secret");
                return;
            }
            byte[] cipher = AESIIEncryAndDecryUtils.aesEncryptByte(readAll(sendFile), secret,
                    FILE_IV.getBytes(StandardCharsets.UTF_8));
            loadHash = ShaEncryUtils.getFormattedText(ShaEncryUtils.shaEncry(cipher, "SHA-256"));
            // NettyFileUtils deletes this copy (by this name) once it is cut into pieces.
            String workPath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
            sendFile = new File(workPath, loadHash + "_encry");
            OutputStream out = new FileOutputStream(sendFile);
            try {
                out.write(cipher);
            } finally {
                out.close();
            }
        } else {
            loadHash = fileHash(sendFile);
        }
        LogUtil.d(TAG, "upload fp " + fp + " status " + status + " loadHash " + loadHash + " encry " + doEncry);
        NettyFileUtils.getInstance().findFile(context, thumbHasValue, fp, sendFile, loadHash, uploadLisene,
                thumbSource, status, fileext, doEncry, type);
    }

    /**
     * The X25519 secret shared with friend uid (his public key, this device's private key).
     */
    private byte[] shareSecret(int uid) {
        UserFriendsInfoBean friend = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(uid);
        if (null == friend || TextUtils.isEmpty(friend.getPubkey())) {
            LogUtil.e(TAG, "shareSecret: no public key of " + uid);
            return null;
        }
        String priKey = SPUserKeyUtils.getInstance().getPriKey(SPUserUtils.getInstance().getServerUUID());
        if (TextUtils.isEmpty(priKey)) {
            LogUtil.e(TAG, "shareSecret: no private key");
            return null;
        }
        return Curve25519EnADeUtils.calculateShareSecret(Base64.decode(friend.getPubkey(), Base64.DEFAULT),
                Base64.decode(priKey, Base64.DEFAULT));
    }

    /**
     * SHA-256 of the file's bytes, hex.
     */
    private static String fileHash(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return ShaEncryUtils.getFormattedText(digest.digest());
    }

    private static byte[] readAll(File file) throws Exception {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
