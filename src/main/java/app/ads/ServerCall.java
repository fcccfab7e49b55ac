/*
 * Prepares a POST to the fixed server url with a JSON body; subclasses add the command parameter,
 * and callers add more params before running the call, for example on a thread through ServerTask.
 * Every call carries a debug parameter as the string 'true' or 'false'.
 */
package app.ads;

public class ServerCall {

    // ---------------------------------------------------------------------------------------------
    // Fields
    // ---------------------------------------------------------------------------------------------
    public Logger logger;
    public HttpRequester requester;

    // ---------------------------------------------------------------------------------------------
    // Objects
    // ---------------------------------------------------------------------------------------------
    public ServerCall(Logger logger, boolean debug) {
        this.logger = logger;
        // 1 = POST
        requester = new HttpRequester(1, logger, false);
        // With sendJson the params become one JSON object, e.g. debug 'false', command 'register'
        // and token for a RegisterCall; key order is not fixed.
        requester.sendJson = true;
        String debugVal = debug ? "true" : "false";
        requester.params.put("debug", debugVal);
        // serverUrl is a static constant, so it is already set here although it is declared below;
        // openConnection may still swap its host when verbes.server is set.
        requester.url = serverUrl;
    }

    // ---------------------------------------------------------------------------------------------
    // Const
    // ---------------------------------------------------------------------------------------------
    private static final String serverUrl = "https://server.example/j/";

    // ---------------------------------------------------------------------------------------------
    // Ping Call
    // ---------------------------------------------------------------------------------------------
    public static class PingCall extends ServerCall {
        public PingCall(Logger logger, boolean debug) {
            super(logger, debug);
            requester.params.put("command", "ping");
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Register Call
    // ---------------------------------------------------------------------------------------------
    public static class RegisterCall extends ServerCall {
        public RegisterCall(Logger logger, boolean debug) {
            super(logger, debug);
            requester.params.put("command", "register");
        }
    }

} // ...server call
