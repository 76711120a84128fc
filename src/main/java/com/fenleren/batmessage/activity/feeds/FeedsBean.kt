package com.fenleren.batmessage.activity.feeds

import com.luck.picture.lib.entity.LocalMedia

class FeedsBean {
    var type = 0
    /**
     * Null until a picked media item is attached; the string fields start empty.
     */
    var file: LocalMedia? = null
    var imagePath = ""
    var hash = ""
    var fileExt = ""
    var key = ""
}
