/*
 * Shows one book's details and the user's own collection entry for it, and reports edits back to
 * the list screens. onViewCreated finds the views through bindViews, and onActivityCreated then
 * reads the book, isSearch and fromTag arguments and fills those views, so the lookup must come
 * first. Tapping the my-collection area opens the MyRateClickListener dialog. Edit outcomes reach
 * IntroHandler, which rebinds the status views and sets modified. refresh(), reached through the
 * Refreshable registration made in onAttach, turns modified and the before/after shelf indices
 * into an activity result and refresh broadcasts.
 */
package cn.wq.mydoubanbooks.booklist;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.wq.mydoubanbooks.BookActivity;
import cn.wq.mydoubanbooks.BookEntry;
import cn.wq.mydoubanbooks.R;
import cn.wq.mydoubanbooks.Refreshable;
import cn.wq.mydoubanbooks.bean.TagBean;
import cn.wq.mydoubanbooks.net.ApiUtils;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;

public class BookIntroFragment extends Fragment implements Refreshable {
	PullToRefreshLayout refreshLayout;
	/**
	 * IntroHandler keeps this fragment and updates its spinner, status views and modified flag as
	 * messages arrive.
	 */
	final Handler handler = new IntroHandler(this);
	BookEntry book;
	SharedPreferences prefs;
	/**
	 * Shelf index of the book when the screen opened, captured before any edit; refresh compares
	 * it with the index of the current status.
	 */
	private int originalStatus;
	/**
	 * When this or fromTag is set, refresh also puts the edited book into the activity result.
	 */
	private boolean isSearch;
	private boolean fromTag;
	private ImageView coverView;
	private TextView authorText;
	private TextView publisherText;
	private RatingBar ratingBar;
	private TextView ratersText;
	private TextView originTitleText;
	private TextView translatorText;
	private TextView pubdateText;
	private TextView pagesText;
	private TextView priceText;
	private TextView isbn13Text;
	private RatingBar myRatingBar;
	private TextView myStatusText;
	private TextView commentText;
	private TextView summaryText;
	private TextView subtitleText;
	private TextView tagsText;
	private TextView catalogText;
	private TextView updatedTimeText;
	private TextView commonTagsText;
	private TextView authorIntroText;
	private LinearLayout myCommentLayout;
	/**
	 * Tag input of the most recently built rating dialog. MyRateClickListener assigns it each time
	 * the dialog opens and onActivityResult writes picked tags into it, so it is null until the
	 * dialog has been shown once.
	 */
	EditText tagsField;
	/**
	 * Set by IntroHandler after a successful change; refresh uses it to choose between RESULT_OK
	 * with extras and a bare RESULT_CANCELED.
	 */
	boolean modified;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_intro, container, false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code is accepted; the tag picker started by ChooseTagsClickListener uses 0.
		// Picked tags are joined by single spaces, e.g. [a, b, c] gives "a b c", and an empty list
		// clears the field.
		if (resultCode == android.app.Activity.RESULT_OK) {
			List<String> selectedTags = data.getStringArrayListExtra("selectedTags");
			int tagCount = selectedTags.size();
			StringBuilder newTags = new StringBuilder();
			if (tagCount != 0) {
				for (int i = 0; i < tagCount - 1; i++) {
					newTags.append(selectedTags.get(i)).append(" ");
				}
				newTags.append(selectedTags.get(tagCount - 1));
				tagsField.setText(newTags);
			} else {
				tagsField.setText("");
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		// The host must be a BookActivity or the cast throws; registering lets the activity call
		// refresh on this fragment.
		super.onAttach(activity);
		((BookActivity) activity).setRefreshable(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		refreshLayout = (PullToRefreshLayout) view
				.findViewById(R.id.ptr_layout);
		// Hooks the pull-to-refresh header into the activity's action bar; IntroHandler later
		// starts and stops its spinner.
		ActionBarPullToRefresh.from(getActivity()).setup(refreshLayout);

		bindViews(view);
	}

	@Override
	public void refresh() {
		int before;
		int after;
		if (modified) {
			Intent result = new Intent();
			after = ApiUtils.shelfIndex(book.status);
			before = originalStatus;
			result.putExtra("before", before);
			result.putExtra("after", after);
			// The list screens opened from search or a tag need the whole edited book, so only
			// they get it in the result.
			if (isSearch || fromTag) {
				result.putExtra("book", book);
			}
			getActivity().setResult(android.app.Activity.RESULT_OK, result);
			// A second intent carries the same before/after pair for broadcasts; its action is
			// reset before each send, so one intent serves both broadcasts below.
			Intent resultIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("before", before);
			bundle.putInt("after", after);
			resultIntent.putExtras(bundle);

			// 更新列表
			if (before == after) {
				switch (after) {
				case 0:
					resultIntent.setAction("cn.wq.mydoubanbooks.wishRefresh");
					getActivity().sendBroadcast(resultIntent);
					break;
				case 1:
					resultIntent.setAction("cn.wq.mydoubanbooks.readingRefresh");
					getActivity().sendBroadcast(resultIntent);
					break;
				case 2:
					resultIntent.setAction("cn.wq.mydoubanbooks.readRefresh");
					getActivity().sendBroadcast(resultIntent);
					break;
				}
			} else {
				switch (after) {
				case 0:
					resultIntent.setAction("cn.wq.mydoubanbooks.wishRefresh");
					getActivity().sendBroadcast(resultIntent);
					break;
				case 1:
					resultIntent.setAction("cn.wq.mydoubanbooks.readingRefresh");
					getActivity().sendBroadcast(resultIntent);
					break;
				case 2:
					resultIntent.setAction("cn.wq.mydoubanbooks.readRefresh");
					getActivity().sendBroadcast(resultIntent);
					break;
				}

				switch (before) {
				case 0:
					resultIntent.setAction("cn.wq.mydoubanbooks.wishRefresh");
					getActivity().sendBroadcast(resultIntent);
					break;
				case 1:
					resultIntent.setAction("cn.wq.mydoubanbooks.readingRefresh");
					getActivity().sendBroadcast(resultIntent);
					break;
				case 2:
					resultIntent.setAction("cn.wq.mydoubanbooks.readRefresh");
					getActivity().sendBroadcast(resultIntent);
					break;
				}
			}

		} else {
			getActivity().setResult(android.app.Activity.RESULT_CANCELED);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle arguments = getArguments();
		// The book parcel is required, since its status is read two lines below.
		book = arguments.getParcelable("book");
		isSearch = arguments.getBoolean("isSearch");
		fromTag = arguments.getBoolean("fromTag");
		originalStatus = ApiUtils.shelfIndex(book.status);
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// bindMyStatus runs first, so on open the tags and updated-time text set later by
		// bindBookData win, including the private-collection suffix. Later rebinds from
		// IntroHandler call only bindMyStatus.
		bindMyStatus();
		bindBookData();
	}

	/**
	 * 绑定豆瓣metadata，设置到view中
	 */
	private void bindBookData() {
		// Picasso fetches the cover asynchronously and sets it on the view when it arrives.
		com.squareup.picasso.Picasso.with(getActivity()).load(book.image)
				.into(coverView);

		// 作者
		if (!TextUtils.isEmpty(book.author)) {
			authorText.setText(getString(R.string.format_book_author, book.author));
			authorText.setVisibility(View.VISIBLE);
		}

		// 出版社
		if (!TextUtils.isEmpty(book.publisher)) {
			publisherText.setText(getString(R.string.format_book_publisher,
					book.publisher));
			publisherText.setVisibility(View.VISIBLE);
		}

		// 原作名
		if (!TextUtils.isEmpty(book.originTitle)) {
			originTitleText.setVisibility(View.VISIBLE);
			originTitleText.setText(getString(
					R.string.format_book_origin_title,
					book.originTitle));
		}

		// 译者
		if (!TextUtils.isEmpty(book.translator)) {
			translatorText.setVisibility(View.VISIBLE);
			translatorText.setText(getString(R.string.format_book_translator,
					book.translator));
		}

		// 出版日期
		if (!TextUtils.isEmpty(book.pubdate)) {
			pubdateText.setVisibility(View.VISIBLE);
			pubdateText.setText(getString(R.string.format_book_pubdate,
					book.pubdate));
		}

		// 页数
		if (!TextUtils.isEmpty(book.pages)) {
			pagesText.setVisibility(View.VISIBLE);
			pagesText.setText(getString(R.string.format_book_pages,
					book.pages));
		}

		// 定价
		if (!TextUtils.isEmpty(book.price)) {
			priceText.setVisibility(View.VISIBLE);
			priceText.setText(getString(R.string.format_book_price,
					book.price));
		}

		// ISBN
		if (!TextUtils.isEmpty(book.isbn13)) {
			isbn13Text.setVisibility(View.VISIBLE);
			isbn13Text.setText(getString(
					R.string.format_book_ISBN13, book.isbn13));
		}

		// 豆瓣评分
		ratingBar.setRating((float) Math.ceil(book.average / 2.0F));
		// The star bar shows the 10-point score halved and rounded up, e.g. 7.3 → 3.65 → 4 stars.
		// The numeric line needs more than 10 raters: 11 gives "7.3 (11人评价)", while 10 or fewer
		// shows reviews_too_little.
		if (book.numRaters > 10) {
			ratersText.setText(book.average + " (" + book.numRaters + "人评价)");
		} else {
			ratersText.setText(R.string.reviews_too_little);
		}
		// 简介
		summaryText.setText("     " + indentLines(book.summary));

		// 目录
		catalogText.setText("     " + indentLines(book.catalog));

		// 作者简介
		authorIntroText.setText("     " + indentLines(book.authorIntro));

		// 常用标签
		ArrayList<TagBean> tags = book.commonTags;
		// Each common tag becomes title(count) followed by two spaces, e.g. "novel(12)  ";
		// commonTags must be non-null.
		StringBuilder tagTemp = new StringBuilder();
		for (TagBean tag : tags) {
			tagTemp.append(tag.getTitle()).append("(").append(tag.getCount())
					.append(")  ");
		}
		commonTagsText.setText(tagTemp.toString());

		if (!TextUtils.isEmpty(book.subtitle)) {
			subtitleText.setVisibility(View.VISIBLE);
			subtitleText.setText(getString(R.string.format_book_subtitle, book.subtitle));
		}

		// 标签
		if (!TextUtils.isEmpty(book.tags)) {
			tagsText.setVisibility(View.VISIBLE);
			tagsText.setText(getString(
					R.string.format_book_tags, book.tags));
		}

		// 更新时间
		if (!TextUtils.isEmpty(book.updated)) {
			updatedTimeText.setVisibility(View.VISIBLE);
			// A privacy value of 1 marks a private collection and appends the private-collection
			// suffix.
			if (book.privacy == 1) {
				updatedTimeText.setText(book.updated + " (私人收藏)");
			} else {
				updatedTimeText.setText(book.updated);
			}
		}

	}

	/**
	 * 展示用户收藏状态，设置到view
	 */
	final void bindMyStatus() {
		myRatingBar.setRating(book.myRating);

		// With no status only the plain rating prefix shows; otherwise the my-rating prefix is
		// followed by the text of the resource named after the status.
		if (TextUtils.isEmpty(book.status)) {
			myStatusText.setText(R.string.rating_prefix);
		} else {
			// The status value (for example "wish") is looked up as a string resource name. A
			// status with no matching resource gives id 0, which getString cannot resolve.
			int resId = getResources().getIdentifier(
					book.status, "string",
					getActivity().getPackageName());
			myStatusText.setText(getString(R.string.my_rating_prefix)
					+ getString(resId));
		}
		// Unlike bindBookData, this method also hides the comment, tags and updated time when they
		// are empty, so clearing them in an edit removes the old text.
		if (!TextUtils.isEmpty(book.comment)) {
			commentText.setText(book.comment);
			commentText.setVisibility(View.VISIBLE);
		} else {
			commentText.setVisibility(View.GONE);
		}

		if (TextUtils.isEmpty(book.tags)) {
			tagsText.setVisibility(View.GONE);
		} else {
			tagsText.setText(getString(R.string.format_book_tags,
					book.tags));
			tagsText.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(book.updated)) {
			updatedTimeText.setVisibility(View.GONE);
		} else {
			updatedTimeText.setVisibility(View.VISIBLE);
			updatedTimeText.setText(book.updated);
		}
	}

	/**
	 * 替换字符串中的换行符为换行缩进
	 */
	private String indentLines(String resource) {
		// Puts five spaces after every newline to match the five-space prefix callers add, so
		// "a\nb" is shown as "     a" and "     b" on two lines. The text must be non-null.
		return resource.replaceAll("\n", "\n     ");
	}

	/**
	 * 绑定view
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void bindViews(View view) {
		coverView = (ImageView) view.findViewById(R.id.image);
		authorText = (TextView) view.findViewById(R.id.author);
		publisherText = (TextView) view.findViewById(R.id.publisher);
		originTitleText = (TextView) view.findViewById(R.id.origin_title);
		translatorText = (TextView) view.findViewById(R.id.translator);
		pubdateText = (TextView) view.findViewById(R.id.pubdate);
		pagesText = (TextView) view.findViewById(R.id.pages);
		priceText = (TextView) view.findViewById(R.id.price);
		isbn13Text = (TextView) view.findViewById(R.id.isbn13);
		ratingBar = (RatingBar) view.findViewById(R.id.rating);
		ratersText = (TextView) view.findViewById(R.id.raters);
		myRatingBar = (RatingBar) view.findViewById(R.id.myRating);
		myStatusText = (TextView) view.findViewById(R.id.myStatus);
		summaryText = (TextView) view.findViewById(R.id.summary);
		commentText = (TextView) view.findViewById(R.id.comment);
		subtitleText = (TextView) view.findViewById(R.id.subtitle);
		tagsText = (TextView) view.findViewById(R.id.tags);
		catalogText = (TextView) view.findViewById(R.id.catalog);
		updatedTimeText = (TextView) view.findViewById(R.id.updated_time);
		commonTagsText = (TextView) view.findViewById(R.id.common_tags);
		authorIntroText = (TextView) view.findViewById(R.id.author_intro);
		myCommentLayout = (LinearLayout) view.findViewById(R.id.myComment);

		// 我的收藏布局的点击事件
		myCommentLayout.setOnClickListener(new MyRateClickListener(this));
	}

	/**
	 * 去掉首尾空白，压缩文本中的连续空格为一个空格
	 */
	String collapseSpaces(String intro) {
		// Trims both ends and collapses runs of plain spaces only, so tabs and newlines inside
		// stay; "  a   b " becomes "a b".
		return intro.trim().replaceAll(" +", " ");
	}
}
