/*
 * Groups chat-history search results for one conversation as a plain mutable bean: a query id,
 * chat type, display strings, the eqStr and isBestNum values, and the list of matching
 * SearchChatHistoryUserBean entries. Each accessor only reads or assigns its field, with no
 * validation or copying. The list returned by getList is the same instance passed to setList, and
 * it is null until set.
 */
package com.fenleren.batlibrary.bean.chatbean.search;

import java.util.ArrayList;

public class SearchChatHistoryBean {
    private int QueryId;
    /**
     * plusStep is set to 0 explicitly; the other ints get Java's default of 0, the reference
     * fields start null and isBestNum starts false.
     */
    private int plusStep = 0;
    private int chatType;
    private String avater;
    private String nickname;
    private String remarks;
    private ArrayList<SearchChatHistoryUserBean> list;
    private String eqStr;
    private boolean isBestNum;

    public int getPlusStep() {
        return plusStep;
    }

    public void setPlusStep(int plusStep) {
        this.plusStep = plusStep;
    }

    public int getQueryId() {
        return QueryId;
    }

    public void setQueryId(int queryId) {
        QueryId = queryId;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getAvater() {
        return avater;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public ArrayList<SearchChatHistoryUserBean> getList() {
        return list;
    }

    public void setList(ArrayList<SearchChatHistoryUserBean> list) {
        this.list = list;
    }

    public String getEqStr() {
        return eqStr;
    }

    public void setEqStr(String eqStr) {
        this.eqStr = eqStr;
    }

    public boolean isBestNum() {
        return isBestNum;
    }

    /**
     * The field is named isBestNum, so the getter keeps that name and this setter drops the is
     * prefix; under JavaBeans naming the pair reads as one boolean property, bestNum.
     */
    public void setBestNum(boolean bestNum) {
        isBestNum = bestNum;
    }
}
