/*
 * Sends one JSON body per call as an HTTP POST to the URL in the current "api_url" setting, and
 * reports success or failure together with the parsed reply. The URL is read again on every call,
 * so a Config.set of "api_url" redirects the next send.
 */
package com.syrotor.lite.system.network;

import android.util.Pair;

import com.syrotor.lite.system.Config;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts JSON to the API server named by the "api_url" setting.
 */
public final class ApiClient {
    private final Config config;

    public ApiClient(Config config) {
        this.config = config;
    }

    /**
     * SUCCESS with the parsed answer (null when it is not JSON) on HTTP 2xx; FAILURE and null on
     * any other status, on an I/O error, or when "api_url" is unset.
     */
    public Pair<ResultCode, JSONObject> send(JSONObject body) {
        String apiUrl = config.get("api_url");
        if (apiUrl == null)
            return new Pair<>(ResultCode.FAILURE, null);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(apiUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Asking for the status after the body is written completes the request; any status
            // outside 200 to 299 is a failure, even when the server sent a body.
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300)
                return new Pair<>(ResultCode.FAILURE, null);
            StringBuilder answer = new StringBuilder();
            try (BufferedReader in = new BufferedReader(
                    new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                // Lines are joined without their line breaks, which JSON parsing does not need.
                while ((line = in.readLine()) != null)
                    answer.append(line);
            }
            JSONObject json;
            try {
                // An empty or non-JSON body still counts as SUCCESS, paired with a null object.
                json = new JSONObject(answer.toString());
            } catch (JSONException e) {
                json = null;
            }
            return new Pair<>(ResultCode.SUCCESS, json);
        } catch (IOException e) {
            return new Pair<>(ResultCode.FAILURE, null);
        } finally {
            // The connection is closed on every path, including the early status failure.
            if (connection != null)
                connection.disconnect();
        }
    }
}
