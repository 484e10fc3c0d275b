// Stand-in: this stands in for the SDK's registration API server (the "api_url" setting). It takes
// the developer registration POST, remembers it, and answers {"data":{"immediate":b}}, b true when
// the registration's deviceID is one of the developer device ids it was started with.
package com.syrotor.lite.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Local HTTP server answering the developer registration. Run it with
 * {@code main(port, developer device ids...)}, or from a test with {@link #start}.
 */
public final class ApiServer {
    private final HttpServer server;
    private final List<String> deviceIds;
    private final List<JSONObject> received = new ArrayList<>();
    private volatile boolean failing;

    private ApiServer(HttpServer server, List<String> deviceIds) {
        this.server = server;
        this.deviceIds = deviceIds;
    }

    public static void main(String[] args) throws IOException {
        ApiServer apiServer = start(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
        System.out.println("API server listening on http://127.0.0.1:" + apiServer.port() + "/");
    }

    /**
     * Binds 127.0.0.1 on the port (0 picks a free one) and starts answering.
     */
    public static ApiServer start(int port, String... deviceIds) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ApiServer apiServer = new ApiServer(server, Arrays.asList(deviceIds));
        server.createContext("/", apiServer::handle);
        server.start();
        return apiServer;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /**
     * Every body posted so far, oldest first, including those answered with an error.
     */
    public List<JSONObject> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /**
     * While failing, every request is answered with HTTP 500.
     */
    public void setFailing(boolean failing) {
        this.failing = failing;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1)
                body.write(buffer, 0, n);
        }
        int status;
        String answer;
        try {
            JSONObject registration = new JSONObject(body.toString("UTF-8"));
            synchronized (received) {
                received.add(registration);
            }
            if (failing) {
                status = 500;
                answer = "{\"error\":\"failing\"}";
            } else {
                boolean immediate = deviceIds.contains(registration.optString("deviceID"));
                JSONObject data = new JSONObject();
                data.put("immediate", immediate);
                status = 200;
                answer = new JSONObject().put("data", data).toString();
            }
        } catch (JSONException e) {
            status = 400;
            answer = "{\"error\":\"not JSON\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
