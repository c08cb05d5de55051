/*
 * Stand-in for com.tjerkw.slideexpandable.library.ActionSlideExpandableListView of the SlideExpandableListView
 * library, which no Maven registry serves: a plain ListView (no slide-open animation) with only the members
 * that this app calls. The views with the given ids in each row call the listener with the row's position.
 */
package com.tjerkw.slideexpandable.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class ActionSlideExpandableListView extends ListView {

    public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemActionListener(final OnActionClickListener listener, final int... buttonIds) {
        setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, final View itemView) {
                for (int id : buttonIds) {
                    View button = itemView.findViewById(id);
                    if (button != null) {
                        button.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View clickedView) {
                                listener.onClick(itemView, clickedView, getPositionForView(itemView));
                            }
                        });
                    }
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
    }

    public interface OnActionClickListener {
        void onClick(View itemView, View clickedView, int position);
    }
}
