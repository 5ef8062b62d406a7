/*
 * Saves two items with SaverLoader, loads them back in a new instance and checks that every field
 * of the second one survived. The check date is compared to the second only. The last assertion
 * shows that SaverLoader and the list screen's SaverLoaderModule keep separate saves.
 */
package cz.dravidor.ukolnicek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SaverLoaderTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void saveAndLoadKeepTheItems() {
        // Nothing has been saved yet, so loading gives an empty list.
        assertTrue(new SaverLoader(mContext).load().isEmpty());

        Polozka chleb = new Polozka("Chléb", "ks", 2, true);
        new SaverLoader(mContext, Arrays.asList(new Polozka("Mléko", "l", 1, false), chleb)).save();
        List<Polozka> nacteny = new SaverLoader(mContext).load();
        assertEquals(2, nacteny.size());
        Polozka polozka = nacteny.get(1);
        assertEquals("Chléb", polozka.getNazev());
        assertEquals("ks", polozka.getType());
        assertEquals(2, polozka.getPocet());
        assertTrue(polozka.isKoupeno());
        // Compared in whole seconds, so precision below a second need not survive the round trip.
        assertEquals(chleb.getDatum().getTime() / 1000, polozka.getCheckDatum().getTime() / 1000);
        // Its own file: the list screen's saver sees nothing of it.
        assertTrue(SaverLoaderModule.load(mContext).isEmpty());
    }
}
