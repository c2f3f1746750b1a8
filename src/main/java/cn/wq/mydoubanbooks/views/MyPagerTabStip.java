/*
 * Tab strip for a ViewPager. setViewPager records the current page, installs PageScrollListener
 * and builds one TextView tab per adapter page, and each tab's click goes through
 * TabClickListener. onLayout gives the tabs equal widths, and onDraw paints a one-tab-wide
 * indicator at selectionOffset plus a faint underline along the bottom. The scroll listener
 * updates selectedPosition and selectionOffset, and forwards events to the optional listener set
 * with setOnPageChangeListener. setViewPager must be called before drawing or refreshing, because
 * the pager and the tab count come from it.
 */
package cn.wq.mydoubanbooks.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.wq.mydoubanbooks.R;

/**
 * 自定义ViewPager的Tab指示器
 */
public class MyPagerTabStip extends ViewGroup {
	/**
	 * Black with alpha 0x1A, about 10% opacity, for the full-width bottom line.
	 */
	private final int underlineColor = 0x1A000000;
	private final int selectedColor;

	/**
	 * Converted from dp to pixels in the constructor; underlineHeight is not converted and stays
	 * in pixels.
	 */
	private int indicatorHeight = 4; // 底部选中指示器的高度，单位为dp
	private int underlineHeight = 2;

	private Paint paint;
	ViewPager viewPager;
	// selectedPosition是当前选中标签页
	int selectedPosition;

	// 在onScroll中被更新
	float selectionOffset;

	private final int tabPadding = 16;

	private int pageMargin = 10;

	// 通过OnPageChangeListener监听页面切换
	private ViewPager.OnPageChangeListener internalPageListener = new PageScrollListener(this);
	ViewPager.OnPageChangeListener pageListener;
	private final int selectedTextColor;
	private int unselectedTextColor;
	private int tabCount;

	public MyPagerTabStip(Context context) {
		this(context, null);
	}

	public MyPagerTabStip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyPagerTabStip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setWillNotDraw(false);
		final Resources res = context.getResources();
		setBackgroundColor(res.getColor(R.color.douban_green));
		selectedColor = res.getColor(R.color.white);
		selectedTextColor = selectedColor;
		paint = new Paint();
		paint.setColor(selectedColor);
		unselectedTextColor = res
				.getColor(R.color.secondary_text_default_material_dark);

		final DisplayMetrics dm = res.getDisplayMetrics();

		// The compound assignment truncates to int: 4dp at density 1.5 gives 6px, and 10dp of page
		// margin gives 15px.
		indicatorHeight *= dm.density;
		pageMargin *= dm.density;
	}

	private void populateTabs() {
		final PagerAdapter adapter = viewPager.getAdapter();
		tabCount = adapter.getCount();

		Context context = getContext();

		// Children are added in adapter order, so child index i is tab i, which updateTabText and
		// refreshTab depend on.
		for (int i = 0; i < tabCount; i++) {
			final TextView tab = new TextView(context);
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setTextSize(16); // 设置标题字体大小
			tab.setBackgroundResource(R.drawable.tab_selector);
			tab.setOnClickListener(new TabClickListener(this, i));

			tab.setTextColor(selectedPosition == i ? selectedTextColor
					: unselectedTextColor);

			addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * 更新每个Tab标题的文字
	 */
	final void updateTabText() {

		final PagerAdapter adapter = viewPager.getAdapter();

		for (int i = 0; i < tabCount; i++) {
			final TextView tab = (TextView) getChildAt(i);
			tab.setText(adapter.getPageTitle(i));

			if (i == selectedPosition) {
				tab.setTextColor(selectedTextColor);
			} else {
				tab.setTextColor(unselectedTextColor);
			}
		}

	}

	/**
	 * 刷新指定Tab
	 */
	public void refreshTab(int position) {
		final PagerAdapter adapter = viewPager.getAdapter();
		// position must be an existing child index, below the tab count.
		final TextView tab = (TextView) getChildAt(position);
		tab.setText(adapter.getPageTitle(position));

		if (position == selectedPosition) {
			tab.setTextColor(selectedTextColor);
		} else {
			tab.setTextColor(unselectedTextColor);
		}
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.pageListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 画 selected rectangle，绘制tabline
		int scrollWidth = getWidth() / tabCount;

		int height = getHeight();
		paint.setColor(selectedColor);
		// With a width of 900 and 3 tabs each slot is 300px, so an offset of 1.5 (halfway from
		// page 1 to page 2) draws the indicator from 450 to 750.
		canvas.drawRect(selectionOffset * scrollWidth, height
				- indicatorHeight, (selectionOffset + 1) * scrollWidth, height,
				paint);

		paint.setColor(underlineColor);
		canvas.drawRect(0, height - underlineHeight, getWidth(), height, paint);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// 总共有多少个子view
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View tabView = getChildAt(i);
			// 每个tab的width
			int tabWidth = (r - l) / count;
			// 布局TextView
			tabView.layout(tabWidth * i, 0, tabWidth * (i + 1), b - t);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		// The strip takes exactly the sizes from the parent's specs, whatever the children
		// measured.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				MeasureSpec.getSize(heightMeasureSpec));
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		// Read before populateTabs so that the initial tab gets the selected text color.
		this.selectedPosition = this.viewPager.getCurrentItem();
		// This replaces any listener already on the pager; other observers must use
		// setOnPageChangeListener to receive forwarded events.
		this.viewPager.setOnPageChangeListener(internalPageListener);
		this.viewPager.setPageMargin(pageMargin);
		populateTabs();
	}

}
