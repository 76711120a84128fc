/*
 * Builds and queries a country table read from the code.json asset, keyed by the hashCode of each
 * lowercased locale code, with values of the form flag|name|code. initCountryList parses the asset
 * into such a table. getCountryName looks a region code up in the table from
 * ServerMessageUtils.getMCountryList() and extracts the name. getRegionFlag resolves a flag
 * drawable straight from the code.
 */
package com.fenleren.batmessage.utils

import android.content.Context
import android.text.TextUtils
import android.util.SparseArray
import com.fenleren.batlibrary.bean.nio.ServerMessageUtils
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batmessage.R
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import org.json.JSONArray
import org.json.JSONException

class CountryUtils {
    companion object {
        const val TAG = "CountryUtils"


        /**
         * A missing key makes getString throw. The catch then stops the loop and the entries added
         * so far are returned, so a broken asset gives a partial or empty table.
         */
        fun initCountryList(ctx: Context): SparseArray<String> {
            val countryList = SparseArray<String>()
            try {

                val ins = ctx.resources.assets.open("code.json")
                val reader = BufferedReader(InputStreamReader(ins))

                var line = reader.readLine()
                val builder = StringBuilder()
                while (line != null) {
                    builder.append(line)
                    line = reader.readLine()
                }
                reader.close()

                val jsonArray = JSONArray(builder.toString())
                for (i in 0 until jsonArray.length()) {
                    val rootJSON = jsonArray.getJSONObject(i)

                    val country_code = rootJSON.getString("locale").toLowerCase()
                    // getIdentifier returns 0 when no drawable flag_<locale> exists, so such
                    // countries store flag 0. An empty locale also stores 0.
                    val flagvalue: Int = if (!TextUtils.isEmpty(country_code)) {
                        ctx.resources.getIdentifier(
                            "flag_$country_code", "drawable",
                            ctx.packageName
                        )
                    } else 0

                    val simpleName = rootJSON.getString(getLocaleKey(ctx))
                    val keyHash: Int = country_code.hashCode()
                    val countryCode =rootJSON.getString("code")
                    LogUtil.d(TAG,"initCountryList::countryCode is: $countryCode")
                    // Example: locale "FR" with code "33" goes under "fr".hashCode() as
                    // "<flag>|<name>|33". A repeated locale overwrites the earlier entry.
                    countryList.put(keyHash, "$flagvalue|$simpleName|$countryCode")
                }

            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return countryList
        }


        /**
         * Chooses by the locale's country, not its language: CN or ZH give zh, TW or HK give tw,
         * AR gives ar, and all others give en.
         */
        private fun getLocaleKey(ctx: Context): String {
            val locale = ctx.resources.configuration.locale
            val localeCountryName = locale.country
            var key = "en"
            if (("CN").equals(localeCountryName, ignoreCase = true) ||
                ("ZH").equals(localeCountryName, ignoreCase = true)
            ) {
                key = "zh"
            } else if (("TW").equals(localeCountryName, ignoreCase = true) ||
                ("HK").equals(localeCountryName, ignoreCase = true)
            ) {
                key = "tw"
            } else if (("AR").equals(localeCountryName, ignoreCase = true)) {
                key = "ar"
            }
            return key
        }


        /**
         * Needs exactly three parts and a first part other than -1. So the -1|*|* fallback and a
         * name containing a pipe both give Unknown.
         */
        private fun getSimpleName(context: Context, countryEntry: String?): String {
            LogUtil.d(TAG,"getSimpleName::countrycode is: $countryEntry")
            var field = "Unknown"
            if (!TextUtils.isEmpty(countryEntry)) {
                val arrayOfString = countryEntry?.split("|")
                if (arrayOfString?.size == 3 && arrayOfString[0] != "-1") {
                    field = arrayOfString[1]
                }
            }
            return field
        }

        private fun getRegionName(
            countryList: SparseArray<String>,
            country_code: String
        ): String {
            LogUtil.d(TAG,"getRegionName::country_code is: $country_code")
            var result = "-1|*|*"
            // Uses the same lowercased-hashCode key as initCountryList, so "US" and "us" match.
            if (countryList.indexOfKey(country_code.toLowerCase().hashCode()) >= 0) {
                result = countryList.get(country_code.toLowerCase().hashCode())
            }
            return result
        }

        /**
         * E.g. "US" looks up flag_us. An empty code or a missing drawable falls back to the
         * flag_unknow mipmap.
         */
        fun getRegionFlag(ctx: Context, country_code: String?): Int {
            var flag = R.mipmap.flag_unknow
            if (!TextUtils.isEmpty(country_code)) {
                val identifier = ctx.resources.getIdentifier(
                    "flag_" + country_code?.toLowerCase(), "drawable",
                    ctx.packageName
                )
                if (identifier != 0) {
                    flag = identifier
                }
                LogUtil.d(TAG,"getRegionFlag::country_code is: $country_code and identifier is: $identifier")
            }
            return flag
        }

        fun getCountryName(context: Context, regionCode: String?): String {
            val countryList = ServerMessageUtils.getMCountryList()
            // A null region code is looked up as an empty string.
            return getSimpleName(context, getRegionName(countryList, regionCode ?: ""))
        }
    }
}
