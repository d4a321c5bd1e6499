/*
 * Fetches one page of stickers for a category in a given sort order on a background thread and
 * delivers it to the caller's callback. The three SORT constants are the codes sent to the server
 * and used by the category pager's tabs. When the response is not RESPONSE_OK on page 0, a
 * per-category JSON file is read with Gson instead. The constructor starts the task.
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

public class AsyncCategory {

    /**
     * Values 0 to 2 line up with the tab positions in AdapterPagerCategory, which passes them here
     * through FragmentStickers.
     */
    public static final int SORT_ABC = 0;
    public static final int SORT_POPULAR = 1;
    public static final int SORT_NEW = 2;

    private Context context;
    private AsyncInterface asyncInterface;
    private int page, cat, sort;

    public AsyncCategory(Context context, int page, int cat, int sort, AsyncInterface asyncInterface) {
        this.context = context;
        this.asyncInterface = asyncInterface;
        this.page = page;
        this.cat = cat;
        this.sort = sort;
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
                str_api_stickers category_data = new Api(context).category(page, cat, sort);

                // Fallback only for page 0; a failed later page is returned as the server sent it.
                if (category_data.getResponse() != Common.RESPONSE_OK && page == 0) {
                    Gson gson = new Gson();
                    // The file name holds only the category id, so cat 5 reads json_2_5.json for
                    // every sort order; a failed SORT_NEW request can therefore receive the same
                    // stored list as SORT_ABC.
                    File file_reader = Common.getLocalPathFolder(context, "json_2_" + cat + ".json");
                    if (file_reader.exists()) {
                        String locals = Utils.read(file_reader);
                        category_data = gson.fromJson(locals, str_api_stickers.class);
                    }
                }

                return category_data;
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
