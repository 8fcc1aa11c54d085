/*
 * Tests the game actions and questions served by WJUtils's platform subclass. These are the mail
 * action, whose param splits on '|' into recipients, subject, text and attachment file name; the
 * device-id and fallback answers; the more-game switch; and startFyber's dialog.
 */
package com.fenvabex.ads.oppo.v2;

import static game.GameStandIn.action;
import static game.GameStandIn.ask;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import game.GameHarness;
import game.GameStandIn;
import wj.utils.WJFyber;

public class GameActionsTest extends GameHarness {

    private static final String STORE_HINT = "请打开“软件商店”搜索 “Game”。";

    /**
     * The mail that the last action opened the composer with.
     */
    private Intent mail() {
        // sendMail wraps the mail in a chooser, so the mail itself is the chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void sendMailOpensTheComposerWithTheAttachment() throws Exception {
        startGame();
        byte[] shot = {1, 2, 3};
        Files.write(new File(activity.getFilesDir(), "shot.png").toPath(), shot);
        // The attachment is only a name that sendMail looks up in the app's files folder, which is
        // why the file is written there first.
        action(2, "me@example.com|Hello|Play it https://play.google.com/store/apps|shot.png");
        Intent mail = mail();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"me@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // A store link in the text is replaced by STORE_HINT, and the words before it are kept.
        assertEquals("Play it " + STORE_HINT, mail.getStringExtra(Intent.EXTRA_TEXT));
        File attached = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The copy is made in the package's folder on external storage, where other apps can read
        // it, and keeps the same bytes.
        assertEquals(new File(Environment.getExternalStorageDirectory(), activity.getPackageName()),
                attached.getParentFile());
        assertArrayEquals(shot, Files.readAllBytes(attached.toPath()));
    }

    @Test
    public void mailFieldsMayBeLeftOut() {
        startGame();
        // Fields left blank between the bars leave their extras unset rather than empty.
        action(2, "|Hello||");
        Intent mail = mail();
        assertNull(mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertNull(mail.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));

        action(2, "|Hi|Some text|shot.png");
        // Text with no link is replaced by STORE_HINT as a whole, and an attachment name with no
        // such file still lets the composer open.
        assertEquals(STORE_HINT, mail().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void questionsAnswerTheDeviceIdAndFallToTheBase() {
        startGame();
        String deviceId = ask(105, "");
        assertFalse(TextUtils.isEmpty(deviceId));
        // The device id is the same on each ask.
        assertEquals(deviceId, ask(105, ""));
        assertEquals("Y", ask(136, ""));
        // A question the subclass does not handle falls to the base, which answers the value it
        // was given.
        assertEquals("given", ask(999, "given"));
    }

    @Test
    public void moreGameButtonIsNotEnabledOnThisPlatform() {
        startGame();
        assertEquals("N", GameStandIn.enableMoreGameButton());
    }

    @Test
    public void fyberSaysItIsDisabled() {
        startGame();
        WJFyber.startFyber();
        // The dialog is posted to the main thread, so the looper must idle before it exists.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("ERROR", shadowOf(dialog).getTitle());
        assertEquals("Fyber is disabled.", shadowOf(dialog).getMessage());
    }
}
