package io.github.meltato.yams.config;

/**
 * The root of config.yml; each field is filled from the key of the same name.
 */
public class Config {

    /**
     * Filled by field access, so the key must be spelled HTTP.
     */
    private HTTPConfig HTTP;

    public HTTPConfig getHTTP() {
        return HTTP;
    }

}
