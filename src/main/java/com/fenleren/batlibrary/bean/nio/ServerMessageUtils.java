/*
 * Holds process-wide client state in static fields with static getters and setters, so every
 * caller in the process shares one copy. The state covers user name, password and auth code
 * strings, message id counters, paging offsets, a draft string, match filters, country lists, an
 * advertisement post list and several flags. Every method only reads or assigns a field, except
 * getAdvPostList, which creates an empty list on first use. None of the accessors is synchronized.
 */
package com.fenleren.batlibrary.bean.nio;

import android.util.SparseArray;

import batprotobuf.Dynamic;
import batprotobuf.StrangerFinder;

import java.util.ArrayList;
import java.util.List;

public class ServerMessageUtils {
    private static String authCode;
    private static String batId;
    /**
     * The long counters default to 0, and this class never advances them; they change only through
     * their setters.
     */
    private static long msgIDStart;
    private static long msgNsStart;
    private static long msgLocalID;
    private static long secondNum;
    private static long lastOutgoingMessageId;
    /**
     * The offsets, skip and position are ints that default to 0, and they change only through
     * their setters.
     */
    private static int offset;
    private static int groupOffset;
    private static   int groupUserOffset;
    /**
     * draftStr starts as an empty string rather than null, so getDraftStr returns a non-null value
     * until a caller stores null.
     */
    private static String draftStr="";
    /**
     * In this declaration isWriteFile keeps the default of false, and only isGoOn is initialised
     * to true.
     */
    private static boolean isWriteFile,isGoOn=true;
    private static int skip,position;
    private static List<Dynamic.Post> advPostList;
    /**
     * countryList starts as an empty ArrayList, so getCountryList is non-null until setCountryList
     * replaces it, possibly with null.
     */
    private static List<StrangerFinder.location> countryList = new ArrayList<>();
    /**
     * mCountryList is declared as a raw SparseArray with no initial value, so getMCountryList
     * returns null until setMCountryList is called. Returning it as SparseArray<String> is an
     * unchecked conversion.
     */
    private static SparseArray mCountryList;
    /**
     * The match filters default to 0 for the two ints and to empty strings for the names and the
     * country code.
     */
    private static int matchGender=0,matchOther=0;
    private static String matchGenderName="",matchOtherName="",matchCountryName="",matchCountryCode="";
    private static String userName,password;

    /**
     * getCoverId is a field rather than a method, which is why its getter is named getGetCoverId.
     */
    private static int getCoverId=0;

    /**
     * isPaySuccess is declared further down, but static field initialisers run when the class is
     * initialised, so this getter sees false until setIsPaySuccess is called.
     */
    public static boolean isIsPaySuccess() {
        return isPaySuccess;
    }

    public static void setIsPaySuccess(boolean isPaySuccess) {
        ServerMessageUtils.isPaySuccess = isPaySuccess;
    }

    private static boolean isPaySuccess=false;
    public static int getGetCoverId() {
        return getCoverId;
    }

    public static void setGetCoverId(int getCoverId) {
        ServerMessageUtils.getCoverId = getCoverId;
    }

    public static String getMatchGenderName() {
        return matchGenderName;
    }

    public static void setMatchGenderName(String matchGenderName) {
        ServerMessageUtils.matchGenderName = matchGenderName;
    }

    public static String getMatchOtherName() {
        return matchOtherName;
    }

    public static void setMatchOtherName(String matchOtherName) {
        ServerMessageUtils.matchOtherName = matchOtherName;
    }

    public static String getMatchCountryName() {
        return matchCountryName;
    }

    public static void setMatchCountryName(String matchCountryName) {
        ServerMessageUtils.matchCountryName = matchCountryName;
    }

    public static SparseArray<String> getMCountryList() {
        return mCountryList;
    }

    public static void setMCountryList(SparseArray<String> mCountryList) {
        ServerMessageUtils.mCountryList = mCountryList;
    }

    public static List<StrangerFinder.location> getCountryList() {
        return countryList;
    }

    /**
     * This stores the caller's list reference. Passing null makes getCountryList return null,
     * because that getter, unlike getAdvPostList, does not recreate the list.
     */
    public static void setCountryList(List<StrangerFinder.location> countryList) {
        ServerMessageUtils.countryList = countryList;
    }

    public static int getSkip() {
        return skip;
    }

    public static void setSkip(int skip) {
        ServerMessageUtils.skip = skip;
    }

    public static int getPosition() {
        return position;
    }

    public static void setPosition(int position) {
        ServerMessageUtils.position = position;
    }


    public static List<Dynamic.Post> getAdvPostList() {
        // The list is created lazily, so callers can add to the result without a null check. After
        // setAdvPostList(null), the next call creates a fresh empty list.
        if(advPostList==null) {
            advPostList = new ArrayList<>();
        }
        return advPostList;
    }

    /**
     * The caller's list is stored itself, so later changes the caller makes to it show through
     * getAdvPostList.
     */
    public static void setAdvPostList(List<Dynamic.Post> advPostList) {
        ServerMessageUtils.advPostList = advPostList;
    }

    /**
     * The accessor names repeat the is prefix because the fields themselves begin with is.
     */
    public static boolean isIsWriteFile() {
        return isWriteFile;
    }

    public static void setIsWriteFile(boolean isWriteFile) {
        ServerMessageUtils.isWriteFile = isWriteFile;
    }

    public static boolean isIsGoOn() {
        return isGoOn;
    }

    public static void setIsGoOn(boolean isGoOn) {
        ServerMessageUtils.isGoOn = isGoOn;
    }

    public static String getDraftStr() {
        return draftStr;
    }

    public static void setDraftStr(String draftStr) {
        ServerMessageUtils.draftStr = draftStr;
    }

    public static int getGroupOffset() {
        return groupOffset;
    }

    public static void setGroupOffset(int groupOffset) {
        ServerMessageUtils.groupOffset = groupOffset;
    }

    public static int getGroupUserOffset() {
        return groupUserOffset;
    }

    public static void setGroupUserOffset(int groupUserOffset) {
        ServerMessageUtils.groupUserOffset = groupUserOffset;
    }

    public static int getOffset() {
        return offset;
    }

    public static void setOffset(int offset) {
        ServerMessageUtils.offset = offset;
    }

    public static String getAuthCode() {
        return authCode;
    }

    public static void setAuthCode(String authCode) {
        ServerMessageUtils.authCode = authCode;
    }

    public static String getBatId() {
        return batId;
    }

    public static void setBatId(String batId) {
        ServerMessageUtils.batId = batId;
    }

    public static String getUserName() {
        return userName;
    }

    public static void setUserName(String userName) {
        ServerMessageUtils.userName = userName;
    }

    public static String getPassword() {
        return password;
    }

    public static void setPassword(String password) {
        ServerMessageUtils.password = password;
    }

    public static long getLastOutgoingMessageId() {
        return lastOutgoingMessageId;
    }

    public static void setLastOutgoingMessageId(long lastOutgoingMessageId) {
        ServerMessageUtils.lastOutgoingMessageId = lastOutgoingMessageId;
    }

    public static long getSecondNum() {
        return secondNum;
    }

    public static void setSecondNum(long secondNum) {
        ServerMessageUtils.secondNum = secondNum;
    }

    public static long getMsgLocalID() {
        return msgLocalID;
    }

    public static void setMsgLocalID(long msgLocalID) {
        ServerMessageUtils.msgLocalID = msgLocalID;
    }

    public static long getMsgIDStart() {
        return msgIDStart;
    }

    public static void setMsgIDStart(long msgIDStart) {
        ServerMessageUtils.msgIDStart = msgIDStart;
    }

    public static long getMsgNsStart() {
        return msgNsStart;
    }

    public static void setMsgNsStart(long msgNsStart) {
        ServerMessageUtils.msgNsStart = msgNsStart;
    }

    public static int getMatchGender() {
        return matchGender;
    }

    public static void setMatchGender(int matchGender) {
        ServerMessageUtils.matchGender = matchGender;
    }

    public static String getMatchCountryCode() {
        return matchCountryCode;
    }

    public static void setMatchCountryCode(String matchCountryCode) {
        ServerMessageUtils.matchCountryCode = matchCountryCode;
    }

    public static int getMatchOther() {
        return matchOther;
    }

    public static void setMatchOther(int matchOther) {
        ServerMessageUtils.matchOther = matchOther;
    }
}
