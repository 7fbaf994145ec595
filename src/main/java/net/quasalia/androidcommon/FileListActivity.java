package net.quasalia.androidcommon;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import net.quasalia.androidapp.R;

/**
 * Activity for selecting a song file.
 * 
 */
public class FileListActivity extends ListActivity {

	/**
	 * The names of the files in the list.
	 */
	String[] songTitles;

	/**
	 * The list adapter.
	 */
	ArrayAdapter adapter;

	/**
	 * Populates the list with the songs on this phone.
	 */
	private void loadSongList() {
		// get song titles
		songTitles = SongController.getInstance().listSongs();
		// The adapter is built from songTitles, so list positions index that array directly.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, songTitles);
		setListAdapter(adapter);
	}

	/**
	 * Load the song at the specified position and return.
	 * 
	 * @param position the title at this position in the list will be opened
	 */
	private void openSong(int position) {
		// RESULT_OK tells the caller to redraw with the newly loaded song.
		SongController.getInstance().loadSong(songTitles[position]);
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		switch (item.getItemId()) {
		// Ids 0 and 1 must match the items added in onCreateContextMenu.
		case 0:
			openSong(info.position);
			break;
		case 1:
			SongController.getInstance().deleteSong(songTitles[info.position]);
			// Reloads after deleting so that positions match songTitles again.
			loadSongList();
			break;
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_list_activity);

		loadSongList();
		registerForContextMenu(getListView());
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// The header shows the title of the long-pressed row.
		menu.setHeaderTitle(songTitles[info.position]);
		menu.add(0, 0, 0, R.string.context_menu_open);
		menu.add(0, 1, 0, R.string.context_menu_delete);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		openSong(position);
	}
}
