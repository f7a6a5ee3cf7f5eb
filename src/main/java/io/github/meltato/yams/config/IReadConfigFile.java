package io.github.meltato.yams.config;

/**
 * Modules inject this rather than depend on how the file is read.
 */
public interface IReadConfigFile {

    /**
     * The settings as read from the config file.
     */
    Config getConfig();

}
