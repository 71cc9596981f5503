package com.meta.android.mpg.mix.bridge;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.meta.android.mpg.mix.util.Logger;
import com.meta.android.mpg.mix.util.StringDecoder;
import com.meta.android.mpg.mix.util.ViewScanner;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * meta sdk client
 */
final class MetaSdkClient implements MetaSdkApi {
    private static final String TAG = "fGa";
    private static final String userModuleClass = StringDecoder.decode("Y29tLm1ldGEucm91dGVyLmludGVyZmFjZXMuYnVzaW5lc3MubG9naW4uSUxvZ2luTW9kdWxl");
    private static final String broadcastModuleClass = StringDecoder.decode("Y29tLm1ldGEucm91dGVyLmludGVyZmFjZXMuYnVzaW5lc3MucGxheS5JUGxheU1vZHVsZQ==");
    private static final String homeModuleClass = StringDecoder.decode("Y29tLm1ldGEucm91dGVyLmludGVyZmFjZXMuYnVzaW5lc3MuaG9tZS5JSG9tZU1vZHVsZQ==");
    private static final String viewMarker = StringDecoder.decode("UXVpdEdhbWVGbG9hdFZpZXc=");
    private static final String moduleRegistryClass = StringDecoder.decode("Y29tLm1ldGEucm91dGVyLk1vZHVsZXNNZ3I=");
    private static final String versionConfigClass = StringDecoder.decode("Y29tLm1ldGEuY29uZmlnLkxpYkJ1aWxkQ29uZmln");
    private WeakReference<Context> contextRef;
    private int versionCode;
    private String versionName;

    private MetaSdkClient() {
    }

    private Class<?> loadClass(String className) throws ClassNotFoundException {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        return Class.forName(className, false, context.getClassLoader());
    }

    private Object getModuleInstance(Class<?> module) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        Class<?> clz = Class.forName(moduleRegistryClass, false, context.getClassLoader());
        Method getMethod = clz.getMethod("get", Class.class);
        Object instance = clz.getField("INSTANCE").get(null);
        return getMethod.invoke(instance, module);
    }

    private List<View> getChildViews(View parent) {
        List<View> children = new ArrayList<>();
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            for (int i = 0; i < group.getChildCount(); i++) {
                children.add(group.getChildAt(i));
            }
        }
        return children;
    }

    /**
     * get MetaSdkApi instance
     **/
    public static MetaSdkClient getInstance() {
        return ClientHolder.INSTANCE;
    }

    private Context findContext() {
        Context context = null;
        try {
            ArrayList<View> views = ViewScanner.getViews();
            if (views == null) {
                Logger.log(TAG + "没有拿到的view列表");
                return null;
            }
            Logger.log(TAG + "拿到的view列表" + views.size());
            Logger.log(TAG, "fetchContext-===>>>", viewMarker);
            for (View view : views) {
                if (view.toString().contains(viewMarker)) {
                    Logger.log(TAG, viewMarker, view.toString());
                    List<View> viewList = getChildViews(view);
                    if (!viewList.isEmpty()) {
                        context = viewList.get(0).getContext();
                        Logger.log(TAG, "context", context);
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            Logger.log("fetchContext Exception", e.toString());
        }
        return context;
    }

    @Override
    public Context getContext() {
        if (!EnvironmentChecker.getFacade().isReady()) {
            return null;
        }
        if (contextRef == null || contextRef.get() == null) {
            contextRef = new WeakReference<>(findContext());
        }
        return contextRef.get();
    }

    @Override
    public boolean sendBroadcast(Intent intent) {
        if (getContext() == null) {
            return false;
        }
        try {
            Class<?> playClass = loadClass(broadcastModuleClass);
            Method method = playClass.getMethod("sendBroadcast", Intent.class);

            Object instance = getModuleInstance(playClass);
            Logger.log(TAG, "sendBroadcast", instance);
            method.invoke(instance, intent);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.log(TAG, "invokeSendBroadcast Exception", e.toString());
            return false;
        }
    }

    @Override
    public String getVersionName() {
        if (!EnvironmentChecker.getFacade().isReady()) {
            return null;
        }
        if (versionName == null) {
            loadVersionInfo();
        }
        return versionName;
    }

    @Override
    public boolean refreshUserInfo() {
        Context context = getContext();
        if (context == null) {
            return false;
        }
        try {
            InvocationHandler handler = new RefreshHandler();
            Class<?> loginClass = loadClass(userModuleClass);
            Class<?> handlerClass = loadClass("kotlin.jvm.functions.Function1");
            Object proxy = Proxy.newProxyInstance(context.getClassLoader(), new Class[]{handlerClass}, handler);

            Method method = loginClass.getMethod("refreshUserInfo", handlerClass);
            method.invoke(getModuleInstance(loginClass), proxy);
            Logger.log(TAG, "refreshUserInfo invoke");
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.log(TAG, "invokeMetaRefreshUserInfo Exception", e.toString());
            return false;
        }
    }

    @Override
    public int getVersionCode() {
        if (!EnvironmentChecker.getFacade().isReady()) {
            return 9999999;
        }
        if (versionCode == 0) {
            loadVersionInfo();
        }
        return versionCode;
    }

    @Override
    public boolean goHome() {
        Context context = getContext();
        if (context == null) {
            return false;
        }
        try {
            Class<?> homeClass = loadClass(homeModuleClass);
            Method method = homeClass.getMethod("goHome", Context.class);

            Object instance = getModuleInstance(homeClass);
            Logger.log(TAG, "goHome", instance);
            method.invoke(instance, context);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.log(TAG, "invokeGoHome Exception", e.toString());
            return false;
        }
    }

    public boolean loadVersionInfo() {
        try {
            Class<?> configClass = loadClass(versionConfigClass);
            Field versionCodeField = configClass.getField("META_VERSION_CODE");
            Field versionNameField = configClass.getField("META_VERSION_NAME");
            versionCode = versionCodeField.getInt(null);
            versionName = String.valueOf(versionNameField.get(null));
            Logger.log(TAG, "versionCode", versionCode, "versionName", versionName);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.log(TAG, "invokeMetaConfig Exception", e.toString());
            return false;
        }
    }

    static class RefreshHandler implements InvocationHandler {

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            try {
                Logger.log(TAG, "InvocationHandler invoke", method.getName(), args[0]);
                if ("invoke".equals(method.getName())) {
                    return args[0];
                }
                return null;
            } catch (Throwable e) {
                e.printStackTrace();
                Logger.log(TAG, "InvocationHandler Exception", e.toString());
                return null;
            }
        }
    }

    private static class ClientHolder {

        private static final MetaSdkClient INSTANCE = new MetaSdkClient();
    }
}
