/*
 * Shows a list of Polozka items as RecyclerView rows and lets the user edit them in place. At most
 * one row is expanded at a time, tracked in mExpandedPosition. onBindViewHolder fills a row,
 * attaches listeners that write straight into the list items, and sets each view's visibility from
 * that index. Most actions change mExpandedPosition or an item, ask FragmentSeznam to sort with
 * seradit, start a bounds transition through expandAnimation and then call notifyDataSetChanged,
 * so every row is rebound from the list. The fragment is told the expanded index through
 * editActive and checks for an empty list through jeSeznamPrazdny after removals.
 */
package cz.dravidor.ukolnicek;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.v7.widget.RecyclerView;
import android.transition.ChangeBounds;
import android.transition.TransitionManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

    /**
     * The list passed in is kept by reference, so removals and edits made here change the caller's
     * list and FragmentSeznam sees them directly.
     */
    private List<Polozka> mPolozky;
    private Context mContext;
    private RecyclerView mRecyclerView;
    private FragmentSeznam mFragmentSeznam;

    private RecyclerView.ViewHolder mViewHolder;
    /**
     * Index of the expanded row; NO_POSITION means every row is collapsed.
     */
    private int mExpandedPosition = RecyclerView.NO_POSITION;

    private String[] mTypyPolozky = {"ks", "l", "g", "kg"};

    public RecyclerViewAdapter(Context context, List<Polozka> seznam, RecyclerView recyclerView, FragmentSeznam fragmentSeznam) {
        this.mPolozky = seznam;
        this.mContext = context;
        this.mRecyclerView = recyclerView;
        this.mFragmentSeznam = fragmentSeznam;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View view = layoutInflater.inflate(R.layout.layout_polozka, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        Context context = holder.itemView.getContext();
        Resources res = context.getResources();
        String[] typyPolozky = res.getStringArray(R.array.type);

        mViewHolder = holder;

        holder.nazev.setText(mPolozky.get(position).getNazev());
        holder.pocet.setText(Integer.toString(mPolozky.get(position).getPocet()));

        holder.skrytyType.setText(mPolozky.get(position).getType());

        holder.skrytyNazev.setText(mPolozky.get(position).getNazev());
        // The name field starts with the current name as both text and hint, while the count field
        // gets only a hint, so an empty count field means the stored count is kept.
        holder.skrytyNazev.setHint(mPolozky.get(position).getNazev());

        holder.skrytyPocet.setHint(Integer.toString(mPolozky.get(position).getPocet()));

        holder.checkBox.setChecked(mPolozky.get(position).isKoupeno());

        final ArrayAdapter<String> aa = new ArrayAdapter<>(mContext, R.layout.support_simple_spinner_dropdown_item, typyPolozky);
        holder.skrytySpinner.setAdapter(aa);
        // The selection is posted to the view's message queue so it runs after the adapter is
        // attached; a selection change can also fire the listener set below, which writes the same
        // type back to the item.
        holder.skrytySpinner.post(new Runnable() {
            @Override
            public void run() {
                holder.skrytySpinner.setSelection(aa.getPosition(mPolozky.get(position).getType()));
            }
        });

        // The name field suggests entries from the R.array.potraviny resource through
        // NaseptavacCZ.
        String[] potraviny = mContext.getResources().getStringArray(R.array.potraviny);
        NaseptavacCZ naseptavac = new NaseptavacCZ<>(mContext, android.R.layout.simple_dropdown_item_1line, potraviny);
        holder.skrytyNazev.setAdapter(naseptavac);


        // Bought items are drawn struck through; otherwise the flag is cleared explicitly, because
        // the paint flags stay on the TextView between binds.
        if (!mPolozky.get(position).isKoupeno()) {
            holder.nazev.setPaintFlags(holder.nazev.getPaintFlags()  & (~ Paint.STRIKE_THRU_TEXT_FLAG));
        } else {
            holder.nazev.setPaintFlags(holder.nazev.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // The guideline offset grows with the name length in three steps: up to 23 characters
        // gives 110, 24 to 46 gives 160, longer gives 215. For example, a 30-character name sets
        // guideBegin to 160 pixels.
        if (holder.nazev.length() <= 23) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) holder.guideline.getLayoutParams();
            params.guideBegin = 110;
            holder.guideline.setLayoutParams(params);
        } else if (holder.nazev.length() > 23 && holder.nazev.length() <= 46) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) holder.guideline.getLayoutParams();
            params.guideBegin = 160;
            holder.guideline.setLayoutParams(params);
        } else {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) holder.guideline.getLayoutParams();
            params.guideBegin = 215;
            holder.guideline.setLayoutParams(params);
        }


        // Toggling the box flips isKoupeno and sets the check date: checking stamps the current
        // time, and unchecking puts back the item's getDatum value.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPolozky.get(position).setKoupeno(!mPolozky.get(position).isKoupeno());
                if (!mPolozky.get(position).isKoupeno()) {
                    holder.nazev.setPaintFlags(holder.nazev.getPaintFlags()  & (~ Paint.STRIKE_THRU_TEXT_FLAG));
                    mPolozky.get(position).setCheckDatum(mPolozky.get(position).getDatum());
                } else {
                    holder.nazev.setPaintFlags(holder.nazev.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    mPolozky.get(position).setCheckDatum(new Date());
                }
                Handler handler = new Handler();
                // The sort, collapse and full refresh wait 400 ms, so the row shows its new
                // checkbox and strike-through before the list reorders under it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mFragmentSeznam.seradit();
                        collapse();   
                        notifyDataSetChanged();
                    }
                }, 400);
            }
        });

        // A typed count replaces the stored one before the increment, so typing 4 and pressing
        // gives 5; one too large for an int reads as 0. The typed value then moves into the hint.
        holder.pridat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(holder.skrytyPocet.getText().length() > 0) {
                    try {
                        mPolozky.get(position).setPocet(Integer.parseInt(holder.skrytyPocet.getText().toString()));
                    } catch (NumberFormatException e) {
                        mPolozky.get(position).setPocet(0);
                    }
                }
                mPolozky.get(position).setPocet(mPolozky.get(position).getPocet() + 1);
                holder.skrytyPocet.setHint(Integer.toString(mPolozky.get(position).getPocet()));
                holder.skrytyPocet.setText("");
            }
        });

        // Works like pridat, but lowers the count by one only when it is above zero: typing 5
        // gives 4, while an empty field with a stored 0 stays at 0.
        holder.odebrat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(holder.skrytyPocet.getText().length() > 0) {
                    try {
                        mPolozky.get(position).setPocet(Integer.parseInt(holder.skrytyPocet.getText().toString()));
                    } catch (NumberFormatException e) {
                        mPolozky.get(position).setPocet(0);
                    }
                }
                if (mPolozky.get(position).getPocet() > 0) {
                    mPolozky.get(position).setPocet(mPolozky.get(position).getPocet() - 1);
                }
                holder.skrytyPocet.setHint(Integer.toString(mPolozky.get(position).getPocet()));
                holder.skrytyPocet.setText("");
            }
        });

        // Every selection, including one caused by the posted setSelection, stores the chosen text
        // as the item's type.
        holder.skrytySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position2, long id) {
                mPolozky.get(position).setType(holder.skrytySpinner.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The row collapses before removal so editActive receives NO_POSITION. jeSeznamPrazdny runs
        // after the views are refreshed.
        holder.skrytyOdstranit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mExpandedPosition = RecyclerView.NO_POSITION;
                mPolozky.remove(position);

                mFragmentSeznam.editActive(mExpandedPosition);

                notifyDataSetChanged();
                mFragmentSeznam.jeSeznamPrazdny();
            }
        });

        // Runs both when focus is gained and when it is lost. A non-empty name is saved to the
        // item, and the count field is emptied so its hint shows the stored count again.
        holder.skrytyNazev.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(holder.skrytyNazev.getText().length() > 0) {
                    mPolozky.get(position).setNazev(holder.skrytyNazev.getText().toString());
                    holder.skrytyNazev.setText(holder.skrytyNazev.getText().toString());
                    holder.skrytyPocet.setText("");
                }
            }
        });

        // On a focus change, a typed count is saved and the list is re-sorted; any parse failure
        // stores 0 without sorting. The typed text becomes the hint and the field is emptied, so
        // later pridat or odebrat presses start from the stored count.
        holder.skrytyPocet.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(holder.skrytyPocet.getText().length() > 0) {
                    try {
                        mPolozky.get(position).setPocet(Integer.parseInt(holder.skrytyPocet.getText().toString()));
                        mFragmentSeznam.seradit();
                    } catch (Exception e) {
                        mPolozky.get(position).setPocet(0);
                    }

                    holder.skrytyPocet.setHint(holder.skrytyPocet.getText().toString());
                    holder.skrytyNazev.setText(holder.skrytyNazev.getText().toString());
                    holder.skrytyPocet.setText("");
                }
            }
        });

        // Done on the keyboard closes the editor: it collapses the row, sorts, animates with the
        // keyboard hidden, then rebinds. Returning false lets the default Done handling run as
        // well.
        holder.skrytyNazev.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mExpandedPosition = RecyclerView.NO_POSITION;
                    mFragmentSeznam.seradit();
                    expandAnimation(v);
                    notifyDataSetChanged();
                }
                return false;
            }
        });

        // Same Done handling as for the name field.
        holder.skrytyPocet.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mExpandedPosition = RecyclerView.NO_POSITION;
                    mFragmentSeznam.seradit();
                    expandAnimation(v);
                    notifyDataSetChanged();
                }
                return false;
            }
        });

        // Compared against the position captured for this bind, so the rebind that follows each
        // change of mExpandedPosition moves the editing controls to the new row.
        final boolean isExpanded = position == mExpandedPosition;

        // Reports the expanded index on every bind, giving NO_POSITION when all rows are
        // collapsed.
        mFragmentSeznam.editActive(mExpandedPosition);

        holder.skrytyNazev.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        holder.skrytyPocet.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        // The spinner, delete button and collapse button stay hidden in both states; only the
        // name, count, pridat, odebrat and prio views switch.
        holder.skrytySpinner.setVisibility(View.GONE);

        holder.pridat.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        holder.odebrat.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        holder.skrytePrio.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        holder.skrytyOdstranit.setVisibility(View.GONE);
        holder.skryteExpandLess.setVisibility(View.GONE);

        // The count label is hidden on a collapsed row with a count of 0, and the next block hides
        // it on expanded rows, so it shows only on collapsed rows with a nonzero count.
        holder.pocet.setVisibility(mPolozky.get(position).getPocet() == 0 && !isExpanded ? View.GONE : View.VISIBLE);
        holder.skrytyType.setVisibility(View.GONE);

        if (isExpanded) {
            holder.pocet.setVisibility(View.GONE);
            holder.skrytyType.setVisibility(View.GONE);
        }

        // On an expanded row, the plain name is swapped for the editable skrytyNazev. setActivated
        // sets the activated state that state-list drawables on the row can use.
        holder.nazev.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
        holder.itemView.setActivated(isExpanded);

        // Tapping a row toggles it: an expanded row collapses. Otherwise getAdapterPosition gives
        // the row's current index, which replaces any other expanded row, so only one stays open.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mExpandedPosition = isExpanded ? RecyclerView.NO_POSITION : holder.getAdapterPosition();
                // expandAnimation begins the transition before the data changes, so ChangeBounds
                // animates from the old row sizes to the new ones.
                expandAnimation(v);
                mFragmentSeznam.seradit();
                notifyDataSetChanged();
            }
        });

        // Same toggle as a row tap, but without re-sorting the list.
        holder.skryteExpandLess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mExpandedPosition = isExpanded ? RecyclerView.NO_POSITION : holder.getAdapterPosition();
                expandAnimation(v);
                notifyDataSetChanged();
            }
        });



        // Each bind replaces the fragment's OK button listener. Every version collapses all rows,
        // sorts and refreshes, so it makes no difference which row was bound last.
        mFragmentSeznam.btnOK.setOnClickListener(v -> {
            mExpandedPosition = RecyclerView.NO_POSITION;
            mFragmentSeznam.seradit();
            expandAnimation(v);
            notifyDataSetChanged();
        });

    }


    @Override
    public int getItemCount() {
        return mPolozky.size();
    }

    /**
     * Hides the soft keyboard for the window that holds view, using the adapter's context to get
     * the input method service.
     */
    public void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Only clears the index; callers must still call notifyDataSetChanged for the rows to collapse
     * on screen, as the checkbox handler does.
     */
    public void collapse() {
        mExpandedPosition = RecyclerView.NO_POSITION;
    }

    /**
     * Starts a 350 ms ChangeBounds transition on the RecyclerView, hides the keyboard and
     * refreshes. Callers change mExpandedPosition before calling it, so the rebind reflects the
     * new state.
     */
    public void expandAnimation(View v) {
        int duration = 350;

        ChangeBounds changeBounds = new ChangeBounds();
        changeBounds.setDuration(duration);
        TransitionManager.beginDelayedTransition(mRecyclerView, changeBounds);
        hideKeyboard(mContext, v);
        notifyDataSetChanged();
    }

    /**
     * Removes by index and refreshes all rows, then lets the fragment react if the list became
     * empty. The position must be within the list, or remove throws IndexOutOfBoundsException.
     */
    public void odstranitItem(int position) {
        mPolozky.remove(position);
        notifyDataSetChanged();
        mFragmentSeznam.jeSeznamPrazdny();
    }

    /**
     * Inserts the item back at position, shifting later items down; position may equal the list
     * size to append. The fragment rechecks emptiness afterwards.
     */
    public void restoreItem(Polozka item, int position) {
        mPolozky.add(position, item);
        notifyDataSetChanged();
        mFragmentSeznam.jeSeznamPrazdny();
    }

    /**
     * Returning the position makes every row its own view type, so RecyclerView reuses a holder
     * only for the same position and never rebinds it to another row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Looks up each row view once, when the holder is created; the skryty and skryte views are the
     * editing controls that onBindViewHolder switches on and off.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nazev;
        TextView pocet;

        CheckBox checkBox;
        Button pridat;
        Button odebrat;
        ConstraintLayout parentLayout;
        Guideline guideline;

        AutoCompleteTextView skrytyNazev;
        EditText skrytyPocet;
        Spinner skrytySpinner;
        TextView skrytyType;
        ImageButton skrytyOdstranit;
        ImageButton skryteExpandLess;
        TextView skrytePrio;

        public View mDivider;

        public ConstraintLayout background;
        public ConstraintLayout foreground;

        public ViewHolder(View itemView) {
            super(itemView);

            nazev = itemView.findViewById(R.id.seznam_nazevPolozky);
            pocet = itemView.findViewById(R.id.seznam_pocetPolozky);

            checkBox = itemView.findViewById(R.id.seznam_checkbox);
            pridat = itemView.findViewById(R.id.seznam_pridat);
            odebrat = itemView.findViewById(R.id.seznam_odebrat);
            parentLayout = itemView.findViewById(R.id.parent_layout);
            guideline = itemView.findViewById(R.id.guide_delici);

            skrytyNazev = itemView.findViewById(R.id.skryte_nazev);
            skrytyPocet = itemView.findViewById(R.id.skryte_pocet);
            skrytySpinner = itemView.findViewById(R.id.skryte_spinner);
            skrytyType = itemView.findViewById(R.id.skryte_type);
            skrytyOdstranit = itemView.findViewById(R.id.skryte_button);
            skryteExpandLess = itemView.findViewById(R.id.skryte_expandLess);
            skrytePrio = itemView.findViewById(R.id.prio);

            foreground = itemView.findViewById(R.id.item_foreground);
            mDivider = itemView.findViewById(R.id.divider);
        }
    }
}
