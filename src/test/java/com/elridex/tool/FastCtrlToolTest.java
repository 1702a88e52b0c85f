/*
 * Puts rooms and quick controls straight into the DataCenter maps, then checks what FastCtrlTool
 * lists per room and how update applies pushed adds, renames and deletes. Each room keeps a set of
 * control ids, and an id only shows when its control is in the fast-control map. The @After hook
 * empties both maps.
 */
package com.elridex.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elridex.bean.Convenient;
import com.elridex.bean.RoomInfo;
import com.elridex.data.DataCenter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Which quick controls a room shows, and how the gateway's pushes change them. */
@RunWith(RobolectricTestRunner.class)
public class FastCtrlToolTest {

    @After
    public void fresh() {
        DataCenter.getInstance().clear();
    }

    /**
     * Registers a room under its id with the given control ids; area true makes it part of the
     * public area gathered for room 0.
     */
    private static void room(int id, boolean area, Integer... convenient) {
        RoomInfo room = new RoomInfo();
        room.setRoomId(id);
        room.setArea(area);
        room.setConvenient(new HashSet<>(Arrays.asList(convenient)));
        DataCenter.getInstance().getRoomInfos().put(id, room);
    }

    private static Convenient control(int act, int id, String name) {
        Convenient control = new Convenient();
        control.setAct(act);
        control.setId(id);
        control.setName(name);
        return control;
    }

    @Test
    public void publicAreaGathersItsAreasControlsOnceAndUpToTheLimit() {
        room(0, true, 2, 3);
        room(6, true, 3, 4);
        room(1, false, 5, 9);
        // Only ids 2 to 5 are stored, so room 1's id 9 has no control.
        for (int id = 2; id <= 5; id++) DataCenter.getInstance().getFastCtrls().put(id, control(0, id, "c" + id));
        List<Convenient> shown = FastCtrlTool.getFastCtrls(0);
        assertEquals(3, shown.size()); // 2, 3 and 4: the one both areas hold comes once
        assertFalse(shown.contains(FastCtrlTool.getFastCtrl(5)));
        // The second argument caps the list, here at 2 of the 3.
        assertEquals(2, FastCtrlTool.getFastCtrls(0, 2).size());
        assertEquals(Arrays.asList(FastCtrlTool.getFastCtrl(5)), FastCtrlTool.getFastCtrls(1)); // 9 is gone
        // A room id with no cached room gives an empty list, not null.
        assertTrue(FastCtrlTool.getFastCtrls(7).isEmpty());
    }

    @Test
    public void pushesRenameAndDeleteTheStoredControl() {
        room(1, false);
        Convenient stored = control(0, 2, "休息");
        stored.setRoomId(1);
        // Act 0 stores the control and also adds its id to room 1's set.
        assertTrue(FastCtrlTool.update(stored));
        assertTrue(DataCenter.getInstance().getRoomInfos().get(1).getConvenient().contains(2));
        Convenient renamed = control(17, 2, "会议");
        renamed.setImg(3);
        // Act 17 changes the stored object itself, so the earlier reference sees the new name and
        // image 3.
        FastCtrlTool.update(renamed);
        assertEquals("会议", stored.getName());
        assertEquals(3, (int) stored.getImg());
        assertTrue(FastCtrlTool.isNameExisted("会议"));
        // An unknown act and a control with no id both give false.
        assertFalse(FastCtrlTool.update(control(99, 2, "x")));
        assertFalse(FastCtrlTool.update(new Convenient()));
        FastCtrlTool.update(control(32, 2, null));
        assertNull(FastCtrlTool.getFastCtrl(2));
    }
}
