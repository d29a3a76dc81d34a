// Stand-in for Firebase Dynamic Links (not served here): the buildShortDynamicLink() call for the
// link data that DynamicLink.Builder (or UploadTaskCallback's inlined builder) fills in:
// "domainUriPrefix" and the "parameters" bundle ("link" = the deep link, "apn" = the package).
// The short link is made here, with no network: the domain prefix plus a short code derived from
// the long link; the preview link is the short link with d=1.
package d.h.d.p.d;

import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.TreeSet;
import java.util.concurrent.Callable;

public class k_2 implements Callable<ShortDynamicLink> {
    private final Bundle data;

    public k_2(Bundle data) {
        this.data = data;
    }

    @Override
    public ShortDynamicLink call() throws Exception {
        String domainUriPrefix = Preconditions.checkNotEmpty(data.getString("domainUriPrefix"), "FDL domain is missing");
        Bundle parameters = data.getBundle("parameters");
        Uri deepLink = Preconditions.checkNotNull((Uri) parameters.getParcelable("link"), "Missing link");
        Uri.Builder longLink = Uri.parse(domainUriPrefix + "/").buildUpon();
        for (String key : new TreeSet<>(parameters.keySet())) {
            longLink.appendQueryParameter(key, String.valueOf(parameters.get(key)));
        }
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(longLink.build().toString().getBytes(StandardCharsets.UTF_8));
        String code = Base64.encodeToString(digest, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP).substring(0, 10);
        Uri shortLink = Uri.parse(domainUriPrefix + "/" + code);
        f_2.instance().b.put(shortLink.toString(), deepLink.toString());
        return new ShortDynamicLink(shortLink, shortLink.buildUpon().appendQueryParameter("d", "1").build());
    }
}
