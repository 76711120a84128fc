/*
 * Pairs a nullable post media bean with a string post id, which defaults to "0".
 */
package com.fenleren.batmessage.activity.contact

import com.fenleren.data.sql.sqlbean.PostMediaBean

class ModelTimelineBean {
     var postBean : PostMediaBean? = null
     var postId = "0"
}
