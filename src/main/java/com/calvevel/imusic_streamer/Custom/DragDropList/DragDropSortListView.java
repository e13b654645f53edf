/*
 * Shows a drag-and-drop sortable list that behaves like the library's DragSortListView and also
 * reports its height changes to one registered listener. Every override here except onSizeChanged
 * only forwards to the superclass, so drag, drop, remove, scroll and touch handling all come from
 * the library. The one added behavior is this: a callback stored through addOnSizeChangedCallBack
 * is told, on each size change, whether the view got taller.
 */
package com.calvevel.imusic_streamer.Custom.DragDropList;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

import com.calvevel.imusic_streamer.Interfaces.OnSizeChangedCallBack;
import com.mobeta.android.dslv.DragSortListView;

public class DragDropSortListView extends DragSortListView {

    /**
     * Holds at most one listener and stays null until one is registered; onSizeChanged skips the
     * notice while it is null.
     */
    private OnSizeChangedCallBack callBack;

    /**
     * Despite the name, this keeps a single callback: a second call replaces the first, and
     * passing null turns the notices off.
     */
    public void addOnSizeChangedCallBack(OnSizeChangedCallBack onSizeChangedCallBack) {
        callBack = onSizeChangedCallBack;
    }

    /**
     * This is the only constructor declared, the two-argument form that layout inflation calls, so
     * code that builds the view must supply an AttributeSet.
     */
    public DragDropSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * From here on, each override passes its arguments straight to DragSortListView and returns
     * its result unchanged; to alter drag behavior, a body must be changed, since none adds logic
     * yet.
     */
    @Override
    public void setFloatAlpha(float alpha) {
        super.setFloatAlpha(alpha);
    }

    @Override
    public float getFloatAlpha() {
        return super.getFloatAlpha();
    }

    @Override
    public void setMaxScrollSpeed(float max) {
        super.setMaxScrollSpeed(max);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    @Override
    public ListAdapter getInputAdapter() {
        return super.getInputAdapter();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void removeItem(int index) {
        super.removeItem(index);
    }

    @Override
    public void removeItem(int index, float velocityX) {
        super.removeItem(index, velocityX);
    }

    @Override
    public void moveItem(int from, int to) {
        super.moveItem(from, to);
    }

    @Override
    public void cancelDrag() {
        super.cancelDrag();
    }

    @Override
    public boolean stopDrag(boolean remove) {
        return super.stopDrag(remove);
    }

    @Override
    public boolean stopDragWithVelocity(boolean remove, float velocityX) {
        return super.stopDragWithVelocity(remove, velocityX);
    }

    @Override
    public boolean stopDrag(boolean remove, float velocityX) {
        return super.stopDrag(remove, velocityX);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean listViewIntercepted() {
        return super.listViewIntercepted();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setDragScrollStart(float heightFraction) {
        super.setDragScrollStart(heightFraction);
    }

    @Override
    public void setDragScrollStarts(float upperFrac, float lowerFrac) {
        super.setDragScrollStarts(upperFrac, lowerFrac);
    }

    /**
     * The listener is told before the superclass reacts, so it sees the change first. If the
     * height drops from 800 to 500 it receives false, and if it rises from 500 to 800 it receives
     * true. Equal heights, such as a width-only change, give false. On the first layout Android
     * passes an old height of 0, so any positive height reports true.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (callBack != null) {
            callBack.onSizeChangedListener(oldh < h);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
    }

    @Override
    protected boolean onDragTouchEvent(MotionEvent ev) {
        return super.onDragTouchEvent(ev);
    }

    @Override
    public boolean startDrag(int position, int dragFlags, int deltaX, int deltaY) {
        return super.startDrag(position, dragFlags, deltaX, deltaY);
    }

    @Override
    public boolean startDrag(int position, View dragFloatView, int dragFlags, int deltaX, int deltaY) {
        return super.startDrag(position, dragFloatView, dragFlags, deltaX, deltaY);
    }

    @Override
    public void setFloatViewManager(FloatViewManager manager) {
        super.setFloatViewManager(manager);
    }

    @Override
    public void setDragListener(DragListener l) {
        super.setDragListener(l);
    }

    @Override
    public void setDragEnabled(boolean enabled) {
        super.setDragEnabled(enabled);
    }

    @Override
    public boolean isDragEnabled() {
        return super.isDragEnabled();
    }

    @Override
    public void setDropListener(DropListener l) {
        super.setDropListener(l);
    }

    @Override
    public void setRemoveListener(RemoveListener l) {
        super.setRemoveListener(l);
    }

    @Override
    public void setDragSortListener(DragSortListener l) {
        super.setDragSortListener(l);
    }

    @Override
    public void setDragScrollProfile(DragScrollProfile ssp) {
        super.setDragScrollProfile(ssp);
    }

    @Override
    public void moveCheckState(int from, int to) {
        super.moveCheckState(from, to);
    }

    @Override
    public void removeCheckState(int position) {
        super.removeCheckState(position);
    }
}
