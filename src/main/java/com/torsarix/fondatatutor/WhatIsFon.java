/*
 * Shows an information screen with a title in a font loaded from the app's assets, a scrollable
 * description and a button that opens a web page. Everything is set up once in initView during
 * onCreate.
 */
package com.torsarix.fondatatutor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

public class WhatIsFon extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_what_is_fon);
		initView();
	}
	
	private void initView(){
		TextView fonTittle = (TextView) findViewById(R.id.textView1);
		Typeface font = Typeface.createFromAsset(getAssets(), "handsean.ttf");
	    fonTittle.setTypeface(font);
		
		TextView fonDescript = (TextView) findViewById(R.id.textView2);
		// ScrollingMovementMethod lets the TextView scroll its own text without an enclosing
		// ScrollView.
		fonDescript.setMovementMethod(new ScrollingMovementMethod());
		
		View linkButton = findViewById(R.id.button_link_fon);
		linkButton.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				// ACTION_VIEW with an http Uri hands the page to whichever installed app handles
				// web links, usually a browser.
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.hotspot-network.example"));
				startActivity(i);
			}
		});
	}
}
