/*
 * Callback that receives the clicked item itself rather than its position.
 */
package cn.peldedor.bianlixing.adapter;

public interface MyOnItemClickListener<T> {
    public void onItemClick(T t);
}
