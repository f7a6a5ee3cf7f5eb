/*
 * Integration tests that start the whole server once for the class, send real HTTP requests with
 * the JDK HttpClient, and check status, body and headers. The base URL uses the port read from
 * config.yml through ReadConfigFile, with /rs appended. The server is stopped once after all tests
 * have run.
 */
package io.github.meltato.yams.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import io.github.meltato.yams.config.impl.ReadConfigFile;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.zip.GZIPInputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the server as the program does and sends it real HTTP requests on config.yml's port.
 */
public class ApplicationTest {

    private static final HttpClient client = HttpClient.newHttpClient();
    private static Application application;
    private static String base;

    @BeforeClass
    public static void start() throws Exception {
        base = "http://127.0.0.1:" + new ReadConfigFile().getConfig().getHTTP().getPort() + "/rs";
        application = new Application(new Resources());
        // This is called with false, unlike Main's run(), and @BeforeClass has to return before
        // any test can send a request.
        application.run(false);
    }

    @AfterClass
    public static void stop() throws Exception {
        application.stop();
    }

    private static HttpResponse<byte[]> send(HttpRequest.Builder request) throws Exception {
        // Bodies are read as raw bytes so the test itself can decode gzip-compressed replies.
        return client.send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
    }

    private static HttpRequest.Builder request(String path) {
        return HttpRequest.newBuilder(URI.create(base + path));
    }

    @Test
    public void pingAnswersPongWithoutServerHeader() throws Exception {
        HttpResponse<byte[]> response = send(request("/ping"));
        assertEquals(200, response.statusCode());
        assertEquals("pong", new String(response.body()));
        assertFalse(response.headers().firstValue("Server").isPresent());
        // No Accept-Encoding header is sent, so the reply must come back uncompressed.
        assertFalse(response.headers().firstValue("Content-Encoding").isPresent());
    }

    @Test
    public void pathAnswersItsSubPath() throws Exception {
        HttpResponse<byte[]> response = send(request("/path/a/b"));
        assertEquals(200, response.statusCode());
        // The path parameter pattern .* keeps slashes, so /path/a/b yields "a/b" rather than only
        // "a".
        assertEquals("a/b", new String(response.body()));
    }

    @Test
    public void gzipWhenTheClientAsks() throws Exception {
        HttpResponse<byte[]> response = send(request("/ping").header("Accept-Encoding", "gzip"));
        assertEquals("gzip", response.headers().firstValue("Content-Encoding").orElse(null));
        // HttpClient does not decompress bodies, so the test unzips the body here before comparing
        // it.
        byte[] body = new GZIPInputStream(new ByteArrayInputStream(response.body())).readAllBytes();
        assertEquals("pong", new String(body));
    }

    @Test
    public void corsPreflightAllowsOnlySupportedMethods() throws Exception {
        HttpRequest.Builder put = request("/ping").method("OPTIONS", HttpRequest.BodyPublishers.noBody())
                .header("Origin", "http://example.test").header("Access-Control-Request-Method", "PUT");
        HttpResponse<byte[]> allowed = send(put);
        assertEquals(200, allowed.statusCode());
        assertTrue(allowed.headers().firstValue("Access-Control-Allow-Origin").isPresent());

        // The same builder is reused with only the requested method replaced, so the origin header
        // is unchanged and PATCH is the only difference.
        HttpResponse<byte[]> refused = send(put.setHeader("Access-Control-Request-Method", "PATCH"));
        assertEquals(405, refused.statusCode());
    }

}
