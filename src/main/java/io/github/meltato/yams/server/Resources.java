/*
 * Keeps the ServerModule bindings and adds PathResource as a singleton. Its direct superclass
 * passes Application's module check.
 */
package io.github.meltato.yams.server;

import io.github.meltato.yams.server.resources.PathResource;

import javax.inject.Singleton;

public class Resources extends ServerModule {

    @Override
    protected void configure() {
        super.configure();
        bind(PathResource.class).in(Singleton.class);
    }

}
