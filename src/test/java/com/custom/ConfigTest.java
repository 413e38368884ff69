/*
 * Tests the remote-config flow against a MockWebServer. fetch points RetrofitClient at the server,
 * queues one response, and idles the main looper until the success or failure callback has fired.
 * The success test applies two parsed configs that differ only in their games value and checks
 * what applyConfig writes to the default SharedPreferences. The failure test checks that an HTTP
 * 500 reaches onFailure.
 */
package com.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.custom.data.RemoteGames;
import com.custom.model.Config;
import com.custom.model.DataModel;
import com.custom.service.RetrofitItemAction;
import com.custom.service.config.RetrofitClient;
import com.custom.utilities.Utils;

import io.reactivex.disposables.CompositeDisposable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import retrofit2.HttpException;

/** The remote config: fetched from a local server, then stored by Config.applyConfig. */
@RunWith(AppRunner.class)
public class ConfigTest {

    /**
     * %d takes the games value, so each fetch can return a config that differs only in that
     * number.
     */
    private static final String CONFIG = "{\"admobInterstitial\":\"ad-unit-7\",\"games\":%d,"
            + "\"storeApps\":[{\"pkg\":\"com.store.game\",\"name\":\"Store Game\",\"image\":\"store.png\"}],"
            + "\"promoteApps\":[{\"title\":\"Other App\",\"logo\":\"logo.png\",\"link\":\"https://play.google.com/store/apps/details?id=com.other\"}],"
            + "\"remoteGames\":[{\"name\":\"Remote Game\",\"image\":\"remote.png\",\"link\":\"http://localhost/remote.zip\"}]}";

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    private final MockWebServer server = new MockWebServer();
    private Config config;
    private Throwable error;

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void fetchedConfigIsStored() throws Exception {
        // remoteGames starts empty, and the test later checks that it is still empty after the
        // second apply.
        prefs.edit().putString("remoteGames", "").commit();
        fetch(new MockResponse().setBody(String.format(CONFIG, 1)));
        config.applyConfig(context);
        assertEquals("ad-unit-7", prefs.getString("admobInterstitial", null));
        // The default passed is true, so these assertions prove that the first apply wrote false
        // to both keys.
        assertFalse(prefs.getBoolean("should_load_games", true));
        assertFalse(prefs.getBoolean("local_games", true));
        assertTrue(prefs.getString("storeApps", "").contains("com.store.game"));
        // promoteApps from the config become readable through Utils.getAppsList.
        assertEquals("Other App", Utils.getAppsList(context).get(0).getTitle());

        fetch(new MockResponse().setBody(String.format(CONFIG, 2)));
        // should_load_games is set to true before the second apply. The config's remote games then
        // appear under unUsedRemoteGames, parsed back through RemoteGames with name and link
        // intact.
        prefs.edit().putBoolean("should_load_games", true).commit();
        config.applyConfig(context);
        List<DataModel> kept = RemoteGames.get(prefs.getString("unUsedRemoteGames", null));
        assertEquals("Remote Game", kept.get(0).getName());
        assertEquals("http://localhost/remote.zip", kept.get(0).getGame_link());
        assertEquals("", prefs.getString("remoteGames", null));
    }

    @Test
    public void serverErrorReachesOnFailure() throws Exception {
        fetch(new MockResponse().setResponseCode(500));
        // Retrofit's RxJava adapter turns a non-2xx status into an HttpException, and that
        // exception is delivered to onFailure.
        assertTrue(error instanceof HttpException);
    }

    private void fetch(MockResponse response) throws Exception {
        // Both results are reset so that Await waits for this request and not for the previous
        // one.
        config = null;
        error = null;
        server.enqueue(response);
        // The server's root becomes the base URL, and the config path is passed as the full
        // request URL.
        RetrofitClient.getInstance(server.url("/").toString()).fetchConfig(
                server.url("/com.arcade.mame99kof99_release.json").toString(), new CompositeDisposable(),
                new RetrofitItemAction<Config>() {
                    @Override
                    public void onSuccess(Config item) {
                        config = item;
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        error = e;
                    }
                });
        // The callbacks arrive on the main thread, so they run only while the main looper is
        // idled. Await keeps idling it until one of the fields is set.
        Await.until(() -> config != null || error != null);
    }
}
