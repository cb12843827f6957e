/*
 * Robolectric tests that drive MemoryActivity by clicking the grid's child cells and check which
 * drawable each cell shows and which sounds were created. The setup resets the shared engine
 * before building the activity, so the grid shows the fresh deal. Each new media player is
 * recorded in creation order, so sounds() lists the played resources in order. idle runs pending
 * main-looper tasks, while idleFor moves the clock forward so that delayed turn-backs fire.
 */
package it.belverio.kidsmemory;

import static it.belverio.kidsmemory.GameEngineTest.deck;
import static it.belverio.kidsmemory.GameEngineTest.otherThan;
import static it.belverio.kidsmemory.GameEngineTest.pairOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MemoryActivityTest {

	private final GameEngine engine = GameEngine.getInstance();
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
	private ActivityController<MemoryActivity> controller;
	private MemoryActivity activity;
	private GridView grid;

	@Before
	public void startActivity() {
		engine.reset();
		engine.start();
		// Every sound source reports a 100 ms length and no preparation delay, so players can
		// prepare without real audio.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		controller = Robolectric.buildActivity(MemoryActivity.class).setup();
		activity = controller.get();
		grid = activity.findViewById(R.id.grid_desktop);
		idle();
	}

	@Test
	public void startShowsTwelveCardsFaceDownInThreeColumnsFullScreen() {
		assertEquals(12, grid.getChildCount());
		for (int i = 0; i < 12; i++) {
			assertEquals(R.drawable.card_deck, face(i));
		}
		assertEquals(3, grid.getNumColumns());
		assertEquals(View.GONE, activity.findViewById(R.id.restart_button).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}

	@Test
	public void tappedCardShowsItsFaceAndPlaysItsAnimal() {
		int animal = 0;
		// Steps through the positions until one has a sound; wrapping back to 0 resets the engine
		// for a new deal.
		while (engine.getSound(animal) == null) {
			animal = (animal + 1) % 12;
			if (animal == 0) {
				engine.reset();
			}
		}
		tap(animal);
		assertEquals((int) engine.getCard(animal), face(animal));
		assertEquals(List.of((int) engine.getSound(animal)), sounds());
		// A cell that the grid recycles for another position turns that position's card.
		int other = otherThan(animal);
		// Passes the pair's cell as the recycled view for position other, so the click must turn
		// other's card in that cell.
		grid.getAdapter().getView(other, grid.getChildAt(pairOf(animal)), grid).performClick();
		assertEquals((int) engine.getCard(other), face(pairOf(animal)));
	}

	@Test
	public void foundPairStaysUpPlaysWinAndIgnoresTaps() {
		int first = 0, second = pairOf(0);
		tap(first);
		tap(second);
		assertTrue(sounds().contains(R.raw.win));
		// The player count is taken before tapping a matched card, so any new sound would show as
		// a larger count.
		int played = players.size();
		tap(first);
		// Two seconds is enough for any delayed turn-back to have run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals((int) engine.getCard(first), face(first));
		assertEquals((int) engine.getCard(second), face(second));
		assertEquals(played, players.size());
	}

	@Test
	public void missedPairBlocksTapsForOneSecondThenTurnsBack() {
		int first = 0, second = otherThan(0);
		// Uses the card after second but skips first's pair, e.g. second 1 with pair 2 gives third
		// 3.
		int third = second + 1 == pairOf(first) ? second + 2 : second + 1;
		tap(first);
		tap(second);
		tap(third);
		// The tap on third lands during the block after the miss, so third stays face down.
		assertEquals(R.drawable.card_deck, face(third));
		assertEquals((int) engine.getCard(second), face(second));
		// After one second both missed cards are face down again, and the next tap on third turns
		// it up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(R.drawable.card_deck, face(first));
		assertEquals(R.drawable.card_deck, face(second));
		tap(third);
		assertEquals((int) engine.getCard(third), face(third));
	}

	@Test
	public void lastPairHidesTheAdAndShowsRestart() {
		matchAll();
		assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.restart_button).getVisibility());
	}

	@Test
	public void restartDealsANewDeckFaceDown() {
		List<Integer> before = deck();
		matchAll();
		activity.findViewById(R.id.restart_button).performClick();
		idle();
		assertNotEquals(before, deck());
		for (int i = 0; i < 12; i++) {
			assertEquals(R.drawable.card_deck, face(i));
		}
		assertEquals(View.GONE, activity.findViewById(R.id.restart_button).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
	}

	@Test
	public void turningToLandscapeKeepsMatchedCardsInSixColumns() {
		int pending = otherThan(0);
		tap(0);
		tap(pairOf(0));
		tap(pending);
		// Adds the landscape qualifier; the same activity surviving the change shows it handles
		// the configuration itself.
		RuntimeEnvironment.setQualifiers("+land");
		Configuration landscape = activity.getResources().getConfiguration();
		controller.configurationChange(landscape);
		idle();
		assertSame(activity, controller.get());
		assertEquals(6, grid.getNumColumns());
		// The column width is the screen width split six ways, e.g. 640 dp gives 106.
		assertEquals(landscape.screenWidthDp / 6, grid.getRequestedColumnWidth());
		assertEquals((int) engine.getCard(0), face(0));
		assertEquals((int) engine.getCard(0), face(pairOf(0)));
		assertEquals((int) engine.getCard(pending), face(pending));
		int miss = 0;
		// Picks an unmatched card whose face differs from pending's. Tapping it makes a miss, and
		// pending turning back then shows that the pending pick survived the rotation.
		while (engine.isAlreadyGuess(miss) || engine.getCard(miss).equals(engine.getCard(pending))) {
			miss++;
		}
		tap(miss);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(R.drawable.card_deck, face(pending));
	}

	private void matchAll() {
		for (int i = 0; i < 12; i++) {
			// Matched cards are skipped because a tap on them is ignored and would break the
			// tap-then-pair order.
			if (!engine.isAlreadyGuess(i)) {
				tap(i);
				tap(pairOf(i));
			}
		}
	}

	private List<Integer> sounds() {
		List<Integer> sounds = new ArrayList<Integer>();
		for (ShadowMediaPlayer player : players) {
			sounds.add(player.getSourceResId());
		}
		return sounds;
	}

	private void tap(int position) {
		grid.getChildAt(position).performClick();
	}

	private int face(int position) {
		// Reads the resource id the cell's drawable was created from, which tells the card back
		// from a face.
		return shadowOf(((ImageView) grid.getChildAt(position)).getDrawable()).getCreatedFromResId();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
