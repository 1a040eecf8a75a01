/*
 * Single-method callback that hands a value of type T to its receiver.
 */
package cn.peldedor.bianlixing.adapter;

public interface TClickListener<T> {
    void click4T(T t);
}
