/*
 * Retrofit callback that writes a response body to destFileDir/destFileName on a computation
 * thread and reports the result on the main thread. Download progress arrives separately as
 * FileLoadEvents on RxBus, subscribed in the constructor and forwarded to the abstract progress
 * method. Success (through the base onSuccess) and failure both dispose the two subscription sets.
 * After that, anything added to a disposed CompositeDisposable is disposed at once, so an instance
 * serves a single download. Subclasses supply progress and the inherited onFailure, and should
 * call super.onSuccess to keep the cleanup.
 */
package com.custom.service.fileDownload.fileload;

import android.util.Log;

import com.garvalix.enigma.EnigmaUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public abstract class FileCallback implements Callback<ResponseBody> {

    private final String destFileDir;
    private final String destFileName;

    private final CompositeDisposable rxSubscriptions = new CompositeDisposable();
    private final CompositeDisposable saveFileSubscriptions = new CompositeDisposable();


    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;

        // Subscribing here means progress events posted before the response arrives are still
        // received.
        subscribeLoadProgress();
    }

    public abstract void progress(long progress, long total);

    /**
     * 文件下载成功，保存文件成功
     *
     * @param file
     */
    public void onSuccess(File file) {

        unsubscribe();

    }

    @Override
    public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {

        saveFileSubscriptions.add(Observable.fromCallable(() -> {
            // A null response writes nothing but still reports success with a File that may not
            // exist.
            if (response != null) {
                saveFile(response);
            }

            return true;
        })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    onSuccess(new File(destFileDir, destFileName));
                }, throwable -> {
                    // Subscriptions are disposed before onFailure runs, so no further progress
                    // calls follow a failure.
                    unsubscribe();
                    onFailure(call, throwable);
                    Log.e(EnigmaUtils.enigmatization(new byte[]{}), throwable.toString());
                })
        );

    }

    private void saveFile(Response<ResponseBody> response) throws IOException {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        try {
            ResponseBody body = response.body();
            // A missing body is raised as HttpException so it reaches the same error path as write
            // failures.
            if (body == null) throw new HttpException(response);
            is = body.byteStream();

            File dir = new File(destFileDir);
            if (!dir.exists()) {
                // The result of mkdirs is not checked; if creation fails, the FileOutputStream
                // below throws instead.
                dir.mkdirs();
            }

            File file = new File(dir, destFileName);
            fos = new FileOutputStream(file);
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();

        } catch (Exception e) {
            e.printStackTrace();
            // Rethrown after logging so the Observable emits an error and the failure handler
            // runs.
            throw e;
        } finally {
            // Close errors are ignored so they cannot replace an exception already being thrown.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }


    /**
     * 订阅文件加载进度
     */
    private void subscribeLoadProgress() {
        rxSubscriptions.add(RxBus.getDefault()
                .toObservable(FileLoadEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(progressLoadEvent -> progress(progressLoadEvent.getProgress(), progressLoadEvent.getTotal()))
        );
    }

    private void unsubscribe() {
        if (!rxSubscriptions.isDisposed()) {
            rxSubscriptions.dispose();
        }
        if (!saveFileSubscriptions.isDisposed()) {
            saveFileSubscriptions.dispose();
        }
    }
}
