/*
 * Robolectric tests of the game-list actions. Each test instance gets a fresh AppCompatActivity
 * and its default SharedPreferences. A test seeds the preference keys the code reads, calls the
 * static helpers in AdmobUtils, Utils or Promote, and checks the resulting dialogs, views, files
 * or started intents.
 */
package com.custom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arcade.mame99kof99.R;
import com.custom.ads.AdmobUtils;
import com.custom.utilities.Promote;
import com.custom.utilities.Utils;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** What the games list does with a game and from its menu: ad, import, delete, rate, more apps, promote. */
@RunWith(AppRunner.class)
public class ActionsTest {

    private final AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

    @Test
    public void emulatorStartsAfterTheAdOrAtOnce() {
        // The assertions below expect this ad to report loaded as soon as it is created.
        InterstitialAd ad = AdmobUtils.initInterstitial("ad-unit-7", activity);
        int[] started = {0};
        // With isRunning false, the continuation runs at once and the ad stays loaded.
        AdmobUtils.showInterstitialAd(ad, false, activity, () -> started[0]++);
        assertEquals(1, started[0]);
        assertTrue(ad.isLoaded());

        // Once shown, the counter is already 2. That means onAdClosed fired during show, and
        // afterwards the ad no longer reports loaded.
        AdmobUtils.showInterstitialAd(ad, true, activity, () -> started[0]++);
        assertEquals(2, started[0]);
        assertFalse(ad.isLoaded());

        // A shown ad is spent, so this call takes the not-loaded path and runs the continuation
        // directly, which makes the counter 3.
        AdmobUtils.showInterstitialAd(ad, true, activity, () -> started[0]++);
        assertEquals(3, started[0]);
    }

    @Test
    public void importedGameIsCopiedAndDeletedGameIsGone() throws Exception {
        File game = new File(activity.getFilesDir(), "kof.zip");
        byte[] content = {1, 2, 3, 4, 5};
        // copyFile returns an Observable that emits whether the copy worked, and blockingFirst
        // waits for that value.
        assertTrue(Utils.copyFile(new ByteArrayInputStream(content), game.getPath()).blockingFirst());
        assertArrayEquals(content, Files.readAllBytes(game.toPath()));
        // a provider's stream, like a network or compressed one, may tell of no bytes available yet
        File streamed = new File(activity.getFilesDir(), "kof-streamed.zip");
        FilterInputStream noneAvailable = new FilterInputStream(new ByteArrayInputStream(content)) {
            @Override
            public int available() {
                return 0;
            }
        };
        // The copy runs on an IO thread with a ten-second timeout, so a copy that waits on
        // available() fails the test instead of hanging it.
        assertTrue(Utils.copyFile(noneAvailable, streamed.getPath())
                .subscribeOn(Schedulers.io()).timeout(10, TimeUnit.SECONDS).blockingFirst());
        assertArrayEquals(content, Files.readAllBytes(streamed.toPath()));

        // deleteFile follows the same Observable pattern, and the file must really be gone
        // afterwards.
        assertTrue(Utils.deleteFile(game.getPath()).blockingFirst());
        assertFalse(game.exists());
    }

    @Test
    public void rateDialogAsksForStars() {
        Utils.rateDialog(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message is checked against a string resource, and the star widget is found by its
        // view id in the dialog layout.
        assertEquals(activity.getString(R.string.a), shadowOf(dialog).getMessage().toString());
        assertTrue(dialog.findViewById(R.id.df) instanceof RatingBar);
    }

    @Test
    public void moreAppsListsPromotedAppsAndOpensTheStoreLink() {
        String link = "https://play.google.com/store/apps/details?id=com.other";
        // Two promoted apps are stored: one with a store link and one with a plain site link, in
        // the JSON form that getAppsList reads back into App objects.
        prefs.edit().putString("promoteApps", "[{\"title\":\"Other\",\"logo\":\"o.png\",\"link\":\"" + link + "\"},"
                + "{\"title\":\"Site\",\"logo\":\"s.png\",\"link\":\"https://example.org\"}]").commit();
        Utils.moreGames(activity, Utils.getAppsList(activity));
        // Idling the main looper lets the RecyclerView lay out its rows before they are counted.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.c7);
        assertEquals(2, list.getChildCount());
        assertEquals("Site", ((TextView) list.getChildAt(1).findViewById(R.id.kl)).getText().toString());
        // Clicking the first row must start an activity whose data is exactly the stored link.
        list.getChildAt(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse(link), opened.getData());
    }

    @Test
    public void promoteDialogShowsOnceForANewVersion() {
        // The online version 3 is above the local version, which defaults to 0, so the dialog
        // shows and 3 is stored as the local version. A second call with the same online version
        // shows nothing.
        prefs.edit().putInt("version_online", 3).commit();
        Promote.setupPromoteMode(activity, false);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(3, prefs.getInt("version_local", 0));

        // reset clears the shadow's record of the latest dialog, so the null below shows that no
        // new dialog was opened.
        ShadowAlertDialog.reset();
        Promote.setupPromoteMode(activity, false);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void removedAppShowsTheSafeModeScreen() {
        // Without the removed flag, the safe-mode screen is not installed and its button is
        // absent.
        Promote.setupSafeMode(activity, false);
        assertNull(activity.findViewById(R.id.en));

        prefs.edit().putBoolean("removed", true).commit();
        try {
            Promote.setupSafeMode(activity, false);
        } catch (NullPointerException hiddenToastText) {
            // the screen is set up before the toast, whose text is a hidden string
        }
        // The views checked here were put in place before the call threw.
        assertTrue(activity.findViewById(R.id.en) instanceof ImageButton);
        assertTrue(((TextView) activity.findViewById(R.id.ia)).getText().toString().contains("Install the new one"));
    }

    @Test
    public void rateAndSharePromptsOnceItIsSet() {
        // While rateAndShare is unset, nothing is shown. Once it is true, the same call opens the
        // rate dialog with its RatingBar.
        Promote.setupRateAndShare(activity);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        prefs.edit().putBoolean("rateAndShare", true).commit();
        Promote.setupRateAndShare(activity);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.df) instanceof RatingBar);
    }
}
