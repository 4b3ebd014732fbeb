/*
 * Robolectric tests for the lower layers the screen tests rely on: the named-activity registry,
 * the key-value and disk caches, EventBus payload parsing and registration, and the two HTTP paths
 * (okHttpModel with its NetWorkListener callbacks, and DnHttp with a DnDataListener). The network
 * tests talk to the test backend from TestSupport.server() and wait for callbacks with
 * TestSupport.settle or waitFor. Recorder and BusCounter only collect what the code under test
 * delivers, and each test asserts on those lists afterwards.
 */
package com.prinenix.laoweiread;

import android.app.Activity;

import com.dueeeke.videocontroller.eventbus.BaseBusData;
import com.dueeeke.videocontroller.eventbus.EventBusUtil;
import com.dueeeke.videoplayer.CacheUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prinenix.laoweiread.base.BaseBean;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.mynetwork.DnDataListener;
import com.prinenix.laoweiread.mynetwork.DnHttp;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.utils.MyCacheDiskUtils;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the jobs rest on: screen registry, small stores, bus payloads, the app's request handling. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    /** Records what okHttpModel hands to a screen. */
    static class Recorder implements NetWorkListener {
        /**
         * Callback names in arrival order, so a test can check that exactly one of succeed, fail
         * or error happened.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * The model from the last onSucceed or onFail. It stays null if neither ran.
         */
        CommonalityModel last;
        /**
         * The action string given to onSucceed. The paging test parses it as the JSON response
         * body.
         */
        String body;

        @Override
        public void onSucceed(String action, int ids, CommonalityModel model) {
            calls.add("succeed");
            body = action;
            last = model;
        }

        @Override
        public void onFail(CommonalityModel model) {
            calls.add("fail");
            last = model;
        }

        @Override
        public void onError(Exception e) {
            calls.add("error");
        }
    }

    public static class BusCounter {
        final List<Integer> mods = new ArrayList<>();

        @Subscribe
        public void onEvent(BaseBusData data) {
            mods.add(data.mod);
        }
    }

    @Test
    public void removeActivityFinishesTheNamedScreenOnly() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Activity b = Robolectric.buildActivity(Activity.class).setup().get();
        // Two screens are registered under different names, and removal by name must touch only
        // the named one.
        ManageActivity.putActivity("A", a);
        ManageActivity.putActivity("B", b);
        ManageActivity.removeActivity("A");
        assertTrue(a.isFinishing());
        assertFalse(b.isFinishing());
        // Removing "A" a second time must not throw or disturb "B". B is finished only by its own
        // removal.
        ManageActivity.removeActivity("A");
        ManageActivity.removeActivity("B");
        assertTrue(b.isFinishing());
    }

    @Test
    public void smallStoresKeepTheirValuesApart() {
        // One value of each kind under a different key, to check that the typed setters and
        // getters do not overwrite each other.
        CacheUtils.setInt("sex", 1);
        CacheUtils.setFloat("double_speed", 1.5f);
        CacheUtils.setBoolean("isLogin", true);
        CacheUtils.setString("phone", "13800001111");
        // After clearString with "", the phone reads back as "" rather than as its old value.
        CacheUtils.clearString("phone", "");
        assertEquals(1, CacheUtils.getInt("sex"));
        assertEquals(1.5f, CacheUtils.getFloat("double_speed"), 0f);
        assertTrue(CacheUtils.getBoolean("isLogin"));
        assertEquals("", CacheUtils.getString("phone"));
        // A key that was never written reads as 0 for a long.
        assertEquals(0L, CacheUtils.getLong("never_set"));

        // Both disk caches get the same key. Each must keep its own value, so they are separate
        // stores.
        MyCacheDiskUtils.getInstance().put("downloaded", "new");
        MyCacheDiskUtils.getInstance2().put("downloaded", "old");
        assertEquals("new", MyCacheDiskUtils.getInstance().getString("downloaded"));
        assertEquals("old", MyCacheDiskUtils.getInstance2().getString("downloaded"));
    }

    @Test
    public void busPayloadsParseStringAndNumberModsAndRegisterOnce() {
        // mod is an int field, yet a JSON string "8001" must still parse to 8001. Payloads may
        // carry mod as either a string or a number.
        assertEquals(8001, new Gson().fromJson("{\"mod\":\"8001\"}", BaseBusData.class).mod);
        BaseBusData progress = new Gson().fromJson("{\"mod\":100031,\"currentPosition\":5,\"duration\":60}", BaseBusData.class);
        assertEquals(100031, progress.mod);
        assertEquals(60, progress.duration);

        BusCounter counter = new BusCounter();
        // Registering the same subscriber twice must neither throw nor deliver twice. After
        // unregistering, a post reaches nobody, so exactly one mod is recorded.
        EventBusUtil.resgisterEventBus(counter);
        EventBusUtil.resgisterEventBus(counter);
        EventBusUtil.postEvent(progress);
        EventBusUtil.unResgisterEventBus(counter);
        EventBusUtil.postEvent(progress);
        assertEquals(1, counter.mods.size());
    }

    @Test
    public void requestsGoToSucceedOrFailByTheServersCode() {
        // Makes sure the test backend is running before requests go out.
        TestSupport.server();
        Recorder ok = new Recorder();
        Map<String, String> page = new HashMap<>();
        page.put("page", "1");
        page.put("limit", "1");
        // Page 1 of the index list with limit 1 succeeds. A phone code request for the invalid
        // phone "123" goes to onFail with the server's code 10001.
        okHttpModel.get(ApiUrl.IndexNewUrl, page, 1, ok);
        Recorder bad = new Recorder();
        Map<String, String> phone = new HashMap<>();
        phone.put("phone", "123");
        okHttpModel.get(ApiUrl.getPhoneCodeUrl, phone, 2, bad);
        // Lets both queued requests finish before their recorders are read.
        TestSupport.settle();
        assertEquals("[succeed]", ok.calls.toString());
        assertEquals(200, ok.last.getStatusCode());
        assertEquals("[fail]", bad.calls.toString());
        assertEquals(10001, bad.last.getStatusCode());
    }

    @Test
    public void queuedJsonRequestsReachTheServerAndReportTheParsedAnswer() {
        TestSupport.server();
        final List<BaseBean> answers = new ArrayList<>();
        // DnHttp calls back on its own threads. onFailed does nothing, so a failure leaves
        // `answers` empty and waitFor decides the outcome.
        DnHttp.sendRequest(ApiUrl.versionInfoUrl, new BaseBean(), BaseBean.class, new DnDataListener<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {
                answers.add(bean);
            }

            @Override
            public void onFailed() {
            }
        });
        TestSupport.waitFor(() -> !answers.isEmpty());
        assertEquals(200, answers.get(0).code);
    }

    /**
     * With limit 1 each page holds at most one entry, so the page number equal to the total is the
     * last page. For a total of 5, page 5 has one entry and page 6 has none.
     */
    @Test
    public void pagedListsEndWhenThePageReachesTheTotal() {
        TestSupport.server();
        Recorder first = new Recorder();
        Map<String, String> map = new HashMap<>();
        map.put("page", "1");
        map.put("limit", "1");
        okHttpModel.get(ApiUrl.IndexNewUrl, map, 1, first);
        TestSupport.settle();
        JsonObject data = JsonParser.parseString(first.body).getAsJsonObject().getAsJsonObject("data");
        // Requiring a total above 1 means the last page is different from page 1.
        int total = data.getAsJsonObject("page").get("total").getAsInt();
        assertTrue(total > 1);

        Recorder last = new Recorder();
        map.put("page", String.valueOf(total));
        okHttpModel.get(ApiUrl.IndexNewUrl, map, 1, last);
        Recorder past = new Recorder();
        // A copy of the map, so the page-past-the-end request does not change the map already used
        // for the last-page request.
        Map<String, String> after = new HashMap<>(map);
        after.put("page", String.valueOf(total + 1));
        okHttpModel.get(ApiUrl.IndexNewUrl, after, 1, past);
        TestSupport.settle();
        assertEquals(1, listOf(last.body).size());
        assertEquals(0, listOf(past.body).size());
    }

    /**
     * The index list sits under data.collegeList in the response body.
     */
    private static com.google.gson.JsonArray listOf(String body) {
        return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("collegeList");
    }

    @Test
    public void anExpiredTokenLogsOutWithOneEventPerThreeSecondsOfServerTime() {
        TestSupport.server();
        // Logged in with a token the backend does not know, so every request answers as expired.
        CacheUtils.setBoolean("isLogin", true);
        CacheUtils.setString("token", "no-such-token");
        // topTime is static on okHttpModel, so it is set before this test instead of being left
        // from an earlier test's requests.
        okHttpModel.topTime = -1;
        BusCounter counter = new BusCounter();
        EventBusUtil.resgisterEventBus(counter);
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        // A GET and then a POST, each allowed to finish before the next, both inside the same
        // short stretch of time.
        okHttpModel.get(ApiUrl.userInfoUrl, new HashMap<>(), 1, first);
        TestSupport.settle();
        okHttpModel.post(ApiUrl.userInfoUrl, new HashMap<>(), 1, second);
        TestSupport.settle();
        EventBusUtil.unResgisterEventBus(counter);

        // The first expired answer logs the user out. Neither listener gets any callback, and only
        // one bus event with mod 8001 is posted for the two requests.
        assertFalse(CacheUtils.getBoolean("isLogin"));
        assertTrue(first.calls.isEmpty());
        assertTrue(second.calls.isEmpty());
        assertEquals(1, counter.mods.size());
        assertEquals(8001, (int) counter.mods.get(0));
        assertNull(second.last);
    }
}
