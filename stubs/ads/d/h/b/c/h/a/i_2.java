// Stand-in for Google Mobile Ads (not served here): a feature flag with its default value (there
// are no remote flags here, so the key is not kept).
package d.h.b.c.h.a;

public class i_2<T> {
    final T defaultValue;

    public i_2(String key, T defaultValue) {
        this.defaultValue = defaultValue;
    }
}
