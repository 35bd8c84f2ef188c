/*
 * Checks PlatformFacebook against the Facebook SDK classes it uses. Their static records
 * (GraphRequest.executed, WebDialog.lastShown, AppEventsLogger.events) and the current AccessToken
 * are cleared before each test. last idles the main looper and returns the newest engine call
 * without its "PlatformFacebook." prefix, or null when there is none. sent asserts the method and
 * path of the latest executed Graph request and returns its parameters. The tests cover login
 * results, Graph and Open Graph requests reported under their ids, dialogs that wait for publish
 * permission, and app event logging.
 */
package com.quaratra.griffin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.facebook.*;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.internal.WebDialog;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.quaratra.familyguy.StartGame;

import engine.Engine;

import java.util.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlatformFacebookTest {
    private static final String FB = "PlatformFacebook.";

    @Before
    public void start() {
        // The token is cleared before launch so no login session carries over between tests.
        AccessToken.setCurrentAccessToken(null);
        GraphRequest.executed.clear();
        WebDialog.lastShown = null;
        AppEventsLogger.events.clear();
        StartGame.launch();
        Engine.reset();
    }

    private static String last() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> calls = Engine.calls();
        return calls.isEmpty() ? null : calls.get(calls.size() - 1).replace(FB, "");
    }

    private static Bundle sent(String method, String path) {
        GraphRequest r = GraphRequest.executed.get(GraphRequest.executed.size() - 1);
        assertEquals(method + " " + path, r.getHttpMethod() + " " + r.getGraphPath());
        return r.getParameters();
    }

    @Test
    public void loginGoesThroughTheStandInAndReportsTheSession() {
        LoginManager login = LoginManager.getInstance();
        // The requested permissions are recorded on the LoginManager instance, which the test
        // reads back.
        PlatformFacebook.authorize("0", new String[] {"email"}, true, false);
        assertEquals(Arrays.asList("email"), login.getRequestedPermissions());
        login.deliverSuccess(new LoginResult(new AccessToken("tok", null)));
        // A successful login reports the request id, an empty body and true.
        assertEquals("handleResponse(0, , true)", last());
        PlatformFacebook.authorize("0", new String[0], false, false);
        assertEquals("handleResponse(0, , true)", last());
        // Both a cancel and an error report false under the same request id.
        login.deliverCancel();
        assertEquals("handleResponse(0, , false)", last());
        login.deliverError(new FacebookException("x"));
        assertEquals("handleResponse(0, , false)", last());
        PlatformFacebook.logout();
        // After logout the token reads as an empty string.
        assertEquals("", PlatformFacebook.getAccessToken());
    }

    @Test
    public void graphRequestsSendWhatTheirCodeSetsAndReportUnderTheirId() throws Exception {
        AccessToken.setCurrentAccessToken(new AccessToken("tok", null));
        PlatformFacebook.requestGraphWithFields("me", 1, "id,name");
        assertEquals("id,name", sent("GET", "me").getString("fields"));

        // The names and values lists pair up by position, so "a" is sent as "x", and the current
        // token is added as access_token.
        PlatformFacebook.callOGAction("me/og", new ArrayList<>(Arrays.asList("a")), new ArrayList<>(Arrays.asList("x")), 2);
        Bundle og = sent("POST", "me/og");
        assertEquals("x tok", og.getString("a") + " " + og.getString("access_token"));
        // The request's own completion reports id 2 with an empty body and false. A completion
        // carrying a JSON object then reports that object and true.
        assertEquals("handleResponse(2, , false)", last());
        // Index 1 because the fields request was executed first.
        GraphRequest r = GraphRequest.executed.get(1);
        r.getCallback().onCompleted(new GraphResponse(r, new JSONObject("{\"id\":\"5\"}"), null));
        assertEquals("handleResponse(2, {\"id\":\"5\"}, true)", last());

        // In the JSON-string form each key becomes a parameter, so the number 3 is sent as the
        // string "3".
        PlatformFacebook.callOGAction("me/og2", "{\"n\":3}", 3);
        assertEquals("3", sent("POST", "me/og2").getString("n"));
        // A batch is posted to the "me" path with the JSON text under "batch".
        PlatformFacebook.requestGraphBatch("[{}]", 4);
        assertEquals("[{}]", sent("POST", "me").getString("batch"));
        PlatformFacebook.deleteNotification("123_4", 5);
        // A delete sends no parameters and is reported under its id with false.
        assertTrue(sent("DELETE", "123_4").isEmpty());
        assertEquals("handleResponse(5, , false)", last());

        Engine.reset();
        // Text that is not JSON sends no request (the count stays at 5) and gives the engine
        // nothing.
        PlatformFacebook.callOGAction("me/og", "not json", 6);
        assertEquals(5, GraphRequest.executed.size());
        assertNull(last());

        PlatformFacebook.requestGraphForFriendsInfoWithFields("id", 50, 1, 7);
        // The friends request asks for the given fields and passes the limit of 50 as a string.
        Bundle friends = sent("GET", "me/taggable_friends");
        assertEquals("id 50", friends.getString("fields") + " " + friends.getString("limit"));
    }

    @Test
    public void dialogsWaitForPublishPermissionThenReportTheirEnd() {
        // Without a token holding publish_actions, the app request dialog is not shown; a login
        // asking for that permission is requested instead.
        PlatformFacebook.showAppRequestDialog("9", "Title", "Data", true);
        assertNull(WebDialog.lastShown);
        assertTrue(LoginManager.getInstance().getRequestedPermissions().contains("publish_actions"));
        // The no-argument call shows the waiting app request dialog with its title, data and app
        // id.
        PlatformFacebook.showTargetedFeedDialog();
        WebDialog d = WebDialog.lastShown;
        Bundle p = d.getParameters();
        assertEquals("apprequests Title Data 9", d.getAction() + " " + p.getString("message") + " "
                + p.getString("data") + " " + p.getString("app_id"));

        Bundle values = new Bundle();
        values.putString("request", "r1");
        values.putString("to[0]", "11");
        values.putString("to[1]", "22");
        // The recipients under to[0], to[1] are joined with commas; their order is not fixed, so
        // the pattern accepts either.
        d.getOnCompleteListener().onComplete(values, null);
        // Each dialog end reports an increasing number. Ids give 1 and an empty bundle gives 2, a
        // cancel leaves the latest call unchanged, and an error gives 3.
        assertTrue(last().matches("handleDialogClosedWithFbIds\\(1, (11,22|22,11)\\)"));
        d.getOnCompleteListener().onComplete(new Bundle(), null);
        assertEquals("handleDialogClosed(2)", last());
        d.getOnCompleteListener().onComplete(null, new FacebookOperationCanceledException());
        assertEquals("handleDialogClosed(2)", last());
        d.getOnCompleteListener().onComplete(null, new FacebookException("x"));
        assertEquals("handleDialogClosed(3)", last());

        // Once the token holds publish_actions, the feed dialog opens directly with its recipient
        // in "to".
        AccessToken.setCurrentAccessToken(new AccessToken("tok", Arrays.asList("publish_actions")));
        PlatformFacebook.showTargetedFeedDialog("9", "77", "desc", "http://l", "http://i", "t", "c");
        assertEquals("feed 77", WebDialog.lastShown.getAction() + " " + WebDialog.lastShown.getParameters().getString("to"));
    }

    @Test
    public void eventsInstallAndAppIdComeFromTheManifest() {
        // The app id is read from the manifest and is "0" in this test setup.
        assertEquals("0", PlatformFacebook.getFacebookAppId());
        PlatformFacebook.publishInstall();
        PlatformFacebook.logPurchase("1.5", "payload", "2", "EUR");
        PlatformFacebook.logAchievedLevel("7");
        PlatformFacebook.logCompletedTutorial("intro");
        String e = String.join("\n", AppEventsLogger.events);
        // The events must appear in call order: the install as activateApp with the app id, then
        // the purchase with amount and currency, the level, and the tutorial.
        assertTrue(e, e.matches("activateApp 0\nlogEvent fb_mobile_purchase 1\\.5 .*fb_currency=EUR.*\n"
                + "logEvent fb_mobile_level_achieved .*fb_level=7.*\nlogEvent fb_mobile_tutorial_completion .*fb_content_id=intro.*"));
    }
}
