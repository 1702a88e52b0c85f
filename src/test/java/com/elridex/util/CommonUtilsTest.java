/*
 * Checks CommonUtils.getPosInBasisList against a list of two id conditions and two time
 * conditions; it gives -1 when nothing matches.
 */
package com.elridex.util;

import static org.junit.Assert.assertEquals;

import com.elridex.bean.butler.Basis;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Finding an edited condition again in the automation's list: by device or scene id, or by its time key. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    /**
     * Ids are set for types 1 and 3 and times for type 2; the unused fields stay null.
     */
    private static Basis basis(int type, String id, String start, String stop, String week) {
        Basis basis = new Basis();
        basis.setType(type);
        basis.setId(id);
        basis.setStartTime(start);
        basis.setStopTime(stop);
        basis.setWeek(week);
        return basis;
    }

    @Test
    public void aConditionIsFoundByIdOrByItsTimes() {
        List<Basis> list = Arrays.asList(basis(1, "3,1", null, null, null), basis(3, "S5", null, null, null),
                basis(2, null, "21:00", "23:59", "1,2"), basis(2, null, "07:00", null, "1,2"));
        assertEquals(1, CommonUtils.getPosInBasisList(basis(3, "S5", null, null, null), list));
        assertEquals(0, CommonUtils.getPosInBasisList(basis(1, "3,1", null, null, null), list));
        // A time condition's id, here x, does not stop the match: the start, null stop and week
        // 1,2 find index 3.
        assertEquals(3, CommonUtils.getPosInBasisList(basis(2, "x", "07:00", null, "1,2"), list));
        assertEquals(2, CommonUtils.getPosInBasisList(basis(2, null, "21:00", "23:59", "1,2"), list));
        // The same times on other days do not match, and neither does an unknown device id.
        assertEquals(-1, CommonUtils.getPosInBasisList(basis(2, null, "21:00", "23:59", "1,3"), list));
        assertEquals(-1, CommonUtils.getPosInBasisList(basis(3, "S6", null, null, null), list));
    }
}
