/*
 * Returns the process-wide SdkInitializerImpl singleton behind the SdkInitializer interface.
 */
package com.meta.android.mpg.mix.initializer;

public class SdkInitializerFactory {

    public static SdkInitializer getInitializer() {
        return SdkInitializerImpl.getInstance();
    }

}
