package cn.wq.mydoubanbooks;

/**
 * A plain holder for the file name, number and path of an image in an annotation.
 */
class AnnotationState {

    final SetAnnotationActivity activity;

    private String name;
    private int number;
    private String path;

    AnnotationState(SetAnnotationActivity activity) {
        this.activity = activity;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

}
