/*
 * Runs a paged sticker search for a text query on a background thread and passes the result to the
 * caller's callback. When the server response is not RESPONSE_OK and page 0 was requested, a JSON
 * file named after the query is parsed with Gson and used instead. The constructor starts the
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

public class AsyncSearch {

    private Context context;
    private AsyncInterface asyncInterface;
    private int page;
    private String search;

    public AsyncSearch(Context context, int page, String search, AsyncInterface asyncInterface) {
        this.context = context;
        this.asyncInterface = asyncInterface;
        this.page = page;
        this.search = search;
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
                str_api_stickers search_data = new Api(context).search(page, search);

                // Only page 0 has a fallback; a failed page 2 is returned unchanged.
                if (search_data.getResponse() != Common.RESPONSE_OK && page == 0) {
                    Gson gson = new Gson();
                    // The query goes into the file name as is: searching cat reads
                    // json_4_cat.json, and a null query becomes json_4_null.json through Java
                    // string concatenation.
                    File file_reader = Common.getLocalPathFolder(context, "json_4_" + search + ".json");
                    if (file_reader.exists()) {
                        String locals = Utils.read(file_reader);
                        search_data = gson.fromJson(locals, str_api_stickers.class);
                    }
                }

                return search_data;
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
