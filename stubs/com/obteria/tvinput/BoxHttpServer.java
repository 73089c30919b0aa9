/*
 * Stands in for the operator's HTTP server from which the box downloads the DVB over IP
 * properties file: serves files of this machine on the loopback address, on a free port.
 */
package com.obteria.tvinput;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public final class BoxHttpServer {
    private static HttpServer sServer;
    private static int sServed;

    private BoxHttpServer() {
    }

    /** Serves the file (read at each request) and returns its URL. */
    public static synchronized String serve(Path file) throws IOException {
        if (sServer == null) {
            sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            sServer.start();
        }
        String path = "/" + ++sServed + "/" + file.getFileName();
        sServer.createContext(path, exchange -> {
            byte[] body = Files.readAllBytes(file);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        return "http://127.0.0.1:" + sServer.getAddress().getPort() + path;
    }
}
