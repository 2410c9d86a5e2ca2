/*
 * Callback a host activity implements to receive an action and optional data from its fragments.
 */
package cl.gartetro.altimeter;

import android.os.Bundle;

public interface OnFragmentInteractionListener {
    void action(MainNavActivity.Action action, Bundle data);
}
