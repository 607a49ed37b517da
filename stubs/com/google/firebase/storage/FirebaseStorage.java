/*
 * Stand-in for Firebase Storage, a server that is not served here: it serves the files under
 * stubs/firebase/storage/ over HTTP on loopback, so that the app downloads them with its own code.
 * Only the members that the app calls.
 */
package com.google.firebase.storage;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;

public class FirebaseStorage {

    private static FirebaseStorage instance;

    private final HttpServer server;

    private FirebaseStorage() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream file = FirebaseStorage.class.getResourceAsStream("/firebase/storage" + exchange.getRequestURI().getPath())) {
                if (file == null) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                byte[] bytes = file.readAllBytes();
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    /**
     * Needs no FirebaseApp, unlike Firebase, which throws without one.
     */
    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            try {
                instance = new FirebaseStorage();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    /** The download address of a stored file, or null where there is none. */
    String downloadUrl(String path) {
        URL file = FirebaseStorage.class.getResource("/firebase/storage/" + path);
        if (file == null) {
            return null;
        }
        // Gives plain HTTP on loopback, unlike Firebase's HTTPS download URLs.
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/" + path;
    }
}
