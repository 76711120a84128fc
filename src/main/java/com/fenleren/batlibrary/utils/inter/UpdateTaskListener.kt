/*
 * Callback contract with one updateTask notification method that takes no parameters.
 */
package com.fenleren.batlibrary.utils.inter

interface UpdateTaskListener {
    fun updateTask()
}
