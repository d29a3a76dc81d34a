// Stand-in for Firebase Instance ID (not served here): InstanceIdResult; a() = getToken().
package d.h.d.t;

public class v {
    private final String token;

    public v(String token) {
        this.token = token;
    }

    public String a() {
        return token;
    }
}
