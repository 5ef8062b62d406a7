/*
 * Static save and load for the shared SeznamManager list, stored as JSON under the key ukoly in
 * the private preferences file ukolnicek. load only returns the list; the caller decides whether
 * to put it into SeznamManager.
 */
package cz.dravidor.ukolnicek;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SaverLoaderModule {

    public static void save(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("ukolnicek", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        Gson gson = new Gson();
        String json = gson.toJson(SeznamManager.getSeznam());

        editor.putString("ukoly", json);
        editor.commit();
    }

    /**
     * When nothing is stored, this returns a new empty list; otherwise the TypeToken gives Gson
     * the Polozka element type.
     */
    public static List<Polozka> load(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("ukolnicek", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPref.getString("ukoly", "");
        List<Polozka> list;
        if (json.isEmpty() ) {
            list = new ArrayList<>();
        } else {
            Type type = new TypeToken<List<Polozka>>() {}.getType();
            list = gson.fromJson(json, type);
        }
        return list;
    }

}
