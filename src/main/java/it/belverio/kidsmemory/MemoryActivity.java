/*
 * Hosts the game screen: it drops the title bar, sizes the grid from the display, installs a new
 * CardImageAdapter, wires the restart button and loads a banner ad. resizeGrid returns a
 * portrait-oriented size, and setupGrid passes it to each new adapter to size the cells. Restart
 * shows the ad again, hides itself, resets the shared GameEngine and rebuilds the adapter. A
 * configuration change resizes and rebuilds the grid without a reset, so the game in progress is
 * redrawn from the engine's state.
 */
package it.belverio.kidsmemory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import it.belverio.kidsmemory.util.SystemUiHider;

@SuppressLint("NewApi")
public class MemoryActivity extends Activity {

	private static final boolean AUTO_HIDE = true;
	private static final int AUTO_HIDE_DELAY_MILLIS = 3000;
	private static final boolean TOGGLE_ON_CLICK = true;
	private static final int HIDER_FLAGS = 6;
	private SystemUiHider mSystemUiHider;
	private GridView grid_desktop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_memory);
		findViewById(R.id.fullscreen_content_controls);
		final View contentView = findViewById(R.id.grid_desktop);
		grid_desktop = (GridView)contentView;
		
		// Computed once and captured by the restart listener below.
		final Point p = resizeGrid(contentView);
		
		View restart_button = findViewById(R.id.restart_button);
		restart_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				findViewById(R.id.adView).setVisibility(View.VISIBLE);
				v.setVisibility(View.GONE);
				GameEngine.getInstance().reset();
				setupGrid(p);
			}
		});
		
		setupGrid(p);
		
		AdView adView = (AdView) findViewById(R.id.adView);

		// Requests from the emulator and the listed device are served as test ads.
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR) // Emulator
		.addTestDevice("3134A11BFD2E00EC")
		.build();

		adView.loadAd(adRequest);


	}

	private Point resizeGrid(View contentView) {
		Display d = getWindowManager().getDefaultDisplay(); 
		Point point = new Point();
		try {            
		        // Older platforms lack getSize and fall back to getWidth and getHeight.
		        d.getSize(point);
		} catch (java.lang.NoSuchMethodError ignore) { // Older device
			point.x = d.getWidth();
			point.y = d.getHeight();
		}
		// In landscape there are six columns a sixth of the width wide, and x and y are swapped. A
		// 1280x720 display gives 213-pixel columns and the point 720x1280, returned as 720x1030.
		if (point.x > point.y) {
			((GridView)contentView).setColumnWidth(point.x/6);
			
			int width = point.x;
			point.x = point.y;
			point.y = width;
			
		} else {
			((GridView)contentView).setColumnWidth(point.x/3);
		}
		// The grid is 250 pixels shorter than the point's height, leaving room for the controls.
		contentView.setLayoutParams(new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, point.y-250));
		
		return new Point(point.x, point.y-250);
	}

	private void setupGrid(Point p) {
		GridView gridview = (GridView) findViewById(R.id.grid_desktop);
		View restart_button = findViewById(R.id.restart_button);
		View adView = findViewById(R.id.adView);
		ListAdapter adapter = new CardImageAdapter(this,restart_button, adView, p);
		gridview.setAdapter(adapter);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged (Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		Point p = resizeGrid(grid_desktop);
		// A new adapter is needed because cell sizes are fixed when the adapter is constructed.
		setupGrid(p);
	}
	
	
	Handler mHideHandler = new Handler();
	Runnable mHideRunnable = new Runnable() {
		@Override
		public void run() {
		}
	};

	private void delayedHide(int delayMillis) {
	}
}
