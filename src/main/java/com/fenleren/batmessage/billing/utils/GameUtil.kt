/*
 * Shared holder that passes callbacks between screens: it keeps at most one share-choice, one
 * purchase-success and one new-account listener, reached through getInstance. One side registers
 * with a set call, another reads it with the matching get call and invokes it, and the close call
 * clears the slot. A later set replaces the earlier listener, so only the latest registration is
 * reachable. Nothing here invokes a listener itself, and each stored listener stays strongly
 * referenced until its close call.
 */
package com.fenleren.batmessage.billing.utils

class GameUtil {
    /**
     * Nullable until setShareListener runs; cleared again by closeShareListener.
     */
    var chooseShareListener: ChooseShareListener? = null
    var buySuccessListener: BuySuccessListener? = null
    var addNewAccountListener: AddNewAccountListener? = null

    /**
     * 选择分享方式
     */
    fun setShareListener(chooseShareListener: ChooseShareListener) {
        this.chooseShareListener = chooseShareListener
    }

    fun getShareListener(): ChooseShareListener? {
        // The branch returns the field either way, so callers get null whenever nothing is
        // registered or after closeShareListener.
        return if (this.chooseShareListener != null) {
            this.chooseShareListener
        } else null
    }

    fun closeShareListener() {
        // Clearing releases the reference so the registered object is not kept alive by this
        // shared instance.
        if (this.chooseShareListener != null) {
            this.chooseShareListener = null
        }
    }

    /**
     * 购买游戏币
     */
    fun setBuyGameListener(buySuccessListener: BuySuccessListener) {
        this.buySuccessListener = buySuccessListener
    }

    fun getBuyGameListener(): BuySuccessListener? {
        return if (this.buySuccessListener != null) {
            this.buySuccessListener
        } else null
    }

    fun closeGameListener() {
        if (this.buySuccessListener != null) {
            this.buySuccessListener = null
        }
    }

    /**
     * 新的账号
     */
    fun setNewAccountListener(addNewAccountListener: AddNewAccountListener) {
        this.addNewAccountListener = addNewAccountListener
    }

    fun getNewAccountListener(): AddNewAccountListener? {
        return if (this.addNewAccountListener != null) {
            this.addNewAccountListener
        } else null
    }

    fun closeNewAccountListener() {
        if (this.addNewAccountListener != null) {
            this.addNewAccountListener = null
        }
    }

    /**
     * The constructor is public, so instances created directly do not share the listeners stored
     * on the one getInstance returns.
     */
    companion object {
        private var gameUtil: GameUtil? = null
        fun getInstance(): GameUtil? {

            // The outer check skips locking once the instance exists; the inner check stops a
            // second thread that waited on the lock from creating another instance.
            if (gameUtil == null) {
                synchronized(GameUtil::class.java) {
                    if (gameUtil == null) {
                        gameUtil = GameUtil()
                    }
                }
            }

            // Declared nullable, though every path above assigns an instance before returning.
            return gameUtil
        }
    }
}
