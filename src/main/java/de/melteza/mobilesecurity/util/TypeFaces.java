package de.melteza.mobilesecurity.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import de.melteza.logging.Log;

import java.util.HashMap;

/**
 * Loads the application font from the assets once per name and keeps it. No name, or a font
 * missing from the assets, gives null, so callers keep the system font.
 */
public class TypeFaces {
    private static final HashMap<String, Typeface> cache = new HashMap<>();

    public static Typeface getTypeFace(Context context, String assetPath) {
        if (TextUtils.isEmpty(assetPath)) {
            return null;
        }
        synchronized (cache) {
            if (!cache.containsKey(assetPath)) {
                try {
                    cache.put(assetPath, Typeface.createFromAsset(context.getAssets(), assetPath));
                } catch (RuntimeException e) {
                    Log.error("Could not load typeface " + assetPath + ": " + e.getMessage(), TypeFaces.class.getName());
                    return null;
                }
            }
            return cache.get(assetPath);
        }
    }
}
