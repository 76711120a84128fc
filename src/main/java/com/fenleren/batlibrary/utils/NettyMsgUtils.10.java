package com.fenleren.batlibrary.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import batprotobuf.Base;
import batprotobuf.Broadcast;
import batprotobuf.Gift;
import batprotobuf.Group;
import batprotobuf.Message;
import batprotobuf.MessageAgora;
import batprotobuf.Pubroom;
import batprotobuf.Setting;
import batprotobuf.Shop;
import batprotobuf.StrangerFinder;

import com.google.gson.Gson;
import com.google.protobuf.ByteString;
import com.fenleren.batlibrary.bean.nio.SrpBean;
import com.fenleren.batlibrary.bean.nio.group.GroupChatMessageBean;
import com.fenleren.batlibrary.bean.nio.single.ChatMessageBean;
import java.util.List;
import java.util.Map;

public class NettyMsgUtils {

    private static String TAG = "NettyMsgUtils";

    private Gson gson;

    /**
     * Builds the wire bytes for one outgoing request chosen by type. Each branch casts data to the
     * shape that type expects (a JSON String, Integer, SrpBean, List or Map), so a payload of the
     * wrong class throws ClassCastException, and a null Integer throws NullPointerException when
     * unboxed. Types 1, 2, 4 and 178 parse data with the gson field, so it must be set before
     * those types are sent.
     */
    private byte[] assembleChatData(Context context, Object data, int type, Bundle bundle) {
        // Stays empty when no branch matches type, so an unknown type returns a zero-length array
        // rather than throwing.
        byte[] msgByteArray = new byte[0];

        if(type == 1) {
            //单聊
            String singleMsg = (String) data;
            ChatMessageBean singleBean = gson.fromJson(singleMsg, ChatMessageBean.class);

            MediaMessageProtoBufBuilder singleMsgBuilder = MediaMessageProtoBufBuilder.getInstence(gson);
            Message.Msg_record req = singleMsgBuilder.buildSingleMsgRecord(singleBean, bundle, type);
            LogUtil.d(TAG, "assembleChatData::send single msg: " + req.toString());

            // Single and group chat both use this channel code. The records differ through their
            // own builders and the type passed into them.
            msgByteArray = assemblyChannelData(-1502045616, ByteString.copyFrom(req.toByteArray()));

        } else if(type == 2 || type == 4) {
            //群聊
            LogUtil.d(TAG, "assembleChatData::chat type is: " + type);
            String groupMsg = (String) data;
            GroupChatMessageBean groupBean = gson.fromJson(groupMsg, GroupChatMessageBean.class);

            MediaMessageProtoBufBuilder groupMsgBuilder = MediaMessageProtoBufBuilder.getInstence(gson);
            Message.Msg_record req = groupMsgBuilder.buildGroupMsgRecord(groupBean, bundle, type);
            LogUtil.d(TAG, "assembleChatData::send group msg: " + req.toString());

            // Types 2 and 4 share one branch and one channel code. Only the type handed to
            // buildGroupMsgRecord tells them apart.
            msgByteArray = assemblyChannelData(-1502045616, ByteString.copyFrom(req.toByteArray()));

        } else if(type == 103) {

            int groupId = (Integer) data;
            // Unboxing the group id throws NullPointerException if data is null.
            ByteString bodyBS = ByteString.copyFrom(Broadcast.Pull_broadcast_user_list.newBuilder().setGid(groupId).build().toByteArray());

            msgByteArray = assemblyChannelData(-1485337717, bodyBS);

        } else if (type == 102) {

            // This body has no fields, so the request is just the channel code with an empty
            // message.
            ByteString bodyBS = ByteString.copyFrom(Broadcast.Remove_all_broadcast_list.newBuilder().build().toByteArray());
            msgByteArray = assemblyChannelData(-1485337719, bodyBS);

        } else if (type == 101) {

            SrpBean srpBean = (SrpBean) data;

            // Every fid in the list is added as a uid alongside the group id.
            ByteString bodyBS = ByteString.copyFrom(Broadcast.Update_broadcast_user_list.newBuilder().addAllUids(srpBean.getFids()).setGid(srpBean.getGid()).build().toByteArray());

            msgByteArray = assemblyChannelData(-1485337715, bodyBS);
        } else if (type == 178) {
            //单次聊天
            LogUtil.d(TAG, "REQUEST_SEND_TEMP_CHAT:tempMsg" + (String) data);
            String outerMsg = (String) data;
            ChatMessageBean singleBean = gson.fromJson(outerMsg, ChatMessageBean.class);

            TempMediaMessageProtoBufBuilder singleMsgBuilder = TempMediaMessageProtoBufBuilder.getInstence(gson);
            // Temp chat always passes type 1 to the record builder and no bundle, even though this
            // branch is entered with type 178. It goes out on its own channel code.
            Message.Msg_record req = singleMsgBuilder.buildSingleMsgRecord(singleBean, 1);
            LogUtil.d(TAG, "assembleChatData::send temp msg: " + req.toString());

            msgByteArray = assemblyChannelData(-1476395007, ByteString.copyFrom(req.toByteArray()));
        } else if (type == 149) {
            //寻找陌生人
            SrpBean srpBean = (SrpBean) data;
            // The match id is the current time in milliseconds as a decimal string, so two matches
            // started within the same millisecond get the same id.
            String matchId = String.valueOf(System.currentTimeMillis());
            String matchType = srpBean.getCode();

            LogUtil.d(TAG, "start matchId:" + matchId + " matchType:" + matchType);

            //缓存matchId
            SPCommonUtils.getInstance().setMatchId(matchId);

            StrangerFinder.begin_match.Builder builder = StrangerFinder.begin_match.newBuilder();
            builder.setGender(srpBean.getWith_type());
            builder.setCountry(srpBean.getGreet());
            builder.setMatchId(matchId);
            builder.setMatchType(matchType);
            builder.setOnlyMod(srpBean.isOther());

            Log.e("===========jump_Match", srpBean.getFid() + "");
            // A fid of -1 means no ex_match is attached. Any other value adds one carrying that
            // uid and the room id from getReqId.
            if (srpBean.getFid() != -1) {
                StrangerFinder.ex_match.Builder ex_builder = StrangerFinder.ex_match.newBuilder();
                ex_builder.setUid(srpBean.getFid());
                ex_builder.setRoomId(srpBean.getReqId());
                builder.setEm(ex_builder.build());
                Log.e("===========jump_Match", builder.toString());
            }
            msgByteArray = assemblyChannelData(-1485337470, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 150) {

            // Generated protobuf setters reject null, so a null room id throws
            // NullPointerException here rather than sending an empty field.
            String roomId = (String) data;
            StrangerFinder.cancel_match.Builder builder = StrangerFinder.cancel_match.newBuilder();
            builder.setRoomId(roomId);

            msgByteArray = assemblyChannelData(-1485337468, ByteString.copyFrom(builder.build().toByteArray()));

        } else if (type == 151) {

            String roomId = (String) data;
            StrangerFinder.join_room.Builder builder = StrangerFinder.join_room.newBuilder();
            builder.setRoomId(roomId);

            msgByteArray = assemblyChannelData(-1485337464, ByteString.copyFrom(builder.build().toByteArray()));

        } else if (type == 152) {

            String roomId = (String) data;
            StrangerFinder.quit_room.Builder builder = StrangerFinder.quit_room.newBuilder();
            builder.setRoomId(roomId);

            msgByteArray = assemblyChannelData(-1485337462, ByteString.copyFrom(builder.build().toByteArray()));

        } else if (type == 153) {

            SrpBean srpBean = (SrpBean) data;
            StrangerFinder.room_hear_beat.Builder builder = StrangerFinder.room_hear_beat.newBuilder();
            // SrpBean fields carry different meanings per type. Here greet holds the room id, code
            // holds the pub room id and uid holds the moderator id.
            builder.setRoomId(srpBean.getGreet());
            builder.setPubRoomId(srpBean.getCode());
            builder.setPubRoomModId(srpBean.getUid());

            msgByteArray = assemblyChannelData(-1485337459, ByteString.copyFrom(builder.build().toByteArray()));

        } else if (type == 148) {
            SrpBean srpBean = (SrpBean) data;
            StrangerFinder.chat_complain.Builder builder = StrangerFinder.chat_complain.newBuilder();
            builder.setRoomId(srpBean.getReqId());
            builder.setContent(srpBean.getGreet());
            builder.addAllPictures(srpBean.getStringList());

            msgByteArray = assemblyChannelData(-1485337435, ByteString.copyFrom(builder.build().toByteArray()));

        } else if (type == 155) {
            // This body has no fields. Only the channel code carries meaning.
            StrangerFinder.flush_match_history.Builder builder = StrangerFinder.flush_match_history.newBuilder();
            msgByteArray = assemblyChannelData(-1485337437, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 156) {
            SrpBean srpBean = (SrpBean) data;
            StrangerFinder.match_history_list.Builder builder;

            int subType = srpBean.getAgora_type();
            // A subType of 0 sends no tag. Any other subType also sends with_type as the tag. Both
            // send the page from with_id, a fixed page size of 20, and subType itself as full.
            if(subType == 0){
                builder = StrangerFinder.match_history_list.newBuilder()
                        .setPage(srpBean.getWith_id())
                        .setPageSize(20)
                        .setFull(subType);
            } else{
                builder = StrangerFinder.match_history_list.newBuilder()
                        .setPage(srpBean.getWith_id())
                        .setPageSize(20)
                        .setTag(srpBean.getWith_type())
                        .setFull(subType);
            }
            msgByteArray = assemblyChannelData(-1485337439, ByteString.copyFrom(builder.build().toByteArray()));

        }else if (type == 157) {
            SrpBean srpBean = (SrpBean) data;
            StrangerFinder.dial_agora.Builder builder = StrangerFinder.dial_agora.newBuilder()
                    .setUid(srpBean.getFid())
                    .setAgoraType(srpBean.getAgora_type())
                    .setRoomType(srpBean.getRoomType())
                    .setPubRoomFlag(true);

            msgByteArray = assemblyChannelData(-1485337454, ByteString.copyFrom(builder.build().toByteArray()));

        } else if (type == 158) {
            String roomId = (String) data;
            StrangerFinder.reject_agora.Builder builder = StrangerFinder.reject_agora.newBuilder();
            builder.setRoomId(roomId);

            msgByteArray = assemblyChannelData(-1485337450, ByteString.copyFrom(builder.build().toByteArray()));

        }  else if (type == 159) {
            SrpBean srpBean = (SrpBean) data;
            StrangerFinder.agora_rejected_by_peer.Builder builder = StrangerFinder.agora_rejected_by_peer.newBuilder()
                    .setRoomId(srpBean.getReqId())
                    .setUid(srpBean.getFid());

            msgByteArray = assemblyChannelData(-1485337447, ByteString.copyFrom(builder.build().toByteArray()));

        } else if (type == 160) {

            StrangerFinder.get_country_list.Builder builder = StrangerFinder.get_country_list.newBuilder()
                    .setVersion(SPCommonUtils.getInstance().getCountryVersion())
                    .setLang(LanguageUtils.getLanguageForServer(context).toLowerCase().trim());
            msgByteArray = assemblyChannelData(-1485337445, ByteString.copyFrom(builder.build().toByteArray()));

        } else if (type == 161) {
            // A cast from Object to int unboxes an Integer, so any other payload class throws
            // ClassCastException.
            int uid = (int) data;

            StrangerFinder.get_model_price.Builder builder = StrangerFinder.get_model_price.newBuilder()
                    .setUid(uid);

            msgByteArray = assemblyChannelData(-1485337443, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 191) {
            SrpBean srpBean = (SrpBean) data;
            StrangerFinder.screenBlur.Builder builder = StrangerFinder.screenBlur.newBuilder()
                    .setRoomId(srpBean.getReqId())
                    .setBlur(srpBean.isAgree())
                    .setTo(srpBean.getFid());

            msgByteArray = assemblyChannelData(-1476394939, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 189) {
            SrpBean srpBean = (SrpBean) data;
            MessageAgora.MsgRecordAgora.Builder builder = MessageAgora.MsgRecordAgora.newBuilder()
                    .setMsgFp(srpBean.getFp())
                    .setFrom(SPUserUtils.getInstance().getUid())
                    .setTo(srpBean.getFid())
                    .setMsg(srpBean.getGreet())
                    .setSendTime(System.currentTimeMillis())
                    .setRoomId(srpBean.getReqId())
                    .setLang(srpBean.getLanguageType());
            msgByteArray = assemblyChannelData(-1476394950, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 168) {
            SrpBean srpBean = (SrpBean) data;
            Shop.get_shop_list.Builder builder = Shop.get_shop_list.newBuilder();
            builder.setPage(srpBean.getWith_id());
            builder.setSubtype(srpBean.getAgora_type());
            msgByteArray = assemblyChannelData(-1485337334, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 169) {
            SrpBean srpBean = (SrpBean) data;
            Shop.get_purchase_list.Builder builder = Shop.get_purchase_list.newBuilder();
            builder.setPage(srpBean.getWith_id());
            builder.setSubtype(srpBean.getAgora_type());
            msgByteArray = assemblyChannelData(-1485337332, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 170) {
            SrpBean srpBean = (SrpBean) data;
            Shop.purchase_req.Builder builder = Shop.purchase_req.newBuilder();
            // Each purchase request carries an event id taken from getMessageID at build time.
            builder.setEventId(getMessageID());
            builder.setProductId(srpBean.getWith_id());
            msgByteArray = assemblyChannelData(-1485337330, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 171) {
            SrpBean srpBean = (SrpBean) data;
            Shop.apply_item_decorate.Builder builder = Shop.apply_item_decorate.newBuilder();
            builder.setProductId(srpBean.getWith_id());
            msgByteArray = assemblyChannelData(-1485337328, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 196) {
            SrpBean srpBean = (SrpBean) data;
            Pubroom.createPubRoom.Builder builder = Pubroom.createPubRoom.newBuilder()
                    .setPrivate(srpBean.isAgree())
                    .setPrice(srpBean.getWith_id());
            msgByteArray = assemblyChannelData(-1476394920, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 197) {
            SrpBean srpBean = (SrpBean) data;
            Pubroom.joinPubRoom.Builder builder = Pubroom.joinPubRoom.newBuilder()
                    .setModerator(srpBean.getUid())
                    .setPrivate(srpBean.isAgree())
                    .setPrice(srpBean.getWith_id())
                    .setRoomId(srpBean.getCode())
                    .setSecret(srpBean.getGreet());
            msgByteArray = assemblyChannelData(-1476394918, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 198) {
            SrpBean srpBean = (SrpBean) data;
            Pubroom.switchPubRoom.Builder builder = Pubroom.switchPubRoom.newBuilder()
                    .setUid(srpBean.getUid())
                    .setPrivate(srpBean.isAgree())
                    .setPrice(srpBean.getWith_id());
            msgByteArray = assemblyChannelData(-1476394916, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 199) {
            SrpBean srpBean = (SrpBean) data;
            Pubroom.leavePubRoom.Builder builder = Pubroom.leavePubRoom.newBuilder()
                    .setRoomId(srpBean.getCode())
                    .setModerator(srpBean.getUid());
            msgByteArray = assemblyChannelData(-1476394914, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 200) {
            SrpBean srpBean = (SrpBean) data;
            Pubroom.finishPubRoom.Builder builder = Pubroom.finishPubRoom.newBuilder()
                    .setUid(srpBean.getUid())
                    .setSecret(srpBean.getGreet());
            msgByteArray = assemblyChannelData(-1476394910, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 201) {
            SrpBean srpBean = (SrpBean) data;
            Pubroom.reqPubRoomMembers.Builder builder = Pubroom.reqPubRoomMembers.newBuilder()
                    .setRoomId(srpBean.getCode())
                    .setModId(srpBean.getUid())
                    .setPage(srpBean.getWith_id());
            msgByteArray = assemblyChannelData(-1476394904, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 202) {
            SrpBean srpBean = (SrpBean) data;
            Pubroom.payTicketInRoom.Builder builder = Pubroom.payTicketInRoom.newBuilder()
                    .setModerator((srpBean.getUid()))
                    .setRoomId(srpBean.getGreet());
            msgByteArray = assemblyChannelData(-1476394902, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 57) {
            SrpBean srpBean = (SrpBean) data;
            Message.Req_cancel_msgs.Builder builder = Message.Req_cancel_msgs.newBuilder()
                    .setToUid(srpBean.getFid())
                    .setCancelAll(srpBean.isAgree())
                    .setMsgFp(srpBean.getFp())
                    .setCanceledMsgFp(srpBean.getGreet());
            msgByteArray = assemblyChannelData(-1485337855, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 58) {
            SrpBean srpBean = (SrpBean) data;
            // The fingerprint list is a raw type. Its elements must match the repeated field's
            // type, and the protobuf builder rejects null elements.
            List fpList = (List) srpBean.getObject();
            Message.Req_cancel_group_msgs.Builder builder = Message.Req_cancel_group_msgs.newBuilder()
                    .setGroupId(srpBean.getGid())
                    .setMsgFp(srpBean.getFp())
                    .setCancelAll(srpBean.isAgree())
                    .addAllMsgFpList(fpList);
            msgByteArray = assemblyChannelData(-1485337842, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 78) {
            SrpBean srpBean = (SrpBean) data;
            Group.req_update_group_review_join.Builder builder = Group.req_update_group_review_join.newBuilder()
                    .setGid(srpBean.getWith_id())
                    .setSwitchOn(srpBean.isAgree());
            msgByteArray = assemblyChannelData(-1485337749, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 79) {
            List fpList = (List) data;
            Message.Read_bar_msg_confirm.Builder builder = Message.Read_bar_msg_confirm.newBuilder()
                    .addAllPeerReadFp(fpList)
                    .addAllSlefReadFp(fpList);
            msgByteArray = assemblyChannelData(-1485337751, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 131) {
            SrpBean srpBean = (SrpBean) data;
            Gift.send_gift.Builder builder = Gift.send_gift.newBuilder()
                    .setTo(srpBean.getFid())
                    .setGiftId(srpBean.getWith_id())
                    .setPeerType(srpBean.getWith_type())
                    .setFp(srpBean.getFp());
            msgByteArray = assemblyChannelData(-1485337486, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 132) {
            int page = (Integer) data;
            Gift.get_gift_url_list.Builder builder = Gift.get_gift_url_list.newBuilder()
                    .setPage(page)
                    .setLimit(100);
            msgByteArray = assemblyChannelData(-1485337484, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 20) {
            //创建群
            SrpBean srpBean = (SrpBean) data;
            GroupChatMessageBean groupBean = srpBean.getGroupBean();
            List<Integer> fids = srpBean.getFids();
            int isAnonymous = groupBean.getIs_anonymous();
            int groupType = groupBean.getChat_type();
            // chat type 7 marks a temporary group, sent to the server as type 0
            boolean isTemp = groupType == 7;
            if (isTemp) {
                groupType = 0;
            }
            String groupAvatar = groupBean.getGroup_avatar();
            Group.Req_create_group.Builder builder = Group.Req_create_group.newBuilder();
            // The creator uid comes from the stored user, not from the bean. The invited uids come
            // from getFids.
            builder.setUid(SPUserUtils.getInstance().getUid());
            builder.setGroupName(groupBean.getGroup_name());
            // The avatar is left unset when it is null or empty, so the field is absent instead of
            // holding an empty string.
            if (!TextUtils.isEmpty(groupAvatar)) {
                builder.setAvatar(groupAvatar);
            }
            builder.setIsTemp(isTemp);
            // Only an is_anonymous value of exactly 1 counts as anonymous. For example, 2 is sent
            // as false.
            builder.setIsAnonymous(isAnonymous == 1);
            builder.setGroupType(groupType);
            builder.addAllUids(fids);
            msgByteArray = assemblyChannelData(-1486386431, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 23) {
            SrpBean srpBean = (SrpBean) data;
            Group.Req_group_users.Builder builder = Group.Req_group_users.newBuilder()
                    .setGid(srpBean.getGid())
                    .setOffset(srpBean.getWith_id())
                    .setLimit(20);
            msgByteArray = assemblyChannelData(-1486386429, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 24) {
            int groupId = (Integer) data;
            Group.Req_group_info.Builder builder = Group.Req_group_info.newBuilder()
                    .setGid(groupId);
            msgByteArray = assemblyChannelData(-1486386427, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 25) {
            SrpBean srpBean = (SrpBean) data;
            Group.Req_invite_to_group.Builder builder = Group.Req_invite_to_group.newBuilder()
                    .setGid(srpBean.getGid())
                    .addAllUids(srpBean.getFids());
            msgByteArray = assemblyChannelData(-1486386423, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 26) {
            SrpBean srpBean = (SrpBean) data;
            Group.Agree_into_group.Builder builder = Group.Agree_into_group.newBuilder()
                    .setGid(srpBean.getGid())
                    .setInviteeUid(srpBean.getFid())
                    .setInvitorUid(srpBean.getUid())
                    .setFp(srpBean.getFp())
                    .setAgree(srpBean.isAgree());
            msgByteArray = assemblyChannelData(-1486386421, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 27) {
            SrpBean srpBean = (SrpBean) data;
            Group.Req_kick_quit_group.Builder builder = Group.Req_kick_quit_group.newBuilder()
                    .setGid(srpBean.getGid())
                    .setQuitUid(srpBean.getUid());
            msgByteArray = assemblyChannelData(-1486386417, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 28) {
            SrpBean srpBean = (SrpBean) data;
            Group.update_switch_group_anony.Builder builder = Group.update_switch_group_anony.newBuilder()
                    .setGid(srpBean.getGid())
                    .setSwitchOn(srpBean.isAgree());
            msgByteArray = assemblyChannelData(-1485337852, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 29) {
            SrpBean srpBean = (SrpBean) data;
            Group.update_switch_group_joinable.Builder builder = Group.update_switch_group_joinable.newBuilder()
                    .setGid(srpBean.getGid())
                    .setSwitchOn(srpBean.isAgree());
            msgByteArray = assemblyChannelData(-1486386413, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 30) {
            SrpBean srpBean = (SrpBean) data;
            Group.update_group_name.Builder builder = Group.update_group_name.newBuilder()
                    .setGid(srpBean.getGid())
                    .setGroupName(srpBean.getGroupName());
            msgByteArray = assemblyChannelData(-1485337848, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 31) {
            SrpBean srpBean = (SrpBean) data;
            Group.update_group_info.Builder builder = Group.update_group_info.newBuilder()
                    .setGid(srpBean.getGid())
                    .setGroupInfo(srpBean.getGreet());
            msgByteArray = assemblyChannelData(-1485337846, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 32) {
            SrpBean srpBean = (SrpBean) data;
            Group.update_group_owner.Builder builder = Group.update_group_owner.newBuilder()
                    .setGid(srpBean.getGid())
                    .setUid(srpBean.getUid());
            msgByteArray = assemblyChannelData(-1485337849, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 33) {
            SrpBean srpBean = (SrpBean) data;
            Group.update_group_avatar.Builder builder = Group.update_group_avatar.newBuilder()
                    .setGid(srpBean.getGid())
                    .setAvatar(srpBean.getAvater());
            msgByteArray = assemblyChannelData(-1485337847, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 34) {
            SrpBean srpBean = (SrpBean) data;
            Group.update_group_user_remark.Builder builder = Group.update_group_user_remark.newBuilder()
                    .setGid(srpBean.getGid())
                    .setUid(srpBean.getUid())
                    .setRemark(srpBean.getRemark());
            msgByteArray = assemblyChannelData(-1485337845, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 35) {
            SrpBean srpBean = (SrpBean) data;
            Group.update_group_user_addRestriction.Builder builder = Group.update_group_user_addRestriction.newBuilder()
                    .setGid(srpBean.getGid())
                    .setUid(srpBean.getUid())
                    .setSwitchOn(srpBean.isAgree());
            msgByteArray = assemblyChannelData(-1485337844, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 36) {
            SrpBean srpBean = (SrpBean) data;
            Group.update_group_user_no_disturb.Builder builder = Group.update_group_user_no_disturb.newBuilder()
                    .setGid(srpBean.getGid())
                    .setUid(srpBean.getUid())
                    .setSwitchOn(srpBean.isAgree());
            msgByteArray = assemblyChannelData(-1485337843, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 37) {
            SrpBean srpBean = (SrpBean) data;
            Group.update_dissmiss_group.Builder builder = Group.update_dissmiss_group.newBuilder()
                    .setGid(srpBean.getGid());
            msgByteArray = assemblyChannelData(-1486386411, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 64) {
            SrpBean srpBean = (SrpBean) data;
            Setting.Req_notice_user_read_id.Builder builder = Setting.Req_notice_user_read_id.newBuilder()
                    .setUid(srpBean.getUid())
                    .setMaxId(srpBean.getWith_id());
            msgByteArray = assemblyChannelData(-1485337778, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 68) {
            int uid = (Integer) data;
            Message.Info_inputing.Builder builder = Message.Info_inputing.newBuilder()
                    .setUid(uid);
            msgByteArray = assemblyChannelData(-1485337772, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 70) {
            SrpBean srpBean = (SrpBean) data;
            Group.Req_allgroup_info.Builder builder = Group.Req_allgroup_info.newBuilder()
                    .setUid(SPUserUtils.getInstance().getUid())
                    .setOffset(srpBean.getWith_id())
                    .setLimit(200)
                    .setGtype(srpBean.getWith_type());
            msgByteArray = assemblyChannelData(-1486386425, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 75) {
            int uid = (Integer) data;
            Base.User_id.Builder builder = Base.User_id.newBuilder()
                    .setUid(uid);
            msgByteArray = assemblyChannelData(-1485337769, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 81) {
            List fpList = (List) data;
            Message.Req_msg_req_read.Builder builder = Message.Req_msg_req_read.newBuilder()
                    .addAllFps(fpList);
            msgByteArray = assemblyChannelData(-1485337755, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 88) {
            // The raw map is copied in with putAll. Keys and values must match the map field's
            // types, and the protobuf builder rejects null keys or values.
            Map gidFpMap = (Map) data;
            Message.Info_read_group_msg_v2.Builder builder = Message.Info_read_group_msg_v2.newBuilder()
                    .putAllGidFpMsgidMap(gidFpMap);
            msgByteArray = assemblyChannelData(-1503163639, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 93) {
            SrpBean srpBean = (SrpBean) data;
            Map uidFpMap = (Map) srpBean.getObject();
            Message.Info_read_msg_v2.Builder builder = Message.Info_read_msg_v2.newBuilder()
                    .putAllUidFpLimitMap(uidFpMap)
                    .setRead(srpBean.isAgree())
                    .setDel(srpBean.isActive());
            // Types 93 and 180 build the same body from the same bean fields and differ only in
            // channel code.
            msgByteArray = assemblyChannelData(-1503163638, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 180) {
            SrpBean srpBean = (SrpBean) data;
            Map uidFpMap = (Map) srpBean.getObject();
            Message.Info_read_msg_v2.Builder builder = Message.Info_read_msg_v2.newBuilder()
                    .putAllUidFpLimitMap(uidFpMap)
                    .setRead(srpBean.isAgree())
                    .setDel(srpBean.isActive());
            // The body is identical to the type 93 branch. Only the channel code differs.
            msgByteArray = assemblyChannelData(-1476395001, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 182) {
            SrpBean srpBean = (SrpBean) data;
            Gift.send_gift.Builder builder = Gift.send_gift.newBuilder()
                    .setTo(srpBean.getFid())
                    .setGiftId(srpBean.getWith_id())
                    .setPeerType(srpBean.getWith_type())
                    .setFp(srpBean.getFp());
            // The body is identical to the type 131 gift. Only the channel code differs.
            msgByteArray = assemblyChannelData(-1485337479, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 204) {
            SrpBean srpBean = (SrpBean) data;
            Gift.send_live_gift.Builder builder = Gift.send_live_gift.newBuilder()
                    .setTo(srpBean.getFid())
                    .setGiftId(srpBean.getWith_id())
                    .setFp(srpBean.getFp())
                    .setMsgType(srpBean.getWith_type());
            msgByteArray = assemblyChannelData(-1485337481, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 154) {
            SrpBean srpBean = (SrpBean) data;
            Gift.send_live_gift.Builder builder = Gift.send_live_gift.newBuilder()
                    .setTo(srpBean.getFid())
                    .setGiftId(srpBean.getWith_id())
                    .setFp(srpBean.getFp())
                    .setMsgType(srpBean.getWith_type())
                    .setRoomId(srpBean.getGreet());
            // This is the type 204 live gift with a room id added from greet, sent on its own
            // channel code.
            msgByteArray = assemblyChannelData(-1485337293, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 205) {
            SrpBean srpBean = (SrpBean) data;
            MessageAgora.MsgRecordAgora.Builder builder = MessageAgora.MsgRecordAgora.newBuilder()
                    .setMsgFp(srpBean.getFp())
                    .setFrom(SPUserUtils.getInstance().getUid())
                    .setTo(srpBean.getFid())
                    .setMsg(srpBean.getGreet())
                    .setSendTime(System.currentTimeMillis())
                    .setRoomId(srpBean.getReqId())
                    .setLang(srpBean.getLanguageType());
            // The body is identical to the type 189 record. Only the channel code differs.
            msgByteArray = assemblyChannelData(-1476394704, ByteString.copyFrom(builder.build().toByteArray()));
        } else if (type == 190) {
            SrpBean srpBean = (SrpBean) data;
            MessageAgora.GetDiffMsgRecordAgora.Builder builder = MessageAgora.GetDiffMsgRecordAgora.newBuilder()
                    .setMsgId(srpBean.getBatId())
                    .setRoomId(srpBean.getReqId());
            msgByteArray = assemblyChannelData(-1476394947, ByteString.copyFrom(builder.build().toByteArray()));
        }

        return msgByteArray;
    }

}
