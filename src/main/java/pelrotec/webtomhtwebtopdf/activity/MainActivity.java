/*
 * Shows one of three list fragments in the container and keeps the three tab views' selected
 * states in step with it. onCreate wires the tabs and the clear control to onClick, then calls
 * onClick on the saved tab itself, so the saved list opens first. showTab records the fragment it
 * installs in shown, and the clear-all dialog later sends its Yes to that same instance. Each tap
 * builds a new fragment, which replaces whatever the container held.
 */
package pelrotec.webtomhtwebtopdf.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import pelrotec.webtomhtwebtopdf.R;
import pelrotec.webtomhtwebtopdf.fragment.BookmarkFragment;
import pelrotec.webtomhtwebtopdf.fragment.HistoryFragment;
import pelrotec.webtomhtwebtopdf.fragment.SavedFragment;

/**
 * The main screen: the saved files, bookmarks and history as three tabs, and a control that
 * clears the shown list. Back opens the exit screen.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set in onCreate; showTab compares the tapped view to each of these by identity, so exactly
     * one tab ends up selected.
     */
    View tabSaved, tabBookmark, tabHistory;
    /**
     * The fragment last passed to showTab, which the clear-all dialog acts on; onCreate's call to
     * onClick sets it before the user can tap anything.
     */
    Fragment shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        tabSaved = findViewById(R.id.tabSaved);
        tabBookmark = findViewById(R.id.tabBookmark);
        tabHistory = findViewById(R.id.tabHistory);

        tabSaved.setOnClickListener(this);
        tabBookmark.setOnClickListener(this);
        tabHistory.setOnClickListener(this);
        findViewById(R.id.clearAll).setOnClickListener(this);

        // Goes through the saved branch of onClick directly, so the screen starts with the saved
        // tab selected and shown already set.
        onClick(tabSaved);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tabSaved:
                showTab(v, new SavedFragment());
                break;
            case R.id.tabBookmark:
                showTab(v, new BookmarkFragment());
                break;
            case R.id.tabHistory:
                showTab(v, new HistoryFragment());
                break;
            case R.id.clearAll:
                dialogClearAll();
                break;
        }
    }

    void showTab(View tab, Fragment fragment) {
        tabSaved.setSelected(tab == tabSaved);
        tabBookmark.setSelected(tab == tabBookmark);
        tabHistory.setSelected(tab == tabHistory);
        shown = fragment;
        // replace drops the fragment the container held; commit only schedules the change, so the
        // new fragment's views exist after the main looper runs.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    void dialogClearAll() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("You want to clear all?");
        builder.setPositiveButton("Yes", (dialog, id) -> {
            // Only these three fragment types ever reach shown, so the last branch treats anything
            // that is neither of the first two as the history list.
            if (shown instanceof SavedFragment) {
                ((SavedFragment) shown).actionCleanPerform();
            } else if (shown instanceof BookmarkFragment) {
                ((BookmarkFragment) shown).actionCleanPerform();
            } else {
                ((HistoryFragment) shown).actionCleanPerform();
            }
        });
        // A null listener just dismisses the dialog and clears nothing.
        builder.setNegativeButton("No", null);
        builder.create().show();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes this screen by itself; it opens the exit
        // screen instead.
        startActivity(new Intent(this, FinishActivity.class));
    }
}
