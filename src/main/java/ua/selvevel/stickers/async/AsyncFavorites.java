/*
 * Loads one page of favorite stickers on a background thread and passes it to the caller's
 * callback. When the server response is not RESPONSE_OK and page 0 was requested, a single stored
 * JSON file is parsed with Gson and returned instead. Failed later pages, or page 0 with no stored
 * file, return the server result unchanged. The constructor starts the task.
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

public class AsyncFavorites {

    private Context context;
    private AsyncInterface asyncInterface;
    private int page;

    public AsyncFavorites(Context context, int page, AsyncInterface asyncInterface) {
        this.context = context;
        this.asyncInterface = asyncInterface;
        this.page = page;
        run();
    }

    public void run()     {
        new AsyncTask<Void, Void, str_api_stickers>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                asyncInterface.onPreExecute();
            }

            @Override
            protected str_api_stickers doInBackground(Void... voids) {
                str_api_stickers favorites_data = new Api(context).favorites(page);

                // Only page 0 falls back; page 1 with a failed response returns the failed data.
                if (favorites_data.getResponse() != Common.RESPONSE_OK && page == 0) {
                    Gson gson = new Gson();
                    // One fixed file, json_3.json, holds the stored favorites; its name has no
                    // page or user part.
                    File file_reader = Common.getLocalPathFolder(context, "json_3" + ".json");
                    if (file_reader.exists()) {
                        String locals = Utils.read(file_reader);
                        favorites_data = gson.fromJson(locals, str_api_stickers.class);
                    }
                }

                return favorites_data;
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
