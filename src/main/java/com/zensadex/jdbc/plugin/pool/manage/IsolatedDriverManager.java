/*
 * Loads JDBC drivers from individual jar files through one class loader per type and jar, and
 * caches both the loaders and the driver instances. loadDriver checks the config and picks the
 * packages to isolate. It then reuses or creates the loader for the type-and-jar key, reuses or
 * creates the driver for that key plus the class name, and writes the driver back into the
 * DriverConfig. Both caches are static and concurrent, and nothing in this class removes entries,
 * so loaders and drivers stay cached for as long as the class is loaded.
 */
package com.zensadex.jdbc.plugin.pool.manage;

import com.zensadex.jdbc.plugin.common.enums.DbTypeEnum;
import com.zensadex.jdbc.plugin.pool.exception.PoolException;
import com.zensadex.jdbc.plugin.pool.model.DriverConfig;
import com.zensadex.jdbc.plugin.pool.utils.JarPathHandelUtils;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Driver;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;

/**
 * 隔离驱动管理：每个（数据库类型, 驱动 jar）一个类加载器，隔离包内的类优先从驱动 jar 加载，
 * 使同一驱动的不同版本可以并存，且不受应用 classpath 上同名驱动的影响。
 * 这样加载的驱动对 {@link java.sql.DriverManager} 不可见，只能直接通过 {@link Driver#connect} 使用。
 */
public final class IsolatedDriverManager {

    /**
     * Keys are driverType@canonicalJarPath, and a null driverType gives the prefix null. The
     * isolated packages from the first config seen for a key are fixed in that loader. Later
     * configs with other packages reuse the loader unchanged.
     */
    private static final Map<String, ClassLoader> CLASS_LOADERS = new ConcurrentHashMap<>();

    /**
     * Keys are the loader key, then #, then the class name. For example, loader key K with class
     * a.b.Driver gives K#a.b.Driver.
     */
    private static final Map<String, Driver> DRIVERS = new ConcurrentHashMap<>();

    /**
     * 加载驱动并写回 {@link DriverConfig#setDriver(Driver)}；jar 或驱动类不存在时抛出异常
     */
    public static Driver loadDriver(DriverConfig driverConfig) throws Exception {
        // Blank covers null, empty and whitespace-only, for either field.
        if (driverConfig == null || StringUtils.isAnyBlank(driverConfig.getJarPath(), driverConfig.getDriverClassName())) {
            throw new PoolException("驱动jar路径和驱动类名不能为空");
        }
        File jar = new File(driverConfig.getJarPath());
        if (!jar.isFile()) {
            throw new PoolException("驱动jar不存在: " + driverConfig.getJarPath());
        }
        String className = driverConfig.getDriverClassName();
        // A null or empty set falls back to the root package of the driver class.
        Set<String> isolatedPackages = driverConfig.getIsolatedPackages() == null || driverConfig.getIsolatedPackages().isEmpty()
                ? Set.of(rootPackage(className)) : driverConfig.getIsolatedPackages();
        // The canonical path lets different spellings of the same file share one loader.
        String loaderKey = driverConfig.getDriverType() + "@" + jar.getCanonicalPath();
        ClassLoader loader = CLASS_LOADERS.get(loaderKey);
        // A plain get first avoids computeIfAbsent on the common cache hit. computeIfAbsent then
        // keeps racing threads to a single loader per key.
        if (loader == null) {
            loader = CLASS_LOADERS.computeIfAbsent(loaderKey, k -> new IsolatedClassLoader(toUrl(jar), isolatedPackages));
        }
        String driverKey = loaderKey + "#" + className;
        Driver driver = DRIVERS.get(driverKey);
        // Two racing threads may each create a driver. putIfAbsent keeps whichever was stored
        // first and the other instance is dropped, so every caller gets the same Driver.
        if (driver == null) {
            driver = (Driver) Class.forName(className, true, loader).getDeclaredConstructor().newInstance();
            Driver existing = DRIVERS.putIfAbsent(driverKey, driver);
            driver = existing != null ? existing : driver;
        }
        driverConfig.setDriver(driver);
        return driver;
    }

    /**
     * 驱动 jar 完整路径，同 {@link JarPathHandelUtils#getDriverJarPath}
     */
    public static String getDriverJarPath(DbTypeEnum dbType, String jarUrl, String version) {
        return JarPathHandelUtils.getDriverJarPath(dbType, jarUrl, version);
    }

    /**
     * 未指定隔离包时，隔离驱动类的前两级包，如 com.mysql、org.postgresql
     */
    private static String rootPackage(String className) {
        // For example, com.mysql.cj.jdbc.Driver splits into five parts and gives com.mysql. A
        // two-part name such as foo.Driver gives foo. A name with no dot is returned whole,
        // because substringBeforeLast returns its input when the separator is absent.
        String[] parts = className.split("\\.");
        return parts.length > 2 ? parts[0] + "." + parts[1] : StringUtils.substringBeforeLast(className, ".");
    }

    /**
     * Wraps the checked URL exception in the unchecked PoolException so it can be thrown from
     * inside the computeIfAbsent lambda.
     */
    private static URL toUrl(File jar) {
        try {
            return jar.toURI().toURL();
        } catch (Exception e) {
            throw new PoolException("驱动jar路径无效: " + jar, e);
        }
    }

    /**
     * 隔离包内的类和资源优先从驱动 jar 加载，其余委托给父加载器
     */
    private static final class IsolatedClassLoader extends URLClassLoader {

        /**
         * These are prefixes matched with startsWith against binary class names. com.mysql
         * therefore also matches any name that begins com.mysqlfoo.
         */
        private final Set<String> isolatedPackages;

        IsolatedClassLoader(URL jar, Set<String> isolatedPackages) {
            // The parent is this class's own loader, so shared types such as java.sql.Driver come
            // from the parent and the cast in loadDriver succeeds.
            super(new URL[]{jar}, IsolatedDriverManager.class.getClassLoader());
            this.isolatedPackages = isolatedPackages;
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            // Names outside the isolated packages use normal parent-first delegation.
            if (isolatedPackages.stream().noneMatch(name::startsWith)) {
                return super.loadClass(name, resolve);
            }
            // Isolated names load child-first under the per-name lock, so parallel requests define
            // a class only once. A class missing from the jar falls back to the parent.
            synchronized (getClassLoadingLock(name)) {
                Class<?> clazz = findLoadedClass(name);
                if (clazz == null) {
                    try {
                        clazz = findClass(name);
                    } catch (ClassNotFoundException e) {
                        return super.loadClass(name, resolve);
                    }
                }
                if (resolve) {
                    resolveClass(clazz);
                }
                return clazz;
            }
        }

        @Override
        public URL getResource(String name) {
            // Every resource name, not just those in isolated packages, is looked up in the jar
            // first and then in the parent.
            URL url = findResource(name);
            return url != null ? url : super.getResource(name);
        }
    }

    private IsolatedDriverManager() {
    }
}
