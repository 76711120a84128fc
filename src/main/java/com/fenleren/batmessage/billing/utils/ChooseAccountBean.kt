/*
 * Mutable state for one account row in a list, all fields defaulting empty.
 */
package com.fenleren.batmessage.billing.utils

class ChooseAccountBean {
    var address: String = ""      //收款地址
    var isDefault: Boolean = false //是否默认的账号
    var isSelect: Boolean = false  //是否是当前选中的账号
    var accountId: Long = 0        //账号id
}
