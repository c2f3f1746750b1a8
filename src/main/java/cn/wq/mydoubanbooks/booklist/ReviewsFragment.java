/*
 * Shows a book's reviews one page of 20 at a time, with paging buttons, a page-jump dialog, a sort
 * choice, pull-to-refresh and a button to write a review. Its package-private fields are the state
 * shared with the helper classes. LoadReviewsTask reads bookId, startIndex and the sort key, then
 * writes back startIndex, currentPage, pageCount and totalCount. onActivityCreated sets bookId and
 * the adapter, and ensureList starts the first load.
 */
package cn.wq.mydoubanbooks.booklist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.wq.mydoubanbooks.R;
import cn.wq.mydoubanbooks.SetReviewActivity;
import cn.wq.mydoubanbooks.ViewReviewActivity;
import cn.wq.mydoubanbooks.adapter.ReviewAdapter;
import cn.wq.mydoubanbooks.bean.ReviewBean;
import cn.wq.mydoubanbooks.net.ApiTask;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;

public class ReviewsFragment extends ApiTask implements View.OnClickListener,
		uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener {

	ReviewAdapter reviewAdapter;
	private LoadReviewsTask loadTask;
	/**
	 * 1-based index of the first review the next request asks for. After a successful load it
	 * points past the loaded page, e.g. 41 after page 2.
	 */
	int startIndex = 1;
	String bookId;
	int totalCount;
	TextView totalView;
	/**
	 * Page shown, derived from startIndex by LoadReviewsTask; it becomes 0 after a first page that
	 * failed or came back empty.
	 */
	int currentPage = 1;
	private SharedPreferences prefs;
	private int selectedPosition;

	/**
	 * Number of 20-review pages, ceil(totalCount / 20); 0 until a load succeeds.
	 */
	int pageCount;

	/**
	 * Values for the request's orderby parameter, indexed by sortIndex, which the sort dialog also
	 * uses as its checked item.
	 */
	final String[] sortKeys = new String[] { "score", "time" };
	int sortIndex;
	PullToRefreshLayout pullToRefresh;

	// true while the bottom button bar is sliding in or out
	boolean animating;

	/**
	 * Needs the inflated view, so it runs from onViewCreated. Each animation gets a listener that
	 * keeps the animating flag and the bar's visibility in step, and the scroll listener picks
	 * which animation to play.
	 */
	private void setupListeners() {
		View v = getView();
		v.findViewById(R.id.page_previous).setOnClickListener(this);
		v.findViewById(R.id.page_next).setOnClickListener(this);
		v.findViewById(R.id.page_skip).setOnClickListener(this);
		v.findViewById(R.id.reviews_sort).setOnClickListener(this);

		v.findViewById(R.id.add_review).setOnClickListener(this);

		final View bottomButtons = v.findViewById(R.id.bottom_buttons);
		final Animation showStart = AnimationUtils.loadAnimation(
				getActivity(), R.anim.slide_in_top);
		showStart.setAnimationListener(new ShowBarAnimationListener(this,
				bottomButtons));
		final Animation hideStart = AnimationUtils.loadAnimation(
				getActivity(), R.anim.slide_out_bottom);
		hideStart.setAnimationListener(new HideBarAnimationListener(this,
				bottomButtons));

		getListView().setOnScrollListener(
				new BarScrollListener(this, bottomButtons, showStart, hideStart));
	}

	private void reload() {
		setListShownAnimated(false);
		// page 0 (no review yet, or the first page failed) reloads page 1
		loadPage(Math.max(currentPage, 1));
	}

	/**
	 * Reads one entry element and stops on the entry's own end tag, so sibling entries are not
	 * consumed.
	 */
	private ReviewBean parseReview(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		// Depth of the entry tag. The loop ends at the END_TAG back at this depth, while nextText
		// on a child leaves the parser at that child's own end tag.
		int outerDepth = parser.getDepth();
		ReviewBean review = new ReviewBean();
		int type;
		while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
				&& (type != XmlPullParser.END_TAG || parser.getDepth() > outerDepth)) {
			if (type == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("title".equals(name)) {
					review.title = parser.nextText();
				} else if ("id".equals(name)) {
					String id = parser.nextText();
					// Keeps only the last path segment of the id text, e.g. a value ending in
					// /review/123 gives 123.
					int idx = id.lastIndexOf("/");
					id = id.substring(idx + 1);
					review.id = id;
				} else if ("summary".equals(name)) {
					review.summary = parser.nextText();
				} else if ("published".equals(name)) {
					String published = parser.nextText();
					// Replaces the first T with a space and keeps the first 16 characters; text
					// shorter than 16 characters makes substring throw.
					published = published.replaceFirst("T", " ").substring(0,
							16);
					review.published = published;
				} else if ("db:comments".equals(name)) {
					// The comments, useless and votes counts come from the first attribute, and
					// rating from the third, picked by position rather than by name.
					review.comments = Integer.valueOf(parser.getAttributeValue(0));
				} else if ("db:useless".equals(name)) {
					review.useless = Integer.valueOf(parser.getAttributeValue(0));
				} else if ("db:votes".equals(name)) {
					review.votes = Integer.valueOf(parser.getAttributeValue(0));
				} else if ("gd:rating".equals(name)) {
					review.rating = Integer.valueOf(parser
							.getAttributeValue(2));
				} else if ("author".equals(name)) {
					parseAuthor(parser, review);
				}
			}
		}
		return review;
	}

	List<ReviewBean> parseReviews(String rsp) {
		try {
			List<ReviewBean> reviews = new ArrayList<ReviewBean>();
			XmlPullParser parser = Xml.newPullParser();
			// With namespace processing off, prefixed tags such as opensearch:totalResults are
			// matched by their full literal names.
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(new StringReader(rsp));
			parser.nextTag();
			int type;
			while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
				if (type == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if ("opensearch:totalResults".equals(name)) {
						// These two fields are written straight into the fragment during parsing,
						// on the task's background thread.
						totalCount = Integer.valueOf(parser.nextText());
					} else if ("opensearch:startIndex".equals(name)) {
						startIndex = Integer.valueOf(parser.nextText());
					} else if ("entry".equals(name)) {
						reviews.add(parseReview(parser));
					}
				}
			}
			return reviews;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null marks a parse failure, which LoadReviewsTask shows the same way as a network error.
		return null;
	}

	private void parseAuthor(XmlPullParser parser, ReviewBean review)
			throws IOException, XmlPullParserException {
		int outerDepth = parser.getDepth();
		int type;
		while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
				&& (type != XmlPullParser.END_TAG || parser.getDepth() > outerDepth)) {
			if (type == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("link".equals(name)) {
					// Links are told apart by their second attribute; for an icon link the first
					// attribute is kept as the avatar.
					String relValue = parser.getAttributeValue(1);
					if (relValue.equals("icon")) {
						review.author_icon = parser.getAttributeValue(0);
					}
				} else if ("name".equals(name)) {
					review.author_name = parser.nextText();
				} else if ("uri".equals(name)) {
					String uri = parser.nextText();
					int i = uri.lastIndexOf("/");
					// Only the last path segment of the author uri is kept as the id.
					String id = uri.substring(i + 1);
					review.author_id = id;
				}
			}
		}
	}

	// pages hold 20 reviews; the start index is 1-based
	void loadPage(int page) {
		// Example: page 3 gives startIndex 41. loadTask must already exist, which ensureList takes
		// care of; the running task is cancelled before a new one reads the updated startIndex.
		startIndex = (page - 1) * 20 + 1;
		loadTask.cancel(true);
		loadTask = new LoadReviewsTask(this);
		loadTask.execute(new String[0]);
	}

	void resetToFirstPage(int sortIndex) {
		startIndex = 1;
		currentPage = 1;
		loadPage(currentPage);
	}

	@Override
	public void ensureList() {
		// Starts the first load only once; later loads replace loadTask through loadPage or the
		// next button.
		if (loadTask == null) {
			loadTask = new LoadReviewsTask(this);
			loadTask.execute(new String[0]);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_reviews, container, false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK reloads the current page, while result code 1 edits the tapped row in place
		// with the returned title and summary.
		if (resultCode == Activity.RESULT_OK) {
			reload();
		} else if (resultCode == 1) {
			reviewAdapter.updateReview(selectedPosition,
					data.getStringExtra("title"),
					data.getStringExtra("summary"));
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		totalView = (TextView) view.findViewById(R.id.total);

		pullToRefresh = new PullToRefreshLayout(getActivity());
		// The list and the empty view are pullable. For LinearLayout children, PullEnabledCheck
		// allows a pull only while the retry button is hidden.
		ActionBarPullToRefresh.from(this.getActivity()).insertLayoutInto((ViewGroup) view).listener(this)
				.theseChildrenArePullable(new int[] { R.id.list, R.id.empty })
				.useViewDelegate(LinearLayout.class, new PullEnabledCheck(this))
				.setup(pullToRefresh);

		setupListeners();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Saved for onActivityResult, which updates this row when the review screen returns result
		// code 1.
		selectedPosition = position;
		ReviewBean review = (ReviewBean) reviewAdapter.getItem(position);
		String url = "http://m.douban.com/book/review/" + review.id + "/?id="
				+ bookId;
		Intent intent = new Intent(getActivity(), ViewReviewActivity.class);
		intent.putExtra("url", url);
		startActivityForResult(intent, 0);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Bundle args = getArguments();
		// The arguments must hold the book id under id; every request URL uses bookId.
		bookId = args.getString("id");

		reviewAdapter = new ReviewAdapter(getActivity());
		setListAdapter(reviewAdapter);
		setListShownAnimated(false);

		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.emptyButton:
			reload();
			break;
		case R.id.page_previous:
			if (currentPage > 1) {
				loadPage(currentPage - 1);
			} else {
				Toast.makeText(getActivity(), R.string.already_first_page,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.page_next:
			// startIndex already points past the loaded page
			if (currentPage < pageCount) {
				// Example: after page 2 loads, startIndex is 41, so this request starts at the
				// third page.
				loadTask.cancel(true);
				loadTask = new LoadReviewsTask(this);
				loadTask.execute(new String[0]);
			} else {
				Toast.makeText(getActivity(), R.string.already_last_page,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.page_skip:
			// Builds the page-jump dialog. PageInputWatcher marks bad numbers, and both the OK
			// button and the Done action load the page only when no error is set.
			final EditText input = new EditText(getActivity());

			final AlertDialog dialog = new AlertDialog.Builder(getActivity())
					.setPositiveButton(R.string.ok,
							new PageJumpConfirmListener(this, input))
					.setTitle(getString(R.string.choose_reviews_page, pageCount))
					.setView(input).create();

			input.setImeOptions(EditorInfo.IME_ACTION_DONE);
			input.setInputType(InputType.TYPE_CLASS_NUMBER);
			input.addTextChangedListener(new PageInputWatcher(this, input));
			input.setOnEditorActionListener(new PageJumpEditorListener(this,
					input, dialog));

			dialog.show();
			// let the dialog's EditText bring up the soft keyboard
			dialog.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
							| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			dialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			break;
		case R.id.reviews_sort:
			// SortChoiceListener sets sortIndex and reloads from page 1 when a different order is
			// picked.
			new AlertDialog.Builder(getActivity())
					.setTitle(R.string.annotation_sort)
					.setSingleChoiceItems(R.array.review_order, sortIndex,
							new SortChoiceListener(this)).show();
			break;
		case R.id.add_review:
			// A stored userId counts as signed in; without one, only a toast is shown.
			String userId = prefs.getString("userId", null);
			if (userId == null) {
				Toast.makeText(getActivity(), R.string.not_login,
						Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(getActivity(), SetReviewActivity.class);
				intent.putExtra("bookId", bookId);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefreshStarted(View view) {
		reload();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels any running load when the views go away, since showReviews writes to totalView,
		// the list and the refresh layout.
		if (loadTask != null) {
			loadTask.cancel(true);
		}
	}

}
