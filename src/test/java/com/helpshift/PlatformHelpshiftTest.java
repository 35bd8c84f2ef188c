/*
 * Robolectric tests for the Helpshift bridge against a recording Support stub. They cover showing
 * FAQs with custom issue fields, tags and a section, and the account-deletion conversation whose
 * confirmation reaches the engine. start() clears the stub's statics and the deletion flag,
 * launches the game, which installs the delegate, and then empties the engine's call log.
 */
package com.helpshift;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.helpshift.support.ApiConfig;
import com.helpshift.support.Support;
import com.quaratra.familyguy.StartGame;

import engine.Engine;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlatformHelpshiftTest {
    /**
     * Maps field "f" to a type and a value; the bridge must turn this into the array ["dd", "v"]
     * in the ApiConfig.
     */
    private static final String FIELDS = "{\"f\":{\"type\":\"dd\",\"value\":\"v\"}}";
    /**
     * The exact text the engine's call log records when an account deletion is confirmed.
     */
    private static final String CALLBACK = "PlatformHelpshiftDelegate.AccountDeletionConfirmationCallbak()";

    @Before
    public void start() {
        Support.delegate = null;
        Support.lastShown = null;
        Support.lastApiConfig = null;
        // This flag is static, so without the reset a deletion started in one test would still be
        // pending in the next.
        PlatformHelpshiftDelegate.SetInitializingAccountDeletion(false);
        StartGame.launch();
        Engine.reset();
    }

    /**
     * Delivers a user reply through the delegate, then drains the main looper so that anything the
     * delegate posted has run before the assertions.
     */
    private static void reply(String message) {
        Support.delegate.userRepliedToConversation(message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void faqsShowWithTheirFieldsMetadataAndSection() {
        assertTrue(Support.delegate instanceof PlatformHelpshiftDelegate);
        PlatformHelpshift.setUserId("u1");
        assertEquals("u1", Support.userIdentifier);

        PlatformHelpshift.showFaq(FIELDS, "", "[\"k1\",\"k2\"]");
        assertEquals("faqs", Support.lastShown);
        ApiConfig c = Support.lastApiConfig;
        assertEquals(Arrays.asList("dd", "v"), Arrays.asList(c.getCustomIssueFields().get("f")));
        assertEquals(Arrays.asList("k1", "k2"), Arrays.asList(c.getCustomMetadata().getTags()));
        PlatformHelpshift.showFaq(FIELDS, "s1", "[]");
        assertEquals("faqSection s1", Support.lastShown + " " + Support.lastSectionId);
        // Malformed fields and tags do not stop the FAQs from showing; they only leave the custom
        // issue fields empty.
        PlatformHelpshift.showFaq("bad", "", "bad");
        assertEquals("faqs", Support.lastShown);
        assertTrue(Support.lastApiConfig.getCustomIssueFields().isEmpty());
    }

    @Test
    public void deleteAccountConversationConfirmsOnAReplyWithOne() {
        // Malformed fields mean no conversation is shown and no deletion is armed, so the reply
        // "1" below produces no engine call.
        PlatformHelpshift.showDeleteAccountConversation("bad", "x", "[]");
        assertNull(Support.lastShown);
        Support.delegate.newConversationStarted("hi");
        reply("1");
        assertTrue(Engine.calls().isEmpty());

        PlatformHelpshift.showDeleteAccountConversation(FIELDS, "Delete my account", "[]");
        assertEquals("conversation", Support.lastShown);
        assertEquals("Delete my account", Support.lastApiConfig.getConversationPrefillText());
        Support.delegate.newConversationStarted("Delete my account");
        reply("no");
        assertTrue(Engine.calls().isEmpty());
        // "yes 1" confirms, so a reply does not have to be exactly "1"; the earlier "no" did not
        // confirm.
        reply("yes 1");
        assertEquals(Arrays.asList(CALLBACK), Engine.calls());
        // Once the conversation has ended, another "1" adds no second callback.
        Support.delegate.conversationEnded();
        reply("1");
        assertEquals(Arrays.asList(CALLBACK), Engine.calls());
    }
}
