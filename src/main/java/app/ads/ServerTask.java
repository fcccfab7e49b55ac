/*
 * Runs one of two jobs on whatever thread executes it, chosen by kind from the constructor used: a
 * ServerCall whose reply text is logged, or a purchase listener that is told the purchase failed.
 */
package app.ads;

public final class ServerTask implements Runnable {
    public final int kind;
    public final Object payload;

    public ServerTask(ServerCall payload) {
        this.kind = 0;
        this.payload = payload;
    }

    public ServerTask(BillingManager.PurchaseListener payload) {
        this.kind = 1;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // kind 0 performs the server call synchronously, so it should run off the main
        // thread.
        switch (this.kind) {
            case 0:
                ServerCall call = (ServerCall) this.payload;

                // execute does not throw; after an error response.text is '' and the log reads
                // 'Server said: ' with nothing after it. call.logger must be non-null, since it is
                // called directly.
                HttpRequester.Response response = call.requester.execute(HttpRequester.ResponseType.Text);
                call.logger.logWithTag("Server", "Server said: " + response.text);
                break;

            default:
                ((BillingManager.PurchaseListener) this.payload).onPurchaseResult(BillingManager.PurchaseResult.Fail);
                break;
        }
    }
}
