/*
 * Shows a feedback chat: FeedbackAdapter lists past messages from a cursor over the push history
 * store, and new text is sent from the input field. Sending first stores the message locally, then
 * sends it on a TaskRunner worker and stores the server's id and time against the local row.
 * Meanwhile the worker posts message 0 to a main-thread Handler so the list scrolls to its last
 * row. Opening the screen also resets the note count, and the cursor opened in onActivityCreated
 * is closed in onDestroy.
 */
package app.util;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.PushDataStore;
import com.fenrovel.component.provider.tools.SentNote;
import com.fenrovel.planting.utils.BaseFragment;
import com.fenrovel.planting.utils.IntentUtils;
import com.selrorix.R;
import com.selrorix.homepage.adapter.FeedbackAdapter;
import com.selrorix.homepage.view.InputEditText;
import com.selrorix.homepage.view.Titlebar;

public class FeedbackFragment extends BaseFragment implements View.OnClickListener {

	private static Logger logger = LoggerFactory.getLogger(FeedbackFragment.class);

	private Titlebar titleBar;
	private PushDataStore historyStore;
	private Handler handler;
	private FeedbackAdapter adapter;
	private Cursor cursor;

	ListView listView;
	InputEditText inputText;
	private ImageView sendButton;
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_advice_feedback_fragment,
				container, false);
	}

	@Override
    public void onActivityCreated(Bundle activityCreated) {

		super.onActivityCreated(activityCreated);

		titleBar = (Titlebar) getActivity().findViewById(
				R.id.advice_feedback_title_bar);
		titleBar.setBackgroundColor(getResources().getColor(
				R.color.title_bar_background_colcor));
		titleBar.setLeftButtonResouce(R.drawable.icon_return_arrow_p,
				getResources().getString(R.string.advice_feedback),
				backListener);

		sendButton = (ImageView) getActivity().findViewById(
				R.id.feedback_send_image);
		sendButton.setOnClickListener(this);

		inputText = (InputEditText) getActivity()
				.findViewById(R.id.input_text);

		listView = (ListView) getActivity().findViewById(
				R.id.feedback_listview);

		// The store is fetched only once per fragment instance and reused on later calls.
		if(historyStore == null)
			historyStore = ProviderFactory.getDatabaseProvider().getDbMigrator();

		cursor =historyStore.queryPushes(); 
		adapter = new FeedbackAdapter(getActivity(), cursor, true);
		listView.setAdapter(adapter);

		// Created here on the main thread, so messages sent from the worker run scrollToBottom on
		// the UI thread; 0 is the only handled code.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					scrollToBottom();
					break;
				default:
					break;
				}
			}
		};

		adapter.notifyDataSetChanged();

		inputText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
                    int listViewWidth = listView.getMeasuredHeight();
                    int listViewHeight = listView.getHeight();
                    listView.scrollTo(listViewWidth - listViewHeight, 0);
				} else {
					InputMethodManager imm=(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
				}
			}
		});
		
		NoteManager.getSync().resetNoteCount();
		
		scrollToBottom();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	private View.OnClickListener backListener = new FeedbackBackListener(this);

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.feedback_send_image) {
			final String text = inputText.getText().toString();
			// Empty input shows a tip toast and sends nothing, while whitespace-only text still
			// passes.
			if (text != null && text.length() <= 0) {
				IntentUtils
						.makeToast(
								getActivity(),
								getActivity().getResources().getString(
										R.string.feedback_tip_input_text),
								Toast.LENGTH_SHORT).show();
				return;
			}
			// The field is cleared before sending, and the text and time are captured as finals
			// for the worker.
			inputText.setText(null);

			final long time = System.currentTimeMillis();

			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					// The local row is written first, and its returned id is the key for the
					// update after sending.
					long id = historyStore.getPushId(time, text);
					handler.sendEmptyMessage(0);
					try {
						NoteManager.getInstance();
						SentNote result = NoteManager.sendNote(text);
						historyStore.updatePush (id, result.getId(), result.getTime());
						handler.sendEmptyMessage(0);
					} catch (Exception e) {
						// On any exception the row is updated with an empty server id and the
						// current time, and the warning is logged.
						historyStore.updatePush (id, "",String.valueOf(System.currentTimeMillis()));
						logger.warn("", e);
					}
				}
			};
			TaskRunner.getInstance().execute(runnable);

		}
	}

	final void scrollToBottom() {
		// Selects the last row, for example index 4 when the adapter has 5 items.
		int count = adapter.getCount();
		listView.setSelection(count - 1);
	}
}
