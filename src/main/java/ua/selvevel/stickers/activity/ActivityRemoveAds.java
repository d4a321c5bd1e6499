/*
 * Empty abstract AppCompatActivity base that declares no members of its own.
 */
package ua.selvevel.stickers.activity;

import androidx.appcompat.app.AppCompatActivity;

public abstract class ActivityRemoveAds extends AppCompatActivity {
}
