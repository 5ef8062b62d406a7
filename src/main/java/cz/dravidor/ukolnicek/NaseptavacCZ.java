/*
 * Adapter for the name field's drop-down that narrows a fixed set of entries to those matching the
 * typed text. Its private copy, mVsechny, is never changed after construction, so each filtering
 * pass starts again from all the entries. The adapter's own list is only what is shown.
 * performFiltering runs on Android's filter worker thread and builds a new result list;
 * publishResults runs on the main thread and swaps the shown entries for it.
 */
package cz.dravidor.ukolnicek;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Suggestion adapter: typed text matches the start of an entry or of one of its words, regardless
 * of Czech diacritics and of case ("mleko" offers "Mléko").
 */
public class NaseptavacCZ<T> extends ArrayAdapter<T> {

    /**
     * Kept apart from the adapter's list, which publishResults clears on every pass.
     */
    private final List<T> mVsechny;

    private final Filter mFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<T> nalezene = new ArrayList<>();
            // A null constraint becomes "", which every text starts with, so all entries match.
            String hledane = constraint == null ? "" : bezDiakritiky(constraint);
            for (T polozka : mVsechny) {
                String text = bezDiakritiky(polozka.toString());
                // A space before the typed text finds a word start inside the entry: "maso"
                // matches "kureci maso", while "eko" finds neither and matches nothing.
                if (text.startsWith(hledane) || text.contains(" " + hledane)) {
                    nalezene.add(polozka);
                }
            }
            FilterResults results = new FilterResults();
            results.values = nalezene;
            results.count = nalezene.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Turned off so that clear and addAll do not each redraw; the single notify below
            // refreshes once with the full result.
            setNotifyOnChange(false);
            clear();
            addAll((List<T>) results.values);
            notifyDataSetChanged();
        }
    };

    public NaseptavacCZ(Context context, int resource, T[] objects) {
        this(context, resource, Arrays.asList(objects));
    }

    public NaseptavacCZ(Context context, int resource, List<T> objects) {
        // Two separate copies, so clearing the shown list never empties mVsechny.
        super(context, resource, new ArrayList<>(objects));
        mVsechny = new ArrayList<>(objects);
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * Lower case without diacritics: "Česnek" gives "cesnek".
     */
    private static String bezDiakritiky(CharSequence text) {
        // NFD splits "é" into "e" plus a combining mark, which \p{M} removes; Locale.ROOT keeps
        // lower-casing the same on every device, so "MLÉ" gives "mle".
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }
}
