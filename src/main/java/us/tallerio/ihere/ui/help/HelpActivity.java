/*
 * Shows the help screen from the activity_help layout and adds no options menu, because
 * onCreateOptionsMenu returns false.
 */
package us.tallerio.ihere.ui.help;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;

import us.tallerio.ihere.R;

public class HelpActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }
}
