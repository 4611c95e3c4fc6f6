/*
 * Shows bookmark entries in a RecyclerView, one row each with a name, URL and date, and lets the
 * user open, delete, rename or share an entry. onBindViewHolder fills a row and wires two
 * listeners: a row tap opens CreateActivity with the entry's URL, and the more icon calls
 * overlowDialog, whose popup routes to deleteFile, renameFile or shareFile. Those actions share
 * the list and one DbHistory handle. Delete and rename change both the database and the in-memory
 * list or model before redrawing, so the two stay in step. Rename and share cast the context to
 * Activity, so the adapter must be built with one.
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

public class BookmarkAdapter extends RecyclerView.Adapter<BookmarkAdapter.ViewHolder> {


    /**
     * Rows shown by the adapter; the field holds the caller's list object, so removals made in
     * deleteFile are visible to the caller too.
     */
    ArrayList<HistoryModel> list;
    Context context;
    /**
     * Made once per adapter from the given context and used by delete and rename so stored entries
     * follow the rows.
     */
    DbHistory myDatabase;

    public BookmarkAdapter(Context context, ArrayList<HistoryModel> list) {
        this.context = context;
        this.list = list;
        myDatabase = new DbHistory(context);
    }

    @Override
    public BookmarkAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemview = LayoutInflater.from(context).inflate(R.layout.adapter_bookmark, parent, false);
        return new BookmarkAdapter.ViewHolder(itemview);
    }

    @Override
    public void onBindViewHolder(final BookmarkAdapter.ViewHolder holder, final int position) {
        // The listeners below capture this model rather than the position, so a tap after rows
        // shift still acts on the entry this row was bound to.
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

                // The entry's URL travels under the extra key "url".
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
     * Looks up the row's views once when the holder is created, so binding only sets text; the
     * path text goes into the view whose id is txtUrl.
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
     * Anchors a popup on the more icon, inflates the shared save_overflow menu and sends delete,
     * rename and share to the matching method for this entry. Every item returns true, so any
     * click counts as handled, and an id outside the three cases does nothing.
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

        // Nothing changes until the user confirms; the No button has a null listener, so it only
        // closes the dialog.
        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
        builder1.setMessage("You want to delete this file?");
        builder1.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The database call gets only the URL. The model is then removed from the
                        // list, where remove drops the first element equal to it.
                        // notifyDataSetChanged redraws every row because the positions after the
                        // removed one have shifted.
                        String url = historyModel.getUrl();
                        myDatabase.deleteSingleBookmark(url);
                        list.remove(historyModel);
                        notifyDataSetChanged();
                        Toast.makeText(context, "Delete successfully.", Toast.LENGTH_SHORT).show();
                    }
                });

        builder1.setNegativeButton(
                "No",
                null);

        AlertDialog alert1 = builder1.create();
        alert1.show();
    }


    public void renameFile(final HistoryModel historyModel) {

        // The cast means a non-Activity context throws ClassCastException here.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.dialog_rename, null);

        final EditText editText = dialoglayout.findViewById(R.id.editName);

        // Prefills the field with the current name so the user edits it instead of retyping it.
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
                // An empty name is refused with a toast and the dialog stays open. Otherwise the
                // model and the stored row get the new name together, then all rows redraw.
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

        // The dialog is nine tenths of the screen width wide and half that tall. If screenWidth
        // returns 1080, padding is 108, width 972 and height 486, using integer division.
        int width = Utils.screenWidth();
        int padding = width / 10;
        width = width - padding;

        dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_white);
        dialog.setContentView(dialoglayout, new LinearLayout.LayoutParams(width, width / 2));
        dialog.show();

    }

    /**
     * Shares the URL as plain text with the name as the subject, through the system chooser.
     * ShareCompat.IntentBuilder.from needs an Activity, which is why the context is cast.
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
