package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Lists the classes of a package that the app's class loader holds.
 */
public class ClassScanner {
    /**
     * Top-level class names of the package (not of its sub-packages), from every class path
     * directory and jar that holds the package, in name order (a directory lists its files in no
     * fixed order, and the Router keeps the first of two routes alike in path and priority).
     */
    public static List<String> getClassNames(Context context, String packageName)
            throws PackageManager.NameNotFoundException, IOException, InterruptedException {
        ClassLoader classLoader = context.getClassLoader();
        if (classLoader == null) {
            classLoader = ClassScanner.class.getClassLoader();
        }
        String dir = packageName.replace('.', '/');
        Set<String> classNames = new LinkedHashSet<>();
        Enumeration<URL> urls = classLoader.getResources(dir);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            if ("file".equals(url.getProtocol())) {
                File[] files = new File(URLDecoder.decode(url.getFile(), "utf-8")).listFiles();
                if (files == null) {
                    continue;
                }
                for (File file : files) {
                    addClassName(classNames, packageName, file.getName());
                }
            } else if ("jar".equals(url.getProtocol())) {
                URLConnection connection = url.openConnection();
                if (!(connection instanceof JarURLConnection)) {
                    continue;
                }
                JarFile jarFile = ((JarURLConnection) connection).getJarFile();
                Enumeration<JarEntry> entries = jarFile.entries();
                while (entries.hasMoreElements()) {
                    String name = entries.nextElement().getName();
                    if (name.startsWith(dir + "/") && name.indexOf('/', dir.length() + 1) < 0) {
                        addClassName(classNames, packageName, name.substring(dir.length() + 1));
                    }
                }
            }
        }
        List<String> names = new ArrayList<>(classNames);
        Collections.sort(names);
        return names;
    }

    private static void addClassName(Set<String> classNames, String packageName, String fileName) {
        // Nested and anonymous classes ($) are not listed.
        if (fileName.endsWith(".class") && fileName.indexOf('$') < 0) {
            classNames.add(packageName + "." + fileName.substring(0, fileName.length() - ".class".length()));
        }
    }
}
