/*
 * Stand-in for the plugin framework's native core (libPluginProtocol, not rebuilt here), the
 * state behind the shadows of com.game.framework.java's natives (ShadowGame, ShadowGameUser, ...).
 * It logs every call with its arguments as received, answers value calls from answers a run or a
 * test sets (none set: no plugin loaded, so 0, false, "" or an empty list), and makes the core's
 * call into a facade's onCallBack(code, msg) when asked, as the core does when a plugin reports.
 * Calls may come from any thread. Robolectric keeps this state from one test to the next (as it
 * keeps the facades' listeners): a test starts with reset().
 */
package com.game.nativecore;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PluginCore {

    /** One call that reached the core: the facade's simple name, the native's name, its arguments. */
    public static final class Call {
        public final String cls;
        public final String method;
        public final List<Object> args;

        Call(String cls, String method, Object[] args) {
            this.cls = cls;
            this.method = method;
            this.args = Collections.unmodifiableList(Arrays.asList(args.clone()));
        }

        public Object arg(int i) {
            return args.get(i);
        }

        @Override
        public String toString() {
            return cls + "." + method + args;
        }
    }

    private static final List<Call> calls = new ArrayList<>();
    private static final Map<String, Object> answers = new HashMap<>();
    private static boolean loaded;

    private PluginCore() {
    }

    /** Forgets the calls, the answers and the loaded plugins. */
    public static synchronized void reset() {
        calls.clear();
        answers.clear();
        loaded = false;
    }

    /** Every call so far, in order. */
    public static synchronized List<Call> calls() {
        return new ArrayList<>(calls);
    }

    /** The calls of one native, e.g. calls("GameUser", "nativeLoginParamMap"), in order. */
    public static synchronized List<Call> calls(String cls, String method) {
        List<Call> found = new ArrayList<>();
        for (Call c : calls) {
            if (c.cls.equals(cls) && c.method.equals(method)) {
                found.add(c);
            }
        }
        return found;
    }

    /**
     * Sets what a value native answers from now on, e.g. answer("GameUser", "nativeIsLogined", true);
     * the value has the native's return type (a Float for float, an ArrayList for a list).
     */
    public static synchronized void answer(String cls, String method, Object value) {
        answers.put(cls + "." + method, value);
    }

    /** Whether nativeLoadPlugins ran and nativeUnLoadPlugins not since. */
    public static synchronized boolean isLoaded() {
        return loaded;
    }

    /**
     * The core's call into facade's private static onCallBack(code, msg), e.g.
     * raise(GameUser.class, 0, "ok"), on the caller's thread.
     */
    public static void raise(Class<?> facade, int code, String msg) {
        try {
            Method m = facade.getDeclaredMethod("onCallBack", int.class, String.class);
            m.setAccessible(true);
            m.invoke(null, code, msg);
        } catch (InvocationTargetException e) {
            Throwable t = e.getCause();
            throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(facade.getName() + " takes no callbacks", e);
        }
    }

    static synchronized void setLoaded(boolean value) {
        loaded = value;
    }

    /** A native that returns nothing: logged. */
    static synchronized void call(String cls, String method, Object... args) {
        calls.add(new Call(cls, method, args));
    }

    /** A native that returns a value: logged, then answered from the answers set, else dflt. */
    @SuppressWarnings("unchecked")
    static synchronized <T> T ask(T dflt, String cls, String method, Object... args) {
        calls.add(new Call(cls, method, args));
        String key = cls + "." + method;
        return answers.containsKey(key) ? (T) answers.get(key) : dflt;
    }
}
