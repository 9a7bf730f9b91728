/*
 * Starts the game and reward network calls: activity rewards, quizzes, GW levels and hints,
 * tournaments, wheel, slot, lotto and scratch cards. Each public method wraps its arguments with
 * the context and callback in a matching request object and passes it to GetURL.requestWithAuth,
 * so none returns data and results come back only through the callback. The one piece of shared
 * state is suffix, built once by the static initializer before any method can run, which getQuiz
 * may append to the channel id.
 */
package org.eldatia.mintlib;

import android.content.Context;

public class GetGame {
    public static void activityReward(Context context, ResultCallback callback) {
        GetURL.requestWithAuth(context, new ActivityRewardRequest(context, callback));
    }

    public static void getActivityReward(Context context, int rewardId, ResultCallback callback) {
        GetURL.requestWithAuth(context, new ActivityRewardClaimRequest(context, rewardId, callback));
    }

    public static void getQuizCat(Context context, ResultCallback callback) {
        GetURL.requestWithAuth(context, new QuizCatRequest(context, callback));
    }

    /**
     * getQuizInfo, getQuiz, getQuizReward and getFifty all take a channelId and forward it to
     * their request objects without checking it.
     */
    public static void getQuizInfo(Context context, String channelId, ResultCallback callback) {
        GetURL.requestWithAuth(context, new QuizInfoRequest(context, channelId, callback));
    }

    /**
     * includeKey only chooses the id sent: channelId with suffix appended when true, channelId
     * alone when false; endTime is forwarded unchanged.
     */
    public static void getQuiz(Context context, String channelId, String endTime, boolean includeKey, ResultCallback callback) {
        String quizKey = includeKey ? channelId + suffix : channelId;
        GetURL.requestWithAuth(context, new QuizRequest(context, quizKey, endTime, callback));
    }

    public static void getQuizReward(Context context, String channelId, int selectedAnswer, ResultCallback callback) {
        GetURL.requestWithAuth(context, new QuizRewardRequest(context, channelId, selectedAnswer, callback));
    }

    public static void getQuizRound(Context context, ResultCallback callback) {
        GetURL.requestWithAuth(context, new QuizRoundRequest(context, callback));
    }

    public static void getFifty(Context context, String channelId, ResultCallback callback) {
        GetURL.requestWithAuth(context, new FiftyRequest(context, channelId, callback));
    }

    public static void getGWInfo(Context context, ResultCallback callback) {
        GetURL.requestWithAuth(context, new GwInfoRequest(context, callback));
    }

    public static void getGW(Context context, String level, ResultCallback callback) {
        GetURL.requestWithAuth(context, new GwRequest(context, level, callback));
    }

    public static void getGWReward(Context context, String id, ResultCallback callback) {
        GetURL.requestWithAuth(context, new GwRewardRequest(context, id, callback));
    }

    /**
     * amount is forwarded as given; no range check is made here, so zero or negative values reach
     * the request object.
     */
    public static void getGWHint(Context context, int amount, ResultCallback callback) {
        GetURL.requestWithAuth(context, new GwHintRequest(context, amount, callback));
    }

    public static void solveGW(Context context, ResultCallback callback) {
        GetURL.requestWithAuth(context, new SolveGwRequest(context, callback));
    }

    public static void getIPCat(Context context, ResultCallback callback) {
        GetURL.requestWithAuth(context, new IpCatRequest(context, callback));
    }

    public static void getJPZCat(Context context, ResultCallback callback) {
        GetURL.requestWithAuth(context, new JpzCatRequest(context, callback));
    }

    public static void tourEnroll(Context context, ResultCallback callback) {
        GetURL.requestWithAuth(context, new TourEnrollRequest(context, callback));
    }

    public static void tourGet(Context context, ResultCallback callback) {
        GetURL.requestWithAuth(context, new TourGetRequest(context, callback));
    }

    /**
     * No call order between tourEnroll, tourGet, tourAns and tourRank is enforced by these
     * methods; each sends its own request independently of the others.
     */
    public static void tourAns(Context context, String answer, int questionId, ResultCallback callback) {
        GetURL.requestWithAuth(context, new TourAnsRequest(context, answer, questionId, callback));
    }

    public static void tourRank(Context context, ResultCallback callback) {
        GetURL.requestWithAuth(context, new TourRankRequest(context, callback));
    }

    public static void wheelInfo(Context context, ResultCallback callback) {
        GetURL.requestWithAuth(context, new WheelInfoRequest(context, callback));
    }

    public static void getSlot(Context context, ResultCallback callback) {
        GetURL.requestWithAuth(context, new SlotRequest(context, callback));
    }

    /**
     * The url goes to HtmlRequest unchanged; no null or format check is made here.
     */
    public static void getHtml(Context context, String url, ResultCallback callback) {
        GetURL.requestWithAuth(context, new HtmlRequest(context, url, callback));
    }

    public static void getLotto(Context context, ResultCallback callback) {
        GetURL.requestWithAuth(context, new LottoRequest(context, callback));
    }

    /**
     * choiceData is forwarded as one string without parsing or validation.
     */
    public static void postLotto(Context context, String choiceData, ResultCallback callback) {
        GetURL.requestWithAuth(context, new PostLottoRequest(context, choiceData, callback));
    }

    public static void getLottoHistory(Context context, ResultCallback callback) {
        GetURL.requestWithAuth(context, new LottoHistoryRequest(context, callback));
    }

    public static void getScratcher(Context context, ResultCallback callback) {
        GetURL.requestWithAuth(context, new ScratcherRequest(context, callback));
    }

    public static void scratcherResult(Context context, String cardId, ResultCallback callback) {
        // Unlike its neighbours this goes through a MapRequest; the card id is its only argument
        // besides context and callback.
        GetURL.requestWithAuth(context, new MapRequest(context, cardId, callback));
    }

    /**
     * count is forwarded as given with no range check, so zero or negative counts reach the
     * request object.
     */
    public static void scratcherPurchase(Context context, String cardId, int count, ResultCallback callback) {
        GetURL.requestWithAuth(context, new ScratcherPurchaseRequest(context, cardId, count, callback));
    }

    /**
     * Final and set once at class load, so every getQuiz call with includeKey true appends the
     * same text.
     */
    private static final String suffix;
    // Decodes the suffix: each char is XORed with a repeating 7-value key
    static {
        String s = "";
        char[] chars = s.toCharArray();
        int c = 0;
        // The guard keeps the do-while from touching an empty array; without it the first pass
        // would read chars[0] and throw.
        if (chars.length > 0) do {
            int cb;
            // The key position is c % 7, so the seven values repeat: char 7 reuses the first value
            // 92 and char 9 uses the third value 67.
            int mod = c % 7;
            if (mod == 0) {
                cb = 92;
            } else if (mod == 1) {
                cb = 76;
            } else if (mod == 2) {
                cb = 67;
            } else if (mod == 3) {
                cb = 28;
            } else if (mod == 4) {
                cb = 16;
            } else if (mod != 5) {
                cb = 126;
            } else {
                cb = 120;
            }
            chars[c] = (char) (chars[c] ^ cb);
            c++;
        } while (c < chars.length);
        suffix = new String(chars).intern();
    }
}
