/*
 * Answers GET on /ping with a 200 response whose body is the text pong, served by one shared
 * instance.
 */
package io.github.meltato.yams.server.resources;

import com.google.inject.Singleton;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.core.Response;

@Singleton
@Path("/ping")
public class PingResource {

    @GET
    public Response getRoot() {
        return Response.ok("pong").build();
    }
}
