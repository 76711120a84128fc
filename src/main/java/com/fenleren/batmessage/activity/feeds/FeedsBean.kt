/*
 * Mutable holder for one feed entry: an integer type, an optional picked LocalMedia file, and a
 * string image path, hash, file extension and key that all start empty.
 */
package com.fenleren.batmessage.activity.feeds

import com.luck.picture.lib.entity.LocalMedia

class FeedsBean {
    var type = 0
    /**
     * Stays null until a media item is assigned, unlike the string fields, which start as empty
     * strings.
     */
    var file: LocalMedia? = null
    var imagePath = ""
    var hash = ""
    var fileExt = ""
    var key = ""

    // Accessor calls for the callers that use them; the JVM names keep them apart from the
    // property accessors.
    @JvmName("typeValue") fun getType(): Int = type
    /**
     * These functions read and write the backing properties directly, so both ways of access see
     * the same value.
     */
    @JvmName("typeAssign") fun setType(type: Int) { this.type = type }
    @JvmName("fileValue") fun getFile(): LocalMedia? = file
    @JvmName("fileAssign") fun setFile(file: LocalMedia?) { this.file = file }
    @JvmName("imagePathValue") fun getImagePath(): String = imagePath
    @JvmName("imagePathAssign") fun setImagePath(imagePath: String) { this.imagePath = imagePath }
    @JvmName("hashValue") fun getHash(): String = hash
    @JvmName("hashAssign") fun setHash(hash: String) { this.hash = hash }
    @JvmName("fileExtValue") fun getFileExt(): String = fileExt
    @JvmName("fileExtAssign") fun setFileExt(fileExt: String) { this.fileExt = fileExt }
    @JvmName("keyValue") fun getKey(): String = key
}
