package com.meta.android.mpg.mix.bridge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.view.WindowManager;

import com.meta.analytics.Analytics;
import com.meta.analytics.libra.ToggleControl;
import com.meta.android.mpg.mix.event.AnalyticsReflector;
import com.meta.android.mpg.testing.SdkTestHelper;
import com.meta.box.ui.QuitGameFloatView;
import com.meta.router.ModulesMgr;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

// enter(pkg): the game runs inside Meta app pkg (installed, cache dir under /data/user/0/<pkg>/…/l/d/, the host's
// QuitGameFloatView window whose child has the host context, returned). leave(): outside, nothing installed.
public final class MetaAppHost {

    public static Context enter(String pkg) {
        Application app = RuntimeEnvironment.getApplication();
        install(pkg);
        EnvironmentChecker.getFacade().init(withCacheDir("/data/user/0/" + pkg + "/app_plugin/l/d/" + app.getPackageName() + "/cache"));
        SdkTestHelper.waitFor(() -> EnvironmentChecker.getFacade().isInstalled());
        Context host = new ContextWrapper(app);
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        wm.addView(new QuitGameFloatView(app, host), new WindowManager.LayoutParams());
        return host;
    }

    public static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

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
        shadowOf(app.getPackageManager()).removePackage("com.meta.xyx");
        shadowOf(app.getPackageManager()).removePackage("com.meta.box");
        EnvironmentChecker.getFacade().init(app);
        setStatic(InstalledPackageChecker.class, "installed", false);
        setStatic(InstalledPackageChecker.class, "installedPackage", null);
        setStatic(AnalyticsReflector.class, "instance", null);
        Field ref = MetaSdkClient.class.getDeclaredField("contextRef");
        ref.setAccessible(true);
        ref.set(MetaSdkClient.getInstance(), null);
        Analytics.failSend = false;
        Analytics.SENT.clear();
        ModulesMgr.CALLS.clear();
        ToggleControl.VALUES.clear();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
