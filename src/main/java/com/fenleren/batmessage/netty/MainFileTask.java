package com.fenleren.batmessage.netty;

import android.text.TextUtils;

import com.fenleren.batlibrary.bean.requestbean.RequestFileBean;
import com.fenleren.batlibrary.encryption.ShaEncryUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.NettyMsgUtils;
import com.fenleren.batmessage.utils.NettyFileUtils;
import com.fenleren.data.sql.sqlbean.UserSplitFileBean;
import com.fenleren.data.sql.sqlhelper.UserSplitFileHelper;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import batprotobuf.File;
import io.netty.channel.nio.NioEventLoopGroup;

/**
 * Entry of the file channel (media and files are moved in 128 KB sheets over their own
 * connections, see FileTask). Requests from TcpRequestHelper (97 upload a sheet, 98 delete, 99
 * find, 100 download a sheet) go to FileThreadLooper's workers; the server's answers come back
 * here and go to the listeners registered by message fp (screens showing a transfer) and to
 * NettyFileUtils (registered under its TAG), which merges sheets and drives uploads.
 * <p>
 * Answers: b000000a find (for a download the sheet list is stored and every missing sheet is
 * requested; for an upload NettyFileUtils decides), b0000004 sheet stored, b0000006 sheet data
 * (checked against its hash and stored), b0000008 deleted.
 */
public class MainFileTask {
    private static final String TAG = "MainFileTask";
    public static final int REQUEST_UP_FILE = 97;
    public static final int REQUEST_DELETE_FILE = 98;
    public static final int REQUEST_FIND_FILE = 99;
    public static final int REQUEST_GET_FILE = 100;
    /** Request type of a find: 0 download, 1 upload. */
    private static final int TYPE_DOWNLOAD = 0;

    public static HashMap<String, FileListener> mResDataListenerList = new HashMap<>();

    private static volatile MainFileTask instance;
    private NioEventLoopGroup mNioEventLoopGroup;
    /** Answers are handled one after another off the network threads (database work). */
    private final ExecutorService mAnswerExecutor = Executors.newSingleThreadExecutor();

    public interface FileListener {
        void Success(String tag, Object result);

        void FileError(String tag, Object error);
    }

    private MainFileTask() {
    }

    public static MainFileTask getInstance() {
        if (instance == null) {
            synchronized (MainFileTask.class) {
                if (instance == null) {
                    instance = new MainFileTask();
                }
            }
        }
        return instance;
    }

    public void initEventLoopGroup(NioEventLoopGroup group) {
        this.mNioEventLoopGroup = group;
    }

    NioEventLoopGroup getEventLoopGroup() {
        return mNioEventLoopGroup;
    }

    public static void setFileListener(FileListener listener, String tag) {
        synchronized (mResDataListenerList) {
            mResDataListenerList.put(tag, listener);
        }
    }

    public static void closeFileListener(String tag) {
        synchronized (mResDataListenerList) {
            mResDataListenerList.remove(tag);
        }
    }

    public static FileListener getResDataListenerList(String tag) {
        synchronized (mResDataListenerList) {
            return mResDataListenerList.get(tag);
        }
    }

    /**
     * Tells the screen showing fp that its transfer failed. Codes: -1 no such file on the server,
     * -2 a sheet arrived broken, -3 the file channel could not be opened, -4 the transfer failed.
     *
     * @param requestCode the request that failed (97-100), 0 when none in particular
     */
    public static void showErrorInfo(String fp, int errorCode, int requestCode) {
        LogUtil.d(TAG, "showErrorInfo::fp is: " + fp + " and error is: " + errorCode + " and request is: " + requestCode);
        FileListener listener = getResDataListenerList(fp);
        if (listener != null) {
            listener.FileError(fp, Integer.valueOf(errorCode));
        }
    }

    /**
     * Queues one request for the file workers.
     */
    public void insertTask(RequestFileBean requestFileBean) {
        if (requestFileBean == null) {
            return;
        }
        LogUtil.d(TAG, "insertTask::request code is: " + requestFileBean.getRequestCode() + " and fp is: " + requestFileBean.getMsgFp());
        FileThreadLooper.getInstance().insertDataToQueue(Collections.singletonList(requestFileBean));
    }

    /**
     * An answer read by a FileTask for the request it had sent.
     */
    void onAnswer(final String crc, final ByteString data, final RequestFileBean request) {
        mAnswerExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    handleAnswer(crc, data, request);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (request != null) {
                        showErrorInfo(request.getMsgFp(), -4, request.getRequestCode());
                    }
                }
            }
        });
    }

    private void handleAnswer(String crc, ByteString data, RequestFileBean request) throws Exception {
        LogUtil.d(TAG, "handleAnswer::crc is: " + crc);
        switch (crc) {
            case NettyMsgUtils.CRC_RES_FIND_FILE: {
                File.res_find_file res = File.res_find_file.parseFrom(data);
                if (request.getRequestType() == TYPE_DOWNLOAD) {
                    startDownload(request, res);
                } else {
                    request.setTempLoadHash(res.getTempLoadHash());
                    notifyNettyFileUtils(crc, request);
                }
                break;
            }
            case NettyMsgUtils.CRC_RES_UP_FILE:
                File.res_up_file.parseFrom(data);
                notifyNettyFileUtils(crc, request);
                break;
            case NettyMsgUtils.CRC_RES_GET_FILE: {
                File.res_get_file res = File.res_get_file.parseFrom(data);
                byte[] sheet = res.getSheetData().toByteArray();
                String perHash = request.getPerHash();
                if (!sheetMatches(perHash, sheet)) {
                    LogUtil.e(TAG, "handleAnswer::sheet hash error and perhash is: " + perHash);
                    showErrorInfo(request.getMsgFp(), -2, request.getRequestCode());
                    return;
                }
                UserSplitFileBean row = UserSplitFileHelper.getInstence().queryPerFile(perHash, request.getLoadHash(), TYPE_DOWNLOAD);
                if (row != null) {
                    row.setData(sheet);
                    UserSplitFileHelper.getInstence().updatePerFile(row);
                }
                notifyNettyFileUtils(crc, request);
                break;
            }
            case NettyMsgUtils.CRC_RES_DEL_FILE:
                File.res_del_file.parseFrom(data);
                FileListener listener = getResDataListenerList(request.getMsgFp());
                if (listener != null) {
                    listener.Success(request.getMsgFp(), request);
                }
                break;
            default:
                LogUtil.d(TAG, "handleAnswer::no handler for crc: " + crc);
                break;
        }
    }

    /**
     * A sheet's hash is the SHA-256 hex of its bytes, optionally followed by "_" and the time it
     * was cut.
     */
    private static boolean sheetMatches(String perHash, byte[] sheet) {
        if (TextUtils.isEmpty(perHash)) {
            return false;
        }
        int cut = perHash.indexOf('_');
        String hash = cut >= 0 ? perHash.substring(0, cut) : perHash;
        return hash.equalsIgnoreCase(ShaEncryUtils.getFormattedText(ShaEncryUtils.shaEncry(sheet, "SHA-256")));
    }

    /**
     * The find answer of a download lists the file's sheets: each gets a row (data filled in as it
     * arrives) and every sheet not yet held is requested.
     */
    private void startDownload(RequestFileBean request, File.res_find_file res) {
        String loadHash = request.getLoadHash();
        String fp = request.getMsgFp();
        List<String> sheets = res.getSheetHashesList();
        if (sheets.isEmpty()) {
            LogUtil.d(TAG, "startDownload::file not exist and load hash is: " + loadHash);
            showErrorInfo(fp, -1, REQUEST_FIND_FILE);
            return;
        }
        UserSplitFileBean placeholder = UserSplitFileHelper.getInstence().queryPerFile(loadHash, loadHash, TYPE_DOWNLOAD);
        String extension = placeholder == null ? "" : placeholder.getFileextension();
        boolean encry = placeholder != null && placeholder.getEncry();
        int chatType = placeholder == null ? 0 : placeholder.getChatType();
        if (placeholder != null && !sheets.contains(loadHash)) {
            UserSplitFileHelper.getInstence().deletPerFile(loadHash, TYPE_DOWNLOAD);
        }
        int total = sheets.size();
        for (int i = 0; i < total; i++) {
            UserSplitFileHelper.getInstence().insertPerFile("MainFileTask_startDownload", sheets.get(i), TYPE_DOWNLOAD, loadHash,
                    null, i, extension, total, fp, encry, chatType);
        }
        List<UserSplitFileBean> missing = UserSplitFileHelper.getInstence().qureyAllUnCompletePerFile(loadHash, TYPE_DOWNLOAD);
        if (missing == null || missing.isEmpty()) {
            NettyFileUtils.getInstance().handleFileDownLoadComplete(fp, loadHash);
            return;
        }
        List<RequestFileBean> requests = new ArrayList<>();
        for (UserSplitFileBean sheet : missing) {
            RequestFileBean get = new RequestFileBean();
            get.setMsgFp(fp);
            get.setLoadHash(loadHash);
            get.setPerHash(sheet.getMPerHash());
            get.setFileIndex(sheet.getIndex());
            // Every sheet answer counts towards the sheets still missing.
            get.setFileTotal("MainFileTask_startDownload", missing.size());
            get.setRequestCode(REQUEST_GET_FILE);
            requests.add(get);
        }
        FileThreadLooper.getInstance().insertDataToQueue(requests);
    }

    private static void notifyNettyFileUtils(String crc, RequestFileBean bean) {
        FileListener listener = getResDataListenerList(NettyFileUtils.TAG);
        if (listener != null) {
            listener.Success(crc, bean);
        } else {
            LogUtil.d(TAG, "notifyNettyFileUtils::no listener for " + crc);
        }
    }
}
