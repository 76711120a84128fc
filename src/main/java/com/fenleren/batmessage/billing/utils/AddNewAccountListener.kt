package com.fenleren.batmessage.billing.utils

/**
 * Told which withdrawal account the user added or chose (address and server id; an empty
 * address and id 0 when the chosen account was removed). Implemented by the withdraw screen,
 * which registers itself in GameUtil.
 */
interface AddNewAccountListener {
    fun addAccount(account: String, accountId: Long)
}
