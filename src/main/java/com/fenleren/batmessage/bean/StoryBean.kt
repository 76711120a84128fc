/*
 * One story item with a path, hash and file extension, whose type starts as NORMAL.
 */
package com.fenleren.batmessage.bean

class StoryBean {
    var type: Int = NORMAL
    var path: String = ""
    var hash: String = "" //哈希值
    var fileExt: String = ""   //文件后缀名
    var id: Int = 0
    companion object {
        const val NORMAL = 0
        const val ADD = 1
        const val DELETE = 0
    }
}
