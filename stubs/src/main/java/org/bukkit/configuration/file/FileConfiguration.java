// Stand-in for the Bukkit API: a plugin's config.yml, read over the defaults in its jar.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	final File file;
	final Map<String, Object> defaults, values;
	boolean copyDefaults;

	public FileConfiguration(File file, URL defaults) {
		this.file = file;
		this.defaults = read(defaults::openStream);
		this.values = read(() -> new FileInputStream(file));
	}

	static Map<String, Object> read(Callable<InputStream> source) {
		try (InputStream in = source.call()) {
			Map<String, Object> map = new Yaml().load(in);
			if (map != null) return map;
		} catch (Exception e) {
			// No file yet, or no map in it: empty.
		}
		return new LinkedHashMap<>();
	}

	public FileConfiguration options() {
		return this;
	}

	public FileConfiguration copyDefaults(boolean value) {
		copyDefaults = value;
		return this;
	}

	public boolean getBoolean(String path) {
		// Keys are flat here, not dotted paths as in Bukkit, and a present non-boolean value gives
		// false instead of the default.
		return Boolean.TRUE.equals(values.containsKey(path) ? values.get(path) : defaults.get(path));
	}

	public void save() {
		if (copyDefaults) defaults.forEach(values::putIfAbsent);
		file.getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer writer = new FileWriter(file)) {
			new Yaml(options).dump(values, writer);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
