package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the support library's RecyclerView: a vertical list that shows one view per item,
 * each created and bound by the adapter.
 */
public class RecyclerView extends LinearLayout {

    /** Creates and binds the item views. */
    public abstract static class Adapter<VH extends ViewHolder> {

        private final List<VH> holders = new ArrayList<VH>();

        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(android.view.ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        void show(RecyclerView parent) {
            parent.removeAllViews();
            holders.clear();
            for (int position = 0; position < getItemCount(); position++) {
                VH holder = onCreateViewHolder(parent, 0);
                onBindViewHolder(holder, position);
                holders.add(holder);
                parent.addView(holder.itemView);
            }
        }

        /** Binds the items from positionStart to positionStart + itemCount again. */
        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            for (int position = positionStart; position < positionStart + itemCount && position < holders.size(); position++) {
                onBindViewHolder(holders.get(position), position);
            }
        }
    }

    /** Holds one item's view. */
    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    /** Arranges the item views. */
    public abstract static class LayoutManager {
    }

    /** Animates item changes. */
    public abstract static class ItemAnimator {
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setLayoutManager(LayoutManager layoutManager) {
    }

    public void setItemAnimator(ItemAnimator animator) {
    }

    public void setAdapter(Adapter adapter) {
        adapter.show(this);
    }
}
