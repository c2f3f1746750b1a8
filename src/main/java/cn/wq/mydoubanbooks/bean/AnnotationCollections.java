package cn.wq.mydoubanbooks.bean;

import java.util.List;

/**
 * One page of annotations; total counts all of them.
 */
public class AnnotationCollections {
	private int total;
	private List<AnnotationBean> annotations;

	public int getTotal() {
		return total;
	}

	public List<AnnotationBean> getAnnotations() {
		return annotations;
	}

}
