/*
 * Shows browsing history entries in a RecyclerView, one row each with a name, URL and date, and
 * lets the user reopen, delete, rename or share an entry. Binding a row sets its texts and two
 * listeners: tapping the row starts CreateActivity with the entry's URL, while the more icon opens
 * overlowDialog, which dispatches to deleteFile, renameFile or shareFile. All three act on the
 * shared list and a single DbHistory handle. Delete and rename update storage and memory together
 * before redrawing, and rename and share require the context to be an Activity.
 */
package pelrotec.webtomhtwebtopdf.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ShareCompat;
import androidx.recyclerview.widget.RecyclerView;

import pelrotec.webtomhtwebtopdf.R;
import pelrotec.webtomhtwebtopdf.activity.CreateActivity;
import pelrotec.webtomhtwebtopdf.datamodels.HistoryModel;
import pelrotec.webtomhtwebtopdf.dbs.DbHistory;
import pelrotec.webtomhtwebtopdf.dumpc.Utils;

import java.util.ArrayList;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {

    /**
     * The caller's list object itself, so entries removed by deleteFile also disappear from the
     * caller's view of it.
     */
    ArrayList<HistoryModel> list;
    Context context;
    /**
     * One database handle per adapter, used when deleting or renaming so the history table matches
     * the rows.
     */
    DbHistory myDatabase;

    public HistoryAdapter(Context context, ArrayList<HistoryModel> list) {
        this.context = context;
        this.list = list;
        myDatabase = new DbHistory(context);
    }

    @Override
    public HistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemview = LayoutInflater.from(context).inflate(R.layout.adapter_history, parent, false);
        return new HistoryAdapter.ViewHolder(itemview);
    }

    @Override
    public void onBindViewHolder(final HistoryAdapter.ViewHolder holder, final int position) {
        // Listeners hold this model, not the position, so they keep pointing at the right entry if
        // rows move before a tap.
        final HistoryModel historyModel = list.get(position);

        String name = historyModel.getName();
        String path = historyModel.getUrl();
        String date = historyModel.getDate();

        holder.txtName.setText(name);
        holder.txtPath.setText(path);
        holder.txtDate.setText(date);


        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reopens the page by handing its URL to CreateActivity as the "url" extra.
                Intent intent = new Intent(context, CreateActivity.class);
                intent.putExtra("url", historyModel.getUrl());
                context.startActivity(intent);

            }
        });


        holder.imgMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overlowDialog(holder.imgMore, historyModel);
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Finds each row's views once per holder, so binding only sets text; the path text lands in
     * the view with id txtUrl.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtName, txtPath, txtDate;
        ImageView imgMore;
        View view;

        public ViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            imgMore = itemView.findViewById(R.id.imgMore);
            txtName = itemView.findViewById(R.id.txtName);
            txtPath = itemView.findViewById(R.id.txtUrl);
            txtDate = itemView.findViewById(R.id.txtDate);

        }

    }


    /**
     * Shows the save_overflow menu next to the more icon and forwards delete, rename or share for
     * this entry. Returning true for every item marks each click as handled, and any other id does
     * nothing.
     */
    public void overlowDialog(View view, final HistoryModel historyModel) {

        PopupMenu popup = new PopupMenu(context, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.save_overflow, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.delete:
                        deleteFile(historyModel);
                        break;
                    case R.id.rename:
                        renameFile(historyModel);
                        break;
                    case R.id.share:
                        shareFile(historyModel);
                        break;
                }
                return true;
            }
        });
        popup.show();
    }

    public void deleteFile(final HistoryModel historyModel) {

        // Deletion waits for a Yes; the No button's null listener just dismisses the dialog.
        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
        builder1.setMessage("You want to delete this file?");
        builder1.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The database is given only the URL. The model then leaves the list,
                        // where remove takes the first equal element, and a full redraw follows
                        // because later positions shift by one.
                        String url = historyModel.getUrl();
                        myDatabase.deleteSingleHistory(url);
                        list.remove(historyModel);
                        notifyDataSetChanged();
                        Toast.makeText(context, "Delete successfully." , Toast.LENGTH_SHORT).show();
                    }
                });

        builder1.setNegativeButton(
                "No",
                null);

        AlertDialog alert1 = builder1.create();
        alert1.show();
    }


    public void renameFile(final HistoryModel historyModel) {

        // Casting here throws ClassCastException when the adapter was built with a context that is
        // not an Activity.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.dialog_rename, null);

        final EditText editText = dialoglayout.findViewById(R.id.editName);

        // The field starts with the current name to be edited.
        editText.setText(historyModel.getName());

        final Dialog dialog = new Dialog(context);
        dialoglayout.findViewById(R.id.txtCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialoglayout.findViewById(R.id.txtRename).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String fName = editText.getText().toString();
                // Empty input gets a toast and leaves the dialog open. Non-empty input renames the
                // model and the stored entry, redraws and closes.
                if (fName.length() > 0) {
                    historyModel.setName(fName);
                    myDatabase.updateName(fName, historyModel.getUrl());
                    notifyDataSetChanged();
                    dialog.dismiss();

                } else {
                    Toast.makeText(context, "Please enter file name", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Width is screen width minus a tenth and height is half the width. If screenWidth returns
        // 720, padding is 72, width 648 and height 324.
        int width = Utils.screenWidth();
        int padding = width / 10;
        width = width - padding;

        dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_white);
        dialog.setContentView(dialoglayout, new LinearLayout.LayoutParams(width, width / 2));
        dialog.show();

    }

    /**
     * Sends the URL as plain text, with the entry name as subject, through a chooser; ShareCompat
     * needs the Activity cast.
     */
    public void shareFile(HistoryModel historyModel) {

        String url = historyModel.getUrl();

        Intent shareIntent = ShareCompat.IntentBuilder.from((Activity) context)
                .setText(url)
                .setSubject(historyModel.getName())
                .setType("text/plain")
                .getIntent();

        context.startActivity(Intent.createChooser(shareIntent, "Share Link !"));

    }


}
