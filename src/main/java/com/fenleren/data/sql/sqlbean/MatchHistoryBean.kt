/*
 * Holds one match-history record as mutable fields with defaults, and toString puts them all into
 * one line of text.
 */
package com.fenleren.data.sql.sqlbean

class MatchHistoryBean {
  var uid: Int = 0
  var avatar: String = ""
  var name: String = ""
  var age: Int = 0
  var gender: Int = 2
  var isBestNum: Boolean = false
  var regin: String = ""
  var plusStep: Int = 0

  // 标记是否更新过主app
  var mainApp: Boolean = false

  /**
   * Every field appears in the text, and regin and plusStep are written without quotes.
   */
  override fun toString(): String {
    return "MatchHistoryBean(" +
            "uid=" + uid +
            ", avatar='" + avatar + "'" +
            ", name='" + name + "'" +
            ", age=" + age +
            ", gender=" + gender +
            ", isBestNum=" + isBestNum +
            ", regin=" + regin +
            ",plusStep=" + plusStep +
            ",mainApp=" + mainApp +
            ")"
  }
}
