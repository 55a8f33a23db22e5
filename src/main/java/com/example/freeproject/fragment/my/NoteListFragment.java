/*
 * Lists the user's notes from APIManager.getNoteList in a ListView through NoteAdapter, loading
 * them in reLoadView, which onViewCreated calls once the adapter is set. A tap opens
 * NoteDetailFragment filled with that note for editing. A long press asks for confirmation and
 * deletes the note through APIManager.deleteNote. The right navigation button opens an empty
 * NoteDetailFragment for a new note. noteList holds the last loaded result, and list view
 * positions index into its info list.
 */
package com.example.freeproject.fragment.my;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.example.freeproject.adapter.NoteAdapter;
import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.FreeAsyncTask;
import com.example.freeproject.api.ao.NoteAo;
import com.example.freeproject.api.ao.NoteList;
import com.example.freeproject.fragment.BaseFragment;
import com.gdtfair.app.R;

public class NoteListFragment extends BaseFragment {

    NoteAdapter noteAdapter;

    private ListView noteListView;
    /**
     * Set only when a load finishes, so it is null until the first reLoadView completes; both
     * click handlers read notes from it by position.
     */
    private NoteList noteList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.my_note_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        noteListView = (ListView) view.findViewById(R.id.my_note_listview);
        noteAdapter = new NoteAdapter(getActivity());
        noteListView.setAdapter(noteAdapter);
        noteListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // All note fields go into the arguments along with the save label, and NOTE_ID
                // makes the detail screen take its edit path.
                NoteDetailFragment createNoteFragment = new NoteDetailFragment();
                NoteAo noteAo = noteList.info.get(position);
                Bundle bundle = new Bundle();
                bundle.putString(NoteDetailFragment.TITLE, getString(R.string.note_detail));
                bundle.putString(NoteDetailFragment.RIGHT_BUTTON_TEXT, getString(R.string.note_save));
                bundle.putString(NoteDetailFragment.NOTE_PIC, noteAo.note_pic);
                bundle.putString(NoteDetailFragment.NOTE_NAME, noteAo.name);
                bundle.putString(NoteDetailFragment.NOTE_CONTENT, noteAo.content);
                bundle.putString(NoteDetailFragment.NOTE_ID, noteAo.note_id);
                createNoteFragment.setArguments(bundle);
                getNavigationController().push(createNoteFragment);
            }
        });
        noteListView.setOnItemLongClickListener(new OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
					// Captured as final for the dialog and the delete task below, which run after
					// this method has returned.
					final NoteAo noteAo = noteList.info.get(position);
					Builder builder = new AlertDialog.Builder(getActivity())
							.setMessage(getString(R.string.are_you_sure_to_del_this_note))
							.setTitle(getString(R.string.note_del))
							.setNegativeButton(getString(R.string.cancel),
									new Dialog.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}).setPositiveButton(getString(R.string.confirm),
											new Dialog.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(getMainActivity(), true) {
												        @SuppressWarnings("unchecked")
														@Override
												        protected void doOnSuccess(Object object) {
												            Toast.makeText(getActivity(), getString(R.string.del_success), Toast.LENGTH_SHORT).show();
												            // On success the entry is removed locally and the
												            // adapter is redrawn, with no refetch from the
												            // server; position is still the row that was
												            // pressed.
												            noteList.info.remove(position);
												            noteAdapter.notifyDataSetChanged();
												        }
												
												        @Override
												        protected Object doInBackground() throws Exception {
												        	APIManager.getInstance().deleteNote(noteAo.note_id);
												            return null;
												        }
												    };
												    // The dialog closes before the delete starts.
												    dialog.dismiss();
												    task.execute();
												}
											});
					builder.create().show();
					// Returning true consumes the long press, so the item click listener does not
					// also fire.
					return true;
				}
			});
        // The first load happens here, after the adapter exists, because doOnSuccess writes into
        // it.
        reLoadView();
    }

    @Override
    public void setNavigation() {
        getNavigationController().reSetNavigationStart();
        setLeftButton(R.drawable.back, new OnClickListener() {
            @Override
            public void onClick(View v) {
                getNavigationController().pop();
            }
        });
        getNavigationController().setRightButton2(getString(R.string.my_note_create),
                new OnClickListener() {
                    public void onClick(View v) {
                        // Only TITLE and the publish label are passed; with no NOTE_ID the detail
                        // screen adds a new note.
                        NoteDetailFragment createNoteFragment = new NoteDetailFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString(NoteDetailFragment.TITLE, getString(R.string.note_create));
                        bundle.putString(NoteDetailFragment.RIGHT_BUTTON_TEXT, getString(R.string.note_publish));
                        createNoteFragment.setArguments(bundle);
                        getNavigationController().push(createNoteFragment);
                    }
                });
        setCentreText(getString(R.string.my_note), null);
        getNavigationController().reSetNavigationEnd();
    }

    @Override
    public void reLoadView() {
        FreeAsyncTask<Void, Void, Object> asyncTask = new FreeAsyncTask<Void, Void, Object>(getMainActivity(), true) {

            @Override
            protected void doOnSuccess(Object object) {
                // The result replaces noteList, so later clicks index into the new list; the
                // adapter receives its info list and is redrawn.
                noteList = (NoteList) object;
                noteAdapter.setData(noteList.info);
                noteAdapter.notifyDataSetChanged();
            }

            @Override
            protected Object doInBackground() throws Exception {
                // Only the fetch runs in doInBackground. doOnSuccess then hands the list to the
                // adapter on the main thread and tells it to redraw.
                return APIManager.getInstance().getNoteList();
            }
        };
        asyncTask.execute();
    }

}
