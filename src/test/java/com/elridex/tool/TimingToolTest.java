/*
 * Checks TimingTool against the relay timers in DataCenter's temp list and the channel tag on
 * show. Timers are built with ids from TimingStart.createId. One test covers the duplicate and
 * begin-before-end checks; the other feeds pushes through updateTempTimings and watches the stored
 * timer change.
 */
package com.elridex.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elridex.bean.TimingStart;
import com.elridex.data.DataCenter;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A relay channel's timers: their ids, the duplicate and time checks, and pushes for other devices. */
@RunWith(RobolectricTestRunner.class)
public class TimingToolTest {

    @After
    public void fresh() {
        DataCenter.getInstance().clear();
    }

    /**
     * createId joins the begin HHMM, the end HHMM and the channel, so 08:00, 09:30 and R1,1 give
     * 08000930R1,1.
     */
    private static TimingStart timing(String begin, String end, String devId) {
        TimingStart timing = new TimingStart();
        timing.setBeTime(begin);
        timing.setEndTime(end);
        timing.setDevId(devId);
        timing.setId(timing.createId());
        return timing;
    }

    @Test
    public void aTimerOfTheSameTimesOnTheSameChannelIsADuplicateButItselfIsNot() {
        TimingStart kept = timing("08:00", "09:30", "R1,1");
        assertEquals("08000930R1,1", kept.createId());
        DataCenter.getInstance().setTempTimings(new ArrayList<>(java.util.Arrays.asList(kept)));
        assertTrue(TimingTool.isRelayTimingExist(false, timing("08:00", "09:30", "R1,1")));
        assertFalse(TimingTool.isRelayTimingExist(false, timing("08:00", "09:30", "R1,2")));
        assertFalse(TimingTool.isRelayTimingExist(true, kept)); // editing it, times unchanged
        TimingStart moved = timing("08:00", "09:30", "R1,1");
        // The id still names the old 07:00 start while the times now equal kept's, so the edit
        // lands on kept's times.
        moved.setId("07000930R1,1");
        assertTrue(TimingTool.isRelayTimingExist(true, moved)); // edited onto another one's times

        // The end must come after the begin: 08:10 to 08:30 passes, while 08:40 to 08:30 and equal
        // times fail.
        assertFalse(TimingTool.isBeginEndTimeInvalid("08:30", "09:10"));
        assertFalse(TimingTool.isBeginEndTimeInvalid("08:10", "08:30"));
        assertTrue(TimingTool.isBeginEndTimeInvalid("08:30", "08:30"));
        assertTrue(TimingTool.isBeginEndTimeInvalid("09:10", "08:30"));
        assertTrue(TimingTool.isBeginEndTimeInvalid("08:40", "08:30"));
    }

    @Test
    public void pushesChangeOnlyTheShownChannelsTimers() {
        TimingStart kept = timing("08:00", "09:30", "R1,1");
        DataCenter.getInstance().setTempTimings(new ArrayList<>(java.util.Arrays.asList(kept)));
        // Only pushes whose devId equals this tag, R1,1, touch the temp list.
        DataCenter.getInstance().setTempTag("R1,1");
        TimingStart other = timing("10:00", "11:00", "R1,2");
        other.setAct(1);
        TimingTool.updateTempTimings(other);
        assertEquals(1, DataCenter.getInstance().getTempTimings().size()); // another channel's timer

        TimingStart edit = timing("07:00", "09:30", "R1,1");
        edit.setAct(2);
        // The edit finds its stored timer by oldId, and kept's id and begin time are then
        // rewritten in place.
        edit.setOldId(kept.getId());
        edit.setWeek("1,2");
        TimingTool.updateTempTimings(edit);
        assertEquals("07000930R1,1", kept.getId());
        assertEquals("07:00", kept.getBeTime());
        TimingStart off = timing("07:00", "09:30", "R1,1");
        off.setAct(3);
        kept.setState(true);
        // Act 3 turns the stored timer off, and act 4 below removes it.
        TimingTool.updateTempTimings(off);
        assertFalse(kept.isState());
        off.setAct(4);
        TimingTool.updateTempTimings(off);
        assertTrue(DataCenter.getInstance().getTempTimings().isEmpty());
    }
}
