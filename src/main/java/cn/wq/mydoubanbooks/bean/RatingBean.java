package cn.wq.mydoubanbooks.bean;

/**
 * A book's mean score and its number of raters.
 */
public class RatingBean {
	private float average;
	private int numRaters;

	public float getAverage() {
		return average;
	}

	public int getNumRaters() {
		return numRaters;
	}

}
