/*
 * Empty marker interface for view types; it declares no methods.
 */
package com.fenleren.data.base;

public interface BaseView {

}
