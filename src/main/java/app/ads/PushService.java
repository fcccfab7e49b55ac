package app.ads;

import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * Firebase messaging entry point. It adds no behaviour of its own.
 */
public class PushService extends FirebaseMessagingService {
}
