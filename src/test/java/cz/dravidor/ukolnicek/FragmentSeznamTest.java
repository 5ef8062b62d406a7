/*
 * Drives the list screen through a real MainActivity in Robolectric and checks both the views and
 * SeznamManager's static list. Tests put items into that list before spustit, because onCreateView
 * loads the save only when the list is empty, and nazvy reads the resulting order back from the
 * same list. The main looper is advanced by hand, through pockat, so rows are laid out and delayed
 * moves happen before views are read. setUp clears the list, since it outlives each test instance.
 */
package cz.dravidor.ukolnicek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Date;
import java.util.List;

/**
 * What the list screen does, through MainActivity as the app starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentSeznamTest {

    private ActivityController<MainActivity> mController;
    /**
     * The same object the fragment shows, so items added here appear as rows once the activity
     * starts.
     */
    private List<Polozka> mSeznam = SeznamManager.getSeznam();

    @Before
    public void setUp() {
        // A static list keeps items from the previous test, which would otherwise change every
        // order checked below.
        mSeznam.clear();
    }

    private void spustit() {
        // setup() takes the activity through create, start, resume and visible;
        // windowFocusChanged(true) also reports window focus to it.
        mController = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
    }

    private <V extends View> V najit(int id) {
        return mController.get().findViewById(id);
    }

    private void pockat(int ms) {
        // Moves the main looper's clock forward by ms and runs every task due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private View radek(int pozice) {
        // Lets pending layout run first; findViewHolderForAdapterPosition returns null for a row
        // not yet laid out, and itemView would then throw.
        pockat(20);
        RecyclerView recycler = najit(R.id.seznam_recycler);
        return recycler.findViewHolderForAdapterPosition(pozice).itemView;
    }

    private <V extends View> V vRadku(int pozice, int id) {
        return radek(pozice).findViewById(id);
    }

    private void polozky(String... nazvy) throws InterruptedException {
        for (String nazev : nazvy) {
            mSeznam.add(new Polozka(nazev, "ks", 0, false));
            // Two milliseconds apart so each item gets a later Date than the one before, and
            // sorting by date keeps the order in which they were added.
            Thread.sleep(2);
        }
    }

    private String nazvy() {
        StringBuilder sb = new StringBuilder();
        for (Polozka polozka : mSeznam) {
            // A "+" marks a bought item: Mléko bought and Chléb not reads "Mléko+ Chléb".
            sb.append(polozka.getNazev()).append(polozka.isKoupeno() ? "+" : "").append(' ');
        }
        return sb.toString().trim();
    }

    /**
     * Types text, waits for the suggester's filter (it runs on its own thread) to leave one entry,
     * and picks it from the drop-down.
     */
    static void naseptat(AutoCompleteTextView input, String text, String nabidka) throws InterruptedException {
        input.setText(text);
        // Waits up to 200 rounds of 10 ms, two seconds in all; each round idles the main looper so
        // publishResults can run.
        for (int i = 0; i < 200 && input.getAdapter().getCount() != 1; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(nabidka, input.getAdapter().getItem(0));
        input.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        // DPAD_DOWN selects the first drop-down entry and ENTER picks it, which writes it into the
        // field.
        for (int klavesa : new int[] {KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_ENTER}) {
            input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, klavesa));
            input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, klavesa));
        }
        assertEquals(nabidka, input.getText().toString());
    }

    private void pridat(String text) {
        AutoCompleteTextView input = najit(R.id.input_nazev);
        // Setting the text and clicking add follows the same path as a user typing and tapping the
        // button.
        input.setText(text);
        najit(R.id.btn_pridat).performClick();
    }

    @Test
    public void startShowsRowsOfTheList() throws Exception {
        polozky("Mléko", "Chléb");
        // Index 1 is Chléb, which is therefore shown with count 3 and bought.
        mSeznam.get(1).setPocet(3);
        mSeznam.get(1).setKoupeno(true);
        spustit();
        pockat(20);
        assertEquals(2, ((RecyclerView) najit(R.id.seznam_recycler)).getChildCount());
        TextView nazev = vRadku(1, R.id.seznam_nazevPolozky);
        assertEquals("Chléb", nazev.getText().toString());
        // A bought item's name is drawn with the strike-through flag.
        assertTrue((nazev.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        TextView pocet = vRadku(1, R.id.seznam_pocetPolozky);
        assertEquals("3", pocet.getText().toString());
        assertEquals(View.VISIBLE, pocet.getVisibility());
        // A count of 0 is hidden in a collapsed row.
        assertEquals(View.GONE, vRadku(0, R.id.seznam_pocetPolozky).getVisibility());
        assertEquals(View.GONE, najit(R.id.text_prazdny).getVisibility());
    }

    @Test
    public void emptyListShowsMessage() {
        spustit();
        assertEquals(View.VISIBLE, najit(R.id.text_prazdny).getVisibility());
    }

    @Test
    public void addItemFromSuggestionAndByDone() throws Exception {
        spustit();
        AutoCompleteTextView input = najit(R.id.input_nazev);
        input.requestFocus();
        // Typing "mle" and picking "Mléko" shows that the diacritic-blind suggester is attached to
        // the input.
        naseptat(input, "mle", "Mléko");
        najit(R.id.btn_pridat).performClick();
        input.setText("Pivo");
        // Calls the editor action listener set in onCreateView, the same as pressing Done on the
        // keyboard.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);

        // Pivo was added second, so it follows Mléko in the sorted list.
        assertEquals("Mléko Pivo", nazvy());
        assertEquals("ks", mSeznam.get(1).getType());
        assertEquals(0, mSeznam.get(1).getPocet());
        // The field is emptied after each successful add.
        assertEquals("", input.getText().toString());
        assertEquals("Pivo", ((TextView) vRadku(1, R.id.seznam_nazevPolozky)).getText().toString());
        assertEquals(View.GONE, najit(R.id.text_prazdny).getVisibility());
    }

    @Test
    public void emptyNameAddsNothingAndToasts() {
        spustit();
        pridat("");
        assertTrue(mSeznam.isEmpty());
        assertEquals(mController.get().getString(R.string.prazdny_nazev), ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.CENTER_VERTICAL, ShadowToast.getLatestToast().getGravity());
    }

    @Test
    public void tickStrikesThroughAndMovesDownAfter400ms() throws Exception {
        polozky("Mléko", "Chléb", "Máslo");
        spustit();
        vRadku(0, R.id.seznam_checkbox).performClick();
        TextView nazev = vRadku(0, R.id.seznam_nazevPolozky);
        assertTrue((nazev.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // Right after the tick the item is bought but still first; the move waits for a delay.
        assertEquals("Mléko+ Chléb Máslo", nazvy());
        pockat(400);
        // After 400 ms the list is sorted again and the bought Mléko goes last.
        assertEquals("Chléb Máslo Mléko+", nazvy());
        assertTrue(((android.widget.CheckBox) vRadku(2, R.id.seznam_checkbox)).isChecked());

        // Unticking gives the item its own date back, and so its place.
        vRadku(2, R.id.seznam_checkbox).performClick();
        assertEquals(mSeznam.get(2).getDatum(), mSeznam.get(2).getCheckDatum());
        pockat(400);
        assertEquals("Mléko Chléb Máslo", nazvy());
        nazev = vRadku(0, R.id.seznam_nazevPolozky);
        assertEquals(0, nazev.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Test
    public void tapRowEditsItAndOkCollapses() throws Exception {
        polozky("Mléko", "Chléb");
        spustit();
        radek(0).performClick();
        assertEquals(View.VISIBLE, vRadku(0, R.id.skryte_nazev).getVisibility());
        assertEquals(View.GONE, vRadku(1, R.id.skryte_nazev).getVisibility());
        assertEquals(View.VISIBLE, najit(R.id.btn_ok).getVisibility());
        assertEquals(View.GONE, najit(R.id.radek_pridat).getVisibility());

        vRadku(0, R.id.seznam_pridat).performClick();
        // Two taps on plus give 2; three taps on minus then stop at 0 rather than going negative.
        vRadku(0, R.id.seznam_pridat).performClick();
        assertEquals(2, mSeznam.get(0).getPocet());
        for (int i = 0; i < 3; i++) {
            vRadku(0, R.id.seznam_odebrat).performClick();
        }
        assertEquals(0, mSeznam.get(0).getPocet());
        // A count too large for an int reads as 0, as when the field loses focus.
        TextView pocet = vRadku(0, R.id.skryte_pocet);
        pocet.setText("99999999999");
        vRadku(0, R.id.seznam_pridat).performClick();
        // 99999999999 is larger than Integer.MAX_VALUE, 2147483647, so it counts as 0 and plus
        // gives 1.
        assertEquals(1, mSeznam.get(0).getPocet());
        pocet.setText("99999999999");
        vRadku(0, R.id.seznam_odebrat).performClick();
        assertEquals(0, mSeznam.get(0).getPocet());

        pocet.requestFocus();
        pocet.setText("7");
        TextView nazev = vRadku(0, R.id.skryte_nazev);
        // Moving focus away from the count field is what stores the 7.
        nazev.requestFocus();
        assertEquals(7, mSeznam.get(0).getPocet());
        nazev.setText("Plnotučné mléko");
        // OK stores the edited name and collapses the row, so the add row returns.
        najit(R.id.btn_ok).performClick();
        pockat(20);
        assertEquals("Plnotučné mléko", mSeznam.get(0).getNazev());
        assertEquals(View.GONE, najit(R.id.btn_ok).getVisibility());
        assertEquals(View.VISIBLE, najit(R.id.radek_pridat).getVisibility());
        assertEquals("7", ((TextView) vRadku(0, R.id.seznam_pocetPolozky)).getText().toString());
    }

    @Test
    public void serazeniNotBoughtFirstThenByCheckDate() throws Exception {
        polozky("A", "B", "C", "D");
        spustit();
        mSeznam.get(1).setKoupeno(true);
        // B is ticked two seconds and D one second after D was made, so among the bought ones D
        // comes before B, and unbought A and C keep their order: "A C D+ B+".
        mSeznam.get(1).setCheckDatum(new Date(mSeznam.get(3).getDatum().getTime() + 2000));
        mSeznam.get(3).setKoupeno(true);
        mSeznam.get(3).setCheckDatum(new Date(mSeznam.get(3).getDatum().getTime() + 1000));
        // The fragment is found by the id it has in the activity's layout.
        FragmentSeznam fragment = (FragmentSeznam) mController.get().getSupportFragmentManager().findFragmentById(R.id.fragment_seznam);
        fragment.seradit();
        assertEquals("A C D+ B+", nazvy());
    }

    @Test
    public void menuActionsRefreshAndToast() throws Exception {
        polozky("Mléko", "Chléb");
        mSeznam.get(0).setKoupeno(true);
        spustit();
        RecyclerView recycler = najit(R.id.seznam_recycler);
        ShadowActivity activity = shadowOf(mController.get());

        activity.clickMenuItem(R.id.menu_odstranit_zaskrtnute);
        assertEquals("Chléb", nazvy());
        assertEquals(mController.get().getString(R.string.odstraneny_zaskrtnute), ShadowToast.getTextOfLatestToast());
        activity.clickMenuItem(R.id.menu_pridat_polozku);
        // The menu's add action appends an item named autoPolozka.
        assertEquals("Chléb autoPolozka", nazvy());
        pockat(20);
        assertEquals(2, recycler.getChildCount());
        assertEquals(mController.get().getString(R.string.pridana_polozka), ShadowToast.getTextOfLatestToast());
        activity.clickMenuItem(R.id.menu_odstranit_vse);
        pockat(20);
        assertEquals(0, recycler.getChildCount());
        assertEquals(View.VISIBLE, najit(R.id.text_prazdny).getVisibility());
        assertEquals(mController.get().getString(R.string.odstraneno_vse), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void swipeRemovesRowAndUndoPutsItBack() throws Exception {
        polozky("Mléko", "Chléb", "Máslo");
        spustit();
        RecyclerView recycler = najit(R.id.seznam_recycler);
        View radek = radek(1);
        // The vertical middle of the second row, so the touch lands on Chléb.
        float y = radek.getTop() + radek.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        recycler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // The finger moves from x 10 to 910 in 100-pixel steps at times t+0 to t+45 ms, then lifts
        // at 1000 after 60 ms: a fast, long horizontal swipe.
        for (int x = 10; x <= 1000; x += 100) {
            recycler.dispatchTouchEvent(MotionEvent.obtain(t, t + x / 20, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        recycler.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 1000, y, 0));
        // One second lets the swipe animation finish, so onSwiped removes the row and shows the
        // Snackbar.
        pockat(1000);
        assertEquals("Mléko Máslo", nazvy());

        // The undo button is found by the design library's id for the Snackbar action.
        najit(android.support.design.R.id.snackbar_action).performClick();
        assertEquals("Mléko Chléb Máslo", nazvy());
    }

    @Test
    public void listAndInputsSurviveRestart() throws Exception {
        spustit();
        pridat("Pivo");
        pridat("Mléko");
        // After both adds the order is Pivo, Mléko; ticking row 0 makes Pivo bought, and after 400
        // ms it moves below Mléko.
        vRadku(0, R.id.seznam_checkbox).performClick();
        pockat(400);
        radek(0).performClick();
        vRadku(0, R.id.seznam_pridat).performClick();
        najit(R.id.btn_ok).performClick();
        assertEquals("Mléko Pivo+", nazvy());
        // Pausing runs onPause, which writes the list to the save.
        mController.pause().stop().destroy();

        // An empty static list makes the new fragment load the save, as after a real restart.
        mSeznam.clear();
        spustit();
        assertEquals("Mléko Pivo+", nazvy());
        assertEquals(1, mSeznam.get(0).getPocet());
        assertEquals("ks", mSeznam.get(1).getType());
        pockat(20);
        assertEquals(2, ((RecyclerView) najit(R.id.seznam_recycler)).getChildCount());
        // "pi" still offers Pivo, so the remembered input also outlasts the restart.
        naseptat(najit(R.id.input_nazev), "pi", "Pivo");
    }
}
