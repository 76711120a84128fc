package com.fenleren.batmessage.utils

import android.content.Context

import com.fenleren.batlibrary.utils.SPCommonUtils

/**
 * 日间/夜间模式: 保存在 SPCommonUtils 的 night_mode 中; 夜间资源与日间资源同名, 加 "_night" 后缀
 * (例如 R.mipmap.crown 与 R.mipmap.crown_night).
 */
object ThemeManager {

    enum class ThemeMode {
        DAY, NIGHT
    }

    fun getThemeMode(): ThemeMode {
        return if (SPCommonUtils.getInstance().themeNight) ThemeMode.NIGHT else ThemeMode.DAY
    }

    fun setThemeMode(themeMode: ThemeMode) {
        SPCommonUtils.getInstance().setThemeNight(themeMode == ThemeMode.NIGHT)
    }

    /**
     * The resource of the current mode: in night mode the resource of the same type named
     * "<name>_night" when the app has one, else resId itself.
     */
    fun getCurrentThemeRes(context: Context, resId: Int): Int {
        if (getThemeMode() == ThemeMode.DAY || resId == 0) {
            return resId
        }
        return try {
            val res = context.resources
            val nightId = res.getIdentifier(
                res.getResourceEntryName(resId) + "_night",
                res.getResourceTypeName(resId),
                res.getResourcePackageName(resId)
            )
            if (nightId != 0) nightId else resId
        } catch (e: Exception) {
            resId
        }
    }
}
