/*
 * Callback contract passing the chosen country as a string to implementers.
 */
package com.fenleren.batlibrary.utils.inter

interface CountryChooseListener {
    fun chooseResult(country: String)
}
