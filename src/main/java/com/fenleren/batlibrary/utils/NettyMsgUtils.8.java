package com.fenleren.batlibrary.utils;
import android.text.TextUtils;
import batprotobuf.Base;
import batprotobuf.Greeting;
import batprotobuf.Message;
import batprotobuf.Modstage;
import batprotobuf.MsgContact;
import batprotobuf.MsgP2P;
import batprotobuf.Shake;
import batprotobuf.StrangerFinder;
import batprotobuf.User;
import batprotobuf.UsersMid;
import com.google.protobuf.ByteString;
import com.fenleren.batlibrary.bean.nio.SrpBean;
import java.util.List;

/**
 * Builds protobuf request frames for the socket channel. Each request type maps to a fixed channel
 * id passed to assemblyChannelData; sender and receiver must agree on these ids.
 */
public class NettyMsgUtils {
    private static String TAG = "NettyMsgUtils";

    /**
     * 组装联系人相关数据
     */
    private byte[] assembleContactData(Object param, int msgType) {
        // Stays empty when msgType matches no case, so callers get a zero-length array rather than
        // null for unknown types.
        byte[] data = new byte[0];
        byte[] bodyData = new byte[0];
        // Each case casts param to the one type it expects (SrpBean, Integer, Boolean, List or a
        // built message). A wrong type throws ClassCastException, and a null Integer or Boolean
        // throws NullPointerException on unboxing.
        switch (msgType) {
            //检查电话簿
            case 120:
                SrpBean checkPhoneBook = (SrpBean) param;
                MsgContact.Check_phone_book.Builder builder = MsgContact.Check_phone_book.newBuilder();
                builder.addAllRegionPhone(checkPhoneBook.getStringList());
                MsgContact.Check_phone_book checkPhoneBooks = builder.build();
                data = assemblyChannelData(-1485337567, ByteString.copyFrom(checkPhoneBooks.toByteArray()));
                break;
            //请求添加付费联系人
            case 163:
                Integer uidInviteesPay = (Integer) param;
                MsgContact.req_add_contact_pay.Builder builderContactPay = MsgContact.req_add_contact_pay.newBuilder();
                builderContactPay.setInvitee(uidInviteesPay);
                MsgContact.req_add_contact_pay addContactPay = builderContactPay.build();
                data = assemblyChannelData(-1485337344, ByteString.copyFrom(addContactPay.toByteArray()));

                break;
            // search contact
            case 10:
                SrpBean srpBeanSearch = (SrpBean) param;
                MsgContact.Req_search_contact.Builder builderSearch = MsgContact.Req_search_contact.newBuilder();
                builderSearch.setSearchCriteria(srpBeanSearch.getGreet());
                builderSearch.setIsQr(srpBeanSearch.isActive());
                MsgContact.Req_search_contact reqSearchContact = builderSearch.build();
                data = assemblyChannelData(-1519941216, ByteString.copyFrom(reqSearchContact.toByteArray()));
                break;
            // all contacts
            case 12:
                SrpBean srpBeanAll = (SrpBean) param;
                MsgContact.Req_all_contacts.Builder builderAll = MsgContact.Req_all_contacts.newBuilder();
                builderAll.setUid(srpBeanAll.getUid());
                builderAll.setOffset(srpBeanAll.getWith_id());
                // Page size is fixed at 20; paging moves only through the offset taken from
                // getWith_id.
                builderAll.setLimit(20);
                MsgContact.Req_all_contacts contactsAll = builderAll.build();
                data = assemblyChannelData(-1502045612, ByteString.copyFrom(contactsAll.toByteArray()));

                break;
            // contact by id
            case 11:
                SrpBean srpBeanById = (SrpBean) param;
                MsgContact.Req_contact_by_id.Builder builderById = MsgContact.Req_contact_by_id.newBuilder();
                builderById.setUid(srpBeanById.getUid());
                MsgContact.Req_contact_by_id contactsById = builderById.build();
                data = assemblyChannelData(-1502045610, ByteString.copyFrom(contactsById.toByteArray()));

                break;
            // add contact
            case 8:
                SrpBean srpBean1 = (SrpBean) param;
                MsgContact.Req_add_contact.Builder builderAdd = MsgContact.Req_add_contact.newBuilder();
                // The sender uid comes from the stored user, not from the bean; only the peer uid
                // and greeting come from param.
                builderAdd.setUid(SPUserUtils.getInstance().getUid());
                builderAdd.setPeerUid(srpBean1.getFid());
                builderAdd.setGreeting(srpBean1.getGreet());
                MsgContact.Req_add_contact reqAddContact = builderAdd.build();
                data = assemblyChannelData(-1519941215, ByteString.copyFrom(reqAddContact.toByteArray()));

                break;
            // contact by id with greeting
            case 126:
                Integer uid = (Integer) param;
                MsgContact.Req_contact_by_id_with_greeting.Builder builderByIdWithGreet = MsgContact.Req_contact_by_id_with_greeting.newBuilder();
                builderByIdWithGreet.setUid(uid);
                MsgContact.Req_contact_by_id_with_greeting contactsByIdWithGreet = builderByIdWithGreet.build();
                data = assemblyChannelData(-1485337531, ByteString.copyFrom(contactsByIdWithGreet.toByteArray()));

                break;
            // agree to add contact
            case 9:
                SrpBean srpBean2 = (SrpBean) param;
                MsgContact.Req_agree_add_contact.Builder builderAgree = MsgContact.Req_agree_add_contact.newBuilder();
                builderAgree.setUid(SPUserUtils.getInstance().getUid());
                builderAgree.setPeerUid(srpBean2.getFid());
                builderAgree.setAgreed(srpBean2.isAgree());
                // The greeting id rides in the bean's fp field.
                String greetId = srpBean2.getFp();
                LogUtil.d(TAG, "REQUEST_AGREE_ADD_CONTACT::greeting id is: " + greetId);
                // Empty or null greeting ids are left unset, because the generated setter throws
                // on null and an empty string would be sent as a real value.
                if (!TextUtils.isEmpty(greetId)) {
                    builderAgree.setGreetingId(greetId);
                }
                MsgContact.Req_agree_add_contact reqAgreeAddContact = builderAgree.build();
                data = assemblyChannelData(-1519941207, ByteString.copyFrom(reqAgreeAddContact.toByteArray()));

                break;
            // shake
            case 127:
                Integer gender = (Integer) param;
                Shake.shake.Builder builder2 = Shake.shake.newBuilder();
                builder2.setGender(gender);
                Shake.shake shake = builder2.build();
                data = assemblyChannelData(-1485337533, ByteString.copyFrom(shake.toByteArray()));
                break;
            // model detail
            case 174:
                Integer uid1 = (Integer) param;  /* 模特id */
                Modstage.get_mod_detail.Builder builder3 = Modstage.get_mod_detail.newBuilder();
                builder3.setUid(uid1);
                Modstage.get_mod_detail modDetail = builder3.build();
                data = assemblyChannelData(-1485337320, ByteString.copyFrom(modDetail.toByteArray()));
                break;
            // model list page
            case 173:
                Integer page1 = (Integer) param;
                Modstage.get_mod_list_page.Builder builder4 = Modstage.get_mod_list_page.newBuilder();
                builder4.setPage(page1);
                Modstage.get_mod_list_page mod = builder4.build();
                data = assemblyChannelData(-1485337322, ByteString.copyFrom(mod.toByteArray()));
                break;
            // model list page, sent on another channel id
            case 203:
                Integer page2 = (Integer) param;
                Modstage.get_mod_list_page.Builder builder7 = Modstage.get_mod_list_page.newBuilder();
                builder7.setPage(page2);
                Modstage.get_mod_list_page modPage = builder7.build();
                // Same message and page field as case 173, but sent on its own channel id, so the
                // two cases cannot be merged.
                data = assemblyChannelData(-1476394926, ByteString.copyFrom(modPage.toByteArray()));
                break;
            // online model list page
            case 175:
                Modstage.get_online_mod_list_page.Builder builder6 = Modstage.get_online_mod_list_page.newBuilder();
                // Nothing is set on this builder, so the body carries no fields; the channel id
                // alone selects the request. Cases 129 and 130 work the same way.
                Modstage.get_online_mod_list_page get_onlin_page = builder6.build();
                data = assemblyChannelData(-1485337318, ByteString.copyFrom(get_onlin_page.toByteArray()));
                break;
            // clean all requests
            case 49:
                Boolean isGreet = (Boolean) param;
                Message.Clean_all_reqs.Builder builder1 = Message.Clean_all_reqs.newBuilder();
                builder1.setIsGreeting(isGreet);
                Message.Clean_all_reqs req = builder1.build();
                data = assemblyChannelData(-1485337804, ByteString.copyFrom(req.toByteArray()));
                break;
            // online free users
            case 181:
                Integer page = (Integer) param;
                UsersMid.ReqOnlineFreeUsers.Builder builder5 = UsersMid.ReqOnlineFreeUsers.newBuilder();
                builder5.setPage(page);
                UsersMid.ReqOnlineFreeUsers rfu = builder5.build();
                data = assemblyChannelData(-1476394997, ByteString.copyFrom(rfu.toByteArray()));
                break;
            // phone book
            case 56:
                // Unchecked cast: getObject must hold a List of String. Other element types only
                // fail later when the list is read.
                List<String> phones = (List<String>) ((SrpBean) param).getObject();
                User.req_phone_book.Builder phoneBookBuilder = User.req_phone_book.newBuilder();
                phoneBookBuilder.addAllPhones(phones);
                User.req_phone_book build = phoneBookBuilder.build();
                data = assemblyChannelData(-1485337792, ByteString.copyFrom(build.toByteArray()));
                break;
            // clear greeting count
            case 130:
                Greeting.greeting_count_clear.Builder gc_clear = Greeting.greeting_count_clear.newBuilder();
                Greeting.greeting_count_clear res1 = gc_clear.build();
                data = assemblyChannelData(-1485337525, ByteString.copyFrom(res1.toByteArray()));
                break;
            // greeting count
            case 129:
                Greeting.get_greeting_count.Builder gc_count = Greeting.get_greeting_count.newBuilder();
                Greeting.get_greeting_count counts = gc_count.build();
                data = assemblyChannelData(-1485337527, ByteString.copyFrom(counts.toByteArray()));
                break;
            // do greeting
            case 128:
                // The caller passes an already built message, which is sent unchanged.
                Greeting.do_greeting greeting = (Greeting.do_greeting) param;
                data = assemblyChannelData(-1485337529, ByteString.copyFrom(greeting.toByteArray()));
                break;
            // user core info
            case 183:
                Integer uid2 = (Integer) param;
                UsersMid.ReqUserCore.Builder rb = UsersMid.ReqUserCore.newBuilder();
                rb.setUid(uid2);
                UsersMid.ReqUserCore core = rb.build();
                data = assemblyChannelData(-1476394995, ByteString.copyFrom(core.toByteArray()));
                break;
            // add cover
            case 184:
                SrpBean bean1 = (SrpBean) param;
                UsersMid.AddCoverReq.Builder ab = UsersMid.AddCoverReq.newBuilder();
                ab.setCate(bean1.getWith_id());
                ab.setUrl(bean1.getGreet());//卡片url
                UsersMid.AddCoverReq addCoverReq = ab.build();
                data = assemblyChannelData(-1476394972, ByteString.copyFrom(addCoverReq.toByteArray()));
                break;
            // delete cover
            case 185:
                Integer id = (Integer) param;
                UsersMid.DelCoverReq.Builder db = UsersMid.DelCoverReq.newBuilder();
                db.setId(id);//卡片id
                UsersMid.DelCoverReq delCoverReq = db.build();
                data = assemblyChannelData(-1476394976, ByteString.copyFrom(delCoverReq.toByteArray()));
                break;
            // user cover info
            case 186:
                Integer uid3 = (Integer) param;
                UsersMid.GetCoverReq.Builder getCoverR = UsersMid.GetCoverReq.newBuilder();
                getCoverR.setUid(uid3);
                UsersMid.GetCoverReq covRReq = getCoverR.build();
                data = assemblyChannelData(-1476394974, ByteString.copyFrom(covRReq.toByteArray()));
                break;
            // user core plus feeds
            case 187:
                Integer uid4 = (Integer) param;
                UsersMid.reqUserCorePlusFeeds.Builder ucf = UsersMid.reqUserCorePlusFeeds.newBuilder();
                ucf.setUid(uid4);
                UsersMid.reqUserCorePlusFeeds covF = ucf.build();
                data = assemblyChannelData(-1476394968, ByteString.copyFrom(covF.toByteArray()));
                break;
            // user total info
            case 206:
                Integer uid5 = (Integer) param;
                UsersMid.reqUserTotalInfo.Builder rut = UsersMid.reqUserTotalInfo.newBuilder();
                rut.setUid(uid5);
                UsersMid.reqUserTotalInfo totalInfo = rut.build();
                data = assemblyChannelData(-1476394900, ByteString.copyFrom(totalInfo.toByteArray()));
                break;
            // requests sent with an empty body
            case 207:
                data = assemblyChannelData(-1476394898, ByteString.copyFrom(bodyData));
                break;
            case 208:
                data = assemblyChannelData(-1476394896, ByteString.copyFrom(bodyData));
                break;
            case 209:
                data = assemblyChannelData(-1476394894, ByteString.copyFrom(bodyData));
                break;
            case 210:
                data = assemblyChannelData(-1476394892, ByteString.copyFrom(bodyData));
                break;
            case 211:
                data = assemblyChannelData(-1476394890, ByteString.copyFrom(bodyData));
                break;
            case 212:
                data = assemblyChannelData(-1476394888, ByteString.copyFrom(bodyData));
                break;
            case 213:
                data = assemblyChannelData(-1476394886, ByteString.copyFrom(bodyData));
                break;
            // stranger finder
            case 188:
                SrpBean params = (SrpBean) param;
                StrangerFinder.ReadSfDummy.Builder rsf = StrangerFinder.ReadSfDummy.newBuilder();
                rsf.setModId(params.getUid());
                rsf.setSecond(params.getWith_id());
                // The room id is carried in the bean's avater field, and the second count in
                // with_id.
                rsf.setRoomId(params.getAvater());
                StrangerFinder.ReadSfDummy dummy = rsf.build();
                data = assemblyChannelData(-1476394984, ByteString.copyFrom(dummy.toByteArray()));
                break;
            default:
                break;
        }
        return data;
    }


    /**
     * 封装心跳数据
     */
    private byte[] assembleKeepAliveData() {
        int state = SPCommonUtils.getInstance().getPingState();
        String liveRoomId = SPCommonUtils.getInstance().getLiveRoomId();
        LogUtil.d(TAG, "assembleKeepAliveData liveRoomId:" + liveRoomId);
        Base.Empty empty = Base.Empty.newBuilder().build();
        // The ping carries the stored ping state and live room id on every heartbeat, so changes
        // to either show up on the next beat. A null room id makes the generated protobuf setter
        // throw.
        Message.Ping ping = Message.Ping.newBuilder().setNothing(empty).setExtraType(state).setPubroom(liveRoomId).build();
        Base.Bat_data_without_header bat_data_without_header = Base.Bat_data_without_header.newBuilder()
                .setCrcId(-2146959232)
                .setData(ByteString.copyFrom(ping.toByteArray())).build();
        // The 128 zero bits sit between the auth key id and the ping frame; the receiver reads
        // fields by position, so this order must not change.
        byte[] zeroByte = ToInt128Binary(0L, 1);
        // auth key id, 128 zero bits, then the ping frame; prefixed with its length
        byte[] bodyData = byteMergerAll(ToInt64Binary(SPUserUtils.getInstance().getAuthKeyId(), 1)
                , zeroByte
                , bat_data_without_header.toByteArray());
        // The length prefix counts only the body, not its own bytes: a 40-byte body gets a prefix
        // holding 40, and the frame sent is the prefix followed by those 40 bytes.
        return byteMergerAll(ToInt32Binary(bodyData.length, 1), bodyData);
    }


    /**
     * 组装msg数据
     */
    private byte[] assembleP2PData(Object param, int msgType) {
        // Stays empty for an unknown msgType, as in assembleContactData.
        byte[] data = new byte[0];
        switch (msgType) {
            // turn ip
            case 86:
                Message.Res_turn_ip.Builder b = Message.Res_turn_ip.newBuilder();
                Message.Res_turn_ip res_turn_ip = b.build();
                data = assemblyChannelData(-1485337740, ByteString.copyFrom(res_turn_ip.toByteArray()));
                break;
            // v2a request
            case 69:
                Integer uid6 = (Integer) param;
                MsgP2P.req_v2a.Builder sb = MsgP2P.req_v2a.newBuilder();
                sb.setUid(uid6);  /* 用户id */
                MsgP2P.req_v2a req_v2a = sb.build();
                data = assemblyChannelData(-1519941094, ByteString.copyFrom(req_v2a.toByteArray()));
                break;
            // change sdp
            case 65:
                SrpBean bean5 = (SrpBean) param;
                MsgP2P.Change_sdp_to.Builder b5 = MsgP2P.Change_sdp_to.newBuilder();
                b5.setToUid(bean5.getFid());  //receiver_uid
                b5.setEndSeq(bean5.getEndSeq());
                b5.setFp(bean5.getFp());
                // copyFrom copies the sdp bytes, so later changes to the bean's array do not reach
                // the built message.
                b5.setSdp(ByteString.copyFrom(bean5.getSdp()));
                b5.setSeq(bean5.getSeq());
                b5.setActive(bean5.isActive());//是否主动
                MsgP2P.Change_sdp_to sdp = b5.build();
                data = assemblyChannelData(-1519941108, ByteString.copyFrom(sdp.toByteArray()));
                break;
            // change ice
            case 66:
                SrpBean bean6 = (SrpBean) param;
                MsgP2P.Change_ice_to.Builder b6 = MsgP2P.Change_ice_to.newBuilder();
                b6.setToUid(bean6.getFid());  //receiver_uid
                b6.setFp(bean6.getFp());
                b6.setIce(ByteString.copyFrom(bean6.getIce()));//ice
                MsgP2P.Change_ice_to ice = b6.build();
                data = assemblyChannelData(-1519941106, ByteString.copyFrom(ice.toByteArray()));
                break;
            // request p2p room
            case 15:
                SrpBean bean8 = (SrpBean) param;
                int roomType = bean8.getRoomType();
                String matchRoomId = "";
                // Room type 92 is sent as 2 and 91 as 3; any other value passes through unchanged.
                // Cases 16 and 17 repeat this mapping and must be kept in step.
                if (roomType == 92) {
                    roomType = 2;
                } else if (roomType == 91) {
                    roomType = 3;
                }
                // Without stored match info the match room id stays an empty string rather than
                // null, since the protobuf setter throws on null.
                if (!TextUtils.isEmpty(SPCommonUtils.getInstance().getMatchInfo())) {
                    matchRoomId = getMatchInfoRoomId();
                    LogUtil.d(TAG, "REQUEST_P2P_ROOM roomId:" + matchRoomId);
                }
                MsgP2P.Req_room_est.Builder b8 = MsgP2P.Req_room_est.newBuilder();
                // The sender uid always comes from the stored user; the bean supplies only the
                // receiver.
                b8.setFromUid(SPUserUtils.getInstance().getUid());  //sender
                b8.setToUid(bean8.getFid());  //receiver_uid
                b8.setRoomType(roomType);
                b8.setMatchRoomId(matchRoomId);
                // The key comes from stored user data; ByteString.copyFrom throws if it is null.
                ByteString pbkey = ByteString.copyFrom(SPUserUtils.getInstance().getServerPubKey());
                b8.setPbkey(pbkey);
                MsgP2P.Req_room_est req_room_est = b8.build();
                data = assemblyChannelData(-1519941114, ByteString.copyFrom(req_room_est.toByteArray()));
                break;
            // accept room
            case 16:
                SrpBean bean10 = (SrpBean) param;
                // Same type mapping and match room lookup as the room request, so both sides
                // describe the room alike.
                int roomTypeReq = bean10.getRoomType();
                String matchRoomIdRe = "";
                if (roomTypeReq == 92) {
                    roomTypeReq = 2;
                } else if (roomTypeReq == 91) {
                    roomTypeReq = 3;
                }
                if (!TextUtils.isEmpty(SPCommonUtils.getInstance().getMatchInfo())) {
                    matchRoomIdRe = getMatchInfoRoomId();
                    LogUtil.d(TAG, "REQUEST_ACCEPT_ROOM roomId:" + matchRoomIdRe + " isAgree:" + bean10.isAgree());
                }
                MsgP2P.Accept_room_est.Builder b10 = MsgP2P.Accept_room_est.newBuilder();
                b10.setFromUid(SPUserUtils.getInstance().getUid());//sender
                b10.setToUid(bean10.getFid());//receiver_uid
                b10.setAgreed(bean10.isAgree());
                b10.setRoomType(roomTypeReq);//容纳类型
                b10.setMatchRoomId(matchRoomIdRe);
                ByteString pbkeyReply = ByteString.copyFrom(SPUserUtils.getInstance().getServerPubKey());
                b10.setPbkey(pbkeyReply);
                MsgP2P.Accept_room_est accept_room_est = b10.build();
                data = assemblyChannelData(-1519941112, ByteString.copyFrom(accept_room_est.toByteArray()));
                break;
            // quit room
            case 17:
                SrpBean bean11 = (SrpBean) param;
                int roomTypeQ = bean11.getRoomType();
                if (roomTypeQ == 92) {
                    roomTypeQ = 2;
                } else if (roomTypeQ == 91) {
                    roomTypeQ = 3;
                }
                MsgP2P.Req_room_quit.Builder b11 = MsgP2P.Req_room_quit.newBuilder();
                b11.setFromUid(SPUserUtils.getInstance().getUid());//sender
                b11.setToUid(bean11.getFid());//receiver_uid
                b11.setRoomType(roomTypeQ);//容纳类型
                // The online flag is read from the bean's agree field.
                b11.setOnline(bean11.isAgree());
                MsgP2P.Req_room_quit req_room_quit = b11.build();
                data = assemblyChannelData(-1519941110, ByteString.copyFrom(req_room_quit.toByteArray()));
                break;
            default:
                break;
        }
        return data;
    }

    /**
     * 提取matchInfo中的room_id
     */
    private String getMatchInfoRoomId() {
        String roomId = "";
        String matchInfo = SPCommonUtils.getInstance().getMatchInfo();
        if (!TextUtils.isEmpty(matchInfo)) {
            int indexOf = matchInfo.indexOf("_");
            if (indexOf != -1) {
                roomId = matchInfo.substring(indexOf + 1);
            }
        }
        return roomId;
    }

}
