// Stand-in for Paper's plug-in class loading (stubs/paper): one loader per plug-in jar.
package paperstub;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;

/**
 * Loads a plug-in jar: the server's classes first (parent), then the jar itself, then the other
 * plug-ins' jars (so a plug-in can use another's API, e.g. Vault's Economy).
 */
final class PluginClassLoader extends URLClassLoader {
    static {
        registerAsParallelCapable();
    }

    private final List<PluginClassLoader> siblings;

    PluginClassLoader(URL jar, ClassLoader parent, List<PluginClassLoader> siblings) {
        super(new URL[]{jar}, parent);
        this.siblings = siblings;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        try {
            return super.loadClass(name, resolve);
        } catch (ClassNotFoundException notHere) {
            for (PluginClassLoader other : siblings) {
                if (other != this) {
                    Class<?> c = other.findOwn(name);
                    if (c != null) {
                        return c;
                    }
                }
            }
            throw notHere;
        }
    }

    /** This jar's class of that name, or null; never asks the parent or the other plug-ins. */
    private Class<?> findOwn(String name) {
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c != null) {
                return c;
            }
            try {
                return findClass(name);
            } catch (ClassNotFoundException e) {
                return null;
            }
        }
    }
}
