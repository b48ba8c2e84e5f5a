// Stand-in for the Zendesk contact form (com.zendesk.sdk.feedback.ui.ContactZendeskActivity): a
// plain screen, nothing is sent.
package com.zendesk.sdk.feedback.ui;

import android.support.v7.app.AppCompatActivity;

public class ContactZendeskActivity extends AppCompatActivity {
}
