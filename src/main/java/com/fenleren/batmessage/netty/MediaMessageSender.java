package com.fenleren.batmessage.netty;

import com.fenleren.batlibrary.bean.nio.single.ChatMessageBean;

/**
 * A chat's sender of pictures and videos, as the input bar uses it: each picked file is first stored
 * as a message (not yet sent), then queued, which uploads the file and sends the message.
 */
public interface MediaMessageSender {
    ChatMessageBean sendImageStepOne(int fid, int width, int height, String compressionImagePath, String imageThumbnailPath,
                                     String filename, String fileext, long size, boolean encry, int deleteTime);

    /** fileSize in KB, time in seconds. */
    ChatMessageBean sendVideoStepOne(int fid, float fileWidth, float fileHeight, String thumbnailPath, String videoLocalpath,
                                     String fileName, String ext, long fileSize, int time, boolean encry);

    void addRquestTask(ChatMessageBean chatMessageBean);
}
