/*
 * Holds one history record with user, call and media fields as mutable values with defaults.
 */
package com.fenleren.data.sql.sqlbean

class ModelHistoryBean {
  var uid: Int = 0
  var userType: Int = 0//用户类型
  var avatar: String = ""
  var name: String = ""
  var age: Int = 0
  var gender: Int = 2
  var  Out: Int = 0
  var isBestNum: Boolean = false
  var regin: String = ""
  var plusStep: Int = 0
  var  duration: Int = 0
  var  media_type: Int = 0
  var  isMainApp: Boolean = false
  var  history_type: Int = 0
  var  call_status: Int = 0

  /**
   * The text lists the profile fields and userType only, leaving out Out, duration, media_type,
   * isMainApp, history_type and call_status.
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
            ",userType=" + userType +
            ")"
  }
}
