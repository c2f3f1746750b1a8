/*
 * Stand-in for the pull-to-refresh library, which no registry serves: a small working
 * replacement with only the members the app calls. Not the library's own code.
 */
package uk.co.senab.actionbarpulltorefresh.library.viewdelegates;

import android.view.View;

/** Says whether a pullable view of one class may start a pull at the touch point (x, y). */
public interface ViewDelegate {
    boolean isReadyForPull(View view, float x, float y);
}
