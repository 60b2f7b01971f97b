// Stand-in for Firebase Instance ID (see FirebaseInstanceId): the token it gives.
package com.google.firebase.iid;

public interface InstanceIdResult {
    /**
     * Firebase's InstanceIdResult also declares getId(), which is absent here.
     */
    String getToken();
}
