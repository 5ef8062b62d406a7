/*
 * Shows a Toast either vertically centred with a y offset of -90 or at the default position;
 * length is passed straight to Toast.makeText.
 */
package cz.dravidor.ukolnicek;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class Toastovac {

    public void toastCenter(Context context, String s, int length) {
        Toast toast = Toast.makeText(context, s, length);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, -90);
        toast.show();
    }

    public void toastBottom(Context context, String s, int length) {
        Toast.makeText(context, s, length).show();
    }
}
