/*
 * Loads config.yml from the working directory into a Config once, in the constructor, and returns
 * that same object from every getConfig call; a missing or unreadable file makes construction
 * throw IOException.
 */
package io.github.meltato.yams.config.impl;

import io.github.meltato.yams.config.Config;
import io.github.meltato.yams.config.IReadConfigFile;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.introspector.BeanAccess;

/**
 * Reads config.yml in the working directory once, when created.
 */
public class ReadConfigFile implements IReadConfigFile {

    private final Config config;

    public ReadConfigFile() throws IOException {
        Yaml yaml = new Yaml();
        // Config and HTTPConfig have no setters, so SnakeYAML must write their private fields
        // directly.
        yaml.setBeanAccess(BeanAccess.FIELD);
        try(Reader reader = Files.newBufferedReader(Paths.get("config.yml"))) {
            config = yaml.loadAs(reader, Config.class);
        }
    }

    @Override
    public Config getConfig() {
        return config;
    }

}
