/*
 * Runs when sending a comment times out. It shows a short toast with the timeout message from the
 * comment view's resources, then sets that view's send flag back to true.
 */
package com.selrorix.homepage.view;

import android.widget.Toast;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.planting.utils.IntentUtils;
import com.selrorix.R;

final class CommentTimeoutTask implements Runnable {

    PreviewPageCommention commention;

    CommentTimeoutTask(PreviewPageCommention previewPageCommention) {
        super();
        this.commention = previewPageCommention;
    }

    @Override
    public void run() {
        IntentUtils.makeToast(ProviderFactory.getContext(), commention.getResources().getString(R.string.comment_send_timeout), Toast.LENGTH_SHORT)
                .show();
        commention.sendAllowed = true;
    }
}
