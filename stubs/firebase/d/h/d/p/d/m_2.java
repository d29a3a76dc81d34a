// Stand-in for Firebase Dynamic Links (not served here): the getDynamicLink(intent) call for the
// link the intent carries (its data URI): a short link made here stands for its deep link, a long
// dynamic link carries it as its "link" parameter. The result is null when there is no link.
package d.h.d.p.d;

import android.net.Uri;

import d.h.d.p.b_2;

import java.util.concurrent.Callable;

public class m_2 implements Callable<b_2> {
    private final ShortLinks shortLinks;
    private final String link;

    public m_2(ShortLinks shortLinks, String link) {
        this.shortLinks = shortLinks;
        this.link = link;
    }

    @Override
    public b_2 call() {
        if (link == null) {
            return null;
        }
        String deepLink = shortLinks.deepLink(link);
        if (deepLink == null) {
            deepLink = Uri.parse(link).getQueryParameter("link");
        }
        return deepLink == null ? null : new b_2(new a(deepLink));
    }
}
