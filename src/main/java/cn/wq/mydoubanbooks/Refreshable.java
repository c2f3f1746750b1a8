/*
 * Declares one no-argument refresh method for classes that can be asked to refresh.
 */
package cn.wq.mydoubanbooks;

public interface Refreshable {
    public void refresh();
}
