/*
 * Lists a set of PDF files and lets the user select several by long press and delete them through
 * a contextual action mode. onActivityCreated reads the list from the arguments, gives
 * GeneratedPdfAdapter the file list and the list of selected positions, and shows default_msg when
 * the list is empty. A long press starts the action mode and toggles a row, and after that plain
 * taps toggle rows too. multi_select and SelectAll update the mode's title and push the selection
 * to the adapter through refreshAdapter. onDestroyActionMode clears the mode and all selection
 * state, whichever way the mode ended.
 */
package com.lannovex.pdftools.Fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannovex.pdftools.Adapter.GeneratedPdfAdapter;
import com.lannovex.pdftools.Model.AllFile;
import com.lannovex.pdftools.R;
import com.lannovex.pdftools.Utility.RecyclerItemClickListener;

import java.util.ArrayList;

/**
 * The argument constructor takes the file list directly and also puts it into the arguments, from
 * which a fragment that the framework rebuilds takes it back.
 */
@SuppressLint("ValidFragment")
public class PdfDisplayFragment extends Fragment {


    private View view;
    private ArrayList<AllFile> pdfList = new ArrayList<>();
    private GeneratedPdfAdapter generatedPdfAdapter;

    /**
     * Holds adapter positions of the selected rows, not files. When this field is given a new
     * list, the adapter only sees it after the next refreshAdapter.
     */
    private ArrayList<Integer> multiselect_list = new ArrayList<>();
    /**
     * Set when a long press starts selection; flag is set on every long press. A plain tap toggles
     * a row only while both are true, and onDestroyActionMode clears both.
     */
    boolean isMultiSelect = false;
    boolean flag = false;
    RelativeLayout main_layout;

    /**
     * Static, so these are shared by every instance; a touch on a fragment's list points
     * default_msg at that fragment's own message before any of its actions use it.
     */
    public static TextView default_msg;

    /**
     * Static, so there is one action mode across all instances. A long press starts one only while
     * this is null, and onDestroyActionMode puts it back to null.
     */
    public static ActionMode mActionMode;


    /**
     * The framework rebuilds a fragment through this constructor; onActivityCreated then takes the
     * list from the arguments that it restored.
     */
    public PdfDisplayFragment() {
        super();
    }


    @SuppressLint("ValidFragment")
    public PdfDisplayFragment(ArrayList<AllFile> allFiles) {

        // Used until onActivityCreated, which replaces it with the copy read back from the
        // arguments.
        pdfList = allFiles;
        Bundle arguments = new Bundle();
        arguments.putSerializable("pdfList", allFiles);
        setArguments(arguments);
    }


    @SuppressLint("RestrictedApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_pdf_display, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Unchecked cast of the list the argument constructor stored under the key "pdfList".
        pdfList = (ArrayList<AllFile>) getArguments().getSerializable("pdfList");
       /*Get all views reference*/
        main_layout = view.findViewById(R.id.main_layout_fragment);
        default_msg = view.findViewById(R.id.default_msg);

        RecyclerView recyclerView = view.findViewById(R.id.pdflist);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets the same list object as multiselect_list at this point. The long press
        // and onDestroyActionMode later put a new list in the field, and refreshAdapter passes it
        // on.
        generatedPdfAdapter = new GeneratedPdfAdapter(pdfList, multiselect_list, getContext());
        recyclerView.setAdapter(generatedPdfAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));


        if (pdfList.size() != 0) {

            default_msg.setVisibility(View.GONE);
        } else {

            default_msg.setVisibility(View.VISIBLE);
        }

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // Points the shared static message at this fragment's own view before anything can
                // use it.
                default_msg = getView().findViewById(R.id.default_msg);
                if (flag == true) {
                    if (isMultiSelect) {
                        multi_select(position);
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                default_msg = getView().findViewById(R.id.default_msg);
                flag = true;
                if (!isMultiSelect) {
                    // Starts a new, empty selection. The adapter keeps the old list until
                    // multi_select below calls refreshAdapter.
                    multiselect_list = new ArrayList<>();
                    isMultiSelect = true;

                    if (mActionMode == null) {
                        mActionMode = getActivity().startActionMode(mActionModeCallback);
                    }
                }
                // The pressed row is toggled in the same step, so starting selection marks it. A
                // long press while the mode is already active just toggles that row, like a tap.
                multi_select(position);

            }
        }));

    }

    public void multi_select(int position) {
        if (mActionMode != null) {
            // Selected positions are stored as boxed Integers, so indexOf finds where the value
            // sits, and remove with that int drops that slot. For example, with [3, 5] a tap on
            // row 5 gives indexOf 1, and the list becomes [3].
            if (multiselect_list.contains(position))
                multiselect_list.remove(multiselect_list.indexOf(position));
            else
                multiselect_list.add(position);
            // Deselecting the last row ends the mode, which runs onDestroyActionMode and resets
            // all selection state.
            if (multiselect_list.size() > 0)
                mActionMode.setTitle("" + multiselect_list.size() + " Selected");
            else
                mActionMode.finish();
            refreshAdapter();
        }

    }


    public void refreshAdapter() {
        // Hands the current list objects to the adapter's fields, then redraws every row so each
        // row's selected look matches the list.
        generatedPdfAdapter.selected_allfilesList = multiselect_list;
        generatedPdfAdapter.dirList = pdfList;
        generatedPdfAdapter.notifyDataSetChanged();
    }

    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {

            mode.getMenuInflater().inflate(R.menu.action_menu, menu);
            // The shared action menu has a share item that this screen hides.
            menu.findItem(R.id.action_share).setVisible(false);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false means the menu is never changed after it is created.
            return false;
        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {

            switch (item.getItemId()) {

                case R.id.action_delete:
                    new AlertDialog.Builder(getContext(),  R.style.MyAlertDialogStyle).setTitle("Delete Image").setMessage("Are you sure you want to delete this File?")
                            .setPositiveButton(getResources().getText(R.string.action_delete), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Each removal uses a position already adjusted for earlier
                                    // removals. For example, with a selection of [2, 5, 3],
                                    // removing 2 turns it into [2, 4, 2]. Removing 4 then takes
                                    // the row that was 5, and it leaves the last 2 unchanged
                                    // because 4 is not less than 2. The final 2 is then the row
                                    // that was 3.
                                    for (int i = 0; i < multiselect_list.size(); i++) {
                                        // Later positions shift down once an earlier item is removed
                                        for (int j = i + 1; j < multiselect_list.size(); j++) {
                                            if (multiselect_list.get(i) < multiselect_list.get(j)) {
                                                multiselect_list.set(j, multiselect_list.get(j) - 1);
                                            }
                                        }

                                        generatedPdfAdapter.remove(multiselect_list.get(i));
                                    }
                                    generatedPdfAdapter.notifyDataSetChanged();

                                    // Shows the empty-list message once the last file is gone.
                                    if (generatedPdfAdapter.getItemCount() == 0) {
                                        default_msg.setVisibility(View.VISIBLE);
                                    }

                                    generatedPdfAdapter.notifyDataSetChanged();
                                    // Finishing the mode runs onDestroyActionMode, which clears
                                    // the selection that was just used.
                                    mode.finish();

                                }
                            }).setNeutralButton(getResources().getText(R.string.action_cancle), null).show();
                    break;


                case R.id.action_cancle:
                    mode.finish();
                    break;
                case R.id.action_selectall:

                    SelectAll();
                    break;
                default:
                    // Returning false leaves other menu items unhandled by this callback.
                    return false;
            }
            return true;
        }


        @Override
        public void onDestroyActionMode(ActionMode mode) {
            generatedPdfAdapter.notifyDataSetChanged();
            mActionMode = null;
            isMultiSelect = false;
            flag = false;
            // Gives an empty selection, and refreshAdapter then redraws the rows with nothing
            // marked.
            multiselect_list = new ArrayList<>();
            refreshAdapter();
        }
    };


    private void SelectAll() {

        // Rebuilds the selection as every index from 0 to getItemCount() minus 1. For example, 3
        // rows give [0, 1, 2] and the title "3 Selected", while 0 rows end the mode.
        multiselect_list.clear();
        for (int i = 0; i < generatedPdfAdapter.getItemCount(); i++) {
            if (mActionMode != null) {
                if (!multiselect_list.contains(i))
                    multiselect_list.add(i);
            }
        }
        if (multiselect_list.size() > 0)
            mActionMode.setTitle("" + multiselect_list.size() + " Selected");
        else
            mActionMode.finish();
        refreshAdapter();
    }

}
