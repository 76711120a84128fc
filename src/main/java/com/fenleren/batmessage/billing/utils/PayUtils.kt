/*
 * Currency helpers: a formatter built for a given currency code and locale, and a lookup of a
 * currency's symbol as written in a locale that uses that currency. The symbol lookup rebuilds the
 * shared currency-to-locale map on every call, so any map passed to setCurrencyLocaleMap is
 * replaced the next time a symbol is requested.
 */
package com.fenleren.batmessage.billing.utils

import com.fenleren.batlibrary.utils.LogUtil

import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import java.util.SortedMap
import java.util.TreeMap

object PayUtils {

    /**
     * Ordered by currency code; one locale per currency.
     */
    private var currencyLocaleMap: SortedMap<Currency, Locale>? = null


    /**
     * The locale controls number layout, and the currency is then overridden so the symbol and
     * code follow currencyCode instead of the locale's own currency.
     */
    private fun currencyInLocale(currencyCode: String, language: String, country: String = "", variant: String = ""): NumberFormat {
        val format = NumberFormat.getCurrencyInstance(Locale(language, country, variant))
        format.currency = Currency.getInstance(currencyCode)
        return format
    }

    private fun formatCurrency(amount: Float, currency: String, language: String, country: String): String {
        return currencyInLocale(currency, language, country).format(amount)
    }

    fun getCurrencyLocaleMap(): SortedMap<Currency, Locale>? {
        return currencyLocaleMap
    }

    fun setCurrencyLocaleMap(currencyLocaleMap: SortedMap<Currency, Locale>?) {
        PayUtils.currencyLocaleMap = currencyLocaleMap
    }

    fun getCurrencySymbol(currencyCode: String): String? {
        LogUtil.d("PayUtils", "getCurrencySymbol is start currencyCode:$currencyCode")


        // The comparator orders currencies by ISO code, so equal codes share one key.
        PayUtils.currencyLocaleMap = TreeMap { o1, o2 -> o1.currencyCode.compareTo(o2.currencyCode) }
        val iterator = Locale.getAvailableLocales()
        for (locale in iterator) {
            // Locales without a usable country throw here and are skipped; when several locales
            // share a currency, the last one iterated overwrites earlier entries.
            try {
                val c = Currency.getInstance(locale)
                PayUtils.currencyLocaleMap!![c] = locale
            } catch (e: Exception) {
            }
        }
        // An unrecognised code makes this throw, and nothing in this method catches it.
        val c = Currency.getInstance(currencyCode)
        println(currencyCode + ":-" + c.getSymbol(PayUtils.currencyLocaleMap!![c]))
        // Resolving the symbol in a locale of that currency's own country gives the local form of
        // the symbol rather than a code-style form.
        return c.getSymbol(PayUtils.currencyLocaleMap!![c])

    }
}
