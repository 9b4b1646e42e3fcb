/*
 * Shows a modal progress dialog with a title, a message and either a spinning circle or a numeric
 * bar, laid out with or without a cancel button. The constructor builds and shows the dialog on
 * the calling thread. createBlocking, reached through create2, instead builds it on the main
 * looper while the caller waits on a shared lock and condition. show() sends a show request to a
 * static main-looper handler, directly or through a worker HandlerThread; for a cancelable dialog
 * that thread stays alive until the cancel button ends it. Progress arrives through setProgress,
 * updatePercent and handler message 4, which update the bar and the percent and amount texts.
 */
package com.fenrovel.ui.progress;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrovel.component.provider.ProviderFactory;
import com.selrorix.R;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import app.util.Logger;
import app.util.LoggerFactory;

public class ProgressDialog implements ProgressListener {

	private static Logger logger = LoggerFactory.getLogger(ProgressDialog.class);
	/**
	 * Static, so one handler serves every instance; the first showOnMainLooper call creates it and
	 * later calls reuse it.
	 */
	private static Handler showHandler = null;
	/**
	 * Set by show() when useThread is on; the cancel button sends it message 0 to end its thread.
	 */
	private Handler workerHandler = null;

	private String message;
	private AlertDialog dialog;
	TextView percentText, percentTextCancelable;
	private TextView amountText, messageCancelable, messageText, amountTextCancelable, titleText;
	/**
	 * Keeps showOnMainLooper from sending a second show request; the cancel button clears it so a
	 * later show can send again.
	 */
	private boolean showPending;
	private Button cancelButton;
	private RelativeLayout withButtonLayout, withoutButtonLayout, circleCancelableContainer, numberCancelableContainer, circleContainer, numberContainer;
	ProgressBar progressBar;
	private DialogInterface.OnCancelListener cancelListener;
	/**
	 * Static pair used only for the handshake between createBlocking and ShowDialogTask.
	 */
	private static Lock lock = new ReentrantLock();
	private static Condition lockCondition = lock.newCondition();
	private boolean useThread;
	boolean cancelable;
	/**
	 * Total amount behind the percent; 0 hides the amount text in updatePercent and skips the
	 * extra setProgress call in handler message 4.
	 */
	long total = 0;
	
    private ProgressDialog(boolean useThread, int style, boolean cancelable, String title, String message, Context context) {
		super();
		if (context == null) {
			throw new RuntimeException("context is null");
		}
		// The dialog is shown before its content is set, so it is on screen as soon as the
		// constructor runs.
		final AlertDialog alertDialog = dialog = new AlertDialog.Builder(context).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.progress_layout_lib);
		alertDialog.setCanceledOnTouchOutside(false);
		titleText = (TextView) window.findViewById(R.id.progress_title);
		percentText = (TextView) window.findViewById(R.id.progress_percent_text);
		amountText = (TextView) window.findViewById(R.id.progress_amount_text);
		percentTextCancelable = (TextView) window.findViewById(R.id.progress_percent_text_cancelable);
		amountTextCancelable = (TextView) window.findViewById(R.id.progress_amount_text_cancelable);
		messageCancelable = (TextView) window.findViewById(R.id.progress_message_cancelable);
		messageText = (TextView) window.findViewById(R.id.progress_message);
		cancelButton = (Button) window.findViewById(R.id.progress_cancel_btn);
		withButtonLayout = (RelativeLayout) window.findViewById(R.id.progress_with_button);
		withoutButtonLayout = (RelativeLayout) window.findViewById(R.id.progress_without_button);
		circleCancelableContainer = (RelativeLayout) window.findViewById(R.id.progress_bar_container_circle_cancelable);
		numberCancelableContainer = (RelativeLayout) window.findViewById(R.id.progress_bar_container_number_cancelable);
		circleContainer = (RelativeLayout) window.findViewById(R.id.progress_bar_container_circle);
		numberContainer = (RelativeLayout) window.findViewById(R.id.progress_bar_container_number);
		// A null title falls back to the system_prompt string resource.
		if(title != null){
			titleText.setText(title);
		}else{
			titleText.setText(context.getString(R.string.system_prompt));
		}
		
		this.cancelable = cancelable;
		dialog.setCancelable(cancelable);
		logger.debug("cancelable:" + cancelable);
		this.useThread = useThread;
		// cancelable selects the layout with the button and its own text views; updatePercent and
		// message 4 later write to whichever set of views matches.
		if (cancelable) {
			messageCancelable.setText(message);
			withButtonLayout.setVisibility(View.VISIBLE);
			withoutButtonLayout.setVisibility(View.INVISIBLE);
			cancelButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The worker is woken after the dialog is cancelled: message 0 quits its
					// looper, which ends the thread that show() may be joining.
					alertDialog.cancel();
					if (useThread && workerHandler != null) {
						workerHandler.sendEmptyMessage(0);// 唤醒
					}
					if (cancelListener != null) {
						cancelListener.onCancel(alertDialog);
					}
					// Cleared so that a later show() can send its request again.
					showPending = false;
				}
			});

			//circle:0    number:1
			if(1 == style){
				// Only the numeric bar gets this dialog, a ProgressListener, as its listener; the
				// circle bar gets none.
				progressBar = (SmoothProgressBar) window.findViewById(R.id.progress_dialog_bar_1);
				((SmoothProgressBar)progressBar).setSmoothProgressListener(this);
				
				circleCancelableContainer.setVisibility(View.INVISIBLE);
				numberCancelableContainer.setVisibility(View.VISIBLE);
			}else{
				progressBar = (ProgressBar) window.findViewById(R.id.progress_bar_circle_1);
				
				circleCancelableContainer.setVisibility(View.VISIBLE);
				numberCancelableContainer.setVisibility(View.INVISIBLE);
			}
		} else {
			messageText.setText(message);
			withButtonLayout.setVisibility(View.INVISIBLE);
			withoutButtonLayout.setVisibility(View.VISIBLE);
			
			//circle:0    number:1
			if(1 == style){
				progressBar = (SmoothProgressBar) window.findViewById(R.id.progress_dialog_bar_2);
				((SmoothProgressBar)progressBar).setSmoothProgressListener(this);
				
				circleContainer.setVisibility(View.INVISIBLE);
				numberContainer.setVisibility(View.VISIBLE);
			}else{
				progressBar = (ProgressBar) window.findViewById(R.id.progress_bar_circle_2);
				
				circleContainer.setVisibility(View.VISIBLE);
				numberContainer.setVisibility(View.INVISIBLE);
			}
		}
		// The bar runs from 0 to 100, so its progress reads directly as a percent.
		progressBar.setProgress(0);
		progressBar.setMax(100);
	}

    /**
     * @param style progress bar style: 1 for number, otherwise circle
     */
    public ProgressDialog(boolean useThread, int style, boolean cancelable, String title, String message) {
		// The context comes from the status provider, so that provider must be ready before this
		// constructor runs.
		this(useThread, style, cancelable, title, message, ProviderFactory.getStatusProvider().getContext());
	}

	public final boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public final void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public static ProgressDialog create2(String title) {
		return createBlocking(title);
	}

	private static ProgressDialog createBlocking(String title) {
		Handler mainHandler = new Handler(Looper.getMainLooper());
		ShowDialogTask task = new ShowDialogTask(title);
		try {
			// The lock is taken before posting, and the task needs the same lock to signal, so the
			// signal cannot arrive before await releases it.
			lock.lock();
			mainHandler.post(task);
			// Must not be called on the main thread: the task is queued there and could not run
			// while that thread waits here.
			lockCondition.await();
		} catch (InterruptedException e) {
			// After an interrupt the task may not have run yet, so the returned dialog can be
			// null.
			logger.error("", e);
		} finally {
			lock.unlock();
		}

		// The task's field defaults give a cancelable numeric dialog with no message and no worker
		// thread.
		return task.getDialog();
	}
	
	private void showOnMainLooper() {
		if (!showPending) {
			if (showHandler == null) {
				// Message 1 calls show() again, 3 dismisses, and 4 adds the Bundle int "diff" to
				// the bar and refreshes the percent text.
				showHandler = new Handler(Looper.getMainLooper()) {
					public void handleMessage(Message msg) {
						if (msg.what == 1) {
							ProgressDialog.this.show();
						} else if (msg.what == 3) {
							ProgressDialog.this.dismiss();
						} else if (msg.what == 4) {
							Bundle args = msg.getData();
							int diff = args.getInt("diff");
							progressBar.incrementProgressBy(diff);
							if(cancelable){
								// For example, progress 45 of max 100 gives "45%"; integer
								// division drops fractions, so 2 of 3 would show "66%".
								percentTextCancelable.setText(progressBar.getProgress() * 100 / progressBar.getMax() + "%");
							}else{
								percentText.setText(progressBar.getProgress() * 100 / progressBar.getMax() + "%");
							}
							// With a total set, the current value goes through setProgress again,
							// so the bar's own setProgress handling runs.
							if (total != 0) {
								setProgress(progressBar.getProgress());
							}
						}
					};
				};
			}
			// Set before sending, so the show() that message 1 calls finds it true and does not
			// send again.
			showPending = true;
			showHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * With useThread, a HandlerThread posts the show and a caller off the main thread joins it. For a
	 * cancelable dialog the thread ends only when the cancel button sends message 0, so show() blocks
	 * until then.
	 */
	@SuppressLint("HandlerLeak")
	public final void show() {
		if (!useThread) {
			showOnMainLooper();
		} else {

			// Each call makes a new thread and worker handler, and workerHandler points at the
			// latest one.
			HandlerThread handlerThread = new HandlerThread("VLProgressDialog");
			handlerThread.start();
			workerHandler = new Handler(handlerThread.getLooper()) {
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					if (msg.what == 1) {
						showOnMainLooper();
						// A non-cancelable dialog ends the thread right after its request is sent;
						// a cancelable one keeps the thread until the cancel button sends message
						// 0.
						if (!cancelable) {
							Looper.myLooper().quit();
						}
					} else {
						Looper.myLooper().quit();// 退出线程
					}
				};
			};
			workerHandler.sendEmptyMessage(1);
			// The join is skipped on the main thread: the cancel click that ends a cancelable
			// dialog's thread is handled there, so waiting would never finish.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				return;
			}
			try {
				handlerThread.join();
			} catch (InterruptedException e) {
				logger.error("", e);
			}
		}
	}

	public final void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		this.cancelListener = listener;
	}

	/**
	 * Sets the bar directly and leaves the percent text unchanged.
	 */
	public final void setProgress(int value) {
		progressBar.setProgress(value);
	}

	/**
	 * For example, total 200 and current 30 give 200 * 0.3 = 60.0, shown as "60.0/200"; with total
	 * 0 the amount view is hidden instead.
	 */
	@Override
	public final void updatePercent(int current) {
	    if(cancelable){
            percentTextCancelable.setText(current + "%");
            if (0 == total) {
                amountTextCancelable.setVisibility(View.INVISIBLE);
            } else {
                amountTextCancelable.setText(total * (current/100.0) + "/" + total);
            }
        } else {
            percentText.setText(current + "%");
            if (0 == total) {
                amountText.setVisibility(View.INVISIBLE);
            } else {
                amountText.setText(total * (current/100.0) + "/" + total);
            }
        }
    }

	/**
	 * Only stores the text; the message views filled in by the constructor keep their text.
	 */
	public final void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Runs on the main looper for createBlocking, builds the dialog there and wakes the waiting
	 * caller.
	 */
	private static final class ShowDialogTask implements Runnable {

		private String title;
		private String message;
		private ProgressDialog dialog;
        private boolean useThread = false;
        private int barStyle = 1;
        private boolean cancelable = true;

		ShowDialogTask(final String title) {
			super();
			this.title = title;
			this.message = null;
		}

		public final ProgressDialog getDialog() {
			return dialog;
		}

		@Override
		public final void run() {
			try {
				lock.lock();
				// The signal is sent under the lock after the dialog is stored, so the waiter
				// reads it once it gets the lock back.
				dialog = new ProgressDialog(useThread, barStyle, cancelable, title, message);
				lockCondition.signal();
			} catch (IllegalMonitorStateException e) {
				return;
			} finally {
				lock.unlock();
			}
		}

	}

}
