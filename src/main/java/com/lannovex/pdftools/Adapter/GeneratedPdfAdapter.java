/*
 * Binds a list of PDF entries to cards that show name, date and size, and handles the actions a
 * user can take on each file. Tapping a card opens a menu whose choices open, share, rename or
 * delete the file on disk; rename and delete also change the matching entry in dirList and notify
 * the view. The info icon shows the entry's details in a separate dialog. The list and the
 * selected positions are the very objects passed to the constructor, so changes made here are seen
 * by anything else holding them. Removing the last entry reveals the empty message that
 * PdfDisplayFragment holds statically.
 */
package com.lannovex.pdftools.Adapter;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannovex.pdftools.Fragment.PdfDisplayFragment;
import com.lannovex.pdftools.Model.AllFile;
import com.lannovex.pdftools.R;

import java.io.File;
import java.util.ArrayList;

public class GeneratedPdfAdapter extends RecyclerView.Adapter<GeneratedPdfAdapter.GeneratedPdf> {
    /**
     * Entries shown, indexed by adapter position; rename and remove edit this list in place.
     */
    public ArrayList<AllFile> dirList = new ArrayList<>();
    /**
     * Adapter positions to draw with the selection border; each bound position is checked against
     * it.
     */
    public ArrayList<Integer> selected_allfilesList = new ArrayList<>();
    private Context context;
    /**
     * Scratch reference to the entry being bound; it is overwritten on every bind.
     */
    AllFile allfile;
    /**
     * Path of the entry most recently passed to remove.
     */
    String targetPath;
    /**
     * The caller's lists are kept by reference, not copied.
     */
    public GeneratedPdfAdapter(ArrayList<AllFile> allfileList, ArrayList<Integer> selectedList ,Context context) {
        this.dirList = allfileList;
        this.selected_allfilesList = selectedList;
        this.context=context;
    }
    @Override
    public int getItemCount() {
        return dirList.size();
    }
    @Override
    public GeneratedPdf onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.pdf_display_layout,null);
        GeneratedPdf allfileViewHolder= new GeneratedPdf(view);
        return allfileViewHolder;
    }

    @Override
    public void onBindViewHolder(GeneratedPdf holder, final int position) {
        // The listeners below capture this position and path at bind time, so they stay correct
        // only because rename and remove notify the adapter and cause a rebind.
        allfile=dirList.get(position);

        final String pdf_name = allfile.getPdf_name();
        final String pdf_path= allfile.getPdf_path();
        final String pdf_date =allfile.getPdf_date();
        final String pdf_size =allfile.getPdf_size();
        holder.pdfname.setText(pdf_name);
        holder.pdfdate.setText(pdf_date);
        holder.pdfsize.setText(pdf_size);
        // Holders are recycled, so an unselected row must clear the border explicitly; resource 0
        // removes the background.
        if (selected_allfilesList.contains(position)) {
            holder.pdf.setBackgroundResource(R.drawable.select_item_border_layout);
        } else {
            holder.pdf.setBackgroundResource(0);
        }

        holder.info_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File_Info_Dialog(pdf_name,pdf_path,pdf_date,pdf_size);
            }
        });

        holder.click_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Show_Dialog(position,pdf_path);
            }
        });
    }
    /**
     * Offers four actions for one file; targetPath here is the parameter, not the field of the
     * same name.
     */
    public void Show_Dialog(final int position, final String targetPath) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setTitle("PDF Action");

        final String[] actions = {"Open File", "Delete File", "Rename File","Share File"};
        builder.setItems(actions, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // These == checks compare references, and they match because actions[which] is the
                // very literal taken from the array.
                if (actions[which] == "Open File") {
                    openFile(targetPath);
                }

                // Delete asks again first; only the positive button calls remove, and the cancel
                // button just closes the dialog.
                if (actions[which] == "Delete File") {
                    new android.support.v7.app.AlertDialog.Builder(context,R.style.MyAlertDialogStyle)
                            .setTitle("Delete Image").setMessage("Are you sure you want to delete this File?")
                            .setPositiveButton(context.getText(R.string.action_delete),new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            remove(position);
                        }
                    }).setNeutralButton(context.getText(R.string.action_cancle), null).show();
                }

                if (actions[which] == "Rename File") {
                    // renameFile only shows the name prompt and returns; the entry changes later,
                    // in that prompt's OK handler, which notifies again.
                    renameFile(targetPath,position);
                    notifyItemChanged(position);
                }
                if (actions[which] == "Share File") {
                    shareFile(targetPath);
                }
            }
        });
        AlertDialog pdfactionDialog = builder.create();
        pdfactionDialog.show();
    }
    /**
     * Opens the PDF in any app that can view it, through a chooser titled "Open File".
     */
    public void openFile(String name) {
        File file = new File(name);
        Intent target = new Intent(Intent.ACTION_VIEW);
        target.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Above API 23 the file is passed as a content URI from the app's FileProvider authority,
        // with read permission granted to the receiving app; older versions pass a plain file URI.
        if (Build.VERSION.SDK_INT >23) {
            target.setDataAndType(FileProvider.getUriForFile(context, "com.lannovex.pdftools.provider", file), "application/pdf");
        } else {
            target.setDataAndType(Uri.fromFile(file), "application/pdf");
        }
        Intent intent = Intent.createChooser(target, "Open File");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No app to read PDF File", Toast.LENGTH_LONG).show();
        }
    }

    public void shareFile(String name) {
        File pdfFile = new File(name);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("*/*");
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        if (Build.VERSION.SDK_INT >23) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,"com.lannovex.pdftools.provider", pdfFile));
        } else {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdfFile));
        }
        try {
            context.startActivity(Intent.createChooser(shareIntent, "Share File "));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No app to read PDF File", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Prompts for a new name and renames the file within the same folder, adding ".pdf" to
     * whatever is typed.
     */
    public void renameFile(final String path,final int pos)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.pdf_name_prompt_menu, null);
        final EditText pdfname = (EditText) view.findViewById(R.id.inputpdfname);
        android.support.v7.app.AlertDialog.Builder  builder = new android.support.v7.app.AlertDialog.Builder(context,R.style.MyAlertDialogStyle);
        builder.setView(view);
        builder.setPositiveButton(context.getString(R.string.action_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                String newname=pdfname.getText().toString();
                // Only an exactly empty name is refused; a name made only of spaces passes.
                if(newname.equals(""))
                    Toast.makeText(context,"Name cannot be blank",Toast.LENGTH_LONG).show();
                else
                {
                    File oldfile = new File(path);
                    // The new path keeps everything up to the last slash: for "/docs/a.pdf" and
                    // input "b" it is "/docs/b.pdf", and input "b.pdf" gives "/docs/b.pdf.pdf".
                    File newfile = new File(path.substring(0, path.lastIndexOf("/") + 1) + newname + ".pdf");
                    // An existing file with that name is never overwritten; the user is told and
                    // nothing changes.
                    if (!newfile.exists()) {
                        // renameTo returns false rather than throwing when the move fails, so the
                        // entry is updated only on success.
                        if (oldfile.renameTo(newfile)) {
                            dirList.get(pos).setPdf_name(newfile.getName());
                            dirList.get(pos).setPdf_path(newfile.getPath());
                            notifyItemChanged(pos);
                            notifyDataSetChanged();
                            Toast.makeText(context,"File renamed",Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context,"File can't be renamed.",Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(context,"File name already exists",Toast.LENGTH_LONG).show();
                    }
                    // The keyboard is hidden after any non-blank attempt, whether or not the
                    // rename succeeded.
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(pdfname.getWindowToken(), 0);
                }
            }
        }).setNeutralButton(context.getString(R.string.action_cancle), null);

        android.support.v7.app.AlertDialog alertdialog = builder.create();
        alertdialog.show();
    }

    /**
     * Shows the given name, path, date and size in an untitled dialog that its OK button closes;
     * any failure while building it is only printed.
     */
    public void File_Info_Dialog(String file_name,String file_path,String file_date,String file_size){
        try{
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.file_info_layout);

            Button ok = (Button)dialog.findViewById(R.id.btn_ok);
            TextView f_name = (TextView)dialog.findViewById(R.id.f_name);
            TextView f_path = (TextView)dialog.findViewById(R.id.f_path);
            TextView f_date = (TextView)dialog.findViewById(R.id.f_date);
            TextView f_size = (TextView)dialog.findViewById(R.id.f_size);

            f_name.setText(file_name);
            f_path.setText(file_path);
            f_date.setText(file_date);
            f_size.setText(file_size);

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }catch (Exception Ex){
            Ex.printStackTrace();
        }
    }


    /**
     * Deletes the file at a position and, when the delete succeeds or the file was already
     * missing, drops the entry from dirList and refreshes the view.
     */
    public void remove(int position) {
        targetPath = dirList.get(position).getPdf_path();
        File fdelete = new File(targetPath);
        try {
            // A file that is already gone is removed from the list as a deleted one.
            if (!fdelete.exists() || fdelete.delete()) {
                dirList.remove(position);
                // notifyDataSetChanged already asks for every row to be redrawn; the removal and
                // range calls after it report the shifted positions.
                notifyDataSetChanged();
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, dirList.size());
                Toast.makeText(context, "File deleted.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "File can't be deleted.", Toast.LENGTH_SHORT).show();
            }
            // When the list is empty after this, the fragment's empty message is shown.
            if (getItemCount() == 0 && PdfDisplayFragment.default_msg.getVisibility() != View.VISIBLE) {
                PdfDisplayFragment.default_msg.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Caches a row's views once per inflated layout so that binding does not look them up again.
     */
    public static class GeneratedPdf extends RecyclerView.ViewHolder{
        RelativeLayout click_layout,pdf;
        ImageView info_button;
        TextView pdfname;
        TextView pdfsize;
        TextView pdfdate;
        ImageView pdflogo;
        public GeneratedPdf(View itemView) {
            super(itemView);
            click_layout=(RelativeLayout)itemView.findViewById(R.id.click_layout);
            pdf= (RelativeLayout)itemView.findViewById(R.id.pdf);
            pdflogo=(ImageView)itemView.findViewById(R.id.pdf_logo);
            info_button=(ImageView)itemView.findViewById(R.id.info_button);
            pdfname=(TextView)itemView.findViewById(R.id.pdfname);
            pdfsize=(TextView)itemView.findViewById(R.id.pdfsize);
            pdfdate=(TextView)itemView.findViewById(R.id.date);
        }
    }
}
