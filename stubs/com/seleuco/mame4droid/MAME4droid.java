// Stand-in for the emulator's activity (the emulator engine is not rebuilt here): a plain Activity
// that the games list starts with the game's path, showing that path.
package com.seleuco.mame4droid;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MAME4droid extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(String.valueOf(getIntent().getExtras()));
        setContentView(text);
    }
}
