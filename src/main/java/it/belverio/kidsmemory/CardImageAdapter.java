/*
 * Supplies the card grid's cells from the shared GameEngine. getCount reports the deck size, and
 * getView builds or reuses an ImageView per position, showing the face if the position is matched
 * or is the pending first pick, and the back otherwise. Each new cell gets a click listener that
 * reveals the face, passes the position to engine.click and plays the card's sound. A match plays
 * the win sound, and ending the game also hides the ad view and shows the restart button. A miss
 * stops the engine for one second, then restarts it and turns both cards back.
 */
package it.belverio.kidsmemory;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.Toast;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
public class CardImageAdapter implements ListAdapter {

	private Context mContext;
	private View grid;
	Point screenSize;
	Handler mHideHandler = new Handler();
	private int scale_x;
	private int scale_y;
	View restart_button;
	View adView;

	Runnable mHideRunnable = new Runnable() {
		@Override
		public void run() {
			Toast.makeText(CardImageAdapter.this.mContext, "running runnabletask", Toast.LENGTH_SHORT).show();
		}
	};

	public CardImageAdapter(Context ctx, View restart_button, View adView, Point p) {
		mContext = ctx;
		screenSize = p;
		// Cells take a third of the width and a quarter of the height less 50; for a 720x1000
		// point that is 240 by 237, since (1000-50)/4 truncates.
		scale_x = screenSize.x/3;
		scale_y = (screenSize.y - 50)/4;
		this.adView = adView;
		this.restart_button = restart_button;
	}

	@Override
	public int getCount() {
		return GameEngine.getInstance().getDeckSize();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int p, View convertView, ViewGroup parent) {
		final GameEngine engine = GameEngine.getInstance();
		ImageView imageView = null;
		if (convertView == null) {  // è la prima volta
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new AbsListView.LayoutParams(scale_x, scale_y));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);			
			// The listener is attached to this same view, so the view handed to engine.click is
			// the clicked cell.
			final ImageView finalView = imageView;
			
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The grid recycles cells, so the position comes from the tag set in getView.
					int p = (Integer) view.getTag();
					// Clicks are ignored while the engine is stopped, on matched positions, and on
					// the pending first pick itself.
					if (engine.running() && !engine.isAlreadyGuess(p) && !engine.isThePreviousCard(p)) {
						((ImageView)view).setImageResource(engine.getCard(p));
						boolean click_result=false;
						try {
							// click returns true for a match, but the final pair throws
							// EndGameException instead, which is treated here as a match.
							click_result = engine.click(p, finalView);
						} catch (EndGameException e) {
							 click_result=true;
							 adView.setVisibility(View.GONE);
							 restart_button.setVisibility(View.VISIBLE);
						}
						try {
							// getSound returns null for cards without a sound, and unboxing that
							// null to int throws NullPointerException, which this catch swallows.
							playSound(GameEngine.getInstance().getSound(p));
						} catch (Exception e) { 
						}
						
						
						if (click_result) {
							playSound(R.raw.win);
						} else {
							// A first pick sets lastClick to p, so this is true and the card stays
							// face up; only a mismatched second pick, after which lastClick is -1,
							// reaches the delayed flip.
							if (!engine.isThePreviousCard(p)) {			
								final View view_f = view;
								// Stopping blocks further clicks until the runnable restarts the
								// engine a second later.
								engine.stop();
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									public void run() {
										engine.start();
										// getLastView is the first pick's cell, which getView
										// reassigns whenever that position is redrawn.
										engine.getLastView().setImageResource(engine.getDefaultBack());
										((ImageView)view_f).setImageResource(engine.getDefaultBack());
									}
								}, 1000L);
							}
						}
					}	
				}
				
				 private void playSound(int sound) {
					 try {
							// MediaPlayer.create returns null on failure; the resulting
							// NullPointerException falls into the empty catch, so no sound plays.
							final MediaPlayer mp = MediaPlayer.create(mContext, sound);
							mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer mp) {
									// Each sound gets its own player, which is freed here once
									// playback ends.
									mp.reset();
									mp.release();
								}
							});
							mp.start();
						} catch (Exception e) { 
						}
				 }
			});
					
		} else {
			imageView = (ImageView) convertView;
		}
		// il gioco deve sempre ripristinarsi in modo da resistere a qualsiasi crash del programma
		if (!engine.isAlreadyGuess(p) && !engine.isThePreviousCard(p)) {
			imageView.setImageResource(engine.getDefaultBack());
		} else {
			imageView.setImageResource(engine.getCard(p));
		}
		// A pending first pick keeps its face, and a miss turns back the cell that now shows it.
		if (engine.isThePreviousCard(p)) {
			engine.lastView = imageView;
		}
		// The tag gives the listener the current position of a recycled cell.
		imageView.setTag(p);
		return imageView;
	}

	private void delayedHide(int delayMillis) {
		mHideHandler.removeCallbacks(mHideRunnable);
		mHideHandler.postDelayed(mHideRunnable, delayMillis);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver arg0) {

	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver arg0) {
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int arg0) {
		return false;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public int getItemViewType(int arg0) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}
}
