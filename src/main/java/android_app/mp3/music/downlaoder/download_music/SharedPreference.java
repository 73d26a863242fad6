/*
 * Stores the playlist as one JSON array of description strings under a single key. Every add reads
 * the whole list back, appends to it and writes the whole array again.
 */
package android_app.mp3.music.downlaoder.download_music;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the playlist in the app's SharedPreferences, in the order the songs were added.
 */
public class SharedPreference {

    /**
     * Renaming this file or the key below leaves earlier saved playlists unread.
     */
    public static final String PREFS_NAME = "PRODUCT_APP";
    public static final String FAVORITES = "Product_Favorite";

    public void addFavorite(Context context, Product product) {
        List<Product> favorites = getFavorites(context);
        // Null on the very first add, when the key does not exist yet.
        if (favorites == null) {
            favorites = new ArrayList<Product>();
        }
        // Nothing checks for duplicates, so adding a song twice lists it twice.
        favorites.add(product);
        JSONArray descriptions = new JSONArray();
        for (Product favorite : favorites) {
            descriptions.put(favorite.getDescription());
        }
        // apply updates the in-memory preferences at once, so a getFavorites right after this sees
        // the new song even before the disk write ends.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(FAVORITES, descriptions.toString()).apply();
    }

    /** The saved songs, or null when none was ever saved. */
    public ArrayList<Product> getFavorites(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (!settings.contains(FAVORITES)) {
            return null;
        }
        ArrayList<Product> favorites = new ArrayList<Product>();
        try {
            JSONArray descriptions = new JSONArray(settings.getString(FAVORITES, "[]"));
            for (int i = 0; i < descriptions.length(); i++) {
                favorites.add(new Product(descriptions.getString(i)));
            }
        } catch (JSONException e) {
            // On a bad entry, the songs read before it are still returned.
            e.printStackTrace();
        }
        return favorites;
    }
}
