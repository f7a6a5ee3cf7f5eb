package io.github.meltato.yams.server.resources;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.Response;

/**
 * Gives a 200 reply whose body is the sub-path asked for.
 */
@Path("/path")
public class PathResource {

    /**
     * The pattern .* lets the parameter span slashes, so /path/a/b gives "a/b".
     */
    @GET
    @Path("{path: .*}")
    public Response getPath(@PathParam("path") String path) {
        return Response.ok(path).build();
    }
}
