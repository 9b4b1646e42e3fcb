package com.selrorix.homepage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.selrorix.R;

import app.util.FileInfo;
import app.util.Logger;
import app.util.LoggerFactory;

/**
 * Loading overlay for previews that inflates view_preview_load into itself and starts with its
 * percent text hidden. show makes it visible, and hide and destory both set it GONE.
 */
public class PreviewLoad extends FrameLayout {
    private TextView percentText;
    private static Logger logger = LoggerFactory.getLogger(PreviewLoad.class);
    private Animator.AnimatorListener animatorListener = new PreviewLoadAnimListener(this);

    public PreviewLoad(Context context) {
        super(context);
    }

    public PreviewLoad(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewLoad(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child layout is inflated only here, so percentText exists only for instances created
        // from XML; an instance built with a constructor in code has no children.
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root with attach enabled adds the layout's views as children of this
        // frame.
        inflater.inflate(R.layout.view_preview_load, this);
        percentText = (TextView) findViewById(R.id.preview_progress_percent);
        // Starts hidden; no method shown here makes it visible again.
        percentText.setVisibility(View.GONE);
    }

    public void setImageBitmap(FileInfo data) {

    }

    public void setProgress(int percent) {

    }

    public void destory() {
        logger.info("[destory]");
        setVisibility(View.GONE);
    }

    public void hide(Animator.AnimatorListener listener) {
        logger.info("[hide]");
        setVisibility(View.GONE);
    }

    public void show() {
        logger.info("[show]");
        setVisibility(View.VISIBLE);
    }
}
