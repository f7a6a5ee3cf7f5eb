/*
 * Builds and starts an embedded Jetty server that sends every request under the /rs context to a
 * RESTEasy dispatcher wired through Guice. The constructor checks the caller's module and creates
 * the shared injector from it. run then adds one connector from the config file's HTTP host and
 * port, turns off the server version header, installs the REST handler with GZIP and CORS filters,
 * and starts the server. All fields are static, so the server, config and injector are shared by
 * every instance. run must follow construction, because it reads the injector that the constructor
 * sets.
 */
package io.github.meltato.yams.server;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Module;
import com.thetransactioncompany.cors.CORSFilter;

import io.github.meltato.yams.config.ConfigModule;
import io.github.meltato.yams.config.IReadConfigFile;
import io.github.meltato.yams.server.filters.gzip.GZIPFilter;

import java.util.EnumSet;

import javax.servlet.DispatcherType;

import org.eclipse.jetty.server.ConnectionFactory;
import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.jboss.resteasy.plugins.guice.GuiceResteasyBootstrapServletContextListener;
import org.jboss.resteasy.plugins.server.servlet.HttpServletDispatcher;

public class Application {

    private static final Server server = new Server();
    private static Injector globalInjector;
    private static Injector internalInjector = Guice.createInjector(new ConfigModule());
    private static IReadConfigFile config = internalInjector.getInstance(IReadConfigFile.class);

    public Application(Module module) {
        checkConfigs(module);
        globalInjector = Guice.createInjector(module);
    }

    private void checkConfigs(Module module) {
        // Exits the JVM with status 0 unless the module's direct superclass is ServerModule. For
        // example, Resources passes, but a module extending Resources would not.
        if(!module.getClass().getSuperclass().equals(ServerModule.class)) System.exit(0);
    }

    public void run(boolean join) throws Exception {
        globalInjector.getAllBindings();
        globalInjector.createChildInjector().getAllBindings();
        addConnector(config.getConfig().getHTTP().getPort(), config.getConfig().getHTTP().getHost());
        disableSendServerVersion();
        addRESTHandler();
        startServer(join);
    }

    /**
     * Same steps as run(true), so this call blocks until the server stops.
     */
    public void run() throws Exception {
        globalInjector.getAllBindings();
        globalInjector.createChildInjector().getAllBindings();
        addConnector(config.getConfig().getHTTP().getPort(), config.getConfig().getHTTP().getHost());
        disableSendServerVersion();
        addRESTHandler();
        startServer(true);
    }

    public void stop() throws Exception {
        server.stop();
    }

    private static void addConnector(int port, String host) {
        ServerConnector connector = new ServerConnector(server);
        // With a null host, Jetty listens on all interfaces.
        if(host != null) {
            connector.setHost(host);
        }
        connector.setPort(port);
        server.addConnector(connector);
        disableSendServerVersion();
    }

    /**
     * Walks every connector and its HTTP connection factories so the Server response header leaves
     * out the Jetty version. It only reaches connectors that already exist, so it must run after
     * addConnector.
     */
    private static void disableSendServerVersion() {
        for(Connector connector : server.getConnectors()) {
            for(ConnectionFactory connectionFactory : connector.getConnectionFactories())
                if(connectionFactory instanceof HttpConnectionFactory)
                    ((HttpConnectionFactory) connectionFactory).getHttpConfiguration().setSendServerVersion(false);
        }

    }

    private static void addRESTHandler() {
        ServletContextHandler sch = new ServletContextHandler(
                server, "/rs/*", true, false);
        // The bootstrap listener comes from the injector, so the resources bound in the caller's
        // module are registered with RESTEasy.
        sch.addEventListener(globalInjector.getInstance(GuiceResteasyBootstrapServletContextListener.class));
        ServletHolder sh = new ServletHolder(HttpServletDispatcher.class);
        sch.addServlet(sh, "/*");
        ServletHandler handler = new ServletHandler();
        FilterHolder fh = handler.addFilterWithMapping(
                CORSFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
        fh.setInitParameter("cors.supportedMethods", "GET, HEAD, PUT, POST, DELETE, OPTIONS");
        // Any origin and any request header are allowed.
        fh.setInitParameter("cors.allowOrigin", "*");
        fh.setInitParameter("cors.supportedHeaders", "*");
        // Filters on the same path run in the order they are added, so GZIP wraps the request
        // before CORS.
        sch.addFilter(GZIPFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
        sch.addFilter(fh, "/*", EnumSet.of(DispatcherType.REQUEST));
        server.setHandler(sch);

    }

    /**
     * start returns once the server is running; join then blocks the caller until the server
     * stops.
     */
    private static void startServer(boolean join) throws Exception {
        server.start();
        if(join) {
            server.join();
        }
    }

}
