// STAND-IN: this class stands in for the ART runtime's method replacement, which no JVM has.
// It finds the real method and records each requested replacement, but nothing is rerouted:
// where the runtime would send MessageQueue.next() through MessageInterceptor, a test does the
// looper's part and calls nextMessage(queue) itself.
package com.syrotor.lite.system.interception;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the runtime's method replacement: finds originals by reflection and records the
 * replacements asked for.
 */
public class MethodHooker
{
    private final Map<Method, Method> replacements = new HashMap<>();

    public boolean isSupported()
    {
        return true;
    }

    public boolean canPrepareClasses()
    {
        return false;
    }

    public void prepareClass(Class target)
    {
    }

    /**
     * The real method of the target that the hook would replace, still callable.
     */
    public Method findOriginal(Class target, String name, Class hookClass, String hookName) throws NoSuchMethodException
    {
        return target.getDeclaredMethod(name);
    }

    /**
     * Records that the hook class's method replaces the target's; nothing is rerouted.
     */
    public synchronized void replaceMethod(Class target, String name, Class hookClass, String hookName) throws NoSuchMethodException
    {
        this.replacements.put(target.getDeclaredMethod(name), hookClass.getDeclaredMethod(hookName));
    }
}
