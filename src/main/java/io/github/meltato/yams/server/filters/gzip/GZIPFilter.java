/*
 * Servlet filter that gzips response bodies for clients whose Accept-Encoding mentions gzip. For
 * those requests it wraps the response, runs the rest of the chain against the wrapper, and then
 * finishes the gzip stream so the last compressed bytes and the trailer are sent. The wrapper
 * creates one GZIPOutputStream over the real output stream on the first getOutputStream call and
 * reuses it.
 */
package io.github.meltato.yams.server.filters.gzip;

import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * Compresses the response body with gzip when the request's Accept-Encoding names gzip; other
 * requests pass on untouched.
 */
public class GZIPFilter implements Filter {

    @Override
    public void init(FilterConfig filterConfig) {
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        String acceptEncoding = ((HttpServletRequest) request).getHeader("Accept-Encoding");
        // This is a plain substring test, so a header such as "deflate, gzip" matches as well as a
        // bare "gzip".
        if(acceptEncoding == null || !acceptEncoding.contains("gzip")) {
            chain.doFilter(request, response);
            return;
        }
        GZIPResponseWrapper wrapper = new GZIPResponseWrapper((HttpServletResponse) response);
        chain.doFilter(request, wrapper);
        // This must come after the chain returns, because it writes the remaining compressed bytes
        // and the gzip trailer; without it the client receives a truncated stream.
        wrapper.finish();
    }

    @Override
    public void destroy() {
    }

    /**
     * Sends what is written to the response's output stream through one GZIPOutputStream.
     */
    private static class GZIPResponseWrapper extends HttpServletResponseWrapper {

        private GZIPOutputStream gzip;
        private ServletOutputStream output;

        GZIPResponseWrapper(HttpServletResponse response) {
            super(response);
            // The header is set before the chain runs, while headers can still be changed.
            response.setHeader("Content-Encoding", "gzip");
        }

        @Override
        public ServletOutputStream getOutputStream() throws IOException {
            // The stream is created once and reused, so every write, across any number of
            // getOutputStream calls, lands in the same compressed stream.
            if(output == null) {
                ServletOutputStream original = getResponse().getOutputStream();
                gzip = new GZIPOutputStream(original);
                output = new ServletOutputStream() {
                    @Override
                    public void write(int b) throws IOException {
                        gzip.write(b);
                    }

                    @Override
                    public void write(byte[] b, int off, int len) throws IOException {
                        gzip.write(b, off, len);
                    }

                    @Override
                    public boolean isReady() {
                        // Readiness and write listeners come from the underlying stream.
                        return original.isReady();
                    }

                    @Override
                    public void setWriteListener(WriteListener writeListener) {
                        original.setWriteListener(writeListener);
                    }
                };
            }
            return output;
        }

        /**
         * Writes the rest of the gzip stream once the chain has returned.
         */
        void finish() throws IOException {
            // gzip stays null when the chain never asked for the output stream, so there is
            // nothing to finish.
            if(gzip != null) {
                gzip.finish();
            }
        }
    }

}
