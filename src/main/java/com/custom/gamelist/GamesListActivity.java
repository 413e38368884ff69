/*
 * Shows a searchable two-column grid of games merged from several sources and starts the
 * MAME4droid activity with a game file path, downloading the game first when its link is a URL. A
 * tap is routed by the item's link: Play Store pages go to Utils.goToUrl, URLs are downloaded
 * through FileApi into the app files folder, and existing local paths are launched directly. The
 * floating button opens the system file picker, and onActivityResult copies the chosen file on a
 * background RxJava scheduler before launching it. A long press deletes the item's file and
 * removes it from the adapter list. hDialogBuilder and txtProgress are shared between
 * showLoadingDialog and the download callbacks, and isRunning follows the resume/pause state
 * handed to the interstitial ad shown before each launch.
 */
package com.custom.gamelist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.URLUtil;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arcade.mame99kof99.R;
import com.garvalix.enigma.EnigmaUtils;
import com.custom.ads.AdmobUtils;
import com.custom.data.LocalGames;
import com.custom.data.PlayStoreGames;
import com.custom.data.RemoteGames;
import com.custom.model.App;
import com.custom.model.DataModel;
import com.custom.service.fileDownload.DataManager;
import com.custom.service.fileDownload.HDialogBuilder;
import com.custom.service.fileDownload.fileload.FileApi;
import com.custom.service.fileDownload.fileload.FileCallback;
import com.custom.utilities.Promote;
import com.custom.utilities.Utils;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.seleuco.mame4droid.MAME4droid;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class GamesListActivity extends AppCompatActivity implements GameAdapter.ItemListener {

    /**
     * Request code for the file picker; onActivityResult only acts on results carrying this code
     * together with RESULT_OK.
     */
    private static final int LOAD_GAME = 0;
    private GameAdapter adapter;
    /**
     * True between onResume and onPause; runEmulator passes it to AdmobUtils.showInterstitialAd,
     * and it starts true so the Promote calls in onCreate see the activity as running.
     */
    private Boolean isRunning = true;
    private InterstitialAd admobInterstitial;
    /**
     * Filled by addSimilarAppsPromotions; while it is null or empty, onCreateOptionsMenu hides the
     * more-apps item and it is also what moreGames receives.
     */
    private List<App> appsToPromoteList;
    /**
     * Replaced by every showLoadingDialog call; the download callbacks, the cancel button and
     * onStop only dismiss it when it is non-null and showing.
     */
    private HDialogBuilder hDialogBuilder;
    /**
     * Progress label inside the current download dialog; updateProgress writes to whichever label
     * the latest showLoadingDialog created.
     */
    private TextView txtProgress;
    /**
     * Kept so an unfinished copy can be disposed before a new one starts and in onDestroy.
     */
    private Disposable copyFileDisposable;
    /**
     * Same role as copyFileDisposable, for file deletions started from the long-press dialog.
     */
    private Disposable removeFileDisposable;

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cx);
        final Toolbar toolbar = findViewById(R.id.l5);
        FloatingActionButton fab = findViewById(R.id.e8);
        // Opens the picker for an openable document; the result comes back to onActivityResult
        // under LOAD_GAME.
        fab.setOnClickListener(view -> {
            final Intent intent;
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(EnigmaUtils.enigmatization(new byte[]{}));
            try {
                Toast.makeText(this, EnigmaUtils.enigmatization(new byte[]{}), Toast.LENGTH_LONG).show();
                startActivityForResult(intent, LOAD_GAME);
            } catch (final ActivityNotFoundException ignored) {
                Toast.makeText(this, EnigmaUtils.enigmatization(new byte[]{}), Toast.LENGTH_SHORT).show();
            }
        });
        setSupportActionBar(toolbar);
        // The adapter must exist before downloadRemoteGame runs, because its success callback
        // calls refreshGameList, which uses the adapter.
        initGameList();
        Promote.setupSafeMode(this, isRunning);
        Promote.setupPromoteMode(this, isRunning);
        Promote.setupRateAndShare(this);
        downloadRemoteGame(this);
        // Runs last; invalidateOptionsMenu rebuilds the menu so the more-apps item reflects the
        // list that was just loaded.
        addSimilarAppsPromotions();
    }

    private void addSimilarAppsPromotions() {
        appsToPromoteList = Utils.getAppsList(this);
        if (!appsToPromoteList.isEmpty()) {
            invalidateOptionsMenu();
        }
    }

    /**
     * One-time download of a game URL stored under "remote_game_to_download"; it returns early
     * when that value is null, empty, not a URL according to Utils.isUrl, or already marked
     * downloaded.
     */
    private void downloadRemoteGame(Context mContext) {
        String gameToDownload = PreferenceManager.getDefaultSharedPreferences(this).getString("remote_game_to_download", EnigmaUtils.enigmatization(new byte[]{}));
        boolean alreadyDownloaded = PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("remote_game_already_downloaded", false);
        Log.e(EnigmaUtils.enigmatization(new byte[]{}), EnigmaUtils.enigmatization(new byte[]{}) + Utils.isUrl(gameToDownload));
        if (gameToDownload == null || gameToDownload.isEmpty()
                || !Utils.isUrl(gameToDownload) || alreadyDownloaded) {
            Log.e(EnigmaUtils.enigmatization(new byte[]{}), EnigmaUtils.enigmatization(new byte[]{}));
            return;
        }
        Log.e(EnigmaUtils.enigmatization(new byte[]{}), EnigmaUtils.enigmatization(new byte[]{}));
        String destFolder = mContext.getFilesDir() + EnigmaUtils.enigmatization(new byte[]{});
        String destFileName = Utils.getDisplayName(gameToDownload) + EnigmaUtils.enigmatization(new byte[]{});
        showLoadingDialog();
        // The flag is stored before the request starts, so a failed or cancelled download is not
        // retried on later launches.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean("remote_game_already_downloaded", true).apply();
        FileApi.getInstance(gameToDownload).downloadFile(gameToDownload, new FileCallback(destFolder, destFileName) {
            @Override
            public void onSuccess(File file) {
                super.onSuccess(file);
                // Rebuilds the list from all sources so the new file shows up; unlike
                // startDownload, this path does not launch the emulator.
                refreshGameList();
                if (hDialogBuilder != null && hDialogBuilder.isShowing()) {
                    hDialogBuilder.dismiss();
                }
                Toast.makeText(mContext, R.string.ah, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void progress(long current, long total) {
                updateProgress(current, total);
            }

            @SuppressWarnings("UnstableApiUsage")
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (hDialogBuilder != null && hDialogBuilder.isShowing()) {
                    hDialogBuilder.dismiss();
                }
                Toast.makeText(mContext, R.string.ag, Toast.LENGTH_SHORT).show();
                call.cancel();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing pending copy and delete subscriptions stops their callbacks from touching
        // dialogs and the adapter of a destroyed activity.
        if (copyFileDisposable != null) {
            copyFileDisposable.dispose();
        }
        if (removeFileDisposable != null) {
            removeFileDisposable.dispose();
        }
    }

    private void initGameList() {
        final RecyclerView mRecyclerView = findViewById(R.id.c7);
        final TextView emptyView = findViewById(R.id.dz);
        final GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        List<DataModel> dataList = getGames();
        // The activity is passed as the ItemListener, so taps and long presses on grid cells
        // arrive at onItemClick and onLongItemClick.
        adapter = new GameAdapter(this, dataList, R.layout.a7, emptyView, this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Builds the list in priority order: local games, then Play Store games, then the
     * "remoteGames" preference, then "local_remote_games". Each later source is stripped of
     * entries already present before being appended, so a game that is both local and in
     * remoteGames appears once, as the local entry. The list returned by LocalGames.get is
     * extended in place with addAll.
     */
    private List<DataModel> getGames() {
        List<DataModel> dataList = LocalGames.get(this);
        List<DataModel> playStoreList = PlayStoreGames.get(this);
        removeDuplicates(dataList, playStoreList);
        dataList.addAll(playStoreList);
        String networkGames = PreferenceManager.getDefaultSharedPreferences(this).getString("remoteGames", EnigmaUtils.enigmatization(new byte[]{}));
        Log.e(EnigmaUtils.enigmatization(new byte[]{}), networkGames);
        List<DataModel> networkGamesList = RemoteGames.get(networkGames);
        removeDuplicates(dataList, networkGamesList);
        dataList.addAll(networkGamesList);
        String localRemoteGames = PreferenceManager.getDefaultSharedPreferences(this).getString("local_remote_games", EnigmaUtils.enigmatization(new byte[]{}));
        Log.e(EnigmaUtils.enigmatization(new byte[]{}), localRemoteGames);
        List<DataModel> localRemoteGamesList = RemoteGames.get(localRemoteGames);
        removeDuplicates(dataList, localRemoteGamesList);
        dataList.addAll(localRemoteGamesList);
        return dataList;
    }

    /**
     * Removes from smallList, in place, every entry that bigList contains according to
     * DataModel.equals; bigList is unchanged. Iterator.remove is used because removing through the
     * list during a for-each loop would throw ConcurrentModificationException. Repeats within
     * smallList itself are kept.
     */
    private void removeDuplicates(List<DataModel> bigList,
                                  List<DataModel> smallList) {
        for (final Iterator<DataModel> iterator = smallList.iterator(); iterator.hasNext(); ) {
            final DataModel smallGame = iterator.next();
            if (bigList.contains(smallGame)) {
                iterator.remove();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The interstitial is rebuilt on every onStart because onStop calls AdmobUtils.destroy.
        setupAdmob();
    }

    private void setupAdmob() {
        // "NO_LOCAL_VALUE_SHOULD_BE_SET" is passed as the ad id when the preference is missing.
        final String adId = PreferenceManager.getDefaultSharedPreferences(this).
                getString("admobInterstitial", "NO_LOCAL_VALUE_SHOULD_BE_SET");
        admobInterstitial = AdmobUtils.initInterstitial(adId, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRunning = true;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent carries no URI, for example when the picker is left without
        // choosing a file.
        if (data == null) {
            return;
        }
        if (requestCode == LOAD_GAME && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            try {
                // openInputStream can throw FileNotFoundException; the catch below only prints it,
                // and no progress dialog has been shown at that point.
                InputStream inputStream = getContentResolver().openInputStream(uri);
                String destFileName = getFilesDir().getAbsolutePath() + EnigmaUtils.enigmatization(new byte[]{})
                        + getFileName(uri);
                final ProgressDialog progressDialog = ProgressDialog.show(this,
                        EnigmaUtils.enigmatization(new byte[]{}),
                        EnigmaUtils.enigmatization(new byte[]{}), true);
                // Disposes an earlier copy that is still running, so only the latest pick can
                // launch the emulator.
                if (copyFileDisposable != null) {
                    copyFileDisposable.dispose();
                }
                // The copy runs on the computation scheduler and the result is delivered on the
                // main thread; true launches MAME4droid with the copied path, false only closes
                // the dialog.
                copyFileDisposable = Utils.copyFile(inputStream, destFileName)
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            if (result) {
                                Intent intent = new Intent(this, MAME4droid.class);
                                intent.putExtra(EnigmaUtils.enigmatization(new byte[]{}), destFileName);
                                startActivity(intent);
                            }
                        });
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private void refreshGameList() {
        List<DataModel> dataList = getGames();
        // Replaces the adapter's whole list and redraws every cell, since the rebuilt list may
        // differ anywhere.
        adapter.setDatalist(dataList);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isRunning = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The dialog is closed when the activity stops so it is not left attached to a hidden
        // window.
        if (hDialogBuilder != null && hDialogBuilder.isShowing()) {
            hDialogBuilder.dismiss();
        }
        AdmobUtils.destroy();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.a, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.b_).getActionView();
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke filters the grid through the adapter's Filter; returning false
                // leaves the SearchView's default handling in place.
                adapter.getFilter().filter(newText);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });
        // The more-apps item is shown only when the promotion list is non-null and has at least
        // one entry.
        final boolean shouldDisplayMoreApps = appsToPromoteList != null && !appsToPromoteList.isEmpty();
        menu.findItem(R.id.gk).setVisible(shouldDisplayMoreApps);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        switch (itemId) {
            case R.id.i7:
                Utils.rateDialog(this);
                break;
            case R.id.gk:
                Utils.moreGames(this, appsToPromoteList);
                break;
        }
        // Returns true for every item id, including ids neither case matches.
        return true;
    }

    @Override
    public void onItemClick(final DataModel dataModel) {
        String path = dataModel.getGame_link();
        // The Play Store prefix is tested first because such links are also valid URLs and would
        // otherwise be downloaded.
        if (path.startsWith("https://play.google.com/store/apps/details?id=")) {
            Utils.goToUrl(this, path);
        } else {
            if (URLUtil.isValidUrl(path)) {
                startDownload(dataModel, this);
            } else if (doFileExists(path)) {
                File file = new File(path);
                if (file.exists()) {
                    Log.e(EnigmaUtils.enigmatization(new byte[]{}), EnigmaUtils.enigmatization(new byte[]{}));
                }
                runEmulator(file);
            } else {
                // Reached when the link is neither a URL nor an existing file.
                Toast.makeText(getApplicationContext(), EnigmaUtils.enigmatization(new byte[]{}), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onLongItemClick(final DataModel datamodel) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setNegativeButton(EnigmaUtils.enigmatization(new byte[]{}), (dialog, which) -> dialog.dismiss());
        alert.setPositiveButton("Delete", (dialog, which) -> {
            final ProgressDialog progressDialog = ProgressDialog.show(this,
                    EnigmaUtils.enigmatization(new byte[]{}),
                    EnigmaUtils.enigmatization(new byte[]{}), true);
            String path = datamodel.getGame_link();
            if (removeFileDisposable != null) {
                removeFileDisposable.dispose();
            }
            // Deletion runs on the computation scheduler; the grid is updated only after it
            // reports success.
            removeFileDisposable = Utils.deleteFile(path).subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (result) {
                            List<DataModel> data = adapter.getDatalist();
                            // The index is looked up after the delete finishes, using
                            // DataModel.equals; if the item is no longer in the list, nothing is
                            // removed. notifyItemRemoved updates only that one cell.
                            int index = data.indexOf(datamodel);
                            if (index >= 0) {
                                data.remove(index);
                                adapter.notifyItemRemoved(index);
                            }
                        }
                    });
        });
        alert.setMessage(EnigmaUtils.enigmatization(new byte[]{}));
        alert.create().show();
    }

    private boolean doFileExists(String path) {
        File f = new File(path);
        return f.exists();
    }

    /**
     * Downloads the game into the app files folder, launches it, then points the model at the
     * local copy and fetches its cover image.
     */
    private void startDownload(final DataModel dataModel, Context mContext) {
        String gameLink = dataModel.getGame_link();
        String destFolder = mContext.getFilesDir() + EnigmaUtils.enigmatization(new byte[]{});
        String displayName = Utils.getDisplayName(dataModel.getGame_link());
        String destFileName = displayName + EnigmaUtils.enigmatization(new byte[]{});
        showLoadingDialog();
        FileApi.getInstance(gameLink).downloadFile(gameLink, new FileCallback(destFolder, destFileName) {
            @Override
            public void onSuccess(File file) {
                super.onSuccess(file);
                if (hDialogBuilder != null && hDialogBuilder.isShowing()) {
                    hDialogBuilder.dismiss();
                }
                Toast.makeText(mContext, R.string.ah, Toast.LENGTH_SHORT).show();
                runEmulator(file);
                // After this, taps on the same DataModel instance take the local-file branch of
                // onItemClick instead of downloading again.
                dataModel.setGame_link(destFolder + destFileName);
                // The cover image is saved in the same folder, under a name derived from the
                // game's file name.
                downloadImage(dataModel.getImage(), destFolder, destFileName.replace(EnigmaUtils.enigmatization(new byte[]{}), EnigmaUtils.enigmatization(new byte[]{})));
                // Writes a file holding the game's display name only when it differs from the name
                // taken from the link.
                createFileContainingGameName(mContext, dataModel.getName(), displayName);
            }

            @Override
            public void progress(long current, long total) {
                updateProgress(current, total);
            }

            @SuppressWarnings("UnstableApiUsage")
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (hDialogBuilder != null && hDialogBuilder.isShowing()) {
                    hDialogBuilder.dismiss();
                }
                Toast.makeText(mContext, R.string.ag, Toast.LENGTH_SHORT).show();
                call.cancel();
            }
        });
    }

    private void createFileContainingGameName(Context mContext, String name, String displayName) {
        // When the two names match, no file is written; an IOException is only printed.
        if (!displayName.equals(name)) {
            try {
                String fileBaseName = mContext.getFilesDir() + EnigmaUtils.enigmatization(new byte[]{})
                        + displayName + EnigmaUtils.enigmatization(new byte[]{});
                FileWriter out = new FileWriter(fileBaseName);
                out.write(name);
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads without a dialog; progress and failure are ignored, and success uses
     * FileCallback's own onSuccess because it is not overridden here.
     */
    private void downloadImage(String mImage, String destFolder, String fileName) {
        FileApi.getInstance(mImage).downloadFile(mImage, new FileCallback(destFolder, fileName) {
            @Override
            public void progress(long current, long total) {
                // NOT TRACKING THIS PROGRESS
            }

            @SuppressWarnings("UnstableApiUsage")
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // NOT HANDLING THIS FOR NOW
            }
        });
    }

    private void runEmulator(File file) {
        // The launch runs inside the callback passed to AdmobUtils, so the emulator starts only
        // after the ad step calls it back; the game file's absolute path is passed as an extra.
        AdmobUtils.showInterstitialAd(admobInterstitial, isRunning, this, () -> {
            Intent intent = new Intent(GamesListActivity.this, MAME4droid.class);
            Log.e(EnigmaUtils.enigmatization(new byte[]{}), file.getAbsolutePath());
            intent.putExtra(EnigmaUtils.enigmatization(new byte[]{}), file.getAbsolutePath());
            startActivity(intent);
        });
    }

    @SuppressLint("SetTextI18n")
    private void updateProgress(long current, long total) {
        // Both byte counts are formatted with DataManager.getFormatSize; txtProgress must already
        // have been created by showLoadingDialog.
        txtProgress.setText(String.format(EnigmaUtils.enigmatization(new byte[]{}), DataManager.getFormatSize(current), DataManager.getFormatSize(total)));
    }

    @SuppressWarnings("deprecation")
    private void showLoadingDialog() {
        // A new label is inflated for each dialog, so updates from an earlier download go to the
        // newest dialog.
        txtProgress = (TextView) View.inflate(this, R.layout.au, null);
        hDialogBuilder = new HDialogBuilder(this);
        hDialogBuilder.setCustomView(txtProgress)
                .title("Download Progress")
                .nBtnText("cancel")
                .nBtnClickListener(view -> {
                    if (hDialogBuilder != null && hDialogBuilder.isShowing()) {
                        hDialogBuilder.dismiss();
                    }
                    // The cancel button closes the dialog and also calls FileApi.cancelLoading to
                    // stop the download.
                    FileApi.cancelLoading();
                }).show();
    }

    /***
     * Resolves the display name of a content URI, falling back to the last path segment.
     * @param uri the picked file
     * @return the file name
     */
    private String getFileName(@NonNull Uri uri) {
        String result = null;
        // Only content URIs are queried for OpenableColumns.DISPLAY_NAME; other schemes, or a
        // query that returns no row, fall through to the path-based fallback.
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                if (cursor != null) {
                    // The cursor is closed in finally, so it is released even if reading the
                    // column throws.
                    cursor.close();
                }
            }
        }

        // Fallback to the last path segment: a path of "/roms/kof.zip" has its last '/' at index
        // 5, so the result is "kof.zip"; a path with no '/' is kept whole.
        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        // new File(result).getName() drops any directory part left in a display name, so "a/b.zip"
        // becomes "b.zip" and the copy stays directly inside the files folder.
        return new File(result).getName();
    }
}
