/*
 * Holds the memory game's state in one shared instance: a shuffled deck of six image pairs, the
 * matched positions, the pending first pick and its view, and a running flag. reset picks six of
 * the sixteen images, adds each twice and shuffles the deck. click compares a second pick against
 * the first by image id, records both positions on a match, and throws EndGameException once every
 * position is matched. Callers check running, isAlreadyGuess and isThePreviousCard before click,
 * and use stop and start to block input. getSound maps eight images to animal sounds and returns
 * null for the rest.
 */
package it.belverio.kidsmemory;

import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

public class GameEngine {
	
	private static GameEngine instance;
	private List<Integer> deck = new ArrayList<Integer>();
	/**
	 * Holds deck positions, not image ids.
	 */
	private TreeSet<Integer> guess = new TreeSet<Integer>();
	/**
	 * -1 means no first pick is pending.
	 */
	private int lastClick = -1;
	ImageView lastView;
	
	private List<Integer> mThumbIds = Arrays.asList(R.drawable.card_1,
            R.drawable.card_2, R.drawable.card_3,
            R.drawable.card_4, R.drawable.card_5,
            R.drawable.card_6, R.drawable.card_7,
            R.drawable.card_8, R.drawable.card_9,
            R.drawable.card_10, R.drawable.card_11,
            R.drawable.card_12, R.drawable.card_13,
            R.drawable.card_14, R.drawable.card_15,
            R.drawable.card_16
            );
	
	private static HashMap<Integer,Integer> soundMap = new HashMap<Integer,Integer>();
	
	private Integer back = R.drawable.card_deck;
	
	static {
		soundMap.put(R.drawable.card_11, R.raw.sheep);
		soundMap.put(R.drawable.card_15, R.raw.cat);
		soundMap.put(R.drawable.card_9, R.raw.cow);
		soundMap.put(R.drawable.card_5, R.raw.elephant);
		soundMap.put(R.drawable.card_8, R.raw.monkeys);
		soundMap.put(R.drawable.card_10, R.raw.pig);
		soundMap.put(R.drawable.card_3, R.raw.dog);
		soundMap.put(R.drawable.card_14, R.raw.tiger);
	}
	
	private GameEngine() {
		reset();
	}
	
	/**
	 * Created on the first call; later calls return the same object.
	 */
	public static GameEngine getInstance() {
		if (instance == null) {
		      instance = new GameEngine();
		}
		return instance;
	}
	
	
	public void reset() {
		deck.clear();
		guess.clear();
		lastClick = -1;
		// Shuffling the image list decides which six images make up the deck.
		Collections.shuffle(mThumbIds);
		int c=0;
		// six pairs: each card is added twice
		for(Integer i: mThumbIds) {
			deck.add(i);
			deck.add(i);
			c++;
			// Stops after the sixth image, so the deck always has 12 entries.
			if (c>5) {
				break;
			}
		}
		Collections.shuffle(deck);
	}
	
	public boolean isFirstCard() {
		return lastClick!=-1;
	}
	
	public boolean click(int id, ImageView view) throws EndGameException {
		boolean result=false;
		// A repeated click on the pending pick only refreshes its view.
		if (lastClick == -1 || lastClick == id) {
			lastClick = id;
			lastView = view;
		} else {
			Integer previous = deck.get(lastClick);
			Integer current = deck.get(id);
			if (previous.equals(current)) {
				guess.add(lastClick);
				guess.add(id);
				// With 12 positions, matching the sixth pair brings the set to 12.
				if (guess.size()==deck.size()) {
					// Cleared here because the throw skips the reset below.
					lastClick=-1;
					throw new EndGameException();
				}
				result=true;
			}
			lastClick=-1;
		}
		return result;
	}
	
	public Integer getSound(int i) {
		Integer current = deck.get(i);
		return soundMap.get(current);
	}
	
	public ImageView getLastView() {
		return lastView;
	}

	public Boolean isAlreadyGuess(Integer position) {
		return guess.contains(position);
	}

	public Integer getCard(int id) {
		return deck.get(id);
	}

	public Integer getDefaultBack() {
		return back;
	}

	public int getDeckSize() {
		return deck.size();
	}

	List<Integer> clicks = new ArrayList<Integer>();
	int clicksCounter=0;
	
	public boolean isThePreviousCard(int id) {
		return lastClick==id;
	}
	
	boolean running=true;

	public boolean running() {
		return running;
	}

	public void stop() {
		running=false;
	}

	public void start() {
		running=true;
	}
	
}
