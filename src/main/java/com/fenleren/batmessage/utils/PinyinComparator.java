package com.fenleren.batmessage.utils;

import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;

import java.util.Comparator;

/**
 * Orders contacts by their sort letter (A to Z), with "#" (names that start with no letter)
 * after all letters.
 */
public class PinyinComparator implements Comparator<UserFriendsInfoBean> {

    @Override
    public int compare(UserFriendsInfoBean o1, UserFriendsInfoBean o2) {
        String l1 = letterOf(o1);
        String l2 = letterOf(o2);
        boolean other1 = "#".equals(l1);
        boolean other2 = "#".equals(l2);
        if (other1 || other2) {
            return other1 == other2 ? 0 : (other1 ? 1 : -1);
        }
        return l1.compareTo(l2);
    }

    private static String letterOf(UserFriendsInfoBean bean) {
        String letter = bean.getSortLetter();
        return letter == null || letter.isEmpty() ? "#" : letter;
    }
}
