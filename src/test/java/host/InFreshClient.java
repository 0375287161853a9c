package host;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.extension.InvocationInterceptor;
import org.junit.jupiter.api.extension.ReflectiveInvocationContext;

/**
 * Runs each test method in a fresh client that the stand-in host has started with the mod, inside
 * the game's class loader, so the test sees the same classes as the mod.
 */
public class InFreshClient implements InvocationInterceptor {

    @Override
    public void interceptTestMethod(Invocation<Void> invocation, ReflectiveInvocationContext<Method> invocationContext,
            ExtensionContext extensionContext) throws Throwable {
        // JUnit expects each interceptor to proceed or skip exactly once; skipping keeps the
        // method from also running on JUnit's own instance, outside the game's class loader.
        invocation.skip();
        Method method = invocationContext.getExecutable();
        Class<?> test = Host.start().loadClass(method.getDeclaringClass().getName());
        Constructor<?> constructor = test.getDeclaredConstructor();
        constructor.setAccessible(true);
        // Test methods must take no parameters, since only the no-argument method is looked up.
        Method inGame = test.getDeclaredMethod(method.getName());
        inGame.setAccessible(true);
        try {
            inGame.invoke(constructor.newInstance());
        } catch (InvocationTargetException e) {
            // Rethrow the cause so a failed assertion reports as itself rather than wrapped.
            throw e.getCause();
        }
    }
}
