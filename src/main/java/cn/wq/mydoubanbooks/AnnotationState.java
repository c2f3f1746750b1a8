package cn.wq.mydoubanbooks;

/**
 * A plain holder for the remark, number and text that belong to an annotation.
 */
class AnnotationState {

    final SetAnnotationActivity activity;

    private String remark;
    private int number;
    private String text;

    AnnotationState(SetAnnotationActivity activity) {
        this.activity = activity;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

}
