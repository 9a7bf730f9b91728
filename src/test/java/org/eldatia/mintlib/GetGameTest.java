/*
 * Drives GetGame's quiz, category, scratch card, lotto, reward and tour calls against
 * GameServerStub with a token already stored. Each test checks what a single call hands the
 * Recorder, in order.
 */
package org.eldatia.mintlib;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

/** The game requests through their handlers; the server's keys are blank, as the string tables are here. */
public class GetGameTest extends ServerTestBase {
    private final Recorder app = new Recorder();

    @Before
    public void logIn() {
        logIn("tok");
    }

    @Test
    public void aQuizRoundReportsLowCreditAndRefusals() {
        // A reply value of 10 ends in onLowCredit. The next case shows that 2 ends in error 0,
        // with the value as the message.
        server.reply("/quiz/ch1/99", "{\"\":10}");
        GetGame.getQuiz(context, "ch1", "99", false, app);
        assertEquals("low credit", app.next());

        server.reply("/quiz/ch1/99", "{\"\":2}");
        GetGame.getQuiz(context, "ch1", "99", false, app);
        assertEquals("error 0 2", app.next());
    }

    @Test
    public void listItemsTakeThePlaceTheServerGives() {
        server.reply("/quiz/categories", "{\"\":[{\"\":\"0\"},{\"\":\"1\"}]}");
        GetGame.getQuizCat(context, app);
        assertEquals("list [{=0}, {=1}]", app.next());

        // The server sends 2, 0, 1, yet the list comes back as 0, 1, 2: each item lands at the
        // index its value names.
        server.reply("/quiz/categories", "{\"\":[{\"\":\"2\"},{\"\":\"0\"},{\"\":\"1\"}]}");
        GetGame.getQuizCat(context, app);
        assertEquals("list [{=0}, {=1}, {=2}]", app.next());
    }

    @Test
    public void aScratchCardIsBoughtAndScratched() {
        // The purchase path joins the card id and the count, so "card7" and 3 give "/card73".
        server.reply("/card73", "{\"\":\"bought\"}").reply("/scratcher/result/card7", "{\"\":[\"a\",\"b\"]}");
        GetGame.scratcherPurchase(context, "card7", 3, app);
        assertEquals("success bought", app.next());
        GetGame.scratcherResult(context, "card7", app);
        // The result map keeps the raw array under its key and adds each element under its index,
        // 0 and 1.
        assertEquals("map {=[\"a\",\"b\"], 0=a, 1=b}", app.next());
    }

    @Test
    public void lottoDrawsCountDownFromTheServersClock() {
        // The config clock is 1000 ms and the draw time is 5 s, so 5 × 1000 − 1000 = 4000 is left.
        server.reply("/config", "{\"\":\"1000\"}").reply("/lotto", "{\"\":[{\"\":\"5\"}]}");
        GetGame.getLotto(context, app);
        assertEquals("list [{=4000}]", app.next());
        // After the list, the same call also hands over the whole reply as a map.
        assertEquals("map {=[{\"\":\"5\"}]}", app.next());
    }

    @Test
    public void rewardsAndAnswersComeBackAsMessages() {
        server.reply("/activity/reward/5", "{\"\":\"claimed\"}").reply("/tour/answer/3/Paris", "{\"\":\"right\"}");
        GetGame.getActivityReward(context, 5, app);
        assertEquals("success claimed", app.next());
        GetGame.tourAns(context, "Paris", 3, app);
        assertEquals("success right", app.next());
    }
}
