/*
 * Support request list that adds a menu item for opening a new contact form. The item is inflated
 * and forced visible before the parent adds its own items. Selecting it starts
 * ContactZendeskActivity, while any other item goes to the parent.
 */
package us.tallerio.ihere.ui.main;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.zendesk.sdk.feedback.ui.ContactZendeskActivity;
import com.zendesk.sdk.requests.RequestActivity;

import us.tallerio.ihere.R;

public  class SendARequestActivity  extends RequestActivity{

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_support_menu, menu);
        menu.findItem(R.id.activity_support_menu_new_contact).setVisible(true);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.activity_support_menu_new_contact:
                Intent intent = new Intent(this, ContactZendeskActivity.class);
                startActivity(intent);
                // Returning true marks the item as handled, so the parent does not also act on it.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
