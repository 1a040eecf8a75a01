/*
 * Builds tag views from a TagAdapter and tracks which positions are selected. Both setAdapter and
 * every adapter change clear the selection and call rebuild, which wraps each adapter view,
 * carries its layout params over to the wrapper, and re-applies the pre-checked positions. A tap
 * always reaches the click listener, even when selecting is off.
 */
package cn.peldedor.bianlixing.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;

import java.util.Set;
import java.util.TreeSet;

/**
 * FlowLayout filled from a TagAdapter. Each tag sits in a checkable wrapper whose checked and
 * selected state the tag view shares, so its selectors show the selection. While selecting is
 * allowed, a tap toggles the tag.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter adapter;
    private boolean canSelect = true;
    /**
     * A TreeSet, so getSelectedList returns positions in ascending order; callers receive a copy,
     * not this set.
     */
    private final Set<Integer> selected = new TreeSet<>();
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        // The adapter holds only one listener, so attaching it to a second layout disconnects this
        // one.
        adapter.setOnDataChangedListener(this);
        selected.clear();
        rebuild();
    }

    public void setCanSelect(boolean canSelect) {
        this.canSelect = canSelect;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    public Set<Integer> getSelectedList() {
        return new TreeSet<>(selected);
    }

    @Override
    public void onChanged() {
        selected.clear();
        rebuild();
    }

    @SuppressWarnings("unchecked")
    private void rebuild() {
        removeAllViews();
        Set<Integer> preChecked = adapter.getPreCheckedList();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = adapter.getView(this, i, adapter.getItem(i));
            TagView tagView = new TagView(getContext());
            // The params move to the wrapper because the wrapper is the child that FlowLayout lays
            // out. MarginLayoutParams keep their margins, other params are converted, and a view
            // without params gets wrap_content.
            ViewGroup.LayoutParams lp = tag.getLayoutParams();
            if (lp instanceof MarginLayoutParams) {
                tagView.setLayoutParams(new MarginLayoutParams((MarginLayoutParams) lp));
            } else {
                tagView.setLayoutParams(lp != null ? generateLayoutParams(lp) : generateDefaultLayoutParams());
            }
            tag.setDuplicateParentStateEnabled(true);
            tagView.addView(tag, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Pre-checked positions at or beyond getCount are never reached, so they select
            // nothing.
            if (preChecked.contains(i)) {
                tagView.setChecked(true);
                selected.add(i);
            }
            final int position = i;
            // position is captured per tag, so the listener reports the index the tag had when it
            // was built.
            tagView.setOnClickListener(v -> onTagTapped(tagView, position));
            addView(tagView);
        }
    }

    private void onTagTapped(TagView tagView, int position) {
        if (canSelect) {
            // Only the wrapper and the selected set change, not the adapter's pre-checked set, so
            // the next rebuild drops these taps.
            boolean checked = !tagView.isChecked();
            tagView.setChecked(checked);
            if (checked) {
                selected.add(position);
            } else {
                selected.remove(position);
            }
        }
        if (onTagClickListener != null) {
            // Called after the toggle, so getSelectedList read inside the listener already
            // reflects this tap.
            onTagClickListener.onTagClick(tagView, position, this);
        }
    }

    static class TagView extends FrameLayout implements Checkable {

        private static final int[] CHECKED_STATE = {android.R.attr.state_checked};
        private boolean checked;

        TagView(Context context) {
            super(context);
        }

        @Override
        protected int[] onCreateDrawableState(int extraSpace) {
            // Asks for one extra slot so that state_checked can be merged into the returned array.
            int[] state = super.onCreateDrawableState(extraSpace + 1);
            if (checked) {
                mergeDrawableStates(state, CHECKED_STATE);
            }
            return state;
        }

        @Override
        public void setChecked(boolean checked) {
            // The state changes only on a real change, which avoids redundant drawable refreshes.
            // setSelected mirrors the checked state for selectors keyed on state_selected.
            if (this.checked != checked) {
                this.checked = checked;
                setSelected(checked);
                refreshDrawableState();
            }
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        public void toggle() {
            setChecked(!checked);
        }
    }
}
