package com.fenleren.batlibrary.utils;

/**
 * 类介绍:常量. Kinds of the messages the server pushes into a video call room
 * (Gateway.push_chat_to_client.msgType).
 * <p>
 * MSG_TYPE_CHAT_REPLY is also used as the row type of the call's chat list, where 1 is the row
 * of a received text (VideoChatAdapter), so it must stay 1. The other values are this app's
 * codes for the remaining kinds and must match what the server sends.
 */
public class Constants {
    /** A text from the other side of the call. */
    public static final int MSG_TYPE_CHAT_REPLY = 1;
    /** A call message whose JSON payload is read by NettyMsgUtils.analyticVideoChatText. */
    public static final int MSG_TYPE_AGORA_REPLY = 2;
    /** A gift sent in the call; JSON payload read by NettyMsgUtils.analyticVideoChatGift. */
    public static final int MSG_TYPE_GIFT_AGORA_REPLY = 3;
    /** The caller's balance ran out: the call ends and the shop opens. */
    public static final int MSG_TYPE_LOW_BALANCE = 4;

    private Constants() {
    }
}
