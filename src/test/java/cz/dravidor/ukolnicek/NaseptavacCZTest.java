/*
 * Checks which entries the suggester's filter keeps for typed text, using four fixed Czech
 * entries. nabidka starts a filter pass and waits, idling the main looper, until publishResults
 * has run. It then reads the adapter's shown entries. The test covers matching whole names, word
 * starts inside a name, upper case and diacritics, plus texts that must find nothing.
 */
package cz.dravidor.ukolnicek;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Filter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NaseptavacCZTest {

    private final NaseptavacCZ<String> mNaseptavac = new NaseptavacCZ<>(RuntimeEnvironment.getApplication(),
            android.R.layout.simple_dropdown_item_1line, new String[] {"Mléko", "Česnek", "Kuřecí maso", "Máslo"});

    /** What the filter leaves for text; it runs on its own thread and publishes on the main one. */
    private List<String> nabidka(String text) throws InterruptedException {
        // A one-element array so the anonymous listener can set a flag the method can read.
        final boolean[] hotovo = {false};
        mNaseptavac.getFilter().filter(text, new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                hotovo[0] = true;
            }
        });
        // Waits at most 200 rounds of 10 ms; each round idles the main looper, where the result is
        // published.
        for (int i = 0; i < 200 && !hotovo[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> nalezene = new ArrayList<>();
        for (int i = 0; i < mNaseptavac.getCount(); i++) {
            nalezene.add(mNaseptavac.getItem(i));
        }
        return nalezene;
    }

    @Test
    public void matchesWordStartsRegardlessOfDiacriticsAndCase() throws Exception {
        assertEquals("[Mléko]", nabidka("mleko").toString());
        assertEquals("[Mléko]", nabidka("MLÉ").toString());
        assertEquals("[Česnek]", nabidka("cesn").toString());
        assertEquals("[Kuřecí maso]", nabidka("maso").toString());
        // "eko" sits inside a word, not at its start, so nothing matches.
        assertEquals("[]", nabidka("eko").toString());
        assertEquals("[]", nabidka("chleba").toString());
    }
}
