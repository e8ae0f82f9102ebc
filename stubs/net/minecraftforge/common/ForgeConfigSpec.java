// Stand-in for Forge's net.minecraftforge.common.ForgeConfigSpec: config values with defaults, readable once the spec is loaded.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.toml.TomlParser;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class ForgeConfigSpec {
    private boolean loaded;
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
        for (ConfigValue<?> v : values) v.spec = this;
    }

    /** host: the loader has read the config file, if there is one: a valid value there replaces the default. */
    public void load(Path file) {
        // A missing file leaves every default here; Forge also writes the corrected config back to
        // the file.
        Config toml = new TomlParser().parse(file, FileNotFoundAction.READ_NOTHING);
        for (ConfigValue<?> v : values) v.read(toml.get(v.path));
        loaded = true;
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();

        /**
         * Comments are dropped here; Forge writes them above the value in the config file.
         */
        public Builder comment(String... lines) {
            return this;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return add(new ConfigValue<>(path, defaultValue, defaultValue.getClass()::isInstance));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path, defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            // An out-of-range number keeps the default here, while Forge's range correction clamps
            // it to min or max.
            return add(new IntValue(path, defaultValue, o -> o instanceof Integer i && i >= min && i <= max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path, defaultValue, o -> o instanceof Double d && d >= min && d <= max));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue, Predicate<Object> validator) {
            // Any bad element brings back the whole default here; Forge drops just the bad
            // elements.
            return add(new ConfigValue<>(path, defaultValue, o -> o instanceof List<?> list && list.stream().allMatch(validator)));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values);
        }
    }

    public static class ConfigValue<T> {
        private final String path;
        private final Predicate<Object> valid;
        private T value;
        private ForgeConfigSpec spec;

        ConfigValue(String path, T defaultValue, Predicate<Object> valid) {
            this.path = path;
            this.value = defaultValue;
            this.valid = valid;
        }

        /** host: a value from the file is kept when it has the right type and range, as Forge corrects it. */
        @SuppressWarnings("unchecked")
        private void read(Object raw) {
            if (raw != null && valid.test(raw)) value = (T) raw;
        }

        public T get() {
            if (spec == null || !spec.loaded) throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
            return value;
        }

        public void set(T value) {
            this.value = value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue) {
            super(path, defaultValue, Boolean.class::isInstance);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, int defaultValue, Predicate<Object> valid) {
            super(path, defaultValue, valid);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, double defaultValue, Predicate<Object> valid) {
            super(path, defaultValue, valid);
        }
    }
}
