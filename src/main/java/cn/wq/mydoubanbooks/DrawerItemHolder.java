/*
 * Holds the icon and title views of one drawer row so that DrawerAdapter can rebind recycled rows
 * without calling findViewById again.
 */
package cn.wq.mydoubanbooks;

import android.widget.ImageView;
import android.widget.TextView;

class DrawerItemHolder
{

    final DrawerAdapter adapter;
    ImageView icon;
    TextView title;

    DrawerItemHolder(DrawerAdapter adapter)
    {
        super();
        this.adapter = adapter;
    }
}
