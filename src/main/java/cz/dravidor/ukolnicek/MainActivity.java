package cz.dravidor.ukolnicek;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The start: its layout holds the list screen FragmentSeznam.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
