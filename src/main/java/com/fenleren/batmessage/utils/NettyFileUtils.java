/*
 * Moves chat files between this device and the server in pieces, for both sending and receiving. A
 * send starts in findFile, which builds an optional thumbnail and asks the server whether it
 * already holds the file. Success handles the server's replies. A "b000000a" reply either finishes
 * the send at once or splits the file into 128K rows in the split-file table; those rows go out
 * through TcpRequestHelper or UploadFileThreadLooper. Each "b0000004" acknowledgement then
 * advances a per-fp counter and writes progress to both message tables. Downloaded pieces are
 * counted the same way on "b0000006", and after the last one they are merged, decrypted if needed
 * and written to the downloads directory.
 */
package com.fenleren.batmessage.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatFileBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatVoiceBean;
import com.fenleren.batlibrary.bean.requestbean.RequestFileBean;
import com.fenleren.batlibrary.encryption.AESIIEncryAndDecryUtils;
import com.fenleren.batlibrary.encryption.Curve25519EnADeUtils;
import com.fenleren.batlibrary.encryption.ShaEncryUtils;
import com.fenleren.batlibrary.encryption.SqlEncryAndDecryUtils;
import com.fenleren.batlibrary.utils.FileUtil;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.NettyMsgUtils;
import com.fenleren.batlibrary.utils.SPUserKeyUtils;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batlibrary.utils.ThreadPoolUtil;
import com.fenleren.batlibrary.utils.TimeUtils;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.netty.MainFileTask;
import com.fenleren.batmessage.netty.UploadFileThreadLooper;
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;
import com.fenleren.data.sql.sqlbean.UserGroupChatMessageBean;
import com.fenleren.data.sql.sqlbean.UserSingleChatMessageBean;
import com.fenleren.data.sql.sqlbean.UserSplitFileBean;
import com.fenleren.data.sql.sqlhelper.UserGroupChatMessageHelper;
import com.fenleren.data.sql.sqlhelper.UserSingleChatMessageHelper;
import com.fenleren.data.sql.sqlhelper.UserSplitFileHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import silicompressorr.SiliCompressor;

/**
 * Registered with MainFileTask under TAG, so server replies for file transfers reach Success here
 * with their reply tag.
 */
public class NettyFileUtils implements MainFileTask.FileListener {
    public static final String TAG = "NettyFileUtils";
    private Gson mGson;
    /**
     * Key is the message fp and the value is the number of upload acknowledgements counted so far.
     * checkSendUploadFileState resets it to 0, and the final acknowledgement removes it.
     */
    private final ConcurrentHashMap<String, Integer> currentUploadMap;
    /**
     * Download counterpart of currentUploadMap, keyed by fp and read and written only while
     * holding its own lock in Success.
     */
    private final ConcurrentHashMap<String, Integer> concurrenDownMap;
    // Per send, by the fp its file records and replies carry (findFile's loadHash): its
    // listener, file path and Base64 thumbnail ("" for none).
    private final ConcurrentHashMap<String, BatFileUtils.UploadLisene> uploadLisenes = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, String> paths = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, String> thumbnails = new ConcurrentHashMap<>();

    /**
     * Shared instance created lazily by getInstance. The constructor is public, so other instances
     * can exist, and each one also registers itself with MainFileTask.
     */
    private static NettyFileUtils nettyFileUtils;

    /**
     * Every call locks on the class, so the first caller creates the instance and all later
     * callers get the same one.
     */
    public static NettyFileUtils getInstance() {
        synchronized (NettyFileUtils.class) {
            if (nettyFileUtils == null) {
                synchronized (NettyFileUtils.class) {
                    if (nettyFileUtils == null) {
                        nettyFileUtils = new NettyFileUtils();
                    }
                }
            }
            return nettyFileUtils;
        }
    }


    /**
     * Resets only the transfer counters. A later acknowledgement for an fp counts from 0 again,
     * while listeners, paths and thumbnails stay in place.
     */
    public void clearCache() {
        if (currentUploadMap != null) currentUploadMap.clear();
        if (concurrenDownMap != null) concurrenDownMap.clear();
    }

    /**
     * Registers this object as the file listener before the maps exist, then takes the
     * application's Gson. That Gson is used for NettyMsgUtils and for the JSON message content in
     * createFileByByteData.
     */
    public NettyFileUtils() {
        MainFileTask.setFileListener(this, TAG);
        currentUploadMap = new ConcurrentHashMap<>();
        concurrenDownMap = new ConcurrentHashMap<>();
        mGson = Iapplication.getInstance().getmGson();
    }


    /*
    查找文件，生成缩略图后发送查找请求
     */
    public void findFile(Context context, boolean thumbHasValue, String msgFp, File file, String loadHash, BatFileUtils.UploadLisene uploadLisene, String videoThumb, int chatType, String fileextension, boolean encry, int type) {
        // The listener, path and thumbnail are kept under loadHash, the fp that TcpRequestHelper
        // stores for this file and the server replies handled in Success carry, so sends that
        // overlap keep their own.
        String path = file.getPath();
        LogUtil.d(TAG, "findFile ---> type:" + chatType + " videoImg:" + videoThumb + " and uploadFile path is: " + path);
        // chatType 3 takes the thumbnail from videoThumb. When thumbHasValue is true, videoThumb
        // is Base64 data; otherwise it is a path to compress. Type 1 compresses, and types 6 and 2
        // send none, and so does any other type.
        byte[] imageThumbnail = null;
        if (chatType == 3) {
            if (thumbHasValue) {
                imageThumbnail = Base64.decode(videoThumb, Base64.DEFAULT);
            } else {
                imageThumbnail = getImageThumbnail(context, msgFp, videoThumb);
            }
        } else if (chatType == 1) {
            imageThumbnail = getImageThumbnail(context, msgFp, videoThumb);
        } else if (chatType == 6) {
            imageThumbnail = null;
        } else if (chatType == 2) {//语音类型
            imageThumbnail = null;
        }
        LogUtil.d(TAG, "findFile ---> imageThumbnail size:" + (imageThumbnail == null ? "null" : imageThumbnail.length));
        // These three entries must be stored before the request goes out, because the reply is
        // handled asynchronously in Success and looks them up by this key.
        uploadLisenes.put(loadHash, uploadLisene);
        paths.put(loadHash, path);
        // An empty string, not null, is stored when there is no thumbnail, because
        // ConcurrentHashMap rejects null values.
        thumbnails.put(loadHash, imageThumbnail != null ? Base64.encodeToString(imageThumbnail, Base64.DEFAULT) : "");
        /**
         发送 寻找文件请求*/
        TcpRequestHelper.getInstance().findFile(msgFp, 1, fileextension, loadHash, encry, type);

    }

    /*
    上传文件
     */
    private void uploadFile(String fp, String loadHash, boolean encry, String ext, int type) {
        // Runs on the pool because getfileList reads the whole file and writes every piece to the
        // database. Any exception here is only printed, so the stored listener for this send is
        // not called.
        ThreadPoolUtil.execute(() -> {
            try {
                /*
                对上传文件前一些必要属性进行设置
                 */
                // 每片128K
                checkSendUploadFileState(getInstance().getfileList(loadHash, paths.get(fp), 128 * 1024, fp, encry, ext, type), "uploadFile");
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void Success(String tag, Object obj) {
        LogUtil.d(TAG, "Success tag:" + tag);
        // Dispatches on the reply tag. Any tag other than the three handled here is ignored.
        switch (tag) {
            //文件是否存在
            case "b000000a":
                if (obj == null) {
                    LogUtil.e(TAG, "Success::object is null");
                    return;
                }
                RequestFileBean findFileBean = (RequestFileBean) obj;
                String mfilehash = findFileBean.getLoadHash();
                String tempLoadHash = findFileBean.getTempLoadHash();
                String fp = findFileBean.getMsgFp();
                LogUtil.d(TAG, "CRC_RES_FIND_FILE::loadHash is: " + mfilehash + " and tempLoadHash is: " + tempLoadHash + " msg fp is: " + fp);
                // A non-empty tempLoadHash means the server reported the file as present under
                // that hash.
                if (!TextUtils.isEmpty(tempLoadHash)) {//服务端存在
                    //服务器存在时，是否要重新上传
                    boolean is_need_renewal = checkSendUploadFileState(tempLoadHash, "find_file");
                    LogUtil.d(TAG, "CRC_RES_FIND_FILE::is_need_renewal is: " + is_need_renewal);
                    if (!is_need_renewal) {//不要重新上传
                        LogUtil.d(TAG, "CRC_RES_FIND_FILE server have");
                        //修改progress
                        UserSingleChatMessageHelper.getSingleton().modifyMessageProgress(fp, 0.99);
                        UserGroupChatMessageHelper.getSingleton().modifyMessageProgress(fp, 0.99);
                        paths.remove(fp);
                        // Removing all three entries ends this send's bookkeeping. The listener
                        // receives the Base64 thumbnail and the server's hash.
                        uploadLisenes.remove(fp).success(thumbnails.remove(fp), tempLoadHash);
                    } else {//重新上传
                        LogUtil.d(TAG, "CRC_RES_FIND_FILE server have invalid file and need reupload");
                        // This branch sends again. The hash from the reply is looked up in the
                        // upload rows, which are split and sent anew.
                        updateFileToServer(mfilehash);
                    }
                } else {//服务不存在
                    LogUtil.d(TAG, "CRC_RES_FIND_FILE server have't");
                    //重新上传--发送数据
                    updateFileToServer(mfilehash);
                }
                break;
            //上传文件的应答
            case "b0000004":
                if (obj == null) {
                    LogUtil.e(TAG, "Success::object is null");
                    //通知页面显示上传失败
                    BatFileUtils.getInstance().notifyUploadError("data_null");
                    return;
                }
                /*
                 发送具体数据的应答消息
                 */
                synchronized (currentUploadMap) {
                    RequestFileBean uploadbean = (RequestFileBean) obj;
                    int file_total = uploadbean.getFileTotal();
                    fp = uploadbean.getMsgFp();
                    String mLoadHash = uploadbean.getLoadHash();
                    LogUtil.d(TAG, "Success::CRC_RES_UP_FILE->fp is: " + fp);
                    Integer current_index = currentUploadMap.get(fp);
                    if (current_index == null) {
                        current_index = 0;
                    }
                    LogUtil.d(TAG, "Success::CRC_RES_UP_FILE->current_index is: " + current_index + " and total is: " + file_total + " loadhash is: " + mLoadHash);
                    /**
                     在数据库中删除上传成功的单元文件数据*/
                    UserSplitFileHelper.getInstence().deletPerFile(uploadbean.getPerHash(), 1);
                    // Worked example with three pieces. The first acknowledgement reads 0, stores
                    // 1 and reports 1/3. The second stores 2 and reports 2/3. The third reads 2,
                    // and 2+1 equals 3, so the send completes.
                    if ((current_index + 1) == file_total) {//上传完成
                        LogUtil.d(TAG, "Success::CRC_RES_UP_FILE up file complete");
                        /**
                         上传完成后修改文件上传进度*/
                        UserSingleChatMessageHelper.getSingleton().modifyMessageProgress(fp, 0.99);
                        UserGroupChatMessageHelper.getSingleton().modifyMessageProgress(fp, 0.99);
                        paths.remove(fp);
                        // Unlike the find-file path, the listener here is given the load hash from
                        // the acknowledgement.
                        uploadLisenes.remove(fp).success(thumbnails.remove(fp), mLoadHash);
                        currentUploadMap.remove(fp);
                    } else {//更新进度
                        LogUtil.d(TAG, "Success::CRC_RES_UP_FILE modify file progress");
                        current_index = current_index + 1;
                        currentUploadMap.put(fp, current_index);
                        // This guard avoids dividing by zero when the reply carries no total; the
                        // counter still advances.
                        if (file_total > 0) {
                            double progress = (double) current_index / (double) file_total;
                            LogUtil.d(TAG, "Success::CRC_RES_UP_FILE->progress:" + progress + " current_index:" + current_index + " total:" + file_total);
                            /**
                             上传中修改文件上传进度*/
                            UserSingleChatMessageHelper.getSingleton().modifyMessageProgress(fp, progress);
                            UserGroupChatMessageHelper.getSingleton().modifyMessageProgress(fp, progress);
                        }
                    }
                }
                break;
            //下载文件的应答
            case "b0000006":
                if (obj == null) {
                    LogUtil.e(TAG, "Success::object is null");
                    return;
                }
                // Serialises download counting for the same reason the upload branch locks
                // currentUploadMap.
                synchronized (concurrenDownMap) {
                    RequestFileBean downFileBean = (RequestFileBean) obj;
                    int file_total = downFileBean.getFileTotal();
                    fp = downFileBean.getMsgFp();
                    String downLoadHash = downFileBean.getLoadHash();
                    Integer current_index = concurrenDownMap.get(fp);
                    if (current_index == null) {
                        current_index = 0;
                    }
                    LogUtil.d(TAG, "Success::CRC_RES_GET_FIEL->current_index is: " + current_index + " and total is: " + file_total + " loadhash is: " + downLoadHash);
                    /***
                     处理下载的最后一组文件*/
                    if (current_index + 1 == file_total) {//下载完成
                        concurrenDownMap.remove(fp);
                        /**
                         判断文件是否全部下载完成
                         */
                        if (UserSplitFileHelper.getInstence().qureyUnCompletePerFile(downLoadHash, 0) == null) {//文件下载完成并进行处理
                            try {
                                LogUtil.d(TAG, "Success::CRC_RES_GET_FIEL->all perhash all clear");
                                handleFileDownLoadComplete(fp, downLoadHash);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            LogUtil.e(TAG, "Success::CRC_RES_GET_FIEL->all perhash all clear error");
                        }
                    } else {//更新进度
                        LogUtil.d(TAG, "Success::CRC_RES_GET_FILE->progress in");
                        // Each intermediate piece is passed to the fp's own listener so that the
                        // screen can show progress.
                        concurrenDownMap.put(fp, current_index + 1);
                        if (MainFileTask.mResDataListenerList != null && MainFileTask.mResDataListenerList.get(fp) != null) {
                            LogUtil.d(TAG, "Success::CRC_RES_GET_FILE->modify file progress");
                            MainFileTask.mResDataListenerList.get(fp).Success(fp, downFileBean);
                        } else {
                            LogUtil.d(TAG, "Success::CRC_RES_GET_FILE->no listener to show");
                        }
                    }
                }
                break;
        }

    }

    /**
     * Looks up an upload row whose load and per hash both equal the given hash, and re-sends using
     * that row's stored fp, encryption flag, extension and chat type. If no row is found, nothing
     * is sent and no listener is called.
     */
    private void updateFileToServer(String mFileHash) {
        UserSplitFileBean userSplitFileBean = UserSplitFileHelper.getInstence().queryPerFile(mFileHash, mFileHash, 1);
        if (userSplitFileBean != null) {
            LogUtil.d(TAG, "updateFileToServer::file info is: " + userSplitFileBean.toString());
            uploadFile(userSplitFileBean.getFp(), userSplitFileBean.getMLoadHash(), userSplitFileBean.getEncry(), userSplitFileBean.getFileextension(), userSplitFileBean.getChatType());
        }
    }

    /*
     * 将文件按contSize切片并逐片存入数据库，返回上传使用的loadHash
     * @param loadHash 文件hash
     * @param path     大文件地址
     * @param contSize 每片的大小
     * @param fp       消息指纹
     */
    private String getfileList(String loadHash, String path, int contSize, String fp, boolean needEncry, String extension, int type) throws Exception {
        // Splits the file into contSize pieces. Each piece is saved as an upload row holding its
        // bytes, a per hash, its 1-based index and the extension, and the method returns the hash
        // the rows are grouped under.
        LogUtil.d(TAG, "getfileList::fileext is: " + extension + " loadHash:" + loadHash);
        List<String> filelist = new ArrayList<>();
        File file = new File(path);
        LogUtil.i(TAG, "getfileList::sourceFile size is: " + file.length());
        InputStream is = new FileInputStream(file);
        //将文件存储在/Picture目录下
        String workPath = Iapplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        //配置文件所在的子目录
        String subPath = workPath + "/fragment";
        File sub = new File(subPath);
        if (!sub.exists()) {
            sub.mkdirs();
        }
        //创建配置文件,保存每个碎片的路径和源文件名
        File config = new File(sub, "config.properties");
        if (!config.exists()) {
            config.createNewFile();
        }
        // Opening the stream truncates config.properties. At the end it receives one entry per
        // piece, from index to piece path, plus the source name.
        OutputStream cfgStream = new FileOutputStream(config);

        byte[] by = new byte[contSize];
        int len;
        int index = 1;
        Properties properties = new Properties();
        // Each read yields at most contSize bytes, and only len of them are written. For example,
        // a 300K file read in full 128K chunks gives pieces 1, 2 and 3 of 128K, 128K and 44K.
        while ((len = is.read(by, 0, by.length)) != -1) {
            //将分文件存入指定目录
            String has = workPath + File.separator + loadHash + "_" + index;
            properties.setProperty("" + index, has);
            File newFile = new File(has);
            if (!newFile.exists()) {
                newFile.createNewFile();
            }
            OutputStream os = new FileOutputStream(newFile);
            os.write(by, 0, len);
            os.flush();
            os.close();
            //进行shaEncry
            filelist.add(has);
            File hasFile = new File(has);
            byte[] hasByte = new byte[]{};
            WeakReference<byte[]> bytess = new WeakReference<byte[]>(hasByte);
            hasByte = bytess.get();
            // If the piece file is missing, the per hash stays empty. Otherwise it is the
            // formatted SHA-256 of the piece, followed by "_" and the current time, so the same
            // bytes hashed at different times get different hashes.
            String codeHash = "";
            if (hasFile.exists()) {
                hasByte = NettyMsgUtils.getInstance(mGson).getBytesByFile(hasFile);
                codeHash = ShaEncryUtils.getFormattedText(ShaEncryUtils.shaEncry(hasByte, "SHA-256"));
               //Sha256编码后拼接时间
                codeHash += "_" + TimeUtils.getCurrentTime();
            }
            // 存数据库
            /**
             每一块的文件分别保存到数据库
             */
            UserSplitFileHelper.getInstence().deletPerFile(loadHash, 1);
            UserSplitFileHelper.getInstence().insertPerFile(TAG, codeHash, 1, loadHash, hasByte, index, extension, 0, fp, needEncry, type);
            // The temporary piece file is removed once its bytes are held in the database row.
            FileUtil.getInstance().deleteFile(hasFile);
            LogUtil.d(TAG, "getfileList::index is: " + index);
            index++;
        }
        int total = filelist.size();
        LogUtil.d(TAG, "getfileList::total is: " + total);
        // Totals are known only after the loop, so every row is updated afterwards. With exactly
        // one piece, that piece's hash replaces loadHash in the row and in the return value.
        List<UserSplitFileBean> userSplitFileBeen = UserSplitFileHelper.getInstence().queryAllPerFile(loadHash, 1);
        for (UserSplitFileBean bean : userSplitFileBeen) {
            if (bean == null) {
                continue;
            }
            bean.setTotal(total);
            if (total == 1) {
                loadHash = bean.getMPerHash();
                bean.setMLoadHash(loadHash);
                LogUtil.d(TAG, "getfileList::find one per and per hash is: " + loadHash);
            }
            UserSplitFileHelper.getInstence().updatePerFile(bean);
        }
        //记录源文件名
        properties.setProperty("name", file.getName());
        properties.store(cfgStream, "ConfigFile");
        is.close();
        // When encryption was requested, the input file is deleted after splitting.
        if (needEncry) {//删除未加密的文件
            FileUtil.getInstance().deleteFile(file);
        }
        // Deletes any leftover file named by loadHash plus "_encry", with that name appended
        // directly to workPath. At this point loadHash may already be the single piece's hash.
        String encryPath = workPath + loadHash + "_encry";
        file = new File(encryPath);
        if (file.exists()) {
            FileUtil.getInstance().deleteFile(file);
        }
        System.gc();
        return loadHash;
    }

    /*
     * 将list集合中的大文件进行迭代组装发送给服务端
     */
    private boolean checkSendUploadFileState(String loadHash, String from) {
        // Returns true only when stored pieces were handed over for sending. It returns false when
        // there are no rows, or when any row has empty data; in that case all rows under the hash
        // are deleted.
        LogUtil.d(TAG, "checkSendUploadFileState::mloadHash is: " + loadHash + " and from is: " + from);
        List<UserSplitFileBean> userSplitFileBeen = UserSplitFileHelper.getInstence().queryAllPerFile(loadHash, 1);
        int count = userSplitFileBeen.size();
        LogUtil.d(TAG, "checkSendUploadFileState count:" + count);
        boolean needReTryUpload = true;
        // A single piece is sent directly with total 1, so its one acknowledgement completes the
        // send in Success.
        if (count == 1) {
            UserSplitFileBean bean = userSplitFileBeen.get(0);
            byte[] data = bean.getData();
            if (data != null && data.length > 0) {
                //更新发送的文件下标
                currentUploadMap.put(bean.getFp(), 0);
                int index = bean.getIndex();
                String mLoadHash = bean.getMLoadHash();
                String mPerHash = bean.getMPerHash();
                //文件总数
                int file_total = 1;
                //发送数据到服务端
                TcpRequestHelper.getInstance().upFile(bean.getFp(), mLoadHash, index, file_total, mPerHash, data);
            } else {
                LogUtil.d(TAG, "checkSendUploadFileState count--1 send fail by data is null");
                UserSplitFileHelper.getInstence().deletPerFile(loadHash, 1);
                return false;
            }
        } else if (count > 1) {
            //更新上传map的下标
            currentUploadMap.put(userSplitFileBeen.get(0).getFp(), 0);
            ArrayList<RequestFileBean> inserList = new ArrayList<>();
            // The total sent is the number of rows found, not the total stored in each row.
            // Success compares acknowledgements against this value.
            int file_total = count;
            for (int index = 0; index < file_total; index++) {
                LogUtil.d(TAG, "checkSendUploadFileState::before insert index is :" + index);
                UserSplitFileBean userSplitFileBean = userSplitFileBeen.get(index);
                byte[] data = userSplitFileBean.getData();
                if (data != null && data.length > 0) {
                    RequestFileBean insertbean = new RequestFileBean();
                    insertbean.setMsgFp(userSplitFileBean.getFp());
                    insertbean.setLoadHash(userSplitFileBean.getMLoadHash());
                    insertbean.setPerHash(userSplitFileBean.getMPerHash());
                    insertbean.setFileIndex(userSplitFileBean.getIndex());
                    insertbean.setFileTotal("NettyFileUtils", file_total);
                    insertbean.setData(data);
                    inserList.add(insertbean);
                    LogUtil.d(TAG, "checkSendUploadFileState::after insert index is :" + index + " and total is: " + userSplitFileBean.getTotal());
                } else {
                    LogUtil.d(TAG, "checkSendUploadFileState count--more send fail by data is null and index is: " + index);
                    needReTryUpload = false;
                    break;
                }
            }
            if (needReTryUpload) {//需要插入到上传的列表中
                //发送数据
                UploadFileThreadLooper.getInstance().insertDataToQueue(inserList);
            } else {//删除分文件中的数据
                UserSplitFileHelper.getInstence().deletPerFile(loadHash, 1);
                inserList.clear();
                return false;
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * Compresses the image at mLoadHash into the external cache under "thumbnail" plus suffix. If
     * compression returns null, the source path is used instead, and null is returned only when
     * neither file exists.
     */
    public String getImageThumbnailPath(Context context, String mLoadHash, String suffix) {
        LogUtil.d(TAG, "getImageThumbnail filePath:" + mLoadHash);
        if (context == null)
            return null;
        String thumb = null;
        File cache = new File(context.getExternalCacheDir().getAbsolutePath());
        String thumbName = "thumbnail" + suffix;
        thumb = SiliCompressor.with(context).compress(mLoadHash, cache, thumbName);
        if (thumb == null) {
            thumb = mLoadHash;
        }
        File file = new File(thumb);
        if (file.exists()) {
            LogUtil.d(TAG, "getImageThumbnailPath filePath is:" + file.getPath());
            return file.getPath();
        }
        return null;
    }

    /**
     * Same as the String variant, but with target width and height, a "wthumbnailw" name, and the
     * File returned. requireNonNull throws when external cache storage is unavailable.
     */
    public File getImageThumbnailPath(Context context, String mLoadHash, String suffix, float w, float h) {
        LogUtil.d(TAG, "getImageThumbnail filePath:" + mLoadHash);
        if (context == null)
            return null;
        String thumb = null;
        File cache = new File(Objects.requireNonNull(context.getExternalCacheDir()).getAbsolutePath());
        String thumbName = "wthumbnailw" + suffix;
        thumb = SiliCompressor.with(context).compress(mLoadHash, cache, thumbName, w, h);
        if (thumb == null) {
            thumb = mLoadHash;
        }
        File file = new File(thumb);
        if (file.exists()) {
            LogUtil.d(TAG, "getImageThumbnailPath filePath is:" + file.getPath());
            return file;
        }
        return null;
    }

    /**
     * The compressed copy is named by mLoadHash, which findFile fills with the message fp. Any
     * failure returns null, so findFile then stores an empty thumbnail.
     */
    private byte[] getImageThumbnail(Context context, String mLoadHash, String filePath) {
        try {
            LogUtil.d(TAG, "getImageThumbnail filePath:" + filePath + " mLoadHash:" + mLoadHash);
            String thumb = null;
            File cache = new File(context.getExternalCacheDir().getAbsolutePath());
            thumb = SiliCompressor.with(context).compress(filePath, cache, mLoadHash);
            File file = new File(thumb);
            if (file.exists()) {
                return NettyMsgUtils.getInstance(mGson).getBytesByFile(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Runs after all download pieces have arrived. Every failure, including an out-of-memory error
     * while merging, is reported to MainFileTask with code -4 and 0.
     */
    public void handleFileDownLoadComplete(String fp, String loadHash) {
        try {
            if (TextUtils.isEmpty(fp)) {
                LogUtil.e(TAG, "handleFileDownLoadComplete::msg fp is null");
                return;
            }
            /**
             生成文件*/
            HashMap<String, Object> createFileMap = getInstance().createFileByByteData(loadHash, fp);
            if (createFileMap == null) {
                LogUtil.e(TAG, "handleFileDownLoadComplete::can not get file");
                MainFileTask.showErrorInfo(fp, -4, 0);
                return;
            }
            File dFile = (File) createFileMap.get("file");
            String mFilePath = (String) createFileMap.get("filepath");
            String mFileName = (String) createFileMap.get("filename");
            String mediaType = (String) createFileMap.get("media_type");
            // The file can be missing when writing the merged bytes failed without an exception,
            // so this is checked before the listener is told.
            if (!dFile.exists()) {
                LogUtil.d(TAG, "CRC_RES_GET_FILE::file not exist");
                /**
                 通知页面生成文件失败**/
                MainFileTask.showErrorInfo(fp, -4, 0);
                return;
            }
            MainFileTask.FileListener fileListener = MainFileTask.getResDataListenerList(fp);
            if (fileListener != null) {
                RequestFileBean bean = new RequestFileBean();
                // Only the extension "aac" marks the result as a voice file.
                if (mediaType.equalsIgnoreCase("aac")) {
                    bean.setVoiceFile(true);
                }
                bean.setDownLoadComplete(true);
                // The full path is rebuilt by joining the directory, which ends with "/", and the
                // final file name.
                bean.setFilepath(mFilePath + mFileName);
                fileListener.Success(fp, bean);
            } else {
                LogUtil.d(TAG, "CRC_RES_GET_FILE::no listener to show");
            }
            // The download task is removed even when no listener is registered, so a finished fp
            // does not stay listed.
            Iapplication.getInstance().removeDownLoadTask(fp, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            MainFileTask.showErrorInfo(fp, -4, 0);
        } catch (Exception e) {
            e.printStackTrace();
            MainFileTask.showErrorInfo(fp, -4, 0);
        }
    }

    /**
     * Merges the download rows for loadHash in the order they are returned and writes the result
     * to the downloads directory. It then records the local path in the matching message row. It
     * returns the file, directory, name and extension, or null when there are no rows or the
     * merged data is empty.
     */
    private HashMap<String, Object> createFileByByteData(String loadHash, String fp) throws Exception {
        HashMap<String, Object> hashMap = new HashMap<>();
        List<byte[]> bytesList = new ArrayList<>();
        String media_type = Utils.FormatFileEnum.UNKNOWN.TYPE;
        boolean encry = false;
        int chatType = 1;
        List<UserSplitFileBean> userSplitFileBeen = UserSplitFileHelper.getInstence().queryAllPerFile(loadHash, 0);
        for (int i = 0; i < userSplitFileBeen.size(); i++) {
            UserSplitFileBean userSplitFileBean = userSplitFileBeen.get(i);
            // Chat type, extension and encryption flag are overwritten on each row, so the values
            // from the last row are the ones used.
            chatType = userSplitFileBean.getChatType();
            media_type = userSplitFileBean.getFileextension();
            encry = userSplitFileBean.getEncry();
            byte[] perdata = userSplitFileBean.getData();
            LogUtil.d(TAG, "perFileBean info is: " + userSplitFileBean.toString() + " and perdata len is: " + perdata.length + " and media_type is: " + media_type + " and encry is: " + encry);
            bytesList.add(perdata);
        }
        if (bytesList.isEmpty()) {
            LogUtil.e(TAG, "createFileByByteData::no file data");
            return null;
        }
        byte[] byAll = NettyMsgUtils.getInstance(mGson).byteMergerAll(bytesList);
        if (byAll != null && byAll.length > 0) {
            File file = null;
            String filePath = Objects.requireNonNull(Iapplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)).getPath() + "/";
            String encryFileName = loadHash + "_encry";
            /**
             * 保存到文件
             */
            NettyMsgUtils.getInstance(mGson).getFileByBytes(byAll, filePath, encryFileName);
            if (encry) {
                //进行文件解密
                UserSingleChatMessageBean userSingleChatMessageBean = UserSingleChatMessageHelper.getSingleton().getOneMessage(fp);
                if (userSingleChatMessageBean != null) {
                    UserFriendsInfoBean userFriendFromInfo = userSingleChatMessageBean.getUserFriendsInfoBean();
                    if (userFriendFromInfo != null) {
                        String friendPubKeyCode = userFriendFromInfo.getPubkey();
                        String deviceUserPriCode = SPUserKeyUtils.getInstance().getPriKey(SPUserUtils.getInstance().getServerUUID());
                        //通过对方的公钥 加自己的私钥  进行ecdh 协商出共同的shareSecret 使用base64 进行编码获取字符串
                        byte[] clientShareSecretByte = Curve25519EnADeUtils.calculateShareSecret(Base64.decode(friendPubKeyCode, Base64.DEFAULT), Base64.decode(deviceUserPriCode, Base64.DEFAULT));
                        File srcFile = new File(filePath + encryFileName);
                        String decryFileName = filePath + loadHash;
                        // If the encrypted file is missing, byAll stays empty, and an empty file
                        // is written below.
                        byAll = new byte[]{};
                        if (srcFile.exists()) {
                            //对文件进行解密处理
                            byAll = AESIIEncryAndDecryUtils.aesDecryptFile(srcFile.getPath(), decryFileName,
                                    Base64.encodeToString(clientShareSecretByte, Base64.DEFAULT), "YOUR_AES_KEY_16B");
                            File decryFile = new File(decryFileName);
                            if (decryFile.exists()) {
                                // Once the decrypted bytes are in memory, both the decrypted copy
                                // and the encrypted file are removed.
                                FileUtil.getInstance().deleteFile(decryFile);
                                FileUtil.getInstance().deleteFile(srcFile);
                            }
                        }
                    }
                }
            }
            /**
             保存成新的文件
             */
            filePath = Objects.requireNonNull(Iapplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)).getPath() + "/";
            // The default name is loadHash plus "." plus the row extension. File and voice
            // messages rename it below.
            String fileName = loadHash + "." + media_type;
            NettyMsgUtils.getInstance(mGson).getFileByBytes(byAll, filePath, fileName);
            file = new File(filePath + fileName);
            LogUtil.d(TAG, "createFileByByteData::start insert chatType:" + chatType);
            // chatType 1 updates the single-chat table and 2 the group table; any other value
            // leaves both untouched.
            if (chatType == 1) {
                /**
                 单聊中的处理
                 */
                UserSingleChatMessageBean userSingleChatMessageBean = UserSingleChatMessageHelper.getSingleton().getOneMessage(fp);
                if (userSingleChatMessageBean != null) {
                    int msgType = userSingleChatMessageBean.getStatus();
                    LogUtil.d(TAG, "createFileByByteData::status is: " + msgType);
                    //判断类型
                    String content = userSingleChatMessageBean.getContent();
                    content = SqlEncryAndDecryUtils.getInstence().decry(content);
                    // Status 6 content is file JSON and status 2 is voice JSON. The file is
                    // renamed to the sender's name and extension, and that path is written back
                    // into the re-encrypted content.
                    if (msgType == 6) {
                        ChatFileBean chatFileBean = mGson.fromJson(content, ChatFileBean.class);
                        LogUtil.d(TAG, "createFileByByteData::chatFileBean is: " + chatFileBean.toString());
                        String realName = chatFileBean.getFileName();
                        String extension = chatFileBean.getExtension();
                        File srcFile = new File(filePath + fileName);
                        // localFilePath throws for a name that would leave filePath. The exception
                        // reaches handleFileDownLoadComplete, which reports -4.
                        String localPath = localFilePath(filePath, realName + "." + extension);
                        file = new File(localPath);
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                        srcFile.renameTo(file);
                        userSingleChatMessageBean.setLocalpath(localPath);
                        chatFileBean.setFilePath(localPath);
                        //本地路径进行存储
                        userSingleChatMessageBean.setContent(SqlEncryAndDecryUtils.getInstence().encry(mGson.toJson(chatFileBean)));
                        fileName = file.getName();
                    } else if (msgType == 2) {
                        ChatVoiceBean chatVoiceBean = mGson.fromJson(content, ChatVoiceBean.class);
                        LogUtil.d(TAG, "createFileByByteData::chatvoiceBean is: " + chatVoiceBean.toString());
                        String realName = chatVoiceBean.getFileName();
                        String extension = chatVoiceBean.getExtension();
                        File srcFile = new File(filePath + fileName);
                        String localPath = localFilePath(filePath, realName + "." + extension);
                        file = new File(localPath);
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                        srcFile.renameTo(file);
                        userSingleChatMessageBean.setLocalpath(localPath);
                        //本地路径进行存储
                        chatVoiceBean.setLocalPath(localPath);
                        userSingleChatMessageBean.setContent(SqlEncryAndDecryUtils.getInstence().encry(mGson.toJson(chatVoiceBean)));
                        fileName = file.getName();
                    } else {
                        LogUtil.d(TAG, "createFileByByteData::other status");
                        userSingleChatMessageBean.setLocalpath(filePath + fileName);
                    }
                    UserSingleChatMessageHelper.getSingleton().upData(userSingleChatMessageBean);
                } else {
                    LogUtil.d(TAG, "single chat oneMessage is null");
                }
            } else if (chatType == 2) {
                UserGroupChatMessageBean userGroupChatMessageBean = UserGroupChatMessageHelper.getSingleton().getOneMessage(fp);
                if (userGroupChatMessageBean != null) {
                    int msgType = userGroupChatMessageBean.getStatus();
                    LogUtil.d(TAG, "createFileByByteData::group status is: " + msgType);
                    //判断类型
                    String content = userGroupChatMessageBean.getContent();
                    content = SqlEncryAndDecryUtils.getInstence().decry(content);
                    if (msgType == 6) {
                        ChatFileBean chatFileBean = mGson.fromJson(content, ChatFileBean.class);
                        LogUtil.d(TAG, "createFileByByteData::group chatFileBean is: " + chatFileBean.toString());
                        String realName = chatFileBean.getFileName();
                        String extension = chatFileBean.getExtension();
                        File srcFile = new File(filePath + fileName);
                        String localPath = localFilePath(filePath, realName + "." + extension);
                        file = new File(localPath);
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                        srcFile.renameTo(file);
                        userGroupChatMessageBean.setLoaclPath(localPath);
                        chatFileBean.setFilePath(localPath);
                        //本地路径进行存储
                        userGroupChatMessageBean.setContent(SqlEncryAndDecryUtils.getInstence().encry(mGson.toJson(chatFileBean)));
                        fileName = file.getName();
                    } else if (msgType == 2) {
                        ChatVoiceBean chatVoiceBean = mGson.fromJson(content, ChatVoiceBean.class);
                        LogUtil.d(TAG, "createFileByByteData::group chatvoiceBean is: " + chatVoiceBean.toString());
                        String realName = chatVoiceBean.getFileName();
                        String extension = chatVoiceBean.getExtension();
                        File srcFile = new File(filePath + fileName);
                        String localPath = localFilePath(filePath, realName + "." + extension);
                        file = new File(localPath);
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                        srcFile.renameTo(file);
                        userGroupChatMessageBean.setLoaclPath(localPath);
                        //本地路径进行存储
                        chatVoiceBean.setLocalPath(localPath);
                        userGroupChatMessageBean.setContent(SqlEncryAndDecryUtils.getInstence().encry(mGson.toJson(chatVoiceBean)));
                        fileName = file.getName();
                    } else {
                        LogUtil.d(TAG, "createFileByByteData::group other status");
                        userGroupChatMessageBean.setLoaclPath(filePath + fileName);
                    }
                    UserGroupChatMessageHelper.getSingleton().update(userGroupChatMessageBean);
                } else {
                    LogUtil.d(TAG, "createFileByByteData::group chat oneMessage is null");
                }
            }


            LogUtil.d(TAG, "createFileByByteData::file path: " + file.getPath());

            hashMap.put("file", file);
            hashMap.put("filepath", filePath);
            hashMap.put("filename", fileName);
            hashMap.put("media_type", media_type);
            // Removes the temporary encrypted file if decryption was skipped or its cleanup did
            // not run.
            String encryPath = filePath + loadHash + "_encry";
            File encryFile = new File(encryPath);
            if (encryFile.exists()) {
                FileUtil.getInstance().deleteFile(encryFile);
            }
            // After the file is built, all download rows for the hash are deleted; the 0 marks
            // download rows.
            UserSplitFileHelper.getInstence().deleteAllPerFile(loadHash, 0);
            System.gc();
            return hashMap;
        } else {
            LogUtil.e(TAG, "createFileByByteData::all file data is null");
        }
        return null;
    }

    /**
     * Strips any directory part from name and checks that the canonical target sits directly in
     * dirPath. For example, "../a/b.pdf" becomes "b.pdf", while "." resolves to the directory
     * itself and throws.
     */
    private static String localFilePath(String dirPath, String name) throws IOException {
        String baseName = new File(name).getName();
        File dir = new File(dirPath).getCanonicalFile();
        File target = new File(dir, baseName).getCanonicalFile();
        if (baseName.isEmpty() || !dir.equals(target.getParentFile())) {
            throw new IOException("invalid file name: " + name);
        }
        return dirPath + baseName;
    }

    @Override
    public void FileError(String tag, Object obj) {

    }
}
