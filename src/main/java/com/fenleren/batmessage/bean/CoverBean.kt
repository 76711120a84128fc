/*
 * Describes one cover image by id, path, hash, file type, avatar flag, status and type.
 */
package com.fenleren.batmessage.bean

class CoverBean {
    var id = 0
    var imagePath = ""
    var hash = ""//图片hash
    var fileExt = ""//图片类型
    var isAvatar = false//是否是头像
    var status = 0//封面状态

    var type = 0

    /**
     * The constants overlap: ADD equals UPDATE_AVATAR and DELETE equals NORMAL, so a value alone
     * doesn't tell them apart.
     */
    companion object {
        const val ADD = 1
        const val DELETE = 0
        const val NORMAL = 0
        const val UPDATE_AVATAR = 1
    }
}
