/*
 * Shows the shopping list kept in SeznamManager's static list and lets the user add, swipe away
 * and bulk-remove items. onCreateView fills that list from the last save when it is empty. It then
 * hands the same list object to RecyclerViewAdapter together with this fragment, and wires the add
 * button, the keyboard's Done key and the swipe handler. Adding and the menu actions change the
 * shared list directly, then call notifyDataSetChanged and jeSeznamPrazdny so that the rows and
 * the empty message match it. A swipe goes through the adapter's own remove and restore methods
 * instead, and onPause saves the list each time the screen leaves the foreground.
 */
package cz.dravidor.ukolnicek;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The shopping-list screen: the add row, the rows of SeznamManager's list, the empty message and
 * the OK button of an expanded row.
 */
public class FragmentSeznam extends Fragment {

    /**
     * Public and set in onCreateView; editActive shows it only while a row is expanded, so it
     * stays null until the view exists.
     */
    public Button btnOK;

    private RecyclerView mRecyclerView;
    private RecyclerViewAdapter mAdapter;
    private AutoCompleteTextView mNazevInput;
    private TextView mPrazdnyText;
    private View mRadekPridat;
    /**
     * Made together with the fragment and used only for the empty-name toast and the menu toasts.
     */
    private Toastovac mToastovac = new Toastovac();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment manager never calls onCreateOptionsMenu or
        // onOptionsItemSelected, and the three menu actions would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching it here as well would add it twice.
        View view = inflater.inflate(R.layout.fragment_seznam, container, false);
        btnOK = view.findViewById(R.id.btn_ok);
        mNazevInput = view.findViewById(R.id.input_nazev);
        mPrazdnyText = view.findViewById(R.id.text_prazdny);
        mRadekPridat = view.findViewById(R.id.radek_pridat);
        mRecyclerView = view.findViewById(R.id.seznam_recycler);

        // The static list is empty only after a restart: then it is loaded from the last save.
        if (SeznamManager.getSeznam().isEmpty()) {
            // The saved items are appended into the existing list object rather than replacing it,
            // so SeznamManager and the adapter created below both refer to the same list.
            SeznamManager.getSeznam().addAll(SaverLoaderModule.load(getContext()));
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets the shared list itself, not a copy, so every change to it must be
        // followed by a notify call; the fragment is passed so the adapter can reach editActive,
        // seradit and btnOK.
        mAdapter = new RecyclerViewAdapter(getContext(), SeznamManager.getSeznam(), mRecyclerView, this);
        mRecyclerView.setAdapter(mAdapter);

        // The suggestions are built from a fresh copy of the food array plus whatever
        // inputRememberModule has stored.
        inputRememberModule.loadSavedLines(getContext(), mNazevInput, potraviny());
        view.findViewById(R.id.btn_pridat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pridat();
            }
        });
        mNazevInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action adds; for any other action the listener returns false, so
                // the keyboard's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    pridat();
                    return true;
                }
                return false;
            }
        });

        // A swiped row is removed; the Snackbar's undo puts it back where it was.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                // Drag directions are 0, so this is never reached by a drag; returning false keeps
                // the rows in place.
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                // The position and the item are captured before the removal, so the undo can put
                // the same object back at the same index, e.g. Chléb back at 1 in Mléko, Chléb,
                // Máslo.
                final int pozice = viewHolder.getAdapterPosition();
                final Polozka polozka = SeznamManager.getSeznam().get(pozice);
                mAdapter.odstranitItem(pozice);
                Snackbar.make(mRecyclerView, getString(R.string.odstranena, polozka.getNazev()), Snackbar.LENGTH_LONG)
                        .setAction(R.string.zpet, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mAdapter.restoreItem(polozka, pozice);
                            }
                        }).show();
            }
        }).attachToRecyclerView(mRecyclerView);

        // Sets the empty message for the list as loaded, before any user action.
        jeSeznamPrazdny();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves on every pause, so a list changed in any way since the last pause is written
        // before the process can be killed.
        SaverLoaderModule.save(getContext());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_seznam, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The string resource for the confirmation toast, picked by whichever case runs.
        int zprava;
        switch (item.getItemId()) {
            case R.id.menu_odstranit_zaskrtnute:
                SeznamManager.odstranitZaskrtnute();
                zprava = R.string.odstraneny_zaskrtnute;
                break;
            case R.id.menu_odstranit_vse:
                SeznamManager.odstranitVse();
                zprava = R.string.odstraneno_vse;
                break;
            case R.id.menu_pridat_polozku:
                SeznamManager.pridatPolozku();
                zprava = R.string.pridana_polozka;
                break;
            default:
                // Any other item goes to the default handling and skips the collapse, refresh and
                // toast below.
                return super.onOptionsItemSelected(item);
        }
        // An expanded row may be gone now: collapse, so that the add row comes back.
        mAdapter.collapse();
        // NO_POSITION hides OK and brings back the add row, matching the collapsed adapter.
        editActive(RecyclerView.NO_POSITION);
        // A whole-list refresh, since removing the ticked or all items can touch any number of
        // rows.
        mAdapter.notifyDataSetChanged();
        jeSeznamPrazdny();
        mToastovac.toastBottom(getContext(), getString(zprava), Toast.LENGTH_SHORT);
        return true;
    }

    /**
     * A fresh copy each call: inputRememberModule appends the saved inputs to the list it gets.
     */
    private List<String> potraviny() {
        return new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.potraviny)));
    }

    private void pridat() {
        // The text is used as typed; only an exactly empty string is rejected, so a name of spaces
        // is added.
        String nazev = mNazevInput.getText().toString();
        if (nazev.isEmpty()) {
            mToastovac.toastCenter(getContext(), getString(R.string.prazdny_nazev), Toast.LENGTH_SHORT);
            return;
        }
        // New items get the unit "ks", a count of 0 and not bought; the constructor stamps the
        // current time as both dates.
        SeznamManager.getSeznam().add(new Polozka(nazev, "ks", 0, false));
        inputRememberModule.checkThenSaveLine(nazev, mNazevInput, getContext(), potraviny());
        // The new item has the latest date, so it sorts last among unbought items but before
        // bought ones: A, B+ plus C gives A, C, B+.
        seradit();
        mAdapter.notifyDataSetChanged();
        jeSeznamPrazdny();
        // Cleared only after the text has been stored and added.
        mNazevInput.setText("");
    }

    /**
     * Not bought first, then by check date: unbought items keep the order in which they were
     * added, bought ones follow in the order in which they were ticked.
     */
    public void seradit() {
        // Collections.sort is stable, so items with equal keys keep their current relative order.
        Collections.sort(SeznamManager.getSeznam(), new Comparator<Polozka>() {
            @Override
            public int compare(Polozka a, Polozka b) {
                if (a.isKoupeno() != b.isKoupeno()) {
                    // Returning 1 when a is bought and b is not puts a after b.
                    return a.isKoupeno() ? 1 : -1;
                }
                // Both items are in the same state here, so the earlier check date comes first.
                return a.getCheckDatum().compareTo(b.getCheckDatum());
            }
        });
    }

    /**
     * position is the expanded row, NO_POSITION for none: OK shows while a row is edited, the add
     * row hides.
     */
    public void editActive(int position) {
        // OK and the add row always take opposite visibilities, so exactly one of them shows.
        btnOK.setVisibility(position == RecyclerView.NO_POSITION ? View.GONE : View.VISIBLE);
        mRadekPridat.setVisibility(position == RecyclerView.NO_POSITION ? View.VISIBLE : View.GONE);
    }

    public void jeSeznamPrazdny() {
        // Called after each add and menu action, and once on creation.
        mPrazdnyText.setVisibility(SeznamManager.getSeznam().isEmpty() ? View.VISIBLE : View.GONE);
    }
}
