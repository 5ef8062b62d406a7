/*
 * Saves a Polozka list as JSON text in the private preferences file seznam under the key
 * nakupniSeznam, and reads it back. save serializes whatever list the object holds, so it needs
 * the two-argument constructor or setSeznam first. load ignores that list and returns a new one.
 * Both methods open the preferences and create a new Gson on each call.
 */
package cz.dravidor.ukolnicek;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SaverLoader {

    private Context mContext;
    private List<Polozka> mSeznam;

    private SharedPreferences mSharedPref;
    private SharedPreferences.Editor mEditor;
    private Gson mGson;
    private String mJson;

    public SaverLoader(Context context, List<Polozka> seznam) {
        this.mContext = context;
        this.mSeznam = seznam;
    }

    public SaverLoader(Context context) {
        this.mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public List<Polozka> getSeznam() {
        return mSeznam;
    }

    public void setSeznam(List<Polozka> seznam) {
        this.mSeznam = seznam;
    }

    public SharedPreferences getSharedPref() {
        return mSharedPref;
    }

    public void setSharedPref(SharedPreferences sharedPref) {
        mSharedPref = sharedPref;
    }

    public SharedPreferences.Editor getEditor() {
        return mEditor;
    }

    public void setEditor(SharedPreferences.Editor editor) {
        mEditor = editor;
    }

    public Gson getGson() {
        return mGson;
    }

    public void setGson(Gson gson) {
        mGson = gson;
    }

    public String getJson() {
        return mJson;
    }

    public void setJson(String json) {
        mJson = json;
    }


    /**
     * commit writes synchronously before returning; a null mSeznam is stored as the JSON text
     * null.
     */
    public void save() {
        SharedPreferences sharedPref = mContext.getSharedPreferences("seznam", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        Gson gson = new Gson();
        String json = gson.toJson(mSeznam);

        editor.putString("nakupniSeznam", json);
        editor.commit();
    }

    /**
     * A missing key reads as an empty string and yields a new empty ArrayList. Otherwise the
     * TypeToken carries the List<Polozka> element type that erasure would drop, so Gson builds
     * Polozka objects instead of maps.
     */
    public List<Polozka> load() {
        SharedPreferences sharedPref = mContext.getSharedPreferences("seznam", Context.MODE_PRIVATE);
        Gson gson = new Gson();

        String json = sharedPref.getString("nakupniSeznam", "");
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
