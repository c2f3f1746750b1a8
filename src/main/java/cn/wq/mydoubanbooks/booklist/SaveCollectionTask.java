/*
 * Builds a collection request for the current book from the dialog's views and sends it on a
 * worker thread: POST, expecting 201, when the book has no status yet, and PUT, expecting 202,
 * otherwise. On success the JSON reply is parsed into a CollectionsBean and copied onto the book,
 * and the handler gets what 0 with arg1 1 for a new entry or 3 for an update. An auth failure
 * sends what 2, an I/O failure 1, and other API errors 4 carrying the message.
 */
package cn.wq.mydoubanbooks.booklist;

import android.os.Message;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RatingBar;

import cn.wq.mydoubanbooks.R;
import cn.wq.mydoubanbooks.bean.CollectionsBean;
import cn.wq.mydoubanbooks.exception.ApiException;
import cn.wq.mydoubanbooks.exception.AuthException;
import cn.wq.mydoubanbooks.net.ApiUtils;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

class SaveCollectionTask implements Runnable {
	final SaveCollectionListener parent;
	private final RadioGroup statusGroup;
	private final EditText commentText;
	private final CheckBox privateBox;
	private final RatingBar ratingBar;
	
	
	SaveCollectionTask(SaveCollectionListener parent, RadioGroup statusGroup,
					   EditText commentText, CheckBox privateBox, RatingBar ratingBar) {
		this.parent = parent;
		this.statusGroup = statusGroup;
		this.commentText = commentText;
		this.privateBox = privateBox;
		this.ratingBar = ratingBar;
	}
	
	@Override
	public void run() {
		String accessToken = parent.outer.fragment.prefs.getString("accessToken", null);
		
		String status;
		// Any checked id other than wish or reading, including no selection (-1), is sent as
		// "read".
		int checkedId = statusGroup.getCheckedRadioButtonId();
		if (checkedId == R.id.wish)
			status = "wish";
		else if (checkedId == R.id.reading)
			status = "reading";
		else
			status = "read";
		
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append("https://api.douban.com/v2/book/");
		urlBuilder.append(parent.outer.fragment.book.id);
		urlBuilder.append("/collection");
		urlBuilder.append("?comment=");
		
		// Set comment
		try {
			// The comment and the tags go into the query string, so both are URL-encoded as UTF-8,
			// a charset every Java platform must support.
			urlBuilder.append(URLEncoder.encode(commentText.getText().toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// Set status
		urlBuilder.append("&status=");
		urlBuilder.append(status);
		
		// Set tags
		urlBuilder.append("&tags=");
		// Tags are read from the fragment's tagsField and passed through collapseSpaces before
		// encoding.
		String entries = parent.outer.fragment.collapseSpaces(parent.outer.fragment.tagsField.getText().toString());
		try {
			urlBuilder.append(URLEncoder.encode(entries, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		if (privateBox.isChecked()) {
			urlBuilder.append("&privacy=private");
		}
		
		// Wish entries carry no rating. For the others the rating is truncated, e.g. 3.5 stars
		// becomes 3, and stored on the book right away.
		if (!status.equals("wish")) {
			urlBuilder.append("&rating=");
			urlBuilder.append((int) ratingBar.getRating());
			// Save the user's rating to the book
			parent.outer.fragment.book.myRating = (int) ratingBar.getRating();
		}
		
		String res = null;
		
		// A null or empty status means the book is not collected yet, so a new entry is created
		// rather than updated.
		boolean post = TextUtils.isEmpty(parent.outer.fragment.book.status);
		
		try {
			if (post) {
				res = ApiUtils.sendRequest(urlBuilder.toString(), "POST", HttpURLConnection.HTTP_CREATED, accessToken);
			} else {
				res = ApiUtils.sendRequest(urlBuilder.toString(), "PUT", HttpURLConnection.HTTP_ACCEPTED, accessToken);
			}
			
		} catch (AuthException e1) {
			// Caught before ApiException, which it extends, so auth failures get their own
			// message.
			parent.outer.fragment.handler.sendEmptyMessage(2);
			e1.printStackTrace();
			return;
		} catch (IOException e1) {
			parent.outer.fragment.handler.sendEmptyMessage(1);
			e1.printStackTrace();
			return;
		} catch (ApiException e1) {
			Message message = new Message();
			message.what = 4;
			message.obj = e1.getMessage();
			parent.outer.fragment.handler.sendMessage(message);
			
			e1.printStackTrace();
			return;
		}
		
		Gson gson = new Gson();
		CollectionsBean bean = gson.fromJson(res, CollectionsBean.class);
		
		ApiUtils.copyCollectionFields(parent.outer.fragment.book, bean);
		
		Message message = new Message();
		message.what = 0;
		// arg1 tells the handler whether an entry was created (1) or updated (3).
		message.arg1 = post ? 1 : 3;
		parent.outer.fragment.handler.sendMessage(message);
	}
}
