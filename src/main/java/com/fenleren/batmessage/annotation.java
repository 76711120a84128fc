package com.fenleren.batmessage;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * Holds javax.inject scope annotations. RUNTIME retention keeps them visible to reflection.
 */
public interface annotation {

    /**
     * Activity scope 用于修饰 Activity 注入的依赖对象
     */
    @Scope
    @Retention(RetentionPolicy.RUNTIME)
    @interface ActivityScope {

    }

    /**
     * Fragment scope 用于修饰 Fragment 注入的依赖对象
     */
    @Scope
    @Retention(RetentionPolicy.RUNTIME)
    @interface FragmentScope {
    }

}
