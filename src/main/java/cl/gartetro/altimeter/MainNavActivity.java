/*
 * Hosts the app's screens in the window's content area. At creation it routes HOME through
 * action(), which swaps in HomeFragment's shared instance, and fragments call the same method to
 * navigate.
 */
package cl.gartetro.altimeter;

import android.app.Activity;
import android.os.Bundle;

import cl.gartetro.altimeter.fragments.HomeFragment;

/**
 * The launcher activity. Its fragments ask it for an Action through OnFragmentInteractionListener.
 */
public class MainNavActivity extends Activity implements OnFragmentInteractionListener {

    public enum Action {
        HOME
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        action(Action.HOME, null);
    }

    @Override
    public void action(Action action, Bundle data) {
        switch (action) {
            case HOME:
                getFragmentManager().beginTransaction()
                        .replace(android.R.id.content, HomeFragment.getInstance())
                        .commit();
                break;
        }
    }
}
