/*
 * Shows the bookmarked pages from DbHistory in a list. onCreateView sets up the RecyclerView and
 * starts LoadHistory, which reads the bookmarks on a background thread. LoadHistory then builds a
 * BookmarkAdapter over that list and shows or hides the empty-list text. actionCleanPerform clears
 * every bookmark in the database and empties the shown list.
 */
package pelrotec.webtomhtwebtopdf.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import pelrotec.webtomhtwebtopdf.R;
import pelrotec.webtomhtwebtopdf.adapter.BookmarkAdapter;
import pelrotec.webtomhtwebtopdf.datamodels.HistoryModel;
import pelrotec.webtomhtwebtopdf.dbs.DbHistory;

import java.util.ArrayList;

public class BookmarkFragment extends Fragment {

    RecyclerView recyclerView;
    ProgressBar progressBar;
    ArrayList<HistoryModel> list;
    TextView emptyCheck;
    BookmarkAdapter adapter;
    DbHistory myDatabase;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_bookmark, container, false);

        recyclerView = view.findViewById(R.id.bookmarkRecyclerView);
        progressBar = view.findViewById(R.id.progressBar);
        emptyCheck = view.findViewById(R.id.checkEmptyList);

        recyclerView.setVerticalScrollBarEnabled(true);
        DividerItemDecoration dividerItemDecoration =        new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);
        // reverseLayout is true, so item 0 sits at the bottom and the last row in table order is
        // shown at the top.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, true));

        list=new ArrayList<HistoryModel>();
        myDatabase=new DbHistory(getActivity());

        new LoadHistory().execute();

        return view;
    }

    private class LoadHistory extends AsyncTask<Void,Void,Void>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {

            // This replaces the list reference rather than filling it, so the adapter is built
            // afterwards in onPostExecute with the new list.
            list=myDatabase.getAllBookmarks();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            progressBar.setVisibility(View.GONE);
            // Zero bookmarks shows the checkEmptyList text in place of rows.
            if(list.size()>0){
                emptyCheck.setVisibility(View.GONE);
            } else {
                emptyCheck.setVisibility(View.VISIBLE);
            }

            adapter=new BookmarkAdapter(getActivity(),list);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * adapter is null until LoadHistory's onPostExecute has run, so this depends on the load
     * having finished. Only the bookmark flags are cleared, so pages still in history keep their
     * rows.
     */
    public void actionCleanPerform()
    {
        myDatabase.clearAllBookmark();
        list.clear();
        adapter.notifyDataSetChanged();
    }
}
