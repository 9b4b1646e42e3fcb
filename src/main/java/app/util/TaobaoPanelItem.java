/*
 * Provides a panel item for sdk-taobao records whose view is an inflated layout holding an
 * ad-exchange container next to a default icon-and-label tile. initItem builds the views and posts
 * the SDK setup to the main thread. bindView rebuilds them when the item moves to another position
 * and refreshes the icon and label. Tapping the default tile reports the click and then runs
 * onItemClick, which logs a failure event with the panel id and shows a short failure toast.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.stat.IUaMap;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.taobao.newxp.common.AlimmContext;
import com.taobao.newxp.controller.ExchangeDataService;
import com.taobao.newxp.view.ExchangeViewManager;
import com.selrorix.R;
import com.selrorix.ui.panel.view.TaoBaoContainer;

public class TaobaoPanelItem extends AppPanelItem {
	private static Logger log = LoggerFactory.getLogger(TaobaoPanelItem.class);
	private ViewGroup itemView;
	private TaoBaoContainer container;
	private ViewGroup defaultItem;
	/**
	 * The position last passed to bindView. It starts at 0, so a first bind at position 0 relies
	 * on initItem having already run, as PanelManager.initDataList ensures.
	 */
	private int boundIndex;
    
    private Context itemContext;

	public TaobaoPanelItem(Context context) {
		super(context);
        itemContext = new ItemContextWrapper(context);
	}
	
    @Override
    public final void onItemClick() {
    	IUaMap data = UaTracker.creatUaMap();
    	data.append("id", getPanelData().getId());
    	UaTracker.log(UaEvent.panel_icon_business_click_failed, data);
    	Toast.makeText(getContext(), getContext().getResources().getString(R.string.panel_taobo_sdk_failed), Toast.LENGTH_SHORT).show();
    }


	public final View bindView(int position) {
		// Moving to another position, for example from 0 to 3, inflates a fresh view tree instead
		// of reusing the one bound before.
		if (boundIndex != position) {
			initItem();
		}
		boundIndex = position;
		((ImageView)defaultItem.findViewById(R.id.imageview)).setImageDrawable(getIcon());
		((TextView)defaultItem.findViewById(R.id.textview)).setText(getLabel());
		return itemView;
	}

	@SuppressLint("InflateParams")
	public final void initItem() {
		log.debug("initItem");
		itemView = (ViewGroup) LayoutInflater.from(itemContext)
				.inflate(R.layout.control_panel_shop_item, null);
		
		container = (TaoBaoContainer) itemView.findViewById(R.id.rlayout);		
		defaultItem = (ViewGroup) itemView.findViewById(R.id.default_item);
		container.setVisibility(View.VISIBLE);
		defaultItem.setVisibility(View.VISIBLE);
		
		defaultItem.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				reportClick();
						
				onItemClick();				
			}
		});
		
		// SDK initialisation and ad view creation are posted to the main thread, so they may run
		// after initItem returns.
		TaskRunner.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				log.debug("addUmengFeature");
				AlimmContext.getAliContext().init(itemContext);

                ExchangeDataService eds = new ExchangeDataService("YOUR_EXCHANGE_SLOT_ID");

                new ExchangeViewManager(itemContext, eds).addView(7, 
                		(RelativeLayout) container.findViewById(R.id.rlayout), new Object[0]);
			}
		});
		
		itemView.setTag(this);
		container.setTag(this);
		
		log.debug("initItem[end]");
	}

	
	private final class ItemContextWrapper extends ContextWrapper {
		private Context base;
		public ItemContextWrapper(Context base) {
			super(base);
			this.base = base;
		}

		@Override
		public final Context getApplicationContext() {
			// Returns the wrapper itself, so code that switches to the application context still
			// passes through these overrides.
			return this;
		}

		@Override
		public final void startActivity(Intent intent) {
			// setFlags replaces any flags the caller set with NEW_TASK alone, which Android
			// requires when an activity is started from a non-activity context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			super.startActivity(intent);
		}

		@Override
		public final Object getSystemService(String name) {
			log.debug("getSystemService name = {}", name);
			String LOCATION_SERVICE = "location";
			// The location service is reported as unavailable by returning null; every other
			// service comes from the base context.
			if (name.equals(LOCATION_SERVICE)) {
				return null;
			} else {
				return super.getSystemService(name);
			}
		}

		@Override
		public final void registerComponentCallbacks(ComponentCallbacks callback) {
			// Callbacks are registered on the wrapped context itself.
			base.registerComponentCallbacks(callback);
		}

		@Override
		public final void unregisterComponentCallbacks(ComponentCallbacks callback) {
			base.unregisterComponentCallbacks(callback);
		}
	}
	
	
}
