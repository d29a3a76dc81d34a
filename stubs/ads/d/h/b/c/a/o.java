// Stand-in for Google Mobile Ads (not served here): RequestConfiguration, made as its Builder
// makes it; a = tag for child-directed treatment, b = tag for under age of consent (-1 =
// unspecified), testDeviceIds = the test device ids. The max ad content rating is taken but not
// kept (nothing reads it); the last constructor parameter takes nothing (always null).
package d.h.b.c.a;

import java.util.List;

public class o {
    public final int a;
    public final int b;
    public final List<String> testDeviceIds;

    public o(int tagForChildDirectedTreatment, int tagForUnderAgeOfConsent, String maxAdContentRating,
             List<String> testDeviceIds, Void unused) {
        this.a = tagForChildDirectedTreatment;
        this.b = tagForUnderAgeOfConsent;
        this.testDeviceIds = testDeviceIds;
    }
}
