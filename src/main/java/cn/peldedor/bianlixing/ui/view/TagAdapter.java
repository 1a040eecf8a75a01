/*
 * Holds the tag data and a set of positions to pre-check. It notifies a single listener, set by
 * TagFlowLayout, whenever the pre-checked set is replaced or notifyDataChanged is called, and that
 * listener rebuilds the tag views.
 */
package cn.peldedor.bianlixing.ui.view;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Supplies the tags of a TagFlowLayout and the positions shown selected at first.
 */
public abstract class TagAdapter<T> {

    interface OnDataChangedListener {
        void onChanged();
    }

    private final List<T> data;
    /**
     * Because this is a set, repeated positions collapse into one. Positions outside the data
     * range are kept but never match a tag.
     */
    private final Set<Integer> preCheckedList = new HashSet<>();
    private OnDataChangedListener listener;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void setSelectedList(int... positions) {
        preCheckedList.clear();
        if (positions != null) {
            for (int pos : positions) {
                preCheckedList.add(pos);
            }
        }
        // Triggers a rebuild, which also clears any selection the user made by tapping.
        notifyDataChanged();
    }

    public void notifyDataChanged() {
        if (listener != null) {
            listener.onChanged();
        }
    }

    int getCount() {
        // A null list counts as empty, so no tags are built.
        return data == null ? 0 : data.size();
    }

    T getItem(int position) {
        return data.get(position);
    }

    Set<Integer> getPreCheckedList() {
        return preCheckedList;
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        this.listener = listener;
    }
}
