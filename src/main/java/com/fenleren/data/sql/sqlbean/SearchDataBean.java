/*
 * Groups three search result lists (friends, chats and chat history) into one object; each list is
 * null until its setter is called.
 */
package com.fenleren.data.sql.sqlbean;

import com.fenleren.batlibrary.bean.chatbean.search.SearchChatBean;
import com.fenleren.batlibrary.bean.chatbean.search.SearchChatHistoryBean;
import com.fenleren.batlibrary.bean.chatbean.search.SearchFriendBean;

import java.util.ArrayList;

public class SearchDataBean {

    private ArrayList<SearchFriendBean> Friends;
    private ArrayList<SearchChatBean> Groups;
    private ArrayList<SearchChatHistoryBean> chatHistoryBeans;

    public ArrayList<SearchFriendBean> getFriends() {
        return Friends;
    }

    /**
     * The setters keep the list passed in rather than a copy, so later changes to that list show
     * through the getters.
     */
    public void setFriends(ArrayList<SearchFriendBean> friends) {
        Friends = friends;
    }

    public ArrayList<SearchChatBean> getGroups() {
        return Groups;
    }

    public void setGroups(ArrayList<SearchChatBean> groups) {
        Groups = groups;
    }

    public ArrayList<SearchChatHistoryBean> getChatHistoryBeans() {
        return chatHistoryBeans;
    }

    public void setChatHistoryBeans(ArrayList<SearchChatHistoryBean> chatHistoryBeans) {
        this.chatHistoryBeans = chatHistoryBeans;
    }
}
