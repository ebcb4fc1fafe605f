/*
 * Tests that drive the whole game through the Host helper with the ad server answering "No" and
 * stats "OFF". They cover the splash, the main menu and its pages, the story, level select, the
 * level files, play, pause, level completion, the win and game-over screens, the record store and
 * the ad statistics task. Screen work runs inside Host.onEventThread, and Host.waitFor polls until
 * the display shows the expected screen. The tests share static state: the midlet,
 * GameCanvas.instance, GameCanvas.health and the record store, so saved levels and records persist
 * from one test to the next.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dortavex.runonlne.AdCanvas;
import com.dortavex.runonlne.LevelLoader;
import com.dortavex.runonlne.LevelSelect;
import com.dortavex.runonlne.MainCanvas;
import com.dortavex.runonlne.RunOnLineMidlet;
import com.dortavex.runonlne.ScrollableText;
import com.dortavex.runonlne.Storage;

import adserver.AdServer;

/**
 * The game with the ad server answering "No" and its stats "OFF": every screen without ads.
 */
public class GameTest {
    /**
     * The screen current right after boot, kept so the first test can check that it is a skippable
     * AdCanvas.
     */
    private static Canvas booted;

    @BeforeClass
    public static void boot() throws Exception {
        // The third argument is the same as AdsTest's; only the ad and stats answers differ
        // between the two classes.
        Host.boot("No", "OFF", "Yes");
        booted = (Canvas) Host.current();
    }

    @Test
    public void startReadsTheJadAsksTheServerAndGoesOnWithoutAds() throws Exception {
        // These values come from the JAD attributes that the start reads.
        assertEquals("RunOnLine", AppInfo.appName);
        assertEquals("Version 1.0.0", AppInfo.appVersion);
        assertEquals("Dortavex", AppInfo.appVendor);
        assertEquals(1201, AppInfo.smidNumber);
        // Only the first request is checked, so later requests made by other tests do not affect
        // this one.
        assertEquals(Arrays.asList("/vAppAdsController"), AdServer.requests.subList(0, 1));
        // With "No" the CheckADD record stays empty; in AdsTest it holds "Yes".
        assertEquals("", Storage.readRecord("CheckADD"));
        assertTrue(((AdCanvas) booted).canSkip);
    }

    @Test
    public void splashShowsTheLogoThenThePromptAndIsSkippedOnlyOnceAllowed() throws Exception {
        // The canvas made with false is put on the display so the test can show that key presses
        // on the splash do not leave it.
        final AdCanvas waiting = new AdCanvas(RunOnLineMidlet.midlet, false);
        final AdCanvas splash = new AdCanvas(RunOnLineMidlet.midlet, true);
        Display.getDisplay(RunOnLineMidlet.midlet).setCurrent(waiting);
        Host.waitFor(() -> Host.current() == waiting);
        Host.onEventThread(() -> {
            // After two frames the splash shows the logo but not the splash picture; one more
            // paint shows the picture with no text yet.
            Image logo = Host.frames(splash, 2);
            assertTrue(Host.shows(logo, "/res/splash/main.png"));
            assertFalse(Host.shows(logo, "/res/splash/Splash.png"));
            Image screen = Host.paint(splash);
            assertTrue(Host.shows(screen, "/res/splash/Splash.png"));
            assertTrue(Host.texts.isEmpty());
            Host.key(splash, -5);
            Host.frames(waiting, 6);
            Host.key(waiting, -5);
            Host.tap(waiting, 1, 1);
            // Three more frames bring up the prompt text, after which the splash can be skipped.
            Host.frames(splash, 3);
            assertEquals(Arrays.asList("Press Any Key/Touch Screen"), Host.texts);
            return null;
        });
        // Gives any queued display change time to take effect before checking that nothing moved.
        Thread.sleep(200);
        assertSame(waiting, Host.current());
        Host.onEventThread(() -> {
            // With the prompt shown, a tap leaves the splash for the main menu.
            Host.tap(splash, 1, 1);
            return null;
        });
        Host.waitFor(() -> Host.current() == RunOnLineMidlet.midlet.mainCanvas);
    }

    @Test
    public void mainMenuMovesThroughTheSoftMenuBarAndBackRound() throws Exception {
        final MainCanvas menu = RunOnLineMidlet.midlet.mainCanvas;
        final String[] selected = {"/res/menu/START1.png", "/res/menu/Disc1.png", "/res/menu/HELP1.png", "/res/menu/Abou1.png", "/res/menu/EXIT1.png"};
        Host.onEventThread(() -> {
            // Moving down until row 0 is highlighted removes any dependence on where an earlier
            // test left the cursor.
            Host.key(menu, -7);
            while (!Host.shows(Host.paint(menu), selected[0])) {
                Host.key(menu, -2);
            }
            // Rows 1 to 4, then 5, the soft-menu bar, where no row is selected.
            for (int i = 1; i <= 5; i++) {
                Host.key(menu, -2);
                Image screen = Host.paint(menu);
                for (int j = 0; j < 5; j++) {
                    assertEquals(i + " " + j, i == j, Host.shows(screen, selected[j]));
                }
            }
            // One more step down wraps back to row 0, and two steps up from row 0 pass through the
            // bar to row 4.
            Host.key(menu, -2);
            assertTrue(Host.shows(Host.paint(menu), selected[0]));
            Host.key(menu, -1);
            Host.key(menu, -1);
            assertTrue(Host.shows(Host.paint(menu), selected[4]));
            return null;
        });
    }

    /** Taps the menu's row, as a player does, and paints past the soft menu's state 5. */
    private static void choose(MainCanvas menu, int row) throws Exception {
        // The paint sets up the private layout fields read next.
        Host.paint(menu);
        int y = ((Integer) Host.field(menu, "firstItemY")).intValue();
        // Row height is the gap plus the highlight image's height; for example, firstItemY 100,
        // gap 10 and height 40 put row 2's tap at 100 + 2 * 50 + 2 = 202, just inside the row's
        // top edge.
        int step = ((Integer) Host.field(menu, "itemGap")).intValue() + ((Image) Host.field(menu, "selectedItemBackground")).getHeight();
        Host.tap(menu, menu.getWidth() / 2, y + row * step + 2);
        Host.frames(menu, 2);
    }

    @Test
    public void creditsControlsAndAboutOpenAfterTheSoftMenuAndGoBack() throws Exception {
        final MainCanvas menu = RunOnLineMidlet.midlet.mainCanvas;
        Host.onEventThread(() -> {
            Host.key(menu, -7);
            choose(menu, 1);
            // Row 1 opens the credits page; key -7 returns to the menu, whose paint draws no text.
            assertTrue(Host.texts.toString(), Host.texts.toString().contains("fun by Dortavex"));
            Host.key(menu, -7);
            Host.paint(menu);
            assertTrue(Host.texts.isEmpty());
            choose(menu, 2);
            assertTrue(Host.texts.toString(), Host.texts.toString().contains("missile"));
            // A tap at the bottom-right corner leaves the controls page.
            Host.tap(menu, menu.getWidth() - 1, menu.getHeight() - 1);
            Host.paint(menu);
            assertTrue(Host.texts.isEmpty());
            choose(menu, 3);
            // About shows the name, version and vendor read from the JAD.
            assertEquals(Arrays.asList("RunOnLine", "Version 1.0.0", "Developed By", "Dortavex"), Host.texts);
            // These keys end with the privacy-policy URL being passed on, which the wait below
            // checks.
            Host.key(menu, -1);
            Host.key(menu, -5);
            Host.key(menu, -7);
            return null;
        });
        Host.waitFor(() -> Host.messages.toString().contains("http://apps.example/pp/pp.html"));
    }

    @Test
    public void storyShowsItsTextAndSkipsToTheLevelSelect() throws Exception {
        // The canvas is captured before callGameCanvas so the wait can compare against it.
        final GameCanvas game = GameCanvas.instance;
        RunOnLineMidlet.midlet.callGameCanvas();
        Host.waitFor(() -> Host.current() == game);
        Host.onEventThread(() -> {
            Host.paint(game);
            // The story text is wrapped, so its lines are joined before searching for the phrase.
            assertTrue(Host.texts.toString(), String.join(" ", Host.texts).contains("you are a pilot of a heavy airoplane"));
            // The bottom-right tap skips the story; state 8 is the level-select screen.
            Host.tap(game, game.getWidth() - 1, game.getHeight() - 1);
            assertTrue(Host.shows(Host.paint(game), "/res/levelSelection/UnlockLevel.png"));
            assertEquals(8, Host.state());
            return null;
        });
    }

    @Test
    public void storyBoxWrapsItsTextAndScrollsWithinIt() throws Exception {
        final ScrollableText box = new ScrollableText();
        // A 60 by 40 box; after padding, border and scrollbar, text is 52 pixels wide and the view
        // is 36 pixels high.
        box.setSize(60, 40);
        box.setText("one two three four five six seven eight nine ten eleven twelve");
        Host.onEventThread(() -> Host.paint(new Canvas() {
            protected void paint(Graphics g) {
                // Four draws: at the top, after one step down, after ten steps down and after nine
                // steps back up.
                box.drawText(g);
                box.scrollDown();
                box.drawText(g);
                for (int i = 0; i < 9; i++) {
                    box.scrollDown();
                }
                box.drawText(g);
                for (int i = 0; i < 9; i++) {
                    box.scrollUp();
                }
                box.drawText(g);
            }
        }));
        Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // Each draw records every line once, so a quarter of the recorded texts are one draw's
        // lines.
        int lines = Host.texts.size() / 4;
        assertTrue(lines > 3);
        for (int i = 0; i < lines; i++) {
            // 60 less padding, border and scrollbar leaves 52.
            assertTrue(Host.texts.get(i), font.stringWidth(Host.texts.get(i)) <= 52);
        }
        int top = Host.textYs.get(0).intValue();
        // The largest scroll is the text height minus the 36-pixel view; with lines of font height
        // plus 2, a 12-pixel font and 6 lines give 6 * 14 - 36 = 48.
        int last = lines * (font.getHeight() + 2) - 36;
        assertEquals(top - 25, Host.textYs.get(lines).intValue());
        // Ten steps down stop at the largest scroll, and nine steps back up stop at the top, so
        // the offset stays between 0 and last.
        assertEquals(top - last, Host.textYs.get(2 * lines).intValue());
        assertEquals(top, Host.textYs.get(3 * lines).intValue());
        // A word starting with "!" breaks the line before it, and words after it go on as usual.
        box.setSize(200, 40);
        box.setText("one !two go");
        // The private lines field shows the break made before the word marked with "!", and the
        // mark itself is dropped.
        assertEquals(Arrays.asList("one", "two go"), Arrays.asList((String[]) Host.field(box, "lines")));
    }

    @Test
    public void levelSelectWrapsAndStartsOnlyUnlockedLevels() throws Exception {
        final GameCanvas game = GameCanvas.instance;
        Host.onEventThread(() -> {
            ((LevelSelect) Host.field(game, "levelSelect")).saveLevel(2);
            RunOnLineMidlet.midlet.callGameCanvas();
            Host.key(game, -7);
            Image screen = Host.paint(game);
            assertTrue(Host.shows(screen, "/res/levelSelection/LockedLevel.png"));
            assertEquals(Arrays.asList("1", "2"), Host.texts);
            LevelSelect select = (LevelSelect) Host.field(game, "levelSelect");
            int top = ((Integer) Host.field(select, "iconY")).intValue();
            // The icons stand in two columns, iconSize wide and iconSize * 1.5 apart; a tap at x
            // iconSize + 2 on the first row lands on level 1 and starts play (state 0).
            Host.tap(game, game.getWidth() / 5 + 2, top + 2);
            assertEquals(0, Host.state());
            Host.key(game, -7);
            Host.paint(game);
            assertEquals(8, Host.state());
            // Each pair is a key and the index then selected, wrapping over ten levels: left from
            // 0 gives 9, up from 0 gives 8, and down from 1 gives 3 because up and down move by
            // two.
            int[][] moves = {{-3, 9}, {-4, 0}, {-1, 8}, {-2, 0}, {-4, 1}, {-2, 3}, {-1, 1}};
            for (int i = 0; i < moves.length; i++) {
                Host.key(game, moves[i][0]);
                assertEquals(moves[i][1], select.getSelected());
            }
            // Right from index 1 selects level 3, which is locked, so fire stays on the select
            // screen; left back to level 2 and fire starts it.
            Host.key(game, -4);
            Host.key(game, -5);
            assertEquals(8, Host.state());
            Host.key(game, -3);
            Host.key(game, -5);
            assertEquals(0, Host.state());
            assertEquals(2, ((Integer) Host.field(game, "levelNumber")).intValue());
            return null;
        });
    }

    @Test
    public void levelFilesFillTheMapAndEndEachLevelAfterItsWaves() throws Exception {
        // No eleventh level file exists, and a missing file gives null.
        assertNull(new LevelLoader().loadLevel("/res/level/level_11.txt", 6, 200));
        for (int n = 1; n <= 10; n++) {
            int[][] map = new LevelLoader().loadLevel("/res/level/level_" + n + ".txt", 6, 200);
            assertEquals(200, map.length);
            // Cell values run from 0 to 12, so 13 flags record which kinds a level uses.
            boolean[] kinds = new boolean[13];
            int end = -1;
            // GameCanvas reads rows from 191 upward; nothing may come after the 11.
            for (int row = 191; row >= 0 && end < 0; row--) {
                for (int cell = 0; cell < 6; cell++) {
                    kinds[map[row][cell]] = true;
                    if (map[row][cell] == 11) {
                        end = row;
                    }
                }
            }
            assertTrue("level " + n, end > 0);
            for (int kind = 1; kind <= 12; kind++) {
                assertTrue("level " + n + " kind " + kind, kinds[kind]);
            }
        }
        int[][] first = new LevelLoader().loadLevel("/res/level/level_1.txt", 6, 200);
        // Level 1's first row read and its end row, checked cell by cell.
        assertEquals(Arrays.toString(new int[] {2, 0, 0, 0, 0, 0}), Arrays.toString(first[191]));
        assertEquals(Arrays.toString(new int[] {0, 0, 11, 0, 0, 0}), Arrays.toString(first[167]));
    }

    @Test
    public void eachMapRowBringsItsWave() throws Exception {
        final GameCanvas game = Host.play(1);
        // The image each cell kind brings, indexed by cell value; 0 and 11 bring nothing.
        final String[] art = {null, "turret", "truck", "Tree2", "player_1", "fp", "tree1", "blast", "tanker", "blast_enemy", "turret", null, "fp"};
        final int[][] map = new LevelLoader().loadLevel("/res/level/level_1.txt", 6, 200);
        Host.onEventThread(() -> {
            for (int row = 191; row > 167; row--) {
                int kind = 0;
                for (int cell = 0; cell < 6; cell++) {
                    kind = Math.max(kind, map[row][cell]);
                }
                // A row is read every cell height of paints; its wave comes in on the next paints.
                Image screen = Host.frames(game, game.level.getCellHeight() + (kind == 6 ? 3 : 1));
                // Health is reset each row so enemy fire cannot end the level during the check.
                GameCanvas.health = 100;
                if (kind > 0) {
                    assertTrue("row " + row, Host.shows(screen, "/res/game/" + art[kind] + ".png"));
                }
                // Kind 2 brings the trucks together with the army image.
                if (kind == 2) {
                    assertTrue(Host.shows(screen, "/res/game/user_army.png"));
                }
            }
            // The level label, "L1", is drawn while playing.
            assertTrue(Host.texts.contains("L1"));
            return null;
        });
    }

    @Test
    public void aRocketsMissilesAreFreedOnceTheyLeaveAtTheBottom() throws Exception {
        final GameCanvas game = Host.play(1);
        Host.onEventThread(() -> {
            // Paints up to 1000 times until a left rocket appears.
            for (int i = 0; i < 1000 && Host.field(game, "leftRocket") == null; i++) {
                Host.paint(game);
            }
            Rocket rocket = (Rocket) Host.field(game, "leftRocket");
            // The rocket's missile array is read once and checked after every paint while the
            // rocket lasts.
            Missile[] missiles = (Missile[]) Host.field(rocket, "missiles");
            while (Host.field(game, "leftRocket") != null) {
                GameCanvas.health = 100;
                Host.paint(game);
                for (Missile missile : missiles) {
                    // Any missile still held must be at or above the bottom edge, so missiles are
                    // dropped once they pass it.
                    assertTrue(missile == null || missile.getY() <= game.getHeight());
                }
            }
            return null;
        });
    }

    @Test
    public void playerMovesWithKeysAndTouchAndStaysOnScreen() throws Exception {
        final GameCanvas game = Host.play(1);
        Host.onEventThread(() -> {
            Host.paint(game);
            Player player = GameCanvas.currentPlayer;
            int x = player.getX();
            Host.key(game, -3);
            Host.frames(game, 4);
            // Player moves 3 pixels per paint, so four paints to the left give 12.
            assertEquals(x - 12, player.getX());
            Host.release(game, -3);
            Host.frames(game, 4);
            assertEquals(x - 12, player.getX());
            Host.key(game, -3);
            Host.frames(game, 100);
            // 100 paints are enough to reach the left edge, where Player.paint clamps x at 0.
            assertEquals(0, player.getX());
            // The right touch button stands above the pause button's bar.
            Host.tap(game, game.getWidth() - 1, game.getHeight() - game.getButtonBarHeight() - 2);
            Host.frames(game, 100);
            assertEquals(game.getWidth() - player.getWidth(), player.getX());
            return null;
        });
    }

    /** Moves the player until x, where its shots or bombs leave from, is at least from and under to. */
    private static void steer(GameCanvas game, int key, int from, int to, int offset) throws Exception {
        Host.key(game, key);
        while (GameCanvas.currentPlayer.getX() + offset < from || GameCanvas.currentPlayer.getX() + offset > to) {
            Host.paint(game);
        }
        Host.release(game, key);
    }

    /** Paints until level 1's first trucks come, and moves the player under the left one. */
    private static Truck underTheLeftTruck(GameCanvas game) throws Exception {
        // A map row is read every cell height of paints, so one cell height plus one brings the
        // first truck row.
        Host.frames(game, game.level.getCellHeight() + 1);
        Truck left = (Truck) Host.field(game, "leftTruck");
        int width = GameCanvas.currentPlayer.getWidth();
        steer(game, -3, game.getWidth() / 6, game.getWidth() / 6 + 20, width / 2 - width / 8);
        return left;
    }

    @Test
    public void fiveShotsOrOneBombDestroyAnEnemy() throws Exception {
        final GameCanvas game = Host.play(1);
        Host.onEventThread(() -> {
            // Under the left truck, then a shot each paint while it comes down towards the player.
            Truck left = underTheLeftTruck(game);
            Truck right = (Truck) Host.field(game, "rightTruck");
            int width = GameCanvas.currentPlayer.getWidth();
            int[] hits = (int[]) Host.field(game, "hitCounters");
            boolean fourHits = false;
            // A shot every other paint, so that no two reach the truck on one paint.
            for (int i = 0; i < 200 && Host.field(game, "leftTruck") != null; i++) {
                // Shots start only once the truck is below y 40, and only on even paints.
                if (left.getY() > 40 && i % 2 == 0) {
                    Host.key(game, -5);
                }
                Host.paint(game);
                // The counter counts down from 5, so 1 means four hits have landed and the truck
                // must still be present.
                if (hits[0] == 1) {
                    fourHits = true;
                    assertSame(left, Host.field(game, "leftTruck"));
                }
            }
            assertTrue(fourHits);
            // Gone on the fifth hit, which sets its counter back for the next truck.
            assertNull(Host.field(game, "leftTruck"));
            // The fifth hit removes the truck and resets its counter to 5; the image 12.png then
            // appears on screen.
            assertEquals(5, hits[0]);
            assertTrue(Host.shows(Host.paint(game), "/res/game/12.png"));
            // Under the right truck, then one bomb.
            steer(game, -4, right.getX() + 5, right.getX() + 20, width / 2 - width / 4);
            // Key 2 releases a bomb, and one bomb is enough to remove the truck within 50 paints.
            Host.key(game, Canvas.KEY_NUM2);
            for (int i = 0; i < 50 && Host.field(game, "rightTruck") != null; i++) {
                Host.paint(game);
            }
            assertNull(Host.field(game, "rightTruck"));
            return null;
        });
    }

    @Test
    public void twoShotsThatHitTogetherStillCountTowardsTheFive() throws Exception {
        final GameCanvas game = Host.play(1);
        Host.onEventThread(() -> {
            Truck left = underTheLeftTruck(game);
            // Two shots each paint: the counter goes 5, 3, 1, -1.
            for (int i = 0; i < 200 && Host.field(game, "leftTruck") != null; i++) {
                if (left.getY() > 40) {
                    Host.key(game, -5);
                    Host.key(game, -5);
                }
                Host.paint(game);
            }
            // Gone, and its counter set back for the next truck.
            assertNull(Host.field(game, "leftTruck"));
            // The counter went below zero and was still reset to 5 when the truck was removed.
            assertEquals(5, ((int[]) Host.field(game, "hitCounters"))[0]);
            return null;
        });
    }

    @Test
    public void pauseResumesOnFireOnTapAndOnTimeout() throws Exception {
        final GameCanvas game = Host.play(1);
        Host.onEventThread(() -> {
            Host.paint(game);
            // Key -6 pauses and shows the resume image; fire resumes play.
            Host.key(game, -6);
            assertTrue(Host.shows(Host.paint(game), "/res/game/resume.png"));
            Host.key(game, -5);
            Host.paint(game);
            assertEquals(0, Host.state());
            // A tap at the bottom-left pauses, and 60 paints later the game is still paused (state
            // 4); a tap at the centre resumes.
            Host.tap(game, 1, game.getHeight() - 1);
            Host.frames(game, 60);
            assertEquals(4, Host.state());
            Host.tap(game, game.getWidth() / 2, game.getHeight() / 2);
            Host.paint(game);
            assertEquals(0, Host.state());
            // After a pause of 60 paints left by a tap, the next pause still lasts its 100 paints.
            Host.key(game, -6);
            int paints = 0;
            for (; paints < 200 && Host.state() == 4; paints++) {
                Host.paint(game);
            }
            // The pause lasts 100 paints and the state changes on the 101st; the earlier 60 paints
            // did not carry over.
            assertEquals(101, paints);
            Host.paint(game);
            assertEquals(0, Host.state());
            return null;
        });
    }

    @Test
    public void aTruckLeavesAtTheBottomAndTheNextTruckRowBringsANewPair() throws Exception {
        final GameCanvas game = Host.play(2);
        Host.onEventThread(() -> {
            Host.frames(game, game.level.getCellHeight() + 1);
            Truck left = (Truck) Host.field(game, "leftTruck");
            Object now = left;
            // Ends when the left truck is replaced, the level leaves play or 3000 paints pass.
            for (int i = 0; i < 3000 && Host.state() == 0 && (now == null || now == left); i++) {
                GameCanvas.health = 100;
                Host.paint(game);
                now = Host.field(game, "leftTruck");
                if (now == null) {
                    // The left truck is dropped only once it has reached the bottom edge.
                    assertTrue(left.getY() >= game.getHeight());
                }
            }
            assertNotNull(now);
            assertNotSame(left, now);
            assertNotNull(Host.field(game, "rightTruck"));
            return null;
        });
    }

    /** Plays the level under way until it leaves play, with health kept up. */
    private static void playToTheEnd(GameCanvas game) throws Exception {
        // 3000 paints is a limit on the loop; health is reset each paint so only the level's end
        // stops play.
        for (int i = 0; i < 3000 && Host.state() == 0; i++) {
            GameCanvas.health = 100;
            Host.paint(game);
        }
    }

    @Test
    public void levelCompleteUnlocksSavesAndStartsTheNextLevel() throws Exception {
        // Level 6 ends while its last right turret is still on screen.
        final GameCanvas game = Host.play(6);
        Host.onEventThread(() -> {
            playToTheEnd(game);
            // State 4 with the LEVEL image shown marks level completion.
            assertEquals(4, Host.state());
            assertTrue(Host.shows(Host.paint(game), "/res/game/LEVEL.png"));
            assertNotNull(Host.field(game, "rightTurret"));
            // 101 paints later play resumes at level 7, with scrollRow back at the map's 200 rows
            // and the leftover turret cleared.
            Host.frames(game, 101);
            assertEquals(0, Host.state());
            assertEquals(7, ((Integer) Host.field(game, "levelNumber")).intValue());
            assertEquals(200, ((Integer) Host.field(game, "scrollRow")).intValue());
            assertNull(Host.field(game, "rightTurret"));
            return null;
        });
        // Completion saves the next level number to the levelun record.
        assertEquals("7", Storage.readRecord("levelun"));
    }

    /** The end screen shows its image; its Main Menu goes back to the level menu and the main menu. */
    private static void mainMenuGoesBack(final GameCanvas game, int state, final String image) throws Exception {
        assertEquals(state, Host.state());
        Host.onEventThread(() -> {
            assertTrue(Host.shows(Host.paint(game), image));
            // The bottom-right tap is the end screen's Main Menu, which goes to level select
            // (state 8) and then to the main menu.
            Host.tap(game, game.getWidth() - 1, game.getHeight() - 1);
            Host.paint(game);
            return null;
        });
        assertEquals(8, Host.state());
        Host.waitFor(() -> Host.current() == RunOnLineMidlet.midlet.mainCanvas);
    }

    @Test
    public void afterTheTenthLevelTheWinScreenLeadsBackToTheMenus() throws Exception {
        final GameCanvas game = Host.play(10);
        final LevelSelect select = (LevelSelect) Host.field(game, "levelSelect");
        Host.onEventThread(() -> {
            select.saveLevel(10);
            playToTheEnd(game);
            // 102 paints carry play past the last level's completion to the win screen, state 6.
            return Host.frames(game, 102);
        });
        mainMenuGoesBack(game, 6, "/res/game/win.png");
        // The saved level stays 10, as no eleventh level exists.
        assertEquals("10", Storage.readRecord("levelun"));
        Host.onEventThread(() -> {
            RunOnLineMidlet.midlet.callGameCanvas();
            Host.key(game, -7);
            // Left from level 1 selects level 10 and scrolls the grid to its last rows; a tap
            // under level 9, where an eleventh icon would be, starts nothing.
            Host.key(game, -3);
            Host.paint(game);
            // With a 240-pixel screen, iconSize is 48 and rows are 72 apart, so row 5 is at top +
            // 360, under level 9.
            int iconSize = game.getWidth() / 5;
            int top = ((Integer) Host.field(select, "iconY")).intValue();
            Host.tap(game, iconSize + 2, top + 5 * (iconSize + iconSize / 2) + 2);
            assertEquals(8, Host.state());
            return null;
        });
    }

    @Test
    public void enemyFireEndsInGameOverWhoseMainMenuGoesBack() throws Exception {
        final GameCanvas game = Host.play(1);
        Host.onEventThread(() -> {
            // Health is not reset here, so enemy fire brings it to 0 before 3000 paints pass.
            for (int i = 0; i < 3000 && GameCanvas.health > 0; i++) {
                Host.paint(game);
            }
            return Host.frames(game, 2);
        });
        // State 3 is the game-over screen.
        mainMenuGoesBack(game, 3, "/res/game/gameover.png");
    }

    @Test
    public void storageKeepsRewritesAndFindsRecords() throws Exception {
        // A key with no record gives an empty string.
        assertEquals("", Storage.readRecord("test"));
        Storage.saveRecord("test", "one");
        // Rewriting a key does not add a record: the count stays the same and the last record
        // holds "#test#two".
        int records = RecordStore.openRecordStore("loveSMS_11", false).getNumRecords();
        Storage.saveRecord("test", "two");
        RecordStore store = RecordStore.openRecordStore("loveSMS_11", false);
        assertEquals(records, store.getNumRecords());
        assertEquals("#test#two", new String(store.getRecord(records)));
        assertEquals("two", Storage.readRecord("test"));
    }

    @Test
    public void statsOffTurnsFetchingOffAndReportsNothing() throws Exception {
        // Null arguments are passed because the test only needs the existing shared instance.
        AdManager ads = AdManager.getInstance(null, 0, 0, null, null, null);
        // With stats "OFF", one run records OFF, leaves fetching off and sends no /res report.
        new AdsTask(ads, "http://apps.example/moreApp/smfa.html").run();
        assertEquals("OFF", ads.lastUrl);
        assertFalse(AdManager.isFetching(ads));
        assertFalse(AdServer.requests.contains("/res"));
    }
}
