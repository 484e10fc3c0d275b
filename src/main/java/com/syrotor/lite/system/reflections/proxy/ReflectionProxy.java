package com.syrotor.lite.system.reflections.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Lets a hidden platform object be used through an interface: each interface call goes to the
 * target's public method of the same name and parameter types.
 */
public final class ReflectionProxy implements InvocationHandler {
    private final Object target;

    private ReflectionProxy(Object target) {
        this.target = target;
    }

    public static ReflectionProxy of(Object target) {
        return new ReflectionProxy(target);
    }

    public final Object as(Class iface) {
        return Proxy.newProxyInstance(iface.getClassLoader(), new Class[]{iface}, this);
    }

    @Override // java.lang.reflect.InvocationHandler
    public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Method real = target.getClass().getMethod(method.getName(), method.getParameterTypes());
        try {
            return real.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
