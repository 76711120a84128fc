/*
 * Holds one country entry, an isoCode and a countryName, both starting empty.
 */
package com.fenleren.batmessage.bean

class ChooseCountryBean {
    var isoCode = ""
    var countryName = ""
}
