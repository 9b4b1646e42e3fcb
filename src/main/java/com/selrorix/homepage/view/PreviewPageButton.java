/*
 * Implements a single preview action button that shows one of four looks: a download image, a use
 * image, a progress layout with text, or a progress layout with a start image and loading spinner.
 * Callers drive it through setStatus; with a hide animation, the current child view fades out
 * first and the fade's end listener re-enters setStatus to apply the new look, optionally fading
 * it in. The status, haveUpdate and used fields together pick the image in the use state. The
 * animating flag stays true from the start of a status change until the new look has been applied.
 */
package com.selrorix.homepage.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrovel.common.phone.util.TaskRunner;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.ObjectAnimator;
import com.selrorix.R;

import app.util.AnimationHelper;
import app.util.Logger;
import app.util.LoggerFactory;

public class PreviewPageButton extends FrameLayout {
  /**
   * Status codes: DOWNLOAD and USE show buttonImage, while VISIBLE and DOWNLOADING show
   * progressLayout with different children and spinner drawables.
   */
  private static final int STATUS_USE = 2;
  private static final int STATUS_VISIBLE = 1;
  private static final int STATUS_DOWNLOAD = 0;
  private static final int STATUS_DOWNLOADING = 3;
  private static Logger LOG = LoggerFactory.getLogger(PreviewPageButton.class);
  /**
   * Starts as STATUS_DOWNLOAD in init; the switch statements in setStatus, show and hide map each
   * value to its views.
   */
  private int status;
  private boolean haveUpdate;
  private boolean used;
  private boolean animating = false;
  private TextView progressText;
  private TextView progressPercent;
  private ImageView buttonImage;

  private View progressLayout;
  private ProgressBar progressBar;
  private ImageView progressStartImage;
  private ObjectAnimator animator;

  public PreviewPageButton(Context context) {
    super(context);
  }

  public PreviewPageButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public PreviewPageButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    init();
  }

  /**
   * Child views are looked up only here, and init runs only from onFinishInflate, so every other
   * method needs the view to have been inflated from XML first.
   */
  private void init() {
    LayoutInflater inflater =
        (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.view_preview_btn, this);

    progressText = (TextView) findViewById(R.id.preview_progress_text);
    progressPercent=(TextView) findViewById(R.id.preview_progress_percent);

    buttonImage = (ImageView) findViewById(R.id.preview_button_image);

    progressLayout = findViewById(R.id.preview_progress_layout);
    // The first download image differs from the button_download_p image that later DOWNLOAD
    // transitions use.
    buttonImage.setImageResource(R.drawable.btn_download);
    progressLayout.setVisibility(GONE);

    progressBar = (ProgressBar) progressLayout.findViewById(R.id.preview_progress);
    progressStartImage= (ImageView) findViewById(R.id.preview_progress_start_image);
    status = STATUS_DOWNLOAD;
  }

  public void setStatus(int status) {
    setStatus(status, true, true);
  }

  public void setUsed(boolean isUsed) {
    LOG.info("[setUsed] isUsed:{} this.isUsed:{}", isUsed, this.used);
    // A redraw is forced only when the button is already in the use state and the flag really
    // flips; for example, USE with used false followed by setUsed(true) replays the fade and shows
    // btn_used. In any other state the flag is just stored and takes effect at the next switch to
    // USE.
    if (status == STATUS_USE && this.used ^ isUsed) {
      this.used = isUsed;
      setStatus(status, true, true, true);
    } else {
      this.used = isUsed;
    }
  }

  public void setStatus(final int status, boolean isHaveHideAnimation, boolean isHaveShowAnimation) {
    setStatus(status, isHaveHideAnimation, isHaveShowAnimation, false);
  }

  /**
   * With isForce false, a request for the current status is ignored. With a hide animation, this
   * call only starts the fade, and the new status is applied when the fade listener calls back
   * here with hide disabled.
   */
  private void setStatus(final int status, boolean isHaveHideAnimation, final boolean isHaveShowAnimation,
      final boolean isForce) {
    LOG.info("[setStatus] status:{} this.status:{} isHaveHideAnimation:{} isHaveShowAnimation:{}",
        status, this.status, isHaveHideAnimation, isHaveShowAnimation);

    if (!isForce && this.status == status) {
      return;
    }
    animating = true;
    if (isHaveHideAnimation) {
      hide(new AnimatorListener() {

        @Override public void onAnimationStart(Animator animation) {
        }

        @Override public void onAnimationRepeat(Animator animation) {
        }

        // Only the end callback continues the change, so the new look and status appear only after
        // the old view has fully faded.
        @Override public void onAnimationEnd(Animator animation) {
          setStatus(status, false, isHaveShowAnimation, isForce);
        }

        @Override public void onAnimationCancel(Animator animation) {
        }
      });
    } else {

      // The progress text is reset to "0" when entering VISIBLE from any state except DOWNLOADING.
      // For example, DOWNLOAD to VISIBLE shows 0, while DOWNLOADING to VISIBLE keeps the last
      // progress value.
      if (status == STATUS_VISIBLE && this.status != STATUS_DOWNLOADING) {
        progressText.setText("" + 0);
      }
      this.status = status;
      switch (status) {
        case STATUS_DOWNLOAD:
          progressLayout.setVisibility(GONE);
          buttonImage.setVisibility(VISIBLE);
          buttonImage.setImageResource(R.drawable.button_download_p);
          if (isHaveShowAnimation) {
            show(buttonImage, null);
          }

          break;

        case STATUS_USE:

          buttonImage.setVisibility(VISIBLE);
          progressLayout.setVisibility(GONE);

          // haveUpdate picks between the two use images, and used then overrides both with
          // btn_used.
          if (haveUpdate) {
            buttonImage.setImageResource(R.drawable.button_use_p);
          } else {
            buttonImage.setImageResource(R.drawable.button_useing_p);
          }


          if (used) {
            buttonImage.setImageResource(R.drawable.btn_used);
          }if (isHaveShowAnimation) {
            show(buttonImage, null);
          }

          break;

        case STATUS_VISIBLE:
          buttonImage.setVisibility(GONE);
          progressLayout.setVisibility(VISIBLE);
          progressStartImage.setVisibility(GONE);
          progressText.setVisibility(VISIBLE);
          progressPercent.setVisibility(VISIBLE);


          // The indeterminate drawable is rebuilt with its intrinsic bounds on every entry, so
          // VISIBLE and DOWNLOADING can each swap in their own spinner.
          Drawable d = getResources().getDrawable(R.drawable.preview_progress);
          d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
          progressBar.setIndeterminateDrawable(d);
          progressBar.setIndeterminate(true);

          if (isHaveShowAnimation) {
            show(progressLayout, null);
          }

          break;

        case STATUS_DOWNLOADING:
          buttonImage.setVisibility(GONE);
          progressLayout.setVisibility(VISIBLE);
          progressStartImage.setVisibility(VISIBLE);
          progressText.setVisibility(GONE);
          progressPercent.setVisibility(GONE);

          Drawable d2 = getResources().getDrawable(R.drawable.icon_loding);
          d2.setBounds(0, 0, d2.getIntrinsicWidth(), d2.getIntrinsicHeight());
          progressBar.setIndeterminateDrawable(d2);
          progressBar.setIndeterminate(true);

          if (isHaveShowAnimation) {
            show(progressLayout, null);
          }

          break;
        default:
          LOG.error("[setStatus] status is default");
          break;
      }
      // This is reached only on the path without a hide fade, which clears the flag set when the
      // change began.
      animating = false;
    }
  }

  /**
   * Only stores the flag; the image changes at the next setStatus into STATUS_USE.
   */
  public void setHaveUpdate(boolean haveUpdate) {
    this.haveUpdate = haveUpdate;
  }

  /**
   * The update is posted to the main thread, so this can be called from a worker thread; progress
   * 42 becomes the text "42".
   */
  public void setProgress(final int progress) {
    TaskRunner.getInstance().runOnMainThread(new Runnable() {

      @Override public void run() {
        progressText.setText(progress + "");
      }
    });
  }

  @Override public void setVisibility(int visibility) {
  
    // The whole button fades in over 200 ms only on a change from not visible to VISIBLE, so
    // repeated VISIBLE calls do not replay the fade.
    if (visibility == VISIBLE && getVisibility() != VISIBLE) {
      AnimationHelper.animateAlpha(this, 0f, 1f, 200, null);
    }
    super.setVisibility(visibility);
  }

  public int getStatus() {
    return status;
  }

  private void show(View view, AnimatorListener animatorListener) {
    LOG.info("[show]");
    AnimationHelper.animateAlpha(view, 0f, 1f, 200, animatorListener);
  }

  /**
   * Does nothing if the button is already visible. Otherwise it makes the button visible, which
   * fades the whole view in, and also fades in the child view that matches the current status.
   */
  public void show(AnimatorListener animatorListener) {
    LOG.info("[show]");
    if (getVisibility() != VISIBLE) {
      setVisibility(VISIBLE);
      View animatorView = null;
      switch (status) {
        case STATUS_DOWNLOAD:
          animatorView = buttonImage;
          break;

        case STATUS_VISIBLE:
          animatorView = progressLayout;
          break;
        case STATUS_USE:
          animatorView = buttonImage;
          break;
        case STATUS_DOWNLOADING:
          animatorView = progressLayout;
          break;
        default:
          break;
      }
      show(animatorView, animatorListener);
    }
  }

  public boolean isAnimationing() {
    return animating;
  }

  /**
   * Fades the child view of the current status from alpha 1 to 0 over 200 ms and passes the
   * listener on; setStatus relies on that listener to finish a transition.
   */
  public void hide(AnimatorListener animatorListener) {
    LOG.info("[hide]");
    if (animator == null || !animator.isRunning()) {
      View animatorView = null;
      switch (status) {
        case STATUS_DOWNLOAD:
          animatorView = buttonImage;
          break;
        case STATUS_VISIBLE:
          animatorView = progressLayout;
          break;
        case STATUS_USE:
          animatorView = buttonImage;
          break;
        case STATUS_DOWNLOADING:
          animatorView = progressLayout;
          break;
        default:
          break;
      }
      AnimationHelper.animateAlpha(animatorView, 1.0f, 0.0f, 200, animatorListener);
    }
  }

  /**
   * Returns to the download look without animation; the zero-duration alpha call restores full
   * opacity after an earlier hide fade. It does nothing when the status is already DOWNLOAD.
   */
  private void resetButtonStaus() {
    if (status != STATUS_DOWNLOAD) {
      progressLayout.setVisibility(View.GONE);
      status = STATUS_DOWNLOAD;
      AnimationHelper.animateAlpha(buttonImage, 0f, 1f, 0, null);
      buttonImage.setVisibility(View.VISIBLE);
      buttonImage.setImageResource(R.drawable.button_download_p);
    }
  }

  /**
   * Clears both use flags before the reset so the next USE transition starts from the plain use
   * image, then hides the button.
   */
  public void destory() {
    haveUpdate = false;
    used = false;
    resetButtonStaus();
    setVisibility(GONE);
  }
}
