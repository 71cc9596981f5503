package com.meta.android.mpg.mix.bridge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;

import com.meta.android.mpg.testing.SdkTestHelper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

// enter(pkg): the game runs inside Meta app pkg (installed, cache dir under /data/user/0/<pkg>/…/l/d/); the host's own
// classes stay unreachable, their names are hidden. leave(): outside, nothing installed.
public final class MetaAppHost {

    /**
     * Installs pkg, then re-inits the facade with a cache dir inside that package, and waits
     * because the installed check completes asynchronously.
     */
    public static void enter(String pkg) {
        Application app = RuntimeEnvironment.getApplication();
        install(pkg);
        // For pkg "com.meta.xyx" and game package "g" this is
        // "/data/user/0/com.meta.xyx/app_plugin/l/d/g/cache".
        EnvironmentChecker.getFacade().init(withCacheDir("/data/user/0/" + pkg + "/app_plugin/l/d/" + app.getPackageName() + "/cache"));
        SdkTestHelper.waitFor(() -> EnvironmentChecker.getFacade().isInstalled());
    }

    public static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Differs from the application only in its cache dir, which is what the facade reads the
     * channel package from.
     */
    public static Context withCacheDir(final String path) {
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public File getCacheDir() {
                return new File(path);
            }
        };
    }

    // the SDK keeps what it found for the process's life; Robolectric's sandbox outlives a test
    public static void leave() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Removes both host packages a test may have installed.
        shadowOf(app.getPackageManager()).removePackage("com.meta.xyx");
        shadowOf(app.getPackageManager()).removePackage("com.meta.box");
        EnvironmentChecker.getFacade().init(app);
        // Reflection is needed because the checker keeps its result in static fields.
        setStatic(InstalledPackageChecker.class, "installed", false);
        setStatic(InstalledPackageChecker.class, "installedPackage", null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
