/*
 * Holds one mutable UserGroupInfoBean as a data class property.
 */
package com.fenleren.data.bean

import com.fenleren.data.sql.sqlbean.UserGroupInfoBean

data class BroadcastBean (

    var userGroupInfo: UserGroupInfoBean,

    )
