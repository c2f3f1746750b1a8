/*
 * Fills the navigation drawer list with one row per string in the drawerlayout_title array, each
 * row with an icon chosen by its position. A row is inflated only when no recycled view is passed
 * in, and its views are kept in a DrawerItemHolder stored as the view tag. On recycled rows
 * getView therefore only rebinds the icon and the text.
 */
package cn.wq.mydoubanbooks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

class DrawerAdapter extends BaseAdapter
{

    final MainActivity activity;
    private Context context;
    private String titles[];

    public DrawerAdapter(MainActivity mainactivity, Context context)
    {
        super();
        activity = mainactivity;
        this.context = context;
        titles = mainactivity.getResources().getStringArray(R.array.drawerlayout_title);
    }

    public int getCount()
    {
        return titles.length;
    }

    public Object getItem(int position)
    {
        // getItem returns null for every position, so callers must rely on the position or on
        // getItemId, which is the position itself.
        return null;
    }

    public long getItemId(int position)
    {
        return (long)position;
    }

    public View getView(int position, View view, ViewGroup viewgroup)
    {
        DrawerItemHolder drawerItemHolder;
        if(view == null)
        {
            // Passing false for attachToRoot leaves it to the list to add the row, while the
            // parent still supplies layout parameters.
            view = LayoutInflater.from(context).inflate(R.layout.drawer_item, viewgroup, false);
            drawerItemHolder = new DrawerItemHolder(this);
            drawerItemHolder.icon = (ImageView)view.findViewById(R.id.icon);
            drawerItemHolder.title = (TextView)view.findViewById(R.id.title);
            view.setTag(drawerItemHolder);
        } else
        {
            drawerItemHolder = (DrawerItemHolder)view.getTag();
        }
        // Positions 0 to 2 have their own icons; position 3 and any later position get the about
        // icon, so extra titles added to the array all show that icon.
        switch(position)
        {
        case 0:
            drawerItemHolder.icon.setImageResource(R.drawable.ic_annotation);
            break;
        case 1:
            drawerItemHolder.icon.setImageResource(R.drawable.ic_review);
            break;
        case 2:
            drawerItemHolder.icon.setImageResource(R.drawable.ic_label);
            break;
        default:
            drawerItemHolder.icon.setImageResource(R.drawable.ic_about);
            break;
        }
        // Positions stay below titles.length because getCount returns that length.
        drawerItemHolder.title.setText(titles[position]);
        return view;
    }
}
