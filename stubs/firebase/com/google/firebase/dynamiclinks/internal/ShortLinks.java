// Stand-in for Firebase Dynamic Links (not served here): the short links this app made, each with
// the deep link it stands for, kept in the app's SharedPreferences.
package com.google.firebase.dynamiclinks.internal;

import android.content.Context;
import android.content.SharedPreferences;

public class ShortLinks {
    private final SharedPreferences store;

    public ShortLinks(Context context) {
        store = context.getSharedPreferences("com.google.firebase.dynamiclinks", Context.MODE_PRIVATE);
    }

    public void put(String shortLink, String deepLink) {
        store.edit().putString(shortLink, deepLink).apply();
    }

    public String deepLink(String shortLink) {
        return store.getString(shortLink, null);
    }
}
