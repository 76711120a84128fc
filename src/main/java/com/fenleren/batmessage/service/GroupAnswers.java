package com.fenleren.batmessage.service;

import com.fenleren.batlibrary.bean.nio.SrpBean;
import com.fenleren.batlibrary.bean.nio.group.GroupChatMessageBean;
import com.fenleren.data.sql.sqlbean.UserGroupInfoBean;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import batprotobuf.Group;
import batprotobuf.User;

/**
 * The server's answers about groups and broadcast lists, as MsgService's dispatcher hands them on,
 * in the form each screen's ResWithData reads: the created group as the map of its "group_info"
 * and "extra_data" (my anonymous avatar and name) for the create screens and as the Im_group for
 * the others, for the screen that asked only; the group info, for the screen that asked only, as the Res_group_info for the group
 * screens and as the Im_group for the screens that show a scanned or broadcast group; my groups as
 * UserGroupInfoBeans; a member page as a SrpBean (owner id, the Im_user_summary list, endSeq); a
 * broadcast list's recipients as their uids; the owner's decision on a request to join as the Agree_into_group for the request
 * list (and as no data for the other screens).
 */
final class GroupAnswers {
    /** The answer was handled; the screens get ResNoData for it. */
    static final Object NO_DATA = new Object();
    /** The answer was handled and the screens were told already. */
    static final Object DONE = new Object();

    /** Screens reading the created group as the map. */
    private static final List<String> CREATE_MAP_SCREENS = Arrays.asList("NewGroupActivity", "AddBroadcastActivity");
    /** Screens asking to create a group, the first registered being the one that asked (the others read the Im_group). */
    private static final List<String> CREATE_ASKERS = Arrays.asList("NewGroupActivity", "AddBroadcastActivity",
            "NewConversationActivity", "ContactsFragment");
    /** Screens reading the group info as the Res_group_info. */
    private static final List<String> INFO_SCREENS = Arrays.asList("GroupChatActivity", "GroupSubjectActivity");
    /** Screens asking for the group info, the first registered being the one that asked (the others read the Im_group). */
    private static final List<String> INFO_ASKERS = Arrays.asList("GroupSubjectActivity", "BroadcastInfoActivity",
            "GroupChatActivity", "ChatActivity", "AddContactActivity", "ContactsFragment");
    /** Setting answers with nothing in them. */
    private static final Set<String> NO_DATA_ANSWERS = new HashSet<>(Arrays.asList(
            "a7678b0a", "a7678b14", "a7778b05", "a7778b6c", "a7778b0f", "a7778c09", "a7778c0a", "a7778c0c",
            "a7778c0d"));

    private GroupAnswers() {
    }

    /**
     * @return null when the crc is no group answer; NO_DATA or DONE as above; else the object the
     * screens' ResWithData get
     */
    static Object handle(String crc, ByteString data) throws Exception {
        if (NO_DATA_ANSWERS.contains(crc)) {
            return NO_DATA;
        }
        switch (crc) {
            case "a7678b02": { // 创建群/广播
                Group.Res_group_info res = Group.Res_group_info.parseFrom(data);
                GroupChatMessageBean extra = new GroupChatMessageBean();
                extra.setAvatar(res.getSettings().getGroupAnonyAvatar());
                extra.setRemark(res.getSettings().getGroupAnonyNick());
                HashMap<String, Object> map = new HashMap<>();
                map.put("group_info", res.getGroup());
                map.put("extra_data", extra);
                // only the screen that asked (the main screen's contacts tab, there all along, last)
                String asker = MsgService.firstListener(CREATE_ASKERS);
                if (asker != null) {
                    tell(crc, Arrays.asList(asker), CREATE_MAP_SCREENS.contains(asker) ? map : res.getGroup());
                }
                return DONE;
            }
            case "a7678b06": { // 群信息
                Group.Res_group_info res = Group.Res_group_info.parseFrom(data);
                String asker = MsgService.firstListener(INFO_ASKERS);
                if (asker != null) {
                    tell(crc, Arrays.asList(asker), INFO_SCREENS.contains(asker) ? res : res.getGroup());
                }
                return DONE;
            }
            case "a7678b08": { // 我的群/广播
                List<UserGroupInfoBean> list = new ArrayList<>();
                for (Group.Res_group_info info : Group.Res_allgroup_info.parseFrom(data).getGroupsList()) {
                    list.add(new UserGroupInfoBean(info.getGroup(), info.getSettings()));
                }
                return list;
            }
            case "a7678b0c": { // 同意或拒绝入群：请求列表读它，其余界面只更新未读数
                tell(crc, Arrays.asList("ReceiveInvitationActivity"), Group.Agree_into_group.parseFrom(data));
                return NO_DATA;
            }
            case "a7678b04": { // 群成员（分页）
                Group.Res_group_users res = Group.Res_group_users.parseFrom(data);
                SrpBean page = new SrpBean();
                page.setWith_id(res.getOwnerUid());
                page.setObject(new ArrayList<>(res.getUsersList()));
                page.setEndSeq(res.getEndSeq());
                return page;
            }
            case "a7778b8c": { // 广播的接收人
                Group.Res_group_users res = Group.Res_group_users.parseFrom(data);
                List<Integer> uids = new ArrayList<>();
                for (User.Im_user_summary user : res.getUsersList()) {
                    if (user.getUid() != res.getOwnerUid()) {
                        uids.add(user.getUid());
                    }
                }
                return uids;
            }
            default:
                return null;
        }
    }

    private static void tell(String crc, List<String> screens, Object data) {
        for (String screen : screens) {
            MsgService.ResDataListener listener = MsgService.getDataListner(screen);
            if (listener != null) {
                listener.ResWithData(crc, data, screen);
            }
        }
    }
}
