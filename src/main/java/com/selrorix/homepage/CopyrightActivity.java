/*
 * Shows the service_text string resource as styled HTML, with a confirm button that closes the
 * screen.
 */
package com.selrorix.homepage;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenrovel.planting.utils.SelrorixRootActivity;
import com.selrorix.R;

public class CopyrightActivity extends SelrorixRootActivity {
	private TextView copyrightText;
	private Button confirmButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_copyright_activity);
		copyrightText = (TextView) findViewById(R.id.copyright_show);
		confirmButton = (Button) findViewById(R.id.copyright_confirm);
		
		String copyrightContent = getResources().getString(R.string.service_text);
		// Html.fromHtml turns the markup in the resource into spans, so its tags show as
		// formatting and not as literal text.
		copyrightText.setText(Html.fromHtml(copyrightContent));
		confirmButton.setText(getResources().getString(R.string.confirm));
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing the activity is all the button does; nothing is recorded as accepted.
				CopyrightActivity.this.finish();
			}
		});
	}
	
}
