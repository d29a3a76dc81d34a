// Stand-in for Google Mobile Ads (not served here): the request configuration as sent to the
// settings service.
package d.h.b.c.h.a;

import d.h.b.c.a.o;

import java.util.ArrayList;
import java.util.List;

public class il2 {
    final int tagForChildDirectedTreatment;
    final int tagForUnderAgeOfConsent;
    final List<String> testDeviceIds;

    public il2(o configuration) {
        this.tagForChildDirectedTreatment = configuration.a;
        this.tagForUnderAgeOfConsent = configuration.b;
        this.testDeviceIds = new ArrayList<>(configuration.testDeviceIds);
    }
}
