package io.github.meltato.yams.server;

import com.google.inject.AbstractModule;

import io.github.meltato.yams.server.resources.PingResource;

import org.jboss.resteasy.plugins.guice.GuiceResteasyBootstrapServletContextListener;

/**
 * The base of the program's modules: binds the RESTEasy bootstrap listener and the resources
 * that every server has.
 */
public class ServerModule extends AbstractModule {

    @Override
    protected void configure() {
        // Bound so the injector supplies the listener that starts RESTEasy.
        bind(GuiceResteasyBootstrapServletContextListener.class);
        // Every server answers /ping; subclasses bind further resources.
        bind(PingResource.class);
    }

}
