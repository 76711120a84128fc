/*
 * Resolves a user cover's URL through the OSS helper into a path, then adds a bean to the caller's
 * list. The bean points at the cached local file when it exists, or at the resolved path while a
 * background download of "<path>.png" or "<path>.mp4" is started. Pictures become CoverBean
 * entries and videos become StoryBean entries. Both methods share the application-wide
 * downLoadList map, so an object key already in it is not queued again. Callers go through
 * getInstance, which lazily builds one shared instance.
 */
package com.fenleren.batmessage.utils

import batprotobuf.UsersMid
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.S3CommonHelper
import com.fenleren.batlibrary.utils.S3OSSHelper
import com.fenleren.batmessage.applicatioin.Iapplication
import com.fenleren.batmessage.bean.CoverBean
import com.fenleren.batmessage.bean.StoryBean
import java.util.concurrent.ConcurrentHashMap

class S3Utils {
    companion object {
        private const val TAG = "S3Utils"
        /**
         * The custom getter fills this backing field under a double-checked lock on the class
         * object, so the first read creates the instance and later reads return it.
         */
        private var s3Utils: S3Utils? = null
            get() {
                if (field == null) {
                    synchronized(S3Utils::class.java) {
                        if (field == null) {
                            field = S3Utils()
                        }
                    }
                }
                return field
            }

        /**
         * Reads s3Utils through its getter, which assigns a value before returning, so the
         * non-null assertion holds on every call.
         */
        fun getInstance(): S3Utils {
            return s3Utils!!
        }
    }


    /**
     * Picture variant: the bean copies status, id and isAvatar from userCover, and its image path
     * is the local file when cached, otherwise the resolved OSS path.
     */
    fun downloadPictureFile(userCover: UsersMid.UserCover, list: ArrayList<CoverBean>) {
        LogUtil.d(TAG, "downloadPictureFile is start urlPath:$userCover")
        val path: String = S3OSSHelper.getInstance().getOssUrl(
                Iapplication.getInstance().coverOssClient,
                userCover.url, "bat-cover")
        // When getOssUrl returns the literal "default", the call ends and the list is unchanged.
        if (path == "default") return
        // The cache is searched under the resolved path plus ".png", e.g. a resolved path "abc" is
        // looked up as "abc.png".
        val localPath = "$path.png"
        val localFile =
                S3CommonHelper.getInstance().findLocalMediaFileByUrl(localPath, 0, TAG)
        //判断本地文件是否存在
        if (localFile.exists()) {
            val filePath = localFile.path
            LogUtil.d(TAG, "downloadPictureFile::showView::local file is exist path is:$filePath")
            val coverBean = CoverBean()
            coverBean.type = CoverBean.NORMAL
            coverBean.imagePath = filePath
            coverBean.status = userCover.status
            coverBean.id = userCover.id
            coverBean.isAvatar = userCover.isAvatar
            list.add(coverBean)
        } else {
            LogUtil.d(TAG, "downloadPictureFile::showView::to download")
            val coverBean = CoverBean()
            coverBean.type = CoverBean.NORMAL
            coverBean.imagePath = path
            coverBean.id = userCover.id
            coverBean.status = userCover.status
            coverBean.isAvatar = userCover.isAvatar
            // The bean is added before the download is requested, so the caller gets an entry even
            // while the transfer is still running.
            list.add(coverBean)
            //下载文件
            //判断任务是否存在
            val fileObjectKey = path + ".png"
            val jobs: ConcurrentHashMap<String, Long> =
                    Iapplication.getInstance().downLoadList
            // Keys already present in downLoadList are skipped, so repeated calls for the same
            // cover request only one transfer; the map itself is passed to the helper along with
            // the key.
            if (!jobs.containsKey(fileObjectKey)) {
                S3OSSHelper.getInstance().downloadWithTransferUtility(
                        Iapplication.getInstance().coverOssClient,
                        fileObjectKey, jobs, 0, "bat-cover"
                )
            } else {
                LogUtil.d(TAG, "downloadPictureFile::showView::load image download cancel by task is exist")

            }

        }

    }

    /**
     * Video variant of the same flow; it sets only type, path and id on the StoryBean, and uses
     * ".mp4" for both the cache lookup and the object key.
     */
    fun downloadVideoFile(userCover: UsersMid.UserCover, list: ArrayList<StoryBean>) {
        LogUtil.d(TAG, "downloadFile is start urlPath:$userCover")
        val path: String = S3OSSHelper.getInstance().getOssUrl(
                Iapplication.getInstance().coverOssClient,
                userCover.url, "bat-cover")
        if (path == "default") return
        val localPath = "$path.mp4"
        val localFile =
                S3CommonHelper.getInstance().findLocalMediaFileByUrl(localPath, 1, TAG)
        //判断本地文件是否存在
        if (localFile.exists()) {
            val filePath = localFile.path
            LogUtil.d(TAG, "downloadFile::showView::local file is exist path is: $filePath")
            val storyBean = StoryBean()
            storyBean.type = StoryBean.NORMAL
            storyBean.path = filePath
            storyBean.id = userCover.id
            list.add(storyBean)
        } else {
            LogUtil.d(TAG, "downloadFile::showView::to download")
            val storyBean = StoryBean()
            storyBean.type = StoryBean.NORMAL
            storyBean.path = path
            storyBean.id = userCover.id
            list.add(storyBean)
            //下载文件
            //判断任务是否存在
            val fileObjectKey = "$path.mp4"
            val jobs: ConcurrentHashMap<String, Long> =
                    Iapplication.getInstance().downLoadList
            // Same duplicate check as for pictures, keyed on "<path>.mp4".
            if (!jobs.containsKey(fileObjectKey)) {
                S3OSSHelper.getInstance().downloadWithTransferUtility(
                        Iapplication.getInstance().coverOssClient,
                        fileObjectKey, jobs, 1, "bat-cover"
                )
            } else {
                LogUtil.d(TAG, "downloadFile::showView::load video download cancel by task is exist")

            }

        }

    }
}
