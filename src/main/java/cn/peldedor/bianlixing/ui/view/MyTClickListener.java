/*
 * A generic one-method callback that hands a single value of type T to its listener.
 */
package cn.peldedor.bianlixing.ui.view;

public interface MyTClickListener<T> {
    void click4T(T t);
}
