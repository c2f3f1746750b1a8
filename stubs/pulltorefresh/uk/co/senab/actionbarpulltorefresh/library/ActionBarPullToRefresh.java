/*
 * Stand-in for the pull-to-refresh library, which no registry serves: a small working
 * replacement with only the members the app calls. Not the library's own code.
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedHashMap;
import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import uk.co.senab.actionbarpulltorefresh.library.viewdelegates.ViewDelegate;

/** Entry point: collects the options, then setup() hands them to a PullToRefreshLayout. */
public class ActionBarPullToRefresh {

    /**
     * This stub ignores the activity, unlike the library, which attaches its header to it.
     */
    public static SetupWizard from(Activity activity) {
        return new SetupWizard();
    }

    public static class SetupWizard {
        private ViewGroup group;
        private OnRefreshListener listener;
        private int[] pullableIds;
        private final Map<Class<?>, ViewDelegate> delegates = new LinkedHashMap<Class<?>, ViewDelegate>();

        /** The group's children move into the layout, and the layout into the group. */
        public SetupWizard insertLayoutInto(ViewGroup group) {
            this.group = group;
            return this;
        }

        public SetupWizard theseChildrenArePullable(int... ids) {
            pullableIds = ids;
            return this;
        }

        public SetupWizard listener(OnRefreshListener listener) {
            this.listener = listener;
            return this;
        }

        public SetupWizard useViewDelegate(Class<?> viewClass, ViewDelegate delegate) {
            delegates.put(viewClass, delegate);
            return this;
        }

        public void setup(PullToRefreshLayout layout) {
            if (group != null) {
                while (group.getChildCount() > 0) {
                    View child = group.getChildAt(0);
                    group.removeViewAt(0);
                    layout.addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                }
                group.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            layout.configure(listener, pullableIds, delegates);
        }
    }
}
