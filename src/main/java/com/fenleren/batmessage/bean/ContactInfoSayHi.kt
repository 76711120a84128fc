/*
 * Data class with value equality holding a notMe flag, a name and content.
 */
package com.fenleren.batmessage.bean

data class ContactInfoSayHi(
    var notMe: Boolean,
    var name: String,
    var content: String
)
