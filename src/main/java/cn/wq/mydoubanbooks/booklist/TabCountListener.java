/*
 * Callback taking a list type and its book count; -1 is sent when logged out.
 */
package cn.wq.mydoubanbooks.booklist;

public interface TabCountListener {

    void onCountChanged(int type, int count);
    
}
