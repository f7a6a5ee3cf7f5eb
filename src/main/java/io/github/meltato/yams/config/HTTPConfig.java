package io.github.meltato.yams.config;

/**
 * The HTTP section of config.yml: where the server listens.
 */
public class HTTPConfig {

    private String host;
    /**
     * Stays 0 when the file gives no port.
     */
    private int port;

    /**
     * Null when the file gives no host.
     */
    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

}
