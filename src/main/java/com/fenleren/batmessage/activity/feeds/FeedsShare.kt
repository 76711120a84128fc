/*
 * Builds system share-chooser intents from a single lazily created instance. shareFeed formats the
 * share text with the given name, appends a link that carries postId and type, and attaches the
 * app logo as an image stream through an android.resource URI. shareImg sends only the given image
 * URI.
 */
package com.fenleren.batmessage.activity.feeds

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.fenleren.batmessage.R

class FeedsShare {
    companion object {
        private var feedsShare:FeedsShare? = null
        /**
         * Creates the instance on first use, checking for null again inside the class lock before
         * constructing it.
         */
        fun getInstance():FeedsShare{
            if(feedsShare==null){
                synchronized(FeedsShare::class.java){
                    if(feedsShare==null){
                        feedsShare = FeedsShare()
                    }
                }
            }
            return feedsShare as FeedsShare
        }
    }
    fun shareFeed(context: Context,postId:String,type:Int,name:String){
        var share = context.resources.getString(R.string.share_feed_post)
        var content = String.format(share,name)
        // postId and type are put into the query as given, without URL encoding.
        val shareUrl = "https://web.share-host.example/share?postId=$postId&type=$type"
        content+="\n$shareUrl"
        val intent = Intent(Intent.ACTION_SEND)

        // The stream is the bundled logo, so receiving apps get an image along with the text.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(getResourcesUri(context)))

        intent.type = "image/*"
        intent.putExtra(Intent.EXTRA_SUBJECT, "batmessage")
        intent.putExtra(Intent.EXTRA_TEXT, content)
        context.startActivity(Intent.createChooser(intent, "share"))
    }
    fun  shareImg(context: Context,uri:Uri){
        val intent = Intent(Intent.ACTION_SEND)
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.type = "image/*"
        context.startActivity(Intent.createChooser(intent, "share"))
    }
    private fun getResourcesUri(context: Context):String {
        val r = context.resources
        return "android.resource://" + r.getResourcePackageName(R.mipmap.logo1) + "/" + r.getResourceTypeName(R.mipmap.logo1) + "/" + r.getResourceEntryName(
            R.mipmap.logo1)
    }
}
