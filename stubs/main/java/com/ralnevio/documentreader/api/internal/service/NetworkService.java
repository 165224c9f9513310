// Stand-in for the document reader SDK's NetworkService: posts an online processing request and parses the answer.
package com.ralnevio.documentreader.api.internal.service;

import com.ralnevio.documentreader.api.completions.IDocumentReaderCompletion;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.internal.parser.DocReaderResultsJsonParser;
import com.ralnevio.documentreader.api.params.OnlineProcessingConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class NetworkService {
    private final OnlineProcessingConfig config;

    private NetworkService(OnlineProcessingConfig config) {
        this.config = config;
    }

    /** Runs on the caller's thread; the answer is a raw results JSON. */
    public void performRequest(String json, IDocumentReaderCompletion completion) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(config.getUrl()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                byte[] buffer = new byte[8192];
                for (int n; in != null && (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            }
            if (code != HttpURLConnection.HTTP_OK) {
                completion.onCompleted(4, null, new DocumentReaderException(code, body.toString("UTF-8")));
                return;
            }
            completion.onCompleted(0, DocReaderResultsJsonParser.parseRawResults(new JSONObject(body.toString("UTF-8"))), null);
        } catch (Exception e) {
            completion.onCompleted(4, null, new DocumentReaderException(e));
        }
    }

    public static class Builder {
        private final OnlineProcessingConfig config;

        public Builder(OnlineProcessingConfig config) {
            this.config = config;
        }

        public NetworkService build() {
            return new NetworkService(config);
        }
    }
}
