/*
 * Hosts ChatFragment in the content container and passes the launching intent's extras to it as
 * arguments. The up button finishes the activity.
 */
package de.melteza.mobilesecurity.privacy;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.intents.GdFragmentActivity;

public class ChatActivity extends GdFragmentActivity
{

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView();

        // After recreation the fragment manager restores the existing fragment, so adding it again
        // here would create a second copy.
        if ( savedInstanceState == null )
        {
            // The intent extras become the fragment's arguments bundle.
            Fragment clf = Fragment.instantiate(this, ChatFragment.class.getName(), getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.content, clf).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        boolean result;
        switch ( item.getItemId() )
        {
            // Up simply finishes this activity and returns to whatever launched it, rather than
            // navigating to a declared parent.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }


}
