/*
 * Reacts to the main drawer opening, closing and sliding, and passes each event to the activity's
 * drawer toggle first. When the drawer opens, it collapses the search view if it is expanded, and
 * shows or hides the user block depending on whether a "userId" preference is stored; when it is
 * shown, Picasso loads the avatar into it. While the drawer slides, it shrinks the first TextView
 * among drawerContent's children 1 to 3 in proportion to the slide offset. The shrinking only
 * happens after a non-idle state change has found more than three children.
 */
package cn.wq.mydoubanbooks;

import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

class DrawerPanelListener
    implements DrawerLayout.DrawerListener
{

    final MainActivity activity;
    /**
     * -1 is below any slide offset, so it marks that firstItemView and firstItemHeight have not
     * been captured yet; they are captured on the first slide event only.
     */
    private float lastOffset = -1F;
    private int firstItemHeight;
    private TextView firstItemView;
    private boolean shouldResize;

    DrawerPanelListener(MainActivity mainactivity)
    {
        super();
        activity = mainactivity;
    }

    public void onDrawerStateChanged(int newState)
    {
        activity.drawerToggle.onDrawerStateChanged(newState);
        // shouldResize is recomputed at the start of each drag or settle, so a change in the
        // number of drawer children takes effect before the next slide.
        if(newState != DrawerLayout.STATE_IDLE)
            shouldResize = activity.drawerContent.getChildCount() > 3;
    }

    public void onDrawerOpened(View view)
    {
        // The options menu is rebuilt so that it reflects the drawer's new open or closed state;
        // onDrawerClosed does the same.
        activity.supportInvalidateOptionsMenu();
        activity.drawerToggle.onDrawerOpened(view);
        if(MenuItemCompat.isActionViewExpanded(activity.searchItem))
            MenuItemCompat.collapseActionView(activity.searchItem);
        String userId = activity.preferences.getString("userId", null);
        if(userId != null){
            activity.avatarView.setVisibility(View.VISIBLE);
            activity.userNameView.setVisibility(View.VISIBLE);
            activity.createdView.setVisibility(View.VISIBLE);
            activity.userInfoView.setVisibility(View.VISIBLE);
            // Avatar, name and join date come from the preferences that LoginTokenTask writes
            // after a successful login.
            String avatarUrl = activity.preferences.getString("avatar", null);
            com.squareup.picasso.Picasso.with(activity).load(avatarUrl).noFade().placeholder(R.drawable.empty_photo).into(activity.avatarView);
            String user = activity.preferences.getString("userName", null);
            activity.userNameView.setText(user);
            String created = activity.preferences.getString("created", null);
            activity.createdView.setText(created);
        }else{
            activity.avatarView.setVisibility(View.INVISIBLE);
            activity.userNameView.setVisibility(View.INVISIBLE);
            activity.createdView.setVisibility(View.INVISIBLE);
            activity.userInfoView.setVisibility(View.INVISIBLE);
        }
    }

    public void onDrawerSlide(View view, float slideOffset)
    {
        activity.drawerToggle.onDrawerSlide(view, slideOffset);
        // shrink the first text item of the drawer while it slides
        if(shouldResize){
            // Only the first slide scans children 1, 2 and 3 for a TextView and records its
            // height; later slides reuse that full height, which has to be read before any
            // shrinking starts.
            if (lastOffset < 0.0F){
                for(int i=1; i<4; i++)
                {
                    View v = activity.drawerContent.getChildAt(i);
                    if(v instanceof TextView)
                    {
                        firstItemView = (TextView)v;
                        break;
                    }
                }
                firstItemHeight = firstItemView.getHeight();
            }
            // A repeated offset is skipped, so no new layout is requested when nothing has
            // changed.
            if(lastOffset != slideOffset)
            {
                ViewGroup.LayoutParams layout = firstItemView.getLayoutParams();
                // Follows the current offset; for example 100 px at 0.25 gives 75 px.
                layout.height = (int)(firstItemHeight * (1.0F - slideOffset));
                // At offset 1, with the drawer fully open, the height reaches 0, and at offset 0
                // it returns to the recorded height.
                firstItemView.setLayoutParams(layout);
                lastOffset = slideOffset;
            }
        }
    }

    public void onDrawerClosed(View view)
    {
        activity.supportInvalidateOptionsMenu();
        activity.drawerToggle.onDrawerClosed(view);
    }
}
