/*
 * Adds to the row fields of ChatBaseBean the data of a card message: a name, an image path, a
 * batMsgId string and the numeric bcarduid. Every accessor just stores or returns its field and
 * nothing is checked, so strings never set stay null and bcarduid stays 0.
 */
package com.fenleren.batlibrary.bean.chatbean.chat;

/** A business card message (status 5): the user the card shows. */
public class ChatBcardBean extends ChatBaseBean {
    private String businessCardName;
    private String businessCardImgPath;
    private String batMsgId;
    private int bcarduid;

    public String getBusinessCardName() {
        return businessCardName;
    }

    public void setBusinessCardName(String businessCardName) {
        this.businessCardName = businessCardName;
    }

    public String getBusinessCardImgPath() {
        return businessCardImgPath;
    }

    public void setBusinessCardImgPath(String businessCardImgPath) {
        this.businessCardImgPath = businessCardImgPath;
    }

    public String getBatMsgId() {
        return batMsgId;
    }

    public void setBatMsgId(String batMsgId) {
        this.batMsgId = batMsgId;
    }

    public int getBcarduid() {
        return bcarduid;
    }

    public void setBcarduid(int bcarduid) {
        this.bcarduid = bcarduid;
    }

}
