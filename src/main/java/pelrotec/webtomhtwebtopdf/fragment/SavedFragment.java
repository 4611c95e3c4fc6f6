/*
 * Lists the files in the app's folder on external storage and offers two actions: picking a file
 * to open in ViewSavedActivity, and starting CreateActivity. onResume rescans the folder through
 * LoadHtmlTask each time the fragment returns, creating the folder first, but only when a storage
 * permission is held. Otherwise it just shows the empty-list text. Opening a file asks for read
 * permission if needed and continues in onRequestPermissionsResult. FileParser turns the chosen
 * URI into a path before it is passed on. actionCleanPerform deletes the folder's files and then
 * the folder.
 */
package pelrotec.webtomhtwebtopdf.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import pelrotec.webtomhtwebtopdf.R;
import pelrotec.webtomhtwebtopdf.activity.CreateActivity;
import pelrotec.webtomhtwebtopdf.activity.ViewSavedActivity;
import pelrotec.webtomhtwebtopdf.adapter.SavedAdapter;
import pelrotec.webtomhtwebtopdf.datamodels.SaveModel;
import pelrotec.webtomhtwebtopdf.dumpc.FileParser;

import java.io.File;
import java.util.ArrayList;

public class SavedFragment extends Fragment implements View.OnClickListener {

    /**
     * PICK_MHT_FILE tags the chooser result checked in onActivityResult; PER_OPEN_MHT_FILE tags
     * the permission request checked in onRequestPermissionsResult.
     */
    final int PICK_MHT_FILE = 121;
    final int PER_OPEN_MHT_FILE = 212;

    TextView txtOpenMht, txtCreate;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    TextView emptyCheck;
    ArrayList<SaveModel> list;
    SavedAdapter mhtmlAdapter;
    File folder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_saved, container, false);

        txtOpenMht = view.findViewById(R.id.openMhtFile);
        txtCreate = view.findViewById(R.id.createMhtFile);
        emptyCheck = view.findViewById(R.id.checkEmptyList);

        txtOpenMht.setOnClickListener(this);
        txtCreate.setOnClickListener(this);

        progressBar = view.findViewById(R.id.progressBar);

        recyclerView = view.findViewById(R.id.savedRecyclerView);
        recyclerView.setVerticalScrollBarEnabled(true);
        DividerItemDecoration dividerItemDecoration =        new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, true));

        // The path is the external storage root followed by the app_name string and a slash. It is
        // only created later, in onResume.
        folder = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The scan is skipped only when both write and read permission are missing; either one
        // alone lets it go ahead.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            emptyCheck.setVisibility(View.VISIBLE);
        } else {
            if (!folder.exists())
                folder.mkdirs();

            // A new scan runs on every resume, so coming back from CreateActivity or
            // ViewSavedActivity lists files added meanwhile.
            new LoadHtmlTask().execute();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.openMhtFile:

                // Without read permission, the picker opens only after the user grants it in
                // onRequestPermissionsResult.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PER_OPEN_MHT_FILE);
                } else {
                    openMhtFile();
                }
                break;

            case R.id.createMhtFile:
                Intent i = new Intent(getActivity(), CreateActivity.class);
                startActivity(i);
                break;
        }
    }

    void openMhtFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any file type can be chosen; a file is rejected later only if FileParser returns no path
        // for it.
        intent.setType("*/*");
        startActivityForResult(Intent.createChooser(intent, "Choose .MHT file"), PICK_MHT_FILE);
    }

    public void actionCleanPerform()
    {
        // list and mhtmlAdapter are set up by LoadHtmlTask, which runs only with storage permission.
        if (mhtmlAdapter == null)
            return;
        // Files are removed before the folder because File.delete removes a directory only when it
        // is empty.
        if(folder.isDirectory())
        {
            for(File file:folder.listFiles())
            {
                file.delete();
            }
        }
        // The folder is created again by the next onResume that holds a storage permission.
        folder.delete();
        list.clear();
        mhtmlAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant of the first requested permission opens the picker; a denial or an empty
        // result does nothing.
        if (requestCode == PER_OPEN_MHT_FILE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openMhtFile();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == PICK_MHT_FILE && resultCode == getActivity().RESULT_OK) {
            // data.getData() is the URI of the file the user chose.
            String mhtPath = FileParser.getPathFromUri(getActivity(), data.getData());

            // A null path means FileParser could not map the URI to a file, so a toast is shown
            // instead.
            if (mhtPath != null) {
                Intent intent = new Intent(getActivity(), ViewSavedActivity.class);
                // The "url" extra carries the local file path.
                intent.putExtra("url", mhtPath);
                startActivity(intent);
            } else {
                Toast.makeText(getActivity(), "File not supported.", Toast.LENGTH_LONG).show();
            }
        }
    }

    public class LoadHtmlTask extends AsyncTask {
        // Each scan fills its own list, so a scan still running when a new one starts does not
        // add into the new one's list; the fragment takes it when the scan is done.
        ArrayList<SaveModel> list;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            list = new ArrayList<>();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // listFiles returns null when the folder is missing or cannot be read. The task then
            // keeps its empty list, and onPostExecute shows the empty-list text.
            File[] files = folder.listFiles();

            if (files == null)
                return null;

            for (File file : files) {
                String fileName = file.getName();
                String filePath = file.getPath();

                // Each entry keeps only the name and path, in the order listFiles gives, which the
                // reversed layout then shows from the bottom up.
                SaveModel md = new SaveModel(fileName, filePath);
                list.add(md);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            progressBar.setVisibility(View.GONE);
            if (list.size() > 0) {
                emptyCheck.setVisibility(View.GONE);
            } else {
                emptyCheck.setVisibility(View.VISIBLE);
            }

            // Publishing the finished list here is what lets actionCleanPerform clear the list
            // currently on screen.
            SavedFragment.this.list = list;
            mhtmlAdapter = new SavedAdapter(getActivity(), list);
            recyclerView.setAdapter(mhtmlAdapter);
        }
    }

}
