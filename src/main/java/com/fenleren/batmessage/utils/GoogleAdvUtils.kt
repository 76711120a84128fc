package com.fenleren.batmessage.utils

import android.content.Context

/**
 * Google广告辅助类
 */
class GoogleAdvUtils(context: Context) {

}
