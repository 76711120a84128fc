/*
 * Strips everything from the last '?' onward to form the Glide cache key, so one image path with
 * differing query parameters shares a single cached entry.
 */
package com.fenleren.batmessage.glide

import com.bumptech.glide.load.model.GlideUrl

/*
获取缓存的key：去掉url中问号后面的参数，使同一图片地址对应同一个缓存key，
从而可以命中本地缓存，而不是每次都从服务器获取
 */
class OssGlideUrl(url: String) : GlideUrl(url) {
    private var mUrl: String? = url
    override fun getCacheKey(): String {
        var url = ""
        if (!mUrl.isNullOrEmpty()) {
            //以下把问号后面的所有字符串去除掉
            url = if (mUrl!!.contains("?")) { //通过'?'分割字符串
                // "a/b.jpg?sig=1" yields key "a/b.jpg"; an empty URL yields "".
                val index = mUrl!!.lastIndexOf("?")
                mUrl!!.substring(0, index)
            } else {
                mUrl!!
            }
        }
        return url
    }
}
