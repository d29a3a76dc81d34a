// Stand-in for Google Sign-In (play-services-auth, not served here): GoogleSignInOptions, with
// the members LoginActivity's inlined Builder(DEFAULT_SIGN_IN).requestIdToken(id).requestEmail()
// block uses: q = DEFAULT_SIGN_IN, m = the email scope, n = openid, o = games lite, p = games;
// c = scopes, d_5 = account, e = id token requested, f = server auth code requested, g = force
// code for refresh token, h = server client id, i = hosted domain, j = extensions, k = log session
// id; c1(extensions) = the extensions by type. This class replaces the one play-services-base
// ships under the same name.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

import com.google.android.gms.common.api.Scope;

import d.h.b.c.b.a.d.c.a;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class GoogleSignInOptions {
    public static final Scope m = new Scope("email");
    public static final Scope n = new Scope("openid");
    public static final Scope o = new Scope("https://www.googleapis.com/auth/games_lite");
    public static final Scope p = new Scope("https://www.googleapis.com/auth/games");
    public static final Scope PROFILE = new Scope("profile");

    public static final GoogleSignInOptions q = new GoogleSignInOptions(3, new ArrayList<>(Arrays.asList(n, PROFILE)),
            null, false, false, false, null, null, new HashMap<Integer, a>(), null);

    public final ArrayList<Scope> c;
    public final Account d_5;
    public final boolean e;
    public final boolean f;
    public final boolean g;
    public final String h;
    public final String i;
    public final ArrayList<a> j;
    public final String k;

    public GoogleSignInOptions(int version, ArrayList<Scope> scopes, Account account, boolean idTokenRequested,
                               boolean serverAuthCodeRequested, boolean forceCodeForRefreshToken, String serverClientId,
                               String hostedDomain, Map<Integer, a> extensions, String logSessionId) {
        this.c = scopes;
        this.d_5 = account;
        this.e = idTokenRequested;
        this.f = serverAuthCodeRequested;
        this.g = forceCodeForRefreshToken;
        this.h = serverClientId;
        this.i = hostedDomain;
        this.j = new ArrayList<>(extensions.values());
        this.k = logSessionId;
    }

    public static Map<Integer, a> c1(ArrayList<a> extensions) {
        Map<Integer, a> byType = new HashMap<>();
        for (a extension : extensions) {
            byType.put(extension.type, extension);
        }
        return byType;
    }
}
