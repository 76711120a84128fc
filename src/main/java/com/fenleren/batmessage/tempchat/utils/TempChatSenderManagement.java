/*
 * Builds outgoing temporary-chat messages, stores each row through TempChatMessageHelper, and only
 * then passes the message to sendReady. Text and gifts are stored and sent in one call. Pictures
 * and videos take two calls: a step-one method stores the row and returns the message, then
 * addRquestTask puts it on the application-wide queue. From that queue, request() uploads one item
 * at a time, and sendUploaded sends the message once the upload reports a hash. The volatile idle
 * flag is the state shared between the callers and the upload callbacks, and ResendMessage replays
 * a stored row through these same paths.
 */
package com.fenleren.batmessage.tempchat.utils;

import android.text.TextUtils;

import com.fenleren.batlibrary.bean.chatbean.GiftBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatImageBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatVideoBean;
import com.fenleren.batlibrary.bean.nio.single.ChatMessageBean;
import com.fenleren.batlibrary.bean.nio.single.ChatMessageHelperBean;
import com.fenleren.batlibrary.encryption.SqlEncryAndDecryUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batlibrary.utils.TimeUtils;
import com.fenleren.batlibrary.utils.UUIDGenerator;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.netty.MediaMessageSender;
import com.fenleren.batmessage.utils.BatFileUtils;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.data.sql.sqlbean.TempChatMessageBean;
import com.fenleren.data.sql.sqlhelper.TempChatMessageHelper;
import com.fenleren.data.utils.ShowTimeUtils;
import com.google.gson.Gson;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Builds, stores and sends the messages of a temporary chat (a chat with someone who is not a
 * friend), on the model of the single chat's SingleChatSenderManagement. Messages are stored with
 * TempChatMessageHelper (which also puts them on the temporary chat list) and go out as JSON
 * through TcpRequestHelper.sendTempChat (the server's temp-chat channel; no end-to-end seed).
 * Kinds (status): 0 text, 1 image, 3 video, 8 gift (gifts go out by sendTempGift). Pictures and
 * videos are uploaded one after another first (queue in Iapplication, upload by BatFileUtils);
 * then the message is sent with the uploaded file's hash and thumbnail under its first fp.
 */
public class TempChatSenderManagement implements MediaMessageSender {
    private static final String TAG = "TempChatSenderManagement";
    /**
     * Created lazily under the class lock in getInstance; every call takes that lock, even after
     * the instance exists.
     */
    private static TempChatSenderManagement instance;

    /** True when no upload is running. */
    private volatile boolean mMediaBuildIdle = true;
    /**
     * The application's Gson when both the application and its Gson exist, else a plain new Gson;
     * fixed for the life of the singleton and used for every JSON round trip of message content.
     */
    private final Gson gson;

    public static TempChatSenderManagement getInstance() {
        synchronized (TempChatSenderManagement.class) {
            if (instance == null) {
                instance = new TempChatSenderManagement();
            }
        }
        return instance;
    }

    private TempChatSenderManagement() {
        Gson appGson = Iapplication.getInstance() != null ? Iapplication.getInstance().getmGson() : null;
        gson = appGson != null ? appGson : new Gson();
    }

    // ------------------------------------------------------------------ text and gifts

    /** Sends a text to fid. */
    public void sendMessage(int fid, String content) {
        // The row is inserted, in the state set by assemblyCommonParameters, before sendReady is
        // called.
        ChatMessageHelperBean helperBean = assemblyCommonParameters(fid);
        ChatMessageBean messageBean = helperBean.getChatMessageBean();
        messageBean.setStatus(0);
        messageBean.setContent(content);
        TempChatMessageHelper.getSingleton().insertData(false, helperBean);
        sendReady(messageBean);
    }

    /** Sends a gift (content: the GiftBean JSON the gift screen returned) to fid. */
    public void sendGift(int fid, String content) {
        // Empty content is dropped before anything is stored, since sendReady parses the content
        // as a GiftBean to get the gift id.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        ChatMessageHelperBean helperBean = assemblyCommonParameters(fid);
        ChatMessageBean messageBean = helperBean.getChatMessageBean();
        messageBean.setStatus(8);
        messageBean.setContent(content);
        TempChatMessageHelper.getSingleton().insertData(false, helperBean);
        sendReady(messageBean);
    }

    // ------------------------------------------------------------------ media

    /**
     * Stores a picture message (not yet sent) and returns it; the caller queues it with
     * addRquestTask, which uploads the picture and then sends the message.
     */
    public ChatMessageBean sendImageStepOne(int fid, int width, int height, String compressionImagePath, String imageThumbnailPath,
                                            String filename, String fileext, long size, boolean encry, int deleteTime) {
        ChatMessageHelperBean helperBean = assemblyCommonParameters(fid);
        ChatMessageBean messageBean = helperBean.getChatMessageBean();
        // The picture's details travel as JSON in the message content. request() later reads
        // localPath, extension and encry back from this JSON to start the upload.
        ChatImageBean imageBean = new ChatImageBean();
        imageBean.setWidth(width);
        imageBean.setHeight(height);
        imageBean.setSize(size);
        imageBean.setFileName(filename);
        imageBean.setExtension(fileext);
        imageBean.setEncry(encry);
        imageBean.setLocalPath(compressionImagePath);
        imageBean.setLocalThumbnail(imageThumbnailPath);
        imageBean.setDeleteTime(deleteTime);
        messageBean.setContent(gson.toJson(imageBean));
        messageBean.setStatus(1);
        // deleteTime is set both inside the image JSON and on the message itself.
        messageBean.setDeletTime(deleteTime);
        helperBean.setLocalpath(compressionImagePath);
        TempChatMessageHelper.getSingleton().insertData(false, helperBean);
        return messageBean;
    }

    /**
     * Stores a video message (not yet sent) and returns it; the caller queues it with
     * addRquestTask. fileSize is in KB, time in seconds.
     */
    public ChatMessageBean sendVideoStepOne(int fid, float fileWidth, float fileHeight, String thumbnailPath, String videoLocalpath,
                                            String fileName, String ext, long fileSize, int time, boolean encry) {
        ChatMessageHelperBean helperBean = assemblyCommonParameters(fid);
        ChatMessageBean messageBean = helperBean.getChatMessageBean();
        // Same two-step pattern as pictures. request() later takes the video path, extension and
        // encry flag from this JSON, plus either the uploaded thumbnail or the local one,
        // depending on isCache_file_send.
        ChatVideoBean videoBean = new ChatVideoBean();
        videoBean.setHeight(fileHeight);
        videoBean.setWidth(fileWidth);
        videoBean.setSize(fileSize);
        videoBean.setVideotime(time);
        videoBean.setVideoLocalpath(videoLocalpath);
        videoBean.setLocalVideoThumbnail(thumbnailPath);
        videoBean.setFileName(fileName);
        videoBean.setExtension(ext);
        videoBean.setEncry(encry);
        messageBean.setContent(gson.toJson(videoBean));
        messageBean.setStatus(3);
        helperBean.setLocalpath(videoLocalpath);
        TempChatMessageHelper.getSingleton().insertData(false, helperBean);
        return messageBean;
    }

    /** Queues a stored picture or video message for upload; uploads run one at a time. */
    public void addRquestTask(ChatMessageBean chatMessageBean) {
        // A null message is ignored, so a step-one result can be passed straight in.
        if (chatMessageBean == null) {
            return;
        }
        // The queue lives on the application object, so it is shared by every caller of this
        // singleton.
        ConcurrentLinkedQueue<ChatMessageBean> taskList = Iapplication.getInstance().getmTempChatMediaMsgTaskList();
        if (taskList == null) {
            LogUtil.e(TAG, "addRquestTask::no task list");
            return;
        }
        taskList.add(chatMessageBean);
        // A new chain starts only when none is running; a running chain picks up the new item when
        // its current upload ends. Example: with A and B added back to back, the first call polls
        // A and clears the flag, and the second only queues B. A's success or error callback then
        // calls request(), which polls B.
        if (mMediaBuildIdle) {
            request();
        }
    }

    /**
     * Takes the next queued message and starts its upload. Each upload callback calls request()
     * again, so the queue drains one item at a time until poll returns null and the flag goes back
     * to idle.
     */
    private void request() {
        ConcurrentLinkedQueue<ChatMessageBean> taskList = Iapplication.getInstance().getmTempChatMediaMsgTaskList();
        ChatMessageBean entity = taskList == null ? null : taskList.poll();
        if (entity == null) {
            mMediaBuildIdle = true;
            return;
        }
        // Cleared before the upload starts, so addRquestTask calls made in the meantime only queue
        // their item.
        mMediaBuildIdle = false;
        final String fp = entity.getFp();
        final int status = entity.getStatus();
        String content = entity.getContent();
        String localPath = null;
        String ext = null;
        String videoThumb = null;
        boolean encry = false;
        if (status == 1) {
            ChatImageBean imageBean = gson.fromJson(content, ChatImageBean.class);
            localPath = imageBean.getLocalPath();
            ext = imageBean.getExtension();
            encry = imageBean.isEncry();
        } else if (status == 3) {
            ChatVideoBean videoBean = gson.fromJson(content, ChatVideoBean.class);
            localPath = videoBean.getVideoLocalpath();
            ext = videoBean.getExtension();
            // A file sent again already carries the uploaded Base64 thumbnail in videoThumbnail,
            // which BatFileUtils then uses as it is. A new video gives the path of its local
            // thumbnail image instead.
            videoThumb = entity.isCache_file_send() ? videoBean.getVideoThumbnail() : videoBean.getLocalVideoThumbnail();
            encry = videoBean.isEncry();
        } else {
            // Only pictures and videos are uploaded. Any other status is skipped, and the chain
            // moves on to the next queued item.
            LogUtil.e(TAG, "request::no upload for status " + status);
            mMediaBuildIdle = true;
            request();
            return;
        }
        // Type 1 makes BatFileUtils treat this as a single-chat file, so with encry set the file
        // is encrypted with the secret shared with getToUid(). The work runs on a pool thread, and
        // an exception there reaches error().
        BatFileUtils.getInstance().uploadCompressionDetection(entity.isCache_file_send(), localPath, fp, status, ext, videoThumb,
                entity.getToUid(), encry, 1, new BatFileUtils.UploadLisene() {
                    @Override
                    public void success(String thumbnail, String hash) {
                        LogUtil.d(TAG, "request::uploaded fp " + fp + " and status " + status);
                        // The message is sent before the flag is reset and the next upload starts.
                        sendUploaded(fp, status, thumbnail, hash);
                        mMediaBuildIdle = true;
                        request();
                    }

                    @Override
                    public void error(String msg) {
                        LogUtil.d(TAG, "request::upload error of fp " + fp + ": " + msg);
                        // A failed upload leaves the row with state 2 and sends nothing; the chain
                        // still continues with the next item.
                        TempChatMessageHelper.getSingleton().modifyMessageState(fp, 2);
                        mMediaBuildIdle = true;
                        request();
                    }
                });
    }

    /** After the upload: the stored row gets the file's hash and thumbnail and the message is sent. */
    private void sendUploaded(String fp, int status, String thumbnail, String hash) {
        // The row is read back by fp because the queued message still holds the pre-upload JSON;
        // the stored row is the one updated and sent.
        TempChatMessageBean row = TempChatMessageHelper.getSingleton().getOneMessage(fp);
        if (row == null) {
            LogUtil.d(TAG, "sendUploaded::no row for fp " + fp);
            return;
        }
        // Rows keep their content encrypted, so it is decrypted before Gson parses it.
        String content = plain(row.getContent());
        String saveContent;
        // request() only calls this for status 1 or 3, so any status other than 1 is handled as a
        // video here.
        if (status == 1) {
            ChatImageBean imageBean = gson.fromJson(content, ChatImageBean.class);
            imageBean.setThumbnail(thumbnail);
            imageBean.setImageUrlHash(hash);
            saveContent = gson.toJson(imageBean);
        } else {
            ChatVideoBean videoBean = gson.fromJson(content, ChatVideoBean.class);
            videoBean.setVideoThumbnail(thumbnail);
            videoBean.setVideoUrlHash(hash);
            saveContent = gson.toJson(videoBean);
        }
        row.setContent(saveContent);
        TempChatMessageHelper.getSingleton().insertBuildData(row, false, true);

        // A fresh message is built rather than reusing the queued one. It carries the original fp
        // and the row's actual time, so it matches the stored row on both.
        ChatMessageBean messageBean = new ChatMessageBean();
        messageBean.setUid(SPUserUtils.getInstance().getUid());
        messageBean.setToUid(row.getFid());
        messageBean.setNickname(SPUserUtils.getInstance().getNickName());
        messageBean.setUrlPath(SPUserUtils.getInstance().getAvatar());
        messageBean.setBestNum(SPUserUtils.getInstance().isBestNum());
        messageBean.setFp(fp);
        messageBean.setTime(row.getActualTime());
        messageBean.setStatus(status);
        messageBean.setContent(saveContent);
        sendReady(messageBean);
    }

    // ------------------------------------------------------------------ resend

    /**
     * Sends a failed message again: its row is removed and the message is built anew (new fp and
     * time) from the stored content; pictures and videos are uploaded again.
     */
    public void ResendMessage(String fp) {
        TempChatMessageBean row = TempChatMessageHelper.getSingleton().getOneMessage(fp);
        if (row == null) {
            LogUtil.d(TAG, "ResendMessage::no row for fp " + fp);
            return;
        }
        // The old row is removed first, and the send methods below insert a new row with a new fp
        // and time. Example: a failed text row is deleted, and sendMessage stores and sends the
        // same content as a new message.
        TempChatMessageHelper.getSingleton().deletOneMessage(fp);
        int fid = row.getFid();
        String content = plain(row.getContent());
        switch (row.getStatus()) {
            case 0:
                sendMessage(fid, content);
                break;
            case 8:
                sendGift(fid, content);
                break;
            case 1: {
                ChatImageBean imageBean = gson.fromJson(content, ChatImageBean.class);
                // Width and height are cast to int to fit sendImageStepOne's parameters. The
                // rebuilt message is queued at once, so the picture is uploaded again from its
                // local path.
                addRquestTask(sendImageStepOne(fid, (int) imageBean.getWidth(), (int) imageBean.getHeight(), imageBean.getLocalPath(),
                        imageBean.getLocalThumbnail(), imageBean.getFileName(), imageBean.getExtension(), imageBean.getSize(),
                        imageBean.isEncry(), imageBean.getDeleteTime()));
                break;
            }
            case 3: {
                ChatVideoBean videoBean = gson.fromJson(content, ChatVideoBean.class);
                addRquestTask(sendVideoStepOne(fid, videoBean.getWidth(), videoBean.getHeight(), videoBean.getLocalVideoThumbnail(),
                        videoBean.getVideoLocalpath(), videoBean.getFileName(), videoBean.getExtension(), videoBean.getSize(),
                        videoBean.getVideotime(), videoBean.isEncry()));
                break;
            }
            // Any other status is only logged; the row deleted above is not recreated.
            default:
                LogUtil.e(TAG, "ResendMessage::can not resend status " + row.getStatus());
                break;
        }
    }

    // ------------------------------------------------------------------ common

    /** Stored content in plain text (rows keep it encrypted). */
    private static String plain(String content) {
        // Null or empty content is returned as it is, without calling the decryptor. If decryption
        // gives an empty result, the stored text is returned unchanged.
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        String decry = SqlEncryAndDecryUtils.getInstence().decry(content);
        return TextUtils.isEmpty(decry) ? content : decry;
    }

    /**
     * Gifts (status 8) go out through sendTempGift with the gift id parsed from the GiftBean
     * content, the fixed value 1 and the fp. Every other status is sent as the whole message
     * serialized to JSON.
     */
    private void sendReady(ChatMessageBean messageBean) {
        LogUtil.d(TAG, "sendReady::fp is: " + messageBean.getFp() + " and status is: " + messageBean.getStatus());
        if (messageBean.getStatus() == 8) {
            GiftBean giftBean = gson.fromJson(messageBean.getContent(), GiftBean.class);
            TcpRequestHelper.getInstance().sendTempGift(messageBean.getToUid(), giftBean.getId(), 1, messageBean.getFp());
        } else {
            TcpRequestHelper.getInstance().sendTempChat(gson.toJson(messageBean));
        }
    }

    /** A new outgoing message to fid: new fp, current time, the user's name and avatar, state 3 (sending). */
    private ChatMessageHelperBean assemblyCommonParameters(int fid) {
        // One timestamp serves both the message time and the show-time check, so the two cannot
        // differ.
        long currentTime = TimeUtils.getCurrentTime();
        ChatMessageBean messageBean = new ChatMessageBean();
        messageBean.setUid(SPUserUtils.getInstance().getUid());
        messageBean.setToUid(fid);
        messageBean.setNickname(SPUserUtils.getInstance().getNickName());
        messageBean.setUrlPath(SPUserUtils.getInstance().getAvatar());
        messageBean.setBestNum(SPUserUtils.getInstance().isBestNum());
        // A new UUID per message becomes the fp that rows, the upload queue and resends are all
        // keyed by.
        messageBean.setFp(UUIDGenerator.getUUID());
        messageBean.setTime(currentTime);

        ChatMessageHelperBean helperBean = new ChatMessageHelperBean();
        helperBean.setShowTime(ShowTimeUtils.isShowTime(fid, 1, currentTime));
        helperBean.setState(3);
        helperBean.setSourceType(1);
        helperBean.setChatType(1);
        helperBean.setChatMessageBean(messageBean);
        return helperBean;
    }
}
