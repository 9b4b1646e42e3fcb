/*
 * Back button of the preview title bar. When the current page is in preview status 1, it first
 * logs a comment-list close with the "button" action and the wallpaper id. It then delegates to
 * the host HomePageActivity's onBackPressed.
 */
package app.util;

import android.view.View;

import com.fenrovel.component.stat.IUaMap;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.selrorix.homepage.HomePageActivity;

final class PreviewBackListener implements View.OnClickListener{
    final PreviewFragment fragment;

    PreviewBackListener(PreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View paramView) {
        if (this.fragment.adapter.getPreviewPage(this.fragment.adapter.getCurrentPosition()).getPreviewStatus() == 1) {
            IUaMap uamap = UaTracker.creatUaMap();
            uamap.append("ua_action", "button");
            uamap.append("id", this.fragment.adapter.getCurrentPaperId());
            UaTracker.log(UaEvent.commentlist_close, uamap);
        }
        ((HomePageActivity) this.fragment.getActivity()).onBackPressed();
    }
}
