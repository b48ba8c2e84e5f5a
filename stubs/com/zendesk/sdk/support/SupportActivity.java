// Stand-in for the Zendesk help-center screen (com.zendesk.sdk.support.SupportActivity): a plain
// screen, no help-center content here.
package com.zendesk.sdk.support;

import android.support.v7.app.AppCompatActivity;

public class SupportActivity extends AppCompatActivity {
}
