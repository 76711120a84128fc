/*
 * Callback contract with a single avatarChange notification method that takes no parameters.
 */
package com.fenleren.batlibrary.utils.inter

interface AvatarChangeListener {
    fun avatarChange()
}
