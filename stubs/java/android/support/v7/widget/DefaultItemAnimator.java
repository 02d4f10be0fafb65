package android.support.v7.widget;

/**
 * Stand-in for the support library's DefaultItemAnimator: item changes are shown without
 * animation.
 */
public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
