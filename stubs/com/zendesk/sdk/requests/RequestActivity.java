// Stand-in for the Zendesk "my requests" screen (com.zendesk.sdk.requests.RequestActivity): a plain
// screen, no request list here.
package com.zendesk.sdk.requests;

import android.support.v7.app.AppCompatActivity;

public class RequestActivity extends AppCompatActivity {
}
