/*
 * Keeps user-entered suggestion strings in the private preferences file naseptavac, with the count
 * under the key size and each entry under keys 1 to size. loadSavedLines reads them into
 * seznamVstupu and attaches a NaseptavacCZ adapter; checkThenSaveLine appends a new input and
 * rebuilds that adapter.
 */
package cz.dravidor.ukolnicek;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.AutoCompleteTextView;

import java.util.Arrays;
import java.util.List;

public class inputRememberModule {

    /**
     * An input counts as known if it matches a stored entry or an item already in seznamVstupu. A
     * new one is stored under the next key: with size 2 it goes to key 3 and size becomes 3. apply
     * saves asynchronously, while the in-memory list and adapter update at once.
     */
    public static void checkThenSaveLine(String input, AutoCompleteTextView aCompleteTextView, Context context, List<String> seznamVstupu) {
        SharedPreferences sharedPref = context.getSharedPreferences("naseptavac", Context.MODE_PRIVATE);

        int size = sharedPref.getInt("size", 0);

        String[] list = new String[size + 1];
        boolean containsFlag = false;

        for (int i = 0; i < size; i++) {
            list[i] = sharedPref.getString(String.valueOf(i + 1), "empty");
            if (list[i].equals(input)) {
                containsFlag = true;
            }
        }

        for (int i = 0; i < seznamVstupu.size(); i++) {
            if (seznamVstupu.get(i).equals(input)) {
                containsFlag = true;
            }
        }

        if (!containsFlag) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(String.valueOf(size + 1), input);
            editor.putInt("size", size + 1);
            editor.apply();
            list[size] = input;
            seznamVstupu.addAll(Arrays.asList(list));
            aCompleteTextView.setAdapter(new NaseptavacCZ<>(context, android.R.layout.simple_dropdown_item_1line, seznamVstupu));
        }
    }

    public static void loadSavedLines(Context context, AutoCompleteTextView aCompleteTextView, List<String> seznamVstupu) {
        SharedPreferences sharedPref = context.getSharedPreferences("naseptavac", Context.MODE_PRIVATE);

        int size = sharedPref.getInt("size", 0);
        // With nothing stored, the list is left as it is, but the adapter is still attached.
        if (size != 0) {
            String[] list = new String[size];
            for (int i = 0; i < size; i++) {
                list[i] = sharedPref.getString(String.valueOf(i+1), "empty");
            }
            seznamVstupu.addAll(Arrays.asList(list));
        }
        aCompleteTextView.setAdapter(new NaseptavacCZ<>(context, android.R.layout.simple_dropdown_item_1line, seznamVstupu));
    }
}
