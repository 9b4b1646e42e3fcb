/*
 * Shows alert dialogs described by ListViewHelper bundles, allowing one at a time through the
 * shared showing flag. showAlert claims that flag and then either posts a what-101 message to a
 * main-looper handler or, when blocking, starts a helper HandlerThread that posts the same message
 * and waits for a reply. The main handler creates an AlertDialog, loads layout_dialog_main into
 * its window and wires the button listeners. populateDialog then fills in the title, text,
 * buttons, image, JSON text, check box and list from the bundle. Dismissing the dialog clears the
 * flag and, for blocking requests, sends the AlertResult back to the helper thread. onCreate must
 * run first, and setActivity must supply an activity.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.provider.IAlertProvider;
import com.fenrovel.component.provider.IModuleProvider;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.abs.AbstractModuleProvider;
import com.fenrovel.component.provider.impl.AlertEventListener;
import com.fenrovel.component.provider.impl.LifecycleGuard;
import com.fenrovel.component.provider.impl.ListViewHelper;
import com.fenrovel.component.provider.impl.ResettableListener;
import com.fenrovel.component.provider.impl.ToggleState;
import com.fenrovel.planting.utils.IntentUtils;
import com.selrorix.R;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "HandlerLeak" })
public final class AlertDialogManager extends AbstractModuleProvider implements
		IAlertProvider {
	private static AlertDialogManager instance = null;

	private Activity activity;
	ImageView imageView;
	private TextView jsonTextView;

	// Set by populateDialog from the bundle just before buildJsonText parses it, so the two must
	// run in that order.
	private String jsonText;
	Logger logger = LoggerFactory.getLogger(getClass());
	// Set by showAlert before a dialog exists and cleared by the button handlers, the dismiss
	// listener, the blocking helper thread and requests that cannot be shown. Its getAndSet is
	// what turns away a second alert.
	AtomicBoolean showing = null;
	private Handler handler = null;
	// A copy of the last request that arrived while alerts were suspended. It is reset to null
	// whenever a request is actually shown.
	private Message pendingMessage = null;
	// The most recently created dialog. dismissAlert and every listener built in populateDialog
	// act on this field.
	AlertDialog dialog = null;
	private CheckBox checkBox = null;
	private ListView listView = null;
	// Mirrors the check box state through its change listener.
	boolean checked = false;
	private int mode = 2;

	@Override
	protected final void onCreate() {
		super.onCreate();
		// showing and handler exist only after onCreate, so showAlert and postAlert need it to
		// have run first.
		this.showing = new AtomicBoolean(false);
		// Bound to the main looper, so the dialog is always built on the UI thread whichever
		// thread called showAlert.
		this.handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 101: {
					if (ProviderFactory.getStatusProvider().isAlertSuspended()) {
						// Alerts are suspended: keep a copy of the request and release the slot.
						pendingMessage = Message.obtain(msg);
						releaseRequest(msg);
					} else {
						// With no activity nothing is shown; the slot is released and a blocking
						// caller is woken.
						if (activity == null) {
							logger.warn("mContext=null.");
							releaseRequest(msg);
							return;
						}
						pendingMessage = null;
						AlertMessage handler = (AlertMessage) msg.obj;
						final ListViewHelper bundle = handler.bundle;

						// The result is stored in the message, and the dismiss listener sends that
						// same message back to a blocking helper, which reads the result from it.
						final ToggleState result = new AlertResult();
						handler.result = result;
						final AlertEventListener listener = handler.listener;
						final View.OnClickListener positiveListener;
						final View.OnClickListener negativeListener;
						final View.OnClickListener neutralListener;

						dialog = new AlertDialog.Builder(activity).create();
						Window window = dialog.getWindow();
						if (bundle.isFocusable()) {
							window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
						}

						// The dialog is shown before its window content is replaced, because
						// AlertDialog installs its own layout when first shown and would otherwise
						// overwrite this one.
						dialog.show();
						window.setContentView(R.layout.layout_dialog_main);
						positiveListener = new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								logger.debug("vlalert positive button onclick()");
								// Clears the one-alert slot before dismissing. For example, a
								// bundle with setResultOk has bit 1 set, so this click calls
								// onFlaggedAlertClick.
								showing.set(false);
								result.setToggleMode(1);
								dialog.dismiss();
								if ((bundle.getPosition() & 1) > 0) {
									ProviderFactory.getStatusProvider().onFlaggedAlertClick();
								}
								if (listener != null) {
									listener.onButtonClick(1);
								}
								logger.debug("vlalert positive button onclick() done.");
							}
						};
						negativeListener = new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								logger.debug("vlalert negative button onclick() ");
								showing.set(false);
								result.setToggleMode(4);
								dialog.dismiss();
								if ((bundle.getPosition() & 4) > 0) {
									ProviderFactory.getStatusProvider().onFlaggedAlertClick();
								}
								if (listener != null) {
									listener.onButtonClick(4);
								}
								logger.debug("vlalert negative button onclick() done.");
							}
						};
						// Unlike the other two listeners, this one leaves clearing showing to the
						// dismiss listener. It also calls the event listener before the flag
						// check.
						neutralListener = new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								result.setToggleMode(2);
								dialog.dismiss();
								if (listener != null) {
									listener.onButtonClick(2);
								}
								if ((bundle.getPosition() & 2) > 0) {
									ProviderFactory.getStatusProvider().onFlaggedAlertClick();
								}
							}
						};
						// The negative listener goes in as populateDialog's receiver parameter,
						// and the positive and neutral listeners follow it.
						AlertDialogManager.this.populateDialog(bundle, window, negativeListener,
								positiveListener, neutralListener, handler,
								result);
						logger.debug("vlalert show done.");
					}
					return;
				}
				default:
					break;
				}
			}
		};
	}

	// Fills the already-shown dialog window from the bundle. receiver is the negative listener,
	// and result is the object the cancel listener marks.
	protected final void populateDialog(final ListViewHelper bundle,
			Window window,
			final View.OnClickListener receiver, View.OnClickListener positiveListener,
			View.OnClickListener neutralListener, final AlertMessage alertMessage, final ToggleState result) {
		final AlertEventListener eventListener = alertMessage.listener;
		RelativeLayout mainContainer = (RelativeLayout) window
				.findViewById(R.id.alert_main_container);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2,
				-2);
		// View type 0 selects the wide width and 1 the narrow width. Any other value keeps -2,
		// which is WRAP_CONTENT.
		if (bundle.getViewType() == 0)
			layoutParams.width = ((int) ProviderFactory.getContext()
					.getResources()
					.getDimension(R.dimen.alert_background_width_wide));
		else if (bundle.getViewType() == 1)
			layoutParams.width = ((int) ProviderFactory.getContext()
					.getResources()
					.getDimension(R.dimen.alert_background_width_narrow));
		mainContainer.setLayoutParams(layoutParams);
		// Without a title, the title bar is hidden and the content takes the background with top
		// corners.
		if (bundle.getTitle() != null) {
			((TextView) window.findViewById(R.id.alert_title))
					.setText(bundle.getTitle());
		} else {
			window.findViewById(R.id.alert_title_bar)
					.setVisibility(View.GONE);
			window
					.findViewById(R.id.alert_content_layout)
					.setBackgroundResource(
							R.drawable.alert_content_top_corner);
		}
		if (bundle.getSummary() != null) {
			TextView summaryView = (TextView) window
					.findViewById(R.id.alert_content_title);
			summaryView.setVisibility(View.VISIBLE);
			summaryView.setText(bundle.getSummary());
		}
		setContent(bundle, window);
		LinearLayout buttonLayout1 = (LinearLayout) window
				.findViewById(R.id.alert_button_layout_1);
		LinearLayout buttonLayout2 = (LinearLayout) window
				.findViewById(R.id.alert_button_layout_2);
		LinearLayout buttonLayout3 = (LinearLayout) window
				.findViewById(R.id.alert_button_layout_3);
		Button positiveButton;
		Button negativeButton;
		Button middleButton;
		// Button mode 1, 2 or 4 shows only the one-button layout, using visibility 0 for VISIBLE
		// and 4 for INVISIBLE.
		if ((bundle.getItemCount() == 1)
				|| (bundle.getItemCount() == 4)
				|| (bundle.getItemCount() == 2)) {
			buttonLayout1.setVisibility(0);
			buttonLayout2.setVisibility(4);
			buttonLayout3.setVisibility(4);
			// Mode 4 reuses the single button view as a cancel button, so clicking it reports code
			// 4. Modes 1 and 2 both get a confirm button that reports 1.
			if (bundle.getItemCount() == 4) {
				negativeButton = (Button) window
						.findViewById(R.id.alert_btn_1_pos);
				negativeButton.setText(R.string.cancel);
				negativeButton.setOnClickListener(receiver);
				middleButton = null;
				positiveButton = null;
			} else {
				// The image is fetched on a TaskRunner thread and set on the main thread. If
				// loading fails, loadBitmap returns null and the view is given a null bitmap.
				if (bundle.getHint() != null) {
					imageView = (ImageView) window
							.findViewById(R.id.alert_image_webview);
					final String str = bundle.getHint();
					TaskRunner.getInstance().execute(new Runnable() {
						@Override
						public void run() {
							try {
								final Bitmap loadImage_drawable = loadBitmap(str);
								TaskRunner.getInstance().runOnMainThread(
										new Runnable() {
											@Override
											public void run() {
												logger.debug("loadImage_drawable_run={}", loadImage_drawable);
												imageView.setImageBitmap(loadImage_drawable);
											}
										});
							} catch (Exception e) {
								logger.error(e);
							}
						}
					});

					imageView.setVisibility(0);
				}
				// For an AlertBundle, getIconName returns its JSON text, which is stored in the
				// field so buildJsonText can read it.
				if (bundle.getIconName() != null) {
					jsonTextView = (TextView) window
							.findViewById(R.id.alert_json_text_webview);
					jsonText = bundle.getIconName();
					jsonTextView.setText(buildJsonText());
					jsonTextView.setVisibility(0);
				}
				middleButton = null;
				positiveButton = (Button) window
						.findViewById(R.id.alert_btn_1_pos);
				positiveButton.setText(R.string.confirm);
				positiveButton.setOnClickListener(positiveListener);
				negativeButton = null;
			}
		} else if ((bundle.getItemCount() == 6)
				|| (bundle.getItemCount() == 5)
				|| (bundle.getItemCount() == 3)) {
			buttonLayout1.setVisibility(4);
			buttonLayout2.setVisibility(0);
			buttonLayout3.setVisibility(4);
			positiveButton = (Button) window
					.findViewById(R.id.alert_btn_2_pos);
			negativeButton = (Button) window
					.findViewById(R.id.alert_btn_2_neg);
			// Custom texts are looked up under the button codes 1 and 4. The built-in strings are
			// used when no text is stored.
			String positiveText = bundle.getItemAt(1);
			if (positiveText != null) {
				positiveButton.setText(positiveText);
			} else {
				positiveButton.setText(R.string.confirm);
			}
			String negativeText = bundle.getItemAt(4);
			if (negativeText != null) {
				negativeButton.setText(negativeText);
			} else {
				negativeButton.setText(R.string.cancel);
			}
			positiveButton.setOnClickListener(positiveListener);
			negativeButton.setOnClickListener(receiver);
			middleButton = null;
		} else if (bundle.getItemCount() == 7) {
			buttonLayout1.setVisibility(4);
			buttonLayout2.setVisibility(4);
			buttonLayout3.setVisibility(0);
			positiveButton = (Button) window
					.findViewById(R.id.alert_btn_3_pos);
			negativeButton = (Button) window
					.findViewById(R.id.alert_btn_3_neg);
			middleButton = (Button) window
					.findViewById(R.id.alert_btn_3_mid);
			positiveButton.setText(R.string.confirm);
			negativeButton.setText(R.string.cancel);
			// This literal is replaced by setButtonText below whenever the bundle has a text under
			// code 2.
			middleButton.setText("Mid");
			positiveButton.setOnClickListener(positiveListener);
			negativeButton.setOnClickListener(receiver);
			middleButton.setOnClickListener(neutralListener);
		} else {
			// Mode 0 hides the whole button area with visibility 8, which is GONE. Other unlisted
			// modes leave the button layouts as the XML defines them.
			if (bundle.getItemCount() == 0) {
				window.findViewById(R.id.alert_button_layout).setVisibility(8);
			}
			middleButton = null;
			negativeButton = null;
			positiveButton = null;
		}
		// Null buttons are skipped. In mode 4, negativeButton is the single button, so a text
		// under code 4 labels it.
		setButtonText(bundle, positiveButton, 1);
		setButtonText(bundle, negativeButton, 4);
		setButtonText(bundle, middleButton, 2);
		ImageView closeView = (ImageView) window
				.findViewById(R.id.alert_title_close);
		if ((bundle.getItemCount() != 1)
				&& (bundle.getItemCount() != 4)
				&& (bundle.getItemCount() != 2)) {
			closeView.setVisibility(0);
			closeView.setOnClickListener(receiver);
		} else {
			closeView.setVisibility(View.GONE);
		}
		closeView.setVisibility(View.GONE);
		// When the bundle is not cancelable, back and outside touches do nothing. When it is, a
		// cancel marks the result as toggled and calls onCancel before dismissing.
		if (!bundle.isVisibleItem()) {
			dialog.setCancelable(false);
		} else {
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					result.setToggled(true);
					if (eventListener != null)
						eventListener.onCancel();
					dialogInterface.dismiss();
					logger.debug("vlalert oncancel()");
				}
			});
		}
		// Every dismissal path ends here: the buttons, a cancel, a list item click and
		// dismissAlert. That is why the slot is cleared and the blocking waiter is woken here.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				logger.debug("vlalert onDismiss()");
				if ((eventListener instanceof ResettableListener)) {
					((ResettableListener) eventListener).onReset();
				}
				showing.set(false);
				// Wakes up the helper thread of a blocking alert.
				if (alertMessage.handler != null) {
					Message dismissMessage = Message.obtain();
					dismissMessage.obj = alertMessage;
					dismissMessage.what = 0;
					alertMessage.handler.sendMessage(dismissMessage);
				}
			}
		});
		// The box's state is tracked only in the checked field.
		if (bundle.isEnabledItem()) {
			checkBox = (CheckBox) window.findViewById(R.id.alert_check);
			checkBox.setVisibility(0);
			checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								checked = true;
								return;
							}
							checked = false;
						}
					});
		}

		// The list needs the bundle's adapter. Positions 0 to 3 each store a fixed schedule
		// string, and any other position only dismisses the dialog.
		if (bundle.isChecked()) {
			listView = (ListView) window.findViewById(R.id.alert_dialog_listview);
			if (bundle.getAdapter() != null) {
				listView.setAdapter(bundle.getAdapter());
				listView.setVisibility(0);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position,
							long id) {
						switch (position) {
						case 0:
							RefreshWallpaperSchedulePreference.getInstance()
									.setRefreshSchedule("60");
							break;
						case 1:
							RefreshWallpaperSchedulePreference.getInstance()
									.setRefreshSchedule("360");
							break;
						case 2:
							RefreshWallpaperSchedulePreference.getInstance()
									.setRefreshSchedule("720");
							break;
						case 3:
							RefreshWallpaperSchedulePreference.getInstance()
									.setRefreshSchedule("1440");
							break;
						}
						dialog.dismiss();
					}
				});
			} else {
				logger.error("alertBundle's listviewadapter is null");
			}
		}
	}

	// Joins the content lines with newlines and then drops the last one, so ["a","b"] becomes
	// "a\nb\n" and then "a\nb". With no lines, the content view is hidden.
	private static void setContent(final ListViewHelper bundle, Window window) {
		TextView contentTitleView = (TextView) window.findViewById(R.id.alert_content);
		String[] lines = bundle.getAllItems();
		StringBuilder builder = new StringBuilder();
		if (lines != null) {
			for (int i = 0; i < lines.length; i++) {
				builder.append(lines[i]).append("\n");
			}
			builder.delete(builder.length()
					- "\n".length(), builder.length());
			contentTitleView.setText(builder);
		} else {
			contentTitleView.setVisibility(View.GONE);
		}
		// The standard content padding applies only when the dialog has no list view.
		if (!bundle.isChecked()) {
			window
					.findViewById(R.id.alert_content_layout)
					.setPadding(
							(int) ProviderFactory
									.getContext()
									.getResources()
									.getDimension(
											R.dimen.alert_content_padding_left_right),
							(int) ProviderFactory
									.getContext()
									.getResources()
									.getDimension(
											R.dimen.alert_content_padding_top_bottom),
							(int) ProviderFactory
									.getContext()
									.getResources()
									.getDimension(
											R.dimen.alert_content_padding_left_right),
							(int) ProviderFactory
									.getContext()
									.getResources()
									.getDimension(
											R.dimen.alert_content_padding_top_bottom));
		}
		LinearLayout textLayout = (LinearLayout) window
				.findViewById(R.id.alert_content_text_layout);
		// Unless the bundle reports expanded, the text is centered; 17 is Gravity.CENTER.
		if (!bundle.isExpanded())
			textLayout.setGravity(17);
	}

	// Overrides a button's text with the bundle's text for that code. The default text stays when
	// either the button or the text is null.
	private static void setButtonText(final ListViewHelper bundle,
			Button button, int index) {
		if (button != null) {
			String str = bundle.getItemAt(index);
			if (str != null)
				button.setText(str);
		}
	}

	// Dismissing here also runs the dismiss listener, which frees the slot and wakes any blocking
	// caller.
	@Override
	public final void dismissAlert() {
		if ((this.dialog != null) && (this.dialog.isShowing())) {
			this.dialog.dismiss();
		}
	}

	@Override
	public final void setActivity(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final Activity getAlertActivity() {
		return this.activity;
	}

	// Returns a new, empty AlertBundle on each call.
	@Override
	public final ListViewHelper getAlertConfig() {
		return new AlertBundle();
	}

	// getAndSet claims the slot atomically, so a second call made while an alert is active returns
	// an AlertResult carrying the id and toggled false, and nothing is shown. A non-blocking call
	// returns null, a blocking call returns the final result, and a null bundle is built from the
	// id.
	@Override
	public final ToggleState showAlert(int id, final ListViewHelper alertBundle, boolean blocking,
			final AlertEventListener listener) {
		ToggleState alertResult;
		this.logger.debug("alertDialog mAlertShowing = {},alertId = {},alertBundle = {},blocking = {},alertEventListener = {}", new Object[] { this.showing,id, alertBundle, blocking, listener });
		if (!this.showing.getAndSet(true)) {
			if (blocking) {
				if (alertBundle != null)
					alertResult = showAlertBlocking(alertBundle);
				else
					alertResult = showAlertBlocking(buildAlertBundle(id));
			} else {
				if (alertBundle != null)
					postAlert(alertBundle, listener);
				else
					postAlert(buildAlertBundle(id), listener);
				alertResult = null;
			}
		} else {
			AlertResult result = new AlertResult();
			alertResult = result;
			result.setId(id);
			alertResult.setToggled(false);
		}
		return alertResult;
	}

	// Frees the slot when a request is dropped. For a blocking request it also sends an empty
	// AlertResult as a what-0 message, so the helper thread returns instead of waiting forever.
	private void releaseRequest(Message msg) {
		showing.set(false);
		AlertMessage request = (AlertMessage) msg.obj;
		if (request != null && request.handler != null) {
			request.result = new AlertResult();
			Message dismissMessage = Message.obtain();
			dismissMessage.obj = request;
			dismissMessage.what = 0;
			request.handler.sendMessage(dismissMessage);
		}
	}

	// No handler is set here, so the dismiss listener sends nothing back for these requests.
	private void postAlert(ListViewHelper alertBundle, AlertEventListener alertListener) {
		AlertMessage alertMessage = new AlertMessage();
		alertMessage.bundle = alertBundle;
		alertMessage.listener = alertListener;
		Message message = Message.obtain();
		message.obj = alertMessage;
		message.what = 101;
		this.handler.sendMessage(message);
	}

	// Shows the alert from a helper thread and waits until the dialog is dismissed.
	private ToggleState showAlertBlocking(final ListViewHelper alertBundle) {
		// The caller must not be the main thread: join would block the very looper that has to
		// build and dismiss the dialog. The helper posts the show request with itself as the reply
		// handler, and the reply ends its looper, which ends the join.
		this.logger.debug("vlaert showAlertBlocking.");
		final AlertMessage alertHolder = new AlertMessage();
		// The thread is named from the bundle's id and its toString text.
		HandlerThread thread = new HandlerThread(alertBundle.getSelectedCount()
				+ "-" + alertBundle);
		thread.start();
		new Handler(thread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					// No listener is attached, so button clicks on a blocking alert call no event
					// listener.
					AlertMessage request = new AlertMessage();
					request.handler = this;
					request.bundle = alertBundle;
					Message showMessage = Message.obtain();
					showMessage.obj = request;
					showMessage.what = 101;
					AlertDialogManager.this.handler.sendMessage(showMessage);
				} else {
					// Any message other than 1 is treated as the reply, whether it comes from the
					// dismiss listener or from releaseRequest.
					AlertMessage response = (AlertMessage) msg.obj;
					alertHolder.result = response.result;
					AlertDialogManager.this.showing.set(false);
					AlertDialogManager.this.logger.debug("vlalert looper quit.");
					Looper.myLooper().quit();
				}
			}
		}.sendEmptyMessage(1);
		try {
			thread.join();
		} catch (InterruptedException e) {
			this.logger.warn("", e);
		}
		this.logger.debug("OOOOver");
		return alertHolder.result;
	}

	// Builds a bundle for a built-in alert id. Every case, including the default, reads strings
	// through activity, so setActivity must have been called.
	private AlertBundle buildAlertBundle(int id) {
		AlertBundle alertBundle;
		switch(id) {
		default:
			alertBundle = new AlertBundle();
			alertBundle.setId(id);
			alertBundle.addItems(new String[] { "Err Default" });
			alertBundle.setSelectedIndex(1);
			alertBundle.setEmptyVisible(true);
			break;
		case 1:
			alertBundle = new AlertBundle();
			alertBundle.setId(id);
			alertBundle.addItems(new String[] { this.activity.getString(R.string.sdcard_not_prepared) });
			alertBundle.setSelectedIndex(1);
			break;
		// Only this case uses two buttons (mode 5) and makes the alert explicitly not cancelable.
		case 2:
			alertBundle = new AlertBundle();
			alertBundle.setId(id);
			alertBundle.setEmptyVisible(false);
			alertBundle.setSelectedIndex(5);
			alertBundle.addItem(this.activity.getString(R.string.system_prompt));
			alertBundle.addItems(new String[] { this.activity.getString(R.string.iap_error_tip) });
			break;
		case 3:
			alertBundle = new AlertBundle();
			alertBundle.setId(id);
			alertBundle.setSelectedIndex(1);
			alertBundle.addItems(new String[] { this.activity.getString(R.string.cert_imsi_err) });
			break;
		// setResultOk sets bit 1, so pressing the confirm button also calls onFlaggedAlertClick.
		case 4:
			alertBundle = new AlertBundle();
			alertBundle.setId(id);
			alertBundle.addItems(new String[] { this.activity.getString(R.string.airplane_mode) });
			alertBundle.setEmptyVisible(false);
			alertBundle.setResultOk();
			alertBundle.setSelectedIndex(1);
			break;
		case 5:
			alertBundle = new AlertBundle();
			alertBundle.setId(id);
			alertBundle.addItem(this.activity.getString(R.string.system_prompt));
			alertBundle.addItems(new String[] { this.activity.getString(R.string.no_sim) });
			alertBundle.setSelectedIndex(1);
			alertBundle.setResultOk();
			break;
		case 6:
			alertBundle = new AlertBundle();
			alertBundle.setId(id);
			alertBundle.addItem(this.activity.getString(R.string.system_prompt));
			alertBundle.addItems(new String[] { this.activity.getString(R.string.version_too_old) });
			alertBundle.setSelectedIndex(1);
			break;
		}
		// Runs after every case, so each bundle built here ends up with the system prompt as its
		// title.
		alertBundle.addItem(this.activity.getString(R.string.system_prompt));
		return alertBundle;
	}

	@Override
	public final IModuleProvider.MODULE_NAME moduleName() {
		return IModuleProvider.MODULE_NAME.alert;
	}

	// Travels in Message.obj between the main handler and a blocking helper. handler is non-null
	// only for blocking requests.
	final class AlertMessage {

		private AlertEventListener listener;
		private ListViewHelper bundle;
		private ToggleState result;
		Handler handler;
	}
	// Called on a TaskRunner thread. Any failure to open or decode the URL is logged, and null is
	// returned.
	private Bitmap loadBitmap(String str) {
		Bitmap image = null;
		try {
			InputStream in = new URL(str).openConnection().getInputStream();
			InputStream bufferedIn = new BufferedInputStream(in);
			image = BitmapFactory.decodeStream(bufferedIn);
			bufferedIn.close();
		} catch (Exception e) {
			logger.error(e);
		}
		return image;
	}

	// Writes each top-level key as "key:value" on its own line, so {"a":1} becomes "a:1\n".
	// Invalid JSON is logged and yields the text built so far.
	private String buildJsonText() {
		StringBuilder sb = new StringBuilder();
		try {
			JSONObject jsonObj = new JSONObject(jsonText);
			Iterator<String> keys = jsonObj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				String value = jsonObj.get(key).toString();
				sb.append(key).append(":").append(value).append("\n");
			}
		} catch (Exception e) {
			logger.error(e);
		}
		return sb.toString();
	}

	@Override
	public final void showToast(String content) {
		IntentUtils.makeToast(ProviderFactory.getContext(), content, 1).show();
	}

	@Override
	public final LifecycleGuard createAlertView(Context ctx, int iconId) {
		return new AlertView(ctx, iconId);
	}
}
