package com.op.android.tv.util.ui.setup;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.op.android.tv.R;
import com.op.android.tv.setup.BackKeyListener;

/**
 * A setup wizard: its screens are fragments shown one at a time in the layout's
 * setup_fragment_container, and they report their buttons through executeAction.
 */
public abstract class SetupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResourceId());
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.setup_fragment_container, onCreateInitialFragment()).commit();
        }
    }

    protected abstract Fragment onCreateInitialFragment();

    /** Back goes to the screen shown when it handles Back itself. */
    @Override
    public void onBackPressed() {
        Fragment shown = getFragmentManager().findFragmentById(R.id.setup_fragment_container);
        if (shown instanceof BackKeyListener) {
            ((BackKeyListener) shown).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /** Runs on the main thread; see SetupFragment.onActionClick. */
    public abstract boolean executeAction(String category, int actionId, Bundle params);

    protected abstract int getLayoutResourceId();

    /** Replaces the screen shown; the change is committed after the current message. */
    protected void showFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction()
                .replace(R.id.setup_fragment_container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
