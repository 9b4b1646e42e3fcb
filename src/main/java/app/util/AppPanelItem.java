/*
 * Turns a Panel record into a clickable panel entry and acts on clicks according to the record's
 * type string. setPanelData must run first: it stores the record and fills icon, label and extra
 * text, and every later method except the sort-order pair reads the stored record. On click, type
 * "app" tries to launch the record's package and falls back to the in-app web page, and "web" goes
 * straight to the web page. Any other or null type only logs a failed click and shows a toast.
 * Before the web page opens, fixed placeholder tokens in the URL are replaced with device and
 * build values.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.fenrovel.common.data.simple.local.AbstractContentData;
import com.fenrovel.common.data.simple.local.Panel;
import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.stat.IUaMap;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.selrorix.R;
import com.selrorix.cashslide.ui.WebActivity;

public class AppPanelItem extends PanelItem {

    private static Logger LOG = LoggerFactory.getLogger(AppPanelItem.class);

    /**
     * Set only by setPanelData; until then it is null and every method that dereferences it throws
     * NullPointerException.
     */
    private Panel panelData;

    /**
     * Holds whatever setSortOrder last stored; nothing else in this class reads or changes it.
     */
    private int index;

    public AppPanelItem(Context context) {
        super(context);
    }

    /**
     * 设置菜单项（app）
     *
     * @param panelData
     *            菜单信息数据
     */

    public final void setPanelData(Panel panelData) {
        LOG.info("setPanelData data:{} class:{}", panelData.getUrl(), this
                .getClass().getName());
        this.panelData = panelData;
        // The icon path from the record is resolved through FilePaths before decoding;
        // Drawable.createFromPath returns null when the file cannot be decoded, so the entry can
        // end up without an icon.
        setIcon(Drawable.createFromPath(FilePaths.resolvePath(panelData.getIcon()
                .getPath())));
        setLabel(panelData.getName());
        // The URL is kept as extra text, and onItemClick reads it back from there rather than from
        // the record.
        setExtraText(panelData.getUrl());
    }

    public final Panel getPanelData() {
        return this.panelData;
    }

    @Override
    public void onItemClick() {
        String url = getExtraText();
        String name = getLabel();
        LOG.debug("openWebViewActivity url =" + url + this);
        String type = panelData.getType();
        // Both handled types log the business-click event. Every other branch logs the failed
        // event instead.
        if (type != null && "app".equals(type)) {
            this.logClick(UaEvent.panel_icon_business_click);
            // openApp returns false both for a package that is not installed and for one without a
            // launcher activity, and in either case the URL opens in the web page instead.
            if (!PanelLauncher.openApp(getContext(), panelData.getPackageName())) {
                openWebView(url, name);
            }

        } else {
            if (type != null && "web".equals(type)) {
                this.logClick(UaEvent.panel_icon_business_click);
                openWebView(url, name);
            } else {
                // This recognised type and the unknown-type branch differ only in which message
                // string the toast shows.
                if (type != null && "sdk:taobao".equals(type)) {
                    this.logClick(UaEvent.panel_icon_business_click_failed);
                    Toast.makeText(getContext(), R.string.dont_support_this_feature,
                            Toast.LENGTH_SHORT).show();
                } else {
                    this.logClick(UaEvent.panel_icon_business_click_failed);
                    Toast.makeText(getContext(),
                            R.string.panel_dont_support_this_feature,
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public final void reportClick() {
        // Reports the panel's own id together with the package name held by the base item.
        commitOperate(panelData.getId(), getPackageName());
    }

    private void logClick(UaEvent event) {
        // The panel id is attached to every click event so events can be matched to panel records.
        IUaMap map = UaTracker.creatUaMap();
        map.append("id", panelData.getId());
        UaTracker.log(event, map);
    }

    private void openWebView(String url, String name) {
        Intent intent = new Intent(getContext(), WebActivity.class);
        // FLAG_ACTIVITY_CLEAR_TASK only takes effect alongside FLAG_ACTIVITY_NEW_TASK, so the web
        // page starts in a fresh task with any earlier task for it cleared.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        TelephonyManager tm = (TelephonyManager) getContext().getSystemService(
                Context.TELEPHONY_SERVICE);
        WifiManager wifi = (WifiManager) getContext().getSystemService(
                Context.WIFI_SERVICE);
        String deviceId = tm.getDeviceId();
        String macAddress = wifi.getConnectionInfo().getMacAddress();
        Build build = new Build();
        String type = Build.MODEL;
        String brd = Build.PRODUCT;

        // Each placeholder token is replaced wherever it occurs in the URL. A null device id
        // becomes an empty string, and the model and product come from Build.
        String addPrameterUrl = url.replace("selrorix_imei", deviceId == null ? "" : deviceId)
                .replace("selrorix_mac", macAddress).replace("selrorix_tp", type)
                .replace("selrorix_brd", brd);

        LOG.info("addPrameter name= " + panelData.getName() + ", url=  "
                + addPrameterUrl);

        intent.putExtra("url", addPrameterUrl);
        intent.putExtra("title", name);
        getContext().startActivity(intent);
        // overridePendingTransition has to follow startActivity directly to set the animation for
        // that launch, so this call must stay after it.
        ProviderFactory.getSuicideManagerProvider().getSuicideActivity()
                .overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

    }

    public final void addToDesktop() {
        PanelHandler.getInstance().hasContent(getContext(),
                panelData.getId());
    }

    public final boolean isMasked() {
        // Any status other than the ordinal of Status.init counts as masked.
        return panelData.getStatus() != AbstractContentData.Status.init.ordinal();
    }

    public final boolean isEditable() {
        boolean result = false;
        String editStatus = panelData.getEdit();
        if (editStatus == null) {
            LOG.debug("getIsEdit editStatus=null,name={}", panelData.getName());
        } else {
            // Only the exact string "1" counts as editable. Null is logged and gives false, and
            // any other value also gives false.
            result = "1".equals(editStatus);
        }
        return result;
    }

    public final boolean isVisible() {
        boolean result = false;
        String showStatus = panelData.getShow();
        if (showStatus == null) {
            LOG.debug("getIsShow showStatus=null,name={}", panelData.getName());
        } else {
            // Same rule as isEditable: only "1" means visible, and null or anything else means
            // hidden.
            result = "1".equals(showStatus);
        }
        return result;
    }

    @Override
    public final String getKey() {
        // The panel id doubles as the item's key.
        return panelData.getId();
    }

    @Override
    public final void setSortOrder(int sortOrder) {
        index = sortOrder;
    }

    @Override
    public final int getSortOrder() {
        return index;
    }

}
