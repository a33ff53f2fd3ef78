/*
 * Robolectric tests that drive MainActivity the way a player would: clicks and long clicks on its
 * labels, the menu and key-setting dialogs, and controller key events carrying scan codes. Each
 * test then reads the board back as short strings built from label texts and background colours.
 * Saved match state is written into the activity's SharedPreferences before launch, so a test can
 * start from a chosen score. The helpers that act on the board advance the main looper by one
 * second afterwards, which lifts the input lock between steps; bare performClick calls skip that
 * so a test can act inside the lock. The dialog field must point at the dialog that is showing for
 * find and typed to reach its views.
 */
package jp.norrilor.trl.tabletennisremotescoreboard;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.media.SoundPool;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    /**
     * ARGB values as returned by ColorDrawable.getColor and TextView.getCurrentTextColor; the
     * tests expect green as a panel flash after a point is added, red after one is taken off, and
     * blue on the selected key-setting target with black on the others.
     */
    static final int GREEN = 0xff00ff00, RED = 0xffff0000, BLUE = 0xff0000ff, BLACK = 0xff000000;
    /**
     * Scan codes put into the key events; the letter in each name is what a key-setting slot shows
     * after that code is typed, and SCAN_UNNAMED is expected to be refused with no slot change.
     */
    static final int SCAN_A = 304, SCAN_X = 305, SCAN_B = 306, SCAN_Z = 309, SCAN_UNNAMED = 100;

    /**
     * Kept so a test can pause, stop, destroy or recreate the same activity; each launch replaces
     * it.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;
    /**
     * Set by menu and keySetting and left set after the dialog closes, which find allows for by
     * checking isShowing.
     */
    Dialog dialog;

    void launch()
    {
        // setup takes the activity through create, start and resume, so preferences written by
        // saved must come before this call to be read.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** Puts a saved match in place, as onPause would have left it. */
    void saved(String key, Object value)
    {
        // The preference file name and mode the tests expect the activity to save to on pause, so
        // a value written here acts as a saved match.
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit();
        // The value's runtime type picks the put method; anything that is neither Integer nor
        // Boolean is cast to String and throws ClassCastException if it is not one.
        if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else editor.putString(key, (String) value);
        // commit finishes the write synchronously, so it is in place before launch reads it.
        editor.commit();
    }

    /**
     * Throws ClassCastException if the id resolves to a view that is not a TextView.
     */
    String text(int id) { return ((TextView) find(id)).getText().toString(); }

    /**
     * The dialog is searched only while it shows and holds the id; otherwise the activity is, so
     * after lblCancel closes a dialog, find(R.id.lblLeft) reaches the board again.
     */
    View find(int id) { return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null ? dialog.findViewById(id) : activity.findViewById(id); }

    /**
     * A view with no background reads 0, which the tests use to mean a flash has been cleared; a
     * background that is not a ColorDrawable throws.
     */
    static int color(View view) { return view.getBackground() == null ? 0 : ((ColorDrawable) view.getBackground()).getColor(); }

    /** The points as left-right. */
    String score() { return text(R.id.lblLeft) + "-" + text(R.id.lblRight); }

    /** The serve marks left 1, left 2, right 1, right 2: Y for yellow, - for grey. */
    String marks()
    {
        StringBuilder marks = new StringBuilder();
        // Reads the activity only; for example a 0-0 start lights left slot 1 alone and gives
        // "Y---", while "--YY" means both right marks are lit.
        for (int id : new int[] {R.id.lblServiceLeft1, R.id.lblServiceLeft2, R.id.lblServiceRight1, R.id.lblServiceRight2}) {
            marks.append(color(activity.findViewById(id)) == 0xffffff00 ? 'Y' : '-');
        }
        return marks.toString();
    }

    /** A tap, then the one second that the lock lasts. */
    void tap(int id) { find(id).performClick(); idle(); }

    void press(int id) { find(id).performLongClick(); idle(); }

    /**
     * idleFor runs every main-looper task due within the next second, delayed ones included, so
     * the lock release and the flash reset are expected to have run when it returns.
     */
    static void idle() { shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1)); }

    /** A key pressed and released, carrying a scan code; returns whether the press was handled. */
    static boolean push(Window.Callback target, int keyCode, int scanCode)
    {
        // The arguments are downTime, eventTime, action, key code, repeat, metaState, deviceId and
        // scan code; only the down event's result is reported.
        boolean handled = target.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keyCode, 0, 0, 0, scanCode));
        // The up event completes the stroke before the looper is advanced.
        target.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, keyCode, 0, 0, 0, scanCode));
        idle();
        return handled;
    }

    /**
     * The key code is always BUTTON_A, so what a key does in these tests is decided by the scan
     * code alone; the activity serves as its own Window.Callback.
     */
    void remote(int scanCode) { push(activity, KeyEvent.KEYCODE_BUTTON_A, scanCode); }

    /**
     * Goes to the dialog field, so keySetting must have set it first.
     */
    boolean typed(int scanCode) { return push(dialog, KeyEvent.KEYCODE_BUTTON_A, scanCode); }

    /**
     * getLatestDialog returns the dialog shown most recently, here the menu that cmdOver opens.
     */
    void menu() { tap(R.id.cmdOver); dialog = ShadowDialog.getLatestDialog(); }

    /**
     * lblSetting is found in the menu, and the key-setting dialog it opens replaces the menu in
     * the dialog field.
     */
    void keySetting() { menu(); tap(R.id.lblSetting); dialog = ShadowDialog.getLatestDialog(); }

    /** Slots 1 and 2 of a key-setting target, as "1,2". */
    String slots(String target)
    {
        // For example slots("UpLeft") reads lblPointUpLeft1 and lblPointUpLeft2 and gives "A,"
        // when only slot 1 holds a key.
        return text(id("lblPoint" + target + "1")) + "," + text(id("lblPoint" + target + "2"));
    }

    static int id(String name)
    {
        // getIdentifier returns 0 for a name with no such id, after which find returns null and
        // text throws.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    boolean played(int raw) throws Exception
    {
        // Reads the activity's private SoundPool field by name; if that field is renamed this
        // throws NoSuchFieldException.
        Field pool = MainActivity.class.getDeclaredField("mSound");
        pool.setAccessible(true);
        return shadowOf((SoundPool) pool.get(activity)).wasResourcePlayed(raw);
    }

    /**
     * Each pass adds a qualifier and builds a fresh activity from the manifest's launch intent, so
     * both layouts must show the versioned title, a 0-0 board with left slot 1 serving, and the
     * full-screen flag.
     */
    @Test
    public void startOpensTheLauncherActivityFullScreenInEitherOrientation()
    {
        Application app = RuntimeEnvironment.getApplication();
        for (String orientation : new String[] {"port", "land"}) {
            RuntimeEnvironment.setQualifiers("+" + orientation);
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
            activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
            // Only the portrait layout puts the buttons in a row with the game counts.
            assertEquals(orientation.equals("port"),
                    activity.findViewById(R.id.cmdOver).getParent() == activity.findViewById(R.id.layGameLeft).getParent());
            assertEquals(app.getString(R.string.app_name) + " Ver1.0", text(R.id.lblTitle));
            assertEquals("0-0", score());
            assertEquals("0", text(R.id.lblGameLeft));
            assertEquals("Y---", marks());
            assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        }
    }

    @Test
    public void aTapAddsAPointAndALongPressTakesOneOffThenInputIsLockedForASecond()
    {
        launch();
        activity.findViewById(R.id.lblRight).performClick();
        assertEquals("0-1", score());
        assertEquals(GREEN, color(activity.findViewById(R.id.layRight)));
        // No idle since the first click, so this click and the long click below land inside the
        // lock and must leave 0-1.
        activity.findViewById(R.id.lblRight).performClick();
        activity.findViewById(R.id.lblLeft).performLongClick();
        assertEquals("0-1", score());
        idle();
        // The second has passed: the flash is cleared and the long click below is accepted, giving
        // 0-0 with red.
        assertEquals(0, color(activity.findViewById(R.id.layRight)));
        activity.findViewById(R.id.lblRight).performLongClick();
        assertEquals("0-0", score());
        assertEquals(RED, color(activity.findViewById(R.id.layRight)));
    }

    @Test
    public void pointsStopAt99And0AndGamesAt9And0WithoutChangingServeOrPanel()
    {
        saved("mPointA", 99);
        saved("mGameA", 9);
        launch();
        tap(R.id.lblRight);
        // The tap before idled, so this click is accepted, but 99 is the cap: no point, no serve
        // step and no flash on the left panel.
        activity.findViewById(R.id.lblLeft).performClick();
        assertEquals("99-1", score());
        assertEquals("--Y-", marks());
        assertEquals(0, color(activity.findViewById(R.id.layLeft)));
        idle();
        press(R.id.lblRight);
        // At 0 a long press changes nothing; the red flash from the press before was cleared by
        // its idle, so the panel reads 0.
        activity.findViewById(R.id.lblRight).performLongClick();
        assertEquals("99-0", score());
        assertEquals("YY--", marks());
        assertEquals(0, color(activity.findViewById(R.id.layRight)));
        idle();
        tap(R.id.lblGameLeft);
        press(R.id.lblGameRight);
        assertEquals("9", text(R.id.lblGameLeft));
        assertEquals("0", text(R.id.lblGameRight));
    }

    /**
     * From 9-1, one point for the right gives 9-2 with "YY--", one for the left gives 10-2 with
     * "--Y-", and the left digits turn from black to orange at ten.
     */
    @Test
    public void theServePassesEveryTwoPointsAndScoresOfTenTurnOrange()
    {
        saved("mPointA", 9);
        saved("mPointB", 1);
        launch();
        assertEquals(BLACK, ((TextView) activity.findViewById(R.id.lblLeft)).getCurrentTextColor());
        tap(R.id.lblRight);
        assertEquals("YY--", marks());
        tap(R.id.lblLeft);
        assertEquals("--Y-", marks());
        assertEquals(0xffffa500, ((TextView) activity.findViewById(R.id.lblLeft)).getCurrentTextColor());
    }

    /**
     * From 10-9 each point moves the serve: 10-10 "--Y-", 11-10 "Y---"; each long press walks back
     * a step, through 10-10 and 9-10 to 9-9 "Y---".
     */
    @Test
    public void fromTenAllTheServePassesEveryPointAndALongPressUndoesIt()
    {
        saved("mPointA", 10);
        saved("mPointB", 9);
        launch();
        assertEquals("YY--", marks());
        tap(R.id.lblRight);
        assertEquals("--Y-", marks());
        tap(R.id.lblLeft);
        assertEquals("Y---", marks());
        press(R.id.lblLeft);
        assertEquals("--Y-", marks());
        press(R.id.lblLeft);
        assertEquals("YY--", marks());
        press(R.id.lblRight);
        assertEquals("Y---", marks());
    }

    /**
     * At 1-0 the left holds its second serve; any mark tapped gives that side the serve in the
     * same second-serve pattern, "--YY" or "YY--".
     */
    @Test
    public void aServeMarkMakesThatSidesPlayerTheServer()
    {
        launch();
        tap(R.id.lblLeft);
        tap(R.id.lblServiceRight2);
        assertEquals("--YY", marks());
        tap(R.id.lblServiceLeft1);
        assertEquals("YY--", marks());
        tap(R.id.lblServiceRight1);
        assertEquals("--YY", marks());
        tap(R.id.lblServiceLeft2);
        assertEquals("YY--", marks());
    }

    /**
     * Ends are changed before the point, then left slot 1 makes the left player serve; the next
     * game, which changes ends again, is expected to start at "Y---".
     */
    @Test
    public void aServerSetOnChangedEndsDecidesWhoServesFirstInTheNextGame()
    {
        launch();
        tap(R.id.cmdChangeEnd);
        tap(R.id.lblLeft);
        tap(R.id.lblServiceLeft1);
        assertEquals("YY--", marks());
        menu();
        tap(R.id.lblNextGame);
        assertEquals("Y---", marks());
    }

    @Test
    public void aTapOnAGameCountAddsAGameAndALongPressTakesOneOffLeavingTheServe()
    {
        launch();
        tap(R.id.lblLeft);
        // No idle, so the green flash on the right game panel is still there to read.
        activity.findViewById(R.id.lblGameRight).performClick();
        assertEquals(GREEN, color(activity.findViewById(R.id.layGameRight)));
        idle();
        tap(R.id.lblGameLeft);
        assertEquals("1", text(R.id.lblGameRight));
        activity.findViewById(R.id.lblGameLeft).performLongClick();
        assertEquals(RED, color(activity.findViewById(R.id.layGameLeft)));
        assertEquals("0", text(R.id.lblGameLeft));
        // The point scored first still leaves the left on its second serve, so game changes do not
        // move the serve.
        assertEquals("YY--", marks());
    }

    /**
     * 3-2 plus one point is 4-2, six in all: the title swaps to towel_time on red and ttsb4 plays;
     * at 5-2, seven in all, the title and black return.
     */
    @Test
    public void everySixPointsTheTitleCallsTowelTimeOnRed() throws Exception
    {
        saved("mPointA", 3);
        saved("mPointB", 2);
        launch();
        String title = text(R.id.lblTitle);
        tap(R.id.lblLeft);
        assertEquals(activity.getString(R.string.towel_time), text(R.id.lblTitle));
        assertEquals(RED, color(activity.findViewById(R.id.lblTitle)));
        assertTrue(played(R.raw.ttsb4));
        tap(R.id.lblLeft);
        assertEquals(title, text(R.id.lblTitle));
        assertEquals(BLACK, color(activity.findViewById(R.id.lblTitle)));
    }

    @Test
    public void changeEndsSwapsThePlayersSides()
    {
        saved("mPointA", 3);
        saved("mGameB", 2);
        launch();
        tap(R.id.cmdChangeEnd);
        // A's 3 points and B's 2 games trade sides, and the serve marks move to the right with A.
        assertEquals("0-3", score());
        assertEquals("2", text(R.id.lblGameLeft));
        assertEquals("--YY", marks());
        // The point goes to the player now on the left, B, giving 1-3.
        tap(R.id.lblLeft);
        assertEquals("1-3", score());
    }

    @Test
    public void nextGameGivesTheLeaderAGameAndChangesEndsAndFirstServer()
    {
        saved("mPointA", 5);
        saved("mPointB", 3);
        launch();
        menu();
        // Clicked while the menu is open and without idle; the board must not take it.
        activity.findViewById(R.id.lblLeft).performClick();
        assertEquals("5-3", score());
        tap(R.id.lblNextGame);
        assertFalse(dialog.isShowing());
        assertEquals("0-0", score());
        // A led 5-3 and gets the game, but ends change, so A's count of 1 shows on the right.
        assertEquals("0", text(R.id.lblGameLeft));
        assertEquals("1", text(R.id.lblGameRight));
        assertEquals("Y---", marks());
        tap(R.id.lblLeft);
        assertEquals("1-0", score());
    }

    @Test
    public void nextGameOnATieGivesNoGameAndAGameCountAtNineStays()
    {
        saved("mPointA", 4);
        saved("mPointB", 4);
        saved("mGameA", 9);
        launch();
        menu();
        tap(R.id.lblNextGame);
        // At 4-4 no game is awarded; ends change, moving A's 9 to the right.
        assertEquals("0-9", text(R.id.lblGameLeft) + "-" + text(R.id.lblGameRight));
        tap(R.id.lblRight);
        menu();
        tap(R.id.lblNextGame);
        // A led 1-0 but a tenth game is not counted, and the ends change puts 9 back on the left.
        assertEquals("9-0", text(R.id.lblGameLeft) + "-" + text(R.id.lblGameRight));
    }

    @Test
    public void gameOverResetsEverything()
    {
        saved("mPointA", 7);
        saved("mGameB", 2);
        saved("mbooLeftIsA", false);
        saved("mbooServiceIsA", false);
        launch();
        menu();
        tap(R.id.lblGameOver);
        assertFalse(dialog.isShowing());
        assertEquals("0-0", score());
        assertEquals("0-0", text(R.id.lblGameLeft) + "-" + text(R.id.lblGameRight));
        assertEquals("Y---", marks());
        tap(R.id.lblLeft);
        tap(R.id.cmdChangeEnd);
        // The point scored on the left moves to the right with the change of ends.
        assertEquals("0-1", score());
    }

    /**
     * Each close path, cancel and back key for the menu and for key setting, is followed by a
     * tapped point; all four land, so no path leaves input blocked.
     */
    @Test
    public void cancelOrBackClosesTheMenuAndInputWorksAgain()
    {
        launch();
        menu();
        tap(R.id.lblCancel);
        assertFalse(dialog.isShowing());
        tap(R.id.lblLeft);
        menu();
        // Scan code 0 is passed only because push needs one.
        push(dialog, KeyEvent.KEYCODE_BACK, 0);
        assertFalse(dialog.isShowing());
        tap(R.id.lblLeft);
        keySetting();
        tap(R.id.lblCancel);
        tap(R.id.lblLeft);
        keySetting();
        push(dialog, KeyEvent.KEYCODE_BACK, 0);
        assertFalse(dialog.isShowing());
        tap(R.id.lblLeft);
        assertEquals("4-0", score());
    }

    @Test
    public void keySettingBindsAControllerKeyToATargetAndSaveKeepsIt()
    {
        launch();
        keySetting();
        // UpLeft slot 0 is the selected target when the dialog opens.
        assertEquals(BLUE, color(find(R.id.lblPointUpLeft0)));
        assertEquals(BLACK, color(find(R.id.lblPointDownRight0)));
        // The board must not score while key setting is open.
        activity.findViewById(R.id.lblLeft).performClick();
        assertEquals("0-0", score());
        assertTrue(typed(SCAN_A));
        tap(R.id.lblPointUpRight0);
        typed(SCAN_X);
        tap(R.id.lblPointDownLeft0);
        typed(SCAN_B);
        tap(R.id.lblPointDownRight0);
        assertEquals(BLUE, color(find(R.id.lblPointDownRight0)));
        assertEquals(BLACK, color(find(R.id.lblPointUpLeft0)));
        typed(SCAN_Z);
        assertEquals("A,|X,|B,|Z,", slots("UpLeft") + "|" + slots("UpRight") + "|" + slots("DownLeft") + "|" + slots("DownRight"));
        tap(R.id.lblSave);
        assertFalse(dialog.isShowing());
        // A adds on the left (1-0), X twice adds on the right (1-2), B takes one off the left
        // (0-2), and Z below takes one off the right.
        remote(SCAN_A);
        remote(SCAN_X);
        remote(SCAN_X);
        remote(SCAN_B);
        assertEquals("0-2", score());
        remote(SCAN_Z);
        assertEquals("0-1", score());
    }

    /**
     * Slots fill 1 then 2; a third key drops the oldest and shifts ("X,B"); typing a bound key
     * removes it and pulls the other up ("B,"); a key typed twice is added then removed; an
     * unnamed code is refused; binding B to UpRight takes it out of UpLeft.
     */
    @Test
    public void keySettingSlotsFillClearAndDropAsTheCodeTells()
    {
        launch();
        keySetting();
        typed(SCAN_A);
        typed(SCAN_X);
        assertEquals("A,X", slots("UpLeft"));
        typed(SCAN_B);
        assertEquals("X,B", slots("UpLeft"));
        typed(SCAN_X);
        assertEquals("B,", slots("UpLeft"));
        typed(SCAN_A);
        typed(SCAN_A);
        assertEquals("B,", slots("UpLeft"));
        assertFalse(typed(SCAN_UNNAMED));
        assertEquals("B,", slots("UpLeft"));
        tap(R.id.lblPointUpRight0);
        typed(SCAN_B);
        assertEquals(",", slots("UpLeft"));
        assertEquals("B,", slots("UpRight"));
    }

    @Test
    public void cancelDropsTheKeysTypedInKeySetting()
    {
        // The preference key orders its words as LeftUp while the labels use UpLeft.
        saved("mstrKeyLeftUp1", "A");
        launch();
        keySetting();
        assertEquals("A,", slots("UpLeft"));
        typed(SCAN_A);
        typed(SCAN_X);
        tap(R.id.lblCancel);
        remote(SCAN_A);
        remote(SCAN_X);
        // Cancel discards the edits: A still adds a point and X adds none.
        assertEquals("1-0", score());
    }

    /**
     * Bindings in slot 2 work as in slot 1: Up targets add a point, Down targets take one off.
     */
    @Test
    public void boundControllerKeysTapOrLongPressEitherScore()
    {
        saved("mPointA", 5);
        saved("mPointB", 5);
        saved("mstrKeyLeftUp2", "A");
        saved("mstrKeyRightUp1", "X");
        saved("mstrKeyLeftDown1", "B");
        saved("mstrKeyRightDown2", "S");
        launch();
        remote(SCAN_A);
        assertEquals("6-5", score());
        remote(SCAN_X);
        assertEquals("6-6", score());
        remote(SCAN_B);
        assertEquals("5-6", score());
        // A scan code with no constant here; the test expects it to take the right back to 5.
        remote(312);
        assertEquals("5-5", score());
    }

    @Test
    public void unboundUnnamedAndBackKeysLeaveTheScore()
    {
        saved("mstrKeyLeftUp1", "A");
        launch();
        remote(SCAN_Z);
        remote(SCAN_UNNAMED);
        // The back key carries A's scan code but must not score, and it finishes the activity.
        push(activity, KeyEvent.KEYCODE_BACK, SCAN_A);
        assertEquals("0-0", score());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pauseKeepsTheMatchForARestartAndARotation()
    {
        launch();
        tap(R.id.lblLeft);
        tap(R.id.lblLeft);
        tap(R.id.lblGameLeft);
        tap(R.id.cmdChangeEnd);
        keySetting();
        typed(SCAN_X);
        tap(R.id.lblSave);
        // Pause is where the match is expected to be written, so a new activity reads 0-2, the
        // right's game and the X binding.
        controller.pause().stop().destroy();
        launch();
        assertEquals("0-2", score());
        assertEquals("1", text(R.id.lblGameRight));
        assertEquals("Y---", marks());
        RuntimeEnvironment.setQualifiers("+land");
        // Recreated in landscape; the binding saved before still adds on the left, giving 1-2.
        activity = controller.recreate().get();
        remote(SCAN_X);
        assertEquals("1-2", score());
        assertEquals("1", text(R.id.lblGameRight));
    }

    @Test
    public void eachActionPlaysItsSound() throws Exception
    {
        // Starting at 5-0, the first point makes six, so ttsb4 plays along with the point sound.
        saved("mPointA", 5);
        launch();
        menu();
        assertTrue(played(R.raw.ttsb2));
        assertFalse(played(R.raw.ttsb1));
        tap(R.id.lblCancel);
        tap(R.id.lblLeft);
        assertTrue(played(R.raw.ttsb1));
        assertTrue(played(R.raw.ttsb4));
        menu();
        tap(R.id.lblNextGame);
        assertTrue(played(R.raw.ttsb3));
        assertFalse(played(R.raw.ttsb5));
        menu();
        tap(R.id.lblGameOver);
        assertTrue(played(R.raw.ttsb5));
    }

    @Test
    public void belowApi21EachSoundReleasesThePlayerBeforeIt()
    {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Any data source gets an empty MediaInfo so the shadow players accept it, and the
        // listener below keeps each shadow created.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        int sdk = Build.VERSION.SDK_INT;
        // Forces an SDK level below 21 for this test; the finally block restores it so later tests
        // see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.KITKAT);
        try {
            launch();
            tap(R.id.lblLeft);
            tap(R.id.lblLeft);
            // Two points made two players, and the first had reached END by the time the second
            // was made.
            assertEquals(2, players.size());
            assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
            controller.pause().stop().destroy();
            // Destroying the activity ends the last player too.
            assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
