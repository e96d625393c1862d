package com.valbedor.callscreenos10.notification;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    /*
    * The token is only printed, it is not sent anywhere.
    * */

    private void sendRegistrationToServer(String token) {
        System.out.print(token);
    }

    /*
    * This is calling when Firebase ID is expired or renewed.
    * */

    @Override
    public void onTokenRefresh() {
        // Runs whenever the instance ID token changes. The new token only goes to standard output
        // and is never stored.
        sendRegistrationToServer(FirebaseInstanceId.getInstance().getToken());
    }
}
