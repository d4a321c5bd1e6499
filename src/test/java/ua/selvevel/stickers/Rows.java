/*
 * Test helpers that find and work the rows of a RecyclerView as a user would. Every lookup scrolls
 * a position into view and drains the main looper, so its view holder exists and is bound. Rows
 * without an ITEM_TITLE are skipped. scrollDown and pull drive flings and pull-to-refresh with
 * looper time and touch events instead of frames.
 */
package ua.selvevel.stickers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** Reads and works the rows of a sticker list as a user sees them. */
final class Rows {

    /** The activity's sticker list, once it holds more than the given number of rows. */
    static RecyclerView list(Activity activity, int rows) throws InterruptedException {
        // Posted work runs first, then the row count is polled until it is greater than rows.
        AppTest.idle();
        RecyclerView list = activity.findViewById(R.id.STICKERS_RECYCLER);
        AppTest.waitFor(() -> list.getAdapter().getItemCount() > rows);
        return list;
    }

    /** The row at an adapter position, scrolled into view and laid out. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        AppTest.idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Null when the position was not laid out.
        return holder == null ? null : holder.itemView;
    }

    /** Titles of the sticker rows, in list order. */
    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            TextView title = row == null ? null : row.findViewById(R.id.ITEM_TITLE);
            if (title != null)
                titles.add(title.getText().toString());
        }
        // Reading titles scrolls through the whole list, so it is put back at the top for later
        // lookups.
        list.scrollToPosition(0);
        AppTest.idle();
        return titles;
    }

    /** The row (sticker, settings or other) whose ITEM_TITLE reads this title. */
    static View sticker(RecyclerView list, String title) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            TextView t = row == null ? null : row.findViewById(R.id.ITEM_TITLE);
            if (t != null && t.getText().toString().equals(title))
                return row;
        }
        // Failing here makes the test fail with the missing title.
        throw new AssertionError("no row " + title);
    }

    /** Lets the list scroll down and come to rest, as a fling does. */
    static void scrollDown(RecyclerView list) {
        // Scrolls 5000 px down, then gives the scroll up to 30 steps of 100 ms, at most 3 s of
        // looper time, to go idle.
        list.smoothScrollBy(0, 5000);
        for (int i = 0; i < 30 && list.getScrollState() != RecyclerView.SCROLL_STATE_IDLE; i++)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    /**
     * Drags the list's pull-to-refresh down by touch. Robolectric does not draw, so the spinner's
     * animation end, which starts the refresh, is then called as drawing would.
     */
    static void pull(SwipeRefreshLayout refresh) throws Exception {
        // All events share one timestamp, and the touch is centred horizontally.
        long t = SystemClock.uptimeMillis();
        float x = refresh.getWidth() / 2f;
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // 49 moves from y 30 to 990 in 20 px steps drag far enough to start a refresh on release.
        for (int y = 30; y <= 1000; y += 20)
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 1000, 0));
        assertTrue(refresh.isRefreshing());
        // onAnimationEnd is a protected View method, so it is reached by reflection and run on
        // every child that is not the list itself.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < refresh.getChildCount(); i++)
            if (!(refresh.getChildAt(i) instanceof RecyclerView))
                end.invoke(refresh.getChildAt(i));
    }
}
