package com.fenleren.batlibrary.bean.chatbean.chat;

/** A text message (status 0), a call record (91/92) or a notice shown as text. */
public class ChatTextBean extends ChatBaseBean {
    private String content;
    private ChatReplyBean replyBean;  // the quoted message of a reply, or null
    private String at_names;
    private String at_members;
    private boolean welcomemsg;  // a welcome notice sent by the group (kinds 101 to 103)

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ChatReplyBean getReplyBean() {
        return replyBean;
    }

    public void setReplyBean(ChatReplyBean replyBean) {
        this.replyBean = replyBean;
    }

    public String getAt_names() {
        return at_names;
    }

    public void setAt_names(String at_names) {
        this.at_names = at_names;
    }

    public String getAt_members() {
        return at_members;
    }

    public void setAt_members(String at_members) {
        this.at_members = at_members;
    }

    public boolean isWelcomemsg() {
        return welcomemsg;
    }

    public void setWelcomemsg(boolean welcomemsg) {
        this.welcomemsg = welcomemsg;
    }

}
