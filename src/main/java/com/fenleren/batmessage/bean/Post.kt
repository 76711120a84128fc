/*
 * Pairs a cover resource id with a title; both stay mutable.
 */
package com.fenleren.batmessage.bean

class Post(var coverResId: Int, var title: String)
