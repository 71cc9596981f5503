// Stand-in for the Meta app's module router com.meta.router.ModulesMgr (reached by reflection from
// mix.bridge.MetaSdkClient). get(module) answers an implementation of the module interface that records every call.
package com.meta.router;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ModulesMgr {

    public static final ModulesMgr INSTANCE = new ModulesMgr();

    // 每次调用: {方法名, 第一个参数}
    public static final List<Object[]> CALLS = Collections.synchronizedList(new ArrayList<Object[]>());

    public <T> T get(Class<T> module) {
        InvocationHandler recorder = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                CALLS.add(new Object[]{method.getName(), args == null ? null : args[0]});
                return null;
            }
        };
        return module.cast(Proxy.newProxyInstance(module.getClassLoader(), new Class<?>[]{module}, recorder));
    }
}
