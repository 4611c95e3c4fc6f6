/*
 * Lists saved files by name in a RecyclerView and lets the user open, delete, rename or share each
 * one, working on files on disk rather than a database. Each SaveModel's URL holds a file path. A
 * row tap passes that path to ViewSavedActivity, and the more icon's popup routes to deleteFile,
 * renameFile or shareFile. Delete and rename act on the file first and change the shared list or
 * model only when that succeeds, so rows track what is on disk. Rename and share cast the context
 * to Activity, so the adapter must be built with one.
 */
package pelrotec.webtomhtwebtopdf.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import pelrotec.webtomhtwebtopdf.R;
import pelrotec.webtomhtwebtopdf.activity.ViewSavedActivity;
import pelrotec.webtomhtwebtopdf.datamodels.SaveModel;
import pelrotec.webtomhtwebtopdf.dumpc.Utils;

import java.io.File;
import java.util.ArrayList;

public class SavedAdapter extends RecyclerView.Adapter<SavedAdapter.ViewHolder> {

    /**
     * The caller's list object itself; deleteFile removes entries from it in place.
     */
    ArrayList<SaveModel> list;
    Context context;

    public SavedAdapter(Context context, ArrayList<SaveModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public SavedAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemview = LayoutInflater.from(context).inflate(R.layout.adapter_save, parent, false);
        return new SavedAdapter.ViewHolder(itemview);
    }

    @Override
    public void onBindViewHolder(final SavedAdapter.ViewHolder holder, final int position) {

        // The listeners capture this model rather than the position, so they act on the file this
        // row was bound to even after rows shift.
        final SaveModel saveModel = list.get(position);

        String name = saveModel.getName();
        holder.txtName.setText(name);

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the URL is a local file path, since delete, rename and share all build a
                // File from it.
                String savedHtml = saveModel.getUrl();

                Intent intent = new Intent(context, ViewSavedActivity.class);
                intent.putExtra("url", savedHtml);
                context.startActivity(intent);
            }
        });

        holder.imgMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overlowDialog(holder.imgMore, saveModel);
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Only the name and the more icon are looked up; saved rows show no URL or date.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtName;
        ImageView imgMore;
        View view;

        public ViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            txtName = itemView.findViewById(R.id.txtName);
            imgMore = itemView.findViewById(R.id.imgMore);

        }

    }


    /**
     * Anchors the save_overflow popup on the more icon and forwards delete, rename or share for
     * this file. Every item returns true, so any click counts as handled, and an unknown id does
     * nothing.
     */
    public void overlowDialog(View view, final SaveModel saveModel) {

        PopupMenu popup = new PopupMenu(context, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.save_overflow, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.delete:
                        deleteFile(saveModel);
                        break;
                    case R.id.rename:
                        renameFile(saveModel);
                        break;
                    case R.id.share:
                        shareFile(saveModel);
                        break;
                }
                return true;
            }
        });
        popup.show();
    }

    public void deleteFile(final SaveModel saveModel) {

        // The file is touched only after the user confirms; No has a null listener and just closes
        // the dialog.
        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
        builder1.setMessage("You want to delete this file?");
        builder1.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // There are three outcomes, each with its own toast: the file is missing,
                        // delete returns false, or the file is deleted. Only the last removes the
                        // row, so an entry whose file is already gone stays listed.
                        File file = new File(saveModel.getUrl());
                        if (file.exists()) {
                            if (file.delete()) {
                                list.remove(saveModel);
                                notifyDataSetChanged();
                                Toast.makeText(context, "Delete successfully", Toast.LENGTH_SHORT).show();
                            } else
                                Toast.makeText(context, "Opss.. file not delete.", Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(context, "File not exist..", Toast.LENGTH_SHORT).show();

                    }
                });

        builder1.setNegativeButton(
                "No",
                null);

        AlertDialog alert1 = builder1.create();
        alert1.show();
    }


    public void renameFile(final SaveModel saveModel) {

        // The cast throws ClassCastException if the adapter was built with a context that is not
        // an Activity.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.dialog_rename, null);

        final EditText editText = dialoglayout.findViewById(R.id.editName);
        final TextView renameButton = dialoglayout.findViewById(R.id.txtRename);
        final TextView cancelButton = dialoglayout.findViewById(R.id.txtCancel);

        // Starts from the stored name, which may include an extension.
        String fName = saveModel.getName();

        // Show the name without its extension for editing
        try{
            // The name is cut at the last dot, so "a.b.mht" shows "a.b". A name with no dot makes
            // lastIndexOf return -1, substring throws, and the full name is shown instead.
            fName = fName.substring(0,fName.lastIndexOf("."));
        }catch (Exception e){
            e.printStackTrace();
        }

        editText.setText(fName);

        // Cancel only dismisses; nothing on disk or in the model changes.
        final Dialog dialog = new Dialog(context);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        renameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String url = saveModel.getUrl();
                File mfile = new File(url);

                // The renamed file stays in the same folder as the old one.
                String parentPath = mfile.getParent();

                String fName = editText.getText().toString();
                if (fName.length() > 0) {

                    // ".mht" is always appended to the typed text. Renaming /dir/page.mht to news
                    // gives /dir/news.mht, while typing news.mht gives news.mht.mht.
                    String newPath = parentPath + "/" + editText.getText().toString() + ".mht";
                    // A file that already has the new name is not replaced, and the model takes the
                    // new path only when the rename succeeds.
                    File newFile = new File(newPath);
                    if (!newFile.exists() && mfile.renameTo(newFile)) {
                        // The model's name becomes the typed text without the extension, and its
                        // URL becomes the full new path, so later open, delete and share use the
                        // renamed file.
                        saveModel.setName(editText.getText().toString());
                        saveModel.setUrl(newPath);
                        notifyDataSetChanged();
                    } else
                        Toast.makeText(context, "Opss.. file not rename.", Toast.LENGTH_SHORT).show();

                    // The dialog closes whether or not the rename worked; only an empty name keeps
                    // it open.
                    dialog.dismiss();
                } else {
                    Toast.makeText(context, "Please enter file name", Toast.LENGTH_LONG).show();
                }
            }
        });

        // The dialog is nine tenths of the screen width wide and half that tall. If screenWidth
        // returns 1080, padding is 108, width 972 and height 486.
        int width = Utils.screenWidth();
        int padding = width / 10;
        width = width - padding;

        dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_white);
        dialog.setContentView(dialoglayout, new LinearLayout.LayoutParams(width, width / 2));
        dialog.show();

    }

    /**
     * Shares the file itself rather than its path, as a stream with the file's name as the
     * subject.
     */
    public void shareFile(SaveModel saveModel) {

        String url = saveModel.getUrl();
        File file = new File(url);
        // FileProvider turns the file into a content URI under the authority packageName +
        // ".provider", which must match a provider declared for the app. getUriForFile throws
        // IllegalArgumentException when the file lies outside that provider's configured paths.
        Uri myUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);

        Intent shareIntent = ShareCompat.IntentBuilder.from((Activity) context)
                .setSubject(saveModel.getName())
                .setStream(myUri)
                .setType("*/*")
                .getIntent();

        context.startActivity(Intent.createChooser(shareIntent, "Share Link !"));

    }


}
