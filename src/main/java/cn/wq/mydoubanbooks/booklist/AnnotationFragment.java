/*
 * Shows one book's annotations, named by the "id" and "title" arguments, as a paged list that
 * AnnotationListLoadTask extends whenever the load-more footer scrolls into view. The fields
 * start, sortOrder, currentPage and loadingMore hold the shared paging state. The retry button, a
 * sort change, a page jump and pull to refresh each reset start to 0, cancel the running loadTask
 * and start a new one. Tapping an annotation opens a detail dialog whose body
 * AnnotationContentLoadTask fetches; modify and delete buttons appear only when the author matches
 * the stored userId. Results from SetAnnotationActivity come back through onActivityResult, which
 * patches the list and the total text.
 */
package cn.wq.mydoubanbooks.booklist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.wq.mydoubanbooks.R;
import cn.wq.mydoubanbooks.SetAnnotationActivity;
import cn.wq.mydoubanbooks.adapter.AnnotationAdapter;
import cn.wq.mydoubanbooks.bean.AnnotationBean;
import cn.wq.mydoubanbooks.net.ApiTask;

import com.squareup.picasso.Picasso;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class AnnotationFragment extends ApiTask implements View.OnClickListener,
		AbsListView.OnScrollListener, OnRefreshListener {
	
	AnnotationAdapter adapter;
	ProgressBar progressBar;
	RelativeLayout loadMoreView;
	
	/**
	 * While true, onScroll starts no further load, so a footer that stays visible across many
	 * scroll callbacks triggers only one.
	 */
	boolean loadingMore;
	
	/**
	 * ensureList creates this task only once; every later load cancels the current task before
	 * replacing it.
	 */
	private AnnotationListLoadTask loadTask;
	
	/**
	 * The ordinal of the item shown on the top, i.e. the total number of
	 * annotations shown currently
	 */
	int start;
	
	/**
	 * Read from the arguments in onCreate and sent to SetAnnotationActivity as "book_id".
	 */
	String bookId;
	String bookTitle;
	TextView totalText;
	/** Total number of annotations */
	int totalCount;
	
	/** Current sort order; -1 when a page has been chosen directly */
	int sortOrder;
	
	/** The chosen item of "sort order" */
	int sortChoice;
	
	// Annotation dialog views
	Dialog detailDialog;
	WebView webView;
	boolean loading;
	
	/**
	 * Row whose dialog was opened last; onActivityResult edits or removes this row, so it must
	 * still point at the same annotation when the activity returns.
	 */
	int selectedPosition;
	
	PullToRefreshLayout pullToRefreshLayout;
	
	/** Page chosen directly by the user, 0 when none */
	int currentPage;
	
	/**
	 * Set in onActivityCreated; its "userId" decides ownership in the detail dialog and whether
	 * adding is allowed.
	 */
	SharedPreferences prefs;
	
	final Handler handler = new ReviewHandler(this);
	
	// ================ Lifecycle callbacks ========================
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_annotation, container, false);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == Activity.RESULT_OK) {
			
			// Request code 1 is the add button's startActivityForResult in onClick; code 0 is
			// handled as a result for the selected annotation.
			if (requestCode == 0) {
				// Return from the dialog
				
				Bundle bundle = data.getExtras();
				// A "privacy" of 1 takes the annotation out of this list; any other value copies
				// the edited page, chapter and summary onto the cached bean.
				if (bundle.getInt("privacy") == 1) {
					// Toggled to private mode; remove from the list
					adapter.removeAnnotation(selectedPosition);
					
					// Removing a row pulls the paging offset back by one to match the rows still
					// shown; totalCount is clamped so that 0 - 1 stays 0 instead of -1.
					start--;
					totalCount--;
					if (totalCount < 0)
						totalCount = 0;
					
					updateTotalText();
					
				} else {
					AnnotationBean annotation = (AnnotationBean) adapter.getItem(selectedPosition);
					annotation.setPage_no(bundle.getInt("num"));
					annotation.setChapter(bundle.getString("chapter"));
					annotation.setSummary(bundle.getString("summary"));
					adapter.replaceAnnotation(selectedPosition, annotation);
				}
				
			} else if (requestCode == 1) {
				// The request adding an annotation has succeeded
				totalCount++;
				updateTotalText();
			}
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		totalText = (TextView) view.findViewById(R.id.total);
		
		// Setup footer
		loadMoreView = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.load_more, null);
		// The footer is added here, before onActivityCreated sets the adapter; older platform
		// versions don't accept a footer once a list has an adapter.
		getListView().addFooterView(loadMoreView);
		// This listener is replaced by setupListeners below, whose listener hands onScroll on here.
		getListView().setOnScrollListener(this);
		
		pullToRefreshLayout = new PullToRefreshLayout(getActivity());
		ActionBarPullToRefresh.from(getActivity())
				.insertLayoutInto((ViewGroup) view)
				.listener(this)
				// Make both ListView and empty View pullable
				.theseChildrenArePullable(R.id.list, R.id.empty)
				.useViewDelegate(LinearLayout.class, new RefreshableChildCheck(this))
				.setup(pullToRefreshLayout);
		
		// Must run after the list view exists, because it replaces the scroll listener set just
		// above.
		setupListeners();
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The load-more footer sits one past the last annotation.
		if (position >= adapter.getCount())
			return;
		
		// Kept so that onActivityResult knows which row an edit or privacy change applies to.
		selectedPosition = position;
		
		AnnotationBean annotation = (AnnotationBean) adapter.getItem(position);
		
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// Customize the title view of the dialog
		View dialogTitleView = inflater.inflate(R.layout.annotation_header, null);
		// Customize the dialog
		View dialogView = inflater.inflate(R.layout.annotation_dialog, null);
		
		ImageView authorAvatar = (ImageView) dialogTitleView.findViewById(R.id.user_profile_image);
		TextView time = (TextView) dialogTitleView.findViewById(R.id.time);
		TextView authorName = (TextView) dialogTitleView.findViewById(R.id.author_name);
		TextView pageNumber = (TextView) dialogTitleView.findViewById(R.id.page_no);
		TextView chapter = (TextView) dialogView.findViewById(R.id.chapter);
		// webView and progressBar now refer to this dialog's views, replacing those of any earlier
		// dialog.
		webView = (WebView) dialogView.findViewById(R.id.webview);
		progressBar = (ProgressBar) dialogView.findViewById(R.id.progressBar);
		
		dialogTitleView.findViewById(R.id.share).setOnClickListener(new ShareAnnotationListener(this, annotation));
		
		// Download the profile photo
		Picasso.with(getActivity())
				.load(annotation.getAuthor_user().getAvatar())
				.placeholder(R.drawable.empty_photo)
				.into(authorAvatar);
		
		time.setText(annotation.getTime());
		
		authorName.setText(annotation.getAuthor_user().getName());
		pageNumber.setText(getString(R.string.format_page_num, annotation.getPage_no()));
		
		// A null or empty chapter hides the chapter line entirely.
		if (TextUtils.isEmpty(annotation.getChapter())) {
			chapter.setVisibility(View.GONE);
		} else {
			chapter.setText(getString(R.string.format_chapter_prefix, annotation.getChapter()));
			chapter.setVisibility(View.VISIBLE);
		}
		
		// Download the annotation
		AnnotationContentLoadTask contentLoadTask = new AnnotationContentLoadTask(this);
		// The body is fetched asynchronously by annotation id while the dialog shows.
		contentLoadTask.execute(annotation.getId());
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setCustomTitle(dialogTitleView)
				.setView(dialogView)
				.setNegativeButton(R.string.close, new DismissClickListener(this));
		
		// Without a login the userId is null, and equals(null) returns false, so only the author's
		// own annotations get modify and delete.
		String userId = prefs.getString("userId",
				null);
		if (annotation.getAuthor_id().equals(userId)) {
			
			builder.setPositiveButton(R.string.modify, new EditAnnotationListener(this, annotation))
					.setNeutralButton(R.string.delete, new DeleteConfirmListener(this, annotation));
		}
		
		// The dialog background is forced to its inverse only on versions older than Honeycomb.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			builder.setInverseBackgroundForced(true);
		}
		detailDialog = builder.create();
		
		// When dismissed, the content load task which may still be running is handled
		detailDialog.setOnDismissListener(new CancelTaskOnDismissListener(this, contentLoadTask));
		detailDialog.show();
	}

	// ================= End of lifecycle callbacks ================
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Expects arguments that carry both "id" and "title".
		bookId = getArguments().getString("id");
		bookTitle = getArguments().getString("title");
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		adapter = new AnnotationAdapter(getActivity());
		setListAdapter(adapter);
		setListShownAnimated(false);

		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
	}

	@Override
	public void ensureList() {
		// Runs the first load only when no task exists yet; later loads replace loadTask directly.
		if (loadTask == null) {
			loadTask = new AnnotationListLoadTask(this);
			loadTask.execute();
		}
			
	}
	
	private void setupListeners() {
		View view = getView();
		
		view.findViewById(R.id.skip).setOnClickListener(this);
		view.findViewById(R.id.sort).setOnClickListener(this);
		view.findViewById(R.id.add_annotation).setOnClickListener(this);
		
		// Setup animations and listeners for the bottom buttons
		
		final View actionBar = view.findViewById(R.id.bottom_buttons);
		Animation actionBarShowAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_in_top);
		actionBarShowAnimation.setAnimationListener(new ShowAnimationListener(this, actionBar));
		
		Animation actionBarHideAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_out_bottom);
		actionBarHideAnimation.setAnimationListener(new HideAnimationListener(this, actionBar));
		
		AbsListView.OnScrollListener listener = new FooterScrollToggleListener(this, actionBar,
				actionBarShowAnimation, actionBarHideAnimation);
		
		// This replaces the fragment as scroll listener and hands onScroll on to it.
		getListView().setOnScrollListener(listener);
	}
	
	// ================ UI handling ================================
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.emptyButton:
				// Retry reloads from the first annotation and keeps the current sort order and
				// page.
				start = 0;
				setListShownAnimated(false);
				
				loadTask.cancel(true);
				loadTask = new AnnotationListLoadTask(this);
				loadTask.execute();
				break;
			case R.id.skip:
				
				// Make dialog to skip to a page
				final EditText pageNumber = new EditText(getActivity());
				final AlertDialog inputPageDialog =
						new AlertDialog.Builder(getActivity())
								.setPositiveButton(R.string.ok,
										new PageInputConfirmListener(this, pageNumber))
								.setTitle(R.string.choose_page)
								.setView(pageNumber)
								.create();
				
				pageNumber.setImeOptions(EditorInfo.IME_ACTION_DONE);
				// Digits only, and the IME done action goes to PageNumberEditorListener, so both
				// it and the OK button can submit the page.
				pageNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
				pageNumber.setOnEditorActionListener(new PageNumberEditorListener(this, pageNumber, inputPageDialog));
				
				inputPageDialog.show();
				// Make the dialog focusable so that IME can display
				inputPageDialog.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
								| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				inputPageDialog.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				break;
			case R.id.sort:
				// Show single choice list
				new AlertDialog.Builder(getActivity())
						.setTitle(R.string.sort_as_all_pages)
						.setSingleChoiceItems(R.array.annotation_order, sortChoice,
								new SortOrderClickListener(this))
						.show();
				
				break;
			case R.id.add_annotation:
				
				// Adding requires a stored userId; without one a toast is shown and nothing is
				// started.
				if (prefs.getString("userId", null) == null) {
					Toast.makeText(getActivity(), R.string.not_login, Toast.LENGTH_SHORT).show();
					return;
				}
				
				Intent intent = new Intent(getActivity(), SetAnnotationActivity.class);
				intent.putExtra("book_id", bookId);
				intent.putExtra("book_title", bookTitle);
				startActivityForResult(intent, 1);
				
				break;
			default:
				break;
		}
	}
	
	
	/**
	 * With no page chosen, only the total is shown; after setPage(6), currentPage is 6 and the
	 * page format receives both 6 and totalCount.
	 */
	final void updateTotalText() {
		if (currentPage == 0) {
			totalText.setText(getString(R.string.format_anno_num_total, totalCount));
		} else {
			totalText.setText(getString(R.string.format_anno_num_page, currentPage, totalCount));
		}
	}
	
	/**
	 * Choosing the current order again does nothing. Otherwise the page choice is cleared, paging
	 * restarts at 0, the list scrolls to the top once pending work on its queue has run, and a
	 * fresh load replaces the running one.
	 */
	void setSortOrder(int newOrder) {
		if (sortOrder != newOrder) {
			currentPage = 0;
			sortOrder = newOrder;
			
			start = 0;
			setListShownAnimated(false);
			
			getListView().post(new ScrollToTopRunnable2(this));
			loadTask.cancel(true);
			loadTask = new AnnotationListLoadTask(this);
			loadTask.execute();
		}
	}
	
	/**
	 * When the user directly selects a page, e.g. page 6.
	 */
	void setPage(int page) {
		// Page 0 is ignored because 0 means "no page chosen"; sortOrder -1 marks page mode, e.g.
		// setPage(6) gives sortOrder -1, currentPage 6 and start 0.
		if (page != 0) {
			sortOrder = -1;
			currentPage = page;
			
			start = 0;
			
			setListShownAnimated(false);
			
			getListView().post(new ScrollToTopDelayedRunnable(this));
			loadTask.cancel(true);
			loadTask = new AnnotationListLoadTask(this);
			loadTask.execute();
		}
	}
	
	@Override
	public void onRefreshStarted(View view) {
		// Reloads from the first annotation and keeps sortOrder and currentPage as they are.
		setListShownAnimated(false);
		
		start = 0;
		loadTask.cancel(true);
		loadTask = new AnnotationListLoadTask(this);
		loadTask.execute();
	}
	
	// ================ End of UI handling =========================
	// ================ AbsListView scrolling ======================
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
		// When the footer is shown, reload in background
		if (loadMoreView.isShown()) {
			// Unlike the full reloads, start is not reset here, so the new task continues from the
			// current offset.
			if (loadingMore == false) {
				loadingMore = true;
				
				loadTask.cancel(true);
				loadTask = new AnnotationListLoadTask(AnnotationFragment.this);
				loadTask.execute();
			}
		}
	}
	// ================ End of AbsListView scrolling ===============
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// loadTask is still null if ensureList never ran.
		if (loadTask != null)
			loadTask.cancel(true);
	}
}
