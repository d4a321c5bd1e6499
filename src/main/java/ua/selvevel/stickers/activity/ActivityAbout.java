/*
 * Builds the about screen: it sets the title and version fonts from the application's shared font
 * holder, shows the build's version name, and fills the footer's splash_company string with a year
 * part that is either one year or a range ending at the current year.
 */
package ua.selvevel.stickers.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;

import ua.selvevel.stickers.Application;
import ua.selvevel.stickers.BuildConfig;
import ua.selvevel.stickers.R;
import ua.selvevel.stickers.ui.MemeTextView;

public class ActivityAbout extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        MemeTextView mAboutTitle = findViewById(R.id.ABOUT_TITLE);
        TextView mAboutVersion = findViewById(R.id.ABOUT_VERSION);
        TextView mAboutCompany = findViewById(R.id.SPLASH_FOOTER);

        mAboutTitle.setTypeface(((Application) getApplication()).getFonts().getImpact());
        mAboutVersion.setTypeface(((Application) getApplication()).getFonts().getSfRegular());
        mAboutVersion.setText(BuildConfig.VERSION_NAME);

        Calendar c = Calendar.getInstance();
        int currentYear = c.get(Calendar.YEAR);
        // The footer shows only the current year when that year equals 2016. In any later year it
        // shows a range string "2016 - " followed by the current year.
        if (2016 == currentYear)
        {
            mAboutCompany.setText(getString(R.string.splash_company, String.valueOf(currentYear)));
        }
        else
        {
            mAboutCompany.setText(getString(R.string.splash_company, String.valueOf(2016) + " - " + String.valueOf(currentYear)));
        }
    }
}
