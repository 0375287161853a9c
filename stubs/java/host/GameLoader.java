package host;

import java.io.IOException;
import java.io.InputStream;

/**
 * The stand-in host's class loader for the game and the mod, child first: every class but the
 * JDK's and Mixin's own is read from the class path and passed through the Mixin transformer, so
 * each loader starts with fresh static state and classes that carry the mixins.
 */
final class GameLoader extends ClassLoader {
    private static final String[] PARENT_FIRST = {"java.", "javax.", "jdk.", "sun.", "com.sun.", "org.spongepowered."};

    GameLoader(ClassLoader parent) {
        super("game", parent);
    }

    /**
     * Child first, unlike ClassLoader's default, which asks the parent before defining a class
     * itself.
     */
    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded != null) {
                return loaded;
            }
            for (String prefix : PARENT_FIRST) {
                if (name.startsWith(prefix)) {
                    return super.loadClass(name, resolve);
                }
            }
            try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                if (in == null) {
                    return super.loadClass(name, resolve);
                }
                byte[] bytes = HostMixinService.transformer.transformClassBytes(name, name, in.readAllBytes());
                return defineClass(name, bytes, 0, bytes.length);
            } catch (IOException e) {
                throw new ClassNotFoundException(name, e);
            }
        }
    }
}
