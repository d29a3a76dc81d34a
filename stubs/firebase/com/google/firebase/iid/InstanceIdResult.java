// Stand-in for Firebase Instance ID (not served here): InstanceIdResult, the result of
// getInstanceId().
package com.google.firebase.iid;

public class InstanceIdResult {
    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
