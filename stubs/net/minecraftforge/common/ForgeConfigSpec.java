// Stand-in for Forge: a config spec that defines typed values and loads them from a TOML file.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public final class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private volatile boolean loaded;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = List.copyOf(values);
        this.sectionComments = Map.copyOf(sectionComments);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Reads the file if present, corrects every value (to the nearest bound, or the default if of the wrong type), writes the file back and marks the spec loaded. */
    public synchronized void load(Path file) {
        try {
            Path parent = file.toAbsolutePath().getParent();
            if (parent != null) Files.createDirectories(parent);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        try (CommentedFileConfig config = CommentedFileConfig.builder(file, TomlFormat.instance())
                .sync().preserveInsertionOrder().build()) {
            if (Files.exists(file)) config.load();
            List<Object> resolved = new ArrayList<>();
            for (ConfigValue<?> value : values) resolved.add(value.resolve(config.get(value.path)));
            config.clear();
            config.clearComments();
            for (int i = 0; i < values.size(); i++) {
                ConfigValue<?> value = values.get(i);
                config.set(value.path, resolved.get(i));
                if (value.comment != null) config.setComment(value.path, value.comment);
            }
            sectionComments.forEach(config::setComment);
            // The file is saved on every load here, while Forge rewrites it only when a value
            // needed correcting.
            config.save();
            for (int i = 0; i < values.size(); i++) values.get(i).value = resolved.get(i);
        }
        loaded = true;
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private final String comment;
        private final Function<Object, T> converter;
        private ForgeConfigSpec spec;
        private volatile Object value;

        private ConfigValue(List<String> path, T defaultValue, String comment, Function<Object, T> converter) {
            this.path = List.copyOf(path);
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.converter = converter;
        }

        @SuppressWarnings("unchecked")
        public T get() {
            if (spec == null || !spec.isLoaded()) {
                throw new IllegalStateException("Config value " + String.join(".", path) + " read before its spec was loaded");
            }
            return (T) value;
        }

        private T resolve(Object raw) {
            T converted = raw == null ? null : converter.apply(raw);
            return converted == null ? defaultValue : converted;
        }
    }

    public static final class BooleanValue extends ConfigValue<Boolean> {
        private BooleanValue(List<String> path, boolean def, String comment) {
            super(path, def, comment, raw -> raw instanceof Boolean b ? b : null);
        }
    }

    public static final class IntValue extends ConfigValue<Integer> {
        private IntValue(List<String> path, int def, String comment, int min, int max) {
            super(path, def, comment, raw -> raw instanceof Integer || raw instanceof Long
                    ? (int) Math.min(Math.max(((Number) raw).longValue(), min), max) : null);
        }
    }

    public static final class DoubleValue extends ConfigValue<Double> {
        private DoubleValue(List<String> path, double def, String comment, double min, double max) {
            super(path, def, comment, raw -> raw instanceof Number n ? Math.min(Math.max(n.doubleValue(), min), max) : null);
        }
    }

    public static final class Builder {
        private final List<String> current = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private String pendingComment;

        /** Keeps a comment for the next value or pushed section. */
        public Builder comment(String comment) {
            pendingComment = comment;
            return this;
        }

        public Builder push(String name) {
            current.add(name);
            String comment = takeComment();
            if (comment != null) sectionComments.put(List.copyOf(current), comment);
            return this;
        }

        public Builder pop() {
            if (current.isEmpty()) throw new IllegalStateException("pop() without a matching push()");
            current.remove(current.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(pathOf(name), defaultValue, takeComment()));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            checkRange(name, defaultValue, min, max);
            return add(new IntValue(pathOf(name), defaultValue, takeComment(), min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            checkRange(name, defaultValue, min, max);
            return add(new DoubleValue(pathOf(name), defaultValue, takeComment(), min, max));
        }

        public ForgeConfigSpec build() {
            if (!current.isEmpty()) throw new IllegalStateException("Unclosed sections: " + current);
            ForgeConfigSpec spec = new ForgeConfigSpec(values, sectionComments);
            for (ConfigValue<?> value : values) value.spec = spec;
            return spec;
        }

        private List<String> pathOf(String name) {
            List<String> path = new ArrayList<>(current);
            path.add(name);
            for (ConfigValue<?> value : values) {
                if (value.path.equals(path)) throw new IllegalArgumentException("Duplicate config key " + path);
            }
            return path;
        }

        private String takeComment() {
            String comment = pendingComment;
            pendingComment = null;
            return comment;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        private static void checkRange(String name, double def, double min, double max) {
            if (!(min <= def && def <= max)) {
                throw new IllegalArgumentException("Default of " + name + " is outside " + min + " ~ " + max);
            }
        }
    }
}
