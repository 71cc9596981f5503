package com.meta.android.mpg.mix.bridge;

/**
 * meta access decorate api
 */
public class EnvironmentChecker {

    /**
     * get MetaSdkFacade instance
     **/
    public static MetaSdkFacade getFacade() {
        return MetaSdkFacadeImpl.getInstance();
    }
}
