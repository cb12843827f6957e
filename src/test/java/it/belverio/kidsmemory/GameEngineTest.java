/*
 * Tests for the shared GameEngine instance: that the deal holds six faces twice each, how clicks
 * pair a first pick with the next card, and that only animal faces have a sound. Each test starts
 * from the same singleton, so the setup resets and starts it first to get a fresh deck. The static
 * helpers deck, pairOf and otherThan read the current deal by position and are also used by
 * MemoryActivityTest.
 */
package it.belverio.kidsmemory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;

public class GameEngineTest {

	/**
	 * Faces for which getSound must be non-null; the sound test expects null for every other face.
	 */
	private static final Set<Integer> ANIMALS = Set.of(R.drawable.card_3, R.drawable.card_5, R.drawable.card_8,
			R.drawable.card_9, R.drawable.card_10, R.drawable.card_11, R.drawable.card_14, R.drawable.card_15);

	private final GameEngine engine = GameEngine.getInstance();

	@Before
	public void reset() {
		// reset comes before start so that no deck or pick left over from an earlier test carries
		// over.
		engine.reset();
		engine.start();
	}

	@Test
	public void resetDealsSixFacesTwiceEach() {
		List<Integer> deck = deck();
		assertEquals(12, deck.size());
		// Twelve cards but only six distinct values, and the loop below requires each value
		// exactly twice.
		assertEquals(6, new TreeSet<Integer>(deck).size());
		for (Integer face : deck) {
			assertEquals(2, Collections.frequency(deck, face));
		}
	}

	@Test
	public void clickPairsTheFirstPickWithTheNextCard() throws EndGameException {
		// Trace: clicking first twice is no match, the click on other is a miss that marks neither
		// card as guessed, then first followed by its pair returns true and marks both.
		int first = 0, pair = pairOf(0), other = otherThan(0);
		assertFalse(engine.click(first, null));
		assertTrue(engine.isFirstCard());
		assertFalse(engine.click(first, null));
		assertTrue(engine.isThePreviousCard(first));
		assertFalse(engine.click(other, null));
		assertFalse(engine.isFirstCard());
		assertFalse(engine.isAlreadyGuess(first) || engine.isAlreadyGuess(other));
		assertFalse(engine.click(first, null));
		assertTrue(engine.click(pair, null));
		assertTrue(engine.isAlreadyGuess(first) && engine.isAlreadyGuess(pair));
		assertFalse(engine.isFirstCard());
	}

	@Test
	public void onlyAnimalFacesHaveASound() {
		for (int i = 0; i < 12; i++) {
			if (ANIMALS.contains(engine.getCard(i))) {
				assertTrue(engine.getSound(i) != null);
			} else {
				assertNull(engine.getSound(i));
			}
		}
	}

	static List<Integer> deck() {
		List<Integer> deck = new ArrayList<Integer>();
		for (int i = 0; i < GameEngine.getInstance().getDeckSize(); i++) {
			deck.add(GameEngine.getInstance().getCard(i));
		}
		return deck;
	}

	static int pairOf(int position) {
		GameEngine engine = GameEngine.getInstance();
		for (int i = 0; i < 12; i++) {
			if (i != position && engine.getCard(i).equals(engine.getCard(position))) {
				return i;
			}
		}
		// Reached only if the deal holds position's face once.
		throw new AssertionError("no pair for " + position);
	}

	static int otherThan(int position) {
		GameEngine engine = GameEngine.getInstance();
		int i = 0;
		// Walks from position 0 past every card that shares position's face; if card 0 is already
		// different, 0 is returned.
		while (engine.getCard(i).equals(engine.getCard(position))) {
			i++;
		}
		return i;
	}
}
