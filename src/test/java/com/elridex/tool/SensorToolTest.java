/*
 * Runs SensorTool's binding cache through one sequence, so each step depends on the one before: a
 * list of sensor-camera relations is loaded, one binding is cleared, and a second list is loaded.
 * Lookups go both ways, from sensor to camera and from camera to sensor.
 */
package com.elridex.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elridex.bean.DoorRelation;
import com.elridex.data.DataCenter;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sensors' bound cameras: a new list replaces the old one, and an unbind leaves none. */
@RunWith(RobolectricTestRunner.class)
public class SensorToolTest {

    @After
    public void fresh() {
        DataCenter.getInstance().clear();
    }

    /**
     * The lock field holds the sensor id and the bell field holds the camera id.
     */
    private static DoorRelation relation(String sensor, String camera) {
        DoorRelation relation = new DoorRelation();
        relation.setDoorLockId(sensor);
        relation.setDoorBellId(camera);
        return relation;
    }

    @Test
    public void bindingsFollowTheLatestListAndAnUnbind() {
        SensorTool.update(Arrays.asList(relation("S1", "C1"), relation("S2", "C2")));
        assertTrue(SensorTool.isBindMonitor("S1"));
        assertEquals("C2", SensorTool.getBindMonitorId("S2"));
        assertEquals("S2", SensorTool.getBindSensorId("C2"));
        assertTrue(SensorTool.clearBindMonitor("S2"));
        assertFalse(SensorTool.isBindMonitor("S2"));
        assertNull(SensorTool.getBindSensorId("C2"));
        assertFalse(SensorTool.clearBindMonitor("S2")); // nothing left to clear
        // C1 now belongs to S3, and S1, which is absent from this list, loses its binding.
        SensorTool.update(Collections.singletonList(relation("S3", "C1")));
        assertFalse(SensorTool.isBindMonitor("S1"));
        assertEquals("S3", SensorTool.getBindSensorId("C1"));
    }
}
