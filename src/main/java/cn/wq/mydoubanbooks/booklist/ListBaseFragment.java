package cn.wq.mydoubanbooks.booklist;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.wq.mydoubanbooks.R;

/**
 * <p>
 * A ListFragment is a fragment containing a list view.
 * </p>
 */
public class ListBaseFragment extends Fragment {

    /**
     * May be set before the view exists. ensureList then installs it on the ListView once the view
     * is created.
     */
    private ListAdapter adapter;
    private final Handler handler = new Handler();

    private final Runnable focusRunnable = new FocusRunnable(this);

    private final AdapterView.OnItemClickListener itemClickListener = new ItemClickAdapter(this);

    private boolean listShown;

    ListView listView;

    // Optional view when there is no data.
    private TextView emptyText;

    private Button emptyButton;

    private View emptyView;

    // Optional progress indicator.
    private View progressContainer;

    // Container for the list, whose visibility is managed in conjunction with the progress indicator.
    private View listContainer;

    public ListView getListView() {
        ensureList();
        return listView;
    }

    public Button getEmptyButton() {
        return emptyButton;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mylistfragment, container, false);
    }

    /**
     * ensure list is set up once the view has been created
     * 
     * @param view
     *            The created view.
     * @param savedInstanceState
     *            If non-null, this fragment is being re-constructed from a previous saved state as given here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ensureList();
    }

    /**
     * Provide the adapter for the list view.
     */
    public void setListAdapter(ListAdapter adapter) {
        boolean hadAdapter = this.adapter != null;
        this.adapter = adapter;
        if (listView != null) {
            listView.setAdapter(adapter);
            // Only the first adapter reveals a hidden list. Later adapters leave the shown state
            // as it is.
            if (!listShown && !hadAdapter) {
                // The list was hidden, and previously didn't have an
                // adapter. It is now time to show it.
                setListShown(true, getView().getWindowToken() != null);
            }
        }
    }

    /**
     * This method will be called when an item in the list is selected. Subclasses should override.
     * 
     * @param l
     *            The ListView where the click happened
     * @param v
     *            The view that was clicked within the ListView
     * @param position
     *            The position of the view in the list
     * @param id
     *            The row id of the item that was clicked
     */
    public void onListItemClick(ListView l, View v, int position, long id) {
    }

    /**
     * Set the message that is displayed when the list is empty.
     */
    public void setEmptyText(CharSequence text) {
        emptyText.setText(text);
    }

    /**
     * Makes the button visible and swaps its listener, so the previous retry or login action is
     * not kept.
     */
    public void setEmptyButton(CharSequence text, View.OnClickListener listener) {
        if (emptyButton.getVisibility() == View.GONE) {
            emptyButton.setVisibility(View.VISIBLE);
        }
        emptyButton.setText(text); // 修改显示文字
        emptyButton.setOnClickListener(listener); // 重设置按钮的点击监听器

    }

    /**
     * Control whether the list is being displayed. During this time a progress indicator will be shown instead.
     * 
     * @param shown
     *            If true, the list view is shown; if false, the progress indicator.
     * @param animate
     *            If true, an animation will be used to transition to the new state.
     */
    private void setListShown(boolean shown, boolean animate) {
        ensureList();
        if (progressContainer == null) {
            throw new IllegalStateException("Can't be used with a custom content view");
        }
        // A call with the current state is ignored, so animations do not restart.
        if (listShown == shown) {
            return;
        }
        listShown = shown;
        if (shown) {
            if (animate) {
                // The progress indicator fades out while the list fades in. The visibility changes
                // below apply whether or not the views animate.
                progressContainer.startAnimation(AnimationUtils.loadAnimation(this.getActivity(),
                        android.R.anim.fade_out));
                listContainer.startAnimation(AnimationUtils.loadAnimation(this.getActivity(),
                        android.R.anim.fade_in));
            } else {
                progressContainer.clearAnimation();
                listContainer.clearAnimation();
            }
            progressContainer.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
        } else {
            if (animate) {
                progressContainer.startAnimation(AnimationUtils.loadAnimation(this.getActivity(),
                        android.R.anim.fade_in));
                listContainer.startAnimation(AnimationUtils.loadAnimation(this.getActivity(),
                        android.R.anim.fade_out));
            } else {
                progressContainer.clearAnimation();
                listContainer.clearAnimation();
            }
            progressContainer.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Like {@link #setListShown(boolean, boolean)}, with animation.
     */
    public void setListShownAnimated(boolean shown) {
        setListShown(shown, true);
    }

    /**
     * Like {@link #setListShown(boolean, boolean)}, but no animation is used when transitioning from the previous state.
     */
    public void setListShownImmediate(boolean shown) {
        setListShown(shown, false);
    }

    /**
     * Resolves the views once. Throws if called before the content view exists, or if the layout
     * lacks a ListView with id list.
     */
    private void ensureList() {
        if (listView != null) {
            return;
        }
        View root = getView(); // 返回该 fragment 的 UI
        if (root == null) {
            throw new IllegalStateException("Content view not yet created");
        }
        if (root instanceof ListView) {
            listView = (ListView) root;
        } else {
            emptyView = root.findViewById(R.id.empty);
            progressContainer = root.findViewById(R.id.progressContainer);
            listContainer = root.findViewById(R.id.listContainer);
            View rawListView = root.findViewById(R.id.list);
            if (!(rawListView instanceof ListView)) {
                if (rawListView == null) {
                    throw new RuntimeException("Your content must have a ListView whose id attribute is "
                            + "'R.id.list'");
                }
                throw new RuntimeException("Content has view with id attribute 'R.id.list' "
                        + "that is not a ListView class");
            }
            listView = (ListView) rawListView;
            // emptyText and emptyButton are looked up only when the layout has an empty view.
            // Without one, setEmptyText and setEmptyButton throw NullPointerException.
            if (emptyView != null) {
                listView.setEmptyView(emptyView);
                emptyText = (TextView) root.findViewById(R.id.emptyMsg);
                emptyButton = (Button) root.findViewById(R.id.emptyButton);
            }
        }
        // listShown starts true so that the setListShown(false, false) call below actually changes
        // state.
        listShown = true;
        listView.setOnItemClickListener(itemClickListener);
        if (adapter != null) {
            // Clearing the field first makes setListAdapter see no previous adapter, so it shows
            // the list.
            ListAdapter adapter = this.adapter;
            this.adapter = null;
            setListAdapter(adapter);
        } else {
            // We are starting without an adapter, so assume we won't
            // have our data right away and start with the progress indicator.
            if (progressContainer != null) {
                setListShown(false, false);
            }
        }
        // Focus is requested on a later message, after the current layout pass.
        handler.post(focusRunnable);
    }

    /**
     * <p>
     * Detach from list view.
     * </p>
     */
    @Override
    public void onDestroyView() {
        // The pending focus callback is removed first so it cannot read the listView nulled below.
        // The nulled fields make ensureList look the views up again for the next view.
        handler.removeCallbacks(focusRunnable);
        listView = null;
        listShown = false;
        listContainer = null;
        progressContainer = null;
        emptyView = null;
        emptyButton = null;
        emptyText = null;
        super.onDestroyView();
    }
    
}
