/*
 * Callbacks for post actions: up or delete by post id, and edit.
 */
package com.fenleren.batmessage.activity.feeds;

public interface FeedsInterface {

    void upListener(String postId);

    void deleteListener(String postId);

    void editListener();

}
