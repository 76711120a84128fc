/*
 * Single no-argument callback for purchase success; GameUtil holds one registration.
 */
package com.fenleren.batmessage.billing.utils

interface BuySuccessListener {
    fun success()
}
