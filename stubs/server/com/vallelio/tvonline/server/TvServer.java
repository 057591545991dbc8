/*
 * Stand-in for the app's server, which can't be had here. JDK only. It answers on this machine:
 *   GET api/is_valid   {"is_valid": ...} from the --valid flag (false by default)
 *   GET api/ad_info    the ad info, plain JSON from the data folder's ad_info.json
 *   GET api/NAME       any other list, NAME.json from the data folder, sent encrypted as the
 *                      app's CryptoHandler reads it: Base64 of a fresh 16-byte IV followed by
 *                      AES/CBC/PKCS5Padding cipher text, keyed with SHA-256 of the UTF-8 key.
 * A missing data file is a 404.
 * Usage: TvServer [--port N] [--valid] [--data DIR]; the port defaults to R.string.base_url's.
 */
package com.vallelio.tvonline.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class TvServer {

    /** The port of R.string.base_url. */
    public static final int DEFAULT_PORT = 18080;
    /** The decrypt key that SPManager.getDecryptKey gives when none is saved. */
    public static final String DEFAULT_KEY = "DECRYPT_KEY_PLACEHOLDER";
    public static final Path DEFAULT_DATA = Paths.get("stubs", "data");

    private final HttpServer server;
    private final boolean valid;
    private final Path data;

    private TvServer(int port, boolean valid, Path data) throws IOException {
        this.valid = valid;
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    public static TvServer start(int port, boolean valid, Path data) throws IOException {
        return new TvServer(port, valid, data);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/api/".length());
        int status = 200;
        String body;
        try {
            if (name.equals("is_valid")) {
                body = "{\"is_valid\": " + valid + "}";
            } else {
                Path file = data.resolve(name + ".json");
                if (name.contains("/") || !Files.isRegularFile(file)) {
                    status = 404;
                    body = "not found";
                } else {
                    body = Files.readString(file);
                    if (!name.equals("ad_info")) {
                        body = encrypt(body, DEFAULT_KEY);
                    }
                }
            }
        } catch (GeneralSecurityException e) {
            status = 500;
            body = e.toString();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String encrypt(String plain, String key) throws GeneralSecurityException {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        byte[] keyHash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyHash, "AES"), new IvParameterSpec(iv));
        byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + sealed.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(sealed, 0, out, iv.length, sealed.length);
        return Base64.getEncoder().encodeToString(out);
    }

    public static void main(String[] args) throws IOException {
        int port = DEFAULT_PORT;
        boolean valid = false;
        Path data = DEFAULT_DATA;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--port": port = Integer.parseInt(args[++i]); break;
                case "--valid": valid = true; break;
                case "--data": data = Paths.get(args[++i]); break;
                default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        start(port, valid, data);
        System.out.println("server stand-in on http://localhost:" + port + "/ (is_valid " + valid + ", data " + data + ")");
    }
}
