/*
 * Exercises offerwalls, video offers, tasks with uploads, and install tracking against
 * GameServerStub. An offerwall call first fetches a list, then POSTs a request built from config
 * values, and reads the offers through the field map from config, so the replies must be set up
 * for every step. Tasks send proof images as a multipart body with PNG parts. The tracker reports
 * an offer once its package is installed, and a second open of the same offer ends in error 1.
 */
package org.eldatia.mintlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

import java.time.Duration;
import java.util.HashMap;

import org.eldatia.mintlib.stubs.GameServerStub;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class OffersTest extends ServerTestBase {
    private final Recorder app = new Recorder();

    @Test
    public void anOfferwallListsItsItemsThenReadsItsOffers() {
        // The config holds a value, "2", and an offer map: title comes from field "t", and payout
        // comes from the first element of array "p".
        server.reply("/config", "{\"\":\"2\",\"offerMap\":{\"title\":\"t\",\"payout\":\"p0\"}}");
        GetAuth.profile(context, app);
        assertEquals("error -1 not logged in", app.next());
        Offerwalls.api(context, "w1", app);
        // Without a token, the offerwall call fails with code -1 and an empty message.
        assertEquals("error -1 ", app.next());

        logIn("tok");
        server.reply("/", "{\"\":[{\"\":\"100\"},{\"\":\"200\"}]}")
                .reply("/offerwall/offers", "{\"offers\":[{\"t\":\"A\",\"p\":[5]},{\"t\":\"B\",\"p\":[]},{\"t\":\"C\"}]}");
        Offerwalls.api(context, "w1", app);
        // Each value is scaled by 1000 and then reduced by the config value 2, so 100 becomes
        // 99998 and 200 becomes 199998.
        assertEquals("list [{=99998}, {=199998}]", app.next());
        // The first list has two items, so count is 2 and only offers A and B are read. B's empty
        // "p" gives an empty payout.
        assertEquals("list [{payout=5, title=A}, {payout=, title=B}]", app.next());
        String body = server.last("/offerwall/offers").body;
        // The POSTed body must carry the wall key, the config value as both publisherId and
        // apiKey, the token, and the count.
        for (String value : new String[] {"\"key\":\"w1\"", "\"publisherId\":\"2\"", "\"apiKey\":\"2\"", "\"token\":\"tok\"", "\"count\":2"})
            assertTrue(body, body.contains(value));
    }

    @Test
    public void anOfferwallTellsWhyItFailedAndReadsEveryOfferWhereNoCountIsSet() {
        logIn("tok");
        server.reply("/config", "{\"offerMap\":{\"title\":\"t\",\"payout\":\"p0\"}}").reply("/", 500, "{}");
        // Waits for the config to load first, so the later failure can only come from the list
        // request that gets the 500.
        GetURL.requestWithAuth(context, (code, message) -> app.onSuccess("config"));
        assertEquals("success config", app.next());
        Offerwalls.api(context, "w1", app);
        // The 500 from the list request reaches the app as code 0.
        assertTrue(app.next().startsWith("error 0"));

        server.reply("/", "{\"\":[]}").reply("/offerwall/offers", "{\"offers\":[{\"t\":\"A\",\"p\":[5]},{\"t\":\"B\"},{\"t\":\"C\"}]}");
        Offerwalls.api(context, "w1", app);
        // An empty first list sets no count, so all three offers are read. Offers B and C have no
        // "p", which gives an empty payout.
        assertEquals("list []", app.next());
        assertEquals("list [{payout=5, title=A}, {payout=, title=B}, {payout=, title=C}]", app.next());
    }

    @Test
    public void customOffersAreListedAndRewarded() {
        logIn("tok");
        server.reply("/yt/list", "{\"\":[{\"\":\"0\"}]}").reply("/yt/reward/h1", "{\"\":\"rewarded\"}");
        Customoffers.getYt(context, app);
        assertEquals("list [{=0}]", app.next());
        Customoffers.rewardYt(context, "h1", app);
        assertEquals("success rewarded", app.next());
    }

    @Test
    public void tasksAreListedVisitedAndProved() {
        logIn("tok");
        // The config value "t" names the path of the task list, "/t".
        server.reply("/config", "{\"\":\"t\"}").reply("/t", "{\"tasks\":[{\"id\":\"1\"}]}").reply("/tasks/visit/1", "{\"\":\"visited\"}")
                .reply("/upload", "{\"\":1}");
        Tasks.getList(context, app);
        assertEquals("list [{id=1}]", app.next());
        Tasks.visit(context, "1", app);
        assertEquals("success visited", app.next());

        HashMap<String, Object> proof = new HashMap<>();
        proof.put("shot", Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        // Each entry of the proof map becomes an upload part named after its key.
        Tasks.postAttachment(context, "1", server.url() + "upload", proof, app);
        assertEquals("success 1", app.next());
        GameServerStub.Seen upload = server.last("/upload");
        // A Bitmap is sent as a PNG file part named after its map key, and the task id goes as a
        // plain form field.
        assertTrue(upload.body.contains("filename=\"shot\"\r\nContent-Type: image/png") && upload.body.contains("PNG"));
        assertTrue(upload.body.contains("name=\"id\"\r\n\r\n1\r\n"));
    }

    @Test
    public void anInstalledOfferIsReportedToTheServer() {
        logIn("tok");
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The package to watch for is taken from the query value of the offer URL.
        String url = "https://store.example/details?=com.example.game";
        Tracker.openOffer(activity, url, app);
        // Nothing is reported while the package is not installed.
        assertTrue(app.calls.isEmpty());

        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        shadowOf(activity.getPackageManager()).installPackage(game);
        // Idling 20 seconds of looper time lets the tracker notice the new package.
        ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("success " + url, app.next());
        await(() -> server.last("/") != null);
        // The report to the server carries the stored token as a Bearer header.
        assertEquals("Bearer tok", server.last("/").authorization);

        Tracker.openOffer(activity, url, app);
        // Opening an offer that is already installed fails at once with code 1.
        assertEquals("error 1 ", app.next());
    }
}
