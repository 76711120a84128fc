/*
 * Holds one language option's code and name, plus a selection flag.
 */
package com.fenleren.batmessage.bean

class ChooseLangBean {
    var langCode = ""
    var langName = ""
    var isSelect = false
}
