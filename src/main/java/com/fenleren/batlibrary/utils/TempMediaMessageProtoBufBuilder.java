/*
 * Converts chat messages between app beans and protobuf records. buildSingleMsgRecord and
 * buildGroupMsgRecord are the entry points for outgoing messages. Each calls buildMediaRecord,
 * which first runs buildMediaContent to turn the bean's JSON content into serialized media bytes,
 * a thumbnail and a URL hash. It then wraps these in a Media_record, or returns null so the plain
 * content string is sent instead. The group path also adds @-mentions and an encrypted reply
 * quote. buildMediaBean goes the other way, parsing received media bytes back into a JSON bean
 * string, and one shared instance holds the Gson used for all JSON work.
 */
package com.fenleren.batlibrary.utils;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import batprotobuf.Media;
import batprotobuf.Message;

import com.google.gson.Gson;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.fenleren.batlibrary.bean.chatbean.GiftBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatGiftBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatImageBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatReplyBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatVideoBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatVoiceBean;
import com.fenleren.batlibrary.bean.nio.group.GroupChatMessageBean;
import com.fenleren.batlibrary.bean.nio.single.ChatMessageBean;
import com.fenleren.batlibrary.encryption.AESIIEncryAndDecryUtils;
import com.fenleren.batlibrary.encryption.DESEncryAndDecryUtils;

import java.util.HashMap;

/**
 * 单个消息体的protobuf构建
 */
public class TempMediaMessageProtoBufBuilder {
    public static final String TAG = "MediaMessageProtoBufBuilder";
    /**
     * Single shared instance; it is created on the first getInstence call and never replaced.
     */
    private static TempMediaMessageProtoBufBuilder mediaMessageBuild;
    private Gson mGson;

    private TempMediaMessageProtoBufBuilder(Gson g){
        mGson=g;
    }

    /**
     * The Gson passed on later calls is ignored, so every caller gets the instance built with the
     * first caller's Gson. Both locks use the same class monitor, so creation happens at most
     * once.
     */
    public static TempMediaMessageProtoBufBuilder getInstence(Gson g){
        synchronized (TempMediaMessageProtoBufBuilder.class){
            if (mediaMessageBuild==null){
                synchronized (TempMediaMessageProtoBufBuilder.class){
                    mediaMessageBuild=new TempMediaMessageProtoBufBuilder(g);
                }
            }
            return mediaMessageBuild;
        }
    }

    /**
     * 构建媒体类的消息实体
     */
    public String buildMediaBean(ByteString content,int status,String thumnail,int mLen,boolean isencry,String loadHash ,boolean encry){
        LogUtil.d(TAG,"buildMediaBean::status is: "+status+" and chat type is: "+mLen+" and encrypted is: "+encry);
        String replyContent=null;
        // status picks the proto type: 1 is image, 3 is video and 8 is gift, and any other status
        // returns null. Image and video parse failures return the string "-1", while a gift parse
        // failure breaks out and returns null, so callers must handle both results.
        switch (status){
            case 1://图片
                try {
                    ChatImageBean imageBean=new ChatImageBean();

                    Media.Media_image media_image=Media.Media_image.parseFrom(content);

                    imageBean.setHeight(media_image.getHight());
                    imageBean.setWidth(media_image.getWight());
                    imageBean.setSize(media_image.getSize());
                    // The encry flag is always false here, and the thumbnail and URL hash come
                    // from the caller's arguments, not from the parsed proto.
                    imageBean.setEncry(false);
                    String exName=media_image.getExtName();
                    LogUtil.d(TAG,"buildMediaBean::TCP_SEND_IMAGE extName is: "+exName);
                    imageBean.setThumbnail(thumnail);
                    imageBean.setImageUrlHash(loadHash);
                    // An empty extension defaults to png, e.g. an image proto with extName ""
                    // yields extension "png".
                    imageBean.setExtension(TextUtils.isEmpty(exName)?"png":exName);
                    imageBean.setFileName(media_image.getName());

                    return mGson.toJson(imageBean);
                } catch (Exception e) {
                    e.printStackTrace();
                    return "-1";
                }
            case 3://视频
                try {
                    ChatVideoBean videoBean=new ChatVideoBean();

                    Media.Media_video media_video=Media.Media_video.parseFrom(content);

                    videoBean.setHeight(media_video.getHeight());
                    videoBean.setWidth(media_video.getWight());
                    videoBean.setVideotime(media_video.getTimeLen());
                    videoBean.setSize(media_video.getSize());
                    videoBean.setEncry(false);
                    String exName=media_video.getExtName();

                    LogUtil.d(TAG,"buildMediaBean:: thumbnail before decry is: "+thumnail+" and after decry is: "+thumnail+" and ext name is: "+exName);
                    videoBean.setVideoUrlHash(loadHash);
                    videoBean.setVideoThumbnail(thumnail);
                    // Same fallback as images, but with mp4 as the default extension.
                    videoBean.setExtension(TextUtils.isEmpty(exName)?"mp4":exName);
                    videoBean.setFileName(media_video.getName());

                    return mGson.toJson(videoBean);
                } catch (Exception e) {
                    e.printStackTrace();
                    return "-1";
                }
            case 8://礼物消息 静态
                try {
                    ChatGiftBean giftBean=new ChatGiftBean();

                    Media.Media_gift media_gift=Media.Media_gift.parseFrom(content);

                    // Gift details are serialized to JSON and stored as a string inside the outer
                    // ChatGiftBean, so the result is a JSON string nested inside another JSON
                    // string field.
                    GiftBean g=new GiftBean();
                    g.setId(media_gift.getId());
                    g.setName(media_gift.getName());
                    g.setDiamond(media_gift.getIsDiamond());
                    g.setPrice(media_gift.getPrice());
                    g.setUrl(media_gift.getUrl());
                    g.setDesc(media_gift.getDesc());

                    giftBean.setContent(mGson.toJson(g));

                    return mGson.toJson(giftBean);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                break;
        }
        return replyContent;
    }

    /**
     * 构建@信息
     */
    private void buildAtInfo(String atMembers,String atMemberIds, Message.Msg_record.Builder record){
        // Both comma lists must be non-empty, otherwise no mentions are added. Names and ids are
        // paired by index.
        if (TextUtils.isEmpty(atMembers)||TextUtils.isEmpty(atMemberIds)){
            LogUtil.d(TAG,"buildAtInfo::at info is null");
            return;
        }
        String[] info=atMembers.split(",");
        String[] ids=atMemberIds.split(",");

        // Extra entries in the longer list are dropped, e.g. "Ann,Bob,Cy" with "12,34" adds two
        // entries, (12, Ann) and (34, Bob).
        for (int i = 0; i < info.length && i < ids.length; i++) {
            String name=info[i];
            // A non-numeric id, including one with a leading space as in "12, 34", throws
            // NumberFormatException. That exception is not caught here and aborts the whole record
            // build.
            int id=Integer.valueOf(ids[i]);

            record.addAts(Message.At_info.newBuilder().setAtUid(id).setNickname(name).build());
        }



    }

    /**
     * 构建回复信息
     */
    private Message.Reply_to buildReply(ChatReplyBean replyBean, Bundle bundle, boolean msgencry){
        if (replyBean==null){
            return null;
        }
        // The bundle must be non-null whenever a reply is present, because it is read before the
        // try block; it supplies the encryption seed and chat_type.
        String seed=bundle.getString("seed");
        int chat_type=bundle.getInt("chat_type");

        String replycontent=replyBean.getContent();
        LogUtil.d(TAG,"buildReply::replyBean is: "+replyBean.toString()+" and seed is: "+seed+" and replycontent is: "+replycontent+" and chat type is: "+chat_type);

        try {
            // chat_type 1 encrypts the quoted text with the AES helper. Any other value uses DES
            // with the same seed, including a missing key, which getInt reads as 0.
            if (chat_type==1){//单聊
                replycontent=AESIIEncryAndDecryUtils.aesEncryptString(replycontent,seed,"YOUR_AES_KEY_16B", msgencry);
            } else {//群聊
                replycontent= DESEncryAndDecryUtils.desEncry(seed,replycontent);
            }

            return Message.Reply_to.newBuilder()
                    .setReplyToUid(replyBean.getUid())
                    .setReplyContent(replycontent)
                    .setFp(replyBean.getFp())
                    .setReplyMsgType(replyBean.getStatus())
                    .setMsgSentTime(replyBean.getTime())
                    .setCurRemark(replyBean.getName())
                    .build();
        } catch (Exception e) {
            // Any encryption or builder failure yields null, and the caller then sends the message
            // without a reply quote.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 构建视频、音频、图片、礼物消息体proto
     */
    private Media.Media_record buildMediaRecord(Object object){
        // buildMediaContent runs for every status, including non-media ones, before the status
        // check.
        HashMap<String, Object> map=buildMediaContent(object);
        // object must be a ChatMessageBean or a subclass of it, otherwise this cast throws
        // ClassCastException.
        ChatMessageBean chatMessageBean= (ChatMessageBean) object;
        int status=chatMessageBean.getStatus();
        switch (status){
            // Statuses 0, -1 and -2 never carry media; returning null makes the callers put the
            // raw content string into msg instead.
            case 0:
            case -1:
            case -2:
                break;
            default:

                ByteString bstr= (ByteString) map.get("content");
                // Statuses that buildMediaContent does not handle, such as gift 8, have no content
                // bytes and also fall back to null.
                if (bstr==null){
                    break;
                }
                String thumnail=(String) map.get("thumbnail");
                String loadHash=(String) map.get("loadHash");

                Media.Media_record record= Media.Media_record.newBuilder()
                        .setEncrypted(false)
                        .setMediaType(status)
                        .setMediaContent(bstr)
                        .build();
                // The url and thumbnail are added only when non-empty, so empty values leave those
                // proto fields unset.
                Media.Media_record.Builder covert=record.toBuilder();

                if (!TextUtils.isEmpty(loadHash)){
                    covert.setUrl(loadHash);
                }

                if (!TextUtils.isEmpty(thumnail)){
                    // The thumbnail string is Base64 text and is decoded to raw bytes here.
                    // Invalid Base64 makes Base64.decode throw IllegalArgumentException.
                    covert.setThumbnail(ByteString.copyFrom(Base64.decode(thumnail,Base64.DEFAULT)));
                }

                return covert.build();
        }
        return null;
    }

    /**
     * Returns a map with the keys content (a ByteString of the serialized media proto), thumbnail
     * and loadHash (both strings), and encry, which is always false. Statuses without a case get
     * only encry.
     */
    private HashMap<String,Object> buildMediaContent(Object object){
        LogUtil.d(TAG,"buildMediaContent is start");
        HashMap<String,Object> mapData=new HashMap<>();

        mapData.put("encry",false);
        ChatMessageBean chatMessageBean= (ChatMessageBean) object;
        String content=chatMessageBean.getContent();
        int status=chatMessageBean.getStatus();
        LogUtil.d(TAG,"buildMediaContent::status is: "+status);
        switch (status){
            case 1://图片
                // content holds the bean's JSON, and height, width and size are narrowed to int by
                // casts. Protobuf string setters reject null, so a bean missing its extension or
                // file name makes this build throw.
                ChatImageBean imageBean= mGson.fromJson(content, ChatImageBean.class);
                mapData.put("content",ByteString.copyFrom(Media.Media_image.newBuilder()
                        .setExtName(imageBean.getExtension())
                        .setHight((int) imageBean.getHeight())
                        .setWight((int) imageBean.getWidth())
                        .setSize((int) imageBean.getSize())
                        .setName(imageBean.getFileName())
                        .build()
                        .toByteArray()));
                String thumnail=imageBean.getThumbnail();

                String urlHash=imageBean.getImageUrlHash();

                mapData.put("thumbnail",thumnail);
                mapData.put("loadHash",urlHash);
                break;
            case 3://视频
                ChatVideoBean videoBean= mGson.fromJson(content, ChatVideoBean.class);

                mapData.put("content",ByteString.copyFrom(Media.Media_video.newBuilder()
                        .setExtName(videoBean.getExtension())
                        .setSize((int) videoBean.getSize())
                        .setHeight((int) videoBean.getHeight())
                        .setWight((int) videoBean.getWidth())
                        .setTimeLen(videoBean.getVideotime())
                        .setName(videoBean.getFileName())
                        .build()
                        .toByteArray()));
                mapData.put("thumbnail",videoBean.getVideoThumbnail());
                mapData.put("loadHash",videoBean.getVideoUrlHash());
                break;
            case 2://音频消息
                ChatVoiceBean voiceBean=mGson.fromJson(content,ChatVoiceBean.class);

                String extension=voiceBean.getExtension();

                LogUtil.d(TAG,"buildMediaContent::extension is: "+extension);

                // Audio carries no thumbnail and always sends size 0; only the extension,
                // duration, file name and URL hash come from the voice bean.
                mapData.put("content",ByteString.copyFrom(Media.Media_audio.newBuilder()
                        .setExtName(extension)
                        .setSize(0)
                        .setTimeLen(voiceBean.getVoicetime())
                        .setName(voiceBean.getFileName())
                        .build()
                        .toByteArray()));

                mapData.put("loadHash",voiceBean.getVoiceUrlHash());
                break;
            // Status -1 adds no content, so buildMediaRecord treats it as non-media.
            case -1:
                LogUtil.d(TAG,"===buildMediaContent::this is p2p hz===");
                break;
        }
        return mapData;
    }

    /**
     * 单聊消息
     */
    public Message.Msg_record buildSingleMsgRecord(ChatMessageBean bean,int ll){
        // ll becomes msgType. It is separate from the bean's status, which only decides the media
        // kind.
        Media.Media_record media_record = buildMediaRecord(bean);

        Message.Msg_record.Builder msg_record = Message.Msg_record.newBuilder();
        msg_record.setMsgFp(bean.getFp());
        msg_record.setFrom(bean.getUid());
        msg_record.setTo(bean.getToUid());
        msg_record.setMsgType(ll);
        // The send time is the server-adjusted clock from TimeUtils, not a time stored on the
        // bean.
        msg_record.setSendTime(TimeUtils.getCurrentTime());

        // Media and msg are alternatives: a media record replaces the text content.
        if(media_record != null) {
            msg_record.setMedia(media_record);
        } else {
            msg_record.setMsg(bean.getContent());
        }
        if (bean.getIs_forward() == 1){
            // Forwarded messages get forward type 1, with the sender's own uid as the forward
            // source.
            Message.Fwd_from fwd_from = Message.Fwd_from.newBuilder()
                    .setFwdType(1)
                    .setFwdId(bean.getUid())
                    .build();

            msg_record.setFwdFrom(fwd_from);
        }
        LogUtil.d(TAG,"buildSingleMsgRecord deleteTime:"+bean.getDeletTime());

        // Any positive delete timer forces the delete switch on; with 0 or less, the bean's burn
        // flag decides. For example, deletTime 30 gives delSwitch true, while deletTime 0 with
        // is_burn false gives false.
        msg_record.setDelAfterSecs(bean.getDeletTime());
        if (bean.getDeletTime()>0){
            msg_record.setDelSwitch(true);
        }else {
            msg_record.setDelSwitch(bean.isIs_burn());
        }
        msg_record.build();
        return msg_record.build();
    }

    /**
     * 群聊消息
     */
    public Message.Msg_record buildGroupMsgRecord(GroupChatMessageBean bean,Bundle bundle,int ll){
        //群聊
        Media.Media_record media_record = buildMediaRecord(bean);

        // The reply is always built with msgencry false, and that flag is passed on to the AES
        // helper for single chats.
        boolean msgencry=false;
        Message.Reply_to reply_to=buildReply(bean.getReply_msg(),bundle,msgencry);   // 回复消息

        Message.Msg_record.Builder msg_record = Message.Msg_record.newBuilder();
        // Mentions are added first, so a bad id throws before any other field is set.
        buildAtInfo(bean.getAt_names(),bean.getAt_members_id(),msg_record);
        msg_record.setMsgFp(bean.getFp());
        msg_record.setFrom(bean.getUid());
        // The recipient is the group id, and unlike the single-chat path, no delete-timer fields
        // are set.
        msg_record.setTo(bean.getGid());
        msg_record.setMsgType(ll);
        msg_record.setSendTime(TimeUtils.getCurrentTime());

        if(media_record != null) {
            msg_record.setMedia(media_record);
        } else {
            msg_record.setMsg(bean.getContent());
        }
        if (reply_to!=null){
            msg_record.setReplyTo(reply_to);
        }
        if (bean.getIs_forward() == 1){
            Message.Fwd_from fwd_from = Message.Fwd_from.newBuilder()
                    .setFwdType(1)
                    .setFwdId(bean.getUid())
                    .build();

            msg_record.setFwdFrom(fwd_from);
        }
        return msg_record.build();
    }
}
