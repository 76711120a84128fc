/*
 * Holds process-wide static state shared between screens: the cover list, a country code-to-name
 * SparseArray, the preview list, the selected position, a write-file flag, a draft string and a
 * scroll offset. Setters store the caller's objects by reference and getters return those same
 * objects. Changes made through either side are therefore seen by every user for the life of the
 * process.
 */
package com.fenleren.batmessage.utils;

import android.util.SparseArray;

import com.fenleren.batmessage.bean.CoverBean;

import java.util.ArrayList;

public class CoverUtils {
    private static ArrayList<CoverBean> coverList = new ArrayList<>();//封面
    /**
     * This is a raw SparseArray; the getter hands it back as SparseArray<String>. It stays null
     * until setMCountryList is called.
     */
    private static SparseArray mCountryList;//国家code,国家
    private static ArrayList<String> previewList = new ArrayList<>();//预览
    /**
     * Defaults to 0 until setPosition is called, as offset does.
     */
    private static int position; //选中的pos
    private static boolean isWriteFile;
    private static String draftStr = "";
    private static int offset;//滑动位置

    public static ArrayList<String> getPreviewList() {
        return previewList;
    }

    public static void setPreviewList(ArrayList<String> previewList) {
        CoverUtils.previewList = previewList;
    }

    public static ArrayList<CoverBean> getCoverList() {
        return coverList;
    }

    public static void setCoverList(ArrayList<CoverBean> coverList) {
        CoverUtils.coverList = coverList;
    }

    public static SparseArray<String> getMCountryList() {
        return mCountryList;
    }

    public static void setMCountryList(SparseArray<String> mCountryList) {
        CoverUtils.mCountryList = mCountryList;
    }

    public static int getPosition() {
        return position;
    }

    public static void setPosition(int position) {
        CoverUtils.position = position;
    }

    public static void setIsWriteFile(boolean isWriteFile) {
        CoverUtils.isWriteFile = isWriteFile;
    }

    public static void setDraftStr(String draftStr) {
        CoverUtils.draftStr = draftStr;
    }

    public static int getOffset() {
        return offset;
    }

    public static void setOffset(int offset) {
        CoverUtils.offset = offset;
    }
}
