/*
 * Holds one static, publicly reachable Polozka list shared by the whole app, with helpers to add a
 * sample item, clear the list or drop bought items.
 */
package cz.dravidor.ukolnicek;

import java.util.ArrayList;
import java.util.List;

public class SeznamManager {
    public static List<Polozka> seznam = new ArrayList<>();

    public static List<Polozka> getSeznam() {
        return seznam;
    }

    public static void pridatPolozku() {
        seznam.add(new Polozka("autoPolozka", "g", 5, false));
    }

    public static void odstranitVse() {
        seznam.clear();
    }

    /**
     * Bought items are collected first and removed in a second loop, since removing inside the
     * for-each would throw ConcurrentModificationException.
     */
    public static void odstranitZaskrtnute() {
        List<Polozka> itemsToRemove = new ArrayList<>();
        for (Polozka item : seznam) {
            if(item.isKoupeno()) {
                itemsToRemove.add(item);
            }
        }
        for (Polozka item : itemsToRemove) {
            seznam.remove(item);
        }
    }
}
