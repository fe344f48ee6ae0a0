// Stand-in for Minecraft's resource manager: lists files under a class path folder, from folders and jars.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public final class ResourceList {
    /** Every resource under root whose path contains part and ends with suffix, by path, in sorted order. */
    public static Map<String, byte[]> find(String root, String part, String suffix) {
        Map<String, byte[]> out = new TreeMap<>();
        try {
            for (URL url : Collections.list(ResourceList.class.getClassLoader().getResources(root))) {
                if (url.getProtocol().equals("jar")) {
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    for (var entry : Collections.list(jar.entries()))
                        if (entry.getName().startsWith(root + "/") && entry.getName().contains(part) && entry.getName().endsWith(suffix))
                            out.put(entry.getName(), jar.getInputStream(entry).readAllBytes());
                } else {
                    Path base = Path.of(url.toURI());
                    try (Stream<Path> files = Files.walk(base)) {
                        for (Path file : (Iterable<Path>) files::iterator) {
                            String name = root + "/" + base.relativize(file).toString().replace('\\', '/');
                            if (Files.isRegularFile(file) && name.contains(part) && name.endsWith(suffix)) out.put(name, Files.readAllBytes(file));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    private ResourceList() {}
}
