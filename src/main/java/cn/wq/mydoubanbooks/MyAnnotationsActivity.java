package cn.wq.mydoubanbooks;

import android.support.v4.widget.SwipeRefreshLayout;
import cn.wq.mydoubanbooks.adapter.MyAnnotationAdapter;

/**
 * The user's own annotations, private ones too.
 */
public class MyAnnotationsActivity extends ContentActivity {

	SwipeRefreshLayout swipeRefreshLayout;
	MyAnnotationAdapter adapter;
	int currentType;
	int currentTypeCount;
	int deletingPosition;
	int total;

	void updateCount() {
	}
}
