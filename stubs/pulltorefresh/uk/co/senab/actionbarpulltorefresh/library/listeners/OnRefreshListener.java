/*
 * Stand-in for the pull-to-refresh library, which no registry serves: a small working
 * replacement with only the members the app calls. Not the library's own code.
 */
package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

/** Told when the user has pulled a pullable child down far enough. */
public interface OnRefreshListener {
    void onRefreshStarted(View view);
}
