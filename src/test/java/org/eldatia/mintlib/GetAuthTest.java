/*
 * Tests the account calls against GameServerStub. A successful login stores the returned token,
 * and later requests carry it as a Bearer header. A failed login stores nothing. Calls without a
 * token or a base URL fail with code -1 before anything is sent. Profile updates are POSTed with
 * the new values in the body.
 */
package org.eldatia.mintlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.eldatia.mintlib.stubs.GameServerStub;
import org.junit.Test;

public class GetAuthTest extends ServerTestBase {
    @Test
    public void loginKeepsTheServersCredentialForLaterRequests() {
        // reply returns the server, so the replies for several paths can be chained before the
        // calls run.
        server.reply("/login", "{\"\":\"tok-1\"}").reply("/profile", "{\"name\":\"Ana\",\"age\":\"30\"}");
        Recorder login = new Recorder();
        GetAuth.login(context, "ana@example.org", "secret", null, login);
        assertEquals("success tok-1", login.next());
        assertEquals("POST", server.last("/login").method);
        // The stored credential is exactly the token the login reply returned.
        assertEquals("tok-1", GetAuth.cred(context));

        Recorder profile = new Recorder();
        GetAuth.profile(context, profile);
        // Recorder prints maps through a TreeMap, so the keys appear sorted whatever order the
        // server used.
        assertEquals("map {age=30, name=Ana}", profile.next());
        assertEquals("Bearer tok-1", server.last("/profile").authorization);
    }

    @Test
    public void requestsNeedACredentialAndAServer() {
        Recorder noCredential = new Recorder();
        GetAuth.profile(context, noCredential);
        assertEquals("error -1 not logged in", noCredential.next());
        // The missing token is caught before any request reaches the server.
        assertNull(server.last("/profile"));

        GetURL.baseUrl = null;
        Recorder noServer = new Recorder();
        GetAuth.userinfo(context, noServer);
        // This message comes from the missing base URL; no login state is involved.
        assertEquals("error -1 GetURL.baseUrl is not set", noServer.next());
    }

    @Test
    public void aFailedLoginReachesTheCaller() {
        server.reply("/login", 500, "{}");
        Recorder login = new Recorder();
        GetAuth.login(context, "ana@example.org", "wrong", null, login);
        // An HTTP 500 reaches the caller as code 0, and the test does not pin the message text.
        assertTrue(login.next().startsWith("error 0"));
        assertNull(GetAuth.cred(context));
    }

    @Test
    public void updateProfilePostsTheNewValues() throws Exception {
        logIn("tok-2");
        server.reply("/profile/update", "{\"name\":\"Bo\"}");
        Recorder update = new Recorder();
        GetAuth.updateProfile(context, "Bo", 41, update);
        assertEquals("map {name=Bo}", update.next());
        GameServerStub.Seen seen = server.last("/profile/update");
        assertEquals("POST", seen.method);
        // The test checks only that the age appears somewhere in the body, not how the body is
        // laid out.
        assertTrue(seen.body, seen.body.contains("41"));
    }
}
