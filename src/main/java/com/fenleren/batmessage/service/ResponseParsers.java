/*
 * Maps each server answer id, given as hex text, to the protobuf parser for its payload, and lists
 * the answers that carry no payload the screens read. Both tables are filled once in the static
 * initializer and are only read afterwards, through get and isNoDataAck. A caller looks an id up
 * in get to turn the answer's bytes into the message that ResWithData listeners cast (as
 * RtcEngineManager does for a7778c93), and uses isNoDataAck to send the answer through ResNoData
 * instead.
 */
package com.fenleren.batmessage.service;

import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import batprotobuf.Account;
import batprotobuf.Charge;
import batprotobuf.Game;
import batprotobuf.Gift;
import batprotobuf.Greeting;
import batprotobuf.Message;
import batprotobuf.MessageAgora;
import batprotobuf.Modstage;
import batprotobuf.MsgContact;
import batprotobuf.Pubroom;
import batprotobuf.Recommed;
import batprotobuf.Setting;
import batprotobuf.Shake;
import batprotobuf.Shop;
import batprotobuf.StrangerFinder;
import batprotobuf.Task;
import batprotobuf.User;
import batprotobuf.UsersMid;
import batprotobuf.Web;
import proto.GoodId;

/**
 * Which protobuf message each server answer (crc id as hex text) carries, for the answers that
 * MsgService hands to the screens as they are: the screens' ResWithData casts the object to this
 * type. Answers in {@link #isNoDataAck} carry nothing the screens read: they get ResNoData.
 */
final class ResponseParsers {
    /**
     * Keys are matched as exact strings, so an id must arrive in the same lowercase hex form as
     * written here ("A7778C93" finds nothing). Several keys share one parser because different
     * answers carry the same message type.
     */
    private static final Map<String, Parser<? extends MessageLite>> PARSERS = new HashMap<>();
    /**
     * Ids of answers whose body is not parsed; listeners see only the id and a boolean in
     * ResNoData (RtcEngineManager treats a7778c8f this way as the balance not covering the next
     * minute).
     */
    private static final Set<String> NO_DATA_ACKS = new HashSet<>();

    static {
        // Order of the puts has no effect on lookups; with a repeated key the later put would
        // replace the earlier parser.
        PARSERS.put("56789a12", User.Res_captcha.parser());
        PARSERS.put("78001232", Setting.Verification_phone_email_ack.parser());
        PARSERS.put("78001234", Setting.Verification_code_ack.parser());
        PARSERS.put("97778c19", Setting.Res_version.parser());
        PARSERS.put("a5678a01", MsgContact.Res_agree_add_contact.parser());
        PARSERS.put("a5678a05", Message.Res_offline.parser());
        PARSERS.put("a7778b51", User.Im_user_summary.parser()); // a user's record (RtcEngineManager.requestSelfInfo: its own user type)
        PARSERS.put("a7778b7c", User.res_user_last_time.parser());
        PARSERS.put("a7778b94", GoodId.res_invited_by_me.parser());
        PARSERS.put("a7778b96", GoodId.res_good_id_main_page.parser());
        PARSERS.put("a7778b98", GoodId.res_good_id_by_grade_page.parser());
        PARSERS.put("a7778b9c", GoodId.res_good_id_info.parser());
        PARSERS.put("a7778c02", GoodId.res_interested_by_page.parser());
        PARSERS.put("a7778c17", Web.res_web_login.parser());
        PARSERS.put("a7778c3c", Charge.create_charge_order_ack.parser());
        PARSERS.put("a7778c3e", Charge.check_charge_order_ack.parser());
        PARSERS.put("a7778c40", Charge.get_products_ack.parser());
        PARSERS.put("a7778c44", Shake.shake_ack.parser());
        PARSERS.put("a7778c4a", Greeting.get_greeting_count_ack.parser());
        PARSERS.put("a7778c4c", Greeting.greeting_count_clear_ack.parser());
        PARSERS.put("a7778c50", Game.withdraw_beans_ack.parser());
        PARSERS.put("a7778c58", Game.add_withdraw_account_ack.parser());
        PARSERS.put("a7778c5e", Game.get_withdraw_account_list_ack.parser());
        PARSERS.put("a7778c68", Game.get_withdraw_rate_ack.parser());
        PARSERS.put("a7778c75", Gift.gift_list.parser());
        PARSERS.put("a7778c76", Gift.receive_live_gift.parser());
        PARSERS.put("a7778c83", StrangerFinder.begin_match_ack.parser());
        // The random match and paid call answers that RtcEngineManager switches on: a7778c93 dial
        // ack, a7778c89 and a7778c98 join flags, a7778c90 and a7778c99 dial over, a7778c8b and
        // a7778c91 call over, a7778c9f minutes left.
        PARSERS.put("a7778c86", StrangerFinder.matched_peer.parser());
        PARSERS.put("a7778c89", StrangerFinder.join_room.parser());
        PARSERS.put("a7778c8b", StrangerFinder.quit_room.parser());
        PARSERS.put("a7778c8e", StrangerFinder.room_hear_beat_ack.parser());
        PARSERS.put("a7778c90", StrangerFinder.room_start_timedout.parser());
        PARSERS.put("a7778c91", StrangerFinder.sf_peer_hangup.parser());
        PARSERS.put("a7778c93", StrangerFinder.dial_agora_ack.parser());
        PARSERS.put("a7778c94", StrangerFinder.agora_chat_req_info.parser());
        PARSERS.put("a7778c95", StrangerFinder.match_skip.parser());
        PARSERS.put("a7778c97", StrangerFinder.reject_agora_ack.parser());
        // Same message type as a7778c94: RtcEngineManager takes a7778c94 as an incoming call and
        // a7778c98 only as the other side having joined, without reading its fields.
        PARSERS.put("a7778c98", StrangerFinder.agora_chat_req_info.parser());
        PARSERS.put("a7778c99", StrangerFinder.agora_rejected_by_peer.parser());
        PARSERS.put("a7778c9f", StrangerFinder.agora_per_min.parser());
        PARSERS.put("a7778ca2", StrangerFinder.match_history_list_ack.parser());
        PARSERS.put("a7778d01", MsgContact.req_add_contact_pay_ack.parser());
        PARSERS.put("a7778d05", User.Get_vip_res.parser());
        PARSERS.put("a7778d07", User.Create_vip_order_res.parser());
        PARSERS.put("a7778d0b", Shop.shop_list.parser());
        PARSERS.put("a7778d0d", Shop.purchase_list.parser());
        PARSERS.put("a7778d0f", Shop.purchase_ack.parser());
        PARSERS.put("a7778d11", Shop.apply_item_decorate_ack.parser());
        PARSERS.put("a7778d17", Modstage.mod_list.parser());
        PARSERS.put("a7778d19", Modstage.mod_detail.parser());
        PARSERS.put("a7778d1b", Modstage.online_mod_list.parser());
        PARSERS.put("a7778d1d", Task.get_task_list_res.parser());
        PARSERS.put("a7778d1f", Task.get_remaining_task_num_res.parser());
        PARSERS.put("a7778d26", Charge.create_charge_order_by_ser_pay_ack.parser());
        // Shares its message type with a7778d26, so a listener has to go by the id, not the
        // object's class, to tell these two answers apart.
        PARSERS.put("a7778d28", Charge.create_charge_order_by_ser_pay_ack.parser());
        PARSERS.put("a800000c", UsersMid.ResOnlineFreeUsers.parser());
        PARSERS.put("a8000021", com.google.protobuf.Empty.parser()); // a cover deleted: nothing in it, but the screens take it in ResWithData
        PARSERS.put("a8000023", UsersMid.GetCoverRes.parser());
        PARSERS.put("a8000025", UsersMid.AddCoverRes.parser());
        PARSERS.put("a8000029", UsersMid.reqUserCorePlusFeedsAck.parser());
        PARSERS.put("a800003b", MessageAgora.MsgRecordAgoraAck.parser());
        PARSERS.put("a800003c", MessageAgora.RcvMsgRecordAgora.parser());
        PARSERS.put("a800003e", MessageAgora.GetDiffMsgRecordAgoraAck.parser());
        PARSERS.put("a8000046", StrangerFinder.screenBlur.parser());
        PARSERS.put("a8000059", Pubroom.createPubRoomAck.parser());
        PARSERS.put("a800005b", Pubroom.joinPubRoomAck.parser());
        // Listed out of numeric order, which is harmless because the table is a HashMap.
        PARSERS.put("a8000053", Modstage.mod_list_with_redirect.parser());
        PARSERS.put("a800005d", Pubroom.switchPubRoomAck.parser());
        PARSERS.put("a800005f", Pubroom.leavePubRoom.parser());
        PARSERS.put("a8000060", Recommed.roomStateChange.parser());
        PARSERS.put("a8000061", Pubroom.userPubRoomState.parser());
        PARSERS.put("a8000063", Pubroom.finishPubRoom.parser());
        PARSERS.put("a8000067", Pubroom.resPubRoomRestrains.parser());
        PARSERS.put("a8000069", Pubroom.reqPubRoomMembersAck.parser());
        PARSERS.put("a800006b", Pubroom.payTicketInRoomAck.parser());
        PARSERS.put("a800006d", UsersMid.UserTotalInfo.parser());
        PARSERS.put("a800006e", Pubroom.pubRoomWarning.parser());
        PARSERS.put("a800006f", Account.DayConsumeRank.parser());
        PARSERS.put("a8000071", Account.WeekConsumeRank.parser());
        PARSERS.put("a8000073", Account.MonthConsumeRank.parser());
        PARSERS.put("a8000075", Account.DayEarnRank.parser());
        PARSERS.put("a8000077", Account.WeekEarnRank.parser());
        PARSERS.put("a8000079", Account.MonthEarnRank.parser());
        PARSERS.put("a800007b", Account.RatingRank.parser());
        PARSERS.put("a800007f", Charge.query_my_income_ack.parser());
        // Parsed like a800003b; a8000132 next to it uses the public room variant of the received
        // message record.
        PARSERS.put("a8000131", MessageAgora.MsgRecordAgoraAck.parser());
        PARSERS.put("a8000132", MessageAgora.RcvMsgRecordAgoraPubRoom.parser());

        // Ids placed here are expected to be absent from PARSERS, since a caller that checks get
        // first would parse them instead of reporting them as data-free.
        NO_DATA_ACKS.addAll(Arrays.asList(
                "78001236", "90000004", "98888c1e", "a0000002", "a56789a2",
                "a5678a09", "a6678b04", "a6678b06", "a6678b08", "a7678b10", "a7678b16", "a7778b02",
                "a7778b17", "a7778b1d", "a7778b2b", "a7778b2d", "a7778b2f", "a7778b33",
                "a7778b35", "a7778b39", "a7778b3b", "a7778b49", "a7778b8a", "a7778b8e", "a7778b9a",
                "a7778b9e", "a7778c00", "a7778c07", "a7778c0b", "a7778c15", "a7778c19", "a7778c52",
                "a7778c5a", "a7778c5c", "a7778c62", "a7778c64", "a7778c6a", "a7778c8f", "a7778ca4",
                "a777c08", "a8000049"));
    }

    /**
     * Only static lookups are offered, so no instance is ever made.
     */
    private ResponseParsers() {
    }

    /**
     * Returns null for any id not put above, including null itself, so a caller has to test the
     * result before calling parseFrom on it.
     */
    static Parser<? extends MessageLite> get(String crc) {
        return PARSERS.get(crc);
    }

    /**
     * False for unlisted ids; an id for which both this and get return nothing is for the caller
     * to handle.
     */
    static boolean isNoDataAck(String crc) {
        return NO_DATA_ACKS.contains(crc);
    }
}
