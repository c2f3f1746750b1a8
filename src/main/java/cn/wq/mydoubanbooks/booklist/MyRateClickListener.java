/*
 * Handles taps on the my-collection area by building and showing the rating dialog. It stops with
 * a toast when no userId is stored. Otherwise it inflates a header with the user's name, signature
 * and avatar, and a body whose controls are prefilled from the fragment's book. The OK, Cancel and
 * Delete buttons hand control to SaveCollectionListener, DismissDialogListener and
 * DeleteCollectionListener. Each tap builds a new dialog and replaces fragment.tagsField with that
 * dialog's tag input.
 */
package cn.wq.mydoubanbooks.booklist;

import android.app.AlertDialog;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.wq.mydoubanbooks.R;

/**
 * 设置我的收藏详情的点击事件
 */
class MyRateClickListener implements View.OnClickListener {
	final BookIntroFragment fragment;

	MyRateClickListener(BookIntroFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// 未登陆时，toast提示未登录
		String userId = fragment.prefs.getString("userId", null);
		if (userId == null) {
			Toast.makeText(fragment.getActivity(), R.string.not_login,
					Toast.LENGTH_SHORT).show();
			return;
		}

		// 显示对话框
		LayoutInflater inflater = fragment.getActivity().getLayoutInflater();
		View header = inflater.inflate(R.layout.my_rate_header, null);
		View root = inflater.inflate(R.layout.my_rate_dialog, null);
		RatingBar ratingSetter = (RatingBar) root
				.findViewById(R.id.rating_setter);
		EditText reviewBody = (EditText) root.findViewById(R.id.review_body);
		RadioGroup reviewStatus = (RadioGroup) root
				.findViewById(R.id.review_status);
		TextView ratingDescription = (TextView) root
				.findViewById(R.id.rating_description);
		// Stored on the fragment so the tag picker's result, which arrives in the fragment, can be
		// written into this dialog.
		fragment.tagsField = (EditText) root.findViewById(R.id.review_tags);
		TextView openTagBrowser = (TextView) root.findViewById(R.id.choose_tags);
		CheckBox privacy = (CheckBox) root.findViewById(R.id.privacy);
		ImageView portrait = (ImageView) header
				.findViewById(R.id.user_profile_image);
		TextView authorName = (TextView) header.findViewById(R.id.author_name);

		// listeners
		ratingSetter
				.setOnRatingBarChangeListener(new RatingChangeListener(this, reviewStatus,
						ratingDescription));
		// Listeners are attached before the prefill below, so reviewStatus.check notifies
		// StatusChangeListener, and a wish status hides the rating bar as the dialog opens.
		reviewStatus.setOnCheckedChangeListener(new StatusChangeListener(this, ratingSetter,
				ratingDescription));
		openTagBrowser.setOnClickListener(new ChooseTagsClickListener(this));
		// 初始化控件
		ratingSetter.setRating(fragment.book.myRating);
		reviewBody.setText(fragment.book.comment);
		fragment.tagsField.setText(fragment.book.tags);
		privacy.setChecked(fragment.book.privacy == 1);
		// Only wish, reading and read are matched; an empty or other status leaves no button
		// checked.
		if (!TextUtils.isEmpty(fragment.book.status)) {
			if (fragment.book.status.equals("wish")) {
				reviewStatus.check(R.id.wish);
			} else if (fragment.book.status.equals("reading")) {
				reviewStatus.check(R.id.reading);
			} else if (fragment.book.status.equals("read")) {
				reviewStatus.check(R.id.read);
			}
		}
		String username = fragment.prefs.getString("userName", null);
		String signature = fragment.prefs.getString("signature", null);
		// The signature is appended in parentheses only when non-empty, e.g. name(sig).
		authorName.setText(username
				+ (TextUtils.isEmpty(signature) ? "" : "(" + signature + ")"));
		com.squareup.picasso.Picasso.with(fragment.getActivity())
				.load(fragment.prefs.getString("avatar", null))
				.placeholder(R.drawable.empty_photo).into(portrait);

		// 2.3显示默认标题在白色背景，特此声明
		AlertDialog.Builder confirm = new AlertDialog.Builder(fragment.getActivity())
				.setCustomTitle(header)
				.setView(root)
				.setPositiveButton(R.string.ok,
						new SaveCollectionListener(this, reviewStatus, reviewBody, privacy,
								ratingSetter))
				.setNegativeButton(R.string.cacel,
						new DismissDialogListener(this));
		// 删除收藏
		if (fragment.book.status != null) {
			// Delete is offered only when the book already has a status.
			confirm.setNeutralButton(R.string.delete,
					new DeleteCollectionListener(this));
		}

		// Below API 11 the dialog background is forced to the inverse style.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			confirm.setInverseBackgroundForced(true);

		confirm.show();
	}
}
