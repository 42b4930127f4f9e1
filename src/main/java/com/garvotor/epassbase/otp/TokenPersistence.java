package com.garvotor.epassbase.otp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the user's token in SharedPreferences. It holds one token: saving one replaces it.
 */
public class TokenPersistence {
    public static final String FILE_NAME = "bambooclound_tokens";
    public SharedPreferences prefs;

    public TokenPersistence(Context context) {
        prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * This is 1 once a key has been saved, else 0.
     */
    public int length() {
        return prefs.contains("key") ? 1 : 0;
    }

    /**
     * position is ignored, since only one token is kept.
     */
    public Token get(int position) {
        return new Token(prefs.getString("key", ""));
    }

    public void save(Token token) {
        // apply writes in the background, and the new value can be read at once.
        prefs.edit().putString("key", token.key).apply();
    }
}
