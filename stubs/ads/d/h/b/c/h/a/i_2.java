// Stand-in for Google Mobile Ads (not served here): a feature flag with its default value.
package d.h.b.c.h.a;

public class i_2<T> {
    final String key;
    final T defaultValue;

    public i_2(String key, T defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }
}
