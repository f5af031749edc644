package com.peldaza.sbk.ui.activity.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.peldaza.sbk.BO.JewelryInfo;
import com.peldaza.sbk.http.HttpCallback;
import com.peldaza.sbk.mvp.model.FilterKeyValue;
import com.peldaza.sbk.server.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A sort picked from a drop-down after the default one replaces it, and keeps the category filter.
 */
@RunWith(RobolectricTestRunner.class)
public class MainSearchApiTest {

    @Test
    public void laterFilterOfOneKeyWins() throws Exception {
        Server server = Server.start(Server.apiPort());
        final List<String> ids = new ArrayList<>();
        try {
            new MainSearchApi().getIndexList(Arrays.asList(new FilterKeyValue("type", "1"),
                    new FilterKeyValue("orderby", "synthetical"), new FilterKeyValue("orderby", "price_desc")),
                    "0", "10", new HttpCallback<List<JewelryInfo>>() {
                        @Override
                        public void onSuccess(List<JewelryInfo> result) {
                            for (JewelryInfo info : result) ids.add(info.getId());
                        }
                    });
            for (int i = 0; i < 300 && ids.isEmpty(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            server.stop();
        }
        // Jade goods on show by the price their rows read: 106 at 1580, 101 at 1280, the auctions
        // 201 and 204 from 1000 (204 sold at 1800), 109 at 990.
        assertEquals(Arrays.asList("106", "101", "201", "204", "109"), ids);
    }
}
