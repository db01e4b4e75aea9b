// Stand-in for com.google.firebase.iid.InstanceIdResult (firebase-iid, not served by Maven
// Central): the result of FirebaseInstanceId.getInstanceId().
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
