/*
 * Exercises ButlerTool's static helpers on hand-built Basis, Command and Program beans. The push
 * test runs in order against one cached automation, id 7, so each of its assertions depends on the
 * pushes before it. The @After hook empties the DataCenter singleton so that nothing cached leaks
 * into the next test.
 */
package com.elridex.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elridex.bean.Command;
import com.elridex.bean.butler.Basis;
import com.elridex.bean.butler.Program;
import com.elridex.bean.butler.SimpleData;
import com.elridex.bean.butler.Trigger;
import com.elridex.data.DataCenter;
import com.elridex.util.CommandUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The automation rules: time keys, duplicate checks, what an edit commits, and the cached list. */
@RunWith(RobolectricTestRunner.class)
public class ButlerToolTest {

    @After
    public void fresh() {
        DataCenter.getInstance().clear();
    }

    /**
     * Builds a condition from a type, an id and a change flag; a null flag marks one left as
     * loaded, which getCommitTrigger leaves out.
     */
    static Basis basis(int type, String id, Integer change) {
        Basis basis = new Basis();
        basis.setType(type);
        basis.setId(id);
        basis.setChange(change);
        return basis;
    }

    /**
     * Builds a type 2 time condition with no id; the stop may be null or empty for a single
     * moment.
     */
    static Basis time(String start, String stop, String week) {
        Basis basis = basis(2, null, null);
        basis.setStartTime(start);
        basis.setStopTime(stop);
        basis.setWeek(week);
        return basis;
    }

    @Test
    public void timeKeysCarryTheWeekBitmaskAndFindDuplicates() {
        // The key is the start as HHMM, then the stop as HHMM if there is one, then the days as a
        // hex bitmask with day d on bit d-1. For 1,3,7 that is 1 + 4 + 64 = 69 = 0x45, so the key
        // is 0830 + 1800 + 45.
        assertEquals("0830180045", ButlerTool.getTimeEventKey("08:30", "18:00", "1,3,7"));
        assertEquals("07003", ButlerTool.getTimeEventKey("07:00", null, "1,2")); // a trigger: start only
        assertEquals("210023597f", ButlerTool.getTimeEventKey("21:00", "23:59", "1,2,3,4,5,6,7"));
        assertEquals("120060", ButlerTool.getTimeEventKey("12:00", "", "6,7"));

        // The first list holds a trigger time and the second a range; the true calls match the
        // former and the false calls the latter.
        SimpleData data = new SimpleData(Arrays.asList(time("07:00", null, "1,2")),
                Arrays.asList(time("21:00", "23:59", "1,2")));
        assertTrue(ButlerTool.isConditionTimeExisted(true, "07:00", null, "1,2", data));
        assertFalse(ButlerTool.isConditionTimeExisted(true, "07:00", null, "1,3", data)); // other days
        assertTrue(ButlerTool.isConditionTimeExisted(false, "21:00", "23:59", "1,2", data));
        assertFalse(ButlerTool.isConditionTimeExisted(false, "21:00", "23:00", "1,2", data));
        assertFalse(ButlerTool.isConditionTimeExisted(false, "21:00", null, "1,2", data)); // a limit needs its end
    }

    @Test
    public void anEditCommitsOnlyChangedAndDeletedConditions() {
        Basis unchanged = basis(3, "S1", null);
        Basis changed = basis(3, "S2", 2);
        Basis edited = time("08:00", null, "1");
        edited.setChange(2);
        edited.setKey("07001"); // loaded under its old time
        // No condition carries a flag and nothing is deleted, so the result is null rather than an
        // empty trigger.
        assertNull(ButlerTool.getCommitTrigger(Arrays.asList(unchanged), new ArrayList<Basis>()));

        // Conditions go into device, scene and timing maps by type. Only flagged conditions from
        // the edited list enter, so S1 is left out, and the deleted scene 3,1 lands in the scene
        // map.
        Trigger trigger = ButlerTool.getCommitTrigger(Arrays.asList(unchanged, changed, edited),
                Arrays.asList(basis(1, "3,1", 3), time("06:00", null, "2")));
        assertEquals(Collections.singleton("S2"), trigger.getMapDevices().keySet());
        assertEquals(Collections.singleton("3,1"), trigger.getMapScenes().keySet());
        // The new key is 0800 followed by day 1's bit, giving 08001, not the 07001 the condition
        // was loaded with.
        assertSame(edited, trigger.getMapTiming().get("08001")); // a changed time goes under its new key
        Basis deleted = basis(3, "S2", 3);
        trigger = ButlerTool.getCommitTrigger(Arrays.asList(changed), Arrays.asList(deleted));
        assertSame(deleted, trigger.getMapDevices().get("S2")); // deleting wins over the edit

        Command kept = new Command();
        Command added = new Command();
        added.setChange(1);
        Command removed = new Command();
        removed.setChange(3);
        // A command without a change flag is not committed, and when none is flagged the result is
        // null.
        assertNull(ButlerTool.getCommitTask(Arrays.asList(kept)));
        assertEquals(Arrays.asList(added, removed), ButlerTool.getCommitTask(Arrays.asList(kept, added, removed)));
        assertEquals(2, ButlerTool.getTaskNumber(Arrays.asList(kept, added, removed))); // "2个任务"
        Program renamedOnly = program(0, 7, "好梦", true);
        assertFalse(CommandUtils.sendButlerSave(false, renamedOnly)); // nothing but the name: no save frame
    }

    @Test
    public void fillKeepsAnEditedSceneUnderItsFirstIdAndANewOneTakesTheNewId() {
        // For a scene edited (flag 2) from 3,1 to 4,2, fill keeps the loaded id and records the
        // chosen one as nowId. The shown text follows nowId, and no room 4 is cached here.
        Basis edited = basis(1, "3,1", 2);
        ButlerTool.fill(edited, basis(1, "4,2", null));
        assertEquals("3,1", edited.getId());
        assertEquals("4,2", edited.getNowId());
        assertEquals("睡眠场景(不存在该房间)", TextTool.getShowObjectTriggerScene(edited)); // shows the new one
        // A new condition (flag 1) has no old id, so it takes the chosen one directly.
        Basis added = basis(1, null, 1);
        ButlerTool.fill(added, basis(1, "4,2", null));
        assertEquals("4,2", added.getId());
    }

    /**
     * Builds a pushed Program. In the test below, act 1 caches it, 16 renames, 17 switches and 32
     * removes.
     */
    private static Program program(int act, int id, String name, boolean state) {
        Program program = new Program();
        program.setAct(act);
        program.setProgramID(id);
        program.setProgramName(name);
        program.setState(state);
        return program;
    }

    @Test
    public void pushedRenameSwitchAndDeleteChangeTheCachedAutomation() {
        ButlerTool.update(program(1, 7, "晚安", true));
        assertTrue(ButlerTool.update(program(16, 7, "好梦", false)));
        assertEquals("好梦", ButlerTool.getButler(7).getProgramName());
        assertTrue(ButlerTool.getButler(7).getState()); // a rename leaves the switch
        ButlerTool.update(program(17, 7, null, false));
        assertFalse(ButlerTool.getButler(7).getState());
        assertEquals("好梦", ButlerTool.getButler(7).getProgramName());
        assertTrue(ButlerTool.isNameExisted("好梦"));
        assertFalse(ButlerTool.update(program(16, 8, "x", false))); // not cached
        ButlerTool.update(program(32, 7, null, false));
        assertNull(ButlerTool.getButler(7));
    }
}
