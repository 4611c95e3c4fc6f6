/*
 * Shows the pages whose history flag is set, read from DbHistory. onCreateView prepares the
 * RecyclerView and starts LoadHistory, which queries the database on a background thread. On the
 * main thread it then attaches a HistoryAdapter over the result and switches the empty-list text.
 * actionCleanPerform clears history in the database, where bookmarked rows survive with history
 * cleared, and empties the shown list.
 */
package pelrotec.webtomhtwebtopdf.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import pelrotec.webtomhtwebtopdf.R;
import pelrotec.webtomhtwebtopdf.adapter.HistoryAdapter;
import pelrotec.webtomhtwebtopdf.datamodels.HistoryModel;
import pelrotec.webtomhtwebtopdf.dbs.DbHistory;

import java.util.ArrayList;

public class HistoryFragment extends Fragment
{
    RecyclerView recyclerView;
    ProgressBar progressBar;
    ArrayList<HistoryModel> list;
    TextView emptyCheck;

    HistoryAdapter adapter;
    DbHistory myDatabase;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_history, container, false);

        recyclerView = view.findViewById(R.id.historyRecyclerView);
        progressBar = view.findViewById(R.id.progressBar);
        emptyCheck = view.findViewById(R.id.checkEmptyList);

        recyclerView.setVerticalScrollBarEnabled(true);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);
        // With reverseLayout true, item 0 is drawn at the bottom, so the newest rows in table
        // order appear at the top.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, true));

        list = new ArrayList<HistoryModel>();
        myDatabase = new DbHistory(getActivity());

        new LoadHistory().execute();

        return view;
    }

    private class LoadHistory extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {

            // getAllHistory already drops rows whose history flag is 0, so bookmark-only rows
            // never reach this list.
            list = myDatabase.getAllHistory();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            progressBar.setVisibility(View.GONE);
            // An empty result shows the checkEmptyList text instead of rows.
            if(list.size() > 0) {
                emptyCheck.setVisibility(View.GONE);
            }
            else
            {
                emptyCheck.setVisibility(View.VISIBLE);
            }

            adapter = new HistoryAdapter(getActivity(), list);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * This relies on LoadHistory having finished, since adapter stays null until its
     * onPostExecute. The database call keeps bookmarked pages, which still show in
     * BookmarkFragment.
     */
    public void actionCleanPerform()
    {
        myDatabase.clearAllHistory();
        list.clear();
        adapter.notifyDataSetChanged();
    }

}
