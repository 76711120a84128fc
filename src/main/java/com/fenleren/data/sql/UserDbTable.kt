/*
 * Holds a nullable LastChatTime list, which starts as null.
 */
package com.fenleren.data.sql

import com.fenleren.data.sql.sqlbean.LastChatTime

/**
 * 数据库表集合
 */
class UserDbTable {

     var  lastChatTime: List<LastChatTime>? =null
}
