/*
 * Wires each row's click and long-click to abstract handlers that receive the holder's current
 * adapter position rather than a position captured at bind time. Events are dropped while the
 * holder has no position.
 */
package com.torralin.zixun.widgets.pull;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Row holder of the pull list: binds by position and hands row clicks and long clicks on.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is NO_POSITION while the row is being removed or the data is
                // waiting for a new layout. Such clicks are ignored instead of being passed a bad
                // index.
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    onItemClick(v, getAdapterPosition());
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false when there is no position, or when the subclass keeps the
                // default, leaves the long press unconsumed.
                return getAdapterPosition() != RecyclerView.NO_POSITION && onItemLongClick(v, getAdapterPosition());
            }
        });
    }

    public abstract void onBindViewHolder(int position);

    public abstract void onItemClick(View view, int position);

    public boolean onItemLongClick(View view, int position) {
        return false;
    }
}
