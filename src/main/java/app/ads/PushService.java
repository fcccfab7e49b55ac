package app.ads;

import com.google.firebase.messaging.FirebaseMessagingService;

import app.support.AppUtils;

/**
 * Firebase messaging entry point. A new token is stored as TOKEN and registered with the server.
 */
public class PushService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        AppUtils.getPreferences(this).putString2("TOKEN", token);
        ServerCall.RegisterCall call = new ServerCall.RegisterCall(AppUtils.getLogger(this), false);
        call.requester.params.put("token", token);
        new Thread(new ServerTask(call)).start();
    }
}
