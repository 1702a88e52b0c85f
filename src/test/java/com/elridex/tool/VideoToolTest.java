/*
 * Checks VideoTool's camera helpers: channel titles set by rename pushes, the order of the camera
 * list, the channel number read from an id, and which recording plays from a chosen time. Rename
 * pushes go through VideoTool.update with act 80.
 */
package com.elridex.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.elridex.bean.User;
import com.elridex.data.DataCenter;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Cameras: a renamed channel's title, the camera list's order, and which recording plays. */
@RunWith(RobolectricTestRunner.class)
public class VideoToolTest {

    @After
    public void fresh() {
        DataCenter.getInstance().clear();
    }

    /**
     * Builds a device with channels numbered from 1, each titled ch plus its number; the 4-channel
     * device is the NVR below.
     */
    private static EZDeviceInfo camera(String serial, int channels) {
        EZCameraInfo[] cameras = new EZCameraInfo[channels];
        for (int i = 0; i < channels; i++) cameras[i] = new EZCameraInfo(serial, i + 1, "ch" + (i + 1), null, null);
        return new EZDeviceInfo(serial, serial, 1, null, Arrays.asList(cameras));
    }

    /**
     * In a rename push, devId is the serial, followed by ,channel for one channel of an NVR.
     */
    private static void rename(String id, String name) {
        User user = new User();
        user.setAct(80);
        user.setDevId(id);
        user.setName(name);
        VideoTool.update(user);
    }

    @Test
    public void renamedChannelsTitleTheirVideoAndNvrsListLast() {
        EZDeviceInfo nvr = camera("N1", 4);
        EZDeviceInfo single = camera("C1", 1);
        rename("N1,2", "车库");
        rename("C1", "门口");
        // A renamed channel's title replaces the default, an unrenamed one keeps the default
        // passed in, and a single camera is renamed by serial alone.
        assertEquals("车库", VideoTool.getNvrChannelName(nvr, 2, "ch2"));
        assertEquals("ch3", VideoTool.getNvrChannelName(nvr, 3, "ch3"));
        assertEquals("门口", VideoTool.getNvrChannelName(single, 1, "ch1"));
        rename("N1,2", "后院");
        assertEquals("后院", VideoTool.getChannelName("N1", 2, "ch2"));
        assertEquals(Arrays.asList(single, nvr), VideoTool.getSorted(Arrays.asList(nvr, single)));
        // Gives the number after the comma, or 1 for an id without one.
        assertEquals(2, VideoTool.getNvrChannelNo("N1,2"));
        assertEquals(1, VideoTool.getNvrChannelNo("C1"));
    }

    private static EZDeviceRecordFile file(long start, long stop) {
        EZDeviceRecordFile file = new EZDeviceRecordFile();
        Calendar begin = Calendar.getInstance();
        begin.setTimeInMillis(start);
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(stop);
        file.setStartTime(begin);
        file.setStopTime(end);
        return file;
    }

    @Test
    public void playbackPlaysTheRecordingAtOrAfterTheChosenTime() {
        EZDeviceRecordFile first = file(1000, 2000);
        EZDeviceRecordFile second = file(5000, 9000);
        // 1500 lies inside first. 2000 is first's end, so it falls in the gap and second plays.
        // 9500 is past every file and gives first.
        assertSame(first, VideoTool.getNextRecordFileToPlay(1500, Arrays.asList(first, second)));
        assertSame(second, VideoTool.getNextRecordFileToPlay(2000, Arrays.asList(first, second))); // a gap
        assertSame(first, VideoTool.getNextRecordFileToPlay(9500, Arrays.asList(first, second)));
        assertNull(VideoTool.getNextRecordFileToPlay(1500, Collections.<EZDeviceRecordFile>emptyList()));
        // Play starts at the chosen time when it lies within the file, otherwise at the file's
        // start; 3000 comes before 5000.
        assertEquals(6000, VideoTool.getPlayStartTime(6000, second).getTimeInMillis());
        assertEquals(5000, VideoTool.getPlayStartTime(3000, second).getTimeInMillis());
        // The offset is counted from the file's start, 6000 - 5000 = 1000, and getCurrentStartTime
        // adds it back.
        assertEquals(1000, VideoTool.getOffsetTime(6000, second).getTimeInMillis());
        assertEquals(6000, VideoTool.getCurrentStartTime(second, VideoTool.getOffsetTime(6000, second)).getTimeInMillis());
    }
}
