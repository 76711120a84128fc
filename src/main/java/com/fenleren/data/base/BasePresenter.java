/*
 * Abstract presenter base with paired attach and detach lifecycle hooks.
 */
package com.fenleren.data.base;

public abstract class BasePresenter {

    public abstract void attach();

    public abstract void detach();
}
