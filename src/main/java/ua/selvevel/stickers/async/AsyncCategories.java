/*
 * Loads one page of the category list on a background thread and passes it to the caller's
 * callback. If the server's response code is not RESPONSE_OK and page 0 was asked for, a locally
 * stored JSON file is parsed with Gson and used instead. For later pages, or when that file does
 * not exist, the failed server result is passed on unchanged. The constructor starts the task.
 */
package ua.selvevel.stickers.async;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;

import java.io.File;

import ua.selvevel.stickers.struct.str_api_categories;
import ua.selvevel.stickers.util.Api;
import ua.selvevel.stickers.util.Common;
import ua.selvevel.stickers.util.Utils;

public class AsyncCategories {

    private Context context;
    private AsyncInterface asyncInterface;
    private int page;

    public AsyncCategories(Context context, int page, AsyncInterface asyncInterface) {
        this.context = context;
        this.asyncInterface = asyncInterface;
        this.page = page;
        run();
    }

    public void run()     {
        new AsyncTask<Void, Void, str_api_categories>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                asyncInterface.onPreExecute();
            }

            @Override
            protected str_api_categories doInBackground(Void... voids) {
                str_api_categories categories_data = new Api(context).categories(page);

                // Only the first page has a local fallback: page 0 with a failed response reads
                // the file, while page 3 with a failed response returns the server data as is.
                if (categories_data.getResponse() != Common.RESPONSE_OK && page == 0) {
                    Gson gson = new Gson();
                    // The name concatenates to json_2_list.json, one fixed file for the whole
                    // list.
                    File file_reader = Common.getLocalPathFolder(context, "json_2_" + "list" + ".json");
                    if (file_reader.exists()) {
                        String locals = Utils.read(file_reader);
                        // Replaces the server result entirely with the stored copy.
                        categories_data = gson.fromJson(locals, str_api_categories.class);
                    }
                }

                return categories_data;
            }

            @Override
            protected void onPostExecute(str_api_categories data) {
                super.onPostExecute(data);
                asyncInterface.onPostExecute(data);
            }

        }.execute();
    }

    public interface AsyncInterface {
        void onPreExecute();
        void onPostExecute(str_api_categories data);
    }

}
