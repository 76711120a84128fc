/*
 * Holds one process-wide FeedsInterface listener in a lazily created singleton that uses
 * double-checked locking. setListener replaces any earlier listener, getListener returns null
 * until one is set or after closeListener, and closeListener drops the reference so the holder no
 * longer keeps the registered object.
 */
package com.fenleren.batmessage.activity.feeds;

public class FeedsListenerUtils {
    private static FeedsListenerUtils feedsListenerUtils;
    public static FeedsListenerUtils getInstance(){
        if (feedsListenerUtils == null) {
            synchronized (FeedsListenerUtils.class) {
                if (feedsListenerUtils == null) {
                    feedsListenerUtils = new FeedsListenerUtils();
                }
            }
        }
        return feedsListenerUtils;
    }
    public FeedsInterface feedsInterface;

    public void setListener(FeedsInterface listener) {
        this.feedsInterface = listener;
    }

    public FeedsInterface getListener() {
        return feedsInterface;
    }

    /**
     * 监听销毁的时候
     */
    public void closeListener() {
        if (null != feedsInterface) {
            feedsInterface = null;
        }
    }
}
