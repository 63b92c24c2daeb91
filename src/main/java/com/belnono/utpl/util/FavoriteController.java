package com.belnono.utpl.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.belnono.libcore.LibCore;
import com.belnono.libcore.logs.Log;
import com.belnono.utpl.models.Worker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the favourite directory contacts on the device, as one JSON list in the "favorites"
 * preferences, in the order they were added. A contact is known by its email, case ignored.
 */
public class FavoriteController {

    static final String PREFERENCES = "favorites";
    static final String KEY = "workers";

    static FavoriteController instance;

    private FavoriteController() {
    }

    public static FavoriteController getInstance() {
        if (instance == null)
            instance = new FavoriteController();
        return instance;
    }

    /**
     * Never null; an ArrayList, so callers can pass it on as a Serializable.
     */
    public List<Worker> getFavorites() {
        try {
            String json = getPreferences().getString(KEY, null);
            if (json != null) {
                Type listType = new TypeToken<ArrayList<Worker>>() {}.getType();
                List<Worker> favorites = new Gson().fromJson(json, listType);
                if (favorites != null)
                    return favorites;
            }
        } catch (Exception e) {
            Log.e("FavoriteController::getFavorites: ", e);
        }
        return new ArrayList<>();
    }

    /**
     * The contact kept under that email, or null when it is not a favourite.
     */
    public Worker getFavorite(String email) {
        List<Worker> favorites = getFavorites();
        int index = indexOf(favorites, email);
        return index != -1 ? favorites.get(index) : null;
    }

    public boolean searchFavorite(String email) {
        return indexOf(getFavorites(), email) != -1;
    }

    /**
     * A contact already kept under the same email is replaced.
     */
    public void saveFavorite(Worker worker) {
        List<Worker> favorites = getFavorites();
        int index = indexOf(favorites, worker.getEmail());
        if (index != -1)
            favorites.set(index, worker);
        else
            favorites.add(worker);
        save(favorites);
    }

    public void deleteFavorite(String email) {
        List<Worker> favorites = getFavorites();
        int index = indexOf(favorites, email);
        if (index != -1) {
            favorites.remove(index);
            save(favorites);
        }
    }

    private int indexOf(List<Worker> favorites, String email) {
        if (email == null)
            return -1;
        for (int i = 0; i < favorites.size(); i++) {
            if (email.equalsIgnoreCase(favorites.get(i).getEmail()))
                return i;
        }
        return -1;
    }

    private void save(List<Worker> favorites) {
        getPreferences().edit().putString(KEY, new Gson().toJson(favorites)).commit();
    }

    private SharedPreferences getPreferences() {
        return LibCore.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
