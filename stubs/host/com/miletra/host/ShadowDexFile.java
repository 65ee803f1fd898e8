/*
 * Stand-in for the device's dalvik.system.DexFile under Robolectric, where the app has no dex
 * file: it lists the classes of the app's class folders instead, as the device lists the dex's
 * classes, so UnityMsgHandler.initCommandMap finds the commands.
 */
package com.miletra.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Stream;

import dalvik.system.DexFile;

@Implements(DexFile.class)
public class ShadowDexFile {

    @Implementation
    protected void __constructor__(String fileName) {
    }

    /**
     * The names of the classes in the class folders (not the jars) of the class path, or of the
     * class loaders when the class path is another program's (a run inside Maven).
     */
    @Implementation
    protected Enumeration<String> entries() throws IOException, URISyntaxException {
        Set<Path> roots = new LinkedHashSet<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            if (!entry.isEmpty()) {
                roots.add(Paths.get(entry).toAbsolutePath());
            }
        }
        for (ClassLoader loader = ShadowDexFile.class.getClassLoader(); loader != null; loader = loader.getParent()) {
            if (loader instanceof URLClassLoader) {
                for (URL url : ((URLClassLoader) loader).getURLs()) {
                    if (url.getProtocol().equals("file")) {
                        roots.add(Paths.get(url.toURI()).toAbsolutePath());
                    }
                }
            }
        }
        Set<String> names = new LinkedHashSet<>();
        for (Path root : roots) {
            // A folder that holds another root (the working folder) is no class folder.
            if (!Files.isDirectory(root) || roots.stream().anyMatch(other -> !other.equals(root) && other.startsWith(root))) {
                continue;
            }
            try (Stream<Path> files = Files.walk(root)) {
                files.filter(f -> f.toString().endsWith(".class")).forEach(f -> {
                    String name = root.relativize(f).toString();
                    names.add(name.substring(0, name.length() - ".class".length()).replace(File.separatorChar, '.'));
                });
            }
        }
        return Collections.enumeration(names);
    }
}
