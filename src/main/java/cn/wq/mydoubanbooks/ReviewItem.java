/*
 * Data holder for one parsed review: MyReviewsTask fills its fields and ReviewsAdapter displays
 * them.
 */
package cn.wq.mydoubanbooks;

class ReviewItem {

    final MyReviewsActivity activity;

    String id;
    String title;
    String summary;
    String published;
    int rating;
    String subjectId;
    String subjectTitle;
    String imageUrl;

    ReviewItem(MyReviewsActivity activity) {
        this.activity = activity;
    }
}
