/*
 * Copies the four values of a platform BackEvent into plain final fields, so later code reads them
 * without touching the platform object. It also formats them for debugging.
 */
package backnav;

import text.StringUtils;

import android.window.BackEvent;

public final class BackEventCompat {
    public final float progress;
    public final int swipeEdge;
    public final float touchX;
    public final float touchY;

    public BackEventCompat(BackEvent backEvent) {
        // All four values are read through BackEventApi into primitives during construction, so
        // this object is a snapshot, and later changes to the event never show here.
        float x = BackEventApi.getTouchX(backEvent);
        float y = BackEventApi.getTouchY(backEvent);
        float fraction = BackEventApi.getProgress(backEvent);
        int edge = BackEventApi.getSwipeEdge(backEvent);
        this.touchX = x;
        this.touchY = y;
        this.progress = fraction;
        this.swipeEdge = edge;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("BackEventCompat{touchX=");
        sb.append(this.touchX);
        sb.append(", touchY=");
        sb.append(this.touchY);
        sb.append(", progress=");
        sb.append(this.progress);
        sb.append(", swipeEdge=");
        return StringUtils.appendAndClose(sb, this.swipeEdge, '}');
    }
}
