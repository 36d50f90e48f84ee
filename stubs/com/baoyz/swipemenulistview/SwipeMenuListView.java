// Stand-in for SwipeMenuListView (not served): a ListView whose rows open a menu of buttons at their
// right on a horizontal swipe (left by default). Each adapter row is wrapped in a horizontal row
// holding the row's own view and its hidden menu; a tap on a menu button calls the listener with the
// row's position and the button's index, and the menu closes when the listener returns true.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

public class SwipeMenuListView extends ListView {
    public static final int DIRECTION_LEFT = 1;

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private int direction = DIRECTION_LEFT;
    private int openPosition = INVALID_POSITION;

    private final int touchSlop;
    private float downX;
    private float downY;
    private int downPosition = INVALID_POSITION;
    private boolean swiping;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
        if (getAdapter() instanceof MenuAdapter) {
            // Rows already made hold the old menu: make them again.
            setAdapter(((MenuAdapter) getAdapter()).getWrappedAdapter());
        }
    }

    public void setSwipeDirection(int direction) {
        this.direction = direction;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        openPosition = INVALID_POSITION;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downPosition = pointToPosition((int) downX, (int) downY);
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!swiping && downPosition != INVALID_POSITION) {
                    float dx = Math.abs(ev.getX() - downX);
                    if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                        swiping = true;
                        // The list stops handling this gesture (no press, click or scroll).
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (swiping) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // The menu appears or hides only when the finger lifts, with no sliding while it
                // moves. The library instead drags the row with the finger and animates the menu
                // open or closed.
                if (swiping) {
                    swiping = false;
                    float dx = ev.getX() - downX;
                    float towardMenu = direction == DIRECTION_LEFT ? -dx : dx;
                    if (towardMenu > openThreshold(downPosition)) {
                        setOpenPosition(downPosition);
                    } else if (towardMenu < -touchSlop && downPosition == openPosition) {
                        setOpenPosition(INVALID_POSITION);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                swiping = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Half the menu's width, at least the touch slop. */
    private float openThreshold(int position) {
        RowLayout row = rowAt(position);
        int menuWidth = row == null ? 0 : row.menuWidth;
        return Math.max(touchSlop, menuWidth / 2f);
    }

    private RowLayout rowAt(int position) {
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof RowLayout ? (RowLayout) child : null;
    }

    private void setOpenPosition(int position) {
        openPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RowLayout) {
                RowLayout row = (RowLayout) child;
                row.menuView.setVisibility(row.position == openPosition ? VISIBLE : GONE);
            }
        }
    }

    /** One list row: the adapter's own view, then the menu buttons (shown while the row is open). */
    private class RowLayout extends LinearLayout {
        final SwipeMenu menu = new SwipeMenu();
        final LinearLayout menuView;
        int menuWidth;
        int position;
        View content;

        RowLayout(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            menuView = new LinearLayout(context);
            menuView.setOrientation(HORIZONTAL);
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                menuView.addView(createButton(items.get(i), i));
                menuWidth += items.get(i).getWidth();
            }
            menuView.setVisibility(GONE);
            addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }

        private TextView createButton(SwipeMenuItem item, final int index) {
            TextView button = new TextView(getContext());
            button.setText(item.getTitle());
            button.setGravity(Gravity.CENTER);
            button.setSingleLine();
            if (item.getTitleSize() > 0) {
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            }
            button.setTextColor(item.getTitleColor());
            button.setBackground(item.newBackground());
            button.setLayoutParams(new LayoutParams(item.getWidth() > 0 ? item.getWidth()
                    : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu closes when there is no listener or when the listener returns true.
                    // The library does the opposite: a false return closes the menu and true keeps
                    // it open.
                    if (menuItemClickListener == null
                            || menuItemClickListener.onMenuItemClick(position, menu, index)) {
                        setOpenPosition(INVALID_POSITION);
                    }
                }
            });
            return button;
        }

        void setContent(View view) {
            if (content != view) {
                if (content != null) {
                    removeView(content);
                }
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                int height = lp != null ? lp.height : LayoutParams.WRAP_CONTENT;
                addView(view, 0, new LayoutParams(0, height, 1f));
                content = view;
            }
        }
    }

    /** Wraps each row of the app's adapter in a RowLayout; everything else is the app's adapter. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowLayout row = convertView instanceof RowLayout
                    ? (RowLayout) convertView : new RowLayout(parent.getContext());
            row.setContent(adapter.getView(position, row.content, parent));
            row.position = position;
            row.menuView.setVisibility(position == openPosition ? VISIBLE : GONE);
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
