package com.sydevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.main.DataCenter;
import com.sydevia.MainActivity;
import com.ui.controls.SquareProgressBar;
import com.xm.csee.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** Device SD-card playback on a 360x800dp phone: by time, by file, the calendar and the record type boxes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class PlayBackTest {

    /** Logs in and opens the live view of the camera "Living room". */
    static MonitorActivity openLiveView() {
        StartTest.atNoon();
        MainActivity main = StartTest.logIn("demo", "demo1234");
        AdapterView<?> list = main.findViewById(R.id.main_lv);
        list.performItemClick(list.getChildAt(0), 0, 0);
        StartTest.idle(1);
        MonitorActivity mon = Robolectric.buildActivity(MonitorActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        StartTest.idle(3);
        return mon;
    }

    /** The live view's playback button, then the playback screen. */
    static PlayBackActivity openPlayBack() {
        MonitorActivity mon = openLiveView();
        mon.findViewById(R.id.record_back_btncheck).performClick();
        PlayBackActivity pb = Robolectric.buildActivity(PlayBackActivity.class,
                shadowOf(mon).getNextStartedActivity()).setup().get();
        StartTest.idle(3);
        return pb;
    }

    /** The texts a view draws on the screen. */
    static List<String> drawn(View v) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888));
        v.draw(canvas);
        ShadowCanvas c = shadowOf(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < c.getTextHistoryCount(); i++) {
            texts.add(c.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    static String day(Calendar c) {
        return String.format(Locale.US, "%04d/%02d/%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH));
    }

    /** The stand-in camera records 10 minutes every 2 hours from 00:05: the ones ended by now. */
    static int filesToday() {
        Calendar now = Calendar.getInstance();
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE), n = 0;
        for (int t = 5; t + 10 <= minutes; t += 120) {
            n++;
        }
        return n;
    }

    /** A finger on (x, y) of v, moved to (x + dx, y) and lifted after ms: its window finds what is under it. */
    static void touch(View v, float x, float y, float dx, int ms) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        View window = v.getRootView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        for (int i = 1; i <= 10; i++) {
            ShadowLooper.idleMainLooper(ms / 10, TimeUnit.MILLISECONDS);
            window.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(),
                    i < 10 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, at[0] + x + dx * i / 10, at[1] + y, 0));
        }
    }

    /** The main looper for ms as a phone runs it, the clock moving on between tasks (a Gallery's scroll posts itself anew). */
    static void frames(int ms) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < ms / 16; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            for (int n = 0; n < 50 && !looper.isIdle(); n++) {
                looper.runOneTask();
            }
        }
    }

    static void tap(View v, float x, float y) {
        touch(v, x, y, 0, 50);
    }

    /** Taps the middle of what v shows. */
    static void tap(View v) {
        tap(v, v.getWidth() / 2f, v.getHeight() / 2f);
    }

    /** Where a view draws text (x, baseline), as its canvas gets it. */
    static float[] drawnAt(View v, String text) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
        v.draw(canvas);
        ShadowCanvas c = shadowOf(canvas);
        for (int i = 0; i < c.getTextHistoryCount(); i++) {
            if (text.equals(c.getDrawnTextEvent(i).text)) {
                return new float[] {c.getDrawnTextEvent(i).x, c.getDrawnTextEvent(i).y};
            }
        }
        throw new AssertionError(text + " not drawn");
    }

    /** The calendar's month page on screen. */
    static View page(Dialog calendar) {
        ViewGroup pager = calendar.findViewById(R.id.dlg_calendar_viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    /** The days the calendar's month page marks (filled circles). */
    static int marks(Dialog calendar) {
        View page = page(calendar);
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888));
        page.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        int marks = 0;
        for (int i = 0; i < drawn.getCirclePaintHistoryCount(); i++) {
            marks += Math.abs(drawn.getDrawnCircle(i).radius - Math.min(page.getWidth(), page.getHeight()) / 7f * 0.4f) < 0.01f ? 1 : 0;
        }
        return marks;
    }

    /** The days with records this month: the card keeps 30 days, today's once one has ended. */
    static int daysWithRecords() {
        return Math.min(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1, 29) + (filesToday() > 0 ? 1 : 0);
    }

    /** Opens the calendar from the title, swipes to day's month and taps day where the page draws it. */
    static Dialog pickDay(Activity screen, Calendar day) {
        tap(screen.findViewById(R.id.right_tv));
        StartTest.idle(2);
        Dialog dlg = ShadowDialog.getLatestDialog();
        Calendar now = Calendar.getInstance();
        int months = (day.get(Calendar.YEAR) - now.get(Calendar.YEAR)) * 12 + day.get(Calendar.MONTH) - now.get(Calendar.MONTH);
        View pager = dlg.findViewById(R.id.dlg_calendar_viewpager);
        for (int i = 0; i < Math.abs(months); i++) {
            touch(pager, pager.getWidth() * (months > 0 ? 0.9f : 0.1f), pager.getHeight() / 2f, pager.getWidth() * (months > 0 ? -0.8f : 0.8f), 300);
            StartTest.idle(1);
            drawn(pager.getRootView()); // frames: the pager settles on the page
            drawn(pager.getRootView());
        }
        View page = page(dlg);
        float[] at = drawnAt(page, String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
        tap(page, at[0], at[1]);
        StartTest.idle(3);
        return dlg;
    }

    static Calendar yesterday() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        return c;
    }

    @Test
    public void byTimeTheBarShowsTheDaysRecords() {
        PlayBackActivity pb = openPlayBack();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(day(Calendar.getInstance()), drawn(pb.findViewById(R.id.tv_tip)).get(0));
        boolean any = filesToday() > 0;
        assertEquals(any, DataCenter.Instance().mFileMap.get(5));
        assertEquals(any, DataCenter.Instance().mFileMap.get(14));
        assertFalse(DataCenter.Instance().mFileMap.get(15));
        assertEquals(filesToday(), ((Gallery) pb.findViewById(R.id.record_file_fg)).getCount());
    }

    @Test
    public void byFileTappingAFilePlaysIt() {
        PlayBackActivity pb = openPlayBack();
        pickDay(pb, yesterday());
        Gallery files = pb.findViewById(R.id.record_file_fg);
        int file = files.getSelectedItemPosition() - 1;
        // The middle of the picture of the file left of the playing one, where its play mark shows.
        tap(files.findViewWithTag(file));
        frames(2000);
        assertEquals(file, files.getSelectedItemPosition());
        // The playing file hides its play mark; the one played before shows it again.
        assertFalse(((SquareProgressBar) files.findViewWithTag(file)).getPlayBtn().isShown());
        assertTrue(((SquareProgressBar) files.findViewWithTag(file + 1)).getPlayBtn().isShown());
    }

    @Test
    public void tappingTheBarBeforeARecordPlaysFromTheRecordsStart() {
        PlayBackActivity pb = openPlayBack();
        int hour = (filesToday() - 1) * 2;
        RecyclerView bar = (RecyclerView) ((ViewGroup) pb.findViewById(R.id.banner_rl)).getChildAt(0);
        // Items of 10 minutes after 3 empty ones: the item of hour:00, the record begins at hour:05.
        bar.findViewHolderForAdapterPosition(3 + hour * 6).itemView.performClick();
        StartTest.idle(1);
        assertTrue(StartTest.shows(pb.findViewById(R.id.record_file_fg), String.format("%02d:05:01", hour)));
    }

    @Test
    public void calendarMarksTheDaysWithRecordsAndSearchesThePickedDay() {
        PlayBackActivity pb = openPlayBack();
        pb.findViewById(R.id.right_tv).performClick();
        StartTest.idle(2);
        assertEquals(daysWithRecords(), marks(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().findViewById(R.id.left_btn).performClick();

        Dialog dlg = pickDay(pb, yesterday());
        assertFalse(dlg.isShowing());
        assertEquals(day(yesterday()), drawn(pb.findViewById(R.id.tv_tip)).get(0));
        assertEquals(12, ((Gallery) pb.findViewById(R.id.record_file_fg)).getCount());
    }

    @Test
    public void calendarPicksTheLastDayOfASixWeekMonth() {
        PlayBackActivity pb = openPlayBack();
        Calendar day = Calendar.getInstance();
        do {
            day.set(Calendar.DAY_OF_MONTH, 1);
            day.add(Calendar.MONTH, -1);
        } while (day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day.getActualMaximum(Calendar.DAY_OF_MONTH) <= 35);
        day.set(Calendar.DAY_OF_MONTH, day.getActualMaximum(Calendar.DAY_OF_MONTH));
        Dialog dlg = pickDay(pb, day);
        assertFalse(dlg.isShowing());
        assertEquals(day(day), drawn(pb.findViewById(R.id.tv_tip)).get(0));
    }

    @Test
    public void recordTypeBoxes() {
        PlayBackActivity pb = openPlayBack();
        View regular = pb.findViewById(R.id.record_regular), alarm = pb.findViewById(R.id.record_alarm);
        // Normal records off: the card holds no alarm records.
        tap(regular, 5, 5);
        StartTest.idle(2);
        assertEquals("Video_Not_Found", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((Gallery) pb.findViewById(R.id.record_file_fg)).getCount());
        // The last box left cannot be unchecked.
        tap(alarm, 5, 5);
        StartTest.idle(1);
        assertEquals("Cancel_Tip", ShadowToast.getTextOfLatestToast());
        assertTrue(((android.widget.CheckBox) alarm).isChecked());
    }
}
