/*
 * Plain value type for one purchase record, compared by all four fields.
 */
package com.fenleren.batmessage.billing.utils

data class BillingBean(var orderId: Long, var sku: String, var originalJson: String, var signature: String)
