/*
 * Callback contract passing a translated string and an fp string together.
 */
package com.fenleren.batmessage

interface TranslateResultListener {
    fun translateSuccess(translate: String, fp: String)
}
