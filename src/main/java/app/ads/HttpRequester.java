/*
 * Builds and sends one HTTP request from its public fields and returns the outcome as a Response
 * instead of throwing. execute calls openConnection, which rewrites the host when the
 * verbes.server property is set, joins params into a query or form string and, for POST, writes
 * the JSON or form body before returning the connection. execute then reads the reply as text or
 * bytes, sorts any failure into connection errors and others, and records the elapsed time. Fields
 * must be set before execute.
 */
package app.ads;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Sends a GET or POST request and collects the response as text or bytes.
 * For POST, sendJson defines if the parameters are sent as JSON or as a form string.
 */
public class HttpRequester {

    //----------------------------------------------------------------------------------------------
    // Fields
    //----------------------------------------------------------------------------------------------
    public int method;
    public Logger logger;
    /**
     * Rewritten in place by openConnection when verbes.server is set, so the changed value stays
     * for later calls.
     */
    public String url;
    public boolean sendJson = false;

    public enum ResponseType
    {
        Text,
        Binary,
    }

    public HashMap<String, String> params = new HashMap<>();
    public HashMap<String, String> headers = new HashMap<>();

    /**
     * When true, keys and values of params go through URLEncoder before joining; headers are never
     * encoded.
     */
    public boolean urlEncode;

    //----------------------------------------------------------------------------------------------
    // INNER CLASSES
    //----------------------------------------------------------------------------------------------
    public static class Response {
        public enum ErrorKind {
            None, Connection, Other
        }
        /**
         * Milliseconds since the epoch; startTime is taken when execute creates the Response and
         * endTime in finish, so their difference is the call's duration.
         */
        public long startTime = 0;
        public long endTime = 0;
        /**
         * Both bodies start empty rather than null, so either length can be logged whichever type
         * was read.
         */
        public String text = "";
        public byte[] bytes = new byte[]{};
        public ErrorKind errorKind = ErrorKind.None;
        public Exception error = null;

        public Response() {
            startTime = new Date().getTime();
        }

        public void finish() {
            endTime = new Date().getTime();
        }

        @Override
        public String toString() {
            return text;
        }}

    public HttpRequester(int method, Logger logger, boolean urlEncode) {
        this.method = method;
        this.logger = logger;
        this.urlEncode = urlEncode;
    }

    public void log(String msg) {
        if (logger != null) logger.log("HttpRequester: " + msg);
    }

    /**
     * @param responseType Text to read the body as lines, Binary to read raw bytes
     * @return if responseType == Text it fills text, otherwise it fills bytes
     */
    public Response execute(ResponseType responseType) {
        Response response = new Response();
        HttpURLConnection c;

        try {

            c = openConnection();

            // Lines are joined with no separator: a body with lines 'a' and 'b' becomes 'ab'.
            if (responseType == ResponseType.Text) {
                BufferedReader rd = new BufferedReader(new InputStreamReader(c.getInputStream()));
                String line = "";
                try {
                    while ((line = rd.readLine()) != null) response.text += line;
                } finally {
                    rd.close();
                }
            }
            else
            {
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                // A POST is already connected once its body is written; input is on by default.
                if (method == 2) c.setDoInput(true);
                c.connect();
                InputStream input = c.getInputStream();

                byte[] buffer = new byte[1024];
                int bufferLength = 0;
                try {
                    while ((bufferLength = input.read(buffer, 0, buffer.length)) != -1)
                        output.write(buffer, 0, bufferLength);
                } finally {
                    input.close();
                }

                response.bytes = output.toByteArray();
            }

        } catch (FileNotFoundException | SocketTimeoutException | UnknownHostException | ConnectException e) {
            // These four exception types count as Connection; any other exception is Other. The
            // error is kept in the Response, not rethrown.
            response.errorKind = Response.ErrorKind.Connection;
            response.error = e;
        } catch (Exception e) {
            response.errorKind = Response.ErrorKind.Other;
            response.error = e;
        } finally {
            // finish runs on every path, so endTime is set even after an error.
            response.finish();
        }

        // Logged for every call, e.g. 'Txt=[12], Bin=[0], Len=85 ms, ExGroup=None, ExInfo=n/a'.
        log(String.format("GetResponse(%s): %s", responseType, String.format(Locale.US,
            "Txt=[%d], Bin=[%d], "
            + "Len=%d ms, "
            + "ExGroup=%s, "
            + "ExInfo=%s",
            response.text.length(), response.bytes.length, response.endTime - response.startTime,
            response.errorKind, response.error != null ? response.error.getMessage() : "n/a")));

        return response;
    }


    private HttpURLConnection openConnection() throws IOException {
        HttpURLConnection c;
        String postParameters = "";
        // The verbes.server setting (e.g. http://127.0.0.1:8089) points the .example hosts elsewhere
        String server = System.getProperty("verbes.server");
        if (server != null) url = url.replaceFirst("^https?://[^/]+\\.example(?=/|$)", server);

        // Prepare parameters list
        if (params.size() >= 1) {
            for (String k : params.keySet()) {
                String val = params.get(k);
                // A null value is left out of the joined string with a log line; the JSON body
                // below reads params itself and is not filtered by this.
                if (val == null)
                {
                    log(String.format("Value of %s is null!", k));
                    continue;
                }

                if (urlEncode)
                    postParameters += String.format("&%s=%s",
                        URLEncoder.encode(k),
                        URLEncoder.encode(val));
                else
                    postParameters += String.format("&%s=%s", k, val);
            }

            // Each pair is written with a leading '&', and the first one is cut here: {a=1, b=x y}
            // encoded gives '&a=1&b=x+y', then 'a=1&b=x+y'. HashMap order decides the pair order.
            postParameters = postParameters.substring(1);
        }

        // Connect! (method 2 is GET, anything else is POST)
        if (method == 2) {
            String getUrl = url;
            // Parameters follow the url after an '&': url '.../q?x=1' with 'a=1' gives
            // '.../q?x=1&a=1'.
            if (postParameters.length() > 0) getUrl += "&" + postParameters;
            URL calledUrl = new URL(getUrl);
            log("GET URL: " + getUrl);
            c = (HttpURLConnection) calledUrl.openConnection();
            // Only a connect timeout of 2000 ms is set; reads use the connection's default.
            c.setConnectTimeout(2000);
        } else {
            URL calledUrl = new URL(url);
            log("POST URL: " + url);
            c = (HttpURLConnection) calledUrl.openConnection();
            c.setConnectTimeout(2000);
            c.setRequestMethod("POST");
            c.setDoOutput(true);

            String out = null;
            String recordInfo = "";

            // A JSON body carries the params as string values; headers are applied only to form
            // bodies.
            if (sendJson) {
                JSONObject json = null;
                try {
                    json = new JSONObject();
                    for (String k : params.keySet()) json.put(k, params.get(k));
                } catch (Exception e) {
                    json = null;
                }
                out = json.toString();
                recordInfo = String.format("POST JSON payload: %s", out);
            } else {
                for (String key : headers.keySet())
                    c.setRequestProperty(key, headers.get(key));
                out = postParameters;
                // Form payloads longer than 60 characters are logged by length only, e.g. '75
                // chrs'; JSON payloads are logged in full.
                recordInfo = String.format("POST payload: %s",
                    postParameters.length() > 60 ? postParameters.length() + " chrs" : postParameters);
            }
            // Getting the output stream connects, so the connection handed back to execute has
            // already sent its body.
            OutputStreamWriter ostream = new OutputStreamWriter(c.getOutputStream());
            try {
                ostream.write(out);
                log(recordInfo);
                ostream.flush();
            } finally {
                ostream.close();
            }
        }

        return c;
    }
}
