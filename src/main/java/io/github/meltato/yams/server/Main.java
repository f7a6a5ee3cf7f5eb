package io.github.meltato.yams.server;

/**
 * Starts the server with the program's module and blocks until it stops.
 */
public class Main {

    public static void main(String[] args) throws Exception {
        // run() with no arguments blocks; the tests call run(false) instead.
        new Application(new Resources()).run();
    }

}
