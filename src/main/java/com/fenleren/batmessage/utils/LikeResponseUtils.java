/*
 * Passes like results to every registered screen through one static map keyed by activity name.
 * Registering under an existing name replaces the old listener. notifySuccess calls each non-null
 * listener in the map's iteration order, and removeListener drops one listener by name.
 */
package com.fenleren.batmessage.utils;

import java.util.HashMap;

public class LikeResponseUtils {
    private static String TAG = "AutoLoginSuccessUtils";

    private static HashMap<String,LikeResponseListener> successListener = new HashMap<>();

    public static void setOnSuccessListener(String activityName,LikeResponseListener listener){
        successListener.put(activityName,listener);
    }

    public interface LikeResponseListener{
        void onLike(int type, long dynamicId, boolean isLike, int praiseNumber);//点赞结果回调
    }

    /**
     * A listener registered as null stays in the map but is skipped here.
     */
    public static void notifySuccess(int type, long dynamicId, boolean isLike, int praiseNumber){

        for (LikeResponseListener likeResponseListener : successListener.values()){
            if(likeResponseListener != null){
                likeResponseListener.onLike(type,dynamicId,isLike, praiseNumber);
            }
        }
    }

    public static void removeListener(String activityName){
        if (successListener != null){
            successListener.remove(activityName);
        }
    }
}
