/*
 * Loads one page of top stickers on a background thread and passes it to the caller's callback.
 * When the server response is not RESPONSE_OK and page 0 was requested, it falls back in two
 * steps: first to the stored json_0.json, then to cache/cache.json bundled in the app's assets.
 * Both are parsed with Gson. Failed later pages are returned unchanged. The constructor starts the
 * task.
 */
package ua.selvevel.stickers.async;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;

import java.io.File;

import ua.selvevel.stickers.struct.str_api_stickers;
import ua.selvevel.stickers.util.Api;
import ua.selvevel.stickers.util.Common;
import ua.selvevel.stickers.util.Utils;

public class AsyncTop {

    private Context context;
    private AsyncInterface asyncInterface;
    private int page;

    public AsyncTop(Context context, int page, AsyncInterface asyncInterface) {
        this.context = context;
        this.asyncInterface = asyncInterface;
        this.page = page;
        run();
    }

    public void run() {

        new AsyncTask<Void, Void, str_api_stickers>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                asyncInterface.onPreExecute();
            }

            @Override
            protected str_api_stickers doInBackground(Void... voids) {
                str_api_stickers top_data = new Api(context).top(page);

                // Page 0 with a failed response goes to the fallbacks; page 1 with a failed
                // response returns the server data as is.
                if (top_data.getResponse() != Common.RESPONSE_OK && page == 0) {
                    Gson gson = new Gson();
                    // The first fallback is the stored file, used only if it exists.
                    File file_reader = Common.getLocalPathFolder(context, "json_0" + ".json");
                    if (file_reader.exists()) {
                        String locals = Utils.read(file_reader);
                        top_data = gson.fromJson(locals, str_api_stickers.class);
                    }
                    else {
                        // The second fallback is the bundled asset, so page 0 can still show a
                        // list when there is no stored file at all.
                        top_data = gson.fromJson(Utils.loadJSONFromAsset(context, "cache/cache.json"), str_api_stickers.class);
                    }
                }

                return top_data;
            }

            @Override
            protected void onPostExecute(str_api_stickers data) {
                super.onPostExecute(data);
                asyncInterface.onPostExecute(data);
            }

        }.execute();

    }

    public interface AsyncInterface {
        void onPreExecute();
        void onPostExecute(str_api_stickers data);
    }

}
