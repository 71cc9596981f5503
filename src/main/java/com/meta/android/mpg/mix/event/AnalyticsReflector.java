/*
 * Reaches an analytics library through reflection instead of compile-time references, looking its
 * classes up by name through the host context's class loader. Loaded classes are cached in fields,
 * so later calls reuse the same lookups through the single shared instance. A caller first builds
 * an event object with createEvent, then passes that object and a parameter map to sendEvent,
 * which chains the library's kind, put and send calls. getValue separately reads a toggle value
 * through the library's getValue(String, Object) method.
 */
package com.meta.android.mpg.mix.event;

import android.content.Context;

import com.meta.android.mpg.mix.bridge.AppInfo;
import com.meta.android.mpg.mix.util.Logger;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Analytics SDK API反射类
 */
public final class AnalyticsReflector {

    /**
     * Fully qualified class names passed to loadClass; each is decoded once, when this class
     * initializes.
     */
    public static final String TOGGLE_CONTROL_CLASS_NAME = com.meta.android.mpg.mix.util.StringDecoder.decode("Y29tLm1ldGEuYW5hbHl0aWNzLmxpYnJhLlRvZ2dsZUNvbnRyb2w=");
    public static final String EVENT_CLASS_NAME = com.meta.android.mpg.mix.util.StringDecoder.decode("Y29tLm1ldGEuYW5hbHl0aWNzLkV2ZW50");
    public static final String ANALYTICS_CLASS_NAME = com.meta.android.mpg.mix.util.StringDecoder.decode("Y29tLm1ldGEuYW5hbHl0aWNzLkFuYWx5dGljcw==");
    public static final String ANALYTICS_BUILDER_CLASS_NAME = com.meta.android.mpg.mix.util.StringDecoder.decode("Y29tLm1ldGEuYW5hbHl0aWNzLkFuYWx5dGljcyRCdWlsZGVy");

    private static AnalyticsReflector instance;

    private Class<?> toggleControlClass;
    private Class<?> eventClass;
    private Class analyticsClass;
    private Class<?> builderClass;

    private Method getValueMethod;
    private Method kindMethod;
    private Method putMethod;
    private Method sendMethod;

    private Constructor eventConstructor;

    /**
     * Creates the shared instance on first use; the second null check inside the lock stops two
     * threads that both saw null from each creating an instance.
     */
    public static AnalyticsReflector getInstance() {
        if (instance == null) {
            synchronized (AnalyticsReflector.class) {
                if (instance == null) {
                    instance = new AnalyticsReflector();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null without throwing when the client has no context yet. forName is told not to
     * initialize the class, so its static initializers wait until the class is first really used.
     */
    private Class<?> loadClass(String className) throws ClassNotFoundException {

        Context context = AppInfo.getClient().getContext();
        if (context == null) {
            return null;
        }

        return Class.forName(className, false
                , context.getClassLoader());
    }

    /**
     * Loads the toggle class and its getValue(String, Object) method on the first call, or again
     * whenever either is still null, and reuses both afterwards; reflection failures propagate to
     * the caller as checked exceptions.
     */
    public <T> Object getValue(String key, T defaultValue) throws ClassNotFoundException,
            IllegalAccessException,
            NoSuchMethodException,
            InvocationTargetException {

        if (toggleControlClass == null || getValueMethod == null) {
            toggleControlClass = loadClass(TOGGLE_CONTROL_CLASS_NAME);
            getValueMethod = toggleControlClass.getDeclaredMethod("getValue", String.class, Object.class);
            getValueMethod.setAccessible(true);
        }
        return getValueMethod.invoke(toggleControlClass, key, defaultValue);
    }

    /**
     * Chooses the constructor by the host app's version code: at 3000000 or above it uses the
     * two-string form, below it the three-argument form with false as the boolean. For example,
     * version code 2999999 takes the three-argument branch. Any reflection failure is printed and
     * the method returns null instead of throwing.
     */
    public Object createEvent(String kind, String id) {
        Object event = null;
        try {

            if (eventClass == null) {
                eventClass = loadClass(EVENT_CLASS_NAME);
            }
            if (eventClass == null) {
                return null;
            }
            if (AppInfo.getClient().getVersionCode() >= 3000000) {
                eventConstructor = eventClass.getDeclaredConstructor(String.class, String.class);
                event = eventConstructor.newInstance(kind, id);
            } else {
                eventConstructor = eventClass.getDeclaredConstructor(String.class, String.class, boolean.class);
                event = eventConstructor.newInstance(kind, id, false);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return event;
    }


    /**
     * Does Analytics.kind(event).put(param).send() through reflection and returns silently if
     * either class cannot be loaded. kind is looked up with eventClass as its parameter type, so
     * createEvent must have loaded eventClass first.
     */
    public void sendEvent(Object event, Map<String, Object> param) throws
            ClassNotFoundException,
            IllegalAccessException,
            NoSuchMethodException,
            InvocationTargetException {

        // 加载Analytics.class
        if (analyticsClass == null || builderClass == null) {
            analyticsClass = loadClass(ANALYTICS_CLASS_NAME);
            builderClass = loadClass(ANALYTICS_BUILDER_CLASS_NAME);
        }
        if (analyticsClass == null) {
            return;
        }
        if (builderClass == null) {
            return;
        }


        // Unlike the classes, these three methods are looked up again and made accessible on every
        // call.
        putMethod = builderClass.getDeclaredMethod("put", Map.class);
        sendMethod = builderClass.getDeclaredMethod("send");
        // Analytics.kind(Event event)
        kindMethod = analyticsClass.getDeclaredMethod("kind", eventClass);
        AccessibleObject.setAccessible(new AccessibleObject[]{putMethod, sendMethod, kindMethod}, true);

        Logger.debug("init reflect api, Event=%s, Analytics=%s, ToggleControl=%s", eventClass, analyticsClass, toggleControlClass);

        // Analytics.kind(event).put(param).send()
        Object sendObject = kindMethod.invoke(null, event);
        sendObject = putMethod.invoke(sendObject, param);
        sendMethod.invoke(sendObject);
    }
}
