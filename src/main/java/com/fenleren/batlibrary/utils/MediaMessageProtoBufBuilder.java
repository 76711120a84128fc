/*
 * Converts chat messages between the app's JSON beans and the protobuf media records carried over
 * the socket, in both directions. On receive, buildMediaBean parses the Media_* message picked by
 * the status code, decrypts the URL hash (DES for group chats, AES for single and type 4 chats)
 * and returns the filled bean as JSON. On send, buildSingleMsgRecord and buildGroupMsgRecord call
 * buildMediaRecord, which relies on buildMediaContent to parse the bean JSON, serialize the
 * matching protobuf and encrypt the URL hash and thumbnail. Those two methods then add reply,
 * @-mention and forward data to a Msg_record. The key ("seed") and chat type ("chat_type") come
 * from the caller's Bundle, and one shared instance holds the Gson used for every conversion.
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
import com.fenleren.batlibrary.bean.chatbean.chat.ChatAddrssBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatBcardBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatFileBean;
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
 * Its only state is the Gson, so a single instance is handed out through getInstence and shared by
 * all callers.
 */
public class MediaMessageProtoBufBuilder {
    public static final String TAG = "MediaMessageProtoBufBuilder";
    /**
     * Created lazily on the first getInstence call and then reused for the life of the process.
     */
    private static MediaMessageProtoBufBuilder mediaMessageBuild;
    private Gson mGson;

    private MediaMessageProtoBufBuilder(Gson mGson) {
        this.mGson = mGson;
    }

    /**
     * Only the Gson passed on the first call is kept; every later call returns the same instance
     * and ignores its argument.
     */
    public static MediaMessageProtoBufBuilder getInstence(Gson gson) {
        // The null check and the creation both run under the class monitor, so two threads cannot
        // each build an instance.
        synchronized (MediaMessageProtoBufBuilder.class) {
            if (mediaMessageBuild == null) {
                mediaMessageBuild = new MediaMessageProtoBufBuilder(gson);
            }
            return mediaMessageBuild;
        }
    }

    /**
     *把nio里面传输的消息转换成protobuf的媒体bean类
     * @param data 真正传输的消息
     * @param status 消息状态
     * @param thumbnailHash 缩略图的hash值
     * @param seed 对称密钥
     * @param chat_type 聊天类型 单聊:1 群聊:2 服务号:4
     * @return
     */
    public String buildMediaBean(ByteString data, int status,
                                 String thumbnailHash, String seed, int chat_type, boolean isKf,
                                 String content, boolean isEncryfile) {
        LogUtil.d(TAG, "buildMediaBean::status is: " + status +
                " and chat type is: " + chat_type + " and encrypted is: " + isEncryfile);
        Gson gson = this.mGson;
        // Status picks the protobuf type to parse: 1 image, 2 voice, 3 video, 4 location, 5 name
        // card, 6 file, 8 gift. Any other value leaves the switch and returns null.
        switch (status) {
            case 1: // 图片
                try {
                    ChatImageBean imageBean = new ChatImageBean();
                    // parseFrom throws on malformed bytes; the catch below turns that, or any
                    // decryption failure, into the "-1" result.
                    Media.Media_image media_image = Media.Media_image.parseFrom(data);
                    imageBean.setHeight(media_image.getHight());
                    imageBean.setWidth(media_image.getWight());
                    imageBean.setSize(media_image.getSize());
                    imageBean.setEncry(isEncryfile);
                    // The thumbnail keeps the raw hash unless this is a single chat with an
                    // encrypted file, where it is decrypted first.
                    String thumbnailStr = thumbnailHash;
                    String origURLStr = null;
                    // content carries the encrypted original URL hash. For a chat type other than
                    // 1, 2 or 4 no branch runs, so the bean is returned with a null hash.
                    if (chat_type == 2) {
                        //群组
                        origURLStr = DESEncryAndDecryUtils.desDecry(seed, content);
                    } else if (chat_type == 1) {
                        // 图片消息体是aes加密传输 解密
                        if (isEncryfile) {
                            thumbnailStr = AESIIEncryAndDecryUtils.aesDecryptMedia(thumbnailHash, seed,
                                    "bat1234567890bat", isKf);
                        }
                        // Single chats decrypt with the per-message seed and pass isKf through.
                        // Type 4 below uses a fixed key in place of the seed and always passes
                        // false.
                        origURLStr = AESIIEncryAndDecryUtils.aesDecryptString(content, seed,
                                "bat1234567890bat", isKf);
                    } else if(chat_type == 4){
                        //服务号消息体是aes传输 解密
                        origURLStr = AESIIEncryAndDecryUtils.aesDecryptString(content,
                                "MEDIA_AES_KEY_PLACEHOLDER_32BYTE", "bat1234567890bat", false);
                    }
                    String extStr = media_image.getExtName();
                    LogUtil.d(TAG, "buildMediaBean::TCP_SEND_IMAGE extName is: " + extStr);
                    imageBean.setThumbnail(thumbnailStr);
                    imageBean.setImageUrlHash(origURLStr);
                    // An empty or missing extension falls back to "png", so a message whose
                    // extName is "" is shown as a PNG image.
                    imageBean.setExtension(TextUtils.isEmpty(extStr) ? "png" : extStr);
                    imageBean.setFileName(media_image.getName());
                    return gson.toJson(imageBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached only after an exception; "-1" is returned as a failure marker in place
                // of JSON.
                return "-1";
            case 2: // 语音
                try {
                    ChatVoiceBean voiceBean = new ChatVoiceBean();
                    // Voice follows the image path but has no thumbnail and no size, only the
                    // duration.
                    Media.Media_audio audio = Media.Media_audio.parseFrom(data);
                    voiceBean.setVoicetime(audio.getTimeLen());
                    voiceBean.setEncry(isEncryfile);

                    String urlStr = null;
                    if (chat_type == 2) {
                        //群组
                        urlStr = DESEncryAndDecryUtils.desDecry(seed, content);
                    } else if (chat_type == 1) {
                        // 语音消息体aes加密传输
                        urlStr = AESIIEncryAndDecryUtils.aesDecryptString(content, seed,
                                "bat1234567890bat", isKf);
                    } else if(chat_type == 4){
                        //服务号消息体是aes传输
                        urlStr = AESIIEncryAndDecryUtils.aesDecryptString(content,
                                "MEDIA_AES_KEY_PLACEHOLDER_32BYTE", "bat1234567890bat", false);
                    }
                    String extStr = audio.getExtName();
                    LogUtil.d(TAG, "buildMediaBean::extName is: " + extStr);
                    voiceBean.setVoiceUrlHash(urlStr);
                    // Missing extensions default to "aac" for voice.
                    voiceBean.setExtension(TextUtils.isEmpty(extStr) ? "aac" : extStr);
                    voiceBean.setFileName(audio.getName());
                    return gson.toJson(voiceBean);
                } catch (Exception e) {
                    e.printStackTrace();
                    // This return sits inside the catch, so a failure never falls through into the
                    // video case.
                    return "-1";
                }
            case 3: // 视频
                try {
                    ChatVideoBean videoBean = new ChatVideoBean();
                    Media.Media_video media_video = Media.Media_video.parseFrom(data);
                    videoBean.setHeight(media_video.getHeight());
                    videoBean.setWidth(media_video.getWight());
                    videoBean.setVideotime(media_video.getTimeLen());
                    videoBean.setSize(media_video.getSize());
                    videoBean.setEncry(isEncryfile);

                    String videoUrl = null;
                    // The video thumbnail follows the image rule: it is decrypted only in single
                    // chats when isEncryfile is set, otherwise it keeps the raw hash.
                    String videoThumbnailStr = thumbnailHash;
                    if (chat_type == 2) {
                        //群组
                        videoUrl = DESEncryAndDecryUtils.desDecry(seed, content);
                    } else if (chat_type == 1) {
                        // 视频消息体aes加密传输 解密
                        if (isEncryfile) {
                            videoThumbnailStr = AESIIEncryAndDecryUtils.aesDecryptMedia(thumbnailHash, seed,
                                    "bat1234567890bat", isKf);
                        }
                        videoUrl = AESIIEncryAndDecryUtils.aesDecryptString(content, seed,
                                "bat1234567890bat", isKf);
                    } else if(chat_type == 4){
                        //服务号消息体是aes传输
                        videoUrl = AESIIEncryAndDecryUtils.aesDecryptString(content,
                                "MEDIA_AES_KEY_PLACEHOLDER_32BYTE", "bat1234567890bat", false);
                    }
                    String extStr = media_video.getExtName();
                    LogUtil.d(TAG, "buildMediaBean:: thumbnail before decry is: " + thumbnailHash
                            + " and after decry is: " + videoThumbnailStr + " and ext name is: " + extStr);
                    videoBean.setVideoUrlHash(videoUrl);
                    videoBean.setVideoThumbnail(videoThumbnailStr);
                    // Missing extensions default to "mp4" for video.
                    videoBean.setExtension(TextUtils.isEmpty(extStr) ? "mp4" : extStr);
                    videoBean.setFileName(media_video.getName());
                    return gson.toJson(videoBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "-1";
            case 4: // 位置
                try {
                    ChatAddrssBean addrssBean = new ChatAddrssBean();
                    Media.Media_location location = Media.Media_location.parseFrom(data);
                    // Coordinates become strings here, for example 31.25 becomes "31.25".
                    // buildMediaContent turns them back with Double.valueOf. Location, name card
                    // and gift payloads are not decrypted.
                    addrssBean.setLatitude(String.valueOf(location.getLatitude()));
                    addrssBean.setLongitude(String.valueOf(location.getLongitude()));
                    addrssBean.setAddr(location.getTitle());
                    addrssBean.setSubtitle(location.getSubtitle());
                    return gson.toJson(addrssBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "-1";
            case 5: // 名片
                try {
                    ChatBcardBean bcBean = new ChatBcardBean();
                    Media.Media_name_card bCard = Media.Media_name_card.parseFrom(data);
                    bcBean.setBusinessCardImgPath(bCard.getAvatar());
                    bcBean.setBusinessCardName(bCard.getName());
                    // The protobuf uid is a string. A non-numeric or empty uid makes
                    // Integer.valueOf throw NumberFormatException, which the catch turns into
                    // "-1".
                    bcBean.setBcarduid(Integer.valueOf(bCard.getUid()));
                    bcBean.setBatMsgId(bCard.getBatId());
                    return gson.toJson(bcBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "-1";
            case 8: // 礼物
                try {
                    //媒体数据用protobuf二进制传输的
                    ChatGiftBean giftBean = new ChatGiftBean();
                    Media.Media_gift gift = Media.Media_gift.parseFrom(data);
                    GiftBean giftDetails = new GiftBean();
                    giftDetails.setId(gift.getId());
                    giftDetails.setName(gift.getName());
                    giftDetails.setDiamond(gift.getIsDiamond());
                    giftDetails.setPrice(gift.getPrice());
                    giftDetails.setUrl(gift.getUrl());
                    giftDetails.setDesc(gift.getDesc());

                    // The gift details are serialized first and stored as a JSON string inside the
                    // outer bean, so the result is JSON that holds a nested JSON string.
                    giftBean.setContent(gson.toJson(giftDetails));
                    return gson.toJson(giftBean);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    return null;
                }
            // Unlike the other media types, a file gets no default extension; the protobuf value
            // is used exactly as received, even when empty.
            case 6: // 文件
                try {
                    //媒体数据用protobuf二进制传输的
                    ChatFileBean chatFile = new ChatFileBean();
                    Media.Media_file file = Media.Media_file.parseFrom(data);
                    chatFile.setFileSize(file.getSize());
                    chatFile.setFileName(file.getName());
                    chatFile.setEncry(isEncryfile);
                    chatFile.setExtension(file.getExtName());
                    String fileUrlHash = null;
                    if (chat_type == 2) {
                        //群组
                        fileUrlHash = DESEncryAndDecryUtils.desDecry(seed, content);
                    } else if (chat_type == 1) {
                        // 文件消息体aes加密传输
                        fileUrlHash = AESIIEncryAndDecryUtils.aesDecryptString(content, seed,
                                "bat1234567890bat", isKf);
                    } else if(chat_type == 4){
                        //服务号消息体是aes传输
                        fileUrlHash = AESIIEncryAndDecryUtils.aesDecryptString(content,
                                "MEDIA_AES_KEY_PLACEHOLDER_32BYTE", "bat1234567890bat", false);
                    }
                    chatFile.setFileUrlHash(fileUrlHash);
                    return gson.toJson(chatFile);
                } catch (Exception e) {
                    e.printStackTrace();
                    return "-1";
                }
            default:
                break;
        }
        // Reached only for statuses with no case above.
        return null;
    }

    /**
     * 构建媒体信息对象Media_record
     * @param msg
     * @param bundle
     * @return
     */
    private Media.Media_record buildMediaRecord(Object msg, Bundle bundle) {
        // The status decides whether a media record is built and which media type it gets. The
        // switch in buildMediaContent uses the status stored on the message bean, so the two are
        // expected to match.
        int status = bundle.getInt("status");
        LogUtil.d(TAG, "buildMediaRecord::status is: " + status);

        // This call must come before the status check. For a text message (bean status 0), its
        // side effect replaces the bean's content with ciphertext, and the callers then send that
        // through setMsg even though this method returns null.
        HashMap<String, Object> contentMap = buildMediaContent(msg, bundle);
        // Text (0) and the -1 and -2 statuses carry no media. Returning null makes the caller put
        // the content in the plain msg field.
        if(status == -1 ||
                status == -2 ||
                status == 0) {
            return null;
        } else {
            // The casts assume the keys buildMediaContent filled for this status. "encry" is
            // always present because that method puts false first, so the unboxing cast never
            // meets null.
            ByteString content = (ByteString) contentMap.get("content");
            boolean encrypted = (boolean) contentMap.get("encry");
            String thumbnail = (String) contentMap.get("thumbnail");
            String loadHash = (String) contentMap.get("loadHash");
            Media.Media_record.Builder record = Media.Media_record.newBuilder();
            record.setEncrypted(encrypted);
            record.setMediaType(status);
            record.setMediaContent(content);
            // The URL is set only when encryption produced a value; if encryption failed, the
            // record goes out without a url.
            if(!TextUtils.isEmpty(loadHash)) {
                record.setUrl(loadHash);
            }
            if(!TextUtils.isEmpty(thumbnail)) {
                // The thumbnail string is Base64 text and is decoded to raw bytes for the record.
                // Invalid Base64 makes Base64.decode throw IllegalArgumentException, which is not
                // caught here.
                record.setThumbnail(ByteString.copyFrom(Base64.decode(thumbnail, Base64.DEFAULT)));
            }
            return record.build();
        }
    }

    /**
     * 构建媒体主体信息
     * @param msg
     * @param bundle
     * @return
     */
    private HashMap<String, Object> buildMediaContent(Object msg, Bundle bundle) {
        // The seed serves as the key for both the AES and the DES paths below.
        String seed = bundle.getString("seed");
        // A missing chat type reads as 0. Then no encryption branch matches, and loadHash stays
        // null.
        int chat_type = bundle.getInt("chat_type", 0);
        LogUtil.d(TAG, "buildMediaContent::chat type is: " + chat_type);
        HashMap<String, Object> map = new HashMap<>();
        ChatMessageBean textBean = null;
        GroupChatMessageBean groupChatMsgBean = null;
        int status = 0;
        boolean isKf = false;
        String content = null;
        String kfContent = null;
        // Seeded first so that every status, including those that add nothing else, leaves a
        // boolean under "encry".
        map.put("encry", false);
        // Any message that is not a group bean is cast to ChatMessageBean, so other types throw
        // ClassCastException. isKf is only ever read from single-chat beans.
        if(msg instanceof GroupChatMessageBean) {
            groupChatMsgBean = (GroupChatMessageBean) msg;
            content = groupChatMsgBean.getContent();
            status = groupChatMsgBean.getStatus();
        } else {
            textBean = (ChatMessageBean) msg;
            content = textBean.getContent();
            status = textBean.getStatus();
            isKf = textBean.isKf();
        }
        LogUtil.d(TAG, "buildMediaContent::status is: " + status);
        switch (status) {
            case 1:
                ChatImageBean imageBean = this.mGson.fromJson(content, ChatImageBean.class);
                // The (int) casts drop any fractional part of the bean's dimensions and size
                // before they go into the protobuf.
                byte[] image = Media.Media_image.newBuilder()
                        .setExtName(imageBean.getExtension())
                        .setHight((int)imageBean.getHeight())
                        .setWight((int)imageBean.getWidth())
                        .setSize((int)imageBean.getSize())
                        .setName(imageBean.getFileName())
                        .build()
                        .toByteArray();
                map.put("content", ByteString.copyFrom(image));
                String thumbnail = imageBean.getThumbnail();
                String imageUrl = imageBean
                        .getImageUrlHash();
                boolean encry = imageBean.isEncry();
                String encyImageUrl = null;
                try {
                    // On this send path, type 4 chats also use the seed and isKf. This differs
                    // from buildMediaBean, which decrypts type 4 with a fixed key.
                    if (chat_type == 1 ||
                            chat_type == 4) {
                        if (encry) {
                            thumbnail = AESIIEncryAndDecryUtils.aesEncryptMedia(thumbnail, seed,
                                    "bat1234567890bat", isKf);
                        }
                        encyImageUrl = AESIIEncryAndDecryUtils.aesEncryptString(imageUrl, seed,
                                "bat1234567890bat", isKf);
                    } else if (chat_type == 2) {
                        encyImageUrl = DESEncryAndDecryUtils.desEncry(seed, imageUrl);
                    }
                } catch (Exception e) {
                    // An encryption failure is only logged; loadHash stays null, and the thumbnail
                    // keeps whatever value it had reached.
                    e.printStackTrace();
                }
                map.put("thumbnail", thumbnail);
                map.put("loadHash", encyImageUrl);
                map.put("encry", encry);
                break;
            case 2:
                ChatVoiceBean voiceBean = this.mGson.fromJson(content, ChatVoiceBean.class);
                String extension = voiceBean.getExtension();
                LogUtil.d(TAG, "buildMediaContent::extension is: " + extension);
                byte[] audio = Media.Media_audio.newBuilder()
                        .setExtName(extension)
                        .setSize(0)
                        .setTimeLen(voiceBean.getVoicetime())
                        .setName(voiceBean.getFileName())
                        .build()
                        .toByteArray();
                map.put("content", ByteString.copyFrom(audio));
                // 替换音频的hash
                String voiceUrlHash = voiceBean.getVoiceUrlHash();
                boolean encry_voice = voiceBean.isEncry();
                String encyVoiceUrl = null;
                try {
                    if (chat_type == 1 ||
                            chat_type == 4) {
                        encyVoiceUrl = AESIIEncryAndDecryUtils.aesEncryptString(voiceUrlHash, seed,
                                "bat1234567890bat", isKf);
                    } else if (chat_type == 2) {
                        encyVoiceUrl = DESEncryAndDecryUtils.desEncry(seed, voiceUrlHash);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                map.put("loadHash", encyVoiceUrl);
                map.put("encry", encry_voice);
                break;
            case 3:
                ChatVideoBean videoBean = this.mGson.fromJson(content, ChatVideoBean.class);
                byte[] video = Media.Media_video.newBuilder()
                        .setExtName(videoBean.getExtension())
                        .setSize((int)videoBean.getSize())
                        .setHeight((int)videoBean.getHeight())
                        .setWight((int)videoBean.getWidth())
                        .setTimeLen(videoBean.getVideotime())
                        .setName(videoBean.getFileName())
                        .build()
                        .toByteArray();
                map.put("content", ByteString.copyFrom(video));
                String thumbnailVideo = videoBean.getVideoThumbnail();
                String videoUrlHash = videoBean.getVideoUrlHash();
                boolean encryVideo = videoBean.isEncry();
                String encyStr = null;
                try {
                    if (chat_type == 1 ||
                            chat_type == 4) {
                        // The URL is encrypted before the thumbnail, inside one try. If the
                        // thumbnail step throws, loadHash is already set while the thumbnail stays
                        // plain.
                        encyStr = AESIIEncryAndDecryUtils.aesEncryptString(videoUrlHash, seed,
                                "bat1234567890bat", isKf);
                        if (encryVideo) {
                            thumbnailVideo = AESIIEncryAndDecryUtils.aesEncryptMedia(thumbnailVideo, seed,
                                    "bat1234567890bat", isKf);
                        }
                    } else if (chat_type == 2) {
                        encyStr = DESEncryAndDecryUtils.desEncry(seed, videoUrlHash);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtil.d(TAG, "buildMediaContent::before encry thumbnail is: "
                        + thumbnailVideo + "after enc");
                map.put("loadHash", encyStr);
                map.put("thumbnail", thumbnailVideo);
                map.put("encry", encryVideo);
                break;
            case 6:
                ChatFileBean fileBean = this.mGson.fromJson(content, ChatFileBean.class);
                byte[] file = Media.Media_file.newBuilder()
                        .setExtName(fileBean.getExtension())
                        .setName(fileBean.getFileName())
                        .setSize((int)fileBean.getFileSize())
                        .build()
                        .toByteArray();
                // Files, like voice, put no "thumbnail" in the map.
                map.put("content", ByteString.copyFrom(file));
                // 替换文件的Hash
                String fileUrlHash = fileBean.getFileUrlHash();
                String encyFileUrl = null;
                try {
                    if (chat_type == 1 ||
                            chat_type == 4) {
                        encyFileUrl = AESIIEncryAndDecryUtils.aesEncryptString(fileUrlHash, seed,
                                "bat1234567890bat", isKf);
                    } else if (chat_type == 2) {
                        encyFileUrl = DESEncryAndDecryUtils.desEncry(seed, fileUrlHash);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The file's encrypted flag is read from the bean as sent; it does not depend on
                // whether the URL encryption above succeeded.
                boolean files_encry = fileBean.isEncry();
                LogUtil.d(TAG, "TCP_SEND_FILE::encry is: " + files_encry);
                map.put("encry", files_encry);
                map.put("loadHash", encyFileUrl);
                break;
            // Text builds no protobuf payload. Instead the bean's own content is overwritten with
            // ciphertext for the callers to send. Type 1 writes to the single-chat bean, while
            // types 4 and 2 write to the group bean, so each needs a bean of that kind.
            case 0:
                //文字消息
                try {
                    LogUtil.d(TAG, "buildMediaContent::text state before encry msg is: " + content);
                    if(chat_type == 1) {//单聊用aes加密
                        // Single text is encrypted with the seed and the message's isKf flag; type
                        // 4 text below always passes false.
                        kfContent = AESIIEncryAndDecryUtils.aesEncryptString(content, seed, "bat1234567890bat", isKf);
                        textBean.setContent(kfContent);
                    } else if(chat_type == 4) {//服务号通道用aes加密
                        kfContent = AESIIEncryAndDecryUtils.aesEncryptString(content, seed, "bat1234567890bat", false);
                        groupChatMsgBean.setContent(kfContent);
                    }
                    if(chat_type == 2) {//群聊用des加密
                        kfContent = DESEncryAndDecryUtils.desEncry(seed, content);
                        groupChatMsgBean.setContent(kfContent);
                    }
                    LogUtil.d(TAG, "buildMediaContent::text state encry msg is: " + kfContent);
                } catch(Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                ChatAddrssBean addrssBean = this.mGson.fromJson(content, ChatAddrssBean.class);
                // Double.valueOf throws on an empty or non-numeric latitude or longitude. That
                // exception is not caught here and leaves the calling build method.
                byte[] locationBytes = Media.Media_location.newBuilder()
                        .setLatitude(Double.valueOf(addrssBean.getLatitude()))
                        .setLongitude(Double.valueOf(addrssBean.getLongitude()))
                        .setTitle(TextUtils.isEmpty(addrssBean.getAddr()) ? "default" : addrssBean.getAddr())
                        .setSubtitle(addrssBean.getSubtitle())
                        .build()
                        .toByteArray();
                map.put("content", ByteString.copyFrom(locationBytes));
                break;
            case 5:
                ChatBcardBean bcardBean = this.mGson.fromJson(content, ChatBcardBean.class);
                byte[] card_bytes = Media.Media_name_card.newBuilder()
                        .setUid(String.valueOf(bcardBean.getBcarduid()))
                        .setBatId(bcardBean.getBatMsgId())
                        .setName(bcardBean.getBusinessCardName())
                        .setAvatar(bcardBean.getBusinessCardImgPath())
                        .build()
                        .toByteArray();
                map.put("content", ByteString.copyFrom(card_bytes));
                break;
            // Leaves only "encry" in the map; buildMediaRecord already returns null for status -1.
            case -1:
                //回复客服的消息
                LogUtil.d(TAG, "===buildMediaContent::this is p2p hz===");
                break;
            default:
                break;
        }
        // Possible keys are "content", "thumbnail", "loadHash" and "encry"; keys a case does not
        // set read back as null.
        return map;
    }

    /**
     * 发送单聊消息
     * @param chatMessageBean 单聊基本消息
     * @return
     */
    public Message.Msg_record buildSingleMsgRecord(ChatMessageBean chatMessageBean,
                                                   Bundle bundle, int msgType) {
        // 1 将媒体封装到Media_record里面
        Media.Media_record mediaRecord = buildMediaRecord(chatMessageBean, bundle);
        // The builder is filled after buildMediaRecord has run, so for text the bean content read
        // below is already encrypted.
        Message.Msg_record.Builder builderMessage = Message.Msg_record.newBuilder();
        // 2 回复消息封装到Reply_to里面
        Message.Reply_to replyTo = buildReply(chatMessageBean.getReply(), bundle, chatMessageBean.isKf());
        builderMessage.setMsgFp(chatMessageBean.getFp());
        builderMessage.setFrom(chatMessageBean.getUid());
        builderMessage.setTo(chatMessageBean.getToUid());
        builderMessage.setMsgType(msgType);
        // The send time is the local time when the record is built, not any time stored on the
        // bean.
        builderMessage.setSendTime(TimeUtils.getCurrentTime());

        // Each record carries either media or msg, never both.
        if (mediaRecord != null)
            builderMessage.setMedia(mediaRecord);
        else
            builderMessage.setMsg(chatMessageBean.getContent());

        if (replyTo != null)
            builderMessage.setReplyTo(replyTo);
        // 转发信息
        if(chatMessageBean.getIs_forward() == 1) {
            Message.Fwd_from fwdFrom = Message.Fwd_from.newBuilder()
                    .setFwdType(1).setFwdId(chatMessageBean.getUid()).build();
            builderMessage.setFwdFrom(fwdFrom);
        }
        LogUtil.d(TAG, "buildSingleMsgRecord deleteTime:" + chatMessageBean.getDeletTime());
        builderMessage.setDelAfterSecs(chatMessageBean.getDeletTime());


        // A positive delete time always turns the delete switch on; otherwise the burn flag
        // decides. For example, deletTime 30 gives true, while deletTime 0 with is_burn false
        // gives false.
        if (chatMessageBean.getDeletTime()>0){
            builderMessage.setDelSwitch(true);
        }else {
            builderMessage.setDelSwitch(chatMessageBean.isIs_burn());
        }


        builderMessage.build();
        return builderMessage.build();
    }

    /**
     * 发送群聊消息
     * @param groupMsg 群聊基本消息
     * @return
     */
    public Message.Msg_record buildGroupMsgRecord(GroupChatMessageBean groupMsg, Bundle bundle,
                                                  int msgType) {
        // 构建媒体record
        Media.Media_record mediaRecord = buildMediaRecord(groupMsg, bundle);
        // 构建回复信息
        Message.Reply_to replyTo = buildReply(groupMsg.getReply_msg(), bundle, false);
        Message.Msg_record.Builder recordBuilder = Message.Msg_record.newBuilder();
        //构建@信息
        /**
         * 通过,分割@用户名和用户id
         * 按下标对应名字和id
         */
        buildAtInfo(groupMsg.getAt_names(), groupMsg.getAt_members_id(), recordBuilder);
        recordBuilder.setMsgFp(groupMsg.getFp());

        recordBuilder.setFrom(groupMsg.getUid());
        // For group messages the recipient is the group id, not a user id.
        recordBuilder.setTo(groupMsg.getGid());
        recordBuilder.setMsgType(msgType);
        recordBuilder.setSendTime(TimeUtils.getCurrentTime());
        // As with single chats, text arrives here already replaced by its DES or AES ciphertext
        // through buildMediaContent.
        if (mediaRecord != null) {
            recordBuilder.setMedia(mediaRecord);
        } else {
            recordBuilder.setMsg(groupMsg.getContent());
        }

        if (replyTo != null) {
            recordBuilder.setReplyTo(replyTo);
        }

        // 转发信息
        if(groupMsg.getIs_forward() == 1) {
            Message.Fwd_from fwdFrom = Message.Fwd_from.newBuilder()
                    .setFwdType(1).setFwdId(groupMsg.getUid()).build();
            recordBuilder.setFwdFrom(fwdFrom);
        }
        return recordBuilder.build();
    }

    /**
     * 构建at信息
     * @param at_member_name
     * @param at_members_id
     * @param recordBuilder
     */
    private void buildAtInfo(String at_member_name, String at_members_id, Message.Msg_record.Builder recordBuilder) {
        // If either list is empty, the record gets no mentions at all, even when the other list
        // has entries.
        if (TextUtils.isEmpty(at_member_name)||TextUtils.isEmpty(at_members_id)){
            LogUtil.d(TAG,"buildAtInfo::at info is null");
            return ;
        }
        String[] names = at_member_name.split(",");
        String[] ids = at_members_id.split(",");
        // Names and ids are paired by index and stop at the shorter list. For example, "a,b,c"
        // with "1,2" gives two entries and drops "c".
        for (int i = 0; i < names.length && i < ids.length; i++) {
            String name = names[i];
            // String.split drops trailing empty parts, so "1,2," gives two ids. A non-numeric id
            // throws NumberFormatException, which is not caught here and leaves
            // buildGroupMsgRecord.
            int uid = Integer.valueOf(ids[i]);
            Message.At_info at_info = Message.At_info.newBuilder()
                    .setAtUid(uid)
                    .setNickname(name)
                    .build();
            recordBuilder.addAts(at_info);
        }
    }

    /**
     * 构建回复消息
     * @param replyBean
     * @param bundle
     * @return
     */
    private Message.Reply_to buildReply(ChatReplyBean replyBean, Bundle bundle, boolean isKf) {
        // A message without a reply produces no Reply_to, and the caller leaves the field unset.
        if (replyBean == null) return null;
        String seed = bundle.getString("seed");
        // Read without a default, so a missing chat type is 0 and takes the DES branch.
        int chat_type = bundle.getInt("chat_type");
        String replyContent = replyBean.getContent();
        LogUtil.d(TAG, "buildReply::replyBean is: " + replyBean.toString() +
                " and replycontent is: " + replyContent + " and chat type is: " + chat_type);
        try {
            String encyStr = null;
            // Only chat type 1 uses AES. Every other value, including 2, 4 and 0, encrypts the
            // reply with DES under the same seed.
            if (chat_type == 1)
                encyStr = AESIIEncryAndDecryUtils.aesEncryptString(replyContent, seed, "bat1234567890bat", isKf);
            else encyStr = DESEncryAndDecryUtils.desEncry(seed, replyContent);
            return Message.Reply_to.newBuilder()
                    .setReplyToUid(replyBean.getUid())
                    .setReplyContent(encyStr)
                    .setFp(replyBean.getFp())
                    .setReplyMsgType(replyBean.getStatus())
                    .setMsgSentTime(replyBean.getTime())
                    .setCurRemark(replyBean.getName())
                    .build();
        } catch (Exception e) {
            // Any failure, including a null field rejected by a protobuf setter, is logged and
            // yields null, so the message is sent without its reply.
            e.printStackTrace();
        }
        return null;
    }

}
