/*
 * Callback taking the Fragment that has finished.
 */
package cc.velleto.interfaces;

import android.support.v4.app.Fragment;

public interface IFragmentFinishListener {
    void onFragmentFinished(Fragment fragment);
}
