/*
 * Click and long-click callbacks for list items; each receives the item object and its position,
 * and the long-click result is a boolean.
 */
package com.calvevel.imusic_streamer.Interfaces;

public interface ListOnItemClickListener {
    void onClickListener(Object object, int position);
    boolean onItemLongClickListener(Object object, int position);
}
