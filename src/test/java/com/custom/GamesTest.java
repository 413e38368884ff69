/*
 * Tests the sources that build the games list and the grid that shows it. RemoteGames parses JSON,
 * and PlayStoreGames reads the storeApps preference. The grid test feeds three games into a
 * GameAdapter, attaches it to a two-column RecyclerView and runs its Filter, idling the main
 * looper until the results are published.
 */
package com.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arcade.mame99kof99.R;
import com.custom.data.PlayStoreGames;
import com.custom.data.RemoteGames;
import com.custom.gamelist.GameAdapter;
import com.custom.model.DataModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The games list: its sources, the grid and the search filter. */
@RunWith(AppRunner.class)
public class GamesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void gameSourcesGiveTheirGamesOnce() {
        List<DataModel> remote = RemoteGames.get("[{\"name\":\"Kof 98\",\"image\":\"98.png\",\"link\":\"http://localhost/98.zip\"},"
                + "{\"name\":\"Metal Slug\",\"image\":\"ms.png\",\"link\":\"http://localhost/ms.zip\"}]");
        assertEquals(2, remote.size());
        // The link key is read into game_link.
        assertEquals("http://localhost/98.zip", remote.get(0).getGame_link());
        // Null input gives an empty list, not null.
        assertTrue(RemoteGames.get(null).isEmpty());
        // a downloaded game is named after its remote game
        assertTrue(remote.contains(new DataModel("Kof 98", "98", "/files/98.zip")));

        // Two store entries are stored: one with this app's own package, which is installed under
        // the test, and one other. Only the second is listed.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("storeApps",
                "[{\"pkg\":\"" + context.getPackageName() + "\",\"name\":\"Installed\"},"
                        + "{\"pkg\":\"com.store.game\",\"name\":\"Store Game\"}]").commit();
        List<DataModel> store = PlayStoreGames.get(context);
        assertEquals(1, store.size());
        assertEquals("Store Game", store.get(0).getName());
    }

    @Test
    public void searchFiltersTheGridByName() throws Exception {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        activity.setContentView(R.layout.cx);
        RecyclerView grid = activity.findViewById(R.id.c7);
        TextView emptyView = activity.findViewById(R.id.dz);
        // An adapter built with an empty list shows the empty view right away.
        GameAdapter adapter = new GameAdapter(activity, new ArrayList<>(), R.layout.a7, emptyView, null);
        assertEquals(View.VISIBLE, emptyView.getVisibility());

        List<DataModel> games = new ArrayList<>();
        games.add(new DataModel("Kof 98", "98", "/files/98.zip"));
        games.add(new DataModel("KOF 99", "99", "/files/99.zip"));
        games.add(new DataModel("Metal Slug", "ms", "/files/ms.zip"));
        adapter.setDatalist(games);
        // Three games hide the empty view, as INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, emptyView.getVisibility());
        grid.setLayoutManager(new GridLayoutManager(activity, 2));
        grid.setAdapter(adapter);
        // Idling lets the grid lay out all three cells before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Metal Slug", ((TextView) grid.getChildAt(2).findViewById(R.id.kl)).getText().toString());

        // "kof" matches both "Kof 98" and "KOF 99", so the filter ignores case and leaves two
        // cells. An empty query then restores all three.
        filter(adapter, "kof");
        assertEquals(2, grid.getChildCount());
        assertEquals("KOF 99", ((TextView) grid.getChildAt(1).findViewById(R.id.kl)).getText().toString());
        filter(adapter, "");
        assertEquals(3, grid.getChildCount());
    }

    private static void filter(GameAdapter adapter, String query) throws Exception {
        boolean[] done = {false};
        // filter works off the main thread and reports through the listener. Await idles the main
        // looper until the listener has fired, and the extra idle lets the grid lay out the new
        // list.
        adapter.getFilter().filter(query, count -> done[0] = true);
        Await.until(() -> done[0]);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
