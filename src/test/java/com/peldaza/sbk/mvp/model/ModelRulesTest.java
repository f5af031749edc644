/*
 * Checks two model rules through JsonUtil: merging a refreshed order row into an existing one, and
 * reading an ad's data field as text whatever its JSON shape.
 */
package com.peldaza.sbk.mvp.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.peldaza.sbk.util.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

    @Test
    public void refreshedOrderRowKeepsItsPayDeadline() {
        OrderDetailInfo row = JsonUtil.fromJson("{\"id\":\"7\",\"status\":1,\"predict_cancel_sec\":90,\"is_comment\":1}", OrderDetailInfo.class);
        // The deadline is moved far from both parsed values (90 and 80), so the assert below
        // passes only if the merge keeps predict_cancel_sec while status, status text and the
        // comment flag come from the newer row.
        row.setPredict_cancel_sec(1_000_000L);
        row.setOrderDetailInfoByOrderDetailInfo(JsonUtil.fromJson(
                "{\"id\":\"7\",\"status\":8,\"status_text\":\"done\",\"predict_cancel_sec\":80,\"is_comment\":0}", OrderDetailInfo.class));
        assertEquals(8, row.getStatus());
        assertEquals("done", row.getStatus_text());
        assertEquals(1_000_000L, row.getPredict_cancel_sec());
        assertFalse(row.isCanComment());
    }

    @Test
    public void adDataIsReadAsText() {
        assertEquals("12", JsonUtil.<ADInfo>fromJson("{\"data\":\"12\"}", ADInfo.class).getStringData());
        // An object value comes back as its JSON text, and a missing field as an empty string
        // rather than null.
        assertEquals("{\"id\":12}", JsonUtil.<ADInfo>fromJson("{\"data\":{\"id\":12}}", ADInfo.class).getStringData());
        assertEquals("", JsonUtil.<ADInfo>fromJson("{}", ADInfo.class).getStringData());
    }
}
