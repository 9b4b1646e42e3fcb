/*
 * Drives a comment entry panel: a nickname field and a content field whose trimmed text controls
 * the send button's look and whether sending is accepted. initContent must be called first, since
 * it supplies the preview page and paper id that the close and send handlers use, and it enables
 * sending. A send runs the upload and nickname save on a worker thread, then schedules
 * resetSendTask after five seconds. resetIsSendAllowed cancels that task and re-enables sending at
 * once. The soft keyboard is hidden before an upload and whenever the window loses focus.
 */
package com.selrorix.homepage.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.stat.IUaMap;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.planting.utils.IntentUtils;
import com.nineoldandroids.view.ViewHelper;
import com.selrorix.R;
import com.selrorix.homepage.preview.PreviewPage;

import app.util.CommentManager;
import app.util.UserInfoPreference;

public class PreviewPageCommention extends RelativeLayout {
  private RelativeLayout closeButton;
  private RelativeLayout sendButton;
  private ImageView sendIcon;
  private TextView sendText;
  private EditText userNameEdit;
  private EditText contentEdit;
  private PreviewPage previewPage;
  private String paperId;

  /**
   * These track whether each field has non-blank trimmed text; text that is only spaces counts as
   * empty.
   */
  private boolean hasUserName = false;
  private boolean hasContent = false;

  /**
   * This field is read on the main thread and written from worker tasks, so it is volatile.
   */
  volatile boolean sendAllowed = false;

  /**
   * Posted to a worker thread five seconds after each upload, and cancelled by resetIsSendAllowed.
   */
  private Runnable resetSendTask = new CommentTimeoutTask(this);

  public PreviewPageCommention(Context context) {
    super(context);
  }

  public PreviewPageCommention(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @SuppressLint("NewApi")
  public PreviewPageCommention(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    init();
  }

  private void init() {
    LayoutInflater inflater =
        (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.view_preview_commention, this);

    closeButton = (RelativeLayout) findViewById(R.id.btn_comment_close);
    closeButton.setOnClickListener(new View.OnClickListener() {

      // Logs a cancel event tagged with the current paper id before asking the preview page to
      // hide this panel over 300 ms.
      @Override public void onClick(View v) {
        IUaMap map = UaTracker.creatUaMap();
        map.append("id", paperId);
        UaTracker.log(UaEvent.comment_cancel, map);
        previewPage.hideCommentPage(300L);
      }
    });
    sendButton = (RelativeLayout) findViewById(R.id.btn_comment_send);
    sendButton.setOnClickListener(new View.OnClickListener() {

      @Override public void onClick(View v) {
        // The lock is checked before the empty-field check, so while sending is locked a click
        // does nothing, not even a toast.
        if (!sendAllowed) return;
        if (!hasUserName || !hasContent) {
          IntentUtils.makeToast(ProviderFactory.getContext(), getResources().getString(R.string.comment_not_empty), Toast.LENGTH_SHORT)
              .show();
          return;
        }
        hideSoftInput();
        // The upload runs on a worker thread. The send lock is taken before it starts, so a
        // second click during the upload is blocked.
        sendAllowed = false;
        TaskRunner.getInstance().execute(new Runnable() {

          @Override public void run() {
            // Both fields are trimmed, so for example "  Nice  " is uploaded as "Nice"; the
            // nickname is stored only after uploadComment returns.
            CommentManager.getInstance().uploadComment(paperId,
                contentEdit.getText().toString().trim(), userNameEdit.getText().toString().trim(),
                previewPage);
            UserInfoPreference.getInstance().setNickName(userNameEdit.getText().toString().trim());
            // Schedules resetSendTask to run after 5000 ms.
            TaskRunner.getInstance().postToWorkerDelayed(resetSendTask, 5 * 1000);
          }
        });
      }
    });
    sendIcon = (ImageView) findViewById(R.id.iv_send_icon);
    sendText = (TextView) findViewById(R.id.tv_send_text);

    userNameEdit = (EditText) findViewById(R.id.et_comment_user_name);
    userNameEdit.addTextChangedListener(new TextWatcher() {

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      // The watchers only update the flags and the send button's look; the click handler still
      // checks the same flags.
      @Override public void afterTextChanged(Editable s) {
        if (s.toString().trim().length() == 0) {
          hasUserName = false;
        } else {
          hasUserName = true;
        }
        resetSendBtnStatus();
      }
    });

    contentEdit = (EditText) findViewById(R.id.et_comment_content);
    contentEdit.addTextChangedListener(new TextWatcher() {

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void afterTextChanged(Editable s) {
        if (s.toString().trim().length() == 0) {
          hasContent = false;
        } else {
          hasContent = true;
        }
        resetSendBtnStatus();
      }
    });
  }

  /**
   * Clearing contentEdit also fires its watcher. hasContent is then set to false, and the nickname
   * field is prefilled from the stored nickname when one exists, so only the content is needed to
   * send. The send icon is set to locked because the content is always empty here.
   */
  public void initContent(PreviewPage previewPage, String paperdId) {
    this.previewPage = previewPage;
    this.paperId = paperdId;
    contentEdit.setText("");
    hasContent = false;
    String userName = UserInfoPreference.getInstance().getNickName();
    if (!userName.isEmpty()) {
      userNameEdit.setText(userName);
      hasUserName = true;
    } else {
      userNameEdit.setText("");
      hasUserName = false;
    }
    sendAllowed = true;
    sendIcon.setImageResource(R.drawable.btn_comment_send_lock);
  }

  /**
   * Changes only the look: an active icon at full text alpha when both fields have text, otherwise
   * a locked icon with the text at half alpha.
   */
  private void resetSendBtnStatus() {
    if (hasUserName && hasContent) {
      sendIcon.setImageResource(R.drawable.button_comment_send_p);
      ViewHelper.setAlpha(sendText, 1.0f);
    } else {
      sendIcon.setImageResource(R.drawable.btn_comment_send_lock);
      ViewHelper.setAlpha(sendText, 0.5f);
    }
  }

  /**
   * Focuses the content field and asks the input method to show the keyboard with SHOW_FORCED.
   */
  public void setEditFocus() {
    contentEdit.requestFocus();
    InputMethodManager inputManager =
        (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    inputManager.showSoftInput(contentEdit, InputMethodManager.SHOW_FORCED);
    inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
        InputMethodManager.HIDE_IMPLICIT_ONLY);
  }

  @Override public void onWindowFocusChanged(boolean hasWindowFocus) {
    // Hides the keyboard when the window loses focus, before the event is passed to the
    // superclass.
    if (!hasWindowFocus) {
      hideSoftInput();
    }
    super.onWindowFocusChanged(hasWindowFocus);
  }

  private void hideSoftInput() {
    InputMethodManager inputManager =
        (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    inputManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
    contentEdit.clearFocus();
  }

  /**
   * Removing the pending timeout first means it cannot run later after sending has already been
   * re-enabled here.
   */
  public void resetIsSendAllowed() {
    TaskRunner.getInstance().removeTask(resetSendTask);
    sendAllowed = true;
  }
}
